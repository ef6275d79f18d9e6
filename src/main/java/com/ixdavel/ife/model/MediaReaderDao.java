package com.ixdavel.ife.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.a.a.a_2;
import org.a.a.b.c_2;
import org.a.a.e.e_2;
import org.a.a.e.f_2;

/**
 * DAO for table "MEDIA_READER".
*/
public class MediaReaderDao extends a_2<MediaReader, Long> {

    public static final String TABLENAME = "MEDIA_READER";

    /**
     * Properties of entity MediaReader.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 3 must match the column order in createTable and the offsets in both
         * readEntity methods.
         */
        public final static org.a.a.f_2 Id = new org.a.a.f_2(0, long.class, "id", true, "_id");
        public final static org.a.a.f_2 TranslationKey = new org.a.a.f_2(1, String.class, "translationKey", false, "TRANSLATION_KEY");
        public final static org.a.a.f_2 Uuid = new org.a.a.f_2(2, String.class, "uuid", false, "UUID");
        public final static org.a.a.f_2 CommonId = new org.a.a.f_2(3, Long.class, "commonId", false, "COMMON_ID");
    }


    public MediaReaderDao(org.a.a.d.a_2 config) {
        super(config);
    }
    
    public MediaReaderDao(org.a.a.d.a_2 config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.a.a.b.a_2 db, boolean ifNotExists) {
        // One prefix serves both the table and the index, so ifNotExists applies to both
        // statements.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.a("CREATE TABLE " + constraint + "\"MEDIA_READER\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"TRANSLATION_KEY\" TEXT," + // 1: translationKey
                "\"UUID\" TEXT," + // 2: uuid
                "\"COMMON_ID\" INTEGER);"); // 3: commonId
        // The COMMON_ID index backs the lookup in _queryCommon_MediaReaders.
        db.a("CREATE INDEX " + constraint + "IDX_MEDIA_READER_COMMON_ID ON \"MEDIA_READER\"" +
                " (\"COMMON_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.a.a.b.a_2 db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEDIA_READER\"";
        db.a(sql);
    }

    @Override
    protected final void bindValues(c_2 stmt, MediaReader entity) {
        // Binds the same positions and skips the same null fields as the SQLiteStatement overload
        // below.
        stmt.d();
 
        // Positions are 1-based. For example, translationKey (ordinal 1) binds at 2 and commonId
        // (ordinal 3) binds at 4.
        stmt.a(1, entity.getId());
 
        String translationKey = entity.getTranslationKey();
        if (translationKey != null) {
            stmt.a(2, translationKey);
        }
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.a(3, uuid);
        }
 
        Long commonId = entity.getCommonId();
        if (commonId != null) {
            stmt.a(4, commonId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MediaReader entity) {
        // Clearing first means a null field leaves its parameter NULL instead of a value from an
        // earlier entity.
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

    @Override
    public MediaReader readEntity(Cursor cursor, int offset) {
        // Offsets are relative so the entity can be read from inside a joined row. The isNull
        // checks keep nullable columns null.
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
    
    @Override
    protected final Long updateKeyAfterInsert(MediaReader entity, long rowId) {
        // _id is INTEGER PRIMARY KEY, so the inserted row id is the primary key.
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
        // id is a primitive long, so this method always throws.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query for the media readers linked to a common entry. */
    public List<MediaReader> _queryCommon_MediaReaders(Long commonId) {
        // The query is built once under the DAO's lock, and commonId is supplied at index 0 on
        // each call. No ordering is added, so row order is not defined by SQL.
        synchronized (this) {
            if (common_MediaReadersQuery == null) {
                f_2<MediaReader> queryBuilder = queryBuilder();
                queryBuilder.a(Properties.CommonId.a(null));
                common_MediaReadersQuery = queryBuilder.b();
            }
        }
        e_2<MediaReader> query = common_MediaReadersQuery.b();
        query.c(0, commonId);
        return query.c();
    }
    private e_2<MediaReader> common_MediaReadersQuery;

}
