/*
 * Maps VideoVideoGenre objects to the VIDEO_VIDEO_GENRE table for greenDAO's AbstractDao, which
 * calls bindValues when writing and readKey or readEntity when reading rows by column position.
 * Column positions follow the Properties ordinals: the binding index is the ordinal plus one, and
 * the cursor offset is the base offset plus the ordinal. The two _query methods serve the to-many
 * relations of Video and VideoGenre from cached, per-thread queries. The deep-load methods select
 * this table joined to VIDEO and VIDEO_GENRE in one pass and fill each link's to-one fields from
 * the same cursor row, so getSelectDeep and loadCurrentDeep must keep their column order in step.
 */
package com.ixdavel.ife.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/** 
 * DAO for table "VIDEO_VIDEO_GENRE".
*/
public class VideoVideoGenreDao extends AbstractDao<VideoVideoGenre, Long> {

    public static final String TABLENAME = "VIDEO_VIDEO_GENRE";

    /**
     * Properties of entity VideoVideoGenre.<br/>
     * Can be used for QueryBuilder and for referencing column names.*/
    public static class Properties {
        /**
         * Ordinals 0 to 2 are the cursor offsets that readEntity uses and, plus one, the statement
         * indexes that bindValues uses.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FirstId = new Property(1, long.class, "firstId", false, "first_id");
        public final static Property SecondId = new Property(2, long.class, "secondId", false, "second_id");
    }

    private Query<VideoVideoGenre> videoGenre_VideosQuery;
    private Query<VideoVideoGenre> video_VideoGenresQuery;
    private String selectDeep;

	/**
	 * Kept to attach entities and to reach the Video and VideoGenre DAOs during deep loads; the
	 * one-argument constructor leaves it null.
	 */
	private DaoSession daoSession;


    public VideoVideoGenreDao(DaoConfig config) {
        super(config);
    }
    
    public VideoVideoGenreDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
		this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same IF NOT EXISTS prefix is applied to the table and to all three indexes, so a
        // repeat call with true leaves existing objects alone.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_VIDEO_GENRE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"first_id\" INTEGER NOT NULL ," + // 1: firstId
                "\"second_id\" INTEGER NOT NULL );"); // 2: secondId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_VIDEO_VIDEO_GENRE_first_id ON \"VIDEO_VIDEO_GENRE\"" +
                " (\"first_id\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_VIDEO_VIDEO_GENRE_second_id ON \"VIDEO_VIDEO_GENRE\"" +
                " (\"second_id\" ASC);");
        // The unique index makes a second insert of the same first_id and second_id pair fail,
        // matching VideoVideoGenre.equals, which compares only those two keys.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_VIDEO_VIDEO_GENRE_first_id_second_id ON \"VIDEO_VIDEO_GENRE\"" +
                " (\"first_id\" ASC,\"second_id\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO_VIDEO_GENRE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, VideoVideoGenre entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound after clearBindings, so SQLite stores NULL in the
        // INTEGER PRIMARY KEY and assigns a new rowid; updateKeyAfterInsert then copies that rowid
        // back.
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }
        stmt.bindLong(2, entity.getFirstId());
        stmt.bindLong(3, entity.getSecondId());
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, VideoVideoGenre entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getFirstId());
        stmt.bindLong(3, entity.getSecondId());
    }

    /** @inheritdoc */
    @Override
    protected final void attachEntity(VideoVideoGenre entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public VideoVideoGenre readEntity(Cursor cursor, int offset) {
        VideoVideoGenre entity = new VideoVideoGenre( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // firstId
            cursor.getLong(offset + 2) // secondId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, VideoVideoGenre entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFirstId(cursor.getLong(offset + 1));
        entity.setSecondId(cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(VideoVideoGenre entity, long rowId) {
        // Writes the rowid SQLite assigned back into the entity so later updates and deletes find
        // the row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(VideoVideoGenre entity) {
        if(entity != null) {
            return entity.getId(); 
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(VideoVideoGenre entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "video_VideoGenres" to-many relationship of Video. */
    public List<VideoVideoGenre> _queryVideo_VideoGenres(long firstId) {
        // Builds the query once under the DAO's lock so that concurrent first calls don't build
        // two; eq(null) only reserves parameter 0.
        synchronized (this) {
            if (video_VideoGenresQuery == null) {
                QueryBuilder<VideoVideoGenre> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.FirstId.eq(null));
                video_VideoGenresQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own query copy, so setting the parameter here
        // cannot change another thread's query.
        Query<VideoVideoGenre> query = video_VideoGenresQuery.forCurrentThread();
        query.setParameter(0, Long.valueOf(firstId));
        return query.list();
    }

    /** Internal query to resolve the "videoGenre_Videos" to-many relationship of VideoGenre. */
    public List<VideoVideoGenre> _queryVideoGenre_Videos(long secondId) {
        synchronized (this) {
            if (videoGenre_VideosQuery == null) {
                QueryBuilder<VideoVideoGenre> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.SecondId.eq(null));
                videoGenre_VideosQuery = queryBuilder.build();
            }
        }
        // Same per-thread copy as above; parameter 0 becomes the genre key.
        Query<VideoVideoGenre> query = videoGenre_VideosQuery.forCurrentThread();
        query.setParameter(0, Long.valueOf(secondId));
        return query.list();
    }

    protected String getSelectDeep() {
        if (selectDeep == null) {
            // Column order is this table (T), then VIDEO (T0), then VIDEO_GENRE (T1);
            // loadCurrentDeep reads its offsets in that order.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getVideoDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getVideoGenreDao().getAllColumns());
            builder.append(" FROM VIDEO_VIDEO_GENRE T");
            // LEFT JOINs keep a link row even when its video or genre row is absent; those columns
            // then come back NULL.
            builder.append(" LEFT JOIN VIDEO T0 ON T.\"first_id\"=T0.\"_id\"");
            builder.append(" LEFT JOIN VIDEO_GENRE T1 ON T.\"second_id\"=T1.\"_id\"");
            // The trailing space lets callers append WHERE or other clauses directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected VideoVideoGenre loadCurrentDeep(Cursor cursor, boolean lock) {
        VideoVideoGenre entity = loadCurrent(cursor, 0, lock);
        // Video columns start right after this table's columns, e.g. at offset 3, since this table
        // has three columns.
        int offset = getAllColumns().length;

        Video video = loadCurrentOther(daoSession.getVideoDao(), cursor, offset);
         // Only a loaded video is set, because setVideo throws on null; with no match the link
         // keeps its firstId and resolves lazily.
         if(video != null) {
            entity.setVideo(video);
        }
        // Skips past the Video columns, e.g. 3 plus the Video column count, to reach the
        // VideoGenre columns.
        offset += daoSession.getVideoDao().getAllColumns().length;

        VideoGenre videoGenre = loadCurrentOther(daoSession.getVideoGenreDao(), cursor, offset);
         if(videoGenre != null) {
            entity.setVideoGenre(videoGenre);
        }

        return entity;    
    }

    public VideoVideoGenre loadDeep(Long key) {
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends the primary key comparison with a placeholder that keyArray fills below.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true here because no batch lock is held, unlike in loadAllDeepFromCursor.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new VideoVideoGenre objects. */
    public List<VideoVideoGenre> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<VideoVideoGenre> list = new ArrayList<VideoVideoGenre>(count);
        
        // An empty cursor returns the empty list without touching the identity scope.
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // Locks the identity scope once for the whole batch and reserves room for count
                // entries; each row is then loaded with lock false, and the finally block always
                // releases the lock.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<VideoVideoGenre> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<VideoVideoGenre> queryDeep(String where, String... selectionArg) {
        // The where text is appended verbatim after the trailing space, so it must start with its
        // own keyword such as WHERE; selectionArg fills its placeholders, and the cursor is closed
        // after reading.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
