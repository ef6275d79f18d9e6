/*
 * Reads and writes VideoItem rows of one SQLite table through greenDAO's AbstractDao. bindValues
 * writes the five fields into statement slots 1 to 5, and readKey and readEntity read them back
 * from cursor columns starting at an offset. attachEntity hands each attached entity the
 * DaoSession that its lazy getters load from. Both orders follow the Property ordinals, so a
 * column change has to touch Properties, createTable, both bindValues and both readEntity methods.
 * _queryVideo_MediaVideoItems runs one cached query that returns the items with a given video id.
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
 * DAO for table "VIDEO_ITEM".
 */
public class VideoItemDao extends AbstractDao<VideoItem, Long> {

    public static final String TABLENAME = "VIDEO_ITEM";

    /**
     * Properties of entity VideoItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Duration = new Property(1, Integer.class, "duration", false, "DURATION");
        /**
         * Foreign key that createTable indexes and _queryVideo_MediaVideoItems matches on.
         */
        public final static Property VideoId = new Property(2, Long.class, "videoId", false, "VIDEO_ID");
        public final static Property MediaId = new Property(3, Long.class, "mediaId", false, "MEDIA_ID");
        public final static Property MediaSubtitleId = new Property(4, Long.class, "mediaSubtitleId", false, "MEDIA_SUBTITLE_ID");
    }

    /**
     * Stays null when the one-argument constructor is used; attachEntity then passes null, and the
     * entity's lazy getters throw.
     */
    private DaoSession daoSession;

    /**
     * Cached on first use, guarded by this DAO's lock.
     */
    private Query<VideoItem> video_MediaVideoItemsQuery;

    public VideoItemDao(DaoConfig config) {
        super(config);
    }
    
    public VideoItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Only VIDEO_ID gets an index; lookups by MEDIA_ID or MEDIA_SUBTITLE_ID have none here.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_ITEM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"DURATION\" INTEGER," + // 1: duration
                "\"VIDEO_ID\" INTEGER," + // 2: videoId
                "\"MEDIA_ID\" INTEGER," + // 3: mediaId
                "\"MEDIA_SUBTITLE_ID\" INTEGER);"); // 4: mediaSubtitleId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_VIDEO_ITEM_VIDEO_ID ON \"VIDEO_ITEM\"" +
                " (\"VIDEO_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO_ITEM\"";
        // SQLite removes IDX_VIDEO_ITEM_VIDEO_ID together with the table.
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VideoItem entity) {
        // Null fields are skipped below, so clearing first leaves their slots NULL instead of
        // keeping the previous entity's values.
        stmt.clearBindings();
        // Slot numbers are one above the Property ordinals: id goes to slot 1, mediaSubtitleId to
        // slot 5.
        stmt.bindLong(1, entity.getId());
 
        Integer duration = entity.getDuration();
        if (duration != null) {
            // The Integer duration is widened to long for binding and read back with getInt.
            stmt.bindLong(2, duration);
        }
 
        Long videoId = entity.getVideoId();
        if (videoId != null) {
            stmt.bindLong(3, videoId);
        }
 
        Long mediaId = entity.getMediaId();
        if (mediaId != null) {
            stmt.bindLong(4, mediaId);
        }
 
        Long mediaSubtitleId = entity.getMediaSubtitleId();
        if (mediaSubtitleId != null) {
            stmt.bindLong(5, mediaSubtitleId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VideoItem entity) {
        // Mirrors the DatabaseStatement overload for Android's SQLiteStatement; keep both in step.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        Integer duration = entity.getDuration();
        if (duration != null) {
            stmt.bindLong(2, duration);
        }
 
        Long videoId = entity.getVideoId();
        if (videoId != null) {
            stmt.bindLong(3, videoId);
        }
 
        Long mediaId = entity.getMediaId();
        if (mediaId != null) {
            stmt.bindLong(4, mediaId);
        }
 
        Long mediaSubtitleId = entity.getMediaSubtitleId();
        if (mediaSubtitleId != null) {
            stmt.bindLong(5, mediaSubtitleId);
        }
    }

    @Override
    protected final void attachEntity(VideoItem entity) {
        // After this, getVideo, getMedia and getMediaSubtitle load through daoSession instead of
        // throwing.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    @Override
    public VideoItem readEntity(Cursor cursor, int offset) {
        // isNull guards each boxed column, so a NULL DURATION becomes a null duration and not
        // whatever getInt returns for NULL.
        VideoItem entity = new VideoItem( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // duration
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // videoId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // mediaId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // mediaSubtitleId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, VideoItem entity, int offset) {
        // Refills an existing instance in the constructor's column order; the foreign ids change,
        // but the cached related objects reload only when their getters next see a different key.
        entity.setId(cursor.getLong(offset + 0));
        entity.setDuration(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setVideoId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setMediaId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setMediaSubtitleId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(VideoItem entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY, so the SQLite row id is the stored _id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(VideoItem entity) {
        // A null entity gives null; any other entity gives its id, or 0 if the id was never set.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VideoItem entity) {
        // Throws for every entity, because id is a primitive with no unset state to test.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "mediaVideoItems" to-many relationship of Video. */
    public List<VideoItem> _queryVideo_MediaVideoItems(Long videoId) {
        // The query is built once. Each call sets parameter 0 on a copy for the current thread.
        synchronized (this) {
            // The check and the build share the lock, so at most one query is ever stored.
            if (video_MediaVideoItemsQuery == null) {
                QueryBuilder<VideoItem> queryBuilder = queryBuilder();
                // The null here is the slot for parameter 0, filled in on each call below.
                queryBuilder.where(Properties.VideoId.eq(null));
                video_MediaVideoItemsQuery = queryBuilder.build();
            }
        }
        // The per-thread copy keeps concurrent callers from overwriting each other's parameter.
        Query<VideoItem> query = video_MediaVideoItemsQuery.forCurrentThread();
        query.setParameter(0, videoId);
        // An unknown video id yields an empty list.
        return query.list();
    }

}
