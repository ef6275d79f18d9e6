/*
 * Maps MediaFile entities to rows of the MEDIA_FILE table through greenDAO, and creates or drops
 * that table along with indexes on its media item and reader columns. Writes go through the
 * bindValues pair, which fill statement slots 1 to 7 in the column order given by Properties.
 * Reads go through readEntity, which takes the same order from a cursor offset. Loaded entities
 * receive the session in attachEntity. The deep methods share one cached SELECT that left-joins
 * MEDIA_READER and read each row's reader columns right after the file columns.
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
 * DAO for table "MEDIA_FILE".
*/
public class MediaFileDao extends AbstractDao<MediaFile, Long> {

    public static final String TABLENAME = "MEDIA_FILE";

    /**
     * Properties of entity MediaFile.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the column's place in the table and its cursor offset in readEntity, and
         * plus one it is its bind slot in bindValues, so changing one means changing all three.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property IsDefault = new Property(1, boolean.class, "isDefault", false, "IS_DEFAULT");
        public final static Property IsOriginalLanguage = new Property(2, boolean.class, "isOriginalLanguage", false, "IS_ORIGINAL_LANGUAGE");
        public final static Property Locale = new Property(3, String.class, "locale", false, "LOCALE");
        public final static Property Src = new Property(4, String.class, "src", false, "SRC");
        public final static Property MediaItemId = new Property(5, Long.class, "mediaItemId", false, "MEDIA_ITEM_ID");
        public final static Property ReaderId = new Property(6, Long.class, "readerId", false, "READER_ID");
    }

    /**
     * Set only by the two-argument constructor; attachEntity and the reader lookups of the deep
     * methods read it.
     */
    private DaoSession daoSession;

    private Query<MediaFile> mediaItem_FilesQuery;

    public MediaFileDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The deep-loading methods reach the reader DAO through daoSession, so they need a DAO built
     * with this constructor.
     */
    public MediaFileDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix guards both index statements, so a repeat call with ifNotExists true
        // leaves the table and both indexes as they are.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MEDIA_FILE\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"IS_DEFAULT\" INTEGER NOT NULL ," + // 1: isDefault
                "\"IS_ORIGINAL_LANGUAGE\" INTEGER NOT NULL ," + // 2: isOriginalLanguage
                "\"LOCALE\" TEXT," + // 3: locale
                "\"SRC\" TEXT," + // 4: src
                "\"MEDIA_ITEM_ID\" INTEGER," + // 5: mediaItemId
                "\"READER_ID\" INTEGER);"); // 6: readerId
        db.execSQL("CREATE INDEX " + constraint + "IDX_MEDIA_FILE_MEDIA_ITEM_ID ON \"MEDIA_FILE\"" +
                " (\"MEDIA_ITEM_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_MEDIA_FILE_READER_ID ON \"MEDIA_FILE\"" +
                " (\"READER_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEDIA_FILE\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MediaFile entity) {
        // The statement is reused across entities, so a slot skipped below for a null field would
        // otherwise keep the previous entity's value; cleared slots bind as SQL NULL.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
        // Booleans are stored as 1 or 0 in the INTEGER column and read back as non-zero in
        // readEntity.
        stmt.bindLong(2, entity.getIsDefault() ? 1L: 0L);
        stmt.bindLong(3, entity.getIsOriginalLanguage() ? 1L: 0L);
 
        String locale = entity.getLocale();
        if (locale != null) {
            stmt.bindString(4, locale);
        }
 
        String src = entity.getSrc();
        if (src != null) {
            stmt.bindString(5, src);
        }
 
        Long mediaItemId = entity.getMediaItemId();
        if (mediaItemId != null) {
            stmt.bindLong(6, mediaItemId);
        }
 
        Long readerId = entity.getReaderId();
        if (readerId != null) {
            stmt.bindLong(7, readerId);
        }
    }

    /**
     * Same binding as the DatabaseStatement variant but for a raw Android statement; the two must
     * keep the same slot order and null handling.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MediaFile entity) {
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getIsDefault() ? 1L: 0L);
        stmt.bindLong(3, entity.getIsOriginalLanguage() ? 1L: 0L);
 
        String locale = entity.getLocale();
        if (locale != null) {
            stmt.bindString(4, locale);
        }
 
        String src = entity.getSrc();
        if (src != null) {
            stmt.bindString(5, src);
        }
 
        Long mediaItemId = entity.getMediaItemId();
        if (mediaItemId != null) {
            stmt.bindLong(6, mediaItemId);
        }
 
        Long readerId = entity.getReaderId();
        if (readerId != null) {
            stmt.bindLong(7, readerId);
        }
    }

    @Override
    protected final void attachEntity(MediaFile entity) {
        super.attachEntity(entity);
        // After the base attach step, hands the entity this DAO's session, which is null when the
        // single-argument constructor built the DAO.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public MediaFile readEntity(Cursor cursor, int offset) {
        // The offset lets the row start mid-cursor, as in the deep join where file columns sit at
        // 0 to 6 and reader columns follow. Nullable columns check isNull first, so a NULL becomes
        // null rather than 0.
        MediaFile entity = new MediaFile(
            cursor.getLong(offset + 0), // id
            cursor.getShort(offset + 1) != 0, // isDefault
            cursor.getShort(offset + 2) != 0, // isOriginalLanguage
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // locale
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // src
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // mediaItemId
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // readerId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, MediaFile entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setIsDefault(cursor.getShort(offset + 1) != 0);
        entity.setIsOriginalLanguage(cursor.getShort(offset + 2) != 0);
        entity.setLocale(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSrc(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMediaItemId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setReaderId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(MediaFile entity, long rowId) {
        // After an insert, the SQLite row id becomes the entity's id and is also returned as the
        // key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(MediaFile entity) {
        // The id is a primitive, so any entity has a non-null key; only a null entity yields null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(MediaFile entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "files" to-many relationship of MediaItem. */
    public List<MediaFile> _queryMediaItem_Files(Long mediaItemId) {
        // The query is built once under the DAO's lock with a placeholder value, and
        // forCurrentThread then gives each thread its own instance, so setParameter here cannot
        // disturb a query running on another thread. Example: a mediaItemId of 42 becomes
        // parameter 0 and the list holds every file whose MEDIA_ITEM_ID is 42.
        synchronized (this) {
            if (mediaItem_FilesQuery == null) {
                QueryBuilder<MediaFile> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.MediaItemId.eq(null));
                mediaItem_FilesQuery = queryBuilder.build();
            }
        }
        Query<MediaFile> query = mediaItem_FilesQuery.forCurrentThread();
        query.setParameter(0, mediaItemId);
        return query.list();
    }

    private String selectDeep;

    protected String getSelectDeep() {
        // Built once and cached: the file columns come first under alias T, then all reader
        // columns under T0. The LEFT JOIN keeps files whose READER_ID is null or matches no
        // reader, with their reader columns null. The trailing space lets callers append a WHERE
        // clause directly.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getMediaReaderDao().getAllColumns());
            builder.append(" FROM MEDIA_FILE T");
            builder.append(" LEFT JOIN MEDIA_READER T0 ON T.\"READER_ID\"=T0.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected MediaFile loadCurrentDeep(Cursor cursor, boolean lock) {
        MediaFile entity = loadCurrent(cursor, 0, lock);
        // The reader columns begin right after this DAO's own columns, so with seven file columns
        // the reader is read from offset 7.
        int offset = getAllColumns().length;

        MediaReader reader = loadCurrentOther(daoSession.getMediaReaderDao(), cursor, offset);
        entity.setReader(reader);

        return entity;    
    }

    public MediaFile loadDeep(Long key) {
        // The key must map to a single primary-key column; a null key returns null without
        // touching the database.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as a bound string argument for the primary-key equality built above.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row yields null, and more than one row throws because a primary-key lookup may
            // match at most one; the cursor is closed on every path.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new MediaFile objects. */
    public List<MediaFile> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<MediaFile> list = new ArrayList<MediaFile>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch and sized for count entries,
            // which is why loadCurrentDeep gets lock false; the finally releases it even if a row
            // fails. An empty cursor returns an empty list without locking.
            if (identityScope != null) {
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
    
    protected List<MediaFile> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<MediaFile> queryDeep(String where, String... selectionArg) {
        // where is appended straight after the cached SELECT and its trailing space, so it must
        // carry its own keyword, for example WHERE T."MEDIA_ITEM_ID"=?, with selectionArg filling
        // the placeholders; the cursor is closed after reading.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
