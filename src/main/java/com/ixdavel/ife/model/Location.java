/*
 * Holds coordinates, altitude, timezone, date, highCelsius and an optional link to
 * LocationMetadata through metadataId. Once __setDaoSession has given it a session, getMetadata
 * loads the metadata on demand and caches it against the key it was loaded for. delete, refresh
 * and update forward to LocationDao. Before a session is set, or after a null one, these calls
 * throw DaoException.
 */
package com.ixdavel.ife.model;

import java.util.Date;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "LOCATION": the departure or arrival place of a NavigationSummary.
 */
public class Location implements DAOEntity {

    private long id;
    private int altitudeMeters;
    private double latitude;
    private double longitude;
    private String timezone;
    private Date date;
    private Integer highCelsius;
    private Long metadataId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient LocationDao myDao;

    /**
     * Cached target of metadataId; it is valid only while metadata__resolvedKey equals metadataId.
     */
    private LocationMetadata metadata;
    /**
     * The key the cached metadata was loaded for; null means nothing is cached yet.
     */
    private transient Long metadata__resolvedKey;

    public Location() {
    }

    public Location(long id, int altitudeMeters, double latitude, double longitude, String timezone, Date date, Integer highCelsius, Long metadataId) {
        this.id = id;
        this.altitudeMeters = altitudeMeters;
        this.latitude = latitude;
        this.longitude = longitude;
        this.timezone = timezone;
        this.date = date;
        this.highCelsius = highCelsius;
        this.metadataId = metadataId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Keeps myDao in step with the session, so passing null detaches the entity and later
        // delete, refresh or update calls throw.
        myDao = daoSession != null ? daoSession.getLocationDao() : null;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    public int getAltitudeMeters() {
        return altitudeMeters;
    }

    public void setAltitudeMeters(int altitudeMeters) {
        this.altitudeMeters = altitudeMeters;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public Integer getHighCelsius() {
        return highCelsius;
    }

    public void setHighCelsius(Integer highCelsius) {
        this.highCelsius = highCelsius;
    }

    public Long getMetadataId() {
        return metadataId;
    }

    public void setMetadataId(Long metadataId) {
        this.metadataId = metadataId;
    }

    /** To-one relationship, resolved on first access. */
    public LocationMetadata getMetadata() {
        Long __key = this.metadataId;
        // Reloads whenever metadataId differs from the cached key. With metadataId 7, the first
        // call loads 7 and caches it, and after setMetadataId(9) the next call loads 9. A null
        // metadataId leaves the cached key null, so each call asks the DAO again.
        if (metadata__resolvedKey == null || !metadata__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LocationMetadataDao targetDao = daoSession.getLocationMetadataDao();
            LocationMetadata metadataNew = targetDao.load(__key);
            // The object and its key are set together under the lock, so another thread never sees
            // metadata paired with the wrong key.
            synchronized (this) {
                metadata = metadataNew;
                metadata__resolvedKey = __key;
            }
        }
        return metadata;
    }

    public void setMetadata(LocationMetadata metadata) {
        synchronized (this) {
            this.metadata = metadata;
            // Keeps the link column and the cache consistent: the id comes from the given object
            // and is marked resolved, so getMetadata returns this object without a load.
            metadataId = metadata == null ? null : metadata.getId();
            metadata__resolvedKey = metadataId;
        }
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // Requires an attached entity; the check raises DaoException rather than a
        // NullPointerException.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

}
