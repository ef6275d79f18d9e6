/*
 * Maps Context entities to and from the CONTEXT table with greenDAO. The Properties ordinals set
 * each column's position, and createTable and dropTable manage the schema. The two bindValues
 * methods write an entity's fields into a prepared statement, and the two readEntity methods read
 * a cursor row back into an entity. Column order must agree in all of these places: a field at
 * ordinal n is bound at parameter n+1 and read at cursor offset+n. The key is a primitive long
 * stored in _id, which SQLite assigns on insert and updateKeyAfterInsert copies back into the
 * entity.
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
 * DAO for table "CONTEXT".
 */
public class ContextDao extends AbstractDao<Context, Long> {

    /**
     * The table name without quotes; the SQL built below writes it quoted as "CONTEXT".
     */
    public static final String TABLENAME = "CONTEXT";

    /**
     * Properties of entity Context.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, property name, primary-key flag and column name.
         * The ordinal must equal the column's position in createTable and the cursor offset used
         * by readEntity.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property ApiUrl = new Property(1, String.class, "apiUrl", false, "API_URL");
        /**
         * Coordinates use the boxed Double so that a missing value can be held as null and stored
         * as SQL NULL in a REAL column.
         */
        public final static Property DepartureLatitude = new Property(2, Double.class, "departureLatitude", false, "DEPARTURE_LATITUDE");
        public final static Property DepartureLongitude = new Property(3, Double.class, "departureLongitude", false, "DEPARTURE_LONGITUDE");
        public final static Property DrmProxyUrl = new Property(4, String.class, "drmProxyUrl", false, "DRM_PROXY_URL");
        public final static Property MapMediasUrl = new Property(5, String.class, "mapMediasUrl", false, "MAP_MEDIAS_URL");
        public final static Property MapTilesUrl = new Property(6, String.class, "mapTilesUrl", false, "MAP_TILES_URL");
        public final static Property MediaUrl = new Property(7, String.class, "mediaUrl", false, "MEDIA_URL");
        public final static Property PiwikUrl = new Property(8, String.class, "piwikUrl", false, "PIWIK_URL");
        public final static Property MinVersion = new Property(9, String.class, "minVersion", false, "MIN_VERSION");
        public final static Property ServerHost = new Property(10, String.class, "serverHost", false, "SERVER_HOST");
        public final static Property ServerType = new Property(11, String.class, "serverType", false, "SERVER_TYPE");
        public final static Property SocketAddress = new Property(12, String.class, "socketAddress", false, "SOCKET_ADDRESS");
        /**
         * The port is kept as a String and stored in a TEXT column, not as a number.
         */
        public final static Property SocketPort = new Property(13, String.class, "socketPort", false, "SOCKET_PORT");
        public final static Property Version = new Property(14, String.class, "version", false, "VERSION");
        public final static Property WebUrl = new Property(15, String.class, "webUrl", false, "WEB_URL");
        public final static Property MobileMediaUrl = new Property(16, String.class, "mobileMediaUrl", false, "MOBILE_MEDIA_URL");
    };


    /**
     * Builds the DAO without a session and hands the configuration straight to AbstractDao.
     */
    public ContextDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * This class keeps no reference of its own to the session; it only passes it to AbstractDao.
     */
    public ContextDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true, the prefix is "IF NOT EXISTS " with its trailing space, so the
        // statement reads CREATE TABLE IF NOT EXISTS "CONTEXT". When it is false, execSQL fails if
        // the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, so SQLite uses it as the rowid and assigns it on insert.
        // Every other column is nullable, which matches the null checks in bindValues and
        // readEntity.
        db.execSQL("CREATE TABLE " + constraint + "\"CONTEXT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"API_URL\" TEXT," + // 1: apiUrl
                "\"DEPARTURE_LATITUDE\" REAL," + // 2: departureLatitude
                "\"DEPARTURE_LONGITUDE\" REAL," + // 3: departureLongitude
                "\"DRM_PROXY_URL\" TEXT," + // 4: drmProxyUrl
                "\"MAP_MEDIAS_URL\" TEXT," + // 5: mapMediasUrl
                "\"MAP_TILES_URL\" TEXT," + // 6: mapTilesUrl
                "\"MEDIA_URL\" TEXT," + // 7: mediaUrl
                "\"PIWIK_URL\" TEXT," + // 8: piwikUrl
                "\"MIN_VERSION\" TEXT," + // 9: minVersion
                "\"SERVER_HOST\" TEXT," + // 10: serverHost
                "\"SERVER_TYPE\" TEXT," + // 11: serverType
                "\"SOCKET_ADDRESS\" TEXT," + // 12: socketAddress
                "\"SOCKET_PORT\" TEXT," + // 13: socketPort
                "\"VERSION\" TEXT," + // 14: version
                "\"WEB_URL\" TEXT," + // 15: webUrl
                "\"MOBILE_MEDIA_URL\" TEXT);"); // 16: mobileMediaUrl
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is false, dropping a table that does not exist makes execSQL fail; when it
        // is true, the call does nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONTEXT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Context entity) {
        // Bindings are reset first, so each null field that is skipped below binds SQL NULL
        // instead of keeping a value left from an earlier entity on the same statement.
        stmt.clearBindings();
 
        // Parameter indices are 1-based: ordinal 0 (_id) goes to index 1, and every later field
        // goes to its ordinal plus one.
        stmt.bindLong(1, entity.getId());
 
        String apiUrl = entity.getApiUrl();
        if (apiUrl != null) {
            stmt.bindString(2, apiUrl);
        }
 
        // The Double is unboxed only after the null check; a null coordinate leaves its parameter
        // NULL.
        Double departureLatitude = entity.getDepartureLatitude();
        if (departureLatitude != null) {
            stmt.bindDouble(3, departureLatitude);
        }
 
        Double departureLongitude = entity.getDepartureLongitude();
        if (departureLongitude != null) {
            stmt.bindDouble(4, departureLongitude);
        }
 
        String drmProxyUrl = entity.getDrmProxyUrl();
        if (drmProxyUrl != null) {
            stmt.bindString(5, drmProxyUrl);
        }
 
        String mapMediasUrl = entity.getMapMediasUrl();
        if (mapMediasUrl != null) {
            stmt.bindString(6, mapMediasUrl);
        }
 
        String mapTilesUrl = entity.getMapTilesUrl();
        if (mapTilesUrl != null) {
            stmt.bindString(7, mapTilesUrl);
        }
 
        String mediaUrl = entity.getMediaUrl();
        if (mediaUrl != null) {
            stmt.bindString(8, mediaUrl);
        }
 
        String piwikUrl = entity.getPiwikUrl();
        if (piwikUrl != null) {
            stmt.bindString(9, piwikUrl);
        }
 
        String minVersion = entity.getMinVersion();
        if (minVersion != null) {
            stmt.bindString(10, minVersion);
        }
 
        String serverHost = entity.getServerHost();
        if (serverHost != null) {
            stmt.bindString(11, serverHost);
        }
 
        String serverType = entity.getServerType();
        if (serverType != null) {
            stmt.bindString(12, serverType);
        }
 
        String socketAddress = entity.getSocketAddress();
        if (socketAddress != null) {
            stmt.bindString(13, socketAddress);
        }
 
        // Example: socketPort has ordinal 13, so it binds as text at index 14.
        String socketPort = entity.getSocketPort();
        if (socketPort != null) {
            stmt.bindString(14, socketPort);
        }
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(15, version);
        }
 
        String webUrl = entity.getWebUrl();
        if (webUrl != null) {
            stmt.bindString(16, webUrl);
        }
 
        String mobileMediaUrl = entity.getMobileMediaUrl();
        if (mobileMediaUrl != null) {
            // mobileMediaUrl, at ordinal 16, takes the last index, 17, which matches the seventeen
            // columns created in createTable.
            stmt.bindString(17, mobileMediaUrl);
        }
    }

    /**
     * Performs the same binding as the DatabaseStatement version, but on a raw Android
     * SQLiteStatement. Both methods must be changed together when a column is added or moved.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Context entity) {
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String apiUrl = entity.getApiUrl();
        if (apiUrl != null) {
            stmt.bindString(2, apiUrl);
        }
 
        Double departureLatitude = entity.getDepartureLatitude();
        if (departureLatitude != null) {
            stmt.bindDouble(3, departureLatitude);
        }
 
        Double departureLongitude = entity.getDepartureLongitude();
        if (departureLongitude != null) {
            stmt.bindDouble(4, departureLongitude);
        }
 
        String drmProxyUrl = entity.getDrmProxyUrl();
        if (drmProxyUrl != null) {
            stmt.bindString(5, drmProxyUrl);
        }
 
        String mapMediasUrl = entity.getMapMediasUrl();
        if (mapMediasUrl != null) {
            stmt.bindString(6, mapMediasUrl);
        }
 
        String mapTilesUrl = entity.getMapTilesUrl();
        if (mapTilesUrl != null) {
            stmt.bindString(7, mapTilesUrl);
        }
 
        String mediaUrl = entity.getMediaUrl();
        if (mediaUrl != null) {
            stmt.bindString(8, mediaUrl);
        }
 
        String piwikUrl = entity.getPiwikUrl();
        if (piwikUrl != null) {
            stmt.bindString(9, piwikUrl);
        }
 
        String minVersion = entity.getMinVersion();
        if (minVersion != null) {
            stmt.bindString(10, minVersion);
        }
 
        String serverHost = entity.getServerHost();
        if (serverHost != null) {
            stmt.bindString(11, serverHost);
        }
 
        String serverType = entity.getServerType();
        if (serverType != null) {
            stmt.bindString(12, serverType);
        }
 
        String socketAddress = entity.getSocketAddress();
        if (socketAddress != null) {
            stmt.bindString(13, socketAddress);
        }
 
        String socketPort = entity.getSocketPort();
        if (socketPort != null) {
            stmt.bindString(14, socketPort);
        }
 
        String version = entity.getVersion();
        if (version != null) {
            stmt.bindString(15, version);
        }
 
        String webUrl = entity.getWebUrl();
        if (webUrl != null) {
            stmt.bindString(16, webUrl);
        }
 
        String mobileMediaUrl = entity.getMobileMediaUrl();
        if (mobileMediaUrl != null) {
            stmt.bindString(17, mobileMediaUrl);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, at offset plus zero. The offset lets this
        // entity's columns start partway into a cursor row.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Context readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked with isNull before it is read, so a NULL cell becomes a
        // Java null rather than whatever getDouble or getString returns for it. The id is read
        // directly because _id is NOT NULL. Constructor arguments follow ordinal order.
        Context entity = new Context( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // apiUrl
            cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2), // departureLatitude
            cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3), // departureLongitude
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // drmProxyUrl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // mapMediasUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // mapTilesUrl
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // mediaUrl
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // piwikUrl
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // minVersion
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // serverHost
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // serverType
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // socketAddress
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // socketPort
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // version
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // webUrl
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // mobileMediaUrl
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Context entity, int offset) {
        // Overwrites every field of an existing instance from the row, nulls included, so no
        // earlier value survives. The offsets match the constructor call above.
        entity.setId(cursor.getLong(offset + 0));
        entity.setApiUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDepartureLatitude(cursor.isNull(offset + 2) ? null : cursor.getDouble(offset + 2));
        entity.setDepartureLongitude(cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3));
        entity.setDrmProxyUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMapMediasUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMapTilesUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMediaUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPiwikUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setMinVersion(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setServerHost(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setServerType(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSocketAddress(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setSocketPort(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setVersion(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setWebUrl(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setMobileMediaUrl(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Context entity, long rowId) {
        // Example: if the insert yields rowId 42, the entity's id becomes 42 and 42 is returned as
        // its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Context entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(Context entity) {
        // Always throws, whatever the argument.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that instances can be refreshed in place, which the
        // three-argument readEntity does.
        return true;
    }
    
}
