/*
 * Holds one route summary row: a primitive id, a distance estimate in kilometers, a uuid, and the
 * foreign keys fromId and toId into Location rows. NavigationSummaryDao.attachEntity hands it a
 * DaoSession through __setDaoSession. After that, getFrom and getTo lazily load the two Locations
 * through the session's LocationDao and cache each one together with the key it was loaded for,
 * while delete, refresh and update forward to the session's NavigationSummaryDao. setFrom and
 * setTo change the cached Location and its key together so the cache stays valid. Equality
 * compares id and distance; the hash uses id alone.
 */
package com.ixdavel.ife.model;

import java.util.Objects;

import org.greenrobot.greendao.DaoException;

public class NavigationSummary implements DAOEntity {

    /**
     * A primitive id cannot be absent, so a summary not yet stored carries 0 rather than null.
     */
    private long id;
    private int estimatedDistanceKilometers;
    private String uuid;
    /**
     * fromId and toId hold Location ids; getFrom and getTo compare them with the resolved keys to
     * decide whether to reload.
     */
    private long fromId;
    private long toId;

    /** Used to resolve relations */
    private transient DaoSession daoSession; 

    /** Used for active entity operations. */
    private transient NavigationSummaryDao myDao; 

    private Location from;

    /**
     * The fromId value the cached from was loaded for; null means the relation was never resolved.
     */
    private transient Long from__resolvedKey;

    private Location to;

    /**
     * The toId value the cached to was loaded for; null means never resolved.
     */
    private transient Long to__resolvedKey;

    public NavigationSummary() {
    }

    /**
     * NavigationSummaryDao.readEntity passes cursor columns to this constructor in table column
     * order.
     */
    public NavigationSummary(long id, int estimatedDistanceKilometers, String uuid, long fromId, long toId) {
        this.id = id;
        this.estimatedDistanceKilometers = estimatedDistanceKilometers;
        this.uuid = uuid;
        this.fromId = fromId;
        this.toId = toId;
    }

    /** Called by the DAO when the entity is attached. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, so delete, refresh and update throw afterwards.
        myDao = daoSession != null ? daoSession.getNavigationSummaryDao() : null;
    }

    @Override
    public String toString() {
        return "id:"+id;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NavigationSummary)) {
            return false;
        }

        NavigationSummary summary = (NavigationSummary) obj;
        // Two summaries with id 7 and distance 120 are equal even if their uuid or endpoints
        // differ.
        if (summary.id != this.id) return false;
        // Objects.equals boxes the two ints, which gives the same result as comparing them with
        // ==.
        if (!Objects.equals(summary.getEstimatedDistanceKilometers(),this.getEstimatedDistanceKilometers())) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Casting keeps the low 32 bits of id; equal objects share an id, so this stays consistent
        // with equals.
        return (int) id;
    }

    @Override
    public long getId() {
        return this.id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    public int getEstimatedDistanceKilometers() {
        return this.estimatedDistanceKilometers;
    }

    public void setEstimatedDistanceKilometers(int estimatedDistanceKilometers) {
        this.estimatedDistanceKilometers = estimatedDistanceKilometers;
    }

    public String getUuid() {
        return this.uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public long getFromId() {
        return this.fromId;
    }

    public void setFromId(long fromId) {
        this.fromId = fromId;
    }

    public long getToId() {
        return this.toId;
    }

    public void setToId(long toId) {
        this.toId = toId;
    }

    /** To-one relationship, resolved on first access. */
    public Location getFrom() {
        long __key = this.fromId;
        // Reloads when nothing is cached yet or fromId changed since, e.g. after setFromId(5)
        // while the cache was loaded for 3.
        if (from__resolvedKey == null || !from__resolvedKey.equals(__key)) {
            // A detached entity can still return a cached Location; it throws only when a load is
            // needed.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The load runs outside the lock; the lock only makes from and its resolved key change
            // together, so a missing Location is cached as null for that key.
            Location fromNew = daoSession.getLocationDao().load(__key);
            synchronized (this) {
                from = fromNew;
            	from__resolvedKey = __key;
            }
        }
        return from;
    }

    public void setFrom(Location from) {
        // fromId is a primitive long, so a null Location has no key to store.
        if (from == null) {
            throw new DaoException("To-one property 'fromId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.from = from;
            // Copying the key from the Location makes the next getFrom find a matching resolved
            // key and skip the database.
            fromId = from.getId();
            from__resolvedKey = fromId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Location getTo() {
        long __key = this.toId;
        // Same lazy resolution as getFrom, driven by toId and to__resolvedKey.
        if (to__resolvedKey == null || !to__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            Location toNew = daoSession.getLocationDao().load(__key);
            synchronized (this) {
                to = toNew;
            	to__resolvedKey = __key;
            }
        }
        return to;
    }

    public void setTo(Location to) {
        if (to == null) {
            throw new DaoException("To-one property 'toId' has not-null constraint; cannot set to-one to null");
        }
        // Keeps to, toId and to__resolvedKey in step under the same lock getTo uses.
        synchronized (this) {
            this.to = to;
            toId = to.getId();
            to__resolvedKey = toId;
        }
    }

    /** Deletes this entity through its DAO. Entity must be attached to a DAO context. */
    public void delete() {
        // Each active operation needs __setDaoSession to have run with a non-null session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Reloads this entity through its DAO. Entity must be attached to a DAO context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /** Updates this entity through its DAO. Entity must be attached to a DAO context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

}
