/*
 * Maps FileProperty objects to rows of the FILE_PROPERTY table through greenDAO. createTable
 * builds the table plus an index on MEDIA_FILE_ID, and the bindValues overloads write id, name,
 * value and media file id into a statement by position. The readEntity pair reads them back from a
 * cursor at a given offset. Property ordinal n matches cursor column offset+n and bind index n+1.
 * _queryMediaFile_Properties lists the properties of one media file through a query that is built
 * once under a lock and copied per thread.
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
 * DAO for table "FILE_PROPERTY".
*/
public class FilePropertyDao extends AbstractDao<FileProperty, Long> {

    public static final String TABLENAME = "FILE_PROPERTY";

    /**
     * Properties of entity FileProperty.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals and column names must agree with the CREATE TABLE column order and the bind and
         * cursor positions below; Id is the primary key.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Value = new Property(2, String.class, "value", false, "VALUE");
        public final static Property MediaFileId = new Property(3, Long.class, "mediaFileId", false, "MEDIA_FILE_ID");
    }

    /**
     * Built on the first call to _queryMediaFile_Properties while holding this DAO's lock, then
     * reused.
     */
    private Query<FileProperty> mediaFile_PropertiesQuery;

    public FilePropertyDao(DaoConfig config) {
        super(config);
    }
    
    public FilePropertyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"FILE_PROPERTY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"VALUE\" TEXT," + // 2: value
                "\"MEDIA_FILE_ID\" INTEGER);"); // 3: mediaFileId
        // Indexes the column the relationship query filters on; the shared constraint prefix means
        // IF NOT EXISTS covers both the table and the index.
        db.execSQL("CREATE INDEX " + constraint + "IDX_FILE_PROPERTY_MEDIA_FILE_ID ON \"FILE_PROPERTY\"" +
                " (\"MEDIA_FILE_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FILE_PROPERTY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FileProperty entity) {
        // Clearing first leaves a null field unbound, so it is stored as NULL rather than a value
        // bound for an earlier entity.
        stmt.clearBindings();
        // The primitive id is always bound, so the row takes the entity's own id.
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(3, value);
        }
 
        Long mediaFileId = entity.getMediaFileId();
        if (mediaFileId != null) {
            stmt.bindLong(4, mediaFileId);
        }
    }

    /**
     * Same binding for the SQLiteStatement path; keep both overloads in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, FileProperty entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String value = entity.getValue();
        if (value != null) {
            stmt.bindString(3, value);
        }
 
        Long mediaFileId = entity.getMediaFileId();
        if (mediaFileId != null) {
            stmt.bindLong(4, mediaFileId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    @Override
    public FileProperty readEntity(Cursor cursor, int offset) {
        // offset is this entity's first column in the cursor; with offset 1, value comes from
        // column 3 and mediaFileId from column 4. The isNull check keeps a NULL media file id as
        // null instead of 0.
        FileProperty entity = new FileProperty( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // value
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // mediaFileId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, FileProperty entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setValue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMediaFileId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(FileProperty entity, long rowId) {
        // "_id" is INTEGER PRIMARY KEY and so SQLite's rowid; the insert's rowId is written back
        // as the entity's id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(FileProperty entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(FileProperty entity) {
        // The id is a primitive long and never null; asking whether an entity has a key throws
        // instead of answering.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "properties" to-many relationship of MediaFile. */
    public List<FileProperty> _queryMediaFile_Properties(Long mediaFileId) {
        synchronized (this) {
            if (mediaFile_PropertiesQuery == null) {
                QueryBuilder<FileProperty> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.MediaFileId.eq(null));
                mediaFile_PropertiesQuery = queryBuilder.build();
            }
        }
        // Each thread gets its own copy of the shared query, so setting parameter 0, the
        // placeholder from eq(null), cannot race another thread. For mediaFileId 7 the result
        // holds every property row whose MEDIA_FILE_ID is 7.
        Query<FileProperty> query = mediaFile_PropertiesQuery.forCurrentThread();
        query.setParameter(0, mediaFileId);
        return query.list();
    }

}
