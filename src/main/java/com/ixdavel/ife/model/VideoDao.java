/*
 * Maps Video entities to the VIDEO table through greenDAO's AbstractDao: it creates and drops the
 * table and its three foreign-key indexes, binds entity fields to insert and update statements,
 * and rebuilds entities from cursor columns at fixed positions. Beyond single-table reads it
 * offers a "deep" load, in which one SQL statement LEFT JOINs METADATA, GALLERY and VIDEO_FLAG and
 * the joined rows are split back into related objects by column offsets. The column order in
 * Properties, createTable, bindValues and readEntity must stay identical, because every method
 * addresses columns by position. The DaoSession given at construction supplies the related DAOs
 * and is handed to each attached entity.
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
 * DAO for table "VIDEO".
*/
public class VideoDao extends AbstractDao<Video, Long> {

    public static final String TABLENAME = "VIDEO";

    /**
     * Properties of entity Video.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Property ordinals are cursor column positions: readEntity reads column offset+ordinal
         * and bindValues binds parameter ordinal+1, so reordering these breaks both.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Actors = new Property(1, String.class, "actors", false, "ACTORS");
        public final static Property Copyright = new Property(2, String.class, "copyright", false, "COPYRIGHT");
        public final static Property Director = new Property(3, String.class, "director", false, "DIRECTOR");
        public final static Property ReleasedAt = new Property(4, String.class, "releasedAt", false, "RELEASED_AT");
        public final static Property Uuid = new Property(5, String.class, "uuid", false, "UUID");
        public final static Property MetadataId = new Property(6, Long.class, "metadataId", false, "METADATA_ID");
        public final static Property GalleryId = new Property(7, Long.class, "galleryId", false, "GALLERY_ID");
        public final static Property FlagId = new Property(8, Long.class, "flagId", false, "FLAG_ID");
    }

    /**
     * Stays null when the config-only constructor is used; attachEntity and all deep-load methods
     * read it.
     */
    private DaoSession daoSession;

    /**
     * Built lazily on the first call to _queryVideoFlag_Videos and reused afterwards.
     */
    private Query<Video> videoFlag_VideosQuery;

    public VideoDao(DaoConfig config) {
        super(config);
    }
    
    public VideoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix guards the table and all three indexes, so a repeated call with true
        // leaves existing objects untouched.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"ACTORS\" TEXT," + // 1: actors
                "\"COPYRIGHT\" TEXT," + // 2: copyright
                "\"DIRECTOR\" TEXT," + // 3: director
                "\"RELEASED_AT\" TEXT," + // 4: releasedAt
                "\"UUID\" TEXT," + // 5: uuid
                "\"METADATA_ID\" INTEGER," + // 6: metadataId
                "\"GALLERY_ID\" INTEGER," + // 7: galleryId
                "\"FLAG_ID\" INTEGER);"); // 8: flagId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_VIDEO_METADATA_ID ON \"VIDEO\"" +
                " (\"METADATA_ID\" ASC);");
        // Indexes on the three foreign-key columns serve the LEFT JOINs in getSelectDeep and the
        // FLAG_ID lookup in _queryVideoFlag_Videos.
        db.execSQL("CREATE INDEX " + constraint + "IDX_VIDEO_GALLERY_ID ON \"VIDEO\"" +
                " (\"GALLERY_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_VIDEO_FLAG_ID ON \"VIDEO\"" +
                " (\"FLAG_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Video entity) {
        // Statements are reused across entities, so bindings are cleared first; a null field then
        // stays unbound and is stored as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        // The id is a primitive long and is always bound; the other columns are bound only when
        // non-null.
        stmt.bindLong(1, entity.getId());
 
        String actors = entity.getActors();
        if (actors != null) {
            stmt.bindString(2, actors);
        }
 
        String copyright = entity.getCopyright();
        if (copyright != null) {
            stmt.bindString(3, copyright);
        }
 
        String director = entity.getDirector();
        if (director != null) {
            stmt.bindString(4, director);
        }
 
        String releasedAt = entity.getReleasedAt();
        if (releasedAt != null) {
            stmt.bindString(5, releasedAt);
        }
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(6, uuid);
        }
 
        Long metadataId = entity.getMetadataId();
        if (metadataId != null) {
            stmt.bindLong(7, metadataId.longValue());
        }
 
        Long galleryId = entity.getGalleryId();
        if (galleryId != null) {
            stmt.bindLong(8, galleryId.longValue());
        }
 
        Long flagId = entity.getFlagId();
        if (flagId != null) {
            stmt.bindLong(9, flagId.longValue());
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Video entity) {
        // Same binding order as the DatabaseStatement overload, for the raw Android statement
        // type.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String actors = entity.getActors();
        if (actors != null) {
            stmt.bindString(2, actors);
        }
 
        String copyright = entity.getCopyright();
        if (copyright != null) {
            stmt.bindString(3, copyright);
        }
 
        String director = entity.getDirector();
        if (director != null) {
            stmt.bindString(4, director);
        }
 
        String releasedAt = entity.getReleasedAt();
        if (releasedAt != null) {
            stmt.bindString(5, releasedAt);
        }
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(6, uuid);
        }
 
        Long metadataId = entity.getMetadataId();
        if (metadataId != null) {
            stmt.bindLong(7, metadataId);
        }
 
        Long galleryId = entity.getGalleryId();
        if (galleryId != null) {
            stmt.bindLong(8, galleryId);
        }
 
        Long flagId = entity.getFlagId();
        if (flagId != null) {
            stmt.bindLong(9, flagId);
        }
    }

    @Override
    protected final void attachEntity(Video entity) {
        // Passing the session on lets the entity resolve its to-one relations lazily after it was
        // loaded or inserted.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The primary key is the first column of the entity's block, so offset alone locates it.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Video readEntity(Cursor cursor, int offset) {
        // The isNull checks keep SQL NULLs as Java null; calling getLong directly would turn a
        // missing foreign key into 0.
        Video entity = new Video( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // actors
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // copyright
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // director
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // releasedAt
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // uuid
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // metadataId
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // galleryId
            cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8) // flagId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Video entity, int offset) {
        // Refills an existing instance in place with the same column positions as the
        // constructor-based readEntity.
        entity.setId(cursor.getLong(offset + 0));
        entity.setActors(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCopyright(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDirector(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setReleasedAt(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUuid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMetadataId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setGalleryId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setFlagId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Video entity, long rowId) {
        // Copies the SQLite row id assigned on insert into the entity so it matches its stored
        // row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Video entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Video entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "videos" to-many relationship of VideoFlag. */
    public List<Video> _queryVideoFlag_Videos(Long flagId) {
        // The query is built once under the DAO's lock; forCurrentThread then yields a copy for
        // this thread, so setting parameter 0 to flagId cannot clash with another thread's call.
        synchronized (this) {
            if (videoFlag_VideosQuery == null) {
                QueryBuilder<Video> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.FlagId.eq(null));
                videoFlag_VideosQuery = queryBuilder.build();
            }
        }
        Query<Video> query = videoFlag_VideosQuery.forCurrentThread();
        query.setParameter(0, flagId);
        return query.list();
    }

    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            // The select list order (VIDEO as T, then METADATA T0, GALLERY T1, VIDEO_FLAG T2) is
            // the order loadCurrentDeep uses to compute offsets, so the two must change together.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getMetadataDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getGalleryDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getVideoFlagDao().getAllColumns());
            // LEFT JOINs keep videos whose foreign keys are null or unmatched; the related columns
            // then come back NULL.
            builder.append(" FROM VIDEO T");
            builder.append(" LEFT JOIN METADATA T0 ON T.\"METADATA_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN GALLERY T1 ON T.\"GALLERY_ID\"=T1.\"_id\"");
            builder.append(" LEFT JOIN VIDEO_FLAG T2 ON T.\"FLAG_ID\"=T2.\"_id\"");
            // The trailing space lets callers append "WHERE ..." directly, as loadDeep and
            // queryDeep do.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    /**
     * Reads one joined row; the Video occupies the first columns and each related entity starts
     * where the previous block ends.
     */
    protected Video loadCurrentDeep(Cursor cursor, boolean lock) {
        Video entity = loadCurrent(cursor, 0, lock);
        // Example: VIDEO has 9 columns, so the Metadata block starts at index 9 and the Gallery
        // block at 9 plus Metadata's column count.
        int offset = getAllColumns().length;

        Metadata metadata = loadCurrentOther(daoSession.getMetadataDao(), cursor, offset);
        entity.setMetadata(metadata);
        offset += daoSession.getMetadataDao().getAllColumns().length;

        Gallery gallery = loadCurrentOther(daoSession.getGalleryDao(), cursor, offset);
        entity.setGallery(gallery);
        offset += daoSession.getGalleryDao().getAllColumns().length;

        VideoFlag flag = loadCurrentOther(daoSession.getVideoFlagDao(), cursor, offset);
        entity.setFlag(flag);

        return entity;    
    }

    /**
     * Loads one Video with its Metadata, Gallery and VideoFlag in a single query; a null key
     * returns null without touching the database.
     */
    public Video loadDeep(Long key) {
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as a string bind argument matching the single "?" produced by
        // appendColumnsEqValue.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                // A primary-key lookup that yields more than one row is treated as an error rather
                // than picking the first.
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because this single-row path has not locked the identity scope itself.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Video objects. */
    public List<Video> loadAllDeepFromCursor(Cursor cursor) {
        // An empty cursor returns an empty list without locking the identity scope.
        int count = cursor.getCount();
        List<Video> list = new ArrayList<Video>(count);
        
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The identity scope is locked once for the whole batch and sized up front, so
                // each row is loaded with lock=false; the finally block releases it even if a row
                // fails.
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

    /**
     * Closes the cursor even when reading throws, so callers of queryDeep never hold it open.
     */
    protected List<Video> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Video> queryDeep(String where, String... selectionArg) {
        // The where text is appended verbatim after the joined SELECT, so it must begin with
        // "WHERE" (or another clause) and may refer to columns through the aliases T, T0, T1 and
        // T2.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
