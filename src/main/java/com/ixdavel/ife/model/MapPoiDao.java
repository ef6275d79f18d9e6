/*
 * Maps MapPoi objects to and from the MAP_POI SQLite table for greenDAO's AbstractDao base class.
 * The schema, both bindValues variants and both readEntity methods share the column order fixed by
 * the Properties indices 0 to 8, with each bind position one higher. Booleans are stored as
 * integers. Boxed fields map to nullable columns and are left unbound when null. An insert writes
 * the new row id back into the entity, and no relationship or session is kept here.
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
 * DAO for table "MAP_POI".
*/
public class MapPoiDao extends AbstractDao<MapPoi, Long> {

    public static final String TABLENAME = "MAP_POI";

    /**
     * Properties of entity MapPoi.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, mapped to the _id column; each ordinal equals the cursor
         * offset read in readEntity, so Country, at ordinal 8, is bound at position 9.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Capital = new Property(1, boolean.class, "capital", false, "CAPITAL");
        public final static Property Latitude = new Property(2, Double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(3, Double.class, "longitude", false, "LONGITUDE");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Permanent = new Property(5, boolean.class, "permanent", false, "PERMANENT");
        public final static Property Population = new Property(6, Integer.class, "population", false, "POPULATION");
        public final static Property Type = new Property(7, String.class, "type", false, "TYPE");
        public final static Property Country = new Property(8, String.class, "country", false, "COUNTRY");
    }

    public MapPoiDao(DaoConfig config) {
        super(config);
    }

    public MapPoiDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so it can run
        // against a database that already has the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only _id, CAPITAL and PERMANENT are NOT NULL, matching the primitive fields; SQLite has
        // no boolean type, so both flags are INTEGER columns holding 0 or 1.
        db.execSQL("CREATE TABLE " + constraint + "\"MAP_POI\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"CAPITAL\" INTEGER NOT NULL ," + // 1: capital
                "\"LATITUDE\" REAL," + // 2: latitude
                "\"LONGITUDE\" REAL," + // 3: longitude
                "\"NAME\" TEXT," + // 4: name
                "\"PERMANENT\" INTEGER NOT NULL ," + // 5: permanent
                "\"POPULATION\" INTEGER," + // 6: population
                "\"TYPE\" TEXT," + // 7: type
                "\"COUNTRY\" TEXT);"); // 8: country
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL fail; with true, the drop
        // does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MAP_POI\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MapPoi entity) {
        // Clearing first keeps a skipped null field from carrying over the previous entity's value
        // when the statement is reused.
        stmt.clearBindings();

        stmt.bindLong(1, entity.getId());
        // true binds 1 and false binds 0; readEntity turns any nonzero value back into true.
        stmt.bindLong(2, entity.getCapital() ? 1L: 0L);

        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(3, latitude);
        }

        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(4, longitude);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
        // Bound unconditionally, like capital, because a primitive boolean always has a value for
        // its NOT NULL column.
        stmt.bindLong(6, entity.getPermanent() ? 1L: 0L);

        Integer population = entity.getPopulation();
        if (population != null) {
            stmt.bindLong(7, population);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(8, type);
        }

        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(9, country);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MapPoi entity) {
        stmt.clearBindings();

        stmt.bindLong(1, entity.getId());
        // Same binding as the DatabaseStatement variant above, for the raw Android
        // SQLiteStatement; a change to one must be made in the other.
        stmt.bindLong(2, entity.getCapital() ? 1L: 0L);

        Double latitude = entity.getLatitude();
        if (latitude != null) {
            stmt.bindDouble(3, latitude);
        }

        Double longitude = entity.getLongitude();
        if (longitude != null) {
            stmt.bindDouble(4, longitude);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
        stmt.bindLong(6, entity.getPermanent() ? 1L: 0L);

        Integer population = entity.getPopulation();
        if (population != null) {
            stmt.bindLong(7, population);
        }

        String type = entity.getType();
        if (type != null) {
            stmt.bindString(8, type);
        }

        String country = entity.getCountry();
        if (country != null) {
            stmt.bindString(9, country);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    @Override
    public MapPoi readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked with isNull before it is read, because the cursor
        // getters return primitives and cannot report NULL themselves. The flags use getShort(...)
        // != 0, so a stored 1 gives true and 0 gives false.
        MapPoi entity = new MapPoi( //
            cursor.getLong(offset + 0), // id
            cursor.getShort(offset + 1) != 0, // capital
            cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2), // latitude
            cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3), // longitude
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.getShort(offset + 5) != 0, // permanent
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // population
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // type
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // country
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MapPoi entity, int offset) {
        // Refills an existing instance in place, using the same null checks and offsets as the
        // constructor-based reader, so the two must change together.
        entity.setId(cursor.getLong(offset + 0));
        entity.setCapital(cursor.getShort(offset + 1) != 0);
        entity.setLatitude(cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2));
        entity.setLongitude(cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPermanent(cursor.getShort(offset + 5) != 0);
        entity.setPopulation(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCountry(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }

    @Override
    protected final Long updateKeyAfterInsert(MapPoi entity, long rowId) {
        // Writes the assigned row id back so that the in-memory entity and its row share one key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MapPoi entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MapPoi entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
