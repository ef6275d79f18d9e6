/*
 * Models the Simple content entity for greenDAO and describes its relations to a generic
 * persistence layer. Its own columns are an id, a uuid and the keys of an optional Metadata and
 * Gallery, which load lazily and are cached against the key they were loaded for. Node and
 * RetailProduct lists hang off the id, and SimpleCategory is linked many-to-many through
 * SimpleSimpleCategory join rows, where Simple sits in the first id column. The OTMR and MTMR
 * enums give each relation a fixed index, and every index-based method dispatches on that index,
 * so the enum order is the relation order. Anything that reads the database needs __setDaoSession
 * to have been called with a live session first.
 */
package com.ixdavel.ife.model;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * ManyToManyEntity and OneToManyEntity supply the index-based contract the overrides below fill
 * in. IContent is the interface that getUuid, getMetadata, getGallery, getNodes and
 * getRetailProducts override.
 */
public class Simple extends ManyToManyEntity implements IContent,OneToManyEntity {

    private long id;
    private String uuid;
    private Long metadataId;
    private Long galleryId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient SimpleDao myDao;

    private Metadata metadata;
    /**
     * Holds the metadataId the cached metadata was loaded for, so getMetadata can tell when the
     * key has changed and the cache is stale.
     */
    private transient Long metadata__resolvedKey;

    private Gallery gallery;
    private transient Long gallery__resolvedKey;

    /**
     * Null means not loaded yet; getNodes fills it and resetNodes clears it.
     * getParsedOneToManyEntities returns whatever is held here without loading.
     */
    private List<Node> nodes;
    private List<RetailProduct> retailProducts;

    /**
     * Cache of the join rows for the category relation, used by getCategories to find category
     * ids.
     */
    private List<SimpleSimpleCategory> simpleCategories;

    /**
     * Only read by getParsedJoinEntities; getCategories returns a freshly queried list without
     * storing it here.
     */
    private List<SimpleCategory> categories;

    /**
     * Sets only columns, so relation caches stay empty until their getters run on an attached
     * instance.
     */
    public Simple(long id, String uuid, Long metadataId, Long galleryId) {
        this.id = id;
        this.uuid = uuid;
        this.metadataId = metadataId;
        this.galleryId = galleryId;
    }

    public Simple() {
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

    /**
     * Ordinal is the one-to-many relation index: 0 is Node and 1 is RetailProduct. klass picks the
     * target DAO in getOneToManyDao.
     */
    private static enum OTMR {
        ToNode(Node.class),
        ToRetailProduct(RetailProduct.class);

        private final Class<?> klass;

        OTMR(Class<?> klass) {
            this.klass = klass;
        }
    }

    @Override
    public int getOneToManyRelationshipCount() {
        return OTMR.values().length;
    }

    @Override
    public List<? extends DAOEntity> getParsedOneToManyEntities(int index) {
        // OTMR.values()[index] throws ArrayIndexOutOfBoundsException for an index outside 0..1
        // before the switch is reached.
        switch (OTMR.values()[index]) {
            case ToNode:
                return nodes;
            case ToRetailProduct:
                return retailProducts;

        }

        // Java does not count an enum switch as exhaustive, so the method needs this throw to
        // compile even though both constants are handled.
        throw new IllegalArgumentException("Unknown value:" + OTMR.values()[index]);
    }

    @Override
    public void setParentId(int index, Object entity) {
        // The child's foreign key is set to this entity's id, so the id must already be final, for
        // example after insert, before children are linked.
        switch (OTMR.values()[index]) {
            case ToNode:
                ((Node) entity).setVideoId(getId());
                return;
            case ToRetailProduct:
                ((RetailProduct) entity).setVideoId(getId());
                return;

        }
        throw new IllegalArgumentException("Unknown value:" + OTMR.values()[index]);
    }

    @Override
    public String getParentColumnName(int index) {
        switch (OTMR.values()[index]) {
            case ToNode:
                // Both relations store the parent key in a column the target DAO names VideoId.
                // Only the column name is returned here, and the caller composes the query.
                return NodeDao.Properties.VideoId.columnName;
            case ToRetailProduct:
                return RetailProductDao.Properties.VideoId.columnName;

        }
        throw new IllegalArgumentException("Unknown value:" + OTMR.values()[index]);
    }

    @Override
    public AbstractDao getOneToManyDao(AbstractDaoSession daoSessionn, int index) {
        // Looks up the child DAO by entity class: index 1 gives the RetailProduct DAO.
        return daoSessionn.getDao(OTMR.values()[index].klass);
    }

    private static enum MTMR {
        /**
         * A single many-to-many relation, so the only valid index is 0.
         */
        ToSimpleCategory(SimpleCategory.class);

        private final Class<?> klass;

        MTMR(Class<?> klass) {
            this.klass = klass;
        }
    }

    @Override
    public int getManyToManyRelationshipCount() {
        return MTMR.values().length;
    }

    @Override
    public <T extends ManyToManyEntity> List<T> getParsedJoinEntities(int index) {
        switch (MTMR.values()[index]) {
            case ToSimpleCategory:
                // Unchecked cast: the caller's T must be SimpleCategory or this list breaks at
                // use.
                return (List<T>) categories;

        }
        throw new IllegalArgumentException("Unknown index:" + index);
    }

    @Override
    public AbstractDao getJoinTableDao(int index, AbstractDaoSession dao) {
        switch (MTMR.values()[index]) {
            case ToSimpleCategory:
                // The one join table is shared with SimpleCategory's ToSimple relation; both sides
                // read and write SimpleSimpleCategory rows.
                return ((DaoSession) dao).getSimpleSimpleCategoryDao();
        }
        throw new IllegalArgumentException("Unknown index:" + index);
    }

    @Override
    protected JoinTableEntity buildJoinTableEntity(int index) {
        switch (MTMR.values()[index]) {
            case ToSimpleCategory:
                // Returns an empty join row for the caller to fill with the two ids.
                return new SimpleSimpleCategory();
        }
        throw new IllegalArgumentException("Unknown index:" + index);
    }

    @Override
    public JoinTableEntity.Columns getPositionInJoinTable(int index) {

        switch (MTMR.values()[index]) {
            case ToSimpleCategory:
                // Simple's id goes in first_id, and the category id in the other column, which
                // getCategories reads through getSecondId.
                return JoinTableEntity.Columns.first_id;
        }
        throw new IllegalArgumentException("Unknown index:" + index);

    }

    @Override
    public AbstractDao getManyToManyDao(AbstractDaoSession daoSession, int index) {
        // Resolves the DAO of the far side of the relation, SimpleCategory for index 0.
        return daoSession.getDao(MTMR.values()[index].klass);
    }

    /** Loads the categories linked through the join table, ordered by position. */
    public List<SimpleCategory> getCategories() {
        // Throws NullPointerException if the entity was never attached, because daoSession is used
        // without a check.
        SimpleCategoryDao dao = this.daoSession.getSimpleCategoryDao();
        List<SimpleSimpleCategory> table = getSimpleCategories();

        // Builds a literal list of the categories' ids from the join rows. Join rows with second
        // ids 4 and 9 give ('4','9').
        StringBuilder sb = new StringBuilder("(");
        for(int i=0; i<table.size();i++) {
            if (i > 0)
                sb.append(",");
            sb.append("'").append(table.get(i).getSecondId()).append("'");
        }
        sb.append(")");

        QueryBuilder<SimpleCategory> qb = dao.queryBuilder();
        // The raw IN clause is passed through unchanged, so the quoting above is what SQLite
        // compares against the id column.
        qb.where(new WhereCondition.StringCondition(SimpleCategoryDao.Properties.Id.columnName + " IN " + sb.toString()));
        // Results come back ordered by each category's position column, not by join-row order.
        qb.orderAsc(SimpleCategoryDao.Properties.Position);
        return qb.build().list();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof Simple)) return false;

        Simple v = (Simple) o;

        // Identity is the id alone, so two unsaved instances, both with id 0, compare equal
        // whatever their other fields.
        return v.id == this.id;
    }

    @Override
    public int hashCode() {
        // The long id is narrowed to int, keeping its low 32 bits: id 5 hashes to 5. Ids 2^32
        // apart collide, but equals still tells them apart.
        return (int) id;
    }

    @Override
    public String toString() {
        return "Simple{" +
                "id=" + id +
                ", uuid='" + uuid + '\'' +
                ", metadataId=" + metadataId +
                ", galleryId=" + galleryId +
                '}';
    }

    /** To-one relationship, resolved on first access. */
    @Override
    public Metadata getMetadata() {
        // Compares the current foreign key with the key the cache came from; after setMetadataId
        // changes it from 3 to 4, the next call loads again.
        Long __key = this.metadataId;
        if (metadata__resolvedKey == null || !metadata__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MetadataDao targetDao = daoSession.getMetadataDao();
            // The load runs outside the lock, so two threads may both load, and the last one to
            // enter the block below sets the cache.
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
            // Keeps the foreign key and the cache key in step with the object given, so the next
            // getMetadata returns it without a database read; passing null clears both.
            metadataId = metadata == null ? null : metadata.getId();
            metadata__resolvedKey = metadataId;
        }
    }

    /** To-one relationship, resolved on first access. */
    @Override
    public Gallery getGallery() {
        // Same stale-key check as getMetadata, against galleryId.
        Long __key = this.galleryId;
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
            // As in setMetadata, setting the object also rewrites galleryId and marks the cache
            // current for it.
            galleryId = gallery == null ? null : gallery.getId();
            gallery__resolvedKey = galleryId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    @Override
    public List<Node> getNodes() {
        // A null list, whether new or reset, triggers one query by this entity's id; after that
        // the cached list is returned until resetNodes.
        if (nodes == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            NodeDao targetDao = daoSession.getNodeDao();
            // Children are matched on this entity's id, the same key setParentId writes into them.
            List<Node> nodesNew = targetDao._querySimple_Nodes(id);
            synchronized (this) {
                // Checked again under the lock so a list stored by a concurrent caller is kept and
                // this thread's result is dropped.
                if(nodes == null) {
                    nodes = nodesNew;
                }
            }
        }
        return nodes;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetNodes() {
        // Only drops the cache; the database is untouched, and the next getNodes queries again.
        nodes = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    @Override
    public List<RetailProduct> getRetailProducts() {
        if (retailProducts == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            RetailProductDao targetDao = daoSession.getRetailProductDao();
            // Same lazy pattern as getNodes, for RetailProduct rows keyed by this id.
            List<RetailProduct> retailProductsNew = targetDao._querySimple_RetailProducts(id);
            synchronized (this) {
                if(retailProducts == null) {
                    retailProducts = retailProductsNew;
                }
            }
        }
        return retailProducts;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetRetailProducts() {
        retailProducts = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<SimpleSimpleCategory> getSimpleCategories() {
        if (simpleCategories == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SimpleSimpleCategoryDao targetDao = daoSession.getSimpleSimpleCategoryDao();
            // Loads the join rows whose first id is this entity; getCategories turns them into
            // categories.
            List<SimpleSimpleCategory> simpleCategoriesNew = targetDao._querySimple_SimpleCategories(id);
            synchronized (this) {
                if(simpleCategories == null) {
                    simpleCategories = simpleCategoriesNew;
                }
            }
        }
        return simpleCategories;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetSimpleCategories() {
        simpleCategories = null;
    }

    /**
    * Convenient call for {@link AbstractDao#delete(Object)}.
    * Entity must attached to an entity context.
    */
    public void delete() {
        // The same DAO check guards delete, refresh and update: each requires an earlier
        // __setDaoSession with a non-null session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
    * Convenient call for {@link AbstractDao#refresh(Object)}.
    * Entity must attached to an entity context.
    */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
    * Convenient call for {@link AbstractDao#update(Object)}.
    * Entity must attached to an entity context.
    */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches the entity: both fields become null, and database-backed getters
        // then throw DaoException.
        myDao = daoSession != null ? daoSession.getSimpleDao() : null;
    }

}
