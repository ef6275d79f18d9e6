/*
 * Maps ShopProductDetail entities, an id and an isHighlighted flag, to the SHOP_PRODUCT_DETAIL
 * table through greenDAO's AbstractDao. createTable and dropTable manage the schema, bindValues
 * writes the two fields as parameters 1 and 2, and the readEntity forms read them back from cursor
 * positions offset and offset plus one, matching the ordinals in Properties. It has no relations
 * or custom queries, so the DaoSession is only handed to the superclass.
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
 * DAO for table "SHOP_PRODUCT_DETAIL".
 */
public class ShopProductDetailDao extends AbstractDao<ShopProductDetail, Long> {

    public static final String TABLENAME = "SHOP_PRODUCT_DETAIL";

    /**
     * Properties of entity ShopProductDetail.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 and 1 give both the cursor position relative to offset and, plus one, the
         * bind index.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property IsHighlighted = new Property(1, boolean.class, "isHighlighted", false, "IS_HIGHLIGHTED");
    }

    public ShopProductDetailDao(DaoConfig config) {
        super(config);
    }
    
    public ShopProductDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS lets createTable run on a database that already has the table without
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // isHighlighted is stored as INTEGER 0 or 1, and _id as INTEGER PRIMARY KEY is SQLite's
        // rowid alias.
        db.execSQL("CREATE TABLE " + constraint + "\"SHOP_PRODUCT_DETAIL\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"IS_HIGHLIGHTED\" INTEGER NOT NULL );"); // 1: isHighlighted
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SHOP_PRODUCT_DETAIL\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ShopProductDetail entity) {
        // Both columns are NOT NULL, so both are bound every time; clearing first still resets any
        // earlier bindings.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getIsHighlighted() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ShopProductDetail entity) {
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getIsHighlighted() ? 1L: 0L);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ShopProductDetail readEntity(Cursor cursor, int offset) {
        // Any non-zero stored value reads back as true.
        ShopProductDetail entity = new ShopProductDetail(
            cursor.getLong(offset + 0), // id
            cursor.getShort(offset + 1) != 0 // isHighlighted
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ShopProductDetail entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setIsHighlighted(cursor.getShort(offset + 1) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ShopProductDetail entity, long rowId) {
        // The row id SQLite assigned becomes the entity's id, since _id is the rowid alias.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ShopProductDetail entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(ShopProductDetail entity) {
        // Throws for every entity, so this DAO cannot report whether an entity has a key.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }    
    
    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    

}
