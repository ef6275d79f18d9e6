package com.ixdavel.ife.model;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "HTML": an html page content, localized by its HtmlI18n rows.
 */
public class Html implements IContent, OneToManyEntity {

    private long id;
    private String uuid;
    private Long metadataId;
    private Long galleryId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient HtmlDao myDao;

    private Metadata metadata;
    private transient Long metadata__resolvedKey;

    private Gallery gallery;
    private transient Long gallery__resolvedKey;

    private List<HtmlI18n> locales;
    private List<Node> nodes;
    private List<RetailProduct> retailProducts;

    public Html() {
    }

    public Html(long id, String uuid, Long metadataId, Long galleryId) {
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

    /**
     * The constant order defines the index of every relation method below.
     */
    private enum OTMR {
        ToHtmlI18n(HtmlI18n.class),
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
        switch (OTMR.values()[index]) {
            case ToHtmlI18n:
                return locales;
            case ToNode:
                return nodes;
            case ToRetailProduct:
                return retailProducts;
            default:
                throw new IllegalArgumentException("Unknown value:" + OTMR.values()[index]);
        }
    }

    @Override
    public void setParentId(int index, Object child) {
        switch (OTMR.values()[index]) {
            case ToHtmlI18n:
                ((HtmlI18n) child).setHtmlId(getId());
                return;
            case ToNode:
                ((Node) child).setHtmlId(getId());
                return;
            case ToRetailProduct:
                ((RetailProduct) child).setHtmlId(getId());
                return;
            default:
                throw new IllegalArgumentException("Unknown value:" + OTMR.values()[index]);
        }
    }

    @Override
    public String getParentColumnName(int index) {
        switch (OTMR.values()[index]) {
            case ToHtmlI18n:
                return HtmlI18nDao.Properties.HtmlId.columnName;
            case ToNode:
                return NodeDao.Properties.HtmlId.columnName;
            case ToRetailProduct:
                return RetailProductDao.Properties.HtmlId.columnName;
            default:
                throw new IllegalArgumentException("Unknown value:" + OTMR.values()[index]);
        }
    }

    @Override
    public AbstractDao getOneToManyDao(AbstractDaoSession session, int index) {
        return session.getDao(OTMR.values()[index].klass);
    }

    /** To-one relationship, resolved on first access. */
    @Override
    public Metadata getMetadata() {
        Long __key = this.metadataId;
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
            metadataId = metadata == null ? null : metadata.getId();
            metadata__resolvedKey = metadataId;
        }
    }

    /** To-one relationship, resolved on first access. */
    @Override
    public Gallery getGallery() {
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
            galleryId = gallery == null ? null : gallery.getId();
            gallery__resolvedKey = galleryId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<HtmlI18n> getLocales() {
        if (locales == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            HtmlI18nDao targetDao = daoSession.getHtmlI18nDao();
            List<HtmlI18n> localesNew = targetDao._queryHtml_Locales(id);
            synchronized (this) {
                if (locales == null) {
                    locales = localesNew;
                }
            }
        }
        return locales;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetLocales() {
        locales = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    @Override
    public List<Node> getNodes() {
        if (nodes == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            NodeDao targetDao = daoSession.getNodeDao();
            List<Node> nodesNew = targetDao._queryHtml_Nodes(id);
            synchronized (this) {
                if (nodes == null) {
                    nodes = nodesNew;
                }
            }
        }
        return nodes;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetNodes() {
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
            List<RetailProduct> retailProductsNew = targetDao._queryHtml_RetailProducts(id);
            synchronized (this) {
                if (retailProducts == null) {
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

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getHtmlDao() : null;
    }
}
