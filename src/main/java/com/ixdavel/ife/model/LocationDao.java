/*
 * Maps Location objects to the LOCATION table for greenDAO and adds "deep" loading that reads each
 * location together with its LocationMetadata row in one joined query. The base class calls
 * bindValues, readKey, readEntity and updateKeyAfterInsert for plain loads and saves, as for the
 * other DAOs. For deep loads, getSelectDeep builds and caches the SELECT with a LEFT JOIN on
 * METADATA_ID, and loadDeep, queryDeep and loadAllDeepFromCursor run it and hand each row to
 * loadCurrentDeep, which splits the row into the two objects by column offset. The join needs the
 * DaoSession passed to the two-argument constructor to reach the metadata DAO.
 */
package com.ixdavel.ife.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;

public class LocationDao extends AbstractDao<Location, Long> {

    public static final String TABLENAME = "LOCATION";

    /**
     * Ordinals double as cursor offsets; the first four columns are NOT NULL primitives, the last
     * four are nullable wrapper or object types.
     */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property AltitudeMeters = new Property(1, int.class, "altitudeMeters", false, "ALTITUDE_METERS");
        public final static Property Latitude = new Property(2, double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(3, double.class, "longitude", false, "LONGITUDE");
        public final static Property Timezone = new Property(4, String.class, "timezone", false, "TIMEZONE");
        public final static Property Date = new Property(5, java.util.Date.class, "date", false, "DATE");
        public final static Property HighCelsius = new Property(6, Integer.class, "highCelsius", false, "HIGH_CELSIUS");
        public final static Property MetadataId = new Property(7, Long.class, "metadataId", false, "METADATA_ID");
    }

    /**
     * Set only by the two-argument constructor; getSelectDeep, loadCurrentDeep and attachEntity
     * all read it.
     */
    private DaoSession daoSession;

    public LocationDao(DaoConfig config) {
        super(config);
    }
    
    public LocationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"LOCATION\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"ALTITUDE_METERS\" INTEGER NOT NULL ," + // 1: altitudeMeters
                "\"LATITUDE\" REAL NOT NULL ," + // 2: latitude
                "\"LONGITUDE\" REAL NOT NULL ," + // 3: longitude
                "\"TIMEZONE\" TEXT," + // 4: timezone
                "\"DATE\" INTEGER," + // 5: date
                "\"HIGH_CELSIUS\" INTEGER," + // 6: highCelsius
                "\"METADATA_ID\" INTEGER);"); // 7: metadataId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_LOCATION_METADATA_ID" +
                " ON \"LOCATION\"" +
                " (\"METADATA_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Location entity) {
        // Cleared so the four nullable fields left unbound below become NULL instead of keeping a
        // previous entity's values.
        stmt.clearBindings();
 
        // The primitive fields are bound unconditionally, matching their NOT NULL columns.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getAltitudeMeters());
        stmt.bindDouble(3, entity.getLatitude());
        stmt.bindDouble(4, entity.getLongitude());
 
        String timezone = entity.getTimezone();
        if (timezone != null) {
            stmt.bindString(5, timezone);
        }
 
        java.util.Date date = entity.getDate();
        if (date != null) {
            // Dates are stored as epoch milliseconds from getTime and rebuilt with new Date(long)
            // in readEntity, so sub-millisecond precision is not kept.
            stmt.bindLong(6, date.getTime());
        }
 
        Integer highCelsius = entity.getHighCelsius();
        if (highCelsius != null) {
            stmt.bindLong(7, highCelsius);
        }
 
        Long metadataId = entity.getMetadataId();
        if (metadataId != null) {
            stmt.bindLong(8, metadataId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Location entity) {
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getAltitudeMeters());
        stmt.bindDouble(3, entity.getLatitude());
        stmt.bindDouble(4, entity.getLongitude());
 
        String timezone = entity.getTimezone();
        if (timezone != null) {
            stmt.bindString(5, timezone);
        }
 
        java.util.Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(6, date.getTime());
        }
 
        Integer highCelsius = entity.getHighCelsius();
        if (highCelsius != null) {
            stmt.bindLong(7, highCelsius);
        }
 
        Long metadataId = entity.getMetadataId();
        if (metadataId != null) {
            stmt.bindLong(8, metadataId);
        }
    }

    @Override
    protected final void attachEntity(Location entity) {
        // After the base class registers the entity, the entity is given this DAO's session.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Location readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start; it is 0 for plain and deep loads alike
        // because LOCATION columns come first in the deep SELECT.
        Location entity = new Location(
            cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // altitudeMeters
            cursor.getDouble(offset + 2), // latitude
            cursor.getDouble(offset + 3), // longitude
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // timezone
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // date
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // highCelsius
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7) // metadataId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Location entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setAltitudeMeters(cursor.getInt(offset + 1));
        entity.setLatitude(cursor.getDouble(offset + 2));
        entity.setLongitude(cursor.getDouble(offset + 3));
        entity.setTimezone(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDate(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        entity.setHighCelsius(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setMetadataId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Location entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Location entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Location entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }

    private String selectDeep;

    protected String getSelectDeep() {
        // Built once and cached; the result has the form SELECT T.<LOCATION
        // columns>,T0.<LOCATION_METADATA columns> FROM LOCATION T LEFT JOIN LOCATION_METADATA T0
        // ON T."METADATA_ID"=T0."_id" followed by a space.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getLocationMetadataDao().getAllColumns());
            builder.append(" FROM LOCATION T");
            // A LEFT JOIN keeps locations that have no metadata row; their T0 columns come back
            // NULL.
            builder.append(" LEFT JOIN LOCATION_METADATA T0 ON T.\"METADATA_ID\"=T0.\"_id\"");
            // The trailing space lets callers append "WHERE ..." directly, as loadDeep and
            // queryDeep do.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Location loadCurrentDeep(Cursor cursor, boolean lock) {
        // Location is read from offset 0; lock tells the base class whether it must lock the
        // identity scope itself for this row.
        Location entity = loadCurrent(cursor, 0, lock);
        // The metadata columns follow all LOCATION columns, so with 8 LOCATION columns the
        // metadata _id is read at offset 8 and SHORT_LABEL at offset 13.
        int offset = getAllColumns().length;

        LocationMetadata locationMetadata = loadCurrentOther(daoSession.getLocationMetadataDao(), cursor, offset);
        entity.setMetadata(locationMetadata);

        return entity;    
    }

    public Location loadDeep(Long key) {
        // Requires exactly one primary-key column, since the WHERE clause binds a single key
        // value.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends T."_id"=? so the key is passed as a bound argument rather than spliced into the
        // SQL.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null; more than one row throws, which can only happen if the join
            // matched several metadata rows.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because no caller holds the identity-scope lock for this single read.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the null return and the exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Location objects. */
    public List<Location> loadAllDeepFromCursor(Cursor cursor) {
        // An empty cursor skips the block and returns an empty list without touching the identity
        // scope.
        int count = cursor.getCount();
        List<Location> list = new ArrayList<Location>(count);
        
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The scope is locked once for the whole batch and sized for count entries, so
                // each row is loaded with lock false.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
            // Unlocked in finally so a failure on one row does not leave the scope locked.
            if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<Location> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Location> queryDeep(String where, String... selectionArg) {
        // where is concatenated verbatim after the SELECT, so it must begin with WHERE (or another
        // clause valid there) and refer to columns by the T or T0 alias; selectionArg fills its ?
        // placeholders in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
