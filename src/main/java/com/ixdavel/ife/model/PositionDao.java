/*
 * Maps Position objects to rows of the POSITION table and back through the greenDAO AbstractDao
 * base class, which calls the hooks here when it inserts, updates, loads or refreshes entities.
 * Each column has one ordinal, shared by the Properties constants, the CREATE TABLE column order,
 * the 1-based statement bind index (ordinal + 1) and the cursor column (offset + ordinal). Adding
 * or moving a column therefore means changing all four in step. Primitive fields map to NOT NULL
 * columns and are always written; boxed fields map to nullable columns and round-trip null as SQL
 * NULL.
 */
package com.ixdavel.ife.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "POSITION".
*/
public class PositionDao extends AbstractDao<Position, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "POSITION";

    /**
     * Properties of entity Position.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first constructor argument is the column ordinal; bindValues and readEntity rely on
         * these ordinals matching the CREATE TABLE order.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property AltitudeMeters = new Property(1, int.class, "altitudeMeters", false, "ALTITUDE_METERS");
        public final static Property BearingInDegree = new Property(2, Integer.class, "bearingInDegree", false, "BEARING_IN_DEGREE");
        public final static Property DistanceTraveledKilometers = new Property(3, Integer.class, "distanceTraveledKilometers", false, "DISTANCE_TRAVELED_KILOMETERS");
        public final static Property Latitude = new Property(4, double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(5, double.class, "longitude", false, "LONGITUDE");
        /**
         * Stored as an INTEGER holding Date.getTime() milliseconds, not as text.
         */
        public final static Property CreatedAt = new Property(6, java.util.Date.class, "createdAt", false, "CREATED_AT");
        public final static Property RemainingDistanceKilometers = new Property(7, Integer.class, "remainingDistanceKilometers", false, "REMAINING_DISTANCE_KILOMETERS");
        public final static Property SpeedKilometersPerHour = new Property(8, Integer.class, "speedKilometersPerHour", false, "SPEED_KILOMETERS_PER_HOUR");
        /**
         * A Long rather than an Integer, so it is bound with bindLong and read with cursor.getLong
         * to avoid narrowing to int.
         */
        public final static Property TimeLeft = new Property(9, Long.class, "timeLeft", false, "TIME_LEFT");
    }


    /**
     * Without a DaoSession the base class has no session to hand to loaded entities.
     */
    public PositionDao(DaoConfig config) {
        super(config);
    }
    
    public PositionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // "IF NOT EXISTS " lets table creation run against a database that already has the table
        // without raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"POSITION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"ALTITUDE_METERS\" INTEGER NOT NULL ," + // 1: altitudeMeters
                "\"BEARING_IN_DEGREE\" INTEGER," + // 2: bearingInDegree
                "\"DISTANCE_TRAVELED_KILOMETERS\" INTEGER," + // 3: distanceTraveledKilometers
                "\"LATITUDE\" REAL NOT NULL ," + // 4: latitude
                "\"LONGITUDE\" REAL NOT NULL ," + // 5: longitude
                "\"CREATED_AT\" INTEGER," + // 6: createdAt
                "\"REMAINING_DISTANCE_KILOMETERS\" INTEGER," + // 7: remainingDistanceKilometers
                "\"SPEED_KILOMETERS_PER_HOUR\" INTEGER," + // 8: speedKilometersPerHour
                "\"TIME_LEFT\" INTEGER);"); // 9: timeLeft
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"POSITION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Position entity) {
        // The statement is reused for many entities; clearing first stops a value bound for a
        // previous entity from staying in a slot that is skipped here because the current field is
        // null.
        stmt.clearBindings();
 
        // Bind indexes are ordinal + 1, e.g. id (ordinal 0) goes to slot 1 and timeLeft (ordinal
        // 9) to slot 10.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getAltitudeMeters());
 
        // A null field is left unbound, which after clearBindings writes NULL into the nullable
        // column.
        Integer BearingInDegree = entity.getBearingInDegree();
        if (BearingInDegree != null) {
            stmt.bindLong(3, BearingInDegree);
        }
 
        Integer DistanceTraveledKilometers = entity.getDistanceTraveledKilometers();
        if (DistanceTraveledKilometers != null) {
            stmt.bindLong(4, DistanceTraveledKilometers);
        }
        stmt.bindDouble(5, entity.getLatitude());
        stmt.bindDouble(6, entity.getLongitude());
 
        // Converts the Date to epoch milliseconds; readEntity reverses this with new Date(millis),
        // so a Date 1500 ms after the epoch is stored as 1500.
        java.util.Date CreatedAt = entity.getCreatedAt();
        if (CreatedAt != null) {
            stmt.bindLong(7, CreatedAt.getTime());
        }
 
        Integer RemainingDistanceKilometers = entity.getRemainingDistanceKilometers();
        if (RemainingDistanceKilometers != null) {
            stmt.bindLong(8, RemainingDistanceKilometers);
        }
 
        Integer SpeedKilometersPerHour = entity.getSpeedKilometersPerHour();
        if (SpeedKilometersPerHour != null) {
            stmt.bindLong(9, SpeedKilometersPerHour);
        }
 
        Long TimeLeft = entity.getTimeLeft();
        if (TimeLeft != null) {
            stmt.bindLong(10, TimeLeft);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload but against Android's SQLiteStatement; any
     * column change must be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Position entity) {
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getAltitudeMeters());
 
        Integer BearingInDegree = entity.getBearingInDegree();
        if (BearingInDegree != null) {
            stmt.bindLong(3, BearingInDegree);
        }
 
        Integer DistanceTraveledKilometers = entity.getDistanceTraveledKilometers();
        if (DistanceTraveledKilometers != null) {
            stmt.bindLong(4, DistanceTraveledKilometers);
        }
        stmt.bindDouble(5, entity.getLatitude());
        stmt.bindDouble(6, entity.getLongitude());
 
        java.util.Date CreatedAt = entity.getCreatedAt();
        if (CreatedAt != null) {
            stmt.bindLong(7, CreatedAt.getTime());
        }
 
        Integer RemainingDistanceKilometers = entity.getRemainingDistanceKilometers();
        if (RemainingDistanceKilometers != null) {
            stmt.bindLong(8, RemainingDistanceKilometers);
        }
 
        Integer SpeedKilometersPerHour = entity.getSpeedKilometersPerHour();
        if (SpeedKilometersPerHour != null) {
            stmt.bindLong(9, SpeedKilometersPerHour);
        }
 
        Long TimeLeft = entity.getTimeLeft();
        if (TimeLeft != null) {
            stmt.bindLong(10, TimeLeft);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first Position column, so offset + 0 reads _id even when the Position
        // columns start later in a joined row.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Position readEntity(Cursor cursor, int offset) {
        // Reads columns at offset + ordinal; for nullable columns the isNull check keeps a stored
        // NULL as null instead of reading it as a number.
        Position entity = new Position( //
            cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // altitudeMeters
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // bearingInDegree
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // distanceTraveledKilometers
            cursor.getDouble(offset + 4), // latitude
            cursor.getDouble(offset + 5), // longitude
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)), // createdAt
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // remainingDistanceKilometers
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // speedKilometersPerHour
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9) // timeLeft
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Position entity, int offset) {
        // Refreshes an existing instance in place with the same column layout as the
        // constructor-based readEntity, so both must change together.
        entity.setId(cursor.getLong(offset + 0));
        entity.setAltitudeMeters(cursor.getInt(offset + 1));
        entity.setBearingInDegree(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setDistanceTraveledKilometers(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setLatitude(cursor.getDouble(offset + 4));
        entity.setLongitude(cursor.getDouble(offset + 5));
        entity.setCreatedAt(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
        entity.setRemainingDistanceKilometers(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setSpeedKilometersPerHour(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setTimeLeft(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Position entity, long rowId) {
        // Writes the SQLite row id back into the entity so later updates and key lookups use the
        // id the database assigned.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Position entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Position entity) {
        // Always throws, so any call to hasKey on this DAO fails at runtime.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        // True lets the base class refresh existing entities in place through the three-argument
        // readEntity.
        return true;
    }
    
}
