/*
 * Maps link rows between two ids to and from the SHOP_PRODUCT_SHOP_CATEGORY table through
 * greenDAO. bindValues writes an entity's three fields into a prepared statement in column order,
 * readEntity reads the same order back from a cursor, and updateKeyAfterInsert copies SQLite's row
 * id into the entity after an insert. Two queries, built once and reused, list the link rows for
 * one firstId or one secondId. The session given to the two-argument constructor is handed to
 * every entity this DAO attaches.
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
 * DAO for table "SHOP_PRODUCT_SHOP_CATEGORY".
 */
public class ShopProductShopCategoryDao extends AbstractDao<ShopProductShopCategory, Long> {

    public static final String TABLENAME = "SHOP_PRODUCT_SHOP_CATEGORY";

    /**
     * Properties of entity ShopProductShopCategory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property ordinals match cursor offsets and sit one below bind slots: Id is ordinal 0,
         * cursor column offset + 0 and bind slot 1. It is a boxed Long so a new row can leave it
         * null.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FirstId = new Property(1, long.class, "firstId", false, "first_id");
        public final static Property SecondId = new Property(2, long.class, "secondId", false, "second_id");
    }

    /**
     * Stays null when the one-argument constructor is used, and attachEntity then passes null to
     * each entity.
     */
    private DaoSession daoSession;

    private Query<ShopProductShopCategory> shopProduct_ShopCategoriesQuery;
    private Query<ShopProductShopCategory> shopCategory_ShopProductsQuery;

    public ShopProductShopCategoryDao(DaoConfig config) {
        super(config);
    }
    
    public ShopProductShopCategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes on the table and all three indexes, so a repeat call with
        // ifNotExists set skips each existing object instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite hand out ids above any ever used in this table, so a deleted
        // link's id is not given to a new one.
        db.execSQL("CREATE TABLE " + constraint + "\"SHOP_PRODUCT_SHOP_CATEGORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"first_id\" INTEGER NOT NULL ," + // 1: firstId
                "\"second_id\" INTEGER NOT NULL );"); // 2: secondId
        // The column names are the JoinTableEntity.Columns names, and each (first_id, second_id)
        // pair is stored once.
        db.execSQL("CREATE INDEX " + constraint + "IDX_SHOP_PRODUCT_SHOP_CATEGORY_first_id ON \"SHOP_PRODUCT_SHOP_CATEGORY\"" +
                " (\"first_id\" ASC);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_SHOP_PRODUCT_SHOP_CATEGORY_second_id ON \"SHOP_PRODUCT_SHOP_CATEGORY\"" +
                " (\"second_id\" ASC);");
        // A plain insert of a pair that is already stored violates this unique index and fails
        // instead of adding a row.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_SHOP_PRODUCT_SHOP_CATEGORY_first_id_second_id ON \"SHOP_PRODUCT_SHOP_CATEGORY\"" +
                " (\"first_id\" ASC,\"second_id\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SHOP_PRODUCT_SHOP_CATEGORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ShopProductShopCategory entity) {
        // Null fields are skipped below, so clearing first leaves their slots NULL instead of
        // keeping the previous entity's values.
        stmt.clearBindings();
 
        // A null id leaves slot 1 NULL, and SQLite then assigns the next key for the INTEGER
        // PRIMARY KEY column.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getFirstId());
        stmt.bindLong(3, entity.getSecondId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ShopProductShopCategory entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getFirstId());
        stmt.bindLong(3, entity.getSecondId());
    }

    @Override
    protected final void attachEntity(ShopProductShopCategory entity) {
        super.attachEntity(entity);
        // Runs after the base attach and gives the entity this DAO's session, which is null if the
        // one-argument constructor built the DAO.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ShopProductShopCategory readEntity(Cursor cursor, int offset) {
        // With offset 3, the id comes from column 3, firstId from 4 and secondId from 5.
        ShopProductShopCategory entity = new ShopProductShopCategory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // firstId
            cursor.getLong(offset + 2) // secondId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ShopProductShopCategory entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFirstId(cursor.getLong(offset + 1));
        entity.setSecondId(cursor.getLong(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ShopProductShopCategory entity, long rowId) {
        // rowId is the new _id, because an INTEGER PRIMARY KEY column holds the row id in SQLite.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ShopProductShopCategory entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ShopProductShopCategory entity) {
        // False only while the id is null, that is for an entity not yet inserted or given an id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "shopCategories" to-many relationship of ShopProduct. */
    public List<ShopProductShopCategory> _queryShopProduct_ShopCategories(long firstId) {
        // The query is built once. Each call sets parameter 0 on a copy for the current thread.
        synchronized (this) {
            // The null check sits inside the lock so two threads cannot both build the query.
            if (shopProduct_ShopCategoriesQuery == null) {
                QueryBuilder<ShopProductShopCategory> queryBuilder = queryBuilder();
                // eq(null) reserves parameter 0, which each call fills with its firstId.
                queryBuilder.where(Properties.FirstId.eq(null));
                shopProduct_ShopCategoriesQuery = queryBuilder.build();
            }
        }
        // The per-thread copy keeps one thread's setParameter from changing another thread's
        // running query.
        Query<ShopProductShopCategory> query = shopProduct_ShopCategoriesQuery.forCurrentThread();
        query.setParameter(0, firstId);
        // No order is set, so the rows come in whatever order SQLite returns; none matching gives
        // an empty list.
        return query.list();
    }
    
    /** Internal query to resolve the "shopProducts" to-many relationship of ShopCategory. */
    public List<ShopProductShopCategory> _queryShopCategory_ShopProducts(long secondId) {
        synchronized (this) {
            if (shopCategory_ShopProductsQuery == null) {
                QueryBuilder<ShopProductShopCategory> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.SecondId.eq(null));
                shopCategory_ShopProductsQuery = queryBuilder.build();
            }
        }
        Query<ShopProductShopCategory> query = shopCategory_ShopProductsQuery.forCurrentThread();
        query.setParameter(0, secondId);
        return query.list();
    }

}
