/*
 * Pdf is a greenDAO entity for the PDF table that also describes its relations to a generic
 * persistence layer through ManyToManyEntity and OneToManyEntity. Three to-one links (metadata,
 * gallery, flag) are loaded by key on access and cached until the key changes. To-many lists
 * (nodes, retail products, genre join rows) are queried once and kept until reset. The MTMR and
 * OTMR enums list the relations, and their lengths are the counts. Each method that takes a
 * position picks its enum constant by ordinal. The lazy loads need a session attached by
 * __setDaoSession, and the delete, refresh and update helpers need the DAO that call sets.
 */
package com.ixdavel.ife.model;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Entity mapped to table "PDF".
*/
public class Pdf extends ManyToManyEntity implements ICatalogContent, OneToManyEntity {

    /**
     * Primary key; equals and hashCode compare only this value, and it is the parent id passed to
     * every to-many query below.
     */
    private long id;
    private String copyright;
    private String releasedAt;
    private String uuid;
    /**
     * Foreign keys for the three to-one relations; each matching __resolvedKey field records which
     * key its cached object was loaded for.
     */
    private Long metadataId;
    private Long galleryId;
    private Long flagId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient PdfDao myDao;

    private Metadata metadata;
    private transient Long metadata__resolvedKey;

    private Gallery gallery;
    private transient Long gallery__resolvedKey;

    private PdfFlag flag;
    private transient Long flag__resolvedKey;

    private List<Node> nodes;
    private List<RetailProduct> retailProducts;

    /**
     * Join rows from PdfPdfGenre, each holding this Pdf's id as its first id and a genre id as its
     * second; getGenres turns these into PdfGenre entities.
     */
    private List<PdfPdfGenre> pdfGenres;

    /**
     * Returned by getParsedJoinEntities as it stands; getGenres runs a query instead of reading
     * this field.
     */
    private List<PdfGenre> genres;

    @Override
    public List<? extends ICatalogPlayableItem> getMainPlayableItems() {
        return null;
    }

    /**
     * Each constant is one many-to-many relation, and its ordinal is the position the relation
     * methods receive. klass is the target entity class whose DAO getManyToManyDao returns. Adding
     * a relation means adding a constant here and a case in each switch over MTMR.
     */
    private enum MTMR {
        ToPdfGenre(PdfGenre.class),
        ;
        private final Class<?> klass;

        MTMR(Class<?> klass) {
            this.klass = klass;
        }
    }

    /**
     * One-to-many relations, indexed the same way by ordinal; klass is the child entity class used
     * to look up its DAO.
     */
    private enum OTMR {
        ToRetailProduct(RetailProduct.class);

        private final Class<?> klass;

        OTMR(Class<?> klass) {
            this.klass = klass;
        }
    }

    public Pdf(long id, String copyright, String releasedAt, String uuid, Long metadataId, Long galleryId, Long flagId) {
        this.id = id;
        this.copyright = copyright;
        this.releasedAt = releasedAt;
        this.uuid = uuid;
        this.metadataId = metadataId;
        this.galleryId = galleryId;
        this.flagId = flagId;
    }

    public Pdf() {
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
    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    @Override
    public String getReleasedAt() {
        return releasedAt;
    }

    public void setReleasedAt(String releasedAt) {
        this.releasedAt = releasedAt;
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

    public Long getFlagId() {
        return flagId;
    }

    public void setFlagId(Long flagId) {
        this.flagId = flagId;
    }

    @Override
    public int getManyToManyRelationshipCount() {
        // Positions passed to the MTMR methods are valid from 0 to this count minus one; any other
        // value fails in values()[position] before the switch is reached.
        return MTMR.values().length;
    }

    @Override
    public AbstractDao getJoinTableDao(int position, AbstractDaoSession daoSession) {
        // position selects the constant by declaration order, so position 0 is ToPdfGenre and gets
        // the DAO of the PdfPdfGenre join table.
        switch (MTMR.values()[position]) {
            case ToPdfGenre:
                return ((DaoSession) daoSession).getPdfPdfGenreDao();
            default:
                throw new IllegalArgumentException("Unknown index:" + position);
        }
    }

    @Override
    protected JoinTableEntity buildJoinTableEntity(int position) {
        switch (MTMR.values()[position]) {
            case ToPdfGenre:
                // A blank join row of the type that getJoinTableDao's DAO stores.
                return new PdfPdfGenre();
            default:
                throw new IllegalArgumentException("Unknown index:" + position);
        }
    }

    @Override
    public String toString() {
        return "Pdf{" +
                "id=" + id +
                ", copyright='" + copyright + '\'' +
                ", releasedAt='" + releasedAt + '\'' +
                ", uuid='" + uuid + '\'' +
                ", metadataId=" + metadataId +
                ", galleryId=" + galleryId +
                ", flagId=" + flagId +
                '}';
    }

    @Override
    public List<? extends ManyToManyEntity> getParsedJoinEntities(int position) {
        switch (MTMR.values()[position]) {
            case ToPdfGenre:
                return genres;
            default:
                throw new IllegalArgumentException("Unknown index:" + position);
        }
    }

    @Override
    public JoinTableEntity.Columns getPositionInJoinTable(int position) {
        switch (MTMR.values()[position]) {
            case ToPdfGenre:
                // This Pdf's id goes in the first_id column of the join row and the genre id in
                // the second, which is why getGenres reads getSecondId.
                return JoinTableEntity.Columns.first_id;
            default:
                throw new IllegalArgumentException("Unknown index:" + position);
        }
    }

    @Override
    public int getOneToManyRelationshipCount() {
        return OTMR.values().length;
    }

    @Override
    public List<? extends DAOEntity> getParsedOneToManyEntities(int position) {
        switch (OTMR.values()[position]) {
            case ToRetailProduct:
                return retailProducts;
            default:
                throw new IllegalArgumentException("Unknown value:" + OTMR.values()[position]);
        }
    }

    @Override
    public void setParentId(int position, Object id) {
        switch (OTMR.values()[position]) {
            case ToRetailProduct:
                ((RetailProduct) id).setPdfId(getId());
                break;
            default:
                throw new IllegalArgumentException("Unknown value:" + OTMR.values()[position]);
        }

    }

    @Override
    public String getParentColumnName(int position) {
        switch (OTMR.values()[position]) {
            case ToRetailProduct:
                // Name of the column in the retail product table that points back at a Pdf, used
                // to match child rows to their parent.
                return RetailProductDao.Properties.PdfId.columnName;
            default:
                throw new IllegalArgumentException("Unknown value:" + OTMR.values()[position]);
        }
    }

    @Override
    public AbstractDao getOneToManyDao(AbstractDaoSession daoSession, int position) {
        // AbstractDaoSession.getDao returns the DAO registered for the given entity class; for
        // position 0 that is RetailProduct's DAO.
        return daoSession.getDao(OTMR.values()[position].klass);
    }

    @Override
    public AbstractDao getManyToManyDao(AbstractDaoSession daoSession, int position) {
        return daoSession.getDao(MTMR.values()[position].klass);
    }

    @Override
    public List<PdfGenre> getGenres() {
        //noinspection unchecked
        PdfGenreDao dao = daoSession.getPdfGenreDao();
        // Builds a literal IN list from the join rows' second ids, each one quoted: second ids 3
        // and 7 give "('3','7')". The join rows come from getPdfGenres, so a detached entity
        // throws there.
        StringBuilder b = new StringBuilder("(");
        List<PdfPdfGenre> daoJoinEntities = getPdfGenres();
        for (int i = 0; i < daoJoinEntities.size(); i++) {
            if (i > 0) {
                b.append(",");
            }
            b.append("'");
            b.append(daoJoinEntities.get(i).getSecondId());
            b.append("'");
        }
        b.append(")");

        // Fetches the genres whose id is in that list, sorted by their Position column ascending;
        // this query runs again on every call and its result is not cached.
        return dao.queryBuilder().where(new WhereCondition.StringCondition(PdfGenreDao.Properties.Id.columnName + " IN " + b.toString()))
                .orderAsc(PdfGenreDao.Properties.Position)
                .build().list();
    }

    @Override
    public boolean equals(Object o) {

        if (o == this) {
            return true;
        } else if (!(o instanceof Pdf)) {
            return false;
        }

        // Two Pdf objects are equal when their ids match, whatever their other fields hold;
        // hashCode uses the same id to stay consistent with this.
        return ((Pdf) o).id == this.id;
    }

    @Override
    public int hashCode() {
        // The cast keeps the low 32 bits, so ids that differ only above that range share a hash
        // code, and equals still tells them apart.
        return (int) id;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    @Override
    public Metadata getMetadata() {
        Long __key = this.metadataId;
        // The cached object is used only while the resolved key equals the current metadataId.
        // Changing metadataId directly makes the next call reload, and a null resolved key always
        // forces a load.
        if (metadata__resolvedKey == null || !metadata__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MetadataDao targetDao = daoSession.getMetadataDao();
            // The load runs outside the lock; only the pair of fields is written under it, so the
            // object and its key are updated together.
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
            // Keeps the id and the resolved key in step with the given object, so a later
            // getMetadata returns it without a database read; passing null clears the id.
            metadataId = (metadata == null) ? null : metadata.getId();
            metadata__resolvedKey = metadataId;
        }
    }

    /**
     * To-one relationship, resolved on first access.
     */
    @Override
    public Gallery getGallery() {
        Long __key = this.galleryId;
        // Same key-checked caching as getMetadata, here for galleryId.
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
            galleryId = (gallery == null) ? null : gallery.getId();
            gallery__resolvedKey = galleryId;
        }
    }

    /**
     * To-one relationship, resolved on first access.
     */
    @Override
    public PdfFlag getFlag() {
        Long __key = this.flagId;
        // Same key-checked caching as getMetadata, here for flagId.
        if (flag__resolvedKey == null || !flag__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PdfFlagDao targetDao = daoSession.getPdfFlagDao();
            PdfFlag flagNew = targetDao.load(__key);
            synchronized (this) {
                flag = flagNew;
                flag__resolvedKey = __key;
            }
        }
        return flag;
    }

    public void setFlag(PdfFlag flag) {
        synchronized (this) {
            this.flag = flag;
            flagId = (flag == null) ? null : flag.getId();
            flag__resolvedKey = flagId;
        }
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @Override
    public List<Node> getNodes() {
        // Loaded once; the list stays until resetNodes sets it back to null.
        if (nodes == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            NodeDao targetDao = daoSession.getNodeDao();
            List<Node> nodesNew = targetDao._queryPdf_Nodes(id);
            synchronized (this) {
                // Checked again under the lock so that, when two threads load at the same time,
                // the list stored first is kept and the other result is dropped.
                if (nodes == null) {
                    nodes = nodesNew;
                }
            }
        }
        return nodes;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetNodes() {
        nodes = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @Override
    public List<RetailProduct> getRetailProducts() {
        if (retailProducts == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            RetailProductDao targetDao = daoSession.getRetailProductDao();
            // Queries retail products by this Pdf's id; the result is reused until
            // resetRetailProducts.
            List<RetailProduct> retailProductsNew = targetDao._queryPdf_RetailProducts(id);
            synchronized (this) {
                if (retailProducts == null) {
                    retailProducts = retailProductsNew;
                }
            }
        }
        return retailProducts;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetRetailProducts() {
        retailProducts = null;
    }

    public List<PdfPdfGenre> getPdfGenres() {
        if (pdfGenres == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PdfPdfGenreDao targetDao = daoSession.getPdfPdfGenreDao();
            // Join rows keyed by this Pdf's id; getGenres reads them on each call, but the query
            // runs only on the first call after creation or resetPdfGenres.
            List<PdfPdfGenre> pdfGenresNew = targetDao._queryPdf_PdfGenres(id);
            synchronized (this) {
                if (pdfGenres == null) {
                    pdfGenres = pdfGenresNew;
                }
            }
        }
        return pdfGenres;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetPdfGenres() {
        pdfGenres = null;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // myDao is set only by __setDaoSession, so an entity that was never attached, or was given
        // a null session, throws here; refresh and update follow the same rule.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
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
        // A null session also clears myDao, detaching the entity from both the relation loads and
        // the delete, refresh and update helpers.
        myDao = daoSession != null ? daoSession.getPdfDao() : null;
    }

}
