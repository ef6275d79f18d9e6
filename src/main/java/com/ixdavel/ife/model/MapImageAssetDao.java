/*
 * Maps MapImageAsset objects to and from the MAP_IMAGE_ASSET SQLite table for greenDAO's
 * AbstractDao base class. Schema creation, statement binding and cursor reading all follow the
 * column order fixed by the Properties indices 0 to 4, so a new column must go in the same
 * position in each of them. Inserts write the row id back into the entity. A lazily built, cached
 * query returns every asset whose MAP_IMAGE_ID matches a given picture, and MapImage.getAssets
 * loads its list through it.
 */
package com.ixdavel.ife.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "MAP_IMAGE_ASSET".
*/
public class MapImageAssetDao extends AbstractDao<MapImageAsset, Long> {

    public static final String TABLENAME = "MAP_IMAGE_ASSET";

    /**
     * Properties of entity MapImageAsset.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, stored in a column named _id; each ordinal equals the
         * cursor offset used in readEntity and is one less than the 1-based bind position.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Height = new Property(1, int.class, "height", false, "HEIGHT");
        public final static Property Width = new Property(2, int.class, "width", false, "WIDTH");
        public final static Property Src = new Property(3, String.class, "src", false, "SRC");
        /**
         * MapImage.getParentColumnName returns this property's columnName for its asset
         * relationship.
         */
        public final static Property MapImageId = new Property(4, Long.class, "mapImageId", false, "MAP_IMAGE_ID");
    }

    /**
     * Built once, on the first call to _queryMapImage_Assets and under this DAO's lock, then
     * reused with a new parameter on each call.
     */
    private Query<MapImageAsset> mapImage_AssetsQuery;

    public MapImageAssetDao(DaoConfig config) {
        super(config);
    }

    public MapImageAssetDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SRC and MAP_IMAGE_ID allow NULL to match the nullable String and Long fields, and the
        // index on MAP_IMAGE_ID serves the per-picture lookup. With ifNotExists true, both
        // statements get IF NOT EXISTS, so running this again on an existing database does
        // nothing.
        db.execSQL("CREATE TABLE " + constraint + "\"MAP_IMAGE_ASSET\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"HEIGHT\" INTEGER NOT NULL ," + // 1: height
                "\"WIDTH\" INTEGER NOT NULL ," + // 2: width
                "\"SRC\" TEXT," + // 3: src
                "\"MAP_IMAGE_ID\" INTEGER);"); // 4: mapImageId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_MAP_IMAGE_ASSET_MAP_IMAGE_ID ON \"MAP_IMAGE_ASSET\"" +
                " (\"MAP_IMAGE_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MAP_IMAGE_ASSET\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MapImageAsset entity) {
        // Clearing first matters because null fields are skipped below; without it, a null src or
        // mapImageId would keep the previous entity's value when the statement is reused.
        stmt.clearBindings();

        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getHeight());
        stmt.bindLong(3, entity.getWidth());

        String src = entity.getSrc();
        if (src != null) {
            stmt.bindString(4, src);
        }

        Long mapImageId = entity.getMapImageId();
        if (mapImageId != null) {
            stmt.bindLong(5, mapImageId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MapImageAsset entity) {
        stmt.clearBindings();

        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getHeight());
        stmt.bindLong(3, entity.getWidth());

        String src = entity.getSrc();
        if (src != null) {
            stmt.bindString(4, src);
        }

        Long mapImageId = entity.getMapImageId();
        if (mapImageId != null) {
            stmt.bindLong(5, mapImageId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block in the cursor, and offset shifts
        // every column read by the same amount.
        return cursor.getLong(offset + 0);
    }

    @Override
    public MapImageAsset readEntity(Cursor cursor, int offset) {
        MapImageAsset entity = new MapImageAsset( //
            cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // height
            cursor.getInt(offset + 2), // width
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // src
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4) // mapImageId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MapImageAsset entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setHeight(cursor.getInt(offset + 1));
        entity.setWidth(cursor.getInt(offset + 2));
        entity.setSrc(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMapImageId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
     }

    @Override
    protected final Long updateKeyAfterInsert(MapImageAsset entity, long rowId) {
        // Copies the row id that SQLite assigned into the entity, so the in-memory object carries
        // its stored key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MapImageAsset entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MapImageAsset entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "assets" to-many relationship of MapImage. */
    public List<MapImageAsset> _queryMapImage_Assets(Long mapImageId) {
        synchronized (this) {
            if (mapImage_AssetsQuery == null) {
                QueryBuilder<MapImageAsset> queryBuilder = queryBuilder();
                // The eq(null) is only a placeholder: setParameter(0, ...) below replaces it on
                // every call, so one built query serves every picture id.
                queryBuilder.where(Properties.MapImageId.eq(null));
                mapImage_AssetsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives the calling thread its own query instance, so setting the
        // parameter does not disturb a call running on another thread.
        Query<MapImageAsset> query = mapImage_AssetsQuery.forCurrentThread();
        query.setParameter(0, mapImageId);
        return query.list();
    }

}
