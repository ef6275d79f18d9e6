package com.ixdavel.ife.model;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.DaoException;

/**
 * Equality and hash use only id. The relation lists load lazily and need an attached DaoSession.
 */
public class PdfFlag implements IFlag, OneToManyEntity {

    private long id;
    private String translationKey;
    private String usualName;
    private Long commonId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient PdfFlagDao myDao;

    private List<PdfFlagI18n> locales;
    private List<Pdf> pdfs;

    public PdfFlag() {
    }

    public PdfFlag(long id, String translationKey, String usualName, Long commonId) {
        this.id = id;
        this.translationKey = translationKey;
        this.usualName = usualName;
        this.commonId = commonId;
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
    public String getTranslationKey() {
        return translationKey;
    }

    public void setTranslationKey(String translationKey) {
        this.translationKey = translationKey;
    }

    @Override
    public String getUsualName() {
        return usualName;
    }

    public void setUsualName(String usualName) {
        this.usualName = usualName;
    }

    public Long getCommonId() {
        return commonId;
    }

    public void setCommonId(Long commonId) {
        this.commonId = commonId;
    }

    /**
     * Constant order defines pIndex for every relation method below: 0 is locales, 1 is pdfs. A
     * new constant needs a case in each switch.
     */
    private static enum OneToManyRelation{
        ToPdfFlagI18n(PdfFlagI18n.class),
        ToPdf(Pdf.class);
        private final Class<?> klass;
        private OneToManyRelation(Class<?> klass){
            this.klass = klass;
        }
    }
    
    @Override
    public int getOneToManyRelationshipCount() {
        return OneToManyRelation.values().length;
    }

    @Override
    public List<? extends DAOEntity> getParsedOneToManyEntities(int pIndex) {
        // pIndex must lie in 0..count-1. Any other value throws ArrayIndexOutOfBoundsException at
        // values()[pIndex].
        switch (OneToManyRelation.values()[pIndex]) {
            case ToPdfFlagI18n:
                return locales;
            case ToPdf:
                return pdfs;
            default:
                throw new IllegalArgumentException("Unknown value:"+OneToManyRelation.values()[pIndex]);    
        }
    }

    @Override
    public void setParentId(int pIndex, Object pValue) {
        // pValue must be of the indexed relation's class, or the cast throws ClassCastException.
        // The child receives this flag's id as its parent key.
        switch (OneToManyRelation.values()[pIndex]) {
            case ToPdfFlagI18n:
                ((PdfFlagI18n)pValue).setPdfFlagId(getId());
                return;
            case ToPdf:
                ((Pdf)pValue).setFlagId(getId());
                return;
            default:
                throw new IllegalArgumentException("Unknown value:"+OneToManyRelation.values()[pIndex]);    
        }
    }

    @Override
    public String getParentColumnName(int pIndex) {
        // Case order must match setParentId, so the same index refers to the same relation in
        // both.
        switch (OneToManyRelation.values()[pIndex]) {
        case ToPdfFlagI18n:
            return PdfFlagI18nDao.Properties.PdfFlagId.columnName;
        case ToPdf:
            return PdfDao.Properties.FlagId.columnName;
            default:
                throw new IllegalArgumentException("Unknown value:"+OneToManyRelation.values()[pIndex]);    
        }
    }

    @Override
    public AbstractDao getOneToManyDao(AbstractDaoSession pSession, int pIndex) {
        return pSession.getDao(OneToManyRelation.values()[pIndex].klass);
    } 
    
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof PdfFlag)) {
            return false;
        }
        return ((PdfFlag) obj).getId() == (this.id);
    }

    @Override
    public int hashCode() {
        // Truncating to int keeps the contract, since equal ids give equal hashes. For example,
        // ids 1 and 4294967297 both hash to 1.
        return (int) this.id;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @Override
    public List<PdfFlagI18n> getLocales() {
        if (locales == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PdfFlagI18nDao targetDao = daoSession.getPdfFlagI18nDao();
            // The query runs outside the lock. If two threads race, the first list stored wins and
            // the other result is dropped, so every caller sees one list.
            List<PdfFlagI18n> localesNew = targetDao._queryPdfFlag_Locales(id);
            synchronized (this) {
                if(locales == null) {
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

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<Pdf> getPdfs() {
        if (pdfs == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PdfDao targetDao = daoSession.getPdfDao();
            // This follows the same rule as getLocales: query outside the lock, and the first
            // stored result wins.
            List<Pdf> pdfsNew = targetDao._queryPdfFlag_Pdfs(id);
            synchronized (this) {
                if(pdfs == null) {
                    pdfs = pdfsNew;
                }
            }
        }
        return pdfs;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetPdfs() {
        pdfs = null;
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
        // A null session also clears myDao, so delete, refresh and update then throw as detached.
        myDao = daoSession != null ? daoSession.getPdfFlagDao() : null;
    }

}
