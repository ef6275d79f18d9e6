/*
 * Maps MapImage objects to and from the MAP_IMAGE SQLite table for greenDAO's AbstractDao base
 * class. The schema, the binders and both readers follow the column order fixed by the Properties
 * indices 0 to 3. Unlike the asset DAO, this one keeps the DaoSession and hands it to each entity
 * it attaches. That session is what lets MapImage.getAssets, delete, refresh and update work; an
 * entity that has not passed through attachEntity stays detached, and those calls throw
 * DaoException.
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
 * DAO for table "MAP_IMAGE".
*/
public class MapImageDao extends AbstractDao<MapImage, Long> {

    public static final String TABLENAME = "MAP_IMAGE";

    /**
     * Properties of entity MapImage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Latitude = new Property(1, double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(2, double.class, "longitude", false, "LONGITUDE");
        public final static Property OwnerName = new Property(3, String.class, "ownerName", false, "OWNER_NAME");
    }

    /**
     * Stays null when the one-argument constructor is used, and attached entities then get a null
     * session, so they cannot resolve their assets.
     */
    private DaoSession daoSession;

    public MapImageDao(DaoConfig config) {
        super(config);
    }

    public MapImageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // LATITUDE and LONGITUDE are NOT NULL because the entity stores primitive doubles; only
        // OWNER_NAME can be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"MAP_IMAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"LATITUDE\" REAL NOT NULL ," + // 1: latitude
                "\"LONGITUDE\" REAL NOT NULL ," + // 2: longitude
                "\"OWNER_NAME\" TEXT);"); // 3: ownerName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MAP_IMAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MapImage entity) {
        // Clearing the bindings keeps a null ownerName from inheriting the previous entity's value
        // in parameter 4 when the statement is reused.
        stmt.clearBindings();

        stmt.bindLong(1, entity.getId());
        stmt.bindDouble(2, entity.getLatitude());
        stmt.bindDouble(3, entity.getLongitude());

        String ownerName = entity.getOwnerName();
        if (ownerName != null) {
            stmt.bindString(4, ownerName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MapImage entity) {
        stmt.clearBindings();

        stmt.bindLong(1, entity.getId());
        stmt.bindDouble(2, entity.getLatitude());
        stmt.bindDouble(3, entity.getLongitude());

        String ownerName = entity.getOwnerName();
        if (ownerName != null) {
            stmt.bindString(4, ownerName);
        }
    }

    @Override
    protected final void attachEntity(MapImage entity) {
        // The base call runs first and the session is set after it; MapImage.__setDaoSession also
        // looks up myDao from that session, so relation loading and the delete, refresh and update
        // shortcuts all depend on this step.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    @Override
    public MapImage readEntity(Cursor cursor, int offset) {
        // Offsets are relative to this entity's first column; only ownerName is checked for null
        // because the other columns are NOT NULL.
        MapImage entity = new MapImage( //
            cursor.getLong(offset + 0), // id
            cursor.getDouble(offset + 1), // latitude
            cursor.getDouble(offset + 2), // longitude
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // ownerName
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MapImage entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setLatitude(cursor.getDouble(offset + 1));
        entity.setLongitude(cursor.getDouble(offset + 2));
        entity.setOwnerName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }

    @Override
    protected final Long updateKeyAfterInsert(MapImage entity, long rowId) {
        // Writes the row id that SQLite assigned back into the entity; that id is also the one its
        // assets receive through MapImage.setParentId.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MapImage entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MapImage entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
