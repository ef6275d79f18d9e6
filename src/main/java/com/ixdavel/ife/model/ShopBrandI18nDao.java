/*
 * Maps ShopBrandI18n rows, the per-locale texts of a brand, to the SHOP_BRAND_I18N table for
 * greenDAO. It creates and drops the table, binds entity fields for writes and rebuilds entities
 * from cursor rows for reads, using one column order shared by Properties, the DDL, the bind
 * positions and the cursor offsets. ShopBrand uses this DAO from both sides: getLocales loads rows
 * through _queryShopBrand_Locales, while setParentId and getParentColumnName write and name the
 * SHOP_BRAND_ID link. Unlike ShopBrandDao, this DAO keeps no session of its own, so it does not
 * hand one to the entities it loads.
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
 * DAO for table SHOP_BRAND_I18N.
*/
public class ShopBrandI18nDao extends AbstractDao<ShopBrandI18n, Long> {

    public static final String TABLENAME = "SHOP_BRAND_I18N";

    /**
     * Properties of entity ShopBrandI18n.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the cursor column offset and, plus one, the bind position; Id is the
         * only key property and maps to _id.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property DynamicField = new Property(1, String.class, "dynamicField", false, "DYNAMIC_FIELD");
        public final static Property IsDefault = new Property(2, boolean.class, "isDefault", false, "IS_DEFAULT");
        public final static Property Locale = new Property(3, String.class, "locale", false, "LOCALE");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        /**
         * ShopBrand.getParentColumnName returns this column name and ShopBrand.setParentId fills
         * this field, which ties each locale row to its brand.
         */
        public final static Property ShopBrandId = new Property(5, Long.class, "shopBrandId", false, "SHOP_BRAND_ID");
    };

    /**
     * Built once on the first call to _queryShopBrand_Locales and then reused for every brand with
     * a fresh parameter.
     */
    private Query<ShopBrandI18n> shopBrand_LocalesQuery;

    public ShopBrandI18nDao(DaoConfig config) {
        super(config);
    }
    
    public ShopBrandI18nDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix guards the table and its index, so calling with true on an existing
        // schema is a no-op instead of an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Besides _id, IS_DEFAULT is the only NOT NULL column, matching the primitive boolean it
        // stores; the other text columns and the link to the brand may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"SHOP_BRAND_I18N\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"DYNAMIC_FIELD\" TEXT," + // 1: dynamicField
                "\"IS_DEFAULT\" INTEGER NOT NULL ," + // 2: isDefault
                "\"LOCALE\" TEXT," + // 3: locale
                "\"NAME\" TEXT," + // 4: name
                "\"SHOP_BRAND_ID\" INTEGER);"); // 5: shopBrandId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_SHOP_BRAND_I18N_SHOP_BRAND_ID" +
                " ON \"SHOP_BRAND_I18N\"" +
                " (\"SHOP_BRAND_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SHOP_BRAND_I18N\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ShopBrandI18n entity) {
        // Clearing first makes every skipped null field below write SQL NULL instead of the value
        // left from a previous entity on a reused statement.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String dynamicField = entity.getDynamicField();
        if (dynamicField != null) {
            stmt.bindString(2, dynamicField);
        }
        // The flag is always bound, as 1 for true and 0 for false, because the column cannot hold
        // NULL.
        stmt.bindLong(3, entity.getIsDefault() ? 1L: 0L);
 
        String locale = entity.getLocale();
        if (locale != null) {
            stmt.bindString(4, locale);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        Long shopBrandId = entity.getShopBrandId();
        if (shopBrandId != null) {
            stmt.bindLong(6, shopBrandId);
        }
    }

    /**
     * Binds exactly as the DatabaseStatement overload does, but on the raw Android statement; both
     * must change together when columns change.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ShopBrandI18n entity) {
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
 
        Long shopBrandId = entity.getShopBrandId();
        if (shopBrandId != null) {
            stmt.bindLong(6, shopBrandId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads _id from the first column of this entity's slice of the row; the offset allows the
        // entity's columns to start past column 0.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ShopBrandI18n readEntity(Cursor cursor, int offset) {
        // Offsets 0 to 5 follow the Properties ordinals; IS_DEFAULT is read as a short and any
        // non-zero value becomes true, the inverse of the 1/0 binding.
        ShopBrandI18n entity = new ShopBrandI18n(
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // dynamicField
            cursor.getShort(offset + 2) != 0, // isDefault
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // locale
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // shopBrandId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ShopBrandI18n entity, int offset) {
        // Overwrites every field of an existing instance from the row, so the instance is updated
        // in place rather than replaced; NULL columns become null, and IS_DEFAULT becomes false
        // for 0.
        entity.setId(cursor.getLong(offset + 0));
        entity.setDynamicField(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIsDefault(cursor.getShort(offset + 2) != 0);
        entity.setLocale(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setShopBrandId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ShopBrandI18n entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY, so the insert's row id is the key; storing it lets the
        // entity be updated or deleted afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ShopBrandI18n entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ShopBrandI18n entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }
    
    /** Internal query to resolve the "locales" to-many relationship of ShopBrand. */
    public List<ShopBrandI18n> _queryShopBrand_Locales(Long shopBrandId) {
        // Locking on the DAO ensures the shared query is built by only one thread; eq(null) only
        // reserves parameter 0.
        synchronized (this) {
            if (shopBrand_LocalesQuery == null) {
                QueryBuilder<ShopBrandI18n> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.ShopBrandId.eq(null));
                shopBrand_LocalesQuery = queryBuilder.build();
            }
        }
        // Each thread gets its own query instance, so setting the parameter here does not race
        // with other callers of the cached query.
        Query<ShopBrandI18n> query = shopBrand_LocalesQuery.forCurrentThread();
        // Parameter 0 is the SHOP_BRAND_ID placeholder; ShopBrand.getLocales passes its own id, so
        // brand 12 gets every locale row whose SHOP_BRAND_ID is 12, a lookup that the index on
        // that column supports.
        query.setParameter(0, shopBrandId);
        return query.list();
    }

}
