package com.ixdavel.ife.model;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table SHOP_BRAND.
 */
public class ShopBrand implements ILocalized, OneToManyEntity {

    private long id;
    private String usualName;
    private Long commonId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ShopBrandDao myDao;

    private List<ShopBrandI18n> locales;
    private List<ShopProduct> shopProducts;

    public ShopBrand(long id, String usualName, Long commonId) {
        this.id = id;
        this.usualName = usualName;
        this.commonId = commonId;
    }

    public ShopBrand() {
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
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
     * Equals the number of OTMR constants. The index-taking methods below accept 0 up to this
     * count minus one.
     */
    @Override
    public int getOneToManyRelationshipCount() {
        return OTMR.values().length;
    }

    @Override
    public List<? extends DAOEntity> getParsedOneToManyEntities(int index) {
        // The index is an OTMR ordinal. An index outside that range throws
        // ArrayIndexOutOfBoundsException before the switch runs.
        switch (OTMR.values()[index]) {
            case ToShopBrandI18n:
                // Returns the field as it stands, without querying, so it is null unless it was
                // set or getLocales() has already run.
                return locales;
            default:
                throw new IllegalArgumentException("Unknown value:" + OTMR.values()[index]);
        }
    }

    @Override
    public void setParentId(int index, Object id) {
        // The second argument is the child entity, not an id. Anything other than a ShopBrandI18n
        // throws ClassCastException.
        switch (OTMR.values()[index]) {
            case ToShopBrandI18n:
                ((ShopBrandI18n) id).setShopBrandId(getId());
                break;
            default:
                throw new IllegalArgumentException("Unknown value:" + OTMR.values()[index]);
        }
    }

    @Override
    public String getParentColumnName(int index) {
        switch (OTMR.values()[index]) {
            case ToShopBrandI18n:
                return ShopBrandI18nDao.Properties.ShopBrandId.columnName;
            default:
                throw new IllegalArgumentException("Unknown value:" + OTMR.values()[index]);
        }
    }

    @Override
    public AbstractDao getOneToManyDao(AbstractDaoSession session, int index) {
        // Looks the DAO up by the class stored on the constant, so a new OTMR entry needs no
        // change here.
        return session.getDao(OTMR.values()[index].klass);
    }

    /**
     * Lists the one-to-many relationships and the entity class each one maps to.
     */
    private enum OTMR {
        ToShopBrandI18n(ShopBrandI18n.class);

        private final Class<?> klass;

        OTMR(Class<?> klass) {
            this.klass = klass;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ShopBrand)) {
            return false;
        }
        // Identity is the id alone, so two new instances that both hold id 0 compare equal.
        return ((ShopBrand) obj).id == this.id;
    }

    @Override
    public int hashCode() {
        // Truncates the long id, so ids that differ by a multiple of 2^32 share a hash; equals
        // still tells them apart.
        return (int) id;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    @Override
    public List<ShopBrandI18n> getLocales() {
        if (locales == null) {
            // Read once into a local so a concurrent detach cannot null the session between the
            // check and the query.
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query runs outside the lock, so two threads may both query; the recheck keeps
            // whichever list was stored first.
            List<ShopBrandI18n> localesNew = daoSession.getShopBrandI18nDao()._queryShopBrand_Locales(id);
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
    public List<ShopProduct> getShopProducts() {
        if (shopProducts == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<ShopProduct> shopProductsNew = daoSession.getShopProductDao()._queryShopBrand_ShopProducts(id);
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
        // Clearing myDao on detach makes delete, refresh and update throw instead of reaching a
        // DAO.
        myDao = daoSession != null ? daoSession.getShopBrandDao() : null;
    }

}
