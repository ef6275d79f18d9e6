/*
 * Maps LocationMetadata objects to the LOCATION_METADATA table for greenDAO: bindValues writes an
 * entity's fields into insert and update statements, readEntity and readKey rebuild objects from
 * cursor rows, and updateKeyAfterInsert copies the new row id back onto the object. Besides the
 * key, every column is a nullable TEXT, and each one is written only when non-null and read back
 * as null when the column is NULL. LocationDao reads these rows through its joined query, calling
 * readEntity with a nonzero offset, so the column order here must match getAllColumns as that
 * query uses it.
 */
package com.ixdavel.ife.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class LocationMetadataDao extends AbstractDao<LocationMetadata, Long> {

    public static final String TABLENAME = "LOCATION_METADATA";

    /**
     * The ordinal of each Property is its cursor offset relative to the start of this table's
     * columns, and one less than its bind index.
     */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Iata = new Property(1, String.class, "iata", false, "IATA");
        public final static Property Icao = new Property(2, String.class, "icao", false, "ICAO");
        public final static Property AirportName = new Property(3, String.class, "airportName", false, "AIRPORT_NAME");
        public final static Property CityName = new Property(4, String.class, "cityName", false, "CITY_NAME");
        public final static Property ShortLabel = new Property(5, String.class, "shortLabel", false, "SHORT_LABEL");
    }


    public LocationMetadataDao(DaoConfig config) {
        super(config);
    }
    
    public LocationMetadataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The table has no index of its own; lookups from LocationDao go through _id, the primary
        // key.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"LOCATION_METADATA\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"IATA\" TEXT," + // 1: iata
                "\"ICAO\" TEXT," + // 2: icao
                "\"AIRPORT_NAME\" TEXT," + // 3: airportName
                "\"CITY_NAME\" TEXT," + // 4: cityName
                "\"SHORT_LABEL\" TEXT);"); // 5: shortLabel
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCATION_METADATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LocationMetadata entity) {
        // Cleared so that each null field below stays unbound and is written as NULL rather than
        // carrying over a value from an earlier entity.
        stmt.clearBindings();
 
        // id is a primitive long and is always bound, also on insert, so the caller chooses the
        // row id.
        stmt.bindLong(1, entity.getId());
 
        String iata = entity.getIata();
        if (iata != null) {
            stmt.bindString(2, iata);
        }
 
        String icao = entity.getIcao();
        if (icao != null) {
            stmt.bindString(3, icao);
        }
 
        String airportName = entity.getAirportName();
        if (airportName != null) {
            stmt.bindString(4, airportName);
        }
 
        String cityName = entity.getCityName();
        if (cityName != null) {
            stmt.bindString(5, cityName);
        }
 
        String shortLabel = entity.getShortLabel();
        if (shortLabel != null) {
            stmt.bindString(6, shortLabel);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LocationMetadata entity) {
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String iata = entity.getIata();
        if (iata != null) {
            stmt.bindString(2, iata);
        }
 
        String icao = entity.getIcao();
        if (icao != null) {
            stmt.bindString(3, icao);
        }
 
        String airportName = entity.getAirportName();
        if (airportName != null) {
            stmt.bindString(4, airportName);
        }
 
        String cityName = entity.getCityName();
        if (cityName != null) {
            stmt.bindString(5, cityName);
        }
 
        String shortLabel = entity.getShortLabel();
        if (shortLabel != null) {
            stmt.bindString(6, shortLabel);
        }
    }

    /**
     * Reads only the key column, at the given offset.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    @Override
    public LocationMetadata readEntity(Cursor cursor, int offset) {
        // When called from LocationDao's deep load the offset is 8, so iata is read from column 9
        // and shortLabel from column 13 of the joined row.
        LocationMetadata entity = new LocationMetadata(
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // iata
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // icao
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // airportName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // cityName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // shortLabel
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LocationMetadata entity, int offset) {
        // Refills an existing object in place, using the same offsets as the constructor-based
        // readEntity above.
        entity.setId(cursor.getLong(offset + 0));
        entity.setIata(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIcao(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAirportName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCityName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setShortLabel(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(LocationMetadata entity, long rowId) {
        // The insert's row id equals _id because _id is INTEGER PRIMARY KEY; it is written back so
        // the object points at its row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(LocationMetadata entity) {
        // Only a null entity yields a null key; otherwise the primitive id is boxed, so a key is
        // always present.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LocationMetadata entity) {
        // Any call throws, since every LocationMetadata carries a primitive id and there is no
        // absent-key case.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
