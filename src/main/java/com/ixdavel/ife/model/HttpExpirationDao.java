/*
 * Maps HttpExpiration objects to the HTTP_EXPIRATION table through greenDAO, with a long key in
 * _id and an optional expiration time in milliseconds in EXPIRATION_DATE_MILLIS. bindValues writes
 * the key and writes the time only when it is present. readEntity restores a NULL time as null, so
 * an entity without a time comes back unchanged after a save and reload.
 */
package com.ixdavel.ife.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "HTTP_EXPIRATION". */
public class HttpExpirationDao extends AbstractDao<HttpExpiration, Long> {

    public static final String TABLENAME = "HTTP_EXPIRATION";

    /** Properties of entity HttpExpiration.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        /**
         * Boxed Long, so an entity may have no expiration time; the column has no NOT NULL
         * constraint.
         */
        public final static Property ExpirationDateMillis = new Property(1, Long.class, "expirationDateMillis", false, "EXPIRATION_DATE_MILLIS");
    }


    public HttpExpirationDao(DaoConfig config) {
        super(config);
    }
    
    public HttpExpirationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Empty when ifNotExists is false, so the plain CREATE then fails on an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"HTTP_EXPIRATION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"EXPIRATION_DATE_MILLIS\" INTEGER);"); // 1: expirationDateMillis
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HTTP_EXPIRATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, HttpExpiration entity) {
        // Clearing first makes an unbound index 2 mean NULL rather than a value left over from an
        // earlier bind.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        Long expirationDateMillis = entity.getExpirationDateMillis();
        if (expirationDateMillis != null) {
            // Only a non-null time is bound; a null one leaves the column NULL.
            stmt.bindLong(2, expirationDateMillis.longValue());
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for a raw SQLiteStatement.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, HttpExpiration entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
 
        Long expirationDateMillis = entity.getExpirationDateMillis();
        if (expirationDateMillis != null) {
            stmt.bindLong(2, expirationDateMillis);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public HttpExpiration readEntity(Cursor cursor, int offset) {
        HttpExpiration entity = new HttpExpiration( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1) // expirationDateMillis
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, HttpExpiration entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        // Updates an existing instance in place, with the same NULL handling.
        entity.setExpirationDateMillis(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(HttpExpiration entity, long rowId) {
        // The insert's row id is the _id key and becomes the entity id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(HttpExpiration entity) {
        // A null entity gives null; otherwise the primitive id is boxed.
        return entity != null ? entity.getId() : null;
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(HttpExpiration entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
