/*
 * Maps VideoFlag objects to and from rows of the SQLite table VIDEO_FLAG through greenDAO's
 * AbstractDao, keyed by "_id". bindValues fills statement slots and readEntity reads cursor
 * columns, both following the column order that createTable sets and the Properties ordinals.
 * After an insert, the row id becomes the entity's id. Each loaded flag receives this DAO's
 * session, which its lazy getLocales and getVideos calls need; without it they throw DaoException.
 * _queryCommon_VideoFlags returns the flags with a given common id, through a query built once and
 * copied per thread.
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
 * DAO for table "VIDEO_FLAG".
 */
public class VideoFlagDao extends AbstractDao<VideoFlag, Long> {

    /**
     * createTable and dropTable spell out this same name in their SQL.
     */
    public static final String TABLENAME = "VIDEO_FLAG";

    /**
     * Properties of entity VideoFlag.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position, equal to the readEntity offset and to the
         * bind slot minus one.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property TranslationKey = new Property(1, String.class, "translationKey", false, "TRANSLATION_KEY");
        public final static Property UsualName = new Property(2, String.class, "usualName", false, "USUAL_NAME");
        /**
         * CommonId is nullable and indexed, and _queryCommon_VideoFlags filters on it.
         */
        public final static Property CommonId = new Property(3, Long.class, "commonId", false, "COMMON_ID");
    }

    /**
     * Null under the one-argument constructor; in that case loaded VideoFlag objects cannot
     * resolve their relations.
     */
    private DaoSession daoSession;

    /**
     * Built on first use inside synchronized (this) and then reused.
     */
    private Query<VideoFlag> common_VideoFlagsQuery;

    public VideoFlagDao(DaoConfig config) {
        super(config);
    }
    
    public VideoFlagDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Shared by the table and the index, so true makes repeated calls succeed.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" is INTEGER PRIMARY KEY, so it aliases the rowid that updateKeyAfterInsert stores.
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_FLAG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"TRANSLATION_KEY\" TEXT," + // 1: translationKey
                "\"USUAL_NAME\" TEXT," + // 2: usualName
                "\"COMMON_ID\" INTEGER);"); // 3: commonId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_VIDEO_FLAG_COMMON_ID ON \"VIDEO_FLAG\"" +
                " (\"COMMON_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table raises an SQL error; the index is dropped
        // together with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO_FLAG\"";
        db.execSQL(sql);
    }

    /**
     * The slot is the ordinal plus one; for example, usualName has ordinal 2 and is bound at slot
     * 3.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, VideoFlag entity) {
        // Null fields are skipped below, so clearing first leaves their slots NULL instead of
        // keeping the previous entity's values.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String translationKey = entity.getTranslationKey();
        if (translationKey != null) {
            stmt.bindString(2, translationKey);
        }
 
        String usualName = entity.getUsualName();
        if (usualName != null) {
            stmt.bindString(3, usualName);
        }
 
        // A null commonId leaves the cleared slot empty, so the column is stored as NULL.
        Long commonId = entity.getCommonId();
        if (commonId != null) {
            stmt.bindLong(4, commonId);
        }
    }

    /**
     * Binds the same slots as the DatabaseStatement overload, so the two must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, VideoFlag entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String translationKey = entity.getTranslationKey();
        if (translationKey != null) {
            stmt.bindString(2, translationKey);
        }
 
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
    protected final void attachEntity(VideoFlag entity) {
        super.attachEntity(entity);
        // Entities read through this DAO get the session their lazy relations load from.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /**
     * Columns are read from offset through offset+3; for example, with offset 2, commonId comes
     * from column 5. Nullable columns are checked with isNull so that NULL becomes null.
     */
    @Override
    public VideoFlag readEntity(Cursor cursor, int offset) {
        VideoFlag entity = new VideoFlag( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // translationKey
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // usualName
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // commonId
        );
        return entity;
    }
     
    /**
     * Overwrites all four fields of the given instance, setting them to null for NULL columns.
     */
    @Override
    public void readEntity(Cursor cursor, VideoFlag entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setTranslationKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUsualName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCommonId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    /**
     * The insert's row id equals the new "_id", and it is stored in the entity and returned.
     */
    @Override
    protected final Long updateKeyAfterInsert(VideoFlag entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null only for a null entity; otherwise the boxed id, where 0 is a valid key.
     */
    @Override
    public Long getKey(VideoFlag entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Throws on every call.
     */
    @Override
    public boolean hasKey(VideoFlag entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /**
     * Returning true lets the base class write the row id back after an insert.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "videoFlags" to-many relationship of Common. */
    public List<VideoFlag> _queryCommon_VideoFlags(Long commonId) {
        // The query is built once. Each call sets parameter 0 on a copy for the current thread.
        synchronized (this) {
            if (common_VideoFlagsQuery == null) {
                QueryBuilder<VideoFlag> queryBuilder = queryBuilder();
                // eq(null) reserves parameter 0, which each call fills in.
                queryBuilder.where(Properties.CommonId.eq(null));
                common_VideoFlagsQuery = queryBuilder.build();
            }
        }
        Query<VideoFlag> query = common_VideoFlagsQuery.forCurrentThread();
        // A null commonId produces COMMON_ID = NULL, which matches no row, so the result is an
        // empty list.
        query.setParameter(0, commonId);
        return query.list();
    }

}
