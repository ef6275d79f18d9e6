/*
 * A persisted ingredient linked to a recipe through recipeId, with its translations held as
 * IngredientI18n children. Locales load lazily through the attached DaoSession and stay cached
 * until resetLocales. delete, refresh and update forward to IngredientDao, so __setDaoSession must
 * attach the entity first or they throw DaoException. The OneToManyEntity methods describe the
 * child relations by index, and each index is an ordinal of the private OTMR enum.
 */
package com.ixdavel.ife.model;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.DaoException;

public class Ingredient implements ILocalized, OneToManyEntity {

    private long id;
    private int position;
    private Long recipeId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient IngredientDao myDao;

    /**
     * Null means not loaded yet; getLocales fills it and resetLocales clears it.
     */
    private List<IngredientI18n> locales;

    public Ingredient() {
    }

    public Ingredient(long id, int position, Long recipeId) {
        this.id = id;
        this.position = position;
        this.recipeId = recipeId;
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

    @Override
    public int getOneToManyRelationshipCount() {
        // One per OTMR constant, so currently 1; valid indexes for the methods below run from 0 to
        // this count minus one.
        return OTMR.values().length;
    }

    /**
     * Each constant's ordinal is a relation index, and klass names the child entity whose DAO
     * getOneToManyDao fetches.
     */
    private static enum OTMR {
        ToIngredientI18n(IngredientI18n.class)
        ;

        private final Class<?> klass;

        private OTMR(Class<?> klass) {
            this.klass = klass;
        }
    }

    @Override
    public List<? extends DAOEntity> getParsedOneToManyEntities(int index) {
        // An index outside the enum throws ArrayIndexOutOfBoundsException from the values() lookup
        // before the switch runs.
        switch (OTMR.values()[index]) {
        case ToIngredientI18n:
            // Returns the field as it is, without the lazy load in getLocales, so the result may
            // be null.
            return locales;
        default:
            throw new IllegalArgumentException("Unknown value:" + OTMR.values()[index]);
        }
    }

    @Override
    public void setParentId(int index, Object parent) {
        switch (OTMR.values()[index]) {
        // The parent argument must be an IngredientI18n, or the cast throws ClassCastException; it
        // receives this ingredient's current id, so the id must be set first.
        case ToIngredientI18n:
            ((IngredientI18n) parent).setIngredientId(this.getId());
            break;
        default:
            throw new IllegalArgumentException("Unknown value:" + OTMR.values()[index]);
        }
    }

    @Override
    public String getParentColumnName(int index) {
        switch (OTMR.values()[index]) {
        case ToIngredientI18n:
            return IngredientI18nDao.Properties.IngredientId.columnName;
        default:
            throw new IllegalArgumentException("Unknown value:" + OTMR.values()[index]);
        }
    }

    @Override
    public AbstractDao getOneToManyDao(AbstractDaoSession session, int index) {
        return session.getDao(OTMR.values()[index].klass);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof Ingredient)) return false;

        // Equality rests only on id, so two instances with the same id are equal whatever their
        // other fields hold.
        return ((Ingredient) o).id == id;
    }

    @Override
    public int hashCode() {
        // The cast keeps the low 32 bits: id 4294967297 (2^32 + 1) hashes to 1, which stays
        // consistent with equals.
        return (int) id;
    }

    @Override
    public List<IngredientI18n> getLocales() {
        if(locales == null){
            DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query runs outside the lock, so two threads may both query; the re-check inside
            // the lock keeps only the first result.
            List<IngredientI18n> temp = daoSession.getIngredientI18nDao()._queryIngredient_Locales(id);
            synchronized (this){
                if(locales == null){
                    locales = temp;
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
     * Convenient call for {@link IngredientDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link IngredientDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link IngredientDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Attaches this entity to a session, or detaches it when the session is null. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: myDao becomes null, and delete, refresh and update
        // then throw.
        myDao = daoSession != null ? daoSession.getIngredientDao() : null;
    }

}
