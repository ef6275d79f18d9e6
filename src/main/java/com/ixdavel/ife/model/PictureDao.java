/*
 * Maps rows of the PICTURE table to Picture entities through greenDAO, and adds a deep load that
 * fetches each picture together with its Metadata and Gallery rows in one joined query. Plain
 * loads use the inherited AbstractDao paths with readEntity and bindValues. Deep loads build a
 * cached SELECT with two LEFT JOINs. loadCurrentDeep then splits each cursor row by column counts
 * into the three entities and links them with setMetadata and setGallery. attachEntity hands each
 * loaded Picture the session, so its lazy relation getters can run further queries.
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

/**
 * DAO for table "PICTURE".
*/
public class PictureDao extends AbstractDao<Picture, Long> {

    public static final String TABLENAME = "PICTURE";

    /**
     * Properties of entity Picture.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Uuid = new Property(1, String.class, "uuid", false, "UUID");
        public final static Property MetadataId = new Property(2, Long.class, "metadataId", false, "METADATA_ID");
        public final static Property GalleryId = new Property(3, Long.class, "galleryId", false, "GALLERY_ID");
    }

    /**
     * This field is set only by the two-argument constructor. attachEntity and every deep-load
     * method read it, so they need a DAO built with a session.
     */
    private DaoSession daoSession;

    public PictureDao(DaoConfig config) {
        super(config);
    }

    public PictureDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals, the bind parameter numbers
        // (ordinal plus one) and the cursor offsets in readEntity.
        db.execSQL("CREATE TABLE " + constraint + "\"PICTURE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"UUID\" TEXT," + // 1: uuid
                "\"METADATA_ID\" INTEGER," + // 2: metadataId
                "\"GALLERY_ID\" INTEGER);"); // 3: galleryId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_PICTURE_METADATA_ID ON \"PICTURE\"" +
                " (\"METADATA_ID\" ASC);");
        // Both indexes reuse the table's IF NOT EXISTS prefix, so a repeated call with ifNotExists
        // true leaves all three objects in place without error.
        db.execSQL("CREATE INDEX " + constraint + "IDX_PICTURE_GALLERY_ID ON \"PICTURE\"" +
                " (\"GALLERY_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PICTURE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Picture entity) {
        // Clearing first makes every skipped null field bind as NULL rather than keep a value from
        // a previous entity.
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
    protected final void bindValues(SQLiteStatement stmt, Picture entity) {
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
    protected final void attachEntity(Picture entity) {
        super.attachEntity(entity);
        // Gives the Picture its session, so getMetadata, getGallery, getNodes and
        // getRetailProducts can load relations instead of throwing DaoException.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    @Override
    public Picture readEntity(Cursor cursor, int offset) {
        Picture entity = new Picture( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uuid
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // metadataId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // galleryId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Picture entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setUuid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMetadataId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setGalleryId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }

    @Override
    protected final Long updateKeyAfterInsert(Picture entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Picture entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Picture entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Built on first use by getSelectDeep, then reused by loadDeep and queryDeep.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            // Columns are selected in the order Picture, Metadata, Gallery, and loadCurrentDeep
            // depends on this order to compute its offsets.
            SqlUtils.appendColumns(builder, "T0", daoSession.getMetadataDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getGalleryDao().getAllColumns());
            builder.append(" FROM PICTURE T");
            // A LEFT JOIN keeps pictures whose METADATA_ID or GALLERY_ID matches no row; those
            // rows carry NULL in the joined columns.
            builder.append(" LEFT JOIN METADATA T0 ON T.\"METADATA_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN GALLERY T1 ON T.\"GALLERY_ID\"=T1.\"_id\"");
            // The trailing space lets loadDeep and queryDeep append WHERE or another clause
            // directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }

    protected Picture loadCurrentDeep(Cursor cursor, boolean lock) {
        Picture entity = loadCurrent(cursor, 0, lock);
        // Picture has four columns, so Metadata's columns start at offset 4, and Gallery's start
        // at 4 plus the Metadata column count.
        int offset = getAllColumns().length;

        Metadata metadata = loadCurrentOther(daoSession.getMetadataDao(), cursor, offset);
        // Besides storing the object, setMetadata updates metadataId and the resolved key, so a
        // later getMetadata returns it without another query.
        entity.setMetadata(metadata);
        offset += daoSession.getMetadataDao().getAllColumns().length;

        Gallery gallery = loadCurrentOther(daoSession.getGalleryDao(), cursor, offset);
        entity.setGallery(gallery);

        return entity;
    }

    public Picture loadDeep(Long key) {
        // Deep loading by key works only with a single primary key column, here _id.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Adds an equality test on the primary key column of alias T with a placeholder, which the
        // key fills as a string.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();

        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);

        try {
            // No row yields null. More than one row throws, with the row count in the message,
            // since one key must match exactly one picture.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true here because this single load has not locked the identity scope itself,
            // unlike loadAllDeepFromCursor.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }

    /** Reads all available rows from the given cursor and returns a list of new Picture objects. */
    public List<Picture> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<Picture> list = new ArrayList<Picture>(count);

        if (cursor.moveToFirst()) {
            // The scope is locked once for the whole loop and sized for count rows, so each row
            // passes lock false. An empty cursor skips locking and returns an empty list.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking in finally releases the scope even when reading a row throws.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }

    protected List<Picture> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }


    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Picture> queryDeep(String where, String... selectionArg) {
        // where is appended as given after the joined SELECT, so it must refer to the aliases T,
        // T0 and T1. selectionArg fills its placeholders, and the cursor is closed after reading.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
