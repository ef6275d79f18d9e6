/*
 * Holds a shop product's row values and resolves its related records through a greenDAO session
 * attached with __setDaoSession. Scalar foreign keys such as metadataId feed lazy to-one getters,
 * which cache each loaded object together with the key it was loaded for. Join rows
 * (ShopProductShopCategory, ShopProductShopTarget) are loaded lazily and then turned into category
 * and target queries by their second ids. The index-based many-to-many and one-to-many methods map
 * an int onto the MTMR and OTMR enum orders. They let shared code walk each relationship, pick its
 * DAO, build join rows and set child foreign keys without knowing this class.
 */
package com.ixdavel.ife.model;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.query.WhereCondition.StringCondition;

public class ShopProduct extends ManyToManyEntity implements IContent, OneToManyEntity {

    private long id;
    private boolean isDefault;
    private boolean isHighlighted;
    private boolean isOnlyOnBoard;

    private String uuid;
    private Long metadataId;
    private Long galleryId;
    private Long flagId;
    private Long brandId;
    private Long shopReferenceId;

    private Metadata metadata;
    /**
     * Foreign key value that the cached metadata was loaded for; transient so it is not serialized
     * with the entity. The other __resolvedKey fields below work the same way for their relations.
     */
    private transient Long metadata__resolvedKey;
    
    private Gallery gallery;
    private transient Long gallery__resolvedKey;

    private ShopFlag flag;
    private transient Long flag__resolvedKey;
    
    private ShopBrand brand;
    private transient Long brand__resolvedKey;

    private ShopReference shopReference;
    private transient Long shopReference__resolvedKey;

    /**
     * Lazily loaded child lists; null means not yet loaded or reset, and the getter queries again.
     */
    private List<Node> nodes;

    private List<RetailProduct> retailProducts;

    /**
     * Lists returned by getParsedJoinEntities for the many-to-many relations; getCategories and
     * getTargets query fresh lists and never write these fields.
     */
    private List<ShopCategory> categories;
    private List<ShopTarget> targets;
    
    private List<ShopProductShopCategory> shopCategories;

    private List<ShopProductShopTarget> shopTargets;

    /**
     * Takes only column values; relations stay unresolved until a getter runs with a session
     * attached.
     */
    public ShopProduct(long id, boolean isDefault, boolean isHighlighted, boolean isOnlyOnBoard, String uuid, Long metadataId, Long galleryId, Long flagId, Long brandId, Long shopReferenceId) {
        this.id = id;
        this.isDefault = isDefault;
        this.isHighlighted = isHighlighted;
        this.isOnlyOnBoard = isOnlyOnBoard;
        this.uuid = uuid;
        this.metadataId = metadataId;
        this.galleryId = galleryId;
        this.flagId = flagId;
        this.brandId = brandId;
        this.shopReferenceId = shopReferenceId;
    }

    public ShopProduct() {
    }
    
    @Override
    public long getId() {
        return this.id;
    }
    
    @Override
    public void setId(long id) {
        this.id = id;
    }

    public boolean getIsDefault() {
        return this.isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public boolean getIsHighlighted() {
        return this.isHighlighted;
    }

    public void setIsHighlighted(boolean isHighlighted) {
        this.isHighlighted = isHighlighted;
    }

    public boolean getIsOnlyOnBoard() {
        return this.isOnlyOnBoard;
    }

    public void setIsOnlyOnBoard(boolean isOnlyOnBoard) {
        this.isOnlyOnBoard = isOnlyOnBoard;
    }

    @Override
    public String getUuid() {
        return this.uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Long getMetadataId() {
        return this.metadataId;
    }

    public void setMetadataId(Long metadataId) {
        this.metadataId = metadataId;
    }

    public Long getGalleryId() {
        return this.galleryId;
    }
    public void setGalleryId(Long galleryId) {
        this.galleryId = galleryId;
    }

    public Long getFlagId() {
        return this.flagId;
    }

    public void setFlagId(Long flagId) {
        this.flagId = flagId;
    }

    public Long getBrandId() {
        return this.brandId;
    }

    public void setBrandId(Long brandId) {
        this.brandId = brandId;
    }

    public Long getShopReferenceId() {
        return this.shopReferenceId;
    }

    public void setShopReferenceId(Long shopReferenceId) {
        this.shopReferenceId = shopReferenceId;
    }


    /**
     * Requires an attached session. Collects the second id of every join row into a quoted IN
     * list, e.g. join rows pointing at 4 and 9 give "('4','9')". It then queries categories by
     * that list, sorted by Position. With no join rows the list is just "()".
     */
    public List<ShopCategory> getCategories() {
        ShopCategoryDao dao = this.daoSession.getShopCategoryDao();
        StringBuilder sb = new StringBuilder("(");
        // Goes through the cached join list, so joins added after the first call are seen only
        // after resetShopCategories.
        List<ShopProductShopCategory> tmp = getShopCategories();
        for (int i = 0; i < tmp.size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append("'").append(tmp.get(i).getSecondId()).append("'");
        }
        sb.append(")");
        return dao.queryBuilder()
                .where(new StringCondition(ShopCategoryDao.Properties.Id.columnName + " IN " + sb.toString()))
                .orderAsc(ShopCategoryDao.Properties.Position).build()
                .list();
    }

    /**
     * Same IN-list query as getCategories, built from target join rows, but with no ordering on
     * the result.
     */
    public List<ShopTarget> getTargets() {
        ShopTargetDao dao = this.daoSession.getShopTargetDao();
        StringBuilder sb = new StringBuilder("(");
        List<ShopProductShopTarget> tmp = getShopTargets();
        for (int i = 0; i < tmp.size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append("'").append(tmp.get(i).getSecondId()).append("'");
        }
        sb.append(")");
        return dao.queryBuilder().where(new StringCondition(ShopTargetDao.Properties.Id.columnName + " IN " + sb.toString())).build().list();
    }

    /**
     * Relationship indices are enum ordinals: 0 is ToShopCategory and 1 is ToShopTarget. Every
     * idx-taking method below depends on that order.
     */
    @Override
    public int getManyToManyRelationshipCount() {
        return MTMR.values().length;
    }

    @Override
    public List<? extends ManyToManyEntity> getParsedJoinEntities(int idx) {
        // An idx outside 0..1 throws ArrayIndexOutOfBoundsException from values()[idx] before the
        // switch runs.
        switch(MTMR.values()[idx]) {
            case ToShopCategory:
                return categories;

            case ToShopTarget:
                return targets;

            default:
                throw new IllegalArgumentException("Unknown index:" + idx);
        }
    }

    @Override
    public AbstractDao getJoinTableDao(int idx, AbstractDaoSession daoSession) {
        switch(MTMR.values()[idx]) {
            case ToShopCategory:
                return ((DaoSession) daoSession).getShopProductShopCategoryDao();

            case ToShopTarget:
                return ((DaoSession) daoSession).getShopProductShopTargetDao();

            default:
                throw new IllegalArgumentException("Unknown index:" + idx);
        }
    }

    @Override
    protected JoinTableEntity buildJoinTableEntity(int idx) {
        switch(MTMR.values()[idx]) {
            case ToShopCategory:
                return new ShopProductShopCategory();

            case ToShopTarget:
                return new ShopProductShopTarget();

            default:
                throw new IllegalArgumentException("Unknown index:" + idx);
        }
    }

    @Override
    public JoinTableEntity.Columns getPositionInJoinTable(int idx) {
        switch(MTMR.values()[idx]) {
            case ToShopCategory:
                return JoinTableEntity.Columns.first_id;

            case ToShopTarget:
                return JoinTableEntity.Columns.first_id;

            default:
                throw new IllegalArgumentException("Unknown index:" + idx);
        }
    }

    /**
     * One-to-many indices follow OTMR order: 0 is ToNode and 1 is ToRetailProduct.
     */
    @Override
    public int getOneToManyRelationshipCount() {
        return OTMR.values().length;
    }

    @Override
    public List<? extends DAOEntity> getParsedOneToManyEntities(int idx) {
        // Returns the cached child lists as they stand, which may be null if the matching getter
        // has never run.
        switch(ShopProduct.OTMR.values()[idx]) {
            case ToNode:
                return nodes;

            case ToRetailProduct:
                return retailProducts;

            default:
                throw new IllegalArgumentException("Unknown value:" + ShopProduct.OTMR.values()[idx]);
        }
    }

    @Override
    public void setParentId(int idx, Object value) {
        switch(ShopProduct.OTMR.values()[idx]) {
            case ToNode:
                ((Node) value).setShopProductId(this.getId());
                break;

            case ToRetailProduct:
                ((RetailProduct) value).setShopProductId(this.getId());
                break;

            default:
                throw new IllegalArgumentException("Unknown value:" + ShopProduct.OTMR.values()[idx]);
        }
    }

    @Override
    public String getParentColumnName(int idx) {
        switch(ShopProduct.OTMR.values()[idx]) {
            case ToNode:
                return NodeDao.Properties.ShopProductId.columnName;

            case ToRetailProduct:
                return RetailProductDao.Properties.ShopProductId.columnName;

            default:
                throw new IllegalArgumentException("Unknown value:" + ShopProduct.OTMR.values()[idx]);
        }
    }

    @Override
    public AbstractDao getOneToManyDao(AbstractDaoSession daoSession, int idx) {
        // Looks the DAO up by the enum's entity class rather than through the switch the other
        // methods use.
        return daoSession.getDao(OTMR.values()[idx].klass);
    }

    @Override
    public AbstractDao getManyToManyDao(AbstractDaoSession daoSession, int idx) {
        return daoSession.getDao(MTMR.values()[idx].klass);
    }
    
    @Override
    public String toString() {
        return "ShopProduct{" +
                "id=" + id +
                ", isDefault=" + isDefault +
                ", isHighlighted=" + isHighlighted +
                ", isOnlyOnBoard=" + isOnlyOnBoard +
                ", uuid='" + uuid + '\'' +
                ", metadataId=" + metadataId +
                ", galleryId=" + galleryId +
                ", flagId=" + flagId +
                ", brandId=" + brandId +
                ", shopReferenceId=" + shopReferenceId +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        if(obj == this) {
            return true;
        } else if(!(obj instanceof ShopProduct)) {
            return false;
        } else {
            ShopProduct value = (ShopProduct)obj;
            return value.id == this.id;
        }
    }
    @Override
    public int hashCode() {
        // The cast keeps only the low 32 bits, so ids 1 and 4294967297 share hash 1; equals still
        // tells them apart.
        return (int) id;
    }
    /** To-one relationship, resolved on first access. */
    @Override
    public Metadata getMetadata() {
        // Reads the key once so the check and the load use the same value even if the field
        // changes meanwhile.
        Long __key = this.metadataId;
        // Reloads when nothing has been resolved yet or the foreign key changed since the last
        // load. With a null key the resolved key also stays null, so each call goes back to the
        // DAO.
        if (metadata__resolvedKey == null || !metadata__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The load runs outside the lock; only the store of object and key is synchronized, so
            // two racing callers may both load, and the last store wins.
            Metadata metadataNew = daoSession.getMetadataDao().load(__key);
            synchronized (this) {
                metadata = metadataNew;
                metadata__resolvedKey = __key;
            }
        }
        return metadata;
    }

    /**
     * Updates object, foreign key and resolved key together, so the next getMetadata returns this
     * object without querying.
     */
    public void setMetadata(Metadata metadata) {
        synchronized (this) {
            this.metadata = metadata;
            metadataId = metadata == null ? null : metadata.getId();
            metadata__resolvedKey = metadataId;
        }
    }

    /** To-one relationship, resolved on first access. */
    @Override
    public Gallery getGallery() {
        // Same caching rule as getMetadata, keyed on galleryId.
        Long __key = this.galleryId;
        if (gallery__resolvedKey == null || !gallery__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            Gallery galleryNew = daoSession.getGalleryDao().load(__key);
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

    /** To-one relationship, resolved on first access. */
    public ShopFlag getFlag() {
        // Same caching rule as getMetadata, keyed on flagId.
        Long __key = this.flagId;
        if (flag__resolvedKey == null || !flag__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ShopFlag flagNew = daoSession.getShopFlagDao().load(__key);
            synchronized (this) {
                flag = flagNew;
                flag__resolvedKey = __key;
            }
        }
        return flag;
    }

    /**
     * Passing null clears both the flag and flagId.
     */
    public void setFlag(ShopFlag flag) {
        synchronized (this) {
            this.flag = flag;
            flagId = flag == null ? null : flag.getId();
            flag__resolvedKey = flagId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public ShopBrand getBrand() {
        // Same caching rule as getMetadata, keyed on brandId.
        Long __key = this.brandId;
        if (brand__resolvedKey == null || !brand__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ShopBrand brandNew = daoSession.getShopBrandDao().load(__key);
            synchronized (this) {
                brand = brandNew;
                brand__resolvedKey = __key;
            }
        }
        return brand;
    }

    public void setBrand(ShopBrand brand) {
        synchronized (this) {
            this.brand = brand;
            brandId = brand == null ? null : brand.getId();
            brand__resolvedKey = brandId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public ShopReference getShopReference() {
        // Same caching rule as getMetadata, keyed on shopReferenceId.
        Long __key = this.shopReferenceId;
        if (shopReference__resolvedKey == null || !shopReference__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ShopReference shopReferenceNew = daoSession.getShopReferenceDao().load(__key);
            synchronized (this) {
                shopReference = shopReferenceNew;
                shopReference__resolvedKey = __key;
            }
        }
        return shopReference;
    }

    public void setShopReference(ShopReference shopReference) {
        synchronized (this) {
            this.shopReference = shopReference;
            shopReferenceId = shopReference == null ? null : shopReference.getId();
            shopReference__resolvedKey = shopReferenceId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). */
    @Override
    public List<Node> getNodes() {
        // Unlike the to-one getters, this cache is not tied to a key; it stays until resetNodes,
        // even if the child rows change.
        if (nodes == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Queries nodes whose foreign key equals this id, outside the lock.
            List<Node> nodesNew = daoSession.getNodeDao()._queryShopProduct_Nodes(id);
            synchronized (this) {
                // Re-checks under the lock so a list stored by another thread first is kept and
                // this result dropped.
                if(nodes == null) {
                    nodes = nodesNew;
                }
            }
        }
        return nodes;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetNodes() {
        // Only clears the cache; no query runs until getNodes is called again.
        nodes = null;
    }

    /** To-many relationship, resolved on first access (and after reset). */
    @Override
    public List<RetailProduct> getRetailProducts() {
        if (retailProducts == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Same load-then-check pattern as getNodes.
            List<RetailProduct> retailProductsNew = daoSession.getRetailProductDao()._queryShopProduct_RetailProducts(id);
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

    /** To-many relationship, resolved on first access (and after reset). */
    public List<ShopProductShopCategory> getShopCategories() {
        if (shopCategories == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Loads the join rows for this product; getCategories builds its query from them.
            List<ShopProductShopCategory> shopCategoriesNew = daoSession.getShopProductShopCategoryDao()._queryShopProduct_ShopCategories(id);
            synchronized (this) {
                if(shopCategories == null) {
                    shopCategories = shopCategoriesNew;
                }
            }
        }
        return shopCategories;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetShopCategories() {
        shopCategories = null;
    }

    /** To-many relationship, resolved on first access (and after reset). */
    public List<ShopProductShopTarget> getShopTargets() {
        if (shopTargets == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Loads the target join rows that getTargets reads.
            List<ShopProductShopTarget> shopTargetsNew = daoSession.getShopProductShopTargetDao()._queryShopProduct_ShopTargets(id);
            synchronized (this) {
                if(shopTargets == null) {
                    shopTargets = shopTargetsNew;
                }
            }
        }
        return shopTargets;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetShopTargets() {
        shopTargets = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must be attached to an entity context. */
    public void delete() {
        // myDao is set only by __setDaoSession, so a product built with new must be attached or
        // loaded through the DAO first.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must be attached to an entity context. */
    public void refresh() {
        // Reloads this entity's columns from the database through the DAO.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must be attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
     * Attaches or detaches the entity; passing null clears both the session and myDao, so every
     * lazy getter and delete, refresh and update then throw DaoException.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getShopProductDao() : null;
    }

    /**
     * Transient, so a serialized copy arrives detached and needs a new session.
     */
    private transient DaoSession daoSession;

    private transient ShopProductDao myDao;

    /**
     * Enum order defines the many-to-many indices; reordering constants changes what every idx
     * means. klass is the related entity type used to look up its DAO.
     */
    private enum MTMR {
        ToShopCategory(ShopCategory.class),
        ToShopTarget(ShopTarget.class);

        private final Class<?> klass;

        MTMR(Class<?> klass) {
            this.klass = klass;
        }
    }

    /**
     * Enum order defines the one-to-many indices used by getParsedOneToManyEntities, setParentId
     * and getParentColumnName.
     */
    private enum OTMR {
        ToNode(Node.class),
        ToRetailProduct(RetailProduct.class);

        private final Class<?> klass;

        OTMR(Class<?> klass) {
            this.klass = klass;
        }
    }

}
