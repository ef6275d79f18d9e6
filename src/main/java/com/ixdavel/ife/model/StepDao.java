/*
 * Maps Step rows to and from the STEP table through greenDAO. The id is a primitive long bound on
 * every insert, so keys come from the entity rather than from SQLite, and hasKey is refused
 * because a primitive id has no unset state. bindValues and readEntity share the column order id,
 * position, recipe id, media item id, with null foreign keys stored as NULL. Each attached Step
 * receives the session from the two-argument constructor, and two lazily built queries list the
 * steps of one recipe, sorted by position, or of one media item.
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
 * DAO for table "STEP".
 */
public class StepDao extends AbstractDao<Step, Long> {

    public static final String TABLENAME = "STEP";

    /**
     * Properties of entity Step.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Id is a primitive long but still the primary key, unlike the link tables' boxed ids.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Position = new Property(1, int.class, "position", false, "POSITION");
        public final static Property RecipeId = new Property(2, Long.class, "recipeId", false, "RECIPE_ID");
        public final static Property MediaItemId = new Property(3, Long.class, "mediaItemId", false, "MEDIA_ITEM_ID");
    }

    /**
     * Null when the one-argument constructor built this DAO; attached Steps then get a null
     * session and their getLocales throws a DaoException.
     */
    private DaoSession daoSession;

    private Query<Step> recipe_StepsQuery;
    private Query<Step> mediaItem_StepsQuery;

    public StepDao(DaoConfig config) {
        super(config);
    }
    
    public StepDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No AUTOINCREMENT here: _id takes whatever id the entity carries.
        db.execSQL("CREATE TABLE " + constraint + "\"STEP\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"POSITION\" INTEGER NOT NULL ," + // 1: position
                "\"RECIPE_ID\" INTEGER," + // 2: recipeId
                "\"MEDIA_ITEM_ID\" INTEGER);"); // 3: mediaItemId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_STEP_RECIPE_ID ON \"STEP\"" +
                " (\"RECIPE_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_STEP_MEDIA_ITEM_ID ON \"STEP\"" +
                " (\"MEDIA_ITEM_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"STEP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Step entity) {
        // Null fields are skipped below, so clearing first leaves their slots NULL instead of
        // keeping the previous entity's values.
        stmt.clearBindings();
        // The id is always bound: a Step built with the no-argument constructor and never given an
        // id inserts with _id 0.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getPosition());
 
        // A null recipe id leaves slot 3 unbound, which clearBindings has reset to NULL.
        Long recipeId = entity.getRecipeId();
        if (recipeId != null) {
            stmt.bindLong(3, recipeId);
        }
 
        Long mediaItemId = entity.getMediaItemId();
        if (mediaItemId != null) {
            stmt.bindLong(4, mediaItemId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Step entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getPosition());
 
        Long recipeId = entity.getRecipeId();
        if (recipeId != null) {
            stmt.bindLong(3, recipeId);
        }
 
        Long mediaItemId = entity.getMediaItemId();
        if (mediaItemId != null) {
            stmt.bindLong(4, mediaItemId);
        }
    }

    @Override
    protected final void attachEntity(Step entity) {
        super.attachEntity(entity);
        // Without this session, Step.getLocales throws instead of loading the StepI18n rows.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No null check, since the _id column is NOT NULL.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Step readEntity(Cursor cursor, int offset) {
        // With offset 4, id, position, recipeId and mediaItemId come from columns 4, 5, 6 and 7.
        Step entity = new Step( //
            cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // position
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // recipeId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // mediaItemId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Step entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setPosition(cursor.getInt(offset + 1));
        entity.setRecipeId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setMediaItemId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Step entity, long rowId) {
        // rowId equals the id that was bound, because _id is the INTEGER PRIMARY KEY row id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Step entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Step entity) {
        // Every call throws: with a primitive id there is no way to tell a new Step from a stored
        // one.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "steps" to-many relationship of Recipe. */
    public List<Step> _queryRecipe_Steps(Long recipeId) {
        // The query is built once. Each call sets parameter 0 on a copy for the current thread.
        synchronized (this) {
            // Tested under the lock so two threads cannot each build and store a query.
            if (recipe_StepsQuery == null) {
                QueryBuilder<Step> queryBuilder = queryBuilder();
                // The null is a placeholder for parameter 0, filled per call with recipeId.
                queryBuilder.where(Properties.RecipeId.eq(null));
                // A recipe lists its steps in POSITION order.
                queryBuilder.orderRaw("T.'POSITION' ASC");
                recipe_StepsQuery = queryBuilder.build();
            }
        }
        // A per-thread copy, so setting the parameter cannot race with another thread's call.
        Query<Step> query = recipe_StepsQuery.forCurrentThread();
        query.setParameter(0, recipeId);
        return query.list();
    }
    
    /** Internal query to resolve the "steps" to-many relationship of MediaItem. */
    public List<Step> _queryMediaItem_Steps(Long mediaItemId) {
        synchronized (this) {
            if (mediaItem_StepsQuery == null) {
                QueryBuilder<Step> queryBuilder = queryBuilder();
                // Unlike the recipe query, no order is added, so these steps come back unsorted.
                queryBuilder.where(Properties.MediaItemId.eq(null));
                mediaItem_StepsQuery = queryBuilder.build();
            }
        }
        Query<Step> query = mediaItem_StepsQuery.forCurrentThread();
        query.setParameter(0, mediaItemId);
        // Returns an empty list when no step points at this media item.
        return query.list();
    }

}
