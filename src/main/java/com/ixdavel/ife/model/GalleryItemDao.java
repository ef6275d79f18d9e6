/*
 * Maps GalleryItem objects to the GALLERY_ITEM table, where each row ties one gallery to one media
 * item and an optional content link through three nullable key columns. The bindValues pair writes
 * rows, and readKey and the two readEntity forms read them back, all in the column order fixed in
 * Properties. _queryGallery_Items backs Gallery.getItems by returning the rows whose GALLERY_ID
 * matches a gallery's id. attachEntity gives each loaded item the DaoSession that its getMedia and
 * getLink need.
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
 * DAO for table "GALLERY_ITEM".
*/
public class GalleryItemDao extends AbstractDao<GalleryItem, Long> {

    public static final String TABLENAME = "GALLERY_ITEM";

    /**
     * Properties of entity GalleryItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column ordinal, which readEntity reads as offset +
         * ordinal and bindValues binds at ordinal + 1; for example, GalleryId is read at offset +
         * 1 and bound at position 2.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property GalleryId = new Property(1, Long.class, "galleryId", false, "GALLERY_ID");
        public final static Property MediaId = new Property(2, Long.class, "mediaId", false, "MEDIA_ID");
        public final static Property LinkId = new Property(3, Long.class, "linkId", false, "LINK_ID");
    }

    private DaoSession daoSession;

    /**
     * Built once, on the first call to _queryGallery_Items, and then shared; each call works on a
     * per-thread copy of it.
     */
    private Query<GalleryItem> gallery_ItemsQuery;

    public GalleryItemDao(DaoConfig config) {
        super(config);
    }
    
    public GalleryItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"GALLERY_ITEM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"GALLERY_ID\" INTEGER," + // 1: galleryId
                "\"MEDIA_ID\" INTEGER," + // 2: mediaId
                "\"LINK_ID\" INTEGER);"); // 3: linkId
        // The GALLERY_ID index serves the lookup in _queryGallery_Items. constraint applies here
        // too, so ifNotExists true also skips indexes that already exist.
        db.execSQL("CREATE INDEX " + constraint + "IDX_GALLERY_ITEM_GALLERY_ID ON \"GALLERY_ITEM\"" +
                " (\"GALLERY_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_GALLERY_ITEM_MEDIA_ID ON \"GALLERY_ITEM\"" +
                " (\"MEDIA_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_GALLERY_ITEM_LINK_ID ON \"GALLERY_ITEM\"" +
                " (\"LINK_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GALLERY_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GalleryItem entity) {
        // Unbound positions are stored as NULL, so clearing first makes a null galleryId, mediaId
        // or linkId store NULL instead of a value from an earlier bind.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        Long galleryId = entity.getGalleryId();
        if (galleryId != null) {
            stmt.bindLong(2, galleryId);
        }
 
        Long mediaId = entity.getMediaId();
        if (mediaId != null) {
            stmt.bindLong(3, mediaId);
        }
 
        Long linkId = entity.getLinkId();
        if (linkId != null) {
            stmt.bindLong(4, linkId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GalleryItem entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        Long galleryId = entity.getGalleryId();
        if (galleryId != null) {
            stmt.bindLong(2, galleryId);
        }
 
        Long mediaId = entity.getMediaId();
        if (mediaId != null) {
            stmt.bindLong(3, mediaId);
        }
 
        Long linkId = entity.getLinkId();
        if (linkId != null) {
            stmt.bindLong(4, linkId);
        }
    }

    @Override
    protected final void attachEntity(GalleryItem entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    @Override
    public GalleryItem readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked with isNull first, so a NULL key becomes a null Long and
        // never goes through getLong.
        GalleryItem entity = new GalleryItem( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // galleryId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // mediaId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // linkId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, GalleryItem entity, int offset) {
        // Overwrites all four column fields in place. The cached media and link are loaded again
        // only if mediaId or linkId changed, because their getters compare the id with the key
        // they last resolved.
        entity.setId(cursor.getLong(offset + 0));
        entity.setGalleryId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setMediaId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setLinkId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(GalleryItem entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY, which makes it SQLite's rowid, so the new rowid is the
        // item's id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(GalleryItem entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(GalleryItem entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "items" to-many relationship of Gallery. */
    public List<GalleryItem> _queryGallery_Items(Long galleryId) {
        // The lock only guards building the shared query, so two threads making the first call at
        // the same time still build it once.
        synchronized (this) {
            if (gallery_ItemsQuery == null) {
                QueryBuilder<GalleryItem> queryBuilder = queryBuilder();
                // eq(null) leaves parameter 0 as a placeholder that setParameter fills on each
                // call; for example, getItems on gallery 7 passes 7 and gets the rows with
                // GALLERY_ID 7.
                queryBuilder.where(Properties.GalleryId.eq(null));
                gallery_ItemsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting the parameter
        // cannot change another thread's call in progress.
        Query<GalleryItem> query = gallery_ItemsQuery.forCurrentThread();
        query.setParameter(0, galleryId);
        return query.list();
    }

}
