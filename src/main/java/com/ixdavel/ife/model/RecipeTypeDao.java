/*
 * Maps RecipeType objects to rows of the RECIPE_TYPE table through greenDAO. createTable and
 * dropTable manage the schema, and the bindValues pair writes an entity's fields into statement
 * slots 1 to 5. readKey and both readEntity forms read those fields back from a cursor, starting
 * at a given column offset. The column order in Properties, in the CREATE TABLE text, in the bind
 * slots and in the cursor offsets is the same, and the four must stay in step. Entities read back
 * are attached to the session held here, and _queryCommon_RecipeTypes caches one query that finds
 * the rows for a given COMMON_ID.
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
 * DAO for table "RECIPE_TYPE".
 */
public class RecipeTypeDao extends AbstractDao<RecipeType, Long> {

    public static final String TABLENAME = "RECIPE_TYPE";

    /**
     * Properties of entity RecipeType.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column ordinal. It equals the cursor offset used in
         * readEntity and is one less than the bind slot; the true flag marks _id as the primary
         * key.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Position = new Property(1, int.class, "position", false, "POSITION");
        public final static Property UsualName = new Property(2, String.class, "usualName", false, "USUAL_NAME");
        public final static Property Uuid = new Property(3, String.class, "uuid", false, "UUID");
        /**
         * This is a Long rather than a long, so a RecipeType need not belong to any Common; a null
         * is stored as SQL NULL.
         */
        public final static Property CommonId = new Property(4, Long.class, "commonId", false, "COMMON_ID");
    }

    /**
     * This stays null when the one-argument constructor is used, and attachEntity then hands that
     * null to every entity it attaches.
     */
    private DaoSession daoSession;

    /**
     * Built lazily on the first relation lookup and then reused; access to this field is guarded
     * by synchronized (this).
     */
    private Query<RecipeType> common_RecipeTypesQuery;

    public RecipeTypeDao(DaoConfig config) {
        super(config);
    }
    
    public RecipeTypeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes into both statements, so with ifNotExists true a second call leaves
        // the existing table and index alone instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id has no AUTOINCREMENT and bindValues always binds the entity's id, so row ids come
        // from the entity, not from SQLite.
        db.execSQL("CREATE TABLE " + constraint + "\"RECIPE_TYPE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"POSITION\" INTEGER NOT NULL ," + // 1: position
                "\"USUAL_NAME\" TEXT," + // 2: usualName
                "\"UUID\" TEXT," + // 3: uuid
                "\"COMMON_ID\" INTEGER);"); // 4: commonId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_RECIPE_TYPE_COMMON_ID ON \"RECIPE_TYPE\"" +
                " (\"COMMON_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is not there makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECIPE_TYPE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RecipeType entity) {
        // Null fields are skipped below, so clearing first leaves their slots NULL instead of
        // keeping the previous entity's values.
        stmt.clearBindings();
        // getId returns a primitive, so slot 1 is always bound; an entity that was never given an
        // id is stored with id 0.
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
    protected final void bindValues(SQLiteStatement stmt, RecipeType entity) {
        // Mirrors the DatabaseStatement variant slot for slot, for the plain Android statement
        // type; a change to one must be made in the other.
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
    protected final void attachEntity(RecipeType entity) {
        super.attachEntity(entity);
        // Entities read through this DAO get the session their lazy relations load from.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of the entity's columns, so offset + 0 points at _id.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public RecipeType readEntity(Cursor cursor, int offset) {
        // Builds a new entity. Nullable columns are checked with isNull first so that SQL NULL
        // becomes Java null; getLong on a NULL column would return 0 instead.
        RecipeType entity = new RecipeType( //
            cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // position
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // usualName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // uuid
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // commonId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, RecipeType entity, int offset) {
        // Refills an existing entity in place instead of creating one, reading the same offsets as
        // the constructor form above.
        entity.setId(cursor.getLong(offset + 0));
        entity.setPosition(cursor.getInt(offset + 1));
        entity.setUsualName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUuid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCommonId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(RecipeType entity, long rowId) {
        // Because _id is an INTEGER PRIMARY KEY, the row id SQLite reports equals the bound id.
        // For an entity inserted with id 42, this writes 42 back and returns it.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(RecipeType entity) {
        // A null entity yields a null key; any non-null entity yields a key, even when its id is
        // 0.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RecipeType entity) {
        // The id is a primitive long, so there is no "no key yet" state to report. Code that calls
        // hasKey, as greenDAO's save does, gets this exception, so use insert or update directly.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO's update methods run for this entity type.
        return true;
    }
    
    /** Internal query to resolve the "recipeTypes" to-many relationship of Common. */
    public List<RecipeType> _queryCommon_RecipeTypes(Long commonId) {
        // The query is built once. Each call sets parameter 0 on a copy for the current thread.
        synchronized (this) {
            if (common_RecipeTypesQuery == null) {
                QueryBuilder<RecipeType> queryBuilder = queryBuilder();
                // eq(null) only puts a placeholder parameter into the WHERE clause; the real
                // COMMON_ID is set on each call below.
                queryBuilder.where(Properties.CommonId.eq(null));
                common_RecipeTypesQuery = queryBuilder.build();
            }
        }
        Query<RecipeType> query = common_RecipeTypesQuery.forCurrentThread();
        query.setParameter(0, commonId);
        // No ORDER BY is added, so for commonId 7 this returns every row with COMMON_ID 7, in
        // whatever order SQLite yields them.
        return query.list();
    }

}
