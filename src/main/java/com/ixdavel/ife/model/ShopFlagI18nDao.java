/*
 * Stores ShopFlagI18n entities in the SHOP_FLAG_I18N table through greenDAO's AbstractDao. Each
 * row holds a long "_id" key, nullable DYNAMIC_FIELD, LOCALE and NAME text, a non-null IS_DEFAULT
 * flag kept as an integer, and a nullable SHOP_FLAG_ID. createTable and dropTable manage the
 * schema and an index on SHOP_FLAG_ID. bindValues writes fields by 1-based parameter index, while
 * readKey and readEntity read them back by 0-based cursor offset in the same column order. Unlike
 * ShopFlagDao, it neither stores the session nor overrides attachEntity. _queryShopFlag_Locales
 * returns the rows for one SHOP_FLAG_ID through a query that is built once and then reused on each
 * thread.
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
 * DAO for table "SHOP_FLAG_I18N".
*/
public class ShopFlagI18nDao extends AbstractDao<ShopFlagI18n, Long> {

    public static final String TABLENAME = "SHOP_FLAG_I18N";

    /**
     * Properties of entity ShopFlagI18n.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 5 must match the column order in createTable, the parameter indexes 1 to 6
         * in bindValues, and the cursor offsets in readEntity.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property DynamicField = new Property(1, String.class, "dynamicField", false, "DYNAMIC_FIELD");
        public final static Property IsDefault = new Property(2, boolean.class, "isDefault", false, "IS_DEFAULT");
        public final static Property Locale = new Property(3, String.class, "locale", false, "LOCALE");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property ShopFlagId = new Property(5, Long.class, "shopFlagId", false, "SHOP_FLAG_ID");
    }

    /**
     * Created lazily by _queryShopFlag_Locales and then shared across threads; its creation is
     * guarded by synchronizing on this DAO.
     */
    private Query<ShopFlagI18n> shopFlag_LocalesQuery;

    public ShopFlagI18nDao(DaoConfig config) {
        super(config);
    }
    
    public ShopFlagI18nDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes on both the table and the index statements, so with ifNotExists
        // true neither fails on an existing schema.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SHOP_FLAG_I18N\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"DYNAMIC_FIELD\" TEXT," + // 1: dynamicField
                "\"IS_DEFAULT\" INTEGER NOT NULL ," + // 2: isDefault
                "\"LOCALE\" TEXT," + // 3: locale
                "\"NAME\" TEXT," + // 4: name
                "\"SHOP_FLAG_ID\" INTEGER);"); // 5: shopFlagId
        // This index on SHOP_FLAG_ID serves the WHERE clause of _queryShopFlag_Locales.
        db.execSQL("CREATE INDEX " + constraint + "IDX_SHOP_FLAG_I18N_SHOP_FLAG_ID ON \"SHOP_FLAG_I18N\"" +
                " (\"SHOP_FLAG_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SHOP_FLAG_I18N\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ShopFlagI18n entity) {
        // Clearing is required because null text fields and a null shopFlagId are skipped below;
        // after clearing, those parameters go to the database as NULL instead of keeping values
        // from an earlier entity.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String dynamicField = entity.getDynamicField();
        if (dynamicField != null) {
            stmt.bindString(2, dynamicField);
        }
        // IS_DEFAULT is NOT NULL and has no boolean type in SQLite, so it is always bound as 1 for
        // true or 0 for false.
        stmt.bindLong(3, entity.getIsDefault() ? 1L: 0L);
 
        String locale = entity.getLocale();
        if (locale != null) {
            stmt.bindString(4, locale);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        Long shopFlagId = entity.getShopFlagId();
        if (shopFlagId != null) {
            stmt.bindLong(6, shopFlagId.longValue());
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ShopFlagI18n entity) {
        // Mirrors the DatabaseStatement overload for the raw Android statement type; both must
        // change together if a column is added or reordered.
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
 
        Long shopFlagId = entity.getShopFlagId();
        if (shopFlagId != null) {
            stmt.bindLong(6, shopFlagId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the given offset, without building the entity.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ShopFlagI18n readEntity(Cursor cursor, int offset) {
        // isDefault is read with getShort and compared to 0, so a stored 1 gives true and 0 gives
        // false; the other nullable columns are checked with isNull first so they come back as
        // null.
        ShopFlagI18n entity = new ShopFlagI18n( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // dynamicField
            cursor.getShort(offset + 2) != 0, // isDefault
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // locale
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // shopFlagId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ShopFlagI18n entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setDynamicField(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // Refreshes an existing object in place with the same conversions as the constructing
        // overload, including the non-zero test for isDefault.
        entity.setIsDefault(cursor.getShort(offset + 2) != 0);
        entity.setLocale(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setShopFlagId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ShopFlagI18n entity, long rowId) {
        // The row id from the insert becomes the entity's id, since the INTEGER PRIMARY KEY _id is
        // SQLite's row id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ShopFlagI18n entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(ShopFlagI18n entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }    

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "shopFlag_Locales" to-many relationship of ShopFlag. */
    public List<ShopFlagI18n> _queryShopFlag_Locales(Long shopFlagId) {
        // Only building the shared query is synchronized; afterwards each caller works on its own
        // per-thread copy from forCurrentThread.
        synchronized (this) {
            if (shopFlag_LocalesQuery == null) {
                QueryBuilder<ShopFlagI18n> queryBuilder = queryBuilder();
                // The null in eq(null) only creates parameter slot 0; it is overwritten on every
                // call before the query runs.
                queryBuilder.where(Properties.ShopFlagId.eq(null));
                shopFlag_LocalesQuery = queryBuilder.build();
            }
        }
        Query<ShopFlagI18n> query = shopFlag_LocalesQuery.forCurrentThread();
        // For example, shopFlagId 12 makes list() return every ShopFlagI18n row whose SHOP_FLAG_ID
        // is 12.
        query.setParameter(0, shopFlagId);
        return query.list();
    }

}
