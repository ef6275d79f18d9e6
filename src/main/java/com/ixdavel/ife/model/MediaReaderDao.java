/*
 * Maps MediaReader objects to the MEDIA_READER table for greenDAO's AbstractDao. There are four
 * columns, and their order is set by the Properties ordinals and shared by CREATE TABLE, the bind
 * methods and the cursor reads. The nullable COMMON_ID column is indexed, and
 * _queryCommon_MediaReaders uses a lazily built, per-thread query to list the rows holding a given
 * value.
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
 * DAO for table "MEDIA_READER".
*/
public class MediaReaderDao extends AbstractDao<MediaReader, Long> {

    public static final String TABLENAME = "MEDIA_READER";

    /**
     * Properties of entity MediaReader.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal n is read at offset plus n and bound at position n plus one.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property TranslationKey = new Property(1, String.class, "translationKey", false, "TRANSLATION_KEY");
        public final static Property Uuid = new Property(2, String.class, "uuid", false, "UUID");
        /**
         * Nullable Long; NULL is stored when no common id is set.
         */
        public final static Property CommonId = new Property(3, Long.class, "commonId", false, "COMMON_ID");
    }


    public MediaReaderDao(DaoConfig config) {
        super(config);
    }
    
    public MediaReaderDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Applied to the table and its index alike, so a second call with ifNotExists true passes
        // over both.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MEDIA_READER\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"TRANSLATION_KEY\" TEXT," + // 1: translationKey
                "\"UUID\" TEXT," + // 2: uuid
                "\"COMMON_ID\" INTEGER);"); // 3: commonId
        db.execSQL("CREATE INDEX " + constraint + "IDX_MEDIA_READER_COMMON_ID ON \"MEDIA_READER\"" +
                " (\"COMMON_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEDIA_READER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MediaReader entity) {
        // Resets every parameter to NULL first, so a skipped null field is written as NULL and not
        // as a stale value.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String translationKey = entity.getTranslationKey();
        if (translationKey != null) {
            stmt.bindString(2, translationKey);
        }
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(3, uuid);
        }
 
        Long commonId = entity.getCommonId();
        if (commonId != null) {
            stmt.bindLong(4, commonId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MediaReader entity) {
        // Same bindings as the DatabaseStatement variant.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String translationKey = entity.getTranslationKey();
        if (translationKey != null) {
            stmt.bindString(2, translationKey);
        }
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(3, uuid);
        }
 
        Long commonId = entity.getCommonId();
        if (commonId != null) {
            stmt.bindLong(4, commonId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /**
     * offset is the index of the id column, so with offset 0 the uuid is column 2. isNull keeps a
     * NULL COMMON_ID as null rather than 0.
     */
    @Override
    public MediaReader readEntity(Cursor cursor, int offset) {
        MediaReader entity = new MediaReader(
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // translationKey
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // uuid
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // commonId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, MediaReader entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setTranslationKey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUuid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCommonId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    /**
     * Stores the row id SQLite assigned on insert as the entity's id.
     */
    @Override
    protected final Long updateKeyAfterInsert(MediaReader entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(MediaReader entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    public boolean hasKey(MediaReader entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query for the media readers linked to a common entry. */
    public List<MediaReader> _queryCommon_MediaReaders(Long commonId) {
        // The query is built once under the DAO's lock. eq(null) only declares parameter 0, which
        // each call sets from commonId.
        synchronized (this) {
            if (common_MediaReadersQuery == null) {
                QueryBuilder<MediaReader> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.CommonId.eq(null));
                common_MediaReadersQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own copy, so parameters set here do not clash
        // across threads; the results have no defined order.
        Query<MediaReader> query = common_MediaReadersQuery.forCurrentThread();
        query.setParameter(0, commonId);
        return query.list();
    }
    /**
     * Null until the first call to _queryCommon_MediaReaders.
     */
    private Query<MediaReader> common_MediaReadersQuery;

}
