/*
 * Maps VideoGenreI18n objects to rows of one SQLite table through greenDAO's AbstractDao. The two
 * bindValues methods write an entity's fields into statement slots 1 to 6, and readKey and the
 * readEntity methods read them back from cursor columns offset to offset + 5. Slot and column
 * order both follow the Property ordinals, so Properties, createTable and these methods must
 * change together. _queryVideoGenre_Locales builds one query on first use and reuses it for the
 * rows of a given genre id.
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
 * DAO for table "VIDEO_GENRE_I18N".
 */
public class VideoGenreI18nDao extends AbstractDao<VideoGenreI18n, Long> {

    public static final String TABLENAME = "VIDEO_GENRE_I18N";

    /**
     * Properties of entity VideoGenreI18n.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property DynamicField = new Property(1, String.class, "dynamicField", false, "DYNAMIC_FIELD");
        /**
         * Declared boolean but stored as INTEGER, written as 1 or 0 and read back as nonzero.
         */
        public final static Property IsDefault = new Property(2, boolean.class, "isDefault", false, "IS_DEFAULT");
        public final static Property Locale = new Property(3, String.class, "locale", false, "LOCALE");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property VideoGenreId = new Property(5, Long.class, "videoGenreId", false, "VIDEO_GENRE_ID");
    }

    /**
     * Built on first use by _queryVideoGenre_Locales and kept for the life of this DAO; guarded by
     * this.
     */
    private Query<VideoGenreI18n> videoGenre_LocalesQuery;

    public VideoGenreI18nDao(DaoConfig config) {
        super(config);
    }
    
    public VideoGenreI18nDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, both the table and the index statements get IF NOT EXISTS, so
        // running this on an existing schema does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_GENRE_I18N\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"DYNAMIC_FIELD\" TEXT," + // 1: dynamicField
                "\"IS_DEFAULT\" INTEGER NOT NULL ," + // 2: isDefault
                "\"LOCALE\" TEXT," + // 3: locale
                "\"NAME\" TEXT," + // 4: name
                "\"VIDEO_GENRE_ID\" INTEGER);"); // 5: videoGenreId
        // Backs the VIDEO_GENRE_ID lookup in _queryVideoGenre_Locales.
        db.execSQL("CREATE INDEX " + constraint + "IDX_VIDEO_GENRE_I18N_VIDEO_GENRE_ID ON \"VIDEO_GENRE_I18N\"" +
                " (\"VIDEO_GENRE_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO_GENRE_I18N\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VideoGenreI18n entity) {
        // Null fields are skipped below, so clearing first leaves their slots NULL instead of
        // keeping the previous entity's values.
        stmt.clearBindings();
        // Slots are 1-based, one above each Property ordinal: id goes to slot 1, videoGenreId to
        // slot 6.
        stmt.bindLong(1, entity.getId());
 
        String dynamicField = entity.getDynamicField();
        if (dynamicField != null) {
            stmt.bindString(2, dynamicField);
        }
        // isDefault is always bound, as 1 for true and 0 for false, which matches the NOT NULL
        // column.
        stmt.bindLong(3, entity.getIsDefault() ? 1L: 0L);
 
        String locale = entity.getLocale();
        if (locale != null) {
            stmt.bindString(4, locale);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        Long videoGenreId = entity.getVideoGenreId();
        if (videoGenreId != null) {
            stmt.bindLong(6, videoGenreId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VideoGenreI18n entity) {
        // Same bindings as the DatabaseStatement overload, for Android's statement type; the two
        // must stay identical.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String dynamicField = entity.getDynamicField();
        if (dynamicField != null) {
            stmt.bindString(2, dynamicField);
        }
        stmt.bindLong(3, entity.getIsDefault() ? 1L: 0L);
 
        String locale = entity.getLocale();
        if (locale != null) {
            stmt.bindString(4, locale);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        Long videoGenreId = entity.getVideoGenreId();
        if (videoGenreId != null) {
            stmt.bindLong(6, videoGenreId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this table's columns begin in the cursor row, so the key is the first
        // column after it.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public VideoGenreI18n readEntity(Cursor cursor, int offset) {
        // Nullable columns are tested with isNull first because Android's Cursor leaves getString
        // and getLong on NULL implementation-defined; a NULL VIDEO_GENRE_ID thus gives
        // videoGenreId null.
        VideoGenreI18n entity = new VideoGenreI18n( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // dynamicField
            cursor.getShort(offset + 2) != 0, // isDefault
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // locale
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // videoGenreId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, VideoGenreI18n entity, int offset) {
        // Overwrites every field of an existing instance in place, in the same column order as the
        // constructor call above.
        entity.setId(cursor.getLong(offset + 0));
        entity.setDynamicField(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIsDefault(cursor.getShort(offset + 2) != 0);
        entity.setLocale(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setVideoGenreId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(VideoGenreI18n entity, long rowId) {
        // Copies the row id SQLite assigned into the entity; since _id is the INTEGER PRIMARY KEY,
        // the row id and _id are the same value.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(VideoGenreI18n entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VideoGenreI18n entity) {
        // The primitive id always holds some value, and this method throws for every entity
        // instead of testing it.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True fits an entity whose setters let readEntity and updateKeyAfterInsert change an
        // existing instance.
        return true;
    }
    
    /** Internal query to resolve the "locales" to-many relationship of VideoGenre. */
    public List<VideoGenreI18n> _queryVideoGenre_Locales(Long videoGenreId) {
        // The query is built once. Each call sets parameter 0 on a copy for the current thread.
        synchronized (this) {
            // The null check and build run under the DAO's lock, so concurrent first calls build
            // and store only one query.
            if (videoGenre_LocalesQuery == null) {
                QueryBuilder<VideoGenreI18n> queryBuilder = queryBuilder();
                // Null is only a placeholder for parameter 0, replaced on each call before the
                // query runs.
                queryBuilder.where(Properties.VideoGenreId.eq(null));
                videoGenre_LocalesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives the calling thread its own query instance, so setting the
        // parameter does not change what another thread is running.
        Query<VideoGenreI18n> query = videoGenre_LocalesQuery.forCurrentThread();
        query.setParameter(0, videoGenreId);
        // A genre id with no rows yields an empty list.
        return query.list();
    }

}
