/*
 * Application entity holding foreign-key ids for its metadata, gallery and default currency, and
 * loading those objects and its node, link and retail product lists lazily through an attached
 * DaoSession. To-one getters cache the loaded object against the key it was loaded for and reload
 * when that key changes. To-many getters cache a list until a reset method clears it. The OTMR
 * enum exposes the node and link relations by index, so callers can count them, fetch their lists
 * and DAOs, stamp this application's id onto each child and name the child's foreign-key column.
 * __setDaoSession must run before any lazy access or any delete, refresh or update.
 */
package com.ixdavel.ife.model;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.DaoException;

public class Application implements IContent,OneToManyEntity {

    private long id;
    private Integer configurationMask;
    private String uuid;
    private Long metadataId;
    private Long galleryId;

    private Long defaultCurrencyId;

    /** Used for active entity operations. */
    private transient DaoSession daoSession;

    /** Used to resolve relations */
    private enum OTMR{
        /**
         * Ordinals index the one-to-many relations used by getOneToManyRelationshipCount and the
         * other int-indexed methods, and klass picks the DAO in getOneToManyDao. Retail products
         * are not listed, so they are outside that indexed handling.
         */
        ToNode(Node.class),
        ToContentLink(ContentLink.class);
        private final Class<?> klass;
        OTMR(Class<?> klass){
            this.klass = klass;
        }
    }


    /**
     * Returned as-is by getParsedOneToManyEntities, without the lazy loading of getNodes and
     * getLinks, so it may be null there.
     */
    private List<Node> nodes;
    private List<ContentLink> links;



    public Application(long id, Integer configurationMask, String uuid, Long metadataId, Long galleryId, Long defaultCurrencyId) {
        this.id = id;
        this.configurationMask = configurationMask;
        this.uuid = uuid;
        this.metadataId = metadataId;
        this.galleryId = galleryId;
        this.defaultCurrencyId = defaultCurrencyId;
    }

    public Application() {
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    public Integer getConfigurationMask() {
        return configurationMask;
    }

    public void setConfigurationMask(Integer configurationMask) {
        this.configurationMask = configurationMask;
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

    public Long getDefaultCurrencyId() {
        return defaultCurrencyId;
    }

    public void setDefaultCurrencyId(Long defaultCurrencyId) {
        this.defaultCurrencyId = defaultCurrencyId;
    }

    @Override
    public int getOneToManyRelationshipCount() {
        return OTMR.values().length;
    }

    @Override
    public List<? extends DAOEntity> getParsedOneToManyEntities(int i) {
        // i must be in 0 to count minus 1; otherwise values()[i] throws
        // ArrayIndexOutOfBoundsException, e.g. i = 2 with the two current constants.
        switch (OTMR.values()[i]){
            case ToNode:
                return nodes;
            case ToContentLink:
                return links;
        }
        // Reached only if a constant is added to OTMR without a matching case here.
        throw new IllegalArgumentException("Unknown value:"+OTMR.values()[i]);
    }

    @Override
    public AbstractDao getOneToManyDao(AbstractDaoSession m_daoSession,int i) {
        // Resolves the DAO from the constant's class, e.g. index 0 gives the session's Node DAO.
        return m_daoSession.getDao(OTMR.values()[i].klass);
    }

    @Override
    public void setParentId(int i, Object currentId){
        // currentId is the child entity itself, cast according to the relation: a Node for index 0
        // and a ContentLink for index 1, with a mismatched type throwing ClassCastException. The
        // child is then pointed at this application's current id.
        switch (OTMR.values()[i]){
            case ToNode:
                Node node = (Node) currentId;
                node.setApplicationId(getId());
                return;
            case ToContentLink:
                ContentLink link = (ContentLink)currentId;
                link.setApplicationId(getId());
                return;
        }
        throw new IllegalArgumentException("Unknown value:"+OTMR.values()[i]);

    }
    @Override
    public String getParentColumnName(int i) {
        // Reads the child table's foreign-key column name from that DAO's Properties, so the name
        // follows the schema definition.
        switch (OTMR.values()[i]) {
            case ToNode:
                return NodeDao.Properties.ApplicationId.columnName;
            case ToContentLink:
                return ContentLinkDao.Properties.ApplicationId.columnName;
        }
        throw new IllegalArgumentException("Unknown value:" + OTMR.values()[i]);
    }

    /**
     * Set together with daoSession by __setDaoSession; delete, refresh and update fail while it is
     * null.
     */
    private transient ApplicationDao myDao;

    private Metadata metadata;
    /**
     * Id for which metadata was last loaded or set; a different metadataId makes getMetadata
     * reload.
     */
    private transient Long metadata__resolvedKey;

    private Gallery gallery;
    private transient Long gallery__resolvedKey;

    private Currency defaultCurrency;
    private transient Long defaultCurrency__resolvedKey;

    private List<RetailProduct> retailProducts;
    
    /** To-one relationship, resolved on first access. */
    @Override
    public Metadata getMetadata() {
        Long __key = this.metadataId;
        // Reloads when nothing has been resolved yet or metadataId has changed since, e.g. after
        // setMetadataId(5) on an entity resolved for 3, the next call loads key 5.
        if (metadata__resolvedKey == null || !metadata__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MetadataDao targetDao = daoSession.getMetadataDao();
            Metadata metadataNew = targetDao.load(__key);
            // The object and its resolved key are assigned together under the lock, so another
            // thread never sees one without the other.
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
            // Updates the foreign key and the resolved key together, so the next getMetadata
            // returns this object without a database load.
            metadataId = metadata == null ? null : metadata.getId();
            metadata__resolvedKey = metadataId;
        }
    }

    /** To-one relationship, resolved on first access. */
    @Override
    public Gallery getGallery() {
        Long __key = this.galleryId;
        // Same caching rule as getMetadata, keyed on galleryId.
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

    /** To-one relationship, resolved on first access. */
    public Currency getDefaultCurrency() {
        Long __key = this.defaultCurrencyId;
        // Same caching rule as getMetadata, keyed on defaultCurrencyId.
        if (defaultCurrency__resolvedKey == null || !defaultCurrency__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CurrencyDao targetDao = daoSession.getCurrencyDao();
            Currency defaultCurrencyNew = targetDao.load(__key);
            synchronized (this) {
                defaultCurrency = defaultCurrencyNew;
            	defaultCurrency__resolvedKey = __key;
            }
        }
        return defaultCurrency;
    }

    public void setDefaultCurrency(Currency defaultCurrency) {
        synchronized (this) {
            this.defaultCurrency = defaultCurrency;
            defaultCurrencyId = defaultCurrency == null ? null : defaultCurrency.getId();
            defaultCurrency__resolvedKey = defaultCurrencyId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    @Override
    public List<Node> getNodes() {
        // A null list means the relation is not yet loaded or was reset. The query runs outside
        // the lock, and the second null check keeps whichever result was stored first when two
        // threads load at once.
        if (nodes == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            NodeDao targetDao = daoSession.getNodeDao();
            List<Node> nodesNew = targetDao._queryApplication_Nodes(id);
            synchronized (this) {
                if(nodes == null) {
                    nodes = nodesNew;
                }
            }
        }
        return nodes;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetNodes() {
        // Only clears the cache; the next getNodes queries again.
        nodes = null;
    }        

    @Override
    public List<RetailProduct> getRetailProducts() {
        // Same lazy, double-checked load as getNodes, querying by this application's id.
        if (retailProducts == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            RetailProductDao targetDao = daoSession.getRetailProductDao();
            List<RetailProduct> retailProductsNew = targetDao._queryApplication_RetailProducts(id);
            synchronized (this) {
                if(retailProducts == null) {
                    retailProducts = retailProductsNew;
                }
            }
        }
        return retailProducts;
    }

    /**
     * Clears the cached list so the next getRetailProducts queries again.
     */
    public synchronized void resetRetailProducts() {
        retailProducts = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<ContentLink> getLinks() {
        // Same lazy, double-checked load as getNodes, for content links.
        if (links == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ContentLinkDao targetDao = daoSession.getContentLinkDao();
            List<ContentLink> linksNew = targetDao._queryApplication_Links(id);
            synchronized (this) {
                if(links == null) {
                    links = linksNew;
                }
            }
        }
        return links;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetLinks() {
        links = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // myDao is set only through __setDaoSession, so an entity that was never attached to a
        // session cannot delete itself.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        // Reloads this entity's fields from the database through the attached DAO.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}.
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
        // Must run before any lazy getter and before delete, refresh or update. Passing null
        // detaches both references, after which those calls throw DaoException.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getApplicationDao() : null;
    }

}
