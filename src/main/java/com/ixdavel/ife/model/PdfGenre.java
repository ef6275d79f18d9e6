/*
 * Holds one genre row (id, position, usual name, optional common id) and exposes its relations in
 * two ways. Getters in the greenDAO style load localized names and PdfPdfGenre join rows through
 * the attached DaoSession the first time they are used. Index-based methods describe one
 * many-to-many relation (to Pdf through the PdfPdfGenre join table) and one one-to-many relation
 * (to PdfGenreI18n) to the generic code in ManyToManyEntity, with the constant order of the
 * private enums MTMR and OTMR fixing the indexes. The lazy getters, delete, refresh and update all
 * need __setDaoSession to have supplied a session first, and otherwise throw DaoException.
 */
package com.ixdavel.ife.model;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.DaoException;

/**
 * Entity for the table PDF_GENRE.
 */
public class PdfGenre extends ManyToManyEntity implements ICatalogGenre, OneToManyEntity {

    /**
     * Primary key; equals and hashCode rely on it alone.
     */
    private long id;

    private int position;

    private String usualName;

    /**
     * Boxed so a genre can have no common id; PdfGenreDao._queryCommon_PdfGenres groups genres by
     * this value.
     */
    private Long commonId;

    /**
     * Both lists stay null until their getter loads them and go back to null on reset; null means
     * not loaded, not empty.
     */
    private List<PdfGenreI18n> locales;
    private List<PdfPdfGenre> pdfs;
    /**
     * Transient so these are not serialized; only __setDaoSession sets them.
     */
    private transient DaoSession daoSession;
    private transient PdfGenreDao myDao;

    /**
     * Arguments follow the column order that PdfGenreDao.readEntity reads from the cursor.
     */
    public PdfGenre(long id, int position, String usualName, Long commonId) {
        this.id = id;
        this.position = position;
        this.usualName = usualName;
        this.commonId = commonId;
    }

    public PdfGenre() {
    }

    @Override
    public long getId() {
        return this.id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    @Override
    public int getPosition() {
        return this.position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public String getUsualName() {
        return this.usualName;
    }

    public void setUsualName(String usualName) {
        this.usualName = usualName;
    }

    public Long getCommonId() {
        return this.commonId;
    }

    public void setCommonId(Long commonId) {
        this.commonId = commonId;
    }

    @Override
    public String toString() {
        // Prints the relation fields directly, so unloaded relations show as null and no query is
        // run.
        return "PdfGenre{" +
                "id=" + id +
                ", position=" + position +
                ", usualName='" + usualName + '\'' +
                ", commonId=" + commonId +
                ", locales=" + locales +
                ", pdfs=" + pdfs +
                '}';
    }

    /**
     * Each constant's ordinal is the index the many-to-many methods take, and klass picks the DAO
     * in getManyToManyDao; with one constant only index 0 is valid.
     */
    private enum MTMR {
        ToPdf(Pdf.class);

        private final Class<?> klass;

        MTMR(Class<?> klazz) {
            klass = klazz;
        }

    }


    @Override
    public int getManyToManyRelationshipCount() {
        // The count is the number of MTMR constants, so callers loop over indexes 0 up to this
        // value minus 1.
        return MTMR.values().length;
    }


    @Override
    public List<Pdf> getParsedJoinEntities(int index) {
        // values()[index] throws ArrayIndexOutOfBoundsException for an index outside the enum
        // before the switch runs, so default is reached only if a constant lacks a case.
        switch (MTMR.values()[index]) {
            case ToPdf:
                return null;
            default:
                throw new IllegalArgumentException("Unknown index:" + index);
        }
    }

    @Override
    public AbstractDao getJoinTableDao(int index, AbstractDaoSession session) {
        switch (MTMR.values()[index]) {
            case ToPdf:
                // The cast requires the session passed in to be a DaoSession.
                return ((DaoSession) session).getPdfPdfGenreDao();
            default:
                throw new IllegalArgumentException("Unknown index:" + index);
        }
    }

    @Override
    protected JoinTableEntity buildJoinTableEntity(int index) {
        switch (MTMR.values()[index]) {
            case ToPdf:
                // Returns a new empty join row for the caller to fill.
                return new PdfPdfGenre();
            default:
                throw new IllegalArgumentException("Unknown index:" + index);
        }
    }

    @Override
    public JoinTableEntity.Columns getPositionInJoinTable(int index) {
        switch (MTMR.values()[index]) {
            case ToPdf:
                // position of the Genre id in the JoinTableEntity PdfPdfGenre
                return JoinTableEntity.Columns.second_id;
            default:
                throw new IllegalArgumentException("Unknown index:" + index);
        }
    }


    /**
     * Each constant's ordinal is the index the one-to-many methods take; klass picks the DAO in
     * getOneToManyDao.
     */
    private enum OTMR {
        ToPdfGenreI18n(PdfGenreI18n.class);

        private final Class<?> klass;

        OTMR(Class<?> klazz) {
            klass = klazz;
        }

    }

    @Override
    public int getOneToManyRelationshipCount() {
        return OTMR.values().length;
    }


    @Override
    public List<? extends DAOEntity> getParsedOneToManyEntities(int index) {
        switch (OTMR.values()[index]) {
            case ToPdfGenreI18n:
                // Returns the field, not getLocales(), so the result is null when the locales were
                // never loaded and no query is made.
                return locales;
            default:
                throw new IllegalArgumentException("Unknown value:" + OTMR.values()[index]);
        }
    }

    @Override
    public void setParentId(int index, Object entity) {
        switch (OTMR.values()[index]) {
            // Casts the given object to PdfGenreI18n and sets this genre's current id as its
            // parent, so any other type throws ClassCastException.
            case ToPdfGenreI18n:
                ((PdfGenreI18n) entity).setPdfGenreId(getId());
                break;
            default:
                throw new IllegalArgumentException("Unknown value:" + OTMR.values()[index]);
        }
    }

    @Override
    public String getParentColumnName(int index) {
        switch (OTMR.values()[index]) {
            case ToPdfGenreI18n:
                // The column name comes from PdfGenreI18nDao.Properties, so it follows any change
                // made there.
                return PdfGenreI18nDao.Properties.PdfGenreId.columnName;
            default:
                throw new IllegalArgumentException("Unknown value:" + OTMR.values()[index]);
        }
    }


    @Override
    public AbstractDao getOneToManyDao(AbstractDaoSession session, int index) {
        // Looks up the DAO registered in the session for the relation's target class.
        return session.getDao(OTMR.values()[index].klass);
    }

    @Override
    public AbstractDao getManyToManyDao(AbstractDaoSession session, int index) {
        return session.getDao(MTMR.values()[index].klass);
    }

    @Override
    public boolean equals(Object obj) {
        // Equality rests on the id alone, so two unsaved genres that both still have the default
        // id 0 compare equal.
        if (obj == this) return true;

        if (!(obj instanceof PdfGenre)) return false;

        // two PdfGenre are equals if they share the same Id
        PdfGenre other = (PdfGenre) obj;
        return other.id == this.id;
    }

    @Override
    public int hashCode() {
        // The cast keeps only the low 32 bits, which stays consistent with equals because equal
        // ids always give equal hashes.
        return (int) id;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @Override
    public List<PdfGenreI18n> getLocales() {
        // The query runs outside the lock, and only the first result is stored, so two threads may
        // both query but every caller gets the same kept list.
        if (locales == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PdfGenreI18nDao targetDao = daoSession.getPdfGenreI18nDao();
            // Queries by the id at the time of the call, so changing the id later does not reload
            // a list that is already cached.
            List<PdfGenreI18n> localesNew = targetDao._queryPdfGenre_Locales(id);
            synchronized (this) {
                if (locales == null) {
                    locales = localesNew;
                }
            }
        }
        return locales;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetLocales() {
        // Synchronized on the same object the getter locks, so a reset cannot interleave with
        // storing a fresh list.
        locales = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<PdfPdfGenre> getPdfs() {
        if (pdfs == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PdfPdfGenreDao targetDao = daoSession.getPdfPdfGenreDao();
            // Loads the join rows that point to this genre's id.
            List<PdfPdfGenre> pdfsNew = targetDao._queryPdfGenre_Pdfs(id);
            synchronized (this) {
                if (pdfs == null) {
                    pdfs = pdfsNew;
                }
            }
        }
        return pdfs;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetPdfs() {
        pdfs = null;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // myDao is null until __setDaoSession gives a non-null session, and again after it is
        // given null.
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
        // A null session clears both fields, which detaches the entity from all DAO calls.
        myDao = daoSession != null ? daoSession.getPdfGenreDao() : null;
    }
}
