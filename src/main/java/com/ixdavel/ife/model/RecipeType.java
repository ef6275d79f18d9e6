package com.ixdavel.ife.model;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "RECIPE_TYPE".
 */
public class RecipeType implements OneToManyEntity {

    private long id;
    private int position;
    private String usualName;
    private String uuid;
    private Long commonId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private List<RecipeTypeI18n> locales;
    private List<Recipe> recipes;

    /**
     * The constant order defines the relationship index used by every OneToManyEntity method
     * below.
     */
    private enum OTMR {
        ToRecipe(Recipe.class),
        ToRecipeTypeI18n(RecipeTypeI18n.class);

        private final Class<?> klass;

        OTMR(Class<?> klass) {
            this.klass = klass;
        }
    }

    public RecipeType() {
    }

    public RecipeType(long id, int position, String usualName, String uuid, Long commonId) {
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
    public List<? extends DAOEntity> getParsedOneToManyEntities(int relation) {
        // Returns the field as it stands, without the lazy query, so it is null until a list has
        // been parsed, set or loaded.
        switch (OTMR.values()[relation]) {
            case ToRecipe:
                return recipes;
            case ToRecipeTypeI18n:
                return locales;
            default:
                throw new IllegalArgumentException("Unknown value:" + OTMR.values()[relation]);
        }
    }

    @Override
    public void setParentId(int relation, Object child) {
        // The child gets this entity's id as its foreign key, so the id must be set first.
        switch (OTMR.values()[relation]) {
            case ToRecipe:
                ((Recipe) child).setTypeId(getId());
                break;
            case ToRecipeTypeI18n:
                ((RecipeTypeI18n) child).setRecipeTypeId(getId());
                break;
            default:
                throw new IllegalArgumentException("Unknown value:" + OTMR.values()[relation]);
        }
    }

    @Override
    public String getParentColumnName(int relation) {
        switch (OTMR.values()[relation]) {
            case ToRecipe:
                return RecipeDao.Properties.TypeId.columnName;
            case ToRecipeTypeI18n:
                return RecipeTypeI18nDao.Properties.RecipeTypeId.columnName;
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
        if (!(other instanceof RecipeType)) {
            return false;
        }
        return ((RecipeType) other).id == id;
    }

    @Override
    public int hashCode() {
        return (int) id;
    }

    /** To-many relationship, resolved on first access. Changes to the list are not persisted. */
    public List<RecipeTypeI18n> getLocales() {
        if (locales == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            RecipeTypeI18nDao targetDao = daoSession.getRecipeTypeI18nDao();
            List<RecipeTypeI18n> localesNew = targetDao._queryRecipeType_Locales(id);
            synchronized (this) {
                if (locales == null) {
                    locales = localesNew;
                }
            }
        }
        return locales;
    }

    /** To-many relationship, resolved on first access. Changes to the list are not persisted. */
    public List<Recipe> getRecipes() {
        if (recipes == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            RecipeDao targetDao = daoSession.getRecipeDao();
            List<Recipe> recipesNew = targetDao._queryRecipeType_Recipes(id);
            synchronized (this) {
                if (recipes == null) {
                    recipes = recipesNew;
                }
            }
        }
        return recipes;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // A null session detaches the entity, and the lazy getters then throw.
        this.daoSession = daoSession;
    }

}
