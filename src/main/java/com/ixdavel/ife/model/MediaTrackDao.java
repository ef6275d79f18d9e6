/*
 * Maps MediaTrack objects to the MEDIA_TRACK table for greenDAO and adds "deep" loading, which
 * reads a track and its MediaItem in one joined query. Plain reads and writes use the binding and
 * cursor methods, whose indices follow the Properties ordinals. Deep reads build a cached SELECT
 * that joins MEDIA_ITEM and reads the track columns first, then the item columns right after them.
 * The item is then attached with setMedia. The Audio lookup returns tracks sorted by position.
 * attachEntity and every deep method depend on daoSession, which only the two-argument constructor
 * sets.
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
 * DAO for table "MEDIA_TRACK".
*/
public class MediaTrackDao extends AbstractDao<MediaTrack, Long> {

    public static final String TABLENAME = "MEDIA_TRACK";

    /**
     * Properties of entity MediaTrack.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Duration = new Property(1, Integer.class, "duration", false, "DURATION");
        public final static Property Position = new Property(2, int.class, "position", false, "POSITION");
        public final static Property AudioId = new Property(3, Long.class, "audioId", false, "AUDIO_ID");
        public final static Property MediaId = new Property(4, Long.class, "mediaId", false, "MEDIA_ID");
    }

    /**
     * Handed to each attached track and used to reach the MediaItem DAO; it stays null when the
     * one-argument constructor is used.
     */
    private DaoSession daoSession;

    private Query<MediaTrack> audio_MediaTracksQuery;

    public MediaTrackDao(DaoConfig config) {
        super(config);
    }

    public MediaTrackDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Both indexes share this prefix, so a rerun with ifNotExists true skips the table and the
        // indexes alike.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MEDIA_TRACK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"DURATION\" INTEGER," + // 1: duration
                "\"POSITION\" INTEGER NOT NULL ," + // 2: position
                "\"AUDIO_ID\" INTEGER," + // 3: audioId
                "\"MEDIA_ID\" INTEGER);"); // 4: mediaId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_MEDIA_TRACK_AUDIO_ID ON \"MEDIA_TRACK\"" +
                " (\"AUDIO_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_MEDIA_TRACK_MEDIA_ID ON \"MEDIA_TRACK\"" +
                " (\"MEDIA_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEDIA_TRACK\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MediaTrack entity) {
        // Cleared first because statements are reused, so a null duration, audioId or mediaId is
        // written as NULL rather than the previous entity's value. Bind positions are ordinal plus
        // one: 1 for id through 5 for mediaId.
        stmt.clearBindings();

        stmt.bindLong(1, entity.getId());

        Integer duration = entity.getDuration();
        if (duration != null) {
            stmt.bindLong(2, duration);
        }
        // position is a primitive and is always bound, matching its NOT NULL column.
        stmt.bindLong(3, entity.getPosition());

        Long audioId = entity.getAudioId();
        if (audioId != null) {
            stmt.bindLong(4, audioId);
        }

        Long mediaId = entity.getMediaId();
        if (mediaId != null) {
            stmt.bindLong(5, mediaId);
        }
    }

    /**
     * Must stay identical to the DatabaseStatement overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MediaTrack entity) {
        stmt.clearBindings();

        stmt.bindLong(1, entity.getId());

        Integer duration = entity.getDuration();
        if (duration != null) {
            stmt.bindLong(2, duration);
        }
        stmt.bindLong(3, entity.getPosition());

        Long audioId = entity.getAudioId();
        if (audioId != null) {
            stmt.bindLong(4, audioId);
        }

        Long mediaId = entity.getMediaId();
        if (mediaId != null) {
            stmt.bindLong(5, mediaId);
        }
    }

    @Override
    protected final void attachEntity(MediaTrack entity) {
        super.attachEntity(entity);
        // Giving the attached entity the session is what lets getMedia and the active delete,
        // refresh and update work on it.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    @Override
    public MediaTrack readEntity(Cursor cursor, int offset) {
        MediaTrack entity = new MediaTrack( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // duration
            cursor.getInt(offset + 2), // position
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // audioId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // mediaId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MediaTrack entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setDuration(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setPosition(cursor.getInt(offset + 2));
        entity.setAudioId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setMediaId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }

    @Override
    protected final Long updateKeyAfterInsert(MediaTrack entity, long rowId) {
        // "_id" is an INTEGER PRIMARY KEY and so the SQLite rowid, which is why the insert's row
        // id becomes the track's id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MediaTrack entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MediaTrack entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "mediaTracks" to-many relationship of Audio. */
    public List<MediaTrack> _queryAudio_MediaTracks(Long audioId) {
        // Built once under the DAO lock with a placeholder for parameter 0; forCurrentThread then
        // copies it per thread before the real audioId is set.
        synchronized (this) {
            if (audio_MediaTracksQuery == null) {
                QueryBuilder<MediaTrack> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.AudioId.eq(null));
                // Tracks come back in ascending position, so positions 3, 1, 2 are returned as 1,
                // 2, 3 whatever their insertion order.
                queryBuilder.orderRaw("T.'POSITION' ASC");
                audio_MediaTracksQuery = queryBuilder.build();
            }
        }
        Query<MediaTrack> query = audio_MediaTracksQuery.forCurrentThread();
        query.setParameter(0, audioId);
        return query.list();
    }

    private String selectDeep;

    protected String getSelectDeep() {
        // Built on first use and reused afterwards; building it needs daoSession for the MediaItem
        // columns.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getMediaItemDao().getAllColumns());
            builder.append(" FROM MEDIA_TRACK T");
            // The LEFT JOIN keeps tracks whose mediaId is null or matches no item, with the T0
            // columns null.
            builder.append(" LEFT JOIN MEDIA_ITEM T0 ON T.\"MEDIA_ID\"=T0.\"_id\"");
            // The trailing space lets callers append a clause such as a WHERE directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }

    protected MediaTrack loadCurrentDeep(Cursor cursor, boolean lock) {
        MediaTrack entity = loadCurrent(cursor, 0, lock);
        // Item columns start right after the track's own: the track has 5 columns, so the item is
        // read from index 5 on, in the order getSelectDeep selects them.
        int offset = getAllColumns().length;

        MediaItem media = loadCurrentOther(daoSession.getMediaItemDao(), cursor, offset);
        // setMedia also rewrites mediaId from the loaded item and marks it resolved, so a later
        // getMedia does not query again.
        entity.setMedia(media);

        return entity;
    }

    public MediaTrack loadDeep(Long key) {
        // Deep load by key needs a single-column primary key, which the WHERE below compares
        // against one ? parameter.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();

        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);

        try {
            boolean available = cursor.moveToFirst();
            // No row gives null. A second row means the key matched more than once, and it throws
            // with the row count.
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because this single row is not inside a batch lock.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }

    /** Reads all available rows from the given cursor and returns a list of new MediaTrack objects. */
    public List<MediaTrack> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<MediaTrack> list = new ArrayList<MediaTrack>(count);

        if (cursor.moveToFirst()) {
            // For a batch, the identity scope is locked once and sized for all rows, so each row
            // loads with lock false. An empty cursor skips this and returns an empty list.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking in finally means a failing row cannot leave the scope locked.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }

    /**
     * Closes the cursor even if reading fails; loadAllDeepFromCursor leaves closing to its caller.
     */
    protected List<MediaTrack> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }


    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<MediaTrack> queryDeep(String where, String... selectionArg) {
        // where is appended right after the SELECT, so it must start with its own keyword, as in
        // WHERE T."AUDIO_ID"=?, and must name columns through the T and T0 aliases. selectionArg
        // fills the ? marks in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
