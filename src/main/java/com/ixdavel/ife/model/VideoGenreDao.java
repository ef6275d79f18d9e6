/*
 * Maps VideoGenre entities to and from the VIDEO_GENRE SQLite table for greenDAO. The Properties
 * ordinals, the CREATE TABLE column order, the 1-based bind slots and the cursor offsets all
 * follow one column order. Beyond plain mapping, it keeps the DaoSession and hands it to each
 * entity in attachEntity, which lets VideoGenre load its locales and videos lazily.
 * _queryCommon_VideoGenres lists the genres whose COMMON_ID equals a given id.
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
 * DAO for table "VIDEO_GENRE".
*/
public class VideoGenreDao extends AbstractDao<VideoGenre, Long> {

    public static final String TABLENAME = "VIDEO_GENRE";

    /**
     * Properties of entity VideoGenre.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Position = new Property(1, int.class, "position", false, "POSITION");
        public final static Property UsualName = new Property(2, String.class, "usualName", false, "USUAL_NAME");
        public final static Property CommonId = new Property(3, Long.class, "commonId", false, "COMMON_ID");
    };

    /**
     * Null when the single-argument constructor is used; entities attached then get a null
     * session, and their relation getters throw DaoException.
     */
    private DaoSession daoSession;

    /**
     * Built on first use by _queryCommon_VideoGenres and reused afterwards.
     */
    private Query<VideoGenre> common_VideoGenresQuery;

    public VideoGenreDao(DaoConfig config) {
        super(config);
    }
    
    public VideoGenreDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_GENRE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"POSITION\" INTEGER NOT NULL ," + // 1: position
                "\"USUAL_NAME\" TEXT," + // 2: usualName
                "\"COMMON_ID\" INTEGER);"); // 3: commonId
        // Indexing COMMON_ID supports the filter in _queryCommon_VideoGenres.
        db.execSQL("CREATE INDEX " + constraint + "IDX_VIDEO_GENRE_COMMON_ID ON \"VIDEO_GENRE\"" +
                " (\"COMMON_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO_GENRE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VideoGenre entity) {
        // Cleared first because the statement is reused; usualName and commonId are skipped when
        // null, which leaves those slots as SQL NULL.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        // The int position widens to long and is always bound, since a primitive can't be null and
        // the column is INTEGER NOT NULL.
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
    protected final void bindValues(SQLiteStatement stmt, VideoGenre entity) {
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
    protected final void attachEntity(VideoGenre entity) {
        // The base method runs first, then the entity receives the session, so every genre this
        // DAO attaches can resolve relations and use delete, refresh and update.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public VideoGenre readEntity(Cursor cursor, int offset) {
        // offset is where this entity's four columns begin in the row; with offset 0, commonId is
        // column 3 and stays null when that column is NULL.
        VideoGenre entity = new VideoGenre( //
            cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // position
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // usualName
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // commonId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, VideoGenre entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setPosition(cursor.getInt(offset + 1));
        entity.setUsualName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCommonId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(VideoGenre entity, long rowId) {
        // _id is INTEGER PRIMARY KEY, so the rowid from the insert is the genre's id and is
        // written back to the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(VideoGenre entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VideoGenre entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    public List<VideoGenre> _queryCommon_VideoGenres(Long id){
        // The cached query is built lazily under the lock; eq(null) is a placeholder that
        // setParameter fills on each call.
        synchronized (this) {
            if (common_VideoGenresQuery == null) {
                QueryBuilder<VideoGenre> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.CommonId.eq(null));
                common_VideoGenresQuery = queryBuilder.build();
            }
        }
        // Each thread gets its own query copy, so the parameter set here is not shared; a null id
        // matches no rows and yields an empty list.
        Query<VideoGenre> query = common_VideoGenresQuery.forCurrentThread();
        query.setParameter(0, id);
        return query.list();
    }

}
