/*
 * Maps UgoAuthentication objects to the UGO_AUTHENTICATION table, which holds an _id primary key
 * and a nullable TOKEN text column. The bindValues methods write the id into slot 1 and the token
 * into slot 2. The readEntity methods read them back from the cursor offset and offset + 1. After
 * an insert, the entity's id is set to the reported row id. Changes to the columns must be made in
 * Properties, createTable and both the bind and read methods.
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
 * DAO for table "UGO_AUTHENTICATION".
 */
public class UgoAuthenticationDao extends AbstractDao<UgoAuthentication, Long> {

    public static final String TABLENAME = "UGO_AUTHENTICATION";

    /**
     * Properties of entity UgoAuthentication.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        /**
         * Ordinal 1 is cursor offset 1 and bind slot 2.
         */
        public final static Property Token = new Property(1, String.class, "token", false, "TOKEN");
    }

    public UgoAuthenticationDao(DaoConfig config) {
        super(config);
    }
    
    public UgoAuthenticationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The TOKEN column has no NOT NULL, so a row may exist with no token.
        db.execSQL("CREATE TABLE " + constraint + "\"UGO_AUTHENTICATION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"TOKEN\" TEXT);"); // 1: token
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS keeps the drop from failing when the table is already gone.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UGO_AUTHENTICATION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UgoAuthentication entity) {
        // Null fields are skipped below, so clearing first leaves their slots NULL instead of
        // keeping the previous entity's values.
        stmt.clearBindings();
        // The id is always bound, even when it is 0.
        stmt.bindLong(1, entity.getId());
 
        String token = entity.getToken();
        if (token != null) {
            // The token is bound only when it is present, so a null token leaves slot 2 NULL.
            stmt.bindString(2, token);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UgoAuthentication entity) {
        stmt.clearBindings();
        // Binds the same values as the DatabaseStatement overload, for the platform statement
        // type. The two must stay in step.
        stmt.bindLong(1, entity.getId());
 
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(2, token);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    @Override
    public UgoAuthentication readEntity(Cursor cursor, int offset) {
        // The isNull check turns a NULL TOKEN column into a null token.
        UgoAuthentication entity = new UgoAuthentication( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // token
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UgoAuthentication entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        // Refills an existing instance in the same column order as the constructor form.
        entity.setToken(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(UgoAuthentication entity, long rowId) {
        // The row id reported for the insert becomes the entity's id and is returned as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(UgoAuthentication entity) {
        // A null entity gives null. Otherwise the boxed primitive id is returned, which is 0 for
        // an entity that was never saved.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UgoAuthentication entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows updates to existing token rows.
        return true;
    }

}
