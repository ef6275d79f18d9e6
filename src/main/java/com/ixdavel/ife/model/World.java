/*
 * Holds a world row with two lazily loaded to-one links, Metadata and Gallery, kept as foreign
 * ids, and two lazily loaded to-many lists, Node and RetailProduct, queried by this id. The
 * OneToManyEntity methods address the two lists by an int relation index, which is an OTMR
 * ordinal. With it they return the list, the child DAO and the child's foreign-key column, or set
 * that key on a child. The lazy getters need the DaoSession set by __setDaoSession, and id must be
 * set before the to-many getters first run.
 */
package com.ixdavel.ife.model;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "WORLD".
 */
public class World implements IContent, OneToManyEntity {

    private long id;
    private String uuid;
    private Long metadataId;
    private Long galleryId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private Metadata metadata;
    /**
     * The metadataId that the cached metadata belongs to; null until first resolved or set.
     */
    private transient Long metadata__resolvedKey;

    private Gallery gallery;
    private transient Long gallery__resolvedKey;

    /**
     * Null until getNodes loads it; once it is non-null, getNodes does not query again.
     */
    private List<Node> nodes;
    private List<RetailProduct> retailProducts;

    /**
     * The constant order defines the relationship index used by every OneToManyEntity method
     * below.
     */
    private enum OTMR {
        /**
         * Ordinal 0, so relation index 0 means nodes; reordering the constants changes every index
         * that callers pass.
         */
        ToNode(Node.class),
        /**
         * Ordinal 1, for retailProducts.
         */
        ToRetailProduct(RetailProduct.class);

        /**
         * Entity class that getOneToManyDao hands to the session to find the child DAO.
         */
        private final Class<?> klass;

        OTMR(Class<?> klass) {
            this.klass = klass;
        }
    }

    public World() {
    }

    /**
     * Sets the ids only; relation objects and lists stay null until their getters or setters run.
     */
    public World(long id, String uuid, Long metadataId, Long galleryId) {
        this.id = id;
        this.uuid = uuid;
        this.metadataId = metadataId;
        this.galleryId = galleryId;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Long getMetadataId() {
        return metadataId;
    }

    public void setMetadataId(Long metadataId) {
        this.metadataId = metadataId;
    }

    public Long getGalleryId() {
        return galleryId;
    }

    public void setGalleryId(Long galleryId) {
        this.galleryId = galleryId;
    }

    @Override
    public int getOneToManyRelationshipCount() {
        // Two, one for each OTMR constant.
        return OTMR.values().length;
    }

    @Override
    public List<? extends DAOEntity> getParsedOneToManyEntities(int relation) {
        // Returns the field as it stands, without the lazy query, so it is null until a list has
        // been parsed, set or loaded.
        switch (OTMR.values()[relation]) {
            // Only indexes 0 and 1 reach these cases; any other index throws
            // ArrayIndexOutOfBoundsException from values() before the switch runs.
            case ToNode:
                return nodes;
            case ToRetailProduct:
                return retailProducts;
            default:
                throw new IllegalArgumentException("Unknown value:" + OTMR.values()[relation]);
        }
    }

    @Override
    public void setParentId(int relation, Object child) {
        // The child gets this entity's id as its foreign key, so the id must be set first.
        switch (OTMR.values()[relation]) {
            // Casts the child to Node, so a child of any other type makes this throw
            // ClassCastException.
            case ToNode:
                ((Node) child).setWorldId(getId());
                break;
            case ToRetailProduct:
                ((RetailProduct) child).setWorldId(getId());
                break;
            default:
                throw new IllegalArgumentException("Unknown value:" + OTMR.values()[relation]);
        }
    }

    @Override
    public String getParentColumnName(int relation) {
        switch (OTMR.values()[relation]) {
            case ToNode:
                // The column name comes from the child DAO's Properties, so it follows any rename
                // there.
                return NodeDao.Properties.WorldId.columnName;
            case ToRetailProduct:
                return RetailProductDao.Properties.WorldId.columnName;
            default:
                throw new IllegalArgumentException("Unknown value:" + OTMR.values()[relation]);
        }
    }

    @Override
    public AbstractDao getOneToManyDao(AbstractDaoSession session, int relation) {
        // Looks up the DAO registered in the session for the relation's entity class; for example,
        // index 1 gives the DAO for RetailProduct.
        return session.getDao(OTMR.values()[relation].klass);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // Identity is the id alone.
        if (!(other instanceof World)) {
            return false;
        }
        return ((World) other).id == id;
    }

    @Override
    public int hashCode() {
        // Truncating to int keeps hashCode consistent with equals, which compares id alone.
        return (int) id;
    }

    /** To-one relationship, resolved on first access. */
    @Override
    public Metadata getMetadata() {
        Long __key = this.metadataId;
        // Loads again when nothing is cached or metadataId has changed since the last load or set.
        if (metadata__resolvedKey == null || !metadata__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MetadataDao targetDao = daoSession.getMetadataDao();
            Metadata metadataNew = targetDao.load(__key);
            synchronized (this) {
                metadata = metadataNew;
                metadata__resolvedKey = __key;
            }
        }
        return metadata;
    }

    public void setMetadata(Metadata metadata) {
        synchronized (this) {
            this.metadata = metadata;
            // Marking the new id resolved lets getMetadata return this object without a load.
            metadataId = metadata == null ? null : metadata.getId();
            metadata__resolvedKey = metadataId;
        }
    }

    /** To-one relationship, resolved on first access. */
    @Override
    public Gallery getGallery() {
        Long __key = this.galleryId;
        // Same reload rule, keyed on galleryId.
        if (gallery__resolvedKey == null || !gallery__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GalleryDao targetDao = daoSession.getGalleryDao();
            Gallery galleryNew = targetDao.load(__key);
            synchronized (this) {
                gallery = galleryNew;
                gallery__resolvedKey = __key;
            }
        }
        return gallery;
    }

    public void setGallery(Gallery gallery) {
        synchronized (this) {
            this.gallery = gallery;
            galleryId = gallery == null ? null : gallery.getId();
            gallery__resolvedKey = galleryId;
        }
    }

    /** To-many relationship, resolved on first access. Changes to the list are not persisted. */
    @Override
    public List<Node> getNodes() {
        if (nodes == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            NodeDao targetDao = daoSession.getNodeDao();
            // Queries Node rows for this id outside the lock; with an unset id of 0 it asks for
            // world 0.
            List<Node> nodesNew = targetDao._queryWorld_Nodes(id);
            synchronized (this) {
                // Rechecked under the lock: if another thread stored a list in the meantime, that
                // list is kept and this result is dropped.
                if (nodes == null) {
                    nodes = nodesNew;
                }
            }
        }
        return nodes;
    }

    /** To-many relationship, resolved on first access. Changes to the list are not persisted. */
    @Override
    public List<RetailProduct> getRetailProducts() {
        if (retailProducts == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            RetailProductDao targetDao = daoSession.getRetailProductDao();
            // Same lazy load for RetailProduct rows, keyed on this id.
            List<RetailProduct> retailProductsNew = targetDao._queryWorld_RetailProducts(id);
            synchronized (this) {
                // The first list stored wins, as in getNodes.
                if (retailProducts == null) {
                    retailProducts = retailProductsNew;
                }
            }
        }
        return retailProducts;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // A null session detaches the entity, and the lazy getters then throw.
        this.daoSession = daoSession;
    }

}
