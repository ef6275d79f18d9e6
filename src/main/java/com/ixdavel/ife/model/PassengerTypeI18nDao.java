/*
 * Maps PassengerTypeI18n entities to and from the PASSENGER_TYPE_I18N table through greenDAO's
 * AbstractDao. Properties fixes each column's ordinal. bindValues binds each column at its ordinal
 * plus one, and readEntity and readKey read it at the cursor offset plus its ordinal, so all three
 * must follow the column order that createTable declares. After an insert, the generated row id is
 * written back into the entity. The one custom query lists the rows for a passenger type id; it is
 * built once, cached in a field, and rebound on each call.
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
 * DAO for table "PASSENGER_TYPE_I18N".
*/
public class PassengerTypeI18nDao extends AbstractDao<PassengerTypeI18n, Long> {

    public static final String TABLENAME = "PASSENGER_TYPE_I18N";

    /**
     * Properties of entity PassengerTypeI18n.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property DynamicField = new Property(1, String.class, "dynamicField", false, "DYNAMIC_FIELD");
        public final static Property IsDefault = new Property(2, boolean.class, "isDefault", false, "IS_DEFAULT");
        public final static Property Locale = new Property(3, String.class, "locale", false, "LOCALE");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        /**
         * A boxed Long, so a row can have no parent; it is the column the locales query filters on
         * and the one createTable indexes.
         */
        public final static Property PassengerTypeId = new Property(5, Long.class, "passengerTypeId", false, "PASSENGER_TYPE_ID");
    }

    ;

    /**
     * Built lazily by _queryPassengerType_Locales and reused for every later call; the code that
     * builds it synchronizes on this DAO.
     */
    private Query<PassengerTypeI18n> passengerType_LocalesQuery;

    public PassengerTypeI18nDao(DaoConfig config) {
        super(config);
    }

    public PassengerTypeI18nDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Creates the underlying database table.
    */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is put in front of both the table statement and the index statement, so
        // with ifNotExists neither fails on an existing schema.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"PASSENGER_TYPE_I18N\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"DYNAMIC_FIELD\" TEXT," + // 1: dynamicField
                "\"IS_DEFAULT\" INTEGER NOT NULL ," + // 2: isDefault
                "\"LOCALE\" TEXT," + // 3: locale
                "\"NAME\" TEXT," + // 4: name
                "\"PASSENGER_TYPE_ID\" INTEGER);"); // 5: passengerTypeId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_PASSENGER_TYPE_I18N_PASSENGER_TYPE_ID ON \"PASSENGER_TYPE_I18N\"" +
                " (\"PASSENGER_TYPE_ID\" ASC);");
    }

    /**
     * Drops the underlying database table.
    */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PASSENGER_TYPE_I18N\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
    */
    @Override
    protected final void bindValues(DatabaseStatement stmt, PassengerTypeI18n entity) {
        // Null fields are skipped rather than bound, so clearing first makes a skipped index fall
        // back to NULL instead of keeping a value bound for an earlier row.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());

        String dynamicField = entity.getDynamicField();
        if (dynamicField != null) {
            stmt.bindString(2, dynamicField);
        }
        // The boolean is stored as 1 or 0 in the NOT NULL integer column, matching readEntity,
        // which treats any non-zero value as true.
        stmt.bindLong(3, entity.getIsDefault() ? 1L : 0L);

        String locale = entity.getLocale();
        if (locale != null) {
            stmt.bindString(4, locale);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }

        Long passengerTypeId = entity.getPassengerTypeId();
        if (passengerTypeId != null) {
            stmt.bindLong(6, passengerTypeId.longValue());
        }
    }

    /**
     * Same bindings as the overload above, but against an Android SQLiteStatement directly; the
     * two must be changed together to keep the index mapping identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, PassengerTypeI18n entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());

        String dynamicField = entity.getDynamicField();
        if (dynamicField != null) {
            stmt.bindString(2, dynamicField);
        }
        stmt.bindLong(3, entity.getIsDefault() ? 1L : 0L);

        String locale = entity.getLocale();
        if (locale != null) {
            stmt.bindString(4, locale);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }

        Long passengerTypeId = entity.getPassengerTypeId();
        if (passengerTypeId != null) {
            stmt.bindLong(6, passengerTypeId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so the key is the first of
        // its six columns.
        return cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
    */
    @Override
    public PassengerTypeI18n readEntity(Cursor cursor, int offset) {
        // Nullable text and Long columns are checked with isNull first, so a SQL NULL comes back
        // as a Java null rather than as a read value.
        PassengerTypeI18n entity = new PassengerTypeI18n( //
                cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // dynamicField
                cursor.getShort(offset + 2) != 0, // isDefault
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // locale
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // passengerTypeId
        );
        return entity;
    }

    /**
     * @inheritdoc
    */
    @Override
    public void readEntity(Cursor cursor, PassengerTypeI18n entity, int offset) {
        // Refills an existing instance in place, using the same offset layout as the overload that
        // constructs a new entity.
        entity.setId(cursor.getLong(offset + 0));
        entity.setDynamicField(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIsDefault(cursor.getShort(offset + 2) != 0);
        entity.setLocale(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPassengerTypeId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
    }

    /**
     * @inheritdoc
    */
    @Override
    protected final Long updateKeyAfterInsert(PassengerTypeI18n entity, long rowId) {
        // Because "_id" is declared INTEGER PRIMARY KEY, the SQLite row id is the key itself, so
        // rowId can be stored as the id unchanged.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
    */
    @Override
    public Long getKey(PassengerTypeI18n entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
    */
    @Override
    public boolean hasKey(PassengerTypeI18n entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /**
     * Internal query to resolve the "locales" to-many relationship of PassengerType.
    */
    public List<PassengerTypeI18n> _queryPassengerType_Locales(Long passengerTypeId) {
        // The lock covers only building the shared query; binding and running it happen outside.
        synchronized (this) {
            if (passengerType_LocalesQuery == null) {
                QueryBuilder<PassengerTypeI18n> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter slot 0; the real passenger type id is bound on
                // each call below.
                queryBuilder.where(Properties.PassengerTypeId.eq(null));
                passengerType_LocalesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives a query instance for the calling thread, so setting parameter 0
        // here does not disturb the same query running on another thread.
        Query<PassengerTypeI18n> query = passengerType_LocalesQuery.forCurrentThread();
        query.setParameter(0, passengerTypeId);
        return query.list();
    }

}
