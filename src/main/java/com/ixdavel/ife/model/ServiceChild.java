/*
 * Holds one link row from a Service to an optional Node, HtmlDetail or ShopProductDetail, ordered
 * by position and flagged by isDefault. Each to-one getter loads its target lazily from the
 * attached DaoSession by the matching id field and caches it together with the key it was loaded
 * for. Each setter updates the object, the id and that cached key together. __setDaoSession must
 * be called before any lazy load or before delete, refresh or update, or those calls throw
 * DaoException.
 */
package com.ixdavel.ife.model;

import org.greenrobot.greendao.DaoException;

public class ServiceChild implements DAOEntity {

    private long id;
    private boolean isDefault;
    private int position;
    /**
     * Written by Service.setParentId for the ToServiceChild relation, and read back by
     * Service.getServiceChildren, which queries children by the service's id.
     */
    private Long serviceId;
    private Long nodeId;
    private Long htmlDetailId;
    private Long shopProductDetailId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ServiceChildDao myDao;

    private Service service;
    /**
     * Records the serviceId that the cached service was loaded for. Null means nothing has been
     * loaded yet, so the next getService call queries.
     */
    private transient Long service__resolvedKey;

    private Node node;
    private transient Long node__resolvedKey;

    private HtmlDetail htmlDetail;
    private transient Long htmlDetail__resolvedKey;

    private ShopProductDetail shopProductDetail;
    private transient Long shopProductDetail__resolvedKey;

    public ServiceChild() {
    }

    /**
     * Builds an entity without a DAO session, so the lazy getters and delete, refresh and update
     * throw until __setDaoSession attaches one.
     */
    public ServiceChild(long id, boolean isDefault, int position, Long serviceId, Long nodeId, Long htmlDetailId, Long shopProductDetailId) {
        this.id = id;
        this.isDefault = isDefault;
        this.position = position;
        this.serviceId = serviceId;
        this.nodeId = nodeId;
        this.htmlDetailId = htmlDetailId;
        this.shopProductDetailId = shopProductDetailId;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    public boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Long getServiceId() {
        return serviceId;
    }

    public void setServiceId(Long serviceId) {
        this.serviceId = serviceId;
    }

    public Long getNodeId() {
        return nodeId;
    }

    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }

    public Long getHtmlDetailId() {
        return htmlDetailId;
    }

    public void setHtmlDetailId(Long htmlDetailId) {
        this.htmlDetailId = htmlDetailId;
    }

    public Long getShopProductDetailId() {
        return shopProductDetailId;
    }

    public void setShopProductDetailId(Long shopProductDetailId) {
        this.shopProductDetailId = shopProductDetailId;
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) return true;
        if (!(object instanceof ServiceChild)) return false;
        ServiceChild serviceChild = (ServiceChild) object;
        // Equality uses only id. For example, two instances made with the no-arg constructor both
        // have id 0 and compare equal.
        return serviceChild.id == this.id;
    }

    @Override
    public int hashCode() {
        // The cast keeps only the low 32 bits of id, so ids 1 and 4294967297 both hash to 1. That
        // still agrees with equals.
        return (int) id;
    }

    @Override
    public String toString() {
        // Prints the cached node field rather than calling getNode, so no query runs. It shows
        // null if the node was never resolved.
        return "ServiceChild{" +
                "id=" + id +
                ", position=" + position +
                ", serviceId=" + serviceId +
                ", nodeId=" + nodeId +
                ", htmlDetailId=" + htmlDetailId +
                ", node=" + node +
                '}';
    }

    /** To-one relationship, resolved on first access. */
    public Service getService() {
        Long __key = this.serviceId;
        // Compares the current key with the key used for the last load. For example, after
        // setServiceId(7) replaces 5, the cached key 5 no longer matches 7, so the Service with id
        // 7 is loaded. A null serviceId leaves the cached key null, so this branch runs on every
        // call.
        if (service__resolvedKey == null || !service__resolvedKey.equals(__key)) {
            DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query runs outside the lock. The synchronized block then assigns the object and
            // its key together, so another thread never sees one without the other.
            Service serviceNew = daoSession.getServiceDao().load(__key);
            synchronized (this) {
                service = serviceNew;
            	service__resolvedKey = __key;
            }
        }
        return service;
    }

    public void setService(Service service) {
        synchronized (this) {
            this.service = service;
            // Keeping the id and the resolved key equal lets the next getService return this
            // object without a query. Passing null clears both the object and the id.
            serviceId = service == null ? null : service.getId();
            service__resolvedKey = serviceId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Node getNode() {
        Long __key = this.nodeId;
        // Same lazy pattern as getService, keyed by nodeId. Changing nodeId through setNodeId
        // makes the next call load the new node.
        if (node__resolvedKey == null || !node__resolvedKey.equals(__key)) {
            DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            Node nodeNew = daoSession.getNodeDao().load(__key);
            synchronized (this) {
                node = nodeNew;
            	node__resolvedKey = __key;
            }
        }
        return node;
    }

    public void setNode(Node node) {
        synchronized (this) {
            this.node = node;
            nodeId = node == null ? null : node.getId();
            node__resolvedKey = nodeId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public HtmlDetail getHtmlDetail() {
        Long __key = this.htmlDetailId;
        // Keyed by htmlDetailId. Because the resolved key starts as null, the first call always
        // queries, even when htmlDetailId is null.
        if (htmlDetail__resolvedKey == null || !htmlDetail__resolvedKey.equals(__key)) {
            DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            HtmlDetail htmlDetailNew = daoSession.getHtmlDetailDao().load(__key);
            synchronized (this) {
                htmlDetail = htmlDetailNew;
            	htmlDetail__resolvedKey = __key;
            }
        }
        return htmlDetail;
    }

    public void setHtmlDetail(HtmlDetail htmlDetail) {
        synchronized (this) {
            this.htmlDetail = htmlDetail;
            htmlDetailId = htmlDetail == null ? null : htmlDetail.getId();
            htmlDetail__resolvedKey = htmlDetailId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public ShopProductDetail getShopProductDetail() {
        Long __key = this.shopProductDetailId;
        // Keyed by shopProductDetailId. The load uses whatever id is current when the call is
        // made.
        if (shopProductDetail__resolvedKey == null || !shopProductDetail__resolvedKey.equals(__key)) {
            DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ShopProductDetail shopProductDetailNew = daoSession.getShopProductDetailDao().load(__key);
            synchronized (this) {
                shopProductDetail = shopProductDetailNew;
            	shopProductDetail__resolvedKey = __key;
            }
        }
        return shopProductDetail;
    }

    public void setShopProductDetail(ShopProductDetail shopProductDetail) {
        synchronized (this) {
            this.shopProductDetail = shopProductDetail;
            // Takes the id from the given ShopProductDetail, so that object should already carry
            // the id it is stored under.
            shopProductDetailId = shopProductDetail == null ? null : shopProductDetail.getId();
            shopProductDetail__resolvedKey = shopProductDetailId;
        }
    }

    /** Deletes this entity through its DAO. Entity must be attached to a DAO context. */
    public void delete() {
        // myDao is set only by __setDaoSession, so an entity that was built by hand and never
        // attached fails here.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Reloads this entity through its DAO. Entity must be attached to a DAO context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /** Updates this entity through its DAO. Entity must be attached to a DAO context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Attaches this entity to a DAO session, or detaches it when null. */
    public void __setDaoSession(DaoSession daoSession) {
        // The session is used by the lazy getters, while myDao serves delete, refresh and update.
        // Both change in this one call.
        this.daoSession = daoSession;
        // When detached, myDao becomes null and delete, refresh and update throw DaoException.
        myDao = daoSession != null ? daoSession.getServiceChildDao() : null;
    }

}
