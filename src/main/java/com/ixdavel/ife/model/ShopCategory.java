package com.ixdavel.ife.model;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table SHOP_CATEGORY.
 */
public class ShopCategory extends ManyToManyEntity implements ILocalized, OneToManyEntity {

    private long id;
    private int position;
    private String usualName;
    private Long commonId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ShopCategoryDao myDao;

    private List<ShopCategoryI18n> locales;
    private List<ShopProductShopCategory> shopProducts;

    public ShopCategory(long id, int position, String usualName, Long commonId) {
        this.id = id;
        this.position = position;
        this.usualName = usualName;
        this.commonId = commonId;
    }

    public ShopCategory() {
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

    /**
     * Number of MTMR constants. Index arguments to the many-to-many methods must be below this
     * count.
     */
    @Override
    public int getManyToManyRelationshipCount() {
        return MTMR.values().length;
    }

    @Override
    public List<? extends ManyToManyEntity> getParsedJoinEntities(int index) {
        // The index is an MTMR ordinal. An index out of range throws
        // ArrayIndexOutOfBoundsException before reaching the default branch.
        switch (MTMR.values()[index]) {
            case ToShopProduct:
                // Returns null, not an empty list, for the only relationship, so callers must
                // handle null.
                return null;
            default:
                throw new IllegalArgumentException("Unknown value:" + MTMR.values()[index]);
        }
    }

    @Override
    public AbstractDao getJoinTableDao(int index, AbstractDaoSession session) {
        switch (MTMR.values()[index]) {
            case ToShopProduct:
                // Casts the session, so a session that is not a DaoSession throws
                // ClassCastException.
                return ((DaoSession) session).getShopProductShopCategoryDao();
            default:
                throw new IllegalArgumentException("Unknown index:" + index);
        }
    }

    @Override
    protected JoinTableEntity buildJoinTableEntity(int index) {
        switch (MTMR.values()[index]) {
            case ToShopProduct:
                // Returns a fresh, unsaved join row on every call.
                return new ShopProductShopCategory();
            default:
                throw new IllegalArgumentException("Unknown index:" + index);
        }
    }

    @Override
    public JoinTableEntity.Columns getPositionInJoinTable(int index) {
        switch (MTMR.values()[index]) {
            case ToShopProduct:
                // For ToShopProduct, this side is reported as the second_id column of the join
                // table.
                return JoinTableEntity.Columns.second_id;
            default:
                throw new IllegalArgumentException("Unknown index:" + index);
        }
    }

    @Override
    public int getOneToManyRelationshipCount() {
        return OTMR.values().length;
    }

    @Override
    public List<? extends DAOEntity> getParsedOneToManyEntities(int index) {
        switch (OTMR.values()[index]) {
            case ToShopCategoryI18n:
                // Returned as stored, without querying; it is null until set or until getLocales()
                // has run.
                return locales;
            default:
                throw new IllegalArgumentException("Unknown value:" + OTMR.values()[index]);
        }
    }

    @Override
    public void setParentId(int index, Object id) {
        // The second argument is the child ShopCategoryI18n, not an id. Any other type throws
        // ClassCastException.
        switch (OTMR.values()[index]) {
            case ToShopCategoryI18n:
                ((ShopCategoryI18n) id).setShopCategoryId(getId());
                break;
            default:
                throw new IllegalArgumentException("Unknown value:" + OTMR.values()[index]);
        }
    }

    @Override
    public String getParentColumnName(int index) {
        switch (OTMR.values()[index]) {
            case ToShopCategoryI18n:
                return ShopCategoryI18nDao.Properties.ShopCategoryId.columnName;
            default:
                throw new IllegalArgumentException("Unknown value:" + OTMR.values()[index]);
        }
    }

    @Override
    public AbstractDao getOneToManyDao(AbstractDaoSession session, int index) {
        return session.getDao(OTMR.values()[index].klass);
    }

    @Override
    public AbstractDao getManyToManyDao(AbstractDaoSession session, int index) {
        // Resolves the DAO of the target class, ShopProduct, not of the join table;
        // getJoinTableDao returns that one.
        return session.getDao(MTMR.values()[index].klass);
    }

    /**
     * Lists the one-to-many relationships and the entity class each one maps to.
     */
    private enum OTMR {
        ToShopCategoryI18n(ShopCategoryI18n.class);

        private final Class<?> klass;

        OTMR(Class<?> klass) {
            this.klass = klass;
        }
    }

    /**
     * Lists the many-to-many relationships and the entity class each one maps to.
     */
    private enum MTMR {
        ToShopProduct(ShopProduct.class);

        private final Class<?> klass;

        MTMR(Class<?> klass) {
            this.klass = klass;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ShopCategory)) {
            return false;
        }
        // Identity is the id alone; position and names play no part.
        return ((ShopCategory) obj).id == this.id;
    }

    @Override
    public int hashCode() {
        // Truncates the long id, so ids that differ by a multiple of 2^32 share a hash; equals
        // still tells them apart.
        return (int) id;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    @Override
    public List<ShopCategoryI18n> getLocales() {
        if (locales == null) {
            // Read once into a local so a concurrent detach cannot null the session between the
            // check and the query.
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query runs outside the lock, so two threads may both query; the recheck keeps
            // the list stored first.
            List<ShopCategoryI18n> localesNew = daoSession.getShopCategoryI18nDao()._queryShopCategory_Locales(id);
            synchronized (this) {
                if (locales == null) {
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
    public List<ShopProductShopCategory> getShopProducts() {
        if (shopProducts == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Holds ShopProductShopCategory join rows, not ShopProduct entities.
            List<ShopProductShopCategory> shopProductsNew = daoSession.getShopProductShopCategoryDao()._queryShopCategory_ShopProducts(id);
            synchronized (this) {
                if (shopProducts == null) {
                    shopProducts = shopProductsNew;
                }
            }
        }
        return shopProducts;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetShopProducts() {
        shopProducts = null;
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Clearing myDao on detach makes delete, refresh and update throw.
        myDao = daoSession != null ? daoSession.getShopCategoryDao() : null;
    }

}
