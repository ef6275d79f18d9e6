/*
 * Maps ShopReference objects to the SHOP_REFERENCE table for greenDAO. The static createTable and
 * dropTable manage the schema, bindValues writes an entity's four fields into statement slots 1 to
 * 4, and the readEntity overloads rebuild or refill an entity from cursor columns starting at an
 * offset. Column order is fixed by the Properties ordinals and must match across the CREATE
 * statement, binding and reading. Entities passing through attachEntity receive the session so
 * their lazy relations work, and _queryCommon_ShopReferences serves the lookup of references by
 * commonId.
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
 * DAO for table SHOP_REFERENCE.
 */
public class ShopReferenceDao extends AbstractDao<ShopReference, Long> {

    public static final String TABLENAME = "SHOP_REFERENCE";

    /**
     * Properties of entity ShopReference.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 3 give the cursor column after the offset; the statement slot is the
         * ordinal plus one. _id is the primary key column.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property DynamicFieldProperties = new Property(1, String.class, "dynamicFieldProperties", false, "DYNAMIC_FIELD_PROPERTIES");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property CommonId = new Property(3, Long.class, "commonId", false, "COMMON_ID");
    }

    private DaoSession daoSession;

    /**
     * Built once on first use and reused afterwards; creation is guarded by synchronizing on this
     * DAO.
     */
    private Query<ShopReference> common_ShopReferencesQuery;

    public ShopReferenceDao(DaoConfig config) {
        super(config);
    }
    
    public ShopReferenceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix is applied to the index statement, so with ifNotExists true both
        // statements succeed against an existing schema.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SHOP_REFERENCE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"DYNAMIC_FIELD_PROPERTIES\" TEXT," + // 1: dynamicFieldProperties
                "\"NAME\" TEXT," + // 2: name
                "\"COMMON_ID\" INTEGER);"); // 3: commonId
        // The index on COMMON_ID serves the commonId lookup in _queryCommon_ShopReferences.
        db.execSQL("CREATE INDEX " + constraint + "IDX_SHOP_REFERENCE_COMMON_ID ON \"SHOP_REFERENCE\"" +
                " (\"COMMON_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SHOP_REFERENCE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ShopReference entity) {
        // Clearing first matters because null fields are skipped below. Without it, a reused
        // statement would keep the previous entity's value in that slot instead of NULL.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String dynamicFieldProperties = entity.getDynamicFieldProperties();
        if (dynamicFieldProperties != null) {
            stmt.bindString(2, dynamicFieldProperties);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        Long commonId = entity.getCommonId();
        if (commonId != null) {
            stmt.bindLong(4, commonId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ShopReference entity) {
        // Same binding as the DatabaseStatement overload, for a raw Android SQLiteStatement; slot
        // numbers in the two must stay in step.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
 
        String dynamicFieldProperties = entity.getDynamicFieldProperties();
        if (dynamicFieldProperties != null) {
            stmt.bindString(2, dynamicFieldProperties);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        Long commonId = entity.getCommonId();
        if (commonId != null) {
            stmt.bindLong(4, commonId);
        }
    }

    @Override
    protected final void attachEntity(ShopReference entity) {
        super.attachEntity(entity);
        // Gives the entity the session so getShopProducts and delete, refresh and update stop
        // throwing DaoException.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    @Override
    public ShopReference readEntity(Cursor cursor, int offset) {
        ShopReference entity = new ShopReference( //
            cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // dynamicFieldProperties
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // commonId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ShopReference entity, int offset) {
        // Refills an existing instance in place from the same columns as the constructor path. The
        // cached relation list and the session are left untouched.
        entity.setId(cursor.getLong(offset + 0));
        entity.setDynamicFieldProperties(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCommonId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ShopReference entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY, so in SQLite it is the row id, and the inserted row id
        // becomes the entity id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ShopReference entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ShopReference entity) {
        // The id is a primitive long and always has a value, so this throws instead of answering.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override    
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base DAO write the new key back through updateKeyAfterInsert
        // after an insert.
        return true;
    }
    
    /** Internal query to resolve the "shopReferences" to-many relationship of Common. */
    public List<ShopReference> _queryCommon_ShopReferences(Long commonId) {
        synchronized (this) {
            if (common_ShopReferencesQuery == null) {
                QueryBuilder<ShopReference> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; each call fills it with the requested
                // commonId.
                queryBuilder.where(Properties.CommonId.eq(null));
                common_ShopReferencesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread hands each thread its own copy, so setting parameter 0 here does not
        // disturb another thread running the same query.
        Query<ShopReference> query = common_ShopReferencesQuery.forCurrentThread();
        query.setParameter(0, commonId);
        return query.list();
    }

}
