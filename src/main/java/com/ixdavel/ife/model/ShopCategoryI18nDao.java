/*
 * Maps ShopCategoryI18n objects to rows of the SHOP_CATEGORY_I18N table: each row holds an
 * optional dynamic field, a default flag, a locale and a name, and links to a shop category
 * through SHOP_CATEGORY_ID. Writing goes through the two bindValues overloads, which fill
 * statement parameters in column order, and reading goes through readKey and the two readEntity
 * methods, which read the cursor in that same order. The boolean isDefault column is stored as an
 * integer. Unlike ShopCategoryDao, this DAO keeps no session reference and does not override
 * attachEntity. _queryShopCategory_Locales returns the rows for one shop category and backs the
 * "locales" to-many relation of ShopCategory.
 */
package com.ixdavel.ife.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/** 
 * DAO for table "com.ixdavel.ife.model.ShopCategoryI18n".
*/
public class ShopCategoryI18nDao extends AbstractDao<ShopCategoryI18n, Long> {

    public static final String TABLENAME = "SHOP_CATEGORY_I18N";

    /**
     * Properties of entity ShopCategoryI18n.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key mapped to "_id"; the ordinals match the CREATE TABLE column
         * order and the cursor offsets in readEntity.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property DynamicField = new Property(1, String.class, "dynamicField", false, "DYNAMIC_FIELD");
        /**
         * A primitive boolean, so the column is NOT NULL and holds 1 or 0.
         */
        public final static Property IsDefault = new Property(2, boolean.class, "isDefault", false, "IS_DEFAULT");
        public final static Property Locale = new Property(3, String.class, "locale", false, "LOCALE");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        /**
         * A nullable Long foreign key; a row may belong to no shop category.
         */
        public final static Property ShopCategoryId = new Property(5, Long.class, "shopCategoryId", false, "SHOP_CATEGORY_ID");
    }

    /**
     * Built on the first call of _queryShopCategory_Locales and reused after that; creation is
     * guarded by this DAO's monitor.
     */
    private Query<ShopCategoryI18n> shopCategory_LocalesQuery;

    public ShopCategoryI18nDao(DaoConfig config) {
        super(config);
    }
    
    public ShopCategoryI18nDao(DaoConfig config, DaoSession daoSession) {
        // The session goes only to the superclass; no field here keeps it.
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The prefix is used for both the table and the index, so with ifNotExists true repeated
        // calls succeed without recreating either.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SHOP_CATEGORY_I18N\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"DYNAMIC_FIELD\" TEXT," + // 1: dynamicField
                "\"IS_DEFAULT\" INTEGER NOT NULL ," + // 2: isDefault
                "\"LOCALE\" TEXT," + // 3: locale
                "\"NAME\" TEXT," + // 4: name
                "\"SHOP_CATEGORY_ID\" INTEGER);"); // 5: shopCategoryId
        // Index on the foreign key that _queryShopCategory_Locales filters on.
        db.execSQL("CREATE INDEX " + constraint + "IDX_SHOP_CATEGORY_I18N_SHOP_CATEGORY_ID ON \"SHOP_CATEGORY_I18N\"" +
                " (\"SHOP_CATEGORY_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SHOP_CATEGORY_I18N\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ShopCategoryI18n entity) {
        // Clearing resets all parameters to NULL, so each nullable field skipped below is written
        // as NULL and not a value from an earlier binding.
        stmt.clearBindings();
        // Parameters are 1-based: 1 _id, 2 DYNAMIC_FIELD, 3 IS_DEFAULT, 4 LOCALE, 5 NAME, 6
        // SHOP_CATEGORY_ID.
        stmt.bindLong(1, entity.getId());
 
        String dynamicField = entity.getDynamicField();
        if (dynamicField != null) {
            stmt.bindString(2, dynamicField);
        }
        // Always bound because the column is NOT NULL: true becomes 1 and false becomes 0.
        stmt.bindLong(3, entity.getIsDefault() ? 1L: 0L);
 
        String locale = entity.getLocale();
        if (locale != null) {
            stmt.bindString(4, locale);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        Long shopCategoryId = entity.getShopCategoryId();
        if (shopCategoryId != null) {
            stmt.bindLong(6, shopCategoryId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ShopCategoryI18n entity) {
        // Same binding as the DatabaseStatement overload; the two must be changed together.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String dynamicField = entity.getDynamicField();
        if (dynamicField != null) {
            stmt.bindString(2, dynamicField);
        }
        stmt.bindLong(3, entity.getIsDefault() ? 1L: 0L);
 
        String locale = entity.getLocale();
        if (locale != null) {
            stmt.bindString(4, locale);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        Long shopCategoryId = entity.getShopCategoryId();
        if (shopCategoryId != null) {
            stmt.bindLong(6, shopCategoryId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; offset+0 is _id.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public ShopCategoryI18n readEntity(Cursor cursor, int offset) {
        ShopCategoryI18n entity = new ShopCategoryI18n( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // dynamicField
            cursor.getShort(offset + 2) != 0, // isDefault
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // locale
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // shopCategoryId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ShopCategoryI18n entity, int offset) {
        // Refills an existing instance in place, in the same column order as the constructor path
        // above.
        entity.setId(cursor.getLong(offset + 0));
        entity.setDynamicField(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIsDefault(cursor.getShort(offset + 2) != 0);
        entity.setLocale(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setShopCategoryId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ShopCategoryI18n entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY, so the insert's rowId is the new id; writing it back lets
        // later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ShopCategoryI18n entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public boolean hasKey(ShopCategoryI18n entity) {
        // Throws on every call.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** Internal query to resolve the "locales" to-many relationship of ShopCategory. */
    public List<ShopCategoryI18n> _queryShopCategory_Locales(Long shopCategoryId) {
        // The lock ensures only one thread builds and stores the shared query.
        synchronized (this) {
            if (shopCategory_LocalesQuery == null) {
                QueryBuilder<ShopCategoryI18n> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter slot 0; the real value is supplied on each call
                // below.
                queryBuilder.where(Properties.ShopCategoryId.eq(null));
                shopCategory_LocalesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives the calling thread its own instance, so the setParameter below
        // cannot race with another thread.
        Query<ShopCategoryI18n> query = shopCategory_LocalesQuery.forCurrentThread();
        query.setParameter(0, shopCategoryId);
        // Returns all rows whose SHOP_CATEGORY_ID equals the argument, for example every row with
        // SHOP_CATEGORY_ID 7 when 7 is passed.
        return query.list();
    }

}
