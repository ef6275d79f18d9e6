/*
 * Maps TravelClass entities to the TRAVEL_CLASS table for greenDAO: it creates and drops the table
 * with an index on COMMON_ID, binds the five fields to statement parameters, and rebuilds entities
 * from cursor columns. The primitive id is always bound, so the value already in the entity
 * becomes the row's primary key. When built with a DaoSession, the DAO hands that session to each
 * entity it attaches, which TravelClass needs for its lazy locales and users lists and for its
 * delete, refresh and update calls. It also caches one parameterised query that lists the travel
 * classes sharing a commonId.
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
 * DAO for table TRAVEL_CLASS.
 */
public class TravelClassDao extends AbstractDao<TravelClass, Long> {

    public static final String TABLENAME = "TRAVEL_CLASS";

    /**
     * Properties of entity TravelClass.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0–4 follow the column order of createTable and the cursor offsets in
         * readEntity; id, level and position use primitive types because their columns are NOT
         * NULL.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Level = new Property(1, int.class, "level", false, "LEVEL");
        public final static Property Position = new Property(2, int.class, "position", false, "POSITION");
        public final static Property UsualName = new Property(3, String.class, "usualName", false, "USUAL_NAME");
        public final static Property CommonId = new Property(4, Long.class, "commonId", false, "COMMON_ID");
    };

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null
     * and attached entities receive no session.
     */
    private DaoSession daoSession;

    /**
     * Built on first use by _queryCommon_TravelClasses and reused afterwards; creation is guarded
     * by this DAO's monitor.
     */
    private Query<TravelClass> common_TravelClassesQuery;

    public TravelClassDao(DaoConfig config) {
        super(config);
    }
    
    public TravelClassDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"TRAVEL_CLASS\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"LEVEL\" INTEGER NOT NULL ," + // 1: level
                "\"POSITION\" INTEGER NOT NULL ," + // 2: position
                "\"USUAL_NAME\" TEXT," + // 3: usualName
                "\"COMMON_ID\" INTEGER);"); // 4: commonId
        // The same IF NOT EXISTS prefix applies to the index, so a repeated call with ifNotExists
        // true neither recreates the table nor fails on the index.
        db.execSQL("CREATE INDEX " + constraint + "IDX_TRAVEL_CLASS_COMMON_ID ON \"TRAVEL_CLASS\"" +
                " (\"COMMON_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRAVEL_CLASS\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TravelClass entity) {
        stmt.clearBindings();
        // id, level and position are primitives and always bound; only usualName and commonId can
        // be left unbound, which after clearBindings stores NULL.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getLevel());
        stmt.bindLong(3, entity.getPosition());
 
        String usualName = entity.getUsualName();
        if (usualName != null) {
            stmt.bindString(4, usualName);
        }
 
        Long commonId = entity.getCommonId();
        if (commonId != null) {
            stmt.bindLong(5, commonId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TravelClass entity) {
        // Mirrors the DatabaseStatement overload; both must bind the same values to positions 1–5.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getLevel());
        stmt.bindLong(3, entity.getPosition());
 
        String usualName = entity.getUsualName();
        if (usualName != null) {
            stmt.bindString(4, usualName);
        }
 
        Long commonId = entity.getCommonId();
        if (commonId != null) {
            stmt.bindLong(5, commonId);
        }
    }

    @Override
    protected final void attachEntity(TravelClass entity) {
        // After the base class registers the entity, it receives the session so that
        // TravelClass.getLocales, getUsers and the delete, refresh and update methods can reach
        // their DAOs; with a null session those calls throw DaoException.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key column is NOT NULL, so it is read as a plain long without a null check.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TravelClass readEntity(Cursor cursor, int offset) {
        // level and position come from NOT NULL integer columns; usualName and commonId map NULL
        // to Java null.
        TravelClass entity = new TravelClass(
            cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // level
            cursor.getInt(offset + 2), // position
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // usualName
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // commonId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TravelClass entity, int offset) {
        // Overwrites all five fields of an existing instance from the same column positions.
        entity.setId(cursor.getLong(offset + 0));
        entity.setLevel(cursor.getInt(offset + 1));
        entity.setPosition(cursor.getInt(offset + 2));
        entity.setUsualName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCommonId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TravelClass entity, long rowId) {
        // Insert writes the row id SQLite reports back into the entity; for an INTEGER PRIMARY KEY
        // column that row id is the bound id value.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(TravelClass entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(TravelClass entity) {
        // Any call throws, so code working with TravelClass cannot use hasKey to tell new entities
        // from stored ones.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }    

    /** Internal query to resolve the "common_TravelClasses" to-many relationship. */
    public List<TravelClass> _queryCommon_TravelClasses(Long commonId) {
        // Only the one-time build of the shared query is synchronized; the eq(null) condition is a
        // placeholder parameter filled on each call.
        synchronized (this) {
            if (common_TravelClassesQuery == null) {
                QueryBuilder<TravelClass> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.CommonId.eq(null));
                common_TravelClassesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a query instance owned by the calling thread, so setting
        // parameter 0 here does not disturb a concurrent caller; for example commonId 7 lists
        // every row whose COMMON_ID is 7.
        Query<TravelClass> query = common_TravelClassesQuery.forCurrentThread();
        query.setParameter(0, commonId);
        return query.list();
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
