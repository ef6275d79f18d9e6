/*
 * Row entity for a join table linking a ShopProduct (firstId) to a ShopCategory (secondId), with
 * its own nullable id. Equality and hash depend only on the two linked ids, so two objects joining
 * the same pair are equal whatever their id. The getters for the linked objects load them lazily
 * through the DaoSession and cache them against the id they were resolved for, while delete,
 * refresh and update go through the join DAO; both paths need __setDaoSession to have been called
 * with a non-null session first.
 */
package com.ixdavel.ife.model;

import org.greenrobot.greendao.DaoException;

public class ShopProductShopCategory implements JoinTableEntity {

    private Long id;
    /** Not-null value. */
   private long firstId;
   /** Not-null value. */
   private long secondId;

    /**
     * Set together with daoSession by __setDaoSession; null while the entity is detached.
     */
    private transient ShopProductShopCategoryDao myDao;

    private ShopProduct shopProduct;
    /**
     * Key the cached shopProduct was loaded for; null until first resolved, and a mismatch with
     * firstId forces a reload.
     */
    private transient Long shopProduct__resolvedKey;

    private ShopCategory shopCategory;
    private transient Long shopCategory__resolvedKey;

    /** Used for active entity operations. */
    private transient DaoSession daoSession;

    public ShopProductShopCategory() {
    }

    public ShopProductShopCategory(Long id) {
        this.id = id;
    }

    public ShopProductShopCategory(Long id, long firstId, long secondId) {
        this.id = id;
        this.firstId = firstId;
        this.secondId = secondId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /** Not-null value. */
    @Override
    public long getFirstId() {
        return firstId;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    @Override
    public void setFirstId(long firstId) {
        this.firstId = firstId;
    }

    /** Not-null value. */
    @Override
    public long getSecondId() {
        return secondId;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    @Override
    public void setSecondId(long secondId) {
        this.secondId = secondId;
    }


    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof ShopProductShopCategory)) {
            return false;
        }

        ShopProductShopCategory otherCategory = (ShopProductShopCategory) o;

        // id is not compared, so an unsaved link and its saved copy with the same pair are equal.
        return firstId == otherCategory.firstId && secondId == otherCategory.secondId;
    }

    @Override
    public int hashCode() {
        // Mixes both ids and truncates to int; firstId 3 and secondId 2 give 3 + 20000 = 20003.
        // Equal objects share both ids, so they share this hash.
        return (int) (firstId + secondId * 10000);
    }

    /** To-one relationship, resolved on first access. */
    public ShopProduct getShopProduct() {
        long __key = this.firstId;
        // Reloads when nothing is cached yet or firstId changed since the last resolve; cached for
        // 5 with firstId now 7, product 7 is loaded.
        if (shopProduct__resolvedKey == null || !shopProduct__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ShopProductDao targetDao = daoSession.getShopProductDao();
            // Loading happens outside the lock; only storing the result together with its key is
            // synchronized.
            ShopProduct shopProductNew = targetDao.load(__key);
            synchronized (this) {
                shopProduct = shopProductNew;
            	shopProduct__resolvedKey = __key;
            }
        }
        return shopProduct;
    }

    public void setShopProduct(ShopProduct shopProduct) {
        // Rejects null because firstId is a primitive that cannot hold a missing reference.
        if (shopProduct == null) {
            throw new DaoException("To-one property 'firstId' has not-null constraint; cannot set to-one to null");
        }

        synchronized (this) {
            this.shopProduct = shopProduct;
            // firstId and the resolved key are set together so the next getShopProduct returns
            // this object without a load.
            firstId = shopProduct.getId();
            shopProduct__resolvedKey = firstId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public ShopCategory getShopCategory() {
        long __key = this.secondId;
        // Same lazy resolve-and-cache logic as getShopProduct, keyed on secondId.
        if (shopCategory__resolvedKey == null || !shopCategory__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ShopCategoryDao targetDao = daoSession.getShopCategoryDao();
            ShopCategory shopCategoryNew = targetDao.load(__key);
            synchronized (this) {
                shopCategory = shopCategoryNew;
            	shopCategory__resolvedKey = __key;
            }
        }
        return shopCategory;
    }

    public void setShopCategory(ShopCategory shopCategory) {
        if (shopCategory == null) {
            throw new DaoException("To-one property 'secondId' has not-null constraint; cannot set to-one to null");
        }

        synchronized (this) {
            this.shopCategory = shopCategory;
            // As in setShopProduct, secondId and the cache key are updated together.
            secondId = shopCategory.getId();
            shopCategory__resolvedKey = secondId;
        }
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is set only by __setDaoSession, so these shortcuts throw DaoException on an entity
        // that was never attached or was detached again.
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
        // A null session also clears myDao, detaching the entity for both the shortcuts and the
        // lazy getters.
        myDao = daoSession != null ? daoSession.getShopProductShopCategoryDao() : null;
    }

}
