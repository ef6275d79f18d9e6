/*
 * Maps TravelClassI18n rows, the per-locale records attached to a TravelClass, to the
 * TRAVEL_CLASS_I18N table for greenDAO. It creates and drops the table with an index on
 * TRAVEL_CLASS_ID, binds the six fields to statement parameters, and reads them back from cursor
 * columns, storing isDefault as an integer. TravelClass.getLocales calls _queryTravelClass_Locales
 * with its own id to load its rows lazily, and TravelClass.getParentColumnName and setParentId use
 * the TravelClassId property to link rows to their parent. The primitive id is always bound, so it
 * becomes the stored primary key as given.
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
 * DAO for table TRAVEL_CLASS_I18N.
 */
public class TravelClassI18nDao extends AbstractDao<TravelClassI18n, Long> {

    public static final String TABLENAME = "TRAVEL_CLASS_I18N";

    /**
     * Properties of entity TravelClassI18n.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0–5 follow the createTable column order and the readEntity offsets;
         * TravelClassId's column name is what TravelClass reports as the parent column of its
         * locales.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property DynamicField = new Property(1, String.class, "dynamicField", false, "DYNAMIC_FIELD");
        public final static Property IsDefault = new Property(2, boolean.class, "isDefault", false, "IS_DEFAULT");
        public final static Property Locale = new Property(3, String.class, "locale", false, "LOCALE");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property TravelClassId = new Property(5, Long.class, "travelClassId", false, "TRAVEL_CLASS_ID");
    };

    /**
     * Cached locales query, built once under this DAO's monitor and reused with a new parameter on
     * each call.
     */
    private Query<TravelClassI18n> travelClass_LocalesQuery;

    public TravelClassI18nDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session is passed only to the base class; this DAO keeps no reference and does not
     * override attachEntity, so its entities get no session from it.
     */
    public TravelClassI18nDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TRAVEL_CLASS_I18N\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"DYNAMIC_FIELD\" TEXT," + // 1: dynamicField
                "\"IS_DEFAULT\" INTEGER NOT NULL ," + // 2: isDefault
                "\"LOCALE\" TEXT," + // 3: locale
                "\"NAME\" TEXT," + // 4: name
                "\"TRAVEL_CLASS_ID\" INTEGER);"); // 5: travelClassId
        // The index on TRAVEL_CLASS_ID serves the lookup by parent in _queryTravelClass_Locales.
        db.execSQL("CREATE INDEX " + constraint + "IDX_TRAVEL_CLASS_I18N_TRAVEL_CLASS_ID ON \"TRAVEL_CLASS_I18N\"" +
                " (\"TRAVEL_CLASS_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRAVEL_CLASS_I18N\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TravelClassI18n entity) {
        // Reset first so fields skipped when null are stored as NULL instead of a value left from
        // a previous entity.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String dynamicField = entity.getDynamicField();
        if (dynamicField != null) {
            stmt.bindString(2, dynamicField);
        }
        // The boolean is stored as 1 or 0 in the NOT NULL IS_DEFAULT column.
        stmt.bindLong(3, entity.getIsDefault() ? 1L: 0L);
 
        String locale = entity.getLocale();
        if (locale != null) {
            stmt.bindString(4, locale);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        Long travelClassId = entity.getTravelClassId();
        if (travelClassId != null) {
            stmt.bindLong(6, travelClassId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TravelClassI18n entity) {
        // Same positions and boolean encoding as the DatabaseStatement overload.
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
 
        Long travelClassId = entity.getTravelClassId();
        if (travelClassId != null) {
            stmt.bindLong(6, travelClassId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key column is NOT NULL, so no null check is made.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TravelClassI18n readEntity(Cursor cursor, int offset) {
        // isDefault is true for any nonzero stored value: 1 gives true, 0 gives false, and a
        // stored 2 would also read as true.
        TravelClassI18n entity = new TravelClassI18n(
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // dynamicField
            cursor.getShort(offset + 2) != 0, // isDefault
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // locale
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // travelClassId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TravelClassI18n entity, int offset) {
        // Refills an existing instance from the same column positions and with the same boolean
        // decoding.
        entity.setId(cursor.getLong(offset + 0));
        entity.setDynamicField(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIsDefault(cursor.getShort(offset + 2) != 0);
        entity.setLocale(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTravelClassId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TravelClassI18n entity, long rowId) {
        // Writes the row id from insert back into the entity; for an INTEGER PRIMARY KEY column
        // this equals the stored id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TravelClassI18n entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(TravelClassI18n entity) {
        // Any call throws, so hasKey cannot be used to test whether a TravelClassI18n is already
        // stored.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }    

    /** Internal query to resolve the "locales" to-many relationship of TravelClass. */
    public List<TravelClassI18n> _queryTravelClass_Locales(Long travelClassId) {
        // Only building the shared query is locked; eq(null) marks the parameter that each call
        // fills in.
        synchronized (this) {
            if (travelClass_LocalesQuery == null) {
                QueryBuilder<TravelClassI18n> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.TravelClassId.eq(null));
                travelClass_LocalesQuery = queryBuilder.build();
            }
        }
        // A per-thread copy of the cached query takes the parent id as parameter 0; for example
        // travelClassId 3 lists all rows whose TRAVEL_CLASS_ID is 3, the list
        // TravelClass.getLocales keeps.
        Query<TravelClassI18n> query = travelClass_LocalesQuery.forCurrentThread();
        query.setParameter(0, travelClassId);
        return query.list();
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
