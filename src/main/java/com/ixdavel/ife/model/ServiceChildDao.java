/*
 * Maps ServiceChild objects to rows of SERVICE_CHILD through greenDAO. createTable and dropTable
 * manage the table and its two indexes, and the bindValues pair writes seven fields to statement
 * slots 1 to 7. readKey and both readEntity forms read those fields back from a cursor offset.
 * Properties, the CREATE TABLE text, the bind slots and the cursor offsets all share one column
 * order, so any change has to touch all four. Entities read back are attached to the session held
 * here, and two cached queries find the children of a Node and of a Service; only the Service
 * query orders by POSITION.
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
 * DAO for table "SERVICE_CHILD".
 */
public class ServiceChildDao extends AbstractDao<ServiceChild, Long> {

    public static final String TABLENAME = "SERVICE_CHILD";

    /**
     * Properties of entity ServiceChild.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the cursor offset of _id and one less than its bind slot; true marks the
         * primary key.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property IsDefault = new Property(1, boolean.class, "isDefault", false, "IS_DEFAULT");
        public final static Property Position = new Property(2, int.class, "position", false, "POSITION");
        /**
         * This and the three Long properties after it are nullable foreign ids, and each null is
         * stored as SQL NULL.
         */
        public final static Property ServiceId = new Property(3, Long.class, "serviceId", false, "SERVICE_ID");
        public final static Property NodeId = new Property(4, Long.class, "nodeId", false, "NODE_ID");
        public final static Property HtmlDetailId = new Property(5, Long.class, "htmlDetailId", false, "HTML_DETAIL_ID");
        public final static Property ShopProductDetailId = new Property(6, Long.class, "shopProductDetailId", false, "SHOP_PRODUCT_DETAIL_ID");
    }

    /**
     * Null when the one-argument constructor was used; attachEntity passes it on as it is.
     */
    private DaoSession daoSession;

    /**
     * Each query field is built on its first use inside synchronized (this) and then reused.
     */
    private Query<ServiceChild> node_ServiceChildrenQuery;
    private Query<ServiceChild> service_ServiceChildrenQuery;

    public ServiceChildDao(DaoConfig config) {
        super(config);
    }
    
    public ServiceChildDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The table and both index statements share one prefix, so ifNotExists covers all three.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SERVICE_CHILD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"IS_DEFAULT\" INTEGER NOT NULL ," + // 1: isDefault
                "\"POSITION\" INTEGER NOT NULL ," + // 2: position
                "\"SERVICE_ID\" INTEGER," + // 3: serviceId
                "\"NODE_ID\" INTEGER," + // 4: nodeId
                "\"HTML_DETAIL_ID\" INTEGER," + // 5: htmlDetailId
                "\"SHOP_PRODUCT_DETAIL_ID\" INTEGER);"); // 6: shopProductDetailId
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_SERVICE_CHILD_SERVICE_ID ON \"SERVICE_CHILD\"" +
                " (\"SERVICE_ID\" ASC);");
        // This index and the SERVICE_ID index above serve the NODE_ID and SERVICE_ID lookups of
        // the two relation queries.
        db.execSQL("CREATE INDEX " + constraint + "IDX_SERVICE_CHILD_NODE_ID ON \"SERVICE_CHILD\"" +
                " (\"NODE_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SERVICE_CHILD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ServiceChild entity) {
        // Null fields are skipped below, so clearing first leaves their slots NULL instead of
        // keeping the previous entity's values.
        stmt.clearBindings();
        // The primitive id is always bound and _id has no AUTOINCREMENT, so an entity never given
        // an id is stored as 0.
        stmt.bindLong(1, entity.getId());
        // isDefault is always bound, as 1 for true and 0 for false.
        stmt.bindLong(2, entity.getIsDefault() ? 1L: 0L);
        // position is a primitive int and always bound; it is the sort key of the Service children
        // query.
        stmt.bindLong(3, entity.getPosition());
 
        Long serviceId = entity.getServiceId();
        if (serviceId != null) {
            stmt.bindLong(4, serviceId);
        }
 
        Long nodeId = entity.getNodeId();
        if (nodeId != null) {
            stmt.bindLong(5, nodeId);
        }
 
        Long htmlDetailId = entity.getHtmlDetailId();
        if (htmlDetailId != null) {
            stmt.bindLong(6, htmlDetailId);
        }
 
        Long shopProductDetailId = entity.getShopProductDetailId();
        if (shopProductDetailId != null) {
            stmt.bindLong(7, shopProductDetailId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ServiceChild entity) {
        // Uses the same slots as the DatabaseStatement variant, for the plain Android statement
        // type; keep the two in step.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getIsDefault() ? 1L: 0L);
        stmt.bindLong(3, entity.getPosition());
 
        Long serviceId = entity.getServiceId();
        if (serviceId != null) {
            stmt.bindLong(4, serviceId);
        }
 
        Long nodeId = entity.getNodeId();
        if (nodeId != null) {
            stmt.bindLong(5, nodeId);
        }
 
        Long htmlDetailId = entity.getHtmlDetailId();
        if (htmlDetailId != null) {
            stmt.bindLong(6, htmlDetailId);
        }
 
        Long shopProductDetailId = entity.getShopProductDetailId();
        if (shopProductDetailId != null) {
            stmt.bindLong(7, shopProductDetailId);
        }
    }

    @Override
    protected final void attachEntity(ServiceChild entity) {
        super.attachEntity(entity);
        // Each entity loaded through this DAO receives the same session reference held in
        // daoSession.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // _id is NOT NULL, so it is read without an isNull check.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public ServiceChild readEntity(Cursor cursor, int offset) {
        // isDefault is true for any non-zero IS_DEFAULT. The four id columns go through isNull, so
        // SQL NULL becomes Java null rather than 0.
        ServiceChild entity = new ServiceChild( //
            cursor.getLong(offset + 0), // id
            cursor.getShort(offset + 1) != 0, // isDefault
            cursor.getInt(offset + 2), // position
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // serviceId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // nodeId
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // htmlDetailId
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // shopProductDetailId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ServiceChild entity, int offset) {
        // Overwrites an existing entity's fields from the same offsets instead of allocating a new
        // one.
        entity.setId(cursor.getLong(offset + 0));
        entity.setIsDefault(cursor.getShort(offset + 1) != 0);
        entity.setPosition(cursor.getInt(offset + 2));
        entity.setServiceId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setNodeId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setHtmlDetailId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setShopProductDetailId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ServiceChild entity, long rowId) {
        // In an INTEGER PRIMARY KEY table the row id equals the bound _id, so this writes back the
        // id already set.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ServiceChild entity) {
        // A null entity gives a null key; otherwise this returns the boxed id, 0 included.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ServiceChild entity) {
        // With a primitive id there is no keyless state, so anything that calls hasKey, greenDAO's
        // save included, gets this exception.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO updates for ServiceChild rows.
        return true;
    }
    
    /** Internal query to resolve the "serviceChildren" to-many relationship of Node. */
    public List<ServiceChild> _queryNode_ServiceChildren(Long nodeId) {
        // The query is built once. Each call sets parameter 0 on a copy for the current thread.
        synchronized (this) {
            if (node_ServiceChildrenQuery == null) {
                QueryBuilder<ServiceChild> queryBuilder = queryBuilder();
                // The null only reserves parameter 0 in the WHERE clause.
                queryBuilder.where(Properties.NodeId.eq(null));
                node_ServiceChildrenQuery = queryBuilder.build();
            }
        }
        Query<ServiceChild> query = node_ServiceChildrenQuery.forCurrentThread();
        query.setParameter(0, nodeId);
        // There is no ORDER BY, so for nodeId 4 this lists every row with NODE_ID 4 in no
        // guaranteed order.
        return query.list();
    }
    
    /** Internal query to resolve the "serviceChildren" to-many relationship of Service. */
    public List<ServiceChild> _queryService_ServiceChildren(Long serviceId) {
        // Shares its monitor with the Node lookup, so either method entering this block briefly
        // blocks callers of the other.
        synchronized (this) {
            if (service_ServiceChildrenQuery == null) {
                QueryBuilder<ServiceChild> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.ServiceId.eq(null));
                // A service lists its children in POSITION order.
                queryBuilder.orderRaw("T.'POSITION' ASC");
                // The ordering becomes part of the built query, so each later call reuses it with
                // only the id changed.
                service_ServiceChildrenQuery = queryBuilder.build();
            }
        }
        Query<ServiceChild> query = service_ServiceChildrenQuery.forCurrentThread();
        query.setParameter(0, serviceId);
        // For serviceId 2 with children at positions 3, 1 and 2, this returns them in the order 1,
        // 2, 3; rows with equal POSITION have no set order.
        return query.list();
    }

}
