/*
 * Maps Html content objects to the HTML table, which stores a text UUID and two nullable keys
 * pointing at a Metadata row and a Gallery row. bindValues writes the four columns in Properties
 * order, and readEntity reads them back. attachEntity gives each loaded Html the DaoSession it
 * uses to load its metadata and gallery and to query its locales, nodes and retail products.
 */
package com.ixdavel.ife.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "HTML".
*/
public class HtmlDao extends AbstractDao<Html, Long> {

    public static final String TABLENAME = "HTML";

    /**
     * Properties of entity Html.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Uuid = new Property(1, String.class, "uuid", false, "UUID");
        public final static Property MetadataId = new Property(2, Long.class, "metadataId", false, "METADATA_ID");
        public final static Property GalleryId = new Property(3, Long.class, "galleryId", false, "GALLERY_ID");
    }

    /**
     * Null when the one-argument constructor is used; attached Html objects then throw
     * DaoException from every relation getter.
     */
    private DaoSession daoSession;

    public HtmlDao(DaoConfig config) {
        super(config);
    }
    
    public HtmlDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"HTML\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"UUID\" TEXT," + // 1: uuid
                "\"METADATA_ID\" INTEGER," + // 2: metadataId
                "\"GALLERY_ID\" INTEGER);"); // 3: galleryId
        // Only the two key columns are indexed; UUID has no index.
        db.execSQL("CREATE INDEX " + constraint + "IDX_HTML_METADATA_ID ON \"HTML\"" +
                " (\"METADATA_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_HTML_GALLERY_ID ON \"HTML\"" +
                " (\"GALLERY_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HTML\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Html entity) {
        // A null uuid leaves position 2 unbound after clearBindings, which stores NULL. uuid is
        // the only column bound as a string.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(2, uuid);
        }
 
        Long metadataId = entity.getMetadataId();
        if (metadataId != null) {
            stmt.bindLong(3, metadataId);
        }
 
        Long galleryId = entity.getGalleryId();
        if (galleryId != null) {
            stmt.bindLong(4, galleryId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Html entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(2, uuid);
        }
 
        Long metadataId = entity.getMetadataId();
        if (metadataId != null) {
            stmt.bindLong(3, metadataId);
        }
 
        Long galleryId = entity.getGalleryId();
        if (galleryId != null) {
            stmt.bindLong(4, galleryId);
        }
    }

    @Override
    protected final void attachEntity(Html entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Html readEntity(Cursor cursor, int offset) {
        // offset lets the columns start anywhere in the cursor; with offset 4, id is column 4,
        // uuid 5, metadataId 6 and galleryId 7.
        Html entity = new Html( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uuid
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // metadataId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // galleryId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Html entity, int offset) {
        // Updates an existing Html in place but sets only the four column fields. Lists already
        // loaded for locales, nodes and retail products stay until their reset methods are called.
        // A changed key makes the matching getter load again: if metadataId goes from 5 to 7, it
        // no longer matches the resolved key 5.
        entity.setId(cursor.getLong(offset + 0));
        entity.setUuid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMetadataId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setGalleryId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Html entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY, so SQLite's rowid for the insert is the Html's id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Html entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Html entity) {
        // Every call throws, so callers cannot use this to tell whether an Html has been saved.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
