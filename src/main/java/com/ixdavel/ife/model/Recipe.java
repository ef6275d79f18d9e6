/*
 * Recipe is a greenDAO entity. It holds scalar columns (durations, guest count, country, uuid) and
 * nullable foreign keys to metadata, gallery, difficulty and type, and it loads its related rows
 * lazily. To-one getters compare a cached resolved key with the current foreign key and reload
 * through the session when they differ. To-many getters query children by this recipe's id once
 * and keep the list until a reset. A private enum maps integer indexes to five child relations, so
 * code that only sees OneToManyEntity can reach each child list, stamp the parent id and find the
 * child DAO and foreign-key column. __setDaoSession must run before any lazy getter or
 * delete/refresh/update, or those throw DaoException.
 */
package com.ixdavel.ife.model;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.DaoException;

public class Recipe implements IContent, ILocalized, OneToManyEntity {

    /**
     * Primary key. It drives equals/hashCode, is stamped into children by setParentId and is the
     * value every to-many query filters on.
     */
    private long id;
    private int cookingDuration;
    private String country;
    private int guestsNumber;
    private int preparationDuration;
    /**
     * Nullable foreign keys. Assigning one directly through its setter makes the next matching
     * to-one getter reload, because the cached resolved key no longer equals it.
     */
    private Long metadataId;
    private Long galleryId;
    private Long difficultyId;
    private Long typeId;
    private String uuid;

    /**
     * Null means the entity is detached. Lazy getters throw DaoException only when they actually
     * need to query.
     */
    private transient DaoSession daoSession;

    /**
     * Taken from the session in __setDaoSession and used only by delete, refresh and update.
     */
    private transient RecipeDao myDao;

    private RecipeDifficulty difficulty;
    /**
     * The key the cached difficulty was loaded for. Null means nothing has been resolved yet, so
     * the getter must query.
     */
    private transient Long difficulty__resolvedKey;


    /**
     * Same lazy to-one pattern as difficulty, paired with gallery__resolvedKey and galleryId.
     */
    private Gallery gallery;
    private transient Long gallery__resolvedKey;


    /**
     * To-one relationship, resolved on first access.
     */
    private RecipeType type;
    private transient Long type__resolvedKey;


    /**
     * To-one relationship, resolved on first access.
     */
    private Metadata metadata;
    private transient Long metadata__resolvedKey;


    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    private List<Node> nodes;

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    private List<RetailProduct> retailProducts;
    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    private List<RecipeI18n> locales;
    /**
     * Same lazy to-many pattern as the documented lists: null means not loaded yet, and the reset
     * methods set the field back to null.
     */
    private List<Ingredient> ingredients;
    private List<Step> steps;

    /**
     * Parameter order differs from field order, because uuid comes before the foreign keys.
     * Callers must pass arguments in this order. No session is attached here, so lazy getters
     * throw until __setDaoSession is called.
     */
    public Recipe(long id, int cookingDuration, String country, int guestsNumber, int preparationDuration, String uuid, Long metadataId, Long galleryId, Long difficultyId, Long typeId) {
        this.id = id;
        this.cookingDuration = cookingDuration;
        this.country = country;
        this.guestsNumber = guestsNumber;
        this.preparationDuration = preparationDuration;
        this.uuid = uuid;
        this.metadataId = metadataId;
        this.galleryId = galleryId;
        this.difficultyId = difficultyId;
        this.typeId = typeId;
    }

    /**
     * Leaves id at 0 and all foreign keys and relation caches null.
     */
    public Recipe() {
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    public int getCookingDuration() {
        return cookingDuration;
    }

    public void setCookingDuration(int cookingDuration) {
        this.cookingDuration = cookingDuration;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public int getGuestsNumber() {
        return guestsNumber;
    }

    public void setGuestsNumber(int guestsNumber) {
        this.guestsNumber = guestsNumber;
    }

    public int getPreparationDuration() {
        return preparationDuration;
    }

    public void setPreparationDuration(int preparationDuration) {
        this.preparationDuration = preparationDuration;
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

    public Long getDifficultyId() {
        return difficultyId;
    }

    public void setDifficultyId(Long difficultyId) {
        this.difficultyId = difficultyId;
    }

    public Long getTypeId() {
        return typeId;
    }

    public void setTypeId(Long typeId) {
        this.typeId = typeId;
    }

    /**
     * Constant ordinals are the relationship indexes used by every index-based method below: Node
     * 0, Step 1, Ingredient 2, RecipeI18n 3, RetailProduct 4. Reordering the constants changes
     * what each index means.
     */
    private enum OneToManyRelation {
        ToNode(Node.class), ToStep(Step.class), ToIngredient(Ingredient.class),
        ToRecipeI18n(RecipeI18n.class), ToRetailProduct(RetailProduct.class);

        /**
         * Entity class handed to AbstractDaoSession.getDao to locate the child DAO.
         */
        private final Class<?> klass;

        OneToManyRelation(Class<?> klass) {
            this.klass = klass;
        }
    }

    @Override
    public int getOneToManyRelationshipCount() {
        // Returns 5, so valid indexes are 0 through 4.
        return OneToManyRelation.values().length;
    }

    @Override
    public List<? extends DAOEntity> getParsedOneToManyEntities(int idx) {
        // An index outside 0..4 throws ArrayIndexOutOfBoundsException from values() before the
        // switch runs. Each case returns the backing field, not the lazy getter, so the result is
        // null unless that list was already loaded. For example, idx 1 returns steps as it stands.
        switch (OneToManyRelation.values()[idx]) {
            case ToNode:
                return nodes;
            case ToIngredient:
                return ingredients;
            case ToStep:
                return steps;
            case ToRecipeI18n:
                return locales;
            case ToRetailProduct:
                return retailProducts;
            default:
                throw new IllegalArgumentException("Unknown value:" + OneToManyRelation.values()[idx]);
        }
    }

    @Override
    public void setParentId(int idx, Object entity) {
        // Casts the entity to the class for this index and gives it this recipe's current id. For
        // example, idx 2 expects an Ingredient. A different type raises ClassCastException, and
        // the id must already be final before children are stamped.
        switch (OneToManyRelation.values()[idx]) {
            case ToNode:
                ((Node) entity).setRecipeId(getId());
                break;
            case ToIngredient:
                ((Ingredient) entity).setRecipeId(getId());
                break;
            case ToStep:
                ((Step) entity).setRecipeId(getId());
                break;
            case ToRecipeI18n:
                ((RecipeI18n) entity).setRecipeId(getId());
                break;
            case ToRetailProduct:
                ((RetailProduct) entity).setRecipeId(getId());
                break;
            default:
                throw new IllegalArgumentException("Unknown value:" + OneToManyRelation.values()[idx]);
        }
    }

    @Override
    public String getParentColumnName(int relationshipIndex) {
        // Returns the database column name of the RecipeId property in the matching child DAO.
        // That is the column linking each child row back to this recipe.
        switch (OneToManyRelation.values()[relationshipIndex]) {
            case ToNode:
                return NodeDao.Properties.RecipeId.columnName;
            case ToIngredient:
                return IngredientDao.Properties.RecipeId.columnName;
            case ToStep:
                return StepDao.Properties.RecipeId.columnName;
            case ToRecipeI18n:
                return RecipeI18nDao.Properties.RecipeId.columnName;
            case ToRetailProduct:
                return RetailProductDao.Properties.RecipeId.columnName;
            default:
                throw new IllegalArgumentException("Unknown value:" + OneToManyRelation.values()[relationshipIndex]);
        }
    }

    @Override
    public AbstractDao getOneToManyDao(AbstractDaoSession daoSession, int relationshipOrdinal) {
        // Finds the DAO by entity class. For example, ordinal 3 maps to RecipeI18n.class and
        // therefore to the session's RecipeI18n DAO.
        return daoSession.getDao(OneToManyRelation.values()[relationshipOrdinal].klass);
    }

    @Override
    public boolean equals(Object o) {
        // Identity is the id alone, so two unsaved recipes that both have id 0 compare equal.
        if (o == this) return true;
        if (!(o instanceof Recipe)) return false;
        return ((Recipe) o).id == id;
    }

    @Override
    public int hashCode() {
        // Truncates the long id to its low 32 bits. Equal ids still give equal hashes, which keeps
        // this consistent with equals.
        return (int) id;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    @Override
    public Metadata getMetadata() {
        // The key is read once into a local, so the load and the cached key refer to the same
        // value. A null metadataId leaves the resolved key null, so every such call goes through
        // the session again.
        Long __key = this.metadataId;
        if (metadata__resolvedKey == null || !metadata__resolvedKey.equals(__key)) {
            // The detached check applies only when a reload is needed. A value already cached is
            // still returned after the session is cleared.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MetadataDao targetDao = daoSession.getMetadataDao();
            Metadata metadataNew = targetDao.load(__key);
            // Only the assignment is locked. Two threads can both run the load, and whichever
            // writes last is the one kept.
            synchronized (this) {
                metadata = metadataNew;
                metadata__resolvedKey = __key;
            }
        }
        return metadata;
    }

    /**
     * Updates the object, the foreign key and the resolved key together, so the next getMetadata
     * returns this object without a query. Passing null clears both the object and the key.
     */
    public void setMetadata(Metadata metadata) {
        synchronized (this) {
            this.metadata = metadata;
            metadataId = metadata == null ? null : metadata.getId();
            metadata__resolvedKey = metadataId;
        }
    }

    /**
     * To-one relationship, resolved on first access.
     */
    @Override
    public Gallery getGallery() {
        // Same resolve-on-key-change flow as getMetadata, using the gallery DAO.
        Long __key = this.galleryId;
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

    /**
     * Keeps gallery, galleryId and the resolved key in step so no reload follows.
     */
    public void setGallery(Gallery gallery) {
        synchronized (this) {
            this.gallery = gallery;
            galleryId = gallery == null ? null : gallery.getId();
            gallery__resolvedKey = galleryId;
        }
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public RecipeDifficulty getDifficulty() {
        // Same resolve-on-key-change flow as getMetadata, using the difficulty DAO.
        final Long __key = this.difficultyId;
        if (difficulty__resolvedKey == null || !difficulty__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            RecipeDifficultyDao targetDao = daoSession.getRecipeDifficultyDao();
            RecipeDifficulty difficultyNew = targetDao.load(__key);
            synchronized (this) {
                difficulty = difficultyNew;
                difficulty__resolvedKey = __key;
            }
        }
        return difficulty;
    }

    public void setDifficulty(RecipeDifficulty difficulty) {
        synchronized (this) {
            this.difficulty = difficulty;
            difficultyId = difficulty == null ? null : difficulty.getId();
            difficulty__resolvedKey = difficultyId;
        }
    }

    /**
     * Same resolve-on-key-change flow as getMetadata, using the type DAO.
     */
    public RecipeType getType() {
        final Long __key = this.typeId;
        if (type__resolvedKey == null || !type__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            RecipeTypeDao targetDao = daoSession.getRecipeTypeDao();
            RecipeType typeNew = targetDao.load(__key);
            synchronized (this) {
                type = typeNew;
                type__resolvedKey = __key;
            }
        }
        return type;
    }

    /**
     * Keeps type, typeId and the resolved key in step so no reload follows.
     */
    public void setType(RecipeType type) {
        synchronized (this) {
            this.type = type;
            typeId = type == null ? null : type.getId();
            type__resolvedKey = typeId;
        }
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @Override
    public List<Node> getNodes() {
        // A null field means the list is not loaded. Reading it requires an attached session even
        // when id is 0.
        if (nodes == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            NodeDao targetDao = daoSession.getNodeDao();
            // The query runs outside the lock and filters Node rows by this recipe's id.
            List<Node> nodesNew = targetDao._queryRecipe_Nodes(id);
            synchronized (this) {
                // Checked again under the lock, so a list stored by another thread in the meantime
                // wins and this result is discarded.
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
        // Dropping the cache makes the next getNodes run the query again.
        nodes = null;
    }

    @Override
    public List<RetailProduct> getRetailProducts() {
        if (retailProducts == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            RetailProductDao targetDao = daoSession.getRetailProductDao();
            // Same load-once flow as getNodes, querying retail products by this recipe's id.
            List<RetailProduct> retailProductsNew = targetDao._queryRecipe_RetailProducts(id);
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

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @Override
    public List<RecipeI18n> getLocales() {
        if (locales == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            RecipeI18nDao targetDao = daoSession.getRecipeI18nDao();
            // Same load-once flow as getNodes, querying locale rows by this recipe's id.
            List<RecipeI18n> localesNew = targetDao._queryRecipe_Locales(id);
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
        locales = null;
    }

    /**
     * Same load-once flow as getNodes, using the ingredient DAO.
     */
    public List<Ingredient> getIngredients() {
        if (ingredients == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            IngredientDao targetDao = daoSession.getIngredientDao();
            List<Ingredient> ingredientsNew = targetDao._queryRecipe_Ingredients(id);
            synchronized (this) {
                if (ingredients == null) {
                    ingredients = ingredientsNew;
                }
            }
        }
        return ingredients;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetIngredients() {
        ingredients = null;
    }


    /**
     * Same load-once flow as getNodes, using the step DAO.
     */
    public List<Step> getSteps() {
        if (steps == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            StepDao targetDao = daoSession.getStepDao();
            List<Step> stepsNew = targetDao._queryRecipe_Steps(id);
            synchronized (this) {
                if (steps == null) {
                    steps = stepsNew;
                }
            }
        }
        return steps;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetSteps() {
        steps = null;
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // Requires __setDaoSession to have been called with a session. Otherwise myDao is null and
        // this throws.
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

    /**
     * Passing null detaches the entity and clears myDao, but any relations already cached stay in
     * place.
     */
    public void __setDaoSession(DaoSession newSession) {
        daoSession = newSession;
        myDao = daoSession != null ? daoSession.getRecipeDao() : null;
    }

}
