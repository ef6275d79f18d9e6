/*
 * Maps ShopTarget objects to the SHOP_TARGET table for greenDAO. createTable and dropTable manage
 * the table and its COMMON_ID index, bindValues writes the three fields into statement slots 1 to
 * 3, and readEntity rebuilds or refills an entity from cursor columns after an offset. All of
 * these use the column order fixed by Properties. attachEntity passes the session to each entity
 * the DAO attaches so its lazy relations work, and _queryCommon_ShopTargets answers the lookup of
 * targets by commonId with one cached, per-thread query.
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
 * DAO for table SHOP_TARGET.
 */
public class ShopTargetDao extends AbstractDao<ShopTarget, Long> {

    public static final String TABLENAME = "SHOP_TARGET";

    /**
     * Properties of entity ShopTarget.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 2 give the cursor column past the offset; the statement slot is the
         * ordinal plus one.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property UsualName = new Property(1, String.class, "usualName", false, "USUAL_NAME");
        public final static Property CommonId = new Property(2, Long.class, "commonId", false, "COMMON_ID");
    }

    private DaoSession daoSession;

    /**
     * Created on the first call and kept for the life of the DAO; creation is guarded by this
     * DAO's monitor.
     */
    private Query<ShopTarget> common_ShopTargetsQuery;

    public ShopTargetDao(DaoConfig config) {
        super(config);
    }
    
    public ShopTargetDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Reused for the index statement, so ifNotExists true makes both statements tolerate an
        // existing schema.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SHOP_TARGET\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"USUAL_NAME\" TEXT," + // 1: usualName
                "\"COMMON_ID\" INTEGER);"); // 2: commonId
        db.execSQL("CREATE INDEX " + constraint + "IDX_SHOP_TARGET_COMMON_ID ON \"SHOP_TARGET\"" +
                " (\"COMMON_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SHOP_TARGET\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ShopTarget entity) {
        // Needed because null fields skip binding below. Otherwise a reused statement would write
        // stale values from the previous entity instead of NULL.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String usualName = entity.getUsualName();
        if (usualName != null) {
            stmt.bindString(2, usualName);
        }
 
        Long commonId = entity.getCommonId();
        if (commonId != null) {
            stmt.bindLong(3, commonId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ShopTarget entity) {
        // Mirrors the DatabaseStatement overload for a raw SQLiteStatement; the slot numbers must
        // match.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String usualName = entity.getUsualName();
        if (usualName != null) {
            stmt.bindString(2, usualName);
        }
 
        Long commonId = entity.getCommonId();
        if (commonId != null) {
            stmt.bindLong(3, commonId);
        }
    }

    @Override
    protected final void attachEntity(ShopTarget entity) {
        super.attachEntity(entity);
        // Without this the entity keeps a null session, and getLocales, getShopProducts, delete,
        // refresh and update throw DaoException.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    @Override
    public ShopTarget readEntity(Cursor cursor, int offset) {
        ShopTarget entity = new ShopTarget( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // usualName
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // commonId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ShopTarget entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setUsualName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCommonId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ShopTarget entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY, so SQLite's new row id is the key, and it is written into
        // the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ShopTarget entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ShopTarget entity) {
        // The primitive id always holds a value, so this throws UnsupportedOperationException
        // rather than answer.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "shopTargets" to-many relationship of Common. */
    public List<ShopTarget> _queryCommon_ShopTargets(Long commonId) {
        synchronized (this) {
            if (common_ShopTargetsQuery == null) {
                QueryBuilder<ShopTarget> queryBuilder = queryBuilder();
                // eq(null) is a placeholder for parameter 0, which each call replaces with the
                // requested commonId.
                queryBuilder.where(Properties.CommonId.eq(null));
                common_ShopTargetsQuery = queryBuilder.build();
            }
        }
        // Each thread gets its own query copy, so setting the parameter here affects only the
        // calling thread.
        Query<ShopTarget> query = common_ShopTargetsQuery.forCurrentThread();
        query.setParameter(0, commonId);
        return query.list();
    }

}
