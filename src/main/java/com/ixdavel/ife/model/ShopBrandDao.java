/*
 * Maps ShopBrand entities to the SHOP_BRAND table for greenDAO. It creates and drops the table,
 * binds an entity's fields to statement parameters for writes, and rebuilds entities from cursor
 * rows for reads. Column order is shared by Properties, the CREATE TABLE statement, the 1-based
 * bind positions and the 0-based cursor offsets, so all four must change together. When built with
 * a session, the DAO hands that session to each entity it attaches, so the entity's lazy relation
 * getters and its delete, refresh and update calls work. A cached parameterised query lists the
 * brands that share one common id.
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
 * DAO for table SHOP_BRAND.
*/
public class ShopBrandDao extends AbstractDao<ShopBrand, Long> {

    public static final String TABLENAME = "SHOP_BRAND";

    /**
     * Properties of entity ShopBrand.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the cursor column offset and, plus one, the statement bind position; Id
         * is the only key property and maps to _id.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property UsualName = new Property(1, String.class, "usualName", false, "USUAL_NAME");
        public final static Property CommonId = new Property(2, Long.class, "commonId", false, "COMMON_ID");
    };

    /**
     * Stays null when the one-argument constructor is used, so entities attached by such a DAO
     * stay detached and their relation getters and active operations throw DaoException.
     */
    private DaoSession daoSession;

    /**
     * Built once on the first call to _queryCommon_ShopBrands and reused afterwards with a new
     * parameter on each call.
     */
    private Query<ShopBrand> common_ShopBrandsQuery;

    public ShopBrandDao(DaoConfig config) {
        super(config);
    }
    
    public ShopBrandDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix guards both the table and its index, so a second call with true does
        // nothing instead of failing on the existing objects.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SHOP_BRAND\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"USUAL_NAME\" TEXT," + // 1: usualName
                "\"COMMON_ID\" INTEGER);"); // 2: commonId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_SHOP_BRAND_COMMON_ID" +
                " ON \"SHOP_BRAND\"" +
                " (\"COMMON_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SHOP_BRAND\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ShopBrand entity) {
        // Clearing comes first because null fields are skipped below; a cleared slot writes SQL
        // NULL instead of keeping the previous entity's value in a reused statement.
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

    /**
     * Binds exactly as the DatabaseStatement overload does, but on the raw Android statement; the
     * two bodies must stay in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ShopBrand entity) {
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
    protected final void attachEntity(ShopBrand entity) {
        super.attachEntity(entity);
        // Passes on this DAO's session, which may be null, so the entity can resolve getLocales
        // and getShopProducts and run delete, refresh and update.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's slice of the row; offset lets the same
        // reader work when these columns do not start at column 0.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ShopBrand readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull so that a SQL NULL becomes a Java null rather
        // than a number or a string.
        ShopBrand entity = new ShopBrand(
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // usualName
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // commonId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ShopBrand entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setUsualName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCommonId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ShopBrand entity, long rowId) {
        // _id is declared INTEGER PRIMARY KEY, so SQLite's row id is the key; writing it back lets
        // the caller see the id that the insert assigned.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ShopBrand entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ShopBrand entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }
    
    /** Internal query to resolve the "shopBrands" to-many relationship of Common. */
    public List<ShopBrand> _queryCommon_ShopBrands(Long commonId) {
        synchronized (this) {
            // The check and the build happen under the DAO's lock so only one thread creates the
            // shared query; eq(null) is a placeholder filled on each call.
            if (common_ShopBrandsQuery == null) {
                QueryBuilder<ShopBrand> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.CommonId.eq(null));
                common_ShopBrandsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a query instance owned by the calling thread, so setting its
        // parameter does not disturb other threads that use the cached query.
        Query<ShopBrand> query = common_ShopBrandsQuery.forCurrentThread();
        // Parameter 0 is the COMMON_ID placeholder; for example, commonId 7 lists every brand
        // whose COMMON_ID is 7, a lookup that the COMMON_ID index supports.
        query.setParameter(0, commonId);
        return query.list();
    }

}
