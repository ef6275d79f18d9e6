/*
 * Maps Service objects to rows of the SERVICE table and back for greenDAO's AbstractDao. Each
 * field's ordinal in Properties is its column position in createTable, its bind slot minus one in
 * bindValues and its cursor offset in readEntity, so all of these must change together. Writes go
 * through bindValues and then, after an insert, updateKeyAfterInsert. Reads go through readKey and
 * readEntity, and attachEntity gives each loaded entity the session passed to the two-argument
 * constructor.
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
 * DAO for table "SERVICE".
 */
public class ServiceDao extends AbstractDao<Service, Long> {

    /**
     * The same name is also written literally inside the SQL of createTable and dropTable, so
     * renaming the table means changing all three.
     */
    public static final String TABLENAME = "SERVICE";

    /**
     * Properties of entity Service.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column index. Id is the primary key on the "_id" column and is
         * a primitive long, so it is never null.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Uuid = new Property(1, String.class, "uuid", false, "UUID");
        public final static Property LastItemRetrieved = new Property(2, int.class, "lastItemRetrieved", false, "LAST_ITEM_RETRIEVED");
        /**
         * The three trailing keys are boxed Long values that match INTEGER columns without NOT
         * NULL, so each of them may hold null.
         */
        public final static Property MetadataId = new Property(3, Long.class, "metadataId", false, "METADATA_ID");
        public final static Property GalleryId = new Property(4, Long.class, "galleryId", false, "GALLERY_ID");
        public final static Property AuthId = new Property(5, Long.class, "authId", false, "AUTH_ID");
    }

    /**
     * This stays null when the one-argument constructor is used, and attachEntity then passes that
     * null on to every entity.
     */
    private DaoSession daoSession;

    public ServiceDao(DaoConfig config) {
        super(config);
    }
    
    public ServiceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is false the prefix is empty, so creating the table over an existing
        // one makes SQLite fail the statement.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SERVICE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"UUID\" TEXT," + // 1: uuid
                "\"LAST_ITEM_RETRIEVED\" INTEGER NOT NULL ," + // 2: lastItemRetrieved
                "\"METADATA_ID\" INTEGER," + // 3: metadataId
                "\"GALLERY_ID\" INTEGER," + // 4: galleryId
                "\"AUTH_ID\" INTEGER);"); // 5: authId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SERVICE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Service entity) {
        // Null fields are skipped below, so clearing first leaves their slots NULL instead of
        // keeping the previous entity's values.
        stmt.clearBindings();
        // Slot numbers are the ordinal plus one because statement bindings start at 1. The
        // primitive id is always bound, as 0 if it was never set.
        stmt.bindLong(1, entity.getId());
 
        // For example, with uuid null and metadataId 5, slot 2 stays NULL and slot 4 receives 5.
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(2, uuid);
        }
        stmt.bindLong(3, entity.getLastItemRetrieved());
 
        Long metadataId = entity.getMetadataId();
        if (metadataId != null) {
            stmt.bindLong(4, metadataId);
        }
 
        Long galleryId = entity.getGalleryId();
        if (galleryId != null) {
            stmt.bindLong(5, galleryId);
        }
 
        Long authId = entity.getAuthId();
        if (authId != null) {
            stmt.bindLong(6, authId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Service entity) {
        // This overload must keep exactly the same slot layout as the DatabaseStatement overload
        // above.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(2, uuid);
        }
        stmt.bindLong(3, entity.getLastItemRetrieved());
 
        Long metadataId = entity.getMetadataId();
        if (metadataId != null) {
            stmt.bindLong(4, metadataId);
        }
 
        Long galleryId = entity.getGalleryId();
        if (galleryId != null) {
            stmt.bindLong(5, galleryId);
        }
 
        Long authId = entity.getAuthId();
        if (authId != null) {
            stmt.bindLong(6, authId);
        }
    }

    @Override
    protected final void attachEntity(Service entity) {
        // The base class registers the entity first, and only then is the session handed over,
        // because the entity needs it to resolve its relations.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is where this entity's columns start in the cursor row. At offset 0 the id is
        // read from column 0, and at offset 6 it would be read from column 6.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Service readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull so that SQL NULL becomes Java null rather than
        // 0. LAST_ITEM_RETRIEVED is NOT NULL, so it is read directly as an int.
        Service entity = new Service( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uuid
            cursor.getInt(offset + 2), // lastItemRetrieved
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // metadataId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // galleryId
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // authId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Service entity, int offset) {
        // This refills an existing instance in place, using the same offsets as the readEntity
        // that constructs a new one.
        entity.setId(cursor.getLong(offset + 0));
        entity.setUuid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLastItemRetrieved(cursor.getInt(offset + 2));
        entity.setMetadataId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setGalleryId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setAuthId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Service entity, long rowId) {
        // The rowId returned by SQLite for a table with an INTEGER PRIMARY KEY is the _id value,
        // so after this step the entity's id matches its stored row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Service entity) {
        // The result is null only for a null entity. An entity whose id was never set yields 0.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Service entity) {
        // Throws UnsupportedOperationException whatever entity is passed in.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
