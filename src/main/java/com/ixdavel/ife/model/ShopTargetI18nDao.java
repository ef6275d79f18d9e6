/*
 * Maps ShopTargetI18n entities to rows of the SHOP_TARGET_I18N table for greenDAO: one localized
 * entry per row, tied to a shop target through the indexed SHOP_TARGET_ID column. createTable and
 * dropTable manage the schema. The bindValues overloads write an entity into a reused insert or
 * update statement in column order. The readEntity methods rebuild or refill an entity from a
 * cursor at a given column offset. _queryShopTarget_Locales serves ShopTarget's locales relation
 * with one lazily built query, and each thread gets its own copy of it.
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
 * DAO for table "SHOP_TARGET_I18N".
 */
public class ShopTargetI18nDao extends AbstractDao<ShopTargetI18n, Long> {

    public static final String TABLENAME = "SHOP_TARGET_I18N";

    /**
     * Properties of entity ShopTargetI18n.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal here is the column's zero-based position in createTable and its cursor
         * offset in readEntity; the statement bind index is the ordinal plus one, so Name (4) is
         * bound at 5. Reordering these without changing the SQL and binders would misplace values.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property DynamicField = new Property(1, String.class, "dynamicField", false, "DYNAMIC_FIELD");
        public final static Property IsDefault = new Property(2, boolean.class, "isDefault", false, "IS_DEFAULT");
        public final static Property Locale = new Property(3, String.class, "locale", false, "LOCALE");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property ShopTargetId = new Property(5, Long.class, "shopTargetId", false, "SHOP_TARGET_ID");
    }

    /**
     * Built once by _queryShopTarget_Locales and then reused, guarded by synchronizing on this
     * DAO; only its parameter changes between calls.
     */
    private Query<ShopTargetI18n> shopTarget_LocalesQuery;

    public ShopTargetI18nDao(DaoConfig config) {
        super(config);
    }

    public ShopTargetI18nDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes on both the table and the index statements, so ifNotExists=true
        // lets createTable run against a schema that already has either of them.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The index created right after this supports the SHOP_TARGET_ID equality lookup done by
        // _queryShopTarget_Locales.
        db.execSQL("CREATE TABLE " + constraint + "\"SHOP_TARGET_I18N\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"DYNAMIC_FIELD\" TEXT," + // 1: dynamicField
                "\"IS_DEFAULT\" INTEGER NOT NULL ," + // 2: isDefault
                "\"LOCALE\" TEXT," + // 3: locale
                "\"NAME\" TEXT," + // 4: name
                "\"SHOP_TARGET_ID\" INTEGER);"); // 5: shopTargetId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_SHOP_TARGET_I18N_SHOP_TARGET_ID ON \"SHOP_TARGET_I18N\" (\"SHOP_TARGET_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists=false, dropping a table that is not there makes execSQL fail instead of
        // doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SHOP_TARGET_I18N\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ShopTargetI18n entity) {
        // Statements are reused across entities, so clearing first is what leaves a skipped null
        // field unbound, and therefore NULL, instead of keeping the previous entity's value.
        stmt.clearBindings();
        // id is a primitive long and _id is NOT NULL, so it is always bound, with no null check.
        stmt.bindLong(1, entity.getId());
 
        String dynamicField = entity.getDynamicField();
        if (dynamicField != null) {
            stmt.bindString(2, dynamicField);
        }
        // The boolean is stored as INTEGER 1 or 0 because the column is declared INTEGER NOT NULL;
        // readEntity turns any nonzero value back into true.
        stmt.bindLong(3, entity.getIsDefault() ? 1L: 0L);
 
        String locale = entity.getLocale();
        if (locale != null) {
            stmt.bindString(4, locale);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        // A null shopTargetId leaves parameter 6 unbound, so the row is stored with no parent and
        // _queryShopTarget_Locales will not find it for any id.
        Long shopTargetId = entity.getShopTargetId();
        if (shopTargetId != null) {
            stmt.bindLong(6, shopTargetId);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for a raw Android SQLiteStatement; keep the
     * two in step when columns change.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ShopTargetI18n entity) {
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
 
        Long shopTargetId = entity.getShopTargetId();
        if (shopTargetId != null) {
            stmt.bindLong(6, shopTargetId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the primary key; offset is where this entity's columns start in a cursor that
        // may hold other columns before them.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ShopTargetI18n readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull first so that NULL comes back as null and not
        // as an empty string or 0, while _id and IS_DEFAULT are read directly because the schema
        // makes them NOT NULL.
        ShopTargetI18n entity = new ShopTargetI18n(
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // dynamicField
            cursor.getShort(offset + 2) != 0, // isDefault
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // locale
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // shopTargetId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ShopTargetI18n entity, int offset) {
        // Refills an existing instance in place, with the same column mapping and null handling as
        // the constructor-based readEntity.
        entity.setId(cursor.getLong(offset + 0));
        entity.setDynamicField(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIsDefault(cursor.getShort(offset + 2) != 0);
        entity.setLocale(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setShopTargetId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ShopTargetI18n entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY, so the SQLite row id returned by the insert is the new
        // key, and it is copied back into the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ShopTargetI18n entity) {
        // A null entity yields a null key; otherwise the primitive id is boxed, so an unsaved
        // entity reports its default id 0.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(ShopTargetI18n entity) {
        // Any caller asking whether an entity has a key gets this exception.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the generic DAO run update operations for this entity type.
        return true;
    }
    
    /** Internal query to resolve the "locales" to-many relationship of ShopTarget. */
    public List<ShopTargetI18n> _queryShopTarget_Locales(Long shopTargetId) {
        // The lock makes sure only one thread builds and stores the shared query, even when
        // several resolve relations at once.
        synchronized (this) {
            if (shopTarget_LocalesQuery == null) {
                QueryBuilder<ShopTargetI18n> queryBuilder = queryBuilder();
                // null is only a placeholder for parameter 0; every call overwrites it through
                // setParameter before listing.
                queryBuilder.where(Properties.ShopTargetId.eq(null));
                shopTarget_LocalesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives a per-thread copy, so setting the parameter here cannot change
        // the value another thread is using. For example, a call with 7 lists the rows whose
        // SHOP_TARGET_ID is 7.
        Query<ShopTargetI18n> query = shopTarget_LocalesQuery.forCurrentThread();
        query.setParameter(0, shopTargetId);
        return query.list();
    }

}
