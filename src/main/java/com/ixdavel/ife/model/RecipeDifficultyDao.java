/*
 * Maps RecipeDifficulty entities to and from the RECIPE_DIFFICULTY table for the greenDAO base
 * class. createTable and dropTable manage the schema, the two bindValues overloads copy an
 * entity's fields into an insert or update statement, and the two readEntity overloads build or
 * refill an entity from a cursor row. The Properties ordinals, the CREATE TABLE column list, the
 * bind positions (ordinal plus one) and the cursor offsets all share one column order and must
 * change together. Entities this DAO loads receive its session in attachEntity, and
 * _queryCommon_RecipeDifficulties lists the rows whose COMMON_ID equals a given id.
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
 * DAO for table "RECIPE_DIFFICULTY".
 */
public class RecipeDifficultyDao extends AbstractDao<RecipeDifficulty, Long> {

    public static final String TABLENAME = "RECIPE_DIFFICULTY";

    /**
     * Properties of entity RecipeDifficulty.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Arguments are ordinal, Java type, property name, primary-key flag and column name; the
         * ordinal is the column's index from offset in readEntity, and the statement bind index is
         * one higher.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Position = new Property(1, int.class, "position", false, "POSITION");
        public final static Property UsualName = new Property(2, String.class, "usualName", false, "USUAL_NAME");
        public final static Property Uuid = new Property(3, String.class, "uuid", false, "UUID");
        /**
         * A boxed Long rather than long, so a difficulty with no Common link is stored as NULL
         * instead of 0.
         */
        public final static Property CommonId = new Property(4, Long.class, "commonId", false, "COMMON_ID");
    }

    /**
     * Only the two-argument constructor sets this; with the one-argument constructor it stays null
     * and attachEntity passes null to every loaded entity.
     */
    private DaoSession daoSession;

    /**
     * Built on the first call to _queryCommon_RecipeDifficulties and then reused; creation is
     * guarded by this DAO's monitor.
     */
    private Query<RecipeDifficulty> common_RecipeDifficultiesQuery;

    public RecipeDifficultyDao(DaoConfig config) {
        super(config);
    }
    
    public RecipeDifficultyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes on both the table and the index statement, so with ifNotExists a
        // second call changes nothing, while without it a second call fails on the existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _id is INTEGER PRIMARY KEY, SQLite makes it the rowid; the COMMON_ID index
        // created next serves the lookup in _queryCommon_RecipeDifficulties.
        db.execSQL("CREATE TABLE " + constraint + "\"RECIPE_DIFFICULTY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"POSITION\" INTEGER NOT NULL ," + // 1: position
                "\"USUAL_NAME\" TEXT," + // 2: usualName
                "\"UUID\" TEXT," + // 3: uuid
                "\"COMMON_ID\" INTEGER);"); // 4: commonId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_RECIPE_DIFFICULTY_COMMON_ID ON \"RECIPE_DIFFICULTY\"" +
                " (\"COMMON_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite drops the table's indexes along with it. Without ifExists, a table that is not
        // there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECIPE_DIFFICULTY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RecipeDifficulty entity) {
        // Null fields are skipped below, so clearing first leaves their slots NULL instead of
        // keeping the previous entity's values.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        // position is a primitive int and is always bound, which matches its NOT NULL column.
        stmt.bindLong(2, entity.getPosition());
 
        String usualName = entity.getUsualName();
        if (usualName != null) {
            stmt.bindString(3, usualName);
        }
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(4, uuid);
        }
 
        Long commonId = entity.getCommonId();
        if (commonId != null) {
            stmt.bindLong(5, commonId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RecipeDifficulty entity) {
        // Same bindings for the platform statement type; a column change must be made in both
        // overloads.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getPosition());
 
        String usualName = entity.getUsualName();
        if (usualName != null) {
            stmt.bindString(3, usualName);
        }
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(4, uuid);
        }
 
        Long commonId = entity.getCommonId();
        if (commonId != null) {
            stmt.bindLong(5, commonId);
        }
    }

    @Override
    protected final void attachEntity(RecipeDifficulty entity) {
        super.attachEntity(entity);
        // Entities read through this DAO get the session their lazy relations load from.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's columns, which start at offset in the row.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public RecipeDifficulty readEntity(Cursor cursor, int offset) {
        // Nullable columns are tested with isNull first so that NULL becomes null rather than
        // whatever the primitive getter returns; a row with COMMON_ID NULL thus yields commonId
        // null, not 0.
        RecipeDifficulty entity = new RecipeDifficulty( //
            cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // position
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // usualName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // uuid
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // commonId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, RecipeDifficulty entity, int offset) {
        // Refills an existing instance in place, reading the same offsets as the constructor path
        // above.
        entity.setId(cursor.getLong(offset + 0));
        entity.setPosition(cursor.getInt(offset + 1));
        entity.setUsualName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUuid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCommonId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(RecipeDifficulty entity, long rowId) {
        // Since _id aliases the rowid, the row id SQLite assigned on insert is the new primary
        // key; writing it back lets later update, refresh or delete calls find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(RecipeDifficulty entity) {
        // Returns null only for a null entity; otherwise the primitive id is boxed, so every
        // entity yields a key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RecipeDifficulty entity) {
        // Every call throws: the id is a primitive long, so there is no unset key state to test
        // for.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "recipeDifficulties" to-many relationship of Common. */
    public List<RecipeDifficulty> _queryCommon_RecipeDifficulties(Long commonId) {
        // The query is built once. Each call sets parameter 0 on a copy for the current thread.
        synchronized (this) {
            // The null given to eq is a placeholder for parameter 0, replaced on each call by
            // setParameter.
            if (common_RecipeDifficultiesQuery == null) {
                QueryBuilder<RecipeDifficulty> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.CommonId.eq(null));
                common_RecipeDifficultiesQuery = queryBuilder.build();
            }
        }
        Query<RecipeDifficulty> query = common_RecipeDifficultiesQuery.forCurrentThread();
        query.setParameter(0, commonId);
        // Runs the query and returns all matching rows; when none match the list is empty.
        return query.list();
    }

}
