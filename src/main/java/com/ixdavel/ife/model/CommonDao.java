/*
 * Maps Common entities to the COMMON SQLite table, whose only column is _id. Binding, reading and
 * key handling therefore all work on that one column. attachEntity passes this DAO's session to
 * each entity it handles.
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
 * DAO for table "COMMON".
*/
public class CommonDao extends AbstractDao<Common, Long> {

    public static final String TABLENAME = "COMMON";

    /**
     * Properties of entity Common.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
    }

    /**
     * Set only by the two-argument constructor; with the one-argument one, attachEntity passes
     * null.
     */
    private DaoSession daoSession;

    public CommonDao(DaoConfig config) {
        super(config);
    }
    
    public CommonDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // A one-column table whose INTEGER PRIMARY KEY _id is also the SQLite row id.
        db.execSQL("CREATE TABLE " + constraint + "\"COMMON\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL );"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COMMON\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Common entity) {
        // Clears the reused statement, then binds the id at index 1, one above its ordinal 0.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Common entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
    }

    @Override
    protected final void attachEntity(Common entity) {
        // The base class handles the entity first, then this DAO's session is passed to it.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Common readEntity(Cursor cursor, int offset) {
        // The row has one column, so the id at the caller's offset is all that is read.
        Common entity = new Common( //
            cursor.getLong(offset + 0) // id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Common entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Common entity, long rowId) {
        // The row id SQLite assigned on insert becomes the entity's id, since _id is the row id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Common entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Common entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
