/*
 * Maps Simple objects to the SIMPLE table for greenDAO's AbstractDao, binding fields into
 * statements and reading them back from cursors. Each row may point at one METADATA row and one
 * GALLERY row through nullable id columns. The deep loaders run one query that left-joins both
 * tables and split each result row into a Simple plus its metadata and gallery, attaching both.
 * The session from the two-argument constructor is needed to reach the two related DAOs and is
 * handed to each attached entity.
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

public class SimpleDao extends AbstractDao<Simple, Long> {

    public static final String TABLENAME = "SIMPLE";

    /**
     * Properties of entity Simple.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n is read at cursor offset + n and bound at statement index n + 1; Id is the
         * single primary key on "_id".
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Uuid = new Property(1, String.class, "uuid", false, "UUID");
        public final static Property MetadataId = new Property(2, Long.class, "metadataId", false, "METADATA_ID");
        public final static Property GalleryId = new Property(3, Long.class, "galleryId", false, "GALLERY_ID");
    }

    /**
     * Null under the one-argument constructor; attachEntity and the deep loaders read it.
     */
    private DaoSession daoSession;


    public SimpleDao(DaoConfig config) {
        super(config);
    }

    public SimpleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix covers the table and both indexes, so repeated creation with true does
        // not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SIMPLE\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"UUID\" TEXT," + // 1: uuid
                "\"METADATA_ID\" INTEGER," + // 2: metadataId
                "\"GALLERY_ID\" INTEGER);"); // 3: galleryId
        // One index per link column, so lookups by METADATA_ID or GALLERY_ID need not scan the
        // whole table.
        db.execSQL("CREATE INDEX " + constraint + "IDX_SIMPLE_METADATA_ID ON \"SIMPLE\" (\"METADATA_ID\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_SIMPLE_GALLERY_ID ON \"SIMPLE\" (\"GALLERY_ID\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SIMPLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Simple entity) {
        // After clearing, every parameter is NULL until bound, so a null uuid or link id is stored
        // as NULL by leaving it unbound.
        stmt.clearBindings();
 
        // id is a primitive and is always bound; indexes 1 to 4 follow createTable's column order.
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
    protected final void bindValues(SQLiteStatement stmt, Simple entity) {
        // Same binding as above, for the plain Android statement type.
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
    protected final void attachEntity(Simple entity) {
        super.attachEntity(entity);
        // After the base class registers the entity, the entity receives this DAO's session.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Simple readEntity(Cursor cursor, int offset) {
        // Only the id is read without an isNull check, since it is the NOT NULL key; getLong on a
        // NULL link column would give 0, not null.
        Simple entity = new Simple(
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uuid
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // metadataId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // galleryId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Simple entity, int offset) {
        // Refreshes an existing object field by field, in the same column order.
        entity.setId(cursor.getLong(offset + 0));
        entity.setUuid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMetadataId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setGalleryId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Simple entity, long rowId) {
        // "_id" is an INTEGER PRIMARY KEY and so is the rowid; the id returned by the insert is
        // written back to the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Simple entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }        
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Simple entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // Allows update and refresh calls on these entities.
        return true;
    }
    
    /**
     * Joined SELECT text, built once and reused by loadDeep and queryDeep.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Column order is SIMPLE under T, then METADATA under T0, then GALLERY under T1;
            // loadCurrentDeep reads the blocks in this same order.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getMetadataDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getGalleryDao().getAllColumns());
            builder.append(" FROM SIMPLE T");
            // LEFT JOINs keep a Simple when either link is null or matches no row; that table's
            // columns are then NULL.
            builder.append(" LEFT JOIN METADATA T0 ON T.\"METADATA_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN GALLERY T1 ON T.\"GALLERY_ID\"=T1.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Simple loadCurrentDeep(Cursor cursor, boolean lock) {
        Simple entity = loadCurrent(cursor, 0, lock);
        // Offsets advance by each table's column count: SIMPLE has four columns, so metadata is
        // read from offset 4 and the gallery from 4 plus METADATA's column count.
        int offset = getAllColumns().length;

        Metadata metadata = loadCurrentOther(daoSession.getMetadataDao(), cursor, offset);
        entity.setMetadata(metadata);
        offset += daoSession.getMetadataDao().getAllColumns().length;

        Gallery gallery = loadCurrentOther(daoSession.getGalleryDao(), cursor, offset);
        entity.setGallery(gallery);

        return entity;    
    }

    public Simple loadDeep(Long key) {
        // Requires exactly one primary key column, because only one value is bound; a null key
        // returns null without querying.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is bound as text to the placeholder for the T primary key column.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // An empty result gives null and more than one row throws IllegalStateException; the
            // finally block closes the cursor either way.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Locks the identity scope itself, since no caller holds that lock for this single
            // row.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Simple objects. */
    public List<Simple> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<Simple> list = new ArrayList<Simple>(count);
        
        // An empty cursor returns an empty list with nothing locked; otherwise the scope is locked
        // once, room is reserved for count rows, and rows are loaded with lock false, with the
        // unlock in finally.
        if (cursor.moveToFirst()) {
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
    
    /**
     * Closes the cursor even when loading throws; loadAllDeepFromCursor leaves it open.
     */
    protected List<Simple> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Simple> queryDeep(String where, String... selectionArg) {
        // where is appended right after the SELECT's trailing space, so it must start with a
        // clause keyword such as WHERE and use alias T for SIMPLE's columns.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
