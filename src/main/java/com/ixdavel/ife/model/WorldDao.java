/*
 * Maps World objects to rows of the WORLD table for greenDAO. It creates and drops the table,
 * binds an entity's four fields to statement slots 1 to 4 for writes, and reads cursor rows back
 * into new or existing entities. Column order is shared by the Properties ordinals, the CREATE
 * TABLE columns, the bind slots and the cursor offsets, so all four must change together. The id
 * column is the primary key and is read without a null check. The other three columns turn SQL
 * NULL into Java null in both directions.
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
 * DAO for table "WORLD".
 */
public class WorldDao extends AbstractDao<World, Long> {

    public static final String TABLENAME = "WORLD";

    /**
     * Properties of entity World.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The id is a primitive long mapped to the "_id" column; ordinal 0 matches cursor offset
         * +0 and bind slot 1.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Uuid = new Property(1, String.class, "uuid", false, "UUID");
        public final static Property MetadataId = new Property(2, Long.class, "metadataId", false, "METADATA_ID");
        public final static Property GalleryId = new Property(3, Long.class, "galleryId", false, "GALLERY_ID");
    }

    /**
     * This is null when the one-argument constructor is used, and attachEntity then hands null to
     * each entity.
     */
    private DaoSession daoSession;

    public WorldDao(DaoConfig config) {
        super(config);
    }
    
    public WorldDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing on an existing table instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"WORLD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"UUID\" TEXT," + // 1: uuid
                "\"METADATA_ID\" INTEGER," + // 2: metadataId
                "\"GALLERY_ID\" INTEGER);"); // 3: galleryId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WORLD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, World entity) {
        // Null fields are skipped below, so clearing first leaves their slots NULL instead of
        // keeping the previous entity's values.
        stmt.clearBindings();
        // Slots are 1-based, one more than each Properties ordinal, so uuid (ordinal 1) goes to
        // slot 2.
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

    /**
     * This does the same binding for the platform SQLiteStatement, so a change to the slot order
     * must be made in both methods.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, World entity) {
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
    protected final void attachEntity(World entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the row's first column, so this reads only offset + 0.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public World readEntity(Cursor cursor, int offset) {
        // The offset lets the row start partway through the cursor; with offset 4, for example,
        // uuid is read from column 5.
        World entity = new World( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uuid
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // metadataId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // galleryId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, World entity, int offset) {
        // This refills an existing entity in place, reading the same columns in the same order as
        // the constructor path above.
        entity.setId(cursor.getLong(offset + 0));
        entity.setUuid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMetadataId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setGalleryId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(World entity, long rowId) {
        // SQLite's row id becomes the entity's id, because an INTEGER PRIMARY KEY column is that
        // table's rowid.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(World entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(World entity) {
        // Every call throws, so code using this DAO cannot call hasKey.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
