/*
 * Represents one link between a PDF and a genre, stored as the pair firstId and secondId with an
 * optional surrogate id. The getter for each side loads the linked object through the attached
 * DaoSession on first use and caches it with the key it was loaded for. The setters write the
 * object, its key and that cache key together. A session must be attached first, which
 * PdfPdfGenreDao does when it attaches the entity; until then, lazy loading, delete, refresh and
 * update all throw. Two links are equal when they join the same pair.
 */
package com.ixdavel.ife.model;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "PDF_PDF_GENRE": a join row linking a Pdf (first_id) to a PdfGenre
 * (second_id).
 */
public class PdfPdfGenre implements JoinTableEntity {

    /**
     * Null until the row is inserted, when the DAO writes the generated key back.
     */
    private Long id;
    private long firstId;
    private long secondId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient PdfPdfGenreDao myDao;

    private Pdf pdf;
    private transient Long pdf__resolvedKey;

    private PdfGenre pdfGenre;
    private transient Long pdfGenre__resolvedKey;

    public PdfPdfGenre() {
    }

    public PdfPdfGenre(Long id, long firstId, long secondId) {
        this.id = id;
        this.firstId = firstId;
        this.secondId = secondId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getPdfPdfGenreDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public long getFirstId() {
        return firstId;
    }

    @Override
    public void setFirstId(long firstId) {
        this.firstId = firstId;
    }

    @Override
    public long getSecondId() {
        return secondId;
    }

    @Override
    public void setSecondId(long secondId) {
        this.secondId = secondId;
    }

    /** To-one relationship, resolved on first access. */
    public Pdf getPdf() {
        // A cached pdf is reused while firstId still equals the key it was loaded for. Changing
        // firstId through setFirstId forces a reload on the next call, and loading a missing row
        // caches null.
        long __key = this.firstId;
        if (pdf__resolvedKey == null || !pdf__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PdfDao targetDao = daoSession.getPdfDao();
            Pdf pdfNew = targetDao.load(__key);
            synchronized (this) {
                pdf = pdfNew;
                pdf__resolvedKey = __key;
            }
        }
        return pdf;
    }

    public void setPdf(Pdf pdf) {
        if (pdf == null) {
            // firstId is a primitive long backed by a NOT NULL column, so the link cannot be
            // cleared to no PDF.
            throw new DaoException("To-one property 'firstId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            // The object, the key and the cache key change together under the lock, so getPdf
            // returns this object without a query.
            this.pdf = pdf;
            firstId = pdf.getId();
            pdf__resolvedKey = firstId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public PdfGenre getPdfGenre() {
        long __key = this.secondId;
        if (pdfGenre__resolvedKey == null || !pdfGenre__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PdfGenreDao targetDao = daoSession.getPdfGenreDao();
            PdfGenre pdfGenreNew = targetDao.load(__key);
            synchronized (this) {
                pdfGenre = pdfGenreNew;
                pdfGenre__resolvedKey = __key;
            }
        }
        return pdfGenre;
    }

    public void setPdfGenre(PdfGenre pdfGenre) {
        if (pdfGenre == null) {
            throw new DaoException("To-one property 'secondId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.pdfGenre = pdfGenre;
            secondId = pdfGenre.getId();
            pdfGenre__resolvedKey = secondId;
        }
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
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

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PdfPdfGenre)) {
            return false;
        }
        PdfPdfGenre other = (PdfPdfGenre) o;
        // Only the pair decides equality, matching the unique index on first_id and second_id. The
        // id is ignored, so a saved link and an unsaved link for the same pair are equal.
        return firstId == other.firstId && secondId == other.secondId;
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal links hash alike; for example,
        // firstId 3 and secondId 2 give 3 + 20000 = 20003.
        return (int) (firstId + 10000 * secondId);
    }

}
