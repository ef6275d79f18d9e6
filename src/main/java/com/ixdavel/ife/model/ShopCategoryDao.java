/*
 * Maps ShopCategory objects to rows of the SHOP_CATEGORY table for greenDAO. createTable and
 * dropTable manage the schema, the two bindValues overloads write an entity's fields into a
 * prepared statement by position, and readKey and readEntity rebuild entities from a cursor. The
 * column ordinals in Properties, the CREATE TABLE column list, the bind positions (ordinal plus
 * one) and the cursor offsets must all stay in the same order. Loaded entities get the DAO session
 * so they can resolve their own relations, and _queryCommon_ShopCategories serves the to-many link
 * from a Common row through the indexed COMMON_ID column.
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
 * DAO for table "com.ixdavel.ife.model.ShopCategory".
*/
public class ShopCategoryDao extends AbstractDao<ShopCategory, Long> {

    public static final String TABLENAME = "SHOP_CATEGORY";

    /**
     * Properties of entity ShopCategory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key mapped to SQLite's "_id"; each ordinal here is also the
         * cursor offset used by readEntity.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Position = new Property(1, int.class, "position", false, "POSITION");
        public final static Property UsualName = new Property(2, String.class, "usualName", false, "USUAL_NAME");
        /**
         * A nullable Long, so a category may have no Common parent; null is stored as SQL NULL.
         */
        public final static Property CommonId = new Property(3, Long.class, "commonId", false, "COMMON_ID");
    }

    /**
     * Kept only so attachEntity can hand the session to each loaded entity; it stays null when the
     * single-argument constructor is used.
     */
    private DaoSession daoSession;

    /**
     * Built on the first call of _queryCommon_ShopCategories and reused after that; creation is
     * guarded by this DAO's monitor.
     */
    private Query<ShopCategory> common_ShopCategoriesQuery;

    public ShopCategoryDao(DaoConfig config) {
        super(config);
    }

    public ShopCategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix also goes on the index below, so with ifNotExists true a repeated call
        // leaves both the table and the index in place instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SHOP_CATEGORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"POSITION\" INTEGER NOT NULL ," + // 1: position
                "\"USUAL_NAME\" TEXT," + // 2: usualName
                "\"COMMON_ID\" INTEGER);"); // 3: commonId
        // Index on the foreign key that _queryCommon_ShopCategories filters on.
        db.execSQL("CREATE INDEX " + constraint + "IDX_SHOP_CATEGORY_COMMON_ID ON \"SHOP_CATEGORY\"" +
                " (\"COMMON_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SHOP_CATEGORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ShopCategory entity) {
        // Clearing first resets every parameter to NULL, so a skipped null usualName or commonId
        // below is stored as NULL rather than a value left from an earlier row.
        stmt.clearBindings();
        // Statement parameters are 1-based: 1 is _id, 2 POSITION, 3 USUAL_NAME, 4 COMMON_ID.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getPosition());
 
        String usualName = entity.getUsualName();
        if (usualName != null) {
            stmt.bindString(3, usualName);
        }
 
        Long commonId = entity.getCommonId();
        if (commonId != null) {
            stmt.bindLong(4, commonId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ShopCategory entity) {
        // Same binding as the DatabaseStatement overload; the two must be changed together.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getPosition());
 
        String usualName = entity.getUsualName();
        if (usualName != null) {
            stmt.bindString(3, usualName);
        }
 
        Long commonId = entity.getCommonId();
        if (commonId != null) {
            stmt.bindLong(4, commonId);
        }
    }

    @Override
    protected final void attachEntity(ShopCategory entity) {
        super.attachEntity(entity);
        // Without the session the entity's relation getters would throw as detached.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; offset+0 is _id.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public ShopCategory readEntity(Cursor cursor, int offset) {
        ShopCategory entity = new ShopCategory( //
            cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // position
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // usualName
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // commonId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ShopCategory entity, int offset) {
        // Overwrites every field of an existing instance in place, in the same column order as the
        // constructor path above.
        entity.setId(cursor.getLong(offset + 0));
        entity.setPosition(cursor.getInt(offset + 1));
        entity.setUsualName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCommonId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ShopCategory entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY, so the rowId returned by the insert is the new id;
        // copying it back keeps the entity and its row in step.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ShopCategory entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public boolean hasKey(ShopCategory entity) {
        // Throws on every call.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** Internal query to resolve the "common_ShopCategories" to-many relationship of Common. */
    public List<ShopCategory> _queryCommon_ShopCategories(Long commonId) {
        // The lock ensures only one thread builds and stores the shared query.
        synchronized (this) {
            if (common_ShopCategoriesQuery == null) {
                QueryBuilder<ShopCategory> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter slot 0; the real value is set on each call
                // below.
                queryBuilder.where(Properties.CommonId.eq(null));
                common_ShopCategoriesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives the calling thread its own query instance, so setting parameter 0
        // does not disturb another thread using the same query.
        Query<ShopCategory> query = common_ShopCategoriesQuery.forCurrentThread();
        query.setParameter(0, commonId);
        // Returns all categories whose COMMON_ID equals commonId, for example every row with
        // COMMON_ID 5 when commonId is 5.
        return query.list();
    }

}
