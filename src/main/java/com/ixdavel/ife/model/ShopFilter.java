/*
 * A persisted filter entry that also tracks paging progress. Its own lastItemRetrieved counter
 * covers loading without a sorter, and a lazily loaded list of LastItemRetrievedForSorterAndFilter
 * rows holds one counter per Sorter; getNextPage turns either counter into a 1-based page number.
 * Four optional to-one links (brand, category, target, flag) are kept as foreign-key Longs and
 * resolved on demand through the DaoSession, with each loaded object cached next to the key it was
 * loaded for. __setDaoSession must run before the relation getters, delete, refresh or update are
 * used, and before the per-sorter methods and getHasAllItems unless the sorter list was already
 * supplied; otherwise they throw DaoException.
 */
package com.ixdavel.ife.model;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.DaoException;

public class ShopFilter implements IFilter, OneToManyEntity {

    private long id;
    private String queryField;
    private String value;
    private String label;
    private long serviceId;
    private int position;
    /**
     * Items retrieved so far without a sorter; a negative value makes getHasAllItems return true.
     */
    private int lastItemRetrieved;
    private Long shopBrandId;
    private Long shopCategoryId;
    private Long shopTargetId;
    private Long shopFlagId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ShopFilterDao myDao;

    private ShopBrand brand;
    /**
     * The foreign key the cached brand was loaded for; getBrand compares it with shopBrandId to
     * detect a stale cache.
     */
    private transient Long brand__resolvedKey;

    private ShopCategory category;
    private transient Long category__resolvedKey;

    private ShopTarget target;
    private transient Long target__resolvedKey;

    private ShopFlag flag;
    private transient Long flag__resolvedKey;

    /**
     * null means not yet loaded; getLastItemRetrievedForSorters fills it from the database.
     */
    private List<LastItemRetrievedForSorterAndFilter> lastItemRetrievedForSorters;


    /**
     * Lists the one-to-many relations: a constant's ordinal is the position argument of the
     * OneToManyEntity methods, and klass is the child entity type used to look up its DAO.
     */
    private enum OTMR {
        ToLastItemRetrievedForSorterAndFilter(LastItemRetrievedForSorterAndFilter.class);

        private final Class<?> klass;

        OTMR(Class<?> name) {
            klass = name;
        }

    }

    public ShopFilter() {
    }

    public ShopFilter(long id, String queryField, String value, String label, long serviceId, int position, int lastItemRetrieved, Long shopBrandId, Long shopCategoryId, Long shopTargetId, Long shopFlagId) {
        this.id = id;
        this.queryField = queryField;
        this.value = value;
        this.label = label;
        this.serviceId = serviceId;
        this.position = position;
        this.lastItemRetrieved = lastItemRetrieved;
        this.shopBrandId = shopBrandId;
        this.shopCategoryId = shopCategoryId;
        this.shopTargetId = shopTargetId;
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

    public Long getShopBrandId() {
        return shopBrandId;
    }

    public void setShopBrandId(Long shopBrandId) {
        this.shopBrandId = shopBrandId;
    }

    public Long getShopCategoryId() {
        return shopCategoryId;
    }

    public void setShopCategoryId(Long shopCategoryId) {
        this.shopCategoryId = shopCategoryId;
    }

    public Long getShopTargetId() {
        return shopTargetId;
    }

    public void setShopTargetId(Long shopTargetId) {
        this.shopTargetId = shopTargetId;
    }

    public Long getShopFlagId() {
        return shopFlagId;
    }

    public void setShopFlagId(Long shopFlagId) {
        this.shopFlagId = shopFlagId;
    }

    public long getServiceId() {
        return serviceId;
    }

    public void setServiceId(long serviceId) {
        this.serviceId = serviceId;
    }

    @Override
    public boolean getHasAllItems() {
        // Called for its side effect of loading the list; it throws DaoException when the list is
        // unloaded and the entity is detached.
        getLastItemRetrievedForSorters();
        for (int i=0; i<lastItemRetrievedForSorters.size(); i++) {
            // A negative counter for any single sorter is enough to return true; otherwise the
            // unsorted counter decides.
            if (lastItemRetrievedForSorters.get(i).getLastItemRetrieved() < 0) return true;
        }
        return lastItemRetrieved < 0;
    }

    @Override
    public int getNextPage(int pageSize) {
        return getNextPage(pageSize, null);
    }

    public int getNextPage(int pageSize, Sorter sorter) {
        // A sorter with no stored entry gives 0, which means page 1.
        int next = sorter == null ? lastItemRetrieved : getLastItemRetrievedForSorter(sorter);
        // Integer division: with pageSize 20, a counter of 40 gives 40/20+1 = 3 and 39 gives 2. A
        // counter of -1 truncates toward zero and gives 1. A pageSize of 0 throws
        // ArithmeticException.
        return (next / pageSize) + 1;
    }

    @Override
    public int getLastItemRetrieved() {
        return lastItemRetrieved;
    }

    /**
     * Use #setLastItemRetrievedForSorter if a sorter is provided
     */
    @Override
    public void setLastItemRetrieved(int lastItemRetrieved) {
        this.lastItemRetrieved = lastItemRetrieved;
    }

    public int getLastItemRetrievedForSorter(Sorter sorter) {
        getLastItemRetrievedForSorters();
        for (int i=0; i<lastItemRetrievedForSorters.size(); i++) {
            // Matches by sorter id, assuming each stored entry has a non-null sorter id, since
            // longValue() on null would throw.
            if (lastItemRetrievedForSorters.get(i).getSorterId().longValue() == sorter.getId())
                return lastItemRetrievedForSorters.get(i).getLastItemRetrieved();
        }
        return 0;
    }

    public void setLastItemRetrievedForSorter(Sorter sorter, Integer lastItemRetrieved) {
        getLastItemRetrievedForSorters();
        for (int i=0; i<lastItemRetrievedForSorters.size(); i++) {
            // Only an existing entry is updated; if no entry matches, nothing is stored and no
            // entry is created.
            if (lastItemRetrievedForSorters.get(i).getSorterId().longValue() == sorter.getId()) {
                lastItemRetrievedForSorters.get(i).setLastItemRetrieved(lastItemRetrieved);
                return;
            }
        }
    }

    @Override
    public String toString() {
        // Produces text such as "brand :: Red pos=2".
        return getQueryField() + " :: " + getLabel() + " pos=" + position;
    }

    /** To-one relationship, resolved on first access. */
    public ShopBrand getBrand() {
        Long __key = this.shopBrandId;
        // Reloads when nothing is cached or the foreign key has changed since the last load; with
        // a null shopBrandId the resolved key stays null, so every call queries again.
        if (brand__resolvedKey == null || !brand__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ShopBrandDao targetDao = daoSession.getShopBrandDao();
            ShopBrand brandNew = targetDao.load(__key);
            // The load runs outside the lock, and only the pair of assignments is locked so the
            // object and its key change together.
            synchronized (this) {
                brand = brandNew;
            	brand__resolvedKey = __key;
            }
        }
        return brand;
    }

    public void setBrand(ShopBrand brand) {
        synchronized (this) {
            this.brand = brand;
            // Setting the key and resolved key together lets the next getBrand return this object
            // without a query; passing null clears the foreign key.
            shopBrandId = brand == null ? null : brand.getId();
            brand__resolvedKey = shopBrandId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public ShopCategory getCategory() {
        Long __key = this.shopCategoryId;
        // Same staleness rule as getBrand, using shopCategoryId.
        if (category__resolvedKey == null || !category__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ShopCategoryDao targetDao = daoSession.getShopCategoryDao();
            ShopCategory categoryNew = targetDao.load(__key);
            synchronized (this) {
                category = categoryNew;
            	category__resolvedKey = __key;
            }
        }
        return category;
    }

    public void setCategory(ShopCategory category) {
        synchronized (this) {
            this.category = category;
            // Keeps the key and cache in step, as in setBrand.
            shopCategoryId = category == null ? null : category.getId();
            category__resolvedKey = shopCategoryId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public ShopTarget getTarget() {
        Long __key = this.shopTargetId;
        // Same staleness rule as getBrand, using shopTargetId.
        if (target__resolvedKey == null || !target__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ShopTargetDao targetDao = daoSession.getShopTargetDao();
            ShopTarget targetNew = targetDao.load(__key);
            synchronized (this) {
                target = targetNew;
            	target__resolvedKey = __key;
            }
        }
        return target;
    }

    public void setTarget(ShopTarget target) {
        synchronized (this) {
            this.target = target;
            shopTargetId = target == null ? null : target.getId();
            target__resolvedKey = shopTargetId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public ShopFlag getFlag() {
        Long __key = this.shopFlagId;
        // Same staleness rule as getBrand, using shopFlagId.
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

    /** Convenient call for {@link AbstractDao#delete(Object)}*/
    public void delete() {
        // myDao is set only by __setDaoSession.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}*/
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}*/
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    @Override
    public int getOneToManyRelationshipCount() {
        // The enum has one constant, so this returns 1.
        return OTMR.values().length;
    }

    @Override
    public List<? extends DAOEntity> getParsedOneToManyEntities(int position) {
        // A position outside 0..count-1 fails on the array index before the switch is reached.
        switch(OTMR.values()[position]) {
            case ToLastItemRetrievedForSorterAndFilter:
                return this.lastItemRetrievedForSorters;
            default:
                throw new IllegalArgumentException("Unknown value:"+OTMR.values()[position]);
        }
    }

    @Override
    public void setParentId(int position, Object id) {
        switch(OTMR.values()[position]) {
            // The id argument is the child entity itself; its FilterId is set to this filter's
            // current id, so call this only once this filter's id is final.
            case ToLastItemRetrievedForSorterAndFilter: ((LastItemRetrievedForSorterAndFilter) id).setFilterId(getId()); break;
            default:
                throw new IllegalArgumentException("Unknown value:"+OTMR.values()[position]);
        }
    }

    @Override
    public String getParentColumnName(int position) {
        switch(OTMR.values()[position]) {
            case ToLastItemRetrievedForSorterAndFilter:
                // Name of the child table's foreign-key column that points back to this filter.
                return LastItemRetrievedForSorterAndFilterDao.Properties.FilterId.columnName;
            default:
                throw new IllegalArgumentException("Unknown value:"+OTMR.values()[position]);
        }
    }

    @Override
    public AbstractDao getOneToManyDao(AbstractDaoSession targetDaoSession, int position) {
        // Looks up the DAO registered in the session for the child class.
        return targetDaoSession.getDao(OTMR.values()[position].klass);
    }

    /** To-many relationship, resolved on first access (and after reset). */
    public List<LastItemRetrievedForSorterAndFilter> getLastItemRetrievedForSorters() {
        // Loads only once; later calls return the cached list, with its in-memory changes, until
        // resetLastItemRetrievedForSorters clears it.
        if (lastItemRetrievedForSorters == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LastItemRetrievedForSorterAndFilterDao targetDao = daoSession.getLastItemRetrievedForSorterAndFilterDao();
            // The query runs outside the lock; if two threads race, the second null check keeps
            // whichever list was stored first.
            List<LastItemRetrievedForSorterAndFilter> lastItemRetrievedForSortersNew = targetDao._queryShopFilter_LastItemRetrievedForSorters(id);
            synchronized (this) {
                if(lastItemRetrievedForSorters == null) {
                    lastItemRetrievedForSorters = lastItemRetrievedForSortersNew;
                }
            }
        }
        return lastItemRetrievedForSorters;
    }

    public void setLastItemRetrievedForSorterAndFilters(List<LastItemRetrievedForSorterAndFilter> saved) {
        // Copies into a new list, so later adds or removes on saved do not change this filter's
        // list.
        this.lastItemRetrievedForSorters = new ArrayList<LastItemRetrievedForSorterAndFilter>();
        lastItemRetrievedForSorters.addAll(saved);
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetLastItemRetrievedForSorters() {
        // The next getter call queries again, dropping in-memory changes made to the cached list.
        lastItemRetrievedForSorters = null;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
    }

    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, leaving the entity detached.
        myDao = daoSession != null ? daoSession.getShopFilterDao() : null;
    }

}
