/*
 * Maps NewMapPoi objects to the NEW_MAP_POI table through greenDAO's AbstractDao. It creates and
 * drops the table, binds the ten fields to statement parameters 1–10, and rebuilds or refills
 * objects from cursor columns offset through offset+9. capital and permanent are stored as INTEGER
 * 0 or 1 and read back as nonzero-means-true. The wrapper and String fields become SQL NULL when
 * null and read back as null. The key is a primitive long the caller supplies, with no
 * AUTOINCREMENT.
 */
package com.ixdavel.ife.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "NEW_MAP_POI". */
public class NewMapPoiDao extends AbstractDao<NewMapPoi, Long> {

    public static final String TABLENAME = "NEW_MAP_POI";


    /** Properties of entity NewMapPoi, mapping its fields to column names. */
    public static class Properties {
        /**
         * Each ordinal is the cursor offset in readEntity and one less than the bind position in
         * bindValues.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Capital = new Property(1, boolean.class, "capital", false, "CAPITAL");
        /**
         * Double wrappers let latitude and longitude be absent, matching their nullable REAL
         * columns.
         */
        public final static Property Latitude = new Property(2, Double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(3, Double.class, "longitude", false, "LONGITUDE");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Permanent = new Property(5, boolean.class, "permanent", false, "PERMANENT");
        public final static Property Population = new Property(6, Integer.class, "population", false, "POPULATION");
        public final static Property Type = new Property(7, String.class, "type", false, "TYPE");
        public final static Property Country = new Property(8, String.class, "country", false, "COUNTRY");
        public final static Property Uuid = new Property(9, String.class, "uuid", false, "UUID");
    };


    public NewMapPoiDao(DaoConfig config) {
        super(config);
    }
    
    public NewMapPoiDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only the key and the two primitive booleans are NOT NULL; every other column accepts
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"NEW_MAP_POI\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"CAPITAL\" INTEGER NOT NULL ," + // 1: capital
                "\"LATITUDE\" REAL," + // 2: latitude
                "\"LONGITUDE\" REAL," + // 3: longitude
                "\"NAME\" TEXT," + // 4: name
                "\"PERMANENT\" INTEGER NOT NULL ," + // 5: permanent
                "\"POPULATION\" INTEGER," + // 6: population
                "\"TYPE\" TEXT," + // 7: type
                "\"COUNTRY\" TEXT," + // 8: country
                "\"UUID\" TEXT);"); // 9: uuid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NEW_MAP_POI\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, NewMapPoi entity) {
        // Clearing first turns every nullable parameter skipped below into SQL NULL rather than a
        // value from an earlier entity.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        // true is stored as 1 and false as 0; PERMANENT uses the same encoding.
        stmt.bindLong(2, entity.getCapital() ? 1L: 0L);
 
        Double latitude = entity.getLatitude();
        if (latitude != null) {
            // Unboxing happens only after the null check, so a missing latitude leaves parameter 3
            // NULL.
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
            // The Integer population is unboxed and widened to long for binding.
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
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(10, uuid);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, NewMapPoi entity) {
        // Same binding as the DatabaseStatement overload, for the platform SQLiteStatement; both
        // must change together.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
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
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(10, uuid);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // _id is NOT NULL, so no null check is needed.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NewMapPoi readEntity(Cursor cursor, int offset) {
        // Boolean columns read as true for any nonzero value, so a stored 1 gives true and 0 gives
        // false.
        NewMapPoi entity = new NewMapPoi(
            cursor.getLong(offset + 0), // id
            cursor.getShort(offset + 1) != 0, // capital
            cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2), // latitude
            cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3), // longitude
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.getShort(offset + 5) != 0, // permanent
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // population
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // type
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // country
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // uuid
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NewMapPoi entity, int offset) {
        // Refills an existing instance in place using the same column mapping as the constructor
        // path.
        entity.setId(cursor.getLong(offset + 0));
        entity.setCapital(cursor.getShort(offset + 1) != 0);
        entity.setLatitude(cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2));
        entity.setLongitude(cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPermanent(cursor.getShort(offset + 5) != 0);
        // The isNull check keeps a NULL population as null instead of reading it as an int.
        entity.setPopulation(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setType(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCountry(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUuid(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(NewMapPoi entity, long rowId) {
        // For an INTEGER PRIMARY KEY column the row id equals the bound id, so this normally
        // writes back the caller's value.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(NewMapPoi entity) {
        // A null entity yields a null key rather than a dereference.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(NewMapPoi entity) {
        // A primitive id is never absent, so the question is answered with an exception instead of
        // a boolean.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows AbstractDao to update existing NEW_MAP_POI rows.
        return true;
    }
    
}
