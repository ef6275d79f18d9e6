/*
 * Models the SimpleCategory entity for greenDAO, with its position, name and keys, and declares
 * its relations to the index-driven persistence layer. A ContentRole loads lazily and is cached
 * against the key it came from. The localized SimpleCategoryI18n rows and the SimpleSimpleCategory
 * join rows that link back to Simple load lazily too and stay cached until reset. The OTMR and
 * MTMR enum ordinals are the relation indexes the overrides dispatch on. In the shared join table
 * this class is the second column, matching Simple's use of the first. Database reads need
 * __setDaoSession with a live session first.
 */
package com.ixdavel.ife.model;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.DaoException;

/**
 * Same one-to-many and many-to-many contract as Simple, with one relation of each kind.
 */
public class SimpleCategory extends ManyToManyEntity implements OneToManyEntity{

    private long id;
    /**
     * Sort key: Simple.getCategories orders its result ascending by this column.
     */
    private int position;
    private String usualName;
    private Long commonId;
    private Long contentRoleId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient SimpleCategoryDao myDao;

    private ContentRole contentRole;
    private transient Long contentRole__resolvedKey;

    /**
     * Null until getLocales loads it; getParsedOneToManyEntities returns it as held, without
     * loading.
     */
    private List<SimpleCategoryI18n> locales;
    /**
     * Join rows linking this category to Simple entities, filled by getSimples and returned
     * unloaded by getParsedJoinEntities.
     */
    private List<SimpleSimpleCategory> simples;

    public SimpleCategory(long id, int position, String usualName, Long commonId, Long contentRoleId) {
        this.id = id;
        this.position = position;
        this.usualName = usualName;
        this.commonId = commonId;
        this.contentRoleId = contentRoleId;
    }

    public SimpleCategory() {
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

    public Long getCommonId() {
        return commonId;
    }

    public void setCommonId(Long commonId) {
        this.commonId = commonId;
    }

    public Long getContentRoleId() {
        return contentRoleId;
    }

    public void setContentRoleId(Long contentRoleId) {
        this.contentRoleId = contentRoleId;
    }

    private static enum OTMR {
        /**
         * The only one-to-many relation, so index 0 is the only one accepted.
         */
        ToSimpleCategoryI18n(SimpleCategoryI18n.class);

        private final Class<?> klass;
        OTMR(Class<?> klass) {
            this.klass = klass;
        }
    }

    @Override
    public int getOneToManyRelationshipCount() {
        return OTMR.values().length;
    }

    @Override
    public List<? extends DAOEntity> getParsedOneToManyEntities(int index) {
        switch (OTMR.values()[index]) {
            case ToSimpleCategoryI18n:
                // Any index other than 0 fails in OTMR.values()[index] with
                // ArrayIndexOutOfBoundsException before this switch.
                return locales;

        }

        throw new IllegalArgumentException("Unknown value:" + OTMR.values()[index]);
    }

    @Override
    public void setParentId(int index, Object entity) {
        switch (OTMR.values()[index]) {
            case ToSimpleCategoryI18n:
                ((SimpleCategoryI18n) entity).setSimpleCategoryId(getId());
                return;

        }
        throw new IllegalArgumentException("Unknown value:" + OTMR.values()[index]);
    }

    @Override
    public String getParentColumnName(int index) {
        switch (OTMR.values()[index]) {
            case ToSimpleCategoryI18n:
                // Names the foreign-key column in the localized table that holds this category's
                // id, the one setParentId fills.
                return SimpleCategoryI18nDao.Properties.SimpleCategoryId.columnName;

        }
        throw new IllegalArgumentException("Unknown value:" + OTMR.values()[index]);
    }

    @Override
    public AbstractDao getOneToManyDao(AbstractDaoSession daoSession, int index) {
        return daoSession.getDao(OTMR.values()[index].klass);
    }

    private static enum MTMR {
        /**
         * The only many-to-many relation; its klass makes getManyToManyDao return the Simple DAO.
         */
        ToSimple(Simple.class);

        private final Class<?> klass;
        MTMR(Class<?> klass) {
            this.klass = klass;
        }
    }

    @Override
    public int getManyToManyRelationshipCount() {
        return MTMR.values().length;
    }

    @Override
    public List<? extends JoinTableEntity> getParsedJoinEntities(int index) {
        switch(MTMR.values()[index]) {
            case ToSimple:
                // Unlike Simple, which hands back its target-entity list, this side returns the
                // join rows themselves.
                return simples;
        }
        throw new IllegalArgumentException("Unknown value:" + MTMR.values()[index]);
    }

    @Override
    public AbstractDao getJoinTableDao(int index, AbstractDaoSession dao) {
        switch (MTMR.values()[index]) {
            case ToSimple:
                // Both ends of the relation use this same join DAO, so changes in one class show
                // up in the other.
                return ((DaoSession) dao).getSimpleSimpleCategoryDao();
        }
        throw new IllegalArgumentException("Unknown index:" + index);
    }

    @Override
    protected JoinTableEntity buildJoinTableEntity(int index) {
        switch (MTMR.values()[index]) {
            case ToSimple:
                return new SimpleSimpleCategory();
        }
        throw new IllegalArgumentException("Unknown index:" + index);
    }

    @Override
    public JoinTableEntity.Columns getPositionInJoinTable(int index) {

        switch (MTMR.values()[index]) {
            case ToSimple:
                // Marks this category as the second_id side of the join row; Simple occupies
                // first_id.
                return JoinTableEntity.Columns.second_id;
        }
        throw new IllegalArgumentException("Unknown index:" + index);

    }

    @Override
    public AbstractDao getManyToManyDao(AbstractDaoSession daoSession, int index) {
        return daoSession.getDao(MTMR.values()[index].klass);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof SimpleCategory)) return false;

        SimpleCategory v = (SimpleCategory) o;

        // Equality depends only on id, so all unsaved instances with id 0 are equal.
        return v.id == this.id;
    }

    @Override
    public int hashCode() {
        // Narrows the id to int as in Simple: id 12 hashes to 12.
        return (int) id;
    }

    @Override
    public String toString() {
        // Reads relation fields directly rather than through getters, so printing triggers no
        // database load and shows null for anything not loaded yet.
        return "SimpleCategory{" +
            "id=" + id +
            ", position=" + position +
            ", usualName='" + usualName + '\'' +
            ", commonId=" + commonId +
            ", contentRoleId=" + contentRoleId +
            ", contentRole=" + contentRole +
            ", locales=" + locales +
            ", simples=" + simples +
            '}';
    }

    /** To-one relationship, resolved on first access. */
    public ContentRole getContentRole() {
        Long __key = this.contentRoleId;
        // Reloads only when no key has been resolved or contentRoleId differs from it; after
        // setContentRoleId changes 2 to 5, the next call queries again.
        if (contentRole__resolvedKey == null || !contentRole__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ContentRoleDao targetDao = daoSession.getContentRoleDao();
            ContentRole contentRoleNew = targetDao.load(__key);
            synchronized (this) {
                contentRole = contentRoleNew;
            	contentRole__resolvedKey = __key;
            }
        }
        return contentRole;
    }

    public void setContentRole(ContentRole contentRole) {
        synchronized (this) {
            this.contentRole = contentRole;
            // Writing the object also rewrites the foreign key and the cache key, so a later
            // getContentRole returns this object without a query.
            contentRoleId = contentRole == null ? null : contentRole.getId();
            contentRole__resolvedKey = contentRoleId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<SimpleCategoryI18n> getLocales() {
        if (locales == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SimpleCategoryI18nDao targetDao = daoSession.getSimpleCategoryI18nDao();
            // Queries the localized rows keyed by this id once; later calls get the cached list
            // until resetLocales.
            List<SimpleCategoryI18n> localesNew = targetDao._querySimpleCategory_Locales(id);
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

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<SimpleSimpleCategory> getSimples() {
        if (simples == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            SimpleSimpleCategoryDao targetDao = daoSession.getSimpleSimpleCategoryDao();
            // Join rows are looked up by this category's id in their second column, the same lazy
            // and recheck-under-lock pattern as getLocales.
            List<SimpleSimpleCategory> simplesNew = targetDao._querySimpleCategory_Simples(id);
            synchronized (this) {
                if(simples == null) {
                    simples = simplesNew;
                }
            }
        }
        return simples;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetSimples() {
        simples = null;
    }

    /**
    * Convenient call for {@link AbstractDao#delete(Object)}.
    * Entity must attached to an entity context.
    */
    public void delete() {
        // delete, refresh and update each need the DAO set by __setDaoSession, and throw
        // DaoException while the entity is detached.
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
        // Passing null clears both the session and the DAO, which detaches the entity for relation
        // loading and active operations.
        myDao = daoSession != null ? daoSession.getSimpleCategoryDao() : null;
    }

}
