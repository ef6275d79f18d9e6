package com.ixdavel.ife.model;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "STEP": one step of a recipe, with its text in StepI18n.
 */
public class Step implements ILocalized, OneToManyEntity {

    private long id;
    private int position;
    private Long recipeId;
    private Long mediaItemId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private List<StepI18n> locales;

    /**
     * The constant order defines the relationship index used by every OneToManyEntity method
     * below.
     */
    private enum OTMR {
        ToStepI18n(StepI18n.class);

        private final Class<?> klass;

        OTMR(Class<?> klass) {
            this.klass = klass;
        }
    }

    public Step() {
    }

    public Step(long id, int position, Long recipeId, Long mediaItemId) {
        this.id = id;
        this.position = position;
        this.recipeId = recipeId;
        this.mediaItemId = mediaItemId;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Long getRecipeId() {
        return recipeId;
    }

    public void setRecipeId(Long recipeId) {
        this.recipeId = recipeId;
    }

    public Long getMediaItemId() {
        return mediaItemId;
    }

    public void setMediaItemId(Long mediaItemId) {
        this.mediaItemId = mediaItemId;
    }

    @Override
    public int getOneToManyRelationshipCount() {
        return OTMR.values().length;
    }

    @Override
    public List<? extends DAOEntity> getParsedOneToManyEntities(int relation) {
        // Returns the field as it stands, without the lazy query, so it is null until a list has
        // been parsed, set or loaded.
        switch (OTMR.values()[relation]) {
            case ToStepI18n:
                return locales;
            default:
                throw new IllegalArgumentException("Unknown value:" + OTMR.values()[relation]);
        }
    }

    @Override
    public void setParentId(int relation, Object child) {
        // The child gets this entity's id as its foreign key, so the id must be set first.
        switch (OTMR.values()[relation]) {
            case ToStepI18n:
                ((StepI18n) child).setStepId(getId());
                break;
            default:
                throw new IllegalArgumentException("Unknown value:" + OTMR.values()[relation]);
        }
    }

    @Override
    public String getParentColumnName(int relation) {
        switch (OTMR.values()[relation]) {
            case ToStepI18n:
                return StepI18nDao.Properties.StepId.columnName;
            default:
                throw new IllegalArgumentException("Unknown value:" + OTMR.values()[relation]);
        }
    }

    @Override
    public AbstractDao getOneToManyDao(AbstractDaoSession session, int relation) {
        return session.getDao(OTMR.values()[relation].klass);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // Identity is the id alone.
        if (!(other instanceof Step)) {
            return false;
        }
        return ((Step) other).id == id;
    }

    @Override
    public int hashCode() {
        return (int) id;
    }

    /** To-many relationship, resolved on first access. Changes to the list are not persisted. */
    @Override
    public List<StepI18n> getLocales() {
        if (locales == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            StepI18nDao targetDao = daoSession.getStepI18nDao();
            List<StepI18n> localesNew = targetDao._queryStep_Locales(id);
            synchronized (this) {
                if (locales == null) {
                    locales = localesNew;
                }
            }
        }
        return locales;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // A null session detaches the entity, and the lazy getters then throw.
        this.daoSession = daoSession;
    }

}
