package com.ixdavel.ife.model;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "RECIPE_DIFFICULTY".
 */
public class RecipeDifficulty implements OneToManyEntity, Comparable<RecipeDifficulty> {

    private long id;
    private int position;
    private String usualName;
    private String uuid;
    private Long commonId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient RecipeDifficultyDao myDao;

    private List<RecipeDifficultyI18n> locales;
    private List<Recipe> recipes;

    /**
     * The constant order defines the relationship index used by every OneToManyEntity method
     * below: ToRecipe is 0 and ToRecipeDifficultyI18n is 1. Reordering changes those indices.
     */
    private enum OTMR {
        ToRecipe(Recipe.class),
        ToRecipeDifficultyI18n(RecipeDifficultyI18n.class);

        private final Class<?> klass;
        OTMR(Class<?> klass) {
            this.klass = klass;
        }
    }

    public RecipeDifficulty() {
    }

    public RecipeDifficulty(long id, int position, String usualName, String uuid, Long commonId) {
        this.id = id;
        this.position = position;
        this.usualName = usualName;
        this.uuid = uuid;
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

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getUsualName() {
        return usualName;
    }

    public void setUsualName(String usualName) {
        this.usualName = usualName;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Long getCommonId() {
        return commonId;
    }

    public void setCommonId(Long commonId) {
        this.commonId = commonId;
    }

    @Override
    public int getOneToManyRelationshipCount() {
        return OTMR.values().length;
    }

    @Override
    public List<? extends DAOEntity> getParsedOneToManyEntities(int oneToManyRelationshipIndex) {
        // An index outside 0 to 1 fails here with ArrayIndexOutOfBoundsException, before the
        // switch is reached. This returns the cached field without querying, so it is null until a
        // list has been set or loaded.
        OTMR otmr = OTMR.values()[oneToManyRelationshipIndex];
        switch (otmr) {
            case ToRecipe:
                return recipes;
            case ToRecipeDifficultyI18n:
                return locales;
            default:
                throw new IllegalArgumentException("Unknown value:" + otmr);
        }
    }

    @Override
    public void setParentId(int oneToManyRelationshipIndex, Object other) {
        OTMR otmr = OTMR.values()[oneToManyRelationshipIndex];
        switch (otmr) {
            // Points the child's foreign key at this difficulty's id, so the id must be set before
            // this is called.
            case ToRecipe:
                ((Recipe) other).setDifficultyId(getId());
                return;
            case ToRecipeDifficultyI18n:
                ((RecipeDifficultyI18n) other).setRecipeDifficultyId(getId());
                return;
            default:
                throw new IllegalArgumentException("Unknown value:" + otmr);
        }
    }

    @Override
    public String getParentColumnName(int oneToManyRelationshipIndex) {
        OTMR otmr = OTMR.values()[oneToManyRelationshipIndex];
        switch (otmr) {
            case ToRecipe:
                // Must name the same foreign key column that setParentId writes.
                return RecipeDao.Properties.DifficultyId.columnName;
            case ToRecipeDifficultyI18n:
                return RecipeDifficultyI18nDao.Properties.RecipeDifficultyId.columnName;
            default:
                throw new IllegalArgumentException("Unknown value:" + otmr);
        }
    }

    @Override
    public AbstractDao getOneToManyDao(AbstractDaoSession daoSession, int oneToManyRelationshipIndex) {
        OTMR otmr = OTMR.values()[oneToManyRelationshipIndex];
        Class<?> klass = otmr.klass;
        // The DAO is looked up by the entity class stored on the enum constant.
        return daoSession.getDao(klass);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // Identity is the id alone; other fields are ignored.
        if (!(other instanceof RecipeDifficulty)) {
            return false;
        }
        return ((RecipeDifficulty) other).id == id;
    }

    @Override
    public int hashCode() {
        // Truncating the long keeps the hash consistent with equals; ids that differ only in their
        // high 32 bits share a hash.
        return (int) id;
    }

    @Override
    public int compareTo(RecipeDifficulty recipeDifficulty) {
        // Orders by position only, so two difficulties with the same position compare as 0 even
        // when equals returns false.
        return position - recipeDifficulty.position;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<RecipeDifficultyI18n> getLocales() {
        // The query runs outside the lock. The check inside the lock keeps the first stored result
        // if two threads load at once, and the other result is discarded.
        if (locales == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            RecipeDifficultyI18nDao targetDao = daoSession.getRecipeDifficultyI18nDao();
            List<RecipeDifficultyI18n> localesNew = targetDao._queryRecipeDifficulty_Locales(id);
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
        // The next getLocales call queries the database again.
        locales = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Recipe> getRecipes() {
        // Same lazy pattern as getLocales, keyed on this id through DIFFICULTY_ID.
        if (recipes == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            RecipeDao targetDao = daoSession.getRecipeDao();
            List<Recipe> recipesNew = targetDao._queryRecipeDifficulty_Recipes(id);
            synchronized (this) {
                if(recipes == null) {
                    recipes = recipesNew;
                }
            }
        }
        return recipes;
    }
    
    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetRecipes() {
        recipes = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is only set by __setDaoSession, so an entity that was never loaded or inserted
        // through a session fails here.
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
        // Passing null detaches the entity; later lazy gets and active operations will throw.
        myDao = daoSession != null ? daoSession.getRecipeDifficultyDao() : null;
    }

}
