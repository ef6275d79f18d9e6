package com.ixdavel.ife.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.DaoException;

/**
 * Persistent service entity. To-one relations are cached against the key they were loaded for.
 * To-many relations are cached until they are reset. The OneToManyEntity methods address the
 * to-many relations by index into OTMR.
 */
public class Service implements IContent,OneToManyEntity {

    /**
     * The constant order fixes the meaning of every relationIndex. klass picks the DAO in
     * getOneToManyDao. A new constant needs a case in all three index switches, or those methods
     * throw.
     */
    private enum OTMR {
        ToNode(Node.class),
        ToServiceChild(ServiceChild.class),
        ToRetailProduct(RetailProduct.class),
        ToContentLink(ContentLink.class),
        ToAudioFilter(AudioFilter.class),
        ToPdfFilter(PdfFilter.class),
        ToVideoFilter(VideoFilter.class),
        ToShopFilter(ShopFilter.class),
        ToSorter(Sorter.class),
        ;

        private final Class<?> klass;
        OTMR(Class<?> klass) {
            this.klass = klass;
        }
    }

    private long id;
    private String uuid;
    private int lastItemRetrieved;
    private Long metadataId;
    private Long galleryId;
    private Long authId;

    private List<AudioFilter> audioFilters;
    private List<PdfFilter> pdfFilters;
    private List<VideoFilter> videoFilters;
    private List<ShopFilter> shopFilters;
    private List<Sorter> sorters;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ServiceDao myDao;

    private Metadata metadata;
    private transient Long metadata__resolvedKey;

    private Gallery gallery;
    private transient Long gallery__resolvedKey;

    private RegisterRequirement auth;
    private transient Long auth__resolvedKey;

    private List<Node> nodes;
    private List<RetailProduct> retailProducts;
    private List<ServiceChild> serviceChildren;
    private List<ContentLink> links;

    public Service() {
    }

    public Service(long id) {
        this.id = id;
    }

    public Service(long id, String uuid, int lastItemRetrieved, Long metadataId, Long galleryId, Long authId) {
        this.id = id;
        this.uuid = uuid;
        this.lastItemRetrieved = lastItemRetrieved;
        this.metadataId = metadataId;
        this.galleryId = galleryId;
        this.authId = authId;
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

    public Long getAuthId() {
        return authId;
    }

    public void setAuthId(Long authId) {
        this.authId = authId;
    }

    /**
     * A negative lastItemRetrieved means everything has been fetched. One sorter with a negative
     * value is enough to return true. The sorter list loads lazily, so this throws when the entity
     * is detached and sorters were never loaded or set.
     */
    public boolean getHasAllItems() {
        if (getSorters() != null) {
            for (Sorter sorter : getSorters()) {
                if (sorter.getLastItemRetrieved() < 0) return true;
            }
        }
        return lastItemRetrieved < 0;
    }

    /**
     * Get from the lastItemRetrieved property the next page to retrieve
     */
    public int getNextPage(int pageSize) {
        // Integer division gives the page after the last complete or partial one. With pageSize
        // 20: 0 gives 1, 40 gives 3 and 45 gives 3. A pageSize of 0 throws ArithmeticException.
        return (lastItemRetrieved / pageSize) + 1;
    }

    public int getLastItemRetrieved() {
        return lastItemRetrieved;
    }

    public void setLastItemRetrieved(int lastItemRetrieved) {
        this.lastItemRetrieved = lastItemRetrieved;
    }

    /**
     * Copies into a new list so that sorting never reorders the cached relation lists. An
     * unmatched catalog uuid yields an empty list, and a null one throws NullPointerException.
     */
    public List<?extends IFilter> getFilters(String catalogUuid) {
        List<IFilter> result = new ArrayList<>();

        if (catalogUuid.equals(ContentRole.Uuid.serviceAudioCatalog.toString())){
            result.addAll(getAudioFilters());
        }else if (catalogUuid.equals(ContentRole.Uuid.servicePdfCatalog.toString())){
            result.addAll(getPdfFilters());
        }else if (catalogUuid.equals(ContentRole.Uuid.serviceVideoCatalog.toString())){
            result.addAll(getVideoFilters());
        }else if (catalogUuid.equals(ContentRole.Uuid.serviceShop.toString())){
            result.addAll(getShopFilters());
        }

        sortFilters(result);

        return result;
    }

    /**
     * Sorts the given list in place. It orders by ascending position, and equal positions are
     * ordered by StringUtils.stripAccents of the label, ignoring case.
     */
    public static void sortFilters(List<?extends IFilter> filters){
        Collections.sort(filters, new Comparator<IFilter>() {
            @Override
            public int compare(IFilter item1, IFilter item2) {
                if (item1.getPosition() != item2.getPosition()){
                    return item1.getPosition() - item2.getPosition();
                }else{
                    String label1 = StringUtils.stripAccents(item1.getLabel());
                    String label2 = StringUtils.stripAccents(item2.getLabel());
                    return label1.compareToIgnoreCase(label2);
                }
            }
        });
    }

        /**
         * Reads only scalar fields, so printing never triggers a DAO load or a detached exception.
         */
        @Override
        public String toString() {
            return "Service{" +
                    "id=" + id +
                    ", uuid='" + uuid + '\'' +
                    ", metadataId=" + metadataId +
                    ", galleryId=" + galleryId +
                    ", authId=" + authId +
                    '}';
        }

    /**
     * Valid relationIndex values run from 0 to this count minus one.
     */
    @Override
    public int getOneToManyRelationshipCount() {
        return OTMR.values().length;
    }

    @Override
    public List<? extends DAOEntity> getParsedOneToManyEntities(int relationIndex) {
        // Returns the fields directly rather than calling the lazy getters. It never queries, and
        // a relation that was neither loaded nor set comes back null. An index outside OTMR throws
        // ArrayIndexOutOfBoundsException here.
        switch (OTMR.values()[relationIndex]) {
            case ToNode:
                return nodes;
            case ToRetailProduct:
                return retailProducts;
            case ToServiceChild:
                return serviceChildren;
            case ToContentLink:
                return links;

            case ToAudioFilter:
                return audioFilters;
            case ToPdfFilter:
                return pdfFilters;
            case ToVideoFilter:
                return videoFilters;
            case ToShopFilter:
                return shopFilters;
            case ToSorter:
                return sorters;
        }
        // Cannot be reached while every constant has a case. It is only needed because this switch
        // has no default.
        throw new IllegalArgumentException("Unknown value:"+OTMR.values()[relationIndex]);
    }

    @Override
    public void setParentId(int relationIndex, Object toManyEntity) {
        // Writes this service's current id as the child's foreign key, so the id must already be
        // final. An entity of the wrong class throws ClassCastException.
        switch (OTMR.values()[relationIndex]) {
            case ToNode:
                ((Node) toManyEntity).setServiceId(getId());
                break;
            case ToServiceChild:
                ((ServiceChild) toManyEntity).setServiceId(getId());
                break;
            case ToRetailProduct:
                ((RetailProduct) toManyEntity).setServiceId(getId());
                break;
            case ToContentLink:
                ((ContentLink) toManyEntity).setServiceId(getId());
                break;

            case ToAudioFilter:
                ((AudioFilter) toManyEntity).setServiceId(getId());
                break;
            case ToPdfFilter:
                ((PdfFilter) toManyEntity).setServiceId(getId());
                break;
            case ToVideoFilter:
                ((VideoFilter) toManyEntity).setServiceId(getId());
                break;
            case ToShopFilter:
                ((ShopFilter) toManyEntity).setServiceId(getId());
                break;
            case ToSorter:
                ((Sorter) toManyEntity).setServiceId(getId());
                break;
        default:
                throw new IllegalArgumentException("Unknown value:"+OTMR.values()[relationIndex]);
        }
    }

    @Override
    public String getParentColumnName(int relationIndex) {
        switch (OTMR.values()[relationIndex]) {
            case ToNode:
                return NodeDao.Properties.ServiceId.columnName;
            case ToServiceChild:
                return ServiceChildDao.Properties.ServiceId.columnName;
            case ToRetailProduct:
                return RetailProductDao.Properties.ServiceId.columnName;
            case ToContentLink:
                return ContentLinkDao.Properties.ServiceId.columnName;
            case ToAudioFilter:
                return AudioFilterDao.Properties.ServiceId.columnName;
            case ToPdfFilter:
                return PdfFilterDao.Properties.ServiceId.columnName;
            case ToVideoFilter:
                return VideoFilterDao.Properties.ServiceId.columnName;
            case ToShopFilter:
                return ShopFilterDao.Properties.ServiceId.columnName;
            case ToSorter:
                return SorterDao.Properties.ServiceId.columnName;
            default:
                throw new IllegalArgumentException("Unknown value:"+OTMR.values()[relationIndex]);
        }
    }

    @Override
    public AbstractDao getOneToManyDao(AbstractDaoSession daoSession, int relationIndex) {
        // The DAO is looked up by the entity class stored on the constant, not by a switch.
        return daoSession.getDao(OTMR.values()[relationIndex].klass);
    }

    /**
     * Identity is the id alone. Two unsaved services that both still hold id 0 are equal.
     */
    @Override
    public boolean equals(Object object) {
        if (object == this) return true;
        if (!(object instanceof Service)) return false;
        Service service = (Service) object;
        return service.id == this.id;
    }

    @Override
    public int hashCode() {
        // Truncates the long id. Ids that differ only above bit 31 collide, which is still
        // consistent with equals.
        return (int) id;
    }

    /** To-one relationship, resolved on first access. */
    @Override
    public Metadata getMetadata() {
        // Loads again whenever the key differs from the one last resolved. A null key never counts
        // as resolved, so each call goes to the DAO. The load runs outside the lock, and only the
        // object and key are stored together under it.
        Long __key = this.metadataId;
        if (metadata__resolvedKey == null || !metadata__resolvedKey.equals(__key)) {
            DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            Metadata metadataNew = daoSession.getMetadataDao().load(__key);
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
            // Keeps the id and the resolved key in step, so the next get returns this object
            // without a session.
            metadataId = metadata == null ? null : metadata.getId();
            metadata__resolvedKey = metadataId;
        }
    }

    /** To-one relationship, resolved on first access. */
    @Override
    public Gallery getGallery() {
        Long __key = this.galleryId;
        if (gallery__resolvedKey == null || !gallery__resolvedKey.equals(__key)) {
            DaoSession daoSession = this.daoSession;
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
    public RegisterRequirement getAuth() {
        Long __key = this.authId;
        if (auth__resolvedKey == null || !auth__resolvedKey.equals(__key)) {
            DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            RegisterRequirement authNew = daoSession.getRegisterRequirementDao().load(__key);
            synchronized (this) {
                auth = authNew;
            	auth__resolvedKey = __key;
            }
        }
        return auth;
    }

    public void setAuth(RegisterRequirement auth) {
        synchronized (this) {
            this.auth = auth;
            authId = auth == null ? null : auth.getId();
            auth__resolvedKey = authId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). */
    @Override
    public List<Node> getNodes() {
        // The query runs unlocked. The second null check under the lock keeps the first stored
        // list when two threads load at once.
        if (nodes == null) {
            DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<Node> nodesNew = daoSession.getNodeDao()._queryService_Nodes(id);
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
        nodes = null;
    }

    /** To-many relationship, resolved on first access (and after reset). */
    @Override
    public List<RetailProduct> getRetailProducts() {
        if (retailProducts == null) {
            DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<RetailProduct> retailProductsNew = daoSession.getRetailProductDao()._queryService_RetailProducts(id);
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
    public List<ServiceChild> getServiceChildren() {
        if (serviceChildren == null) {
            DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<ServiceChild> serviceChildrenNew = daoSession.getServiceChildDao()._queryService_ServiceChildren(id);
            synchronized (this) {
                if(serviceChildren == null) {
                    serviceChildren = serviceChildrenNew;
                }
            }
        }
        return serviceChildren;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetServiceChildren() {
        serviceChildren = null;
    }

    /** To-many relationship, resolved on first access (and after reset). */
    public List<ContentLink> getLinks() {
        if (links == null) {
            DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<ContentLink> linksNew = daoSession.getContentLinkDao()._queryService_Links(id);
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

    /** Deletes this entity through its DAO. Entity must be attached to a DAO context. */
    public void delete() {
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

    /** To-many relationship, resolved on first access (and after reset). */
    public List<AudioFilter> getAudioFilters() {
        if (audioFilters == null) {
            DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<AudioFilter> audioFiltersNew = daoSession.getAudioFilterDao()._queryService_AudioFilters(id);
            synchronized (this) {
                if(audioFilters == null) {
                    audioFilters = audioFiltersNew;
                }
            }
        }
        return audioFilters;
    }

    /** Replaces the filters with a copy of the given list. */
    public void setAudioFilters(List<AudioFilter> list) {
        // A null list throws at addAll after the field has already become an empty list. Unlike
        // reset, this is not synchronized.
        audioFilters = new ArrayList<>();
        audioFilters.addAll(list);
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetAudioFilters() {
        audioFilters = null;
    }

    /** To-many relationship, resolved on first access (and after reset). */
    public List<PdfFilter> getPdfFilters() {
        if (pdfFilters == null) {
            DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<PdfFilter> pdfFiltersNew = daoSession.getPdfFilterDao()._queryService_PdfFilters(id);
            synchronized (this) {
                if(pdfFilters == null) {
                    pdfFilters = pdfFiltersNew;
                }
            }
        }
        return pdfFilters;
    }

    /** Replaces the filters with a copy of the given list. */
    public void setPdfFilters(List<PdfFilter> list) {
        // A null list throws at addAll after the field has already become an empty list.
        pdfFilters = new ArrayList<>();
        pdfFilters.addAll(list);
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetPdfFilters() {
        pdfFilters = null;
    }

    /** To-many relationship, resolved on first access (and after reset). */
    public List<VideoFilter> getVideoFilters() {
        if (videoFilters == null) {
            DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<VideoFilter> videoFiltersNew = daoSession.getVideoFilterDao()._queryService_VideoFilters(id);
            synchronized (this) {
                if(videoFilters == null) {
                    videoFilters = videoFiltersNew;
                }
            }
        }
        return videoFilters;
    }

    /** Replaces the filters with a copy of the given list. */
    public void setVideoFilters(List<VideoFilter> list) {
        // A null list throws at addAll after the field has already become an empty list.
        videoFilters = new ArrayList<>();
        videoFilters.addAll(list);
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetVideoFilters() {
        videoFilters = null;
    }

    /** To-many relationship, resolved on first access (and after reset). */
    public List<ShopFilter> getShopFilters() {
        if (shopFilters == null) {
            DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<ShopFilter> shopFiltersNew = daoSession.getShopFilterDao()._queryService_ShopFilters(id);
            synchronized (this) {
                if(shopFilters == null) {
                    shopFilters = shopFiltersNew;
                }
            }
        }
        return shopFilters;
    }

    /** Replaces the filters with a copy of the given list. */
    public void setShopFilters(List<ShopFilter> list) {
        // A null list throws at addAll after the field has already become an empty list.
        shopFilters = new ArrayList<>();
        shopFilters.addAll(list);
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetShopFilters() {
        shopFilters = null;
    }

    /** To-many relationship, resolved on first access (and after reset). */
    public List<Sorter> getSorters() {
        if (sorters == null) {
            DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<Sorter> sortersNew = daoSession.getSorterDao()._queryService_Sorters(id);
            synchronized (this) {
                if(sorters == null) {
                    sorters = sortersNew;
                }
            }
        }
        return sorters;
    }

    /** Replaces the sorters with a copy of the given list. */
    public void setSorters(List<Sorter> list) {
        // Sorters set here feed getHasAllItems. A null list throws at addAll after the field has
        // already become an empty list.
        sorters = new ArrayList<>();
        sorters.addAll(list);
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetSorters() {
        sorters = null;
    }

    /** Attaches this entity to a DAO session, or detaches it when null. */
    public void __setDaoSession(DaoSession daoSession) {
        // Both fields change together. Once detached, every lazy getter that still needs a load
        // and delete, refresh and update throw DaoException.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getServiceDao() : null;
    }
}
