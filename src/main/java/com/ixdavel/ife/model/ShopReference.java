/*
 * Holds one SHOP_REFERENCE row (id, dynamic field properties text, name, commonId) and exposes its
 * single one-to-many link to ShopProduct in two ways: a lazily loaded list through
 * getShopProducts, and index-based hooks from OneToManyEntity. For index 0, those hooks give the
 * child list, the child DAO, the foreign-key column, and a setter that stamps this id onto a
 * child. The DAO fills the fields and then calls __setDaoSession. Until that happens, the relation
 * getter and delete, refresh and update throw DaoException. Equality and hashing use only the id.
 */
package com.ixdavel.ife.model;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table SHOP_REFERENCE.
 */
public class ShopReference implements OneToManyEntity {

    private long id;
    private String dynamicFieldProperties;
    private String name;
    private Long commonId;

    /**
     * Cached child list; null means it has not been loaded yet or was reset, and getShopProducts
     * then queries again. The index-based getter returns this field as is, so it yields null until
     * a load has happened.
     */
    private List<ShopProduct> shopProducts;

    /**
     * Both transient fields are set only by __setDaoSession and stay null for an entity built with
     * a constructor and never attached.
     */
    private transient DaoSession daoSession;
    private transient ShopReferenceDao myDao;


    public ShopReference() {
    }

    public ShopReference(long id, String dynamicFieldProperties, String name, Long commonId) {
        this.id = id;
        this.dynamicFieldProperties = dynamicFieldProperties;
        this.name = name;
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

    public String getDynamicFieldProperties() {
        return dynamicFieldProperties;
    }

    public void setDynamicFieldProperties(String dynamicFieldProperties) {
        this.dynamicFieldProperties = dynamicFieldProperties;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getCommonId() {
        return commonId;
    }

    public void setCommonId(Long commonId) {
        this.commonId = commonId;
    }

    @Override
    public int getOneToManyRelationshipCount() {
        // There is one relation constant, so this returns 1 and index 0 is the only valid index
        // for the methods below. Any other index fails at the values() lookup with
        // ArrayIndexOutOfBoundsException before the switch is reached.
        return OneToManyRelation.values().length;
    }

    @Override
    public List<ShopProduct> getParsedOneToManyEntities(int index) {
        OneToManyRelation relation = OneToManyRelation.values()[index];
        switch (relation) {
            case ToShopProduct:
                return shopProducts;
            default:
                throw new IllegalArgumentException("Unknown value:" + OneToManyRelation.values()[index]) ;
        }
    }

    @Override
    public void setParentId(int index, Object entity) {
        OneToManyRelation relation = OneToManyRelation.values()[index];
        switch (relation) {
            case ToShopProduct:
                ((ShopProduct) entity).setShopReferenceId(getId());
                break;
            default:
                throw new IllegalArgumentException("Unknown value:" + OneToManyRelation.values()[index]) ;
        }
    }

    @Override
    public String getParentColumnName(int index) {
        OneToManyRelation relation = OneToManyRelation.values()[index];
        switch (relation) {
            case ToShopProduct:
                return ShopProductDao.Properties.ShopReferenceId.columnName;
            default:
                throw new IllegalArgumentException("Unknown value:" + OneToManyRelation.values()[index]) ;
        }
    }

    @Override
    public AbstractDao getOneToManyDao(AbstractDaoSession daoSession, int index) {
        OneToManyRelation relation = OneToManyRelation.values()[index];
        return daoSession.getDao(relation.klass);
    }

    private enum OneToManyRelation {
        ToShopProduct(ShopProduct.class);

        private final Class<?> klass;

        OneToManyRelation(Class<?> classType) {
            this.klass = classType;
        }
    }


    @Override
    public boolean equals(Object other) {
        if (other == this)
            return true;
        if (!(other instanceof ShopReference))
            return false;
        ShopReference o = (ShopReference) other;
        // Compares ids only, so two instances with id 5 are equal even if their names differ.
        return o.id == this.id;
    }

    @Override
    public int hashCode() {
        // Keeps the low 32 bits of id: ids 1 and 4294967297 get the same hash, and equals still
        // separates them.
        return (int) id;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<ShopProduct> getShopProducts() {
        if (shopProducts == null) {
            DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The query runs outside the lock. If two threads race here, both query, but the first
            // to enter the block keeps its list and the other result is dropped, so every caller
            // returns the stored list.
            List<ShopProduct> shopProductsNew = daoSession.getShopProductDao()._queryShopReference_ShopProducts(id);
            synchronized (this) {
                if(shopProducts == null) {
                    shopProducts = shopProductsNew;
                }
            }
        }
        return shopProducts;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetShopProducts() {
        shopProducts = null;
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
        // Passing null detaches the entity: both fields become null and the session-backed methods
        // throw DaoException again.
        myDao = daoSession != null ? daoSession.getShopReferenceDao() : null;
    }
}
