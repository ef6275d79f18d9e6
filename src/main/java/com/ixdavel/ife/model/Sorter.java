package com.ixdavel.ife.model;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "SORTER": one sort order a service offers for its content. It is
 * handled like a filter, with its own paging progress.
 */
public class Sorter implements IFilter {

    private long id;
    private String queryField;
    private String value;
    private String label;
    private long serviceId;
    private int position;
    /**
     * Number of items fetched so far in this order. A negative value means every item has
     * been retrieved.
     */
    private int lastItemRetrieved;
    private Long shopFlagId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private ShopFlag flag;
    private transient Long flag__resolvedKey;

    public Sorter() {
    }

    public Sorter(long id, String queryField, String value, String label, long serviceId, int position, int lastItemRetrieved, Long shopFlagId) {
        this.id = id;
        this.queryField = queryField;
        this.value = value;
        this.label = label;
        this.serviceId = serviceId;
        this.position = position;
        this.lastItemRetrieved = lastItemRetrieved;
        this.shopFlagId = shopFlagId;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String getQueryField() {
        return queryField;
    }

    @Override
    public void setQueryField(String queryField) {
        this.queryField = queryField;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public void setLabel(String label) {
        this.label = label;
    }

    public long getServiceId() {
        return serviceId;
    }

    public void setServiceId(long serviceId) {
        this.serviceId = serviceId;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int getLastItemRetrieved() {
        return lastItemRetrieved;
    }

    @Override
    public void setLastItemRetrieved(int lastItemRetrieved) {
        this.lastItemRetrieved = lastItemRetrieved;
    }

    public Long getShopFlagId() {
        return shopFlagId;
    }

    public void setShopFlagId(Long shopFlagId) {
        this.shopFlagId = shopFlagId;
    }

    @Override
    public boolean getHasAllItems() {
        return lastItemRetrieved < 0;
    }

    @Override
    public int getNextPage(int pageSize) {
        // Pages are 1-based: 40 items retrieved with pageSize 20 gives page 3.
        return (lastItemRetrieved / pageSize) + 1;
    }

    /** To-one relationship, resolved on first access. */
    public ShopFlag getFlag() {
        Long __key = this.shopFlagId;
        if (flag__resolvedKey == null || !flag__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ShopFlagDao targetDao = daoSession.getShopFlagDao();
            ShopFlag flagNew = targetDao.load(__key);
            synchronized (this) {
                flag = flagNew;
                flag__resolvedKey = __key;
            }
        }
        return flag;
    }

    public void setFlag(ShopFlag flag) {
        synchronized (this) {
            this.flag = flag;
            shopFlagId = flag == null ? null : flag.getId();
            flag__resolvedKey = shopFlagId;
        }
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // A null session detaches the entity, and the lazy getters then throw.
        this.daoSession = daoSession;
    }

}
