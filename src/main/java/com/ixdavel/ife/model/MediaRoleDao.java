/*
 * Maps MediaRole objects to the MEDIA_ROLE table for greenDAO. It creates and drops the table and
 * its COMMON_ID index, binds an entity's fields into statements, rebuilds entities from cursor
 * rows, and runs the query for the roles of one Common parent. Column positions are shared by the
 * Properties ordinals, createTable, the bind indices (ordinal plus one) and the cursor offsets. A
 * change to the column order must therefore be made in all of them.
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
 * DAO for table "MEDIA_ROLE".
*/
public class MediaRoleDao extends AbstractDao<MediaRole, Long> {

    public static final String TABLENAME = "MEDIA_ROLE";

    /**
     * Properties of entity MediaRole.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column's position in each row; true marks id as the primary
         * key mapped to "_id".
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Uuid = new Property(1, String.class, "uuid", false, "UUID");
        public final static Property CommonId = new Property(2, Long.class, "commonId", false, "COMMON_ID");
    }

    private Query<MediaRole> common_MediaRolesQuery;

    public MediaRoleDao(DaoConfig config) {
        super(config);
    }

    public MediaRoleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix guards both the table and the index, so with ifNotExists true the method
        // can run again on an existing database.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"MEDIA_ROLE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"UUID\" TEXT," + // 1: uuid
                "\"COMMON_ID\" INTEGER);"); // 2: commonId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_MEDIA_ROLE_COMMON_ID ON \"MEDIA_ROLE\"" +
                " (\"COMMON_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite removes a table's indexes together with the table, so IDX_MEDIA_ROLE_COMMON_ID
        // needs no separate drop.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEDIA_ROLE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MediaRole entity) {
        // Statements are reused, so bindings are cleared first. A null uuid or commonId is then
        // left unbound and written as NULL, instead of keeping the value bound for the previous
        // entity.
        stmt.clearBindings();

        stmt.bindLong(1, entity.getId());

        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(2, uuid);
        }

        Long commonId = entity.getCommonId();
        if (commonId != null) {
            stmt.bindLong(3, commonId);
        }
    }

    /**
     * Same binding for the Android statement type; both overloads must change together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MediaRole entity) {
        stmt.clearBindings();

        stmt.bindLong(1, entity.getId());

        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(2, uuid);
        }

        Long commonId = entity.getCommonId();
        if (commonId != null) {
            stmt.bindLong(3, commonId);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row, 0 for a plain query.
        return cursor.getLong(offset + 0);
    }

    @Override
    public MediaRole readEntity(Cursor cursor, int offset) {
        MediaRole entity = new MediaRole( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uuid
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // commonId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MediaRole entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setUuid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCommonId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }

    @Override
    protected final Long updateKeyAfterInsert(MediaRole entity, long rowId) {
        // "_id" is an INTEGER PRIMARY KEY, which SQLite uses as the rowid, so the row id returned
        // by the insert is the role's id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MediaRole entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MediaRole entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "mediaRoles" to-many relationship of Common. */
    public List<MediaRole> _queryCommon_MediaRoles(Long commonId) {
        // The query is built once, under the DAO lock, with a placeholder value for parameter 0.
        synchronized (this) {
            if (common_MediaRolesQuery == null) {
                QueryBuilder<MediaRole> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.CommonId.eq(null));
                common_MediaRolesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so setting the parameter here cannot
        // disturb the same query running on another thread.
        Query<MediaRole> query = common_MediaRolesQuery.forCurrentThread();
        query.setParameter(0, commonId);
        return query.list();
    }

}
