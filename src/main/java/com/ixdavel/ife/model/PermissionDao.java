/*
 * Maps Permission entities to and from the PERMISSION table through greenDAO's AbstractDao, keyed
 * by the long id kept in the _id column. createTable and dropTable manage the schema. The
 * bindValues pair writes an entity into an insert or update statement, and readKey and readEntity
 * read it back from a cursor row starting at a given column offset. Properties, the CREATE
 * statement, the bind indexes and the cursor offsets all share one column order, so all four must
 * change together.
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
 * DAO for table "PERMISSION".
*/
public class PermissionDao extends AbstractDao<Permission, Long> {

    public static final String TABLENAME = "PERMISSION";

    /**
     * Properties of entity Permission.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        /**
         * Ordinal 1 means cursor column offset plus 1 when reading and statement parameter 2 in
         * bindValues, since statement parameters count from one.
         */
        public final static Property Uuid = new Property(1, String.class, "uuid", false, "UUID");
    }

    public PermissionDao(DaoConfig config) {
        super(config);
    }

    public PermissionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"PERMISSION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"UUID\" TEXT);"); // 1: uuid
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PERMISSION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Permission entity) {
        // Clearing first matters because a null uuid is skipped below; the unbound parameter then
        // becomes NULL instead of keeping the previous entity's value.
        stmt.clearBindings();

        stmt.bindLong(1, entity.getId());

        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(2, uuid);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Permission entity) {
        stmt.clearBindings();

        stmt.bindLong(1, entity.getId());

        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(2, uuid);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the same reader work when the Permission columns follow another table's
        // columns in a joined row.
        return cursor.getLong(offset + 0);
    }

    @Override
    public Permission readEntity(Cursor cursor, int offset) {
        Permission entity = new Permission( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // uuid
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Permission entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setUuid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }

    @Override
    protected final Long updateKeyAfterInsert(Permission entity, long rowId) {
        // _id is declared INTEGER PRIMARY KEY, so SQLite uses it as the row id; copying rowId back
        // keeps the in-memory entity matching the stored row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Permission entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Permission entity) {
        // Every call throws, so callers cannot use this method to ask whether an id has been set.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
