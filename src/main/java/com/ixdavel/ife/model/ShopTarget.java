/*
 * Holds one SHOP_TARGET row (id, usual name, commonId) and wires two relations: a one-to-many link
 * to ShopTargetI18n locale rows, and a many-to-many link to ShopProduct through
 * ShopProductShopTarget join rows. Each relation is described to the ManyToManyEntity and
 * OneToManyEntity machinery through index-based hooks backed by a private enum, where index 0 is
 * the only valid value for either kind. getLocales and getShopProducts load lazily through the
 * session set by __setDaoSession, which must be called before they, or delete, refresh and update,
 * are used. Equality and hashing use only the id.
 */
package com.ixdavel.ife.model;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table SHOP_TARGET.
 */
public class ShopTarget extends ManyToManyEntity implements ILocalized,OneToManyEntity {

    private long id;
    private String usualName;
    private Long commonId;

    /**
     * Loaded by getLocales; null means not loaded yet or reset. getParsedOneToManyEntities hands
     * out this field as is, so it is null until a load has happened.
     */
    private List<ShopTargetI18n> locales;
    /**
     * Holds the ShopProductShopTarget rows fetched by this target's id, not ShopProduct entities.
     */
    private List<ShopProductShopTarget> shopProducts;

    private transient DaoSession daoSession;
    private transient ShopTargetDao myDao;


    public ShopTarget() {
    }

    public ShopTarget(long id, String usualName, Long commonId) {
        this.id = id;
        this.usualName = usualName;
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

    @SuppressWarnings("rawtypes")
    @Override
    public int getManyToManyRelationshipCount() {
        // There is one constant, so this returns 1. Indexes other than 0 fail at the values()
        // lookup with ArrayIndexOutOfBoundsException in each index-based method below, before the
        // default branch is reached.
        return ManyToManyRelation.values().length;
    }


    /** Returns null for every relation. */
    @SuppressWarnings("rawtypes")
    @Override
    public List<? extends ManyToManyEntity> getParsedJoinEntities(int index) {
        ManyToManyRelation relation = ManyToManyRelation.values()[index];
        switch (relation) {
            case ToShopProduct:
                return null;
            default:
                throw new IllegalArgumentException("Unknown index:" + index) ;
        }
    }

    @SuppressWarnings("rawtypes")
    @Override
    public AbstractDao getJoinTableDao(int index, AbstractDaoSession daoSession) {
        ManyToManyRelation relation = ManyToManyRelation.values()[index];
        switch (relation) {
            case ToShopProduct:
                // Casts to the concrete DaoSession, so a session of another type throws
                // ClassCastException.
                return ((DaoSession) daoSession).getShopProductShopTargetDao();
            default:
                throw new IllegalArgumentException("Unknown index:" + index) ;
        }
    }


    @SuppressWarnings("rawtypes")
    @Override
    protected JoinTableEntity buildJoinTableEntity(int index) {
        ManyToManyRelation relation = ManyToManyRelation.values()[index];
        switch (relation) {
            case ToShopProduct:
                // Returns a new ShopProductShopTarget on each call; nothing here sets its fields.
                return new ShopProductShopTarget();
            default:
                throw new IllegalArgumentException("Unknown index:" + index) ;
        }
    }

    @Override
    public JoinTableEntity.Columns getPositionInJoinTable(int index) {
        ManyToManyRelation relation = ManyToManyRelation.values()[index];
        switch (relation) {
            case ToShopProduct:
                // Gives the join-table column for this side of the ToShopProduct relation:
                // second_id.
                return JoinTableEntity.Columns.second_id;
            default:
                throw new IllegalArgumentException("Unknown index:" + index) ;
        }
    }

    @Override
    public int getOneToManyRelationshipCount() {
        // There is one constant, ToShopTargetI18n, so this returns 1.
        return OneToManyRelation.values().length;
    }

    @Override
    public List<ShopTargetI18n> getParsedOneToManyEntities(int index) {
        OneToManyRelation relation = OneToManyRelation.values()[index];
        switch (relation) {
            case ToShopTargetI18n:
                return locales;
            default:
                throw new IllegalArgumentException("Unknown value:" + OneToManyRelation.values()[index]) ;
        }
    }

    @Override
    public void setParentId(int index, Object entity) {
        OneToManyRelation relation = OneToManyRelation.values()[index];
        switch (relation) {
            case ToShopTargetI18n:
                ((ShopTargetI18n) entity).setShopTargetId(getId());
                break;
            default:
                throw new IllegalArgumentException("Unknown value:" + OneToManyRelation.values()[index]) ;
        }
    }

    @Override
    public String getParentColumnName(int index) {
        OneToManyRelation relation = OneToManyRelation.values()[index];
        switch (relation) {
            case ToShopTargetI18n:
                return ShopTargetI18nDao.Properties.ShopTargetId.columnName;
            default:
                throw new IllegalArgumentException("Unknown value:" + OneToManyRelation.values()[index]) ;
        }
    }

    @Override
    public AbstractDao getOneToManyDao(AbstractDaoSession daoSession, int index) {
        OneToManyRelation relation = OneToManyRelation.values()[index];
        return daoSession.getDao(relation.klass);
    }


    @SuppressWarnings("rawtypes")
    @Override
    public AbstractDao getManyToManyDao(AbstractDaoSession daoSession, int index) {
        ManyToManyRelation relation = ManyToManyRelation.values()[index];
        // Returns the session's DAO for ShopProduct.class, the far side of the relation.
        // getJoinTableDao, by contrast, returns the DAO of the join table.
        return daoSession.getDao(relation.klass);
    }

    private enum OneToManyRelation {
        ToShopTargetI18n(ShopTargetI18n.class);

        private final Class<?> klass;

        OneToManyRelation(Class<?> classType) {
            this.klass = classType;
        }
    }

    private enum ManyToManyRelation {
        ToShopProduct(ShopProduct.class);

        private final Class<?> klass;

        ManyToManyRelation(Class<?> classType) {
            this.klass = classType;
        }
    }


    @Override
    public boolean equals(Object other) {
        if (other == this)
            return true;
        if (!(other instanceof ShopTarget))
            return false;
        ShopTarget o = (ShopTarget) other;
        // Compares ids only; a ShopTarget with id 7 equals any other ShopTarget with id 7.
        return o.id == this.id;
    }

    @Override
    public int hashCode() {
        // Truncates id to its low 32 bits, so ids 2 and 4294967298 share a hash, while equals
        // still tells them apart.
        return (int) id;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    @Override
    public List<ShopTargetI18n> getLocales() {
        if (locales == null) {
            DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Fetches locale rows for this id through ShopTargetI18nDao. The query runs before
            // locking, so two racing threads may both query, and the first to enter the block
            // keeps its list for everyone.
            List<ShopTargetI18n> localesNew = daoSession.getShopTargetI18nDao()._queryShopTarget_Locales(id);
            synchronized (this) {
                if(locales == null) {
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
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<ShopProductShopTarget> getShopProducts() {
        if (shopProducts == null) {
            DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Same pattern as getLocales, querying the join table DAO by this target's id.
            List<ShopProductShopTarget> shopProductsNew = daoSession.getShopProductShopTargetDao()._queryShopTarget_ShopProducts(id);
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
        // Only clears the cache; lists already handed out keep their contents, and the next
        // getShopProducts queries again.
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
        // A null session clears both fields, so the relation getters and delete, refresh and
        // update throw DaoException again.
        myDao = daoSession != null ? daoSession.getShopTargetDao() : null;
    }
}
