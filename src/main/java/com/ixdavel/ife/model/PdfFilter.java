package com.ixdavel.ife.model;

import org.greenrobot.greendao.DaoException;

/**
 * Catalog filter entity for PDFs.
 */
public class PdfFilter implements ICatalogFilter {

    private long id;
    private String queryField;
    private String value;
    private String label;
    private long serviceId;
    private int position;
    /**
     * A negative value means every item has been retrieved. See getHasAllItems.
     */
    private int lastItemRetrieved;
    private Long pdfGenreId;
    private Long pdfFlagId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient PdfFilterDao myDao;


    private PdfGenre genre;
    /**
     * Records which pdfGenreId the cached genre was loaded for. It is not serialized.
     */
    private transient Long genre__resolvedKey;


    private PdfFlag flag;
    /**
     * Records which pdfFlagId the cached flag was loaded for. It is not serialized.
     */
    private transient Long flag__resolvedKey;

    public PdfFilter() {
    }

    public PdfFilter(long id, String queryField, String value, String label, long serviceId, int position, int lastItemRetrieved, Long pdfGenreId, Long pdfFlagId) {
        this.id = id;
        this.queryField = queryField;
        this.value = value;
        this.label = label;
        this.serviceId = serviceId;
        this.position = position;
        this.lastItemRetrieved = lastItemRetrieved;
        this.pdfGenreId = pdfGenreId;
        this.pdfFlagId = pdfFlagId;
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
    public String getQueryField() {
        return queryField;
    }

    @Override
    public void setQueryField(String queryField) {
        this.queryField = queryField;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public void setLabel(String label) {
        this.label = label;
    }

    public Long getPdfGenreId() {
        return pdfGenreId;
    }

    public void setPdfGenreId(Long pdfGenreId) {
        this.pdfGenreId = pdfGenreId;
    }

    public Long getPdfFlagId() {
        return pdfFlagId;
    }

    public void setPdfFlagId(Long pdfFlagId) {
        this.pdfFlagId = pdfFlagId;
    }

    public long getServiceId() {
        return serviceId;
    }

    public void setServiceId(long serviceId) {
        this.serviceId = serviceId;
    }

    @Override
    public boolean getHasAllItems() {
        return lastItemRetrieved < 0;
    }

    @Override
    public int getNextPage(int pageSize){
        // Integer division gives the page after the last full one. For example, 45 items retrieved
        // with pageSize 20 gives 45/20 + 1 = 3. A pageSize of 0 throws ArithmeticException.
        return (lastItemRetrieved/pageSize)+1;
    }

    @Override
    public int getLastItemRetrieved() {
        return lastItemRetrieved;
    }

    @Override
    public void setLastItemRetrieved(int lastItemRetrieved) {
        this.lastItemRetrieved = lastItemRetrieved;
    }

    @Override
    public boolean equals(Object o) {
        if(o == this) return true;
        if(!(o instanceof PdfFilter)) return false;

        PdfFilter filter = (PdfFilter) o;

        // Only queryField and value decide equality; id, label, position and the relations are
        // ignored. Both handle null on either side.
        return (queryField == null ? filter.queryField == null : queryField.equals(filter.queryField))
                && (value == null ? filter.value == null : value.equals(filter.value));
    }

    /** To-one relationship, resolved on first access. */
    @Override
    public PdfGenre getGenre() {
        Long __key = this.pdfGenreId;
        // Reloads when nothing is cached or pdfGenreId has changed since the last load. A cached
        // genre is returned even when the entity is detached.
        if (genre__resolvedKey == null || !genre__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PdfGenreDao targetDao = daoSession.getPdfGenreDao();
            PdfGenre genreNew = targetDao.load(__key);
            synchronized (this) {
                genre = genreNew;
            	genre__resolvedKey = __key;
            }
        }
        return genre;
    }

    public void setGenre(PdfGenre genre) {
        synchronized (this) {
            this.genre = genre;
            // Keeps the foreign key and the resolved key in step, so the next getGenre call uses
            // this object without a reload.
            pdfGenreId = genre == null ? null : genre.getId();
            genre__resolvedKey = pdfGenreId;
        }
    }

    /** To-one relationship, resolved on first access. */
    @Override
    public PdfFlag getFlag() {
        Long __key = this.pdfFlagId;
        // Reloads when nothing is cached or pdfFlagId has changed since the last load. A cached
        // flag is returned even when the entity is detached.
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
            // Keeps the foreign key and the resolved key in step, so the next getFlag call uses
            // this object without a reload.
            pdfFlagId = flag == null ? null : flag.getId();
            flag__resolvedKey = pdfFlagId;
        }
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. */
    public void delete() {
        // Requires a prior __setDaoSession call with a non-null session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    @Override
    public String toString() {
        return getQueryField() + " :: " + getLabel() + " pos=" + position;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
    }

    /** Attaches the entity to the given session, or detaches it when null. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null also clears myDao, after which delete, refresh and update throw.
        myDao = daoSession != null ? daoSession.getPdfFilterDao() : null;
    }
}
