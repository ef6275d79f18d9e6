/*
 * Maps PassengerType objects to rows of the PASSENGER_TYPE table and back for greenDAO. The
 * Properties ordinals fix the column order, and createTable, bindValues and readEntity repeat it.
 * Loaded or inserted entities get the session through attachEntity, which lets them load their
 * locales lazily and update themselves. _queryCommon_PassengerTypes lists the types belonging to
 * one Common by COMMON_ID, with a query that is built once and then reused.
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
 * DAO for table "PASSENGER_TYPE".
*/
public class PassengerTypeDao extends AbstractDao<PassengerType, Long> {

    public static final String TABLENAME = "PASSENGER_TYPE";

    /**
     * Properties of entity PassengerType.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the cursor column index counted from the row offset and one less than
         * the bind index.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        /**
         * Stored as int and declared NOT NULL, so it is always bound and read without a null
         * check.
         */
        public final static Property Position = new Property(1, int.class, "position", false, "POSITION");
        public final static Property UsualName = new Property(2, String.class, "usualName", false, "USUAL_NAME");
        public final static Property CommonId = new Property(3, Long.class, "commonId", false, "COMMON_ID");
    }

    private DaoSession daoSession;

    /**
     * Built on first use by _queryCommon_PassengerTypes and guarded by this DAO's monitor.
     */
    private Query<PassengerType> common_PassengerTypesQuery;

    public PassengerTypeDao(DaoConfig config) {
        super(config);
    }

    public PassengerTypeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Applied to the table and its index alike, so repeating the call with ifNotExists true
        // does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PASSENGER_TYPE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"POSITION\" INTEGER NOT NULL ," + // 1: position
                "\"USUAL_NAME\" TEXT," + // 2: usualName
                "\"COMMON_ID\" INTEGER);"); // 3: commonId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_PASSENGER_TYPE_COMMON_ID ON \"PASSENGER_TYPE\"" +
                " (\"COMMON_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PASSENGER_TYPE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PassengerType entity) {
        // The statement is reused, so clearing drops the previous entity's values; a null
        // usualName or commonId, skipped below, then stays NULL.
        stmt.clearBindings();

        stmt.bindLong(1, entity.getId());
        // position has no null case, unlike the nullable fields after it.
        stmt.bindLong(2, entity.getPosition());

        String usualName = entity.getUsualName();
        if (usualName != null) {
            stmt.bindString(3, usualName);
        }

        Long commonId = entity.getCommonId();
        if (commonId != null) {
            stmt.bindLong(4, commonId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PassengerType entity) {
        // Mirrors the DatabaseStatement overload; keep both in step.
        stmt.clearBindings();

        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getPosition());

        String usualName = entity.getUsualName();
        if (usualName != null) {
            stmt.bindString(3, usualName);
        }

        Long commonId = entity.getCommonId();
        if (commonId != null) {
            stmt.bindLong(4, commonId);
        }
    }

    @Override
    protected final void attachEntity(PassengerType entity) {
        super.attachEntity(entity);
        // Without this, getLocales and the entity's delete, refresh and update throw DaoException
        // as detached.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    @Override
    public PassengerType readEntity(Cursor cursor, int offset) {
        // Column indices are relative to offset, so the same reader works wherever these columns
        // start in a row.
        PassengerType entity = new PassengerType( //
            cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // position
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // usualName
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // commonId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PassengerType entity, int offset) {
        // Refills an existing object in place, as refresh needs.
        entity.setId(cursor.getLong(offset + 0));
        entity.setPosition(cursor.getInt(offset + 1));
        entity.setUsualName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCommonId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }

    @Override
    protected final Long updateKeyAfterInsert(PassengerType entity, long rowId) {
        // _id is INTEGER PRIMARY KEY, so the SQLite row id is the key and is written back to the
        // entity.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PassengerType entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PassengerType entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "passengerTypes" to-many relationship of Common. */
    public List<PassengerType> _queryCommon_PassengerTypes(Long commonId) {
        // Concurrent first calls build the query only once.
        synchronized (this) {
            if (common_PassengerTypesQuery == null) {
                QueryBuilder<PassengerType> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.CommonId.eq(null));
                common_PassengerTypesQuery = queryBuilder.build();
            }
        }
        // Each thread gets its own copy, so setting parameter 0 cannot disturb another caller;
        // commonId 4 lists each PassengerType whose COMMON_ID is 4.
        Query<PassengerType> query = common_PassengerTypesQuery.forCurrentThread();
        query.setParameter(0, commonId);
        return query.list();
    }

}
