/*
 * Maps Voucher entities to the four-column VOUCHER table through greenDAO's AbstractDao. Fields
 * are bound to statement slots 1 to 4 and read from cursor columns offset to offset + 3, both in
 * Property ordinal order. attachEntity gives each attached Voucher this DAO's DaoSession.
 * _queryCommon_Vouchers returns the vouchers for one common id through a query built once and then
 * reused.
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
 * DAO for table "VOUCHER".
 */
public class VoucherDao extends AbstractDao<Voucher, Long> {

    public static final String TABLENAME = "VOUCHER";

    /**
     * Properties of entity Voucher.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal from 0 to 3 fixes both the bind slot, which is the ordinal plus one, and
         * the cursor column, which is the offset plus the ordinal.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Uuid = new Property(1, String.class, "uuid", false, "UUID");
        /**
         * Indexed column that _queryCommon_Vouchers filters on; it is nullable, like MEDIA_ID.
         */
        public final static Property CommonId = new Property(2, Long.class, "commonId", false, "COMMON_ID");
        public final static Property MediaId = new Property(3, Long.class, "mediaId", false, "MEDIA_ID");
    }

    /**
     * Null when the one-argument constructor is used, in which case attachEntity passes null on.
     */
    private DaoSession daoSession;

    /**
     * Set once under this DAO's lock and reused for every later call.
     */
    private Query<Voucher> common_VouchersQuery;

    public VoucherDao(DaoConfig config) {
        super(config);
    }
    
    public VoucherDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, both CREATE statements skip existing objects instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"VOUCHER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"UUID\" TEXT," + // 1: uuid
                "\"COMMON_ID\" INTEGER," + // 2: commonId
                "\"MEDIA_ID\" INTEGER);"); // 3: mediaId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_VOUCHER_COMMON_ID ON \"VOUCHER\"" +
                " (\"COMMON_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // The IDX_VOUCHER_COMMON_ID index is dropped along with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VOUCHER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Voucher entity) {
        // Null fields are skipped below, so clearing first leaves their slots NULL instead of
        // keeping the previous entity's values.
        stmt.clearBindings();
        // The primitive id is always bound; the other three fields are bound only when non-null,
        // which leaves the cleared slots NULL.
        stmt.bindLong(1, entity.getId());
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(2, uuid);
        }
 
        Long commonId = entity.getCommonId();
        if (commonId != null) {
            stmt.bindLong(3, commonId);
        }
 
        Long mediaId = entity.getMediaId();
        if (mediaId != null) {
            stmt.bindLong(4, mediaId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Voucher entity) {
        // Same bindings for Android's SQLiteStatement; any change above must be repeated here.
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
 
        Long mediaId = entity.getMediaId();
        if (mediaId != null) {
            stmt.bindLong(4, mediaId);
        }
    }

    @Override
    protected final void attachEntity(Voucher entity) {
        super.attachEntity(entity);
        // Entities read through this DAO get the session their lazy relations load from.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column at the offset where this table's columns start in the row.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public Voucher readEntity(Cursor cursor, int offset) {
        // uuid, commonId and mediaId come back null for NULL columns, because isNull is checked
        // before each getter.
        Voucher entity = new Voucher( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uuid
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // commonId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // mediaId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Voucher entity, int offset) {
        // Refills an existing Voucher in place, with the same null handling as the constructor
        // call above.
        entity.setId(cursor.getLong(offset + 0));
        entity.setUuid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCommonId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setMediaId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Voucher entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY, so the row id that SQLite returns is the id written back
        // here.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Voucher entity) {
        // Returns null only for a null entity; a Voucher whose id was never set gives 0.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Voucher entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True matches the setters that readEntity and updateKeyAfterInsert call on existing
        // instances.
        return true;
    }
    
    /** Internal query to resolve the "vouchers" to-many relationship of Common. */
    public List<Voucher> _queryCommon_Vouchers(Long commonId) {
        // The query is built once. Each call sets parameter 0 on a copy for the current thread.
        synchronized (this) {
            // The check runs under the lock, so two first calls cannot build two queries.
            if (common_VouchersQuery == null) {
                QueryBuilder<Voucher> queryBuilder = queryBuilder();
                // eq(null) leaves parameter 0 open; the commonId argument fills it below.
                queryBuilder.where(Properties.CommonId.eq(null));
                common_VouchersQuery = queryBuilder.build();
            }
        }
        // Each thread works on its own copy, so setting parameter 0 does not affect a query
        // another thread is running.
        Query<Voucher> query = common_VouchersQuery.forCurrentThread();
        query.setParameter(0, commonId);
        return query.list();
    }

}
