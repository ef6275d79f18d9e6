/*
 * Represents one link between a metadata record (firstId) and a media item (secondId), and lets
 * both linked objects be loaded lazily through the DaoSession that the DAO injects via
 * __setDaoSession. Each to-one getter caches the loaded object together with the key it was loaded
 * for, and reloads whenever the key field has changed since then. The setters update the key and
 * the cache together. delete, refresh and update forward to the entity's own DAO and need the
 * entity to be attached first. Equality uses only the two linked ids, matching the unique index on
 * that pair.
 */
package com.ixdavel.ife.model;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "METADATA_MEDIA_ITEM": a join row linking a Metadata (first_id) to a
 * MediaItem (second_id).
 */
public class MetadataMediaItem implements JoinTableEntity {

    private Long id;
    private long firstId;
    private long secondId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient MetadataMediaItemDao myDao;

    private Metadata metadata;
    /**
     * The key the cached metadata was loaded for; null means nothing has been loaded yet. It is
     * transient, so it is not serialized with the object.
     */
    private transient Long metadata__resolvedKey;

    private MediaItem mediaItem;
    private transient Long mediaItem__resolvedKey;

    public MetadataMediaItem() {
    }

    public MetadataMediaItem(Long id, long firstId, long secondId) {
        this.id = id;
        this.firstId = firstId;
        this.secondId = secondId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity: myDao becomes null, and later relation loads, delete,
        // refresh and update throw DaoException.
        myDao = daoSession != null ? daoSession.getMetadataMediaItemDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public long getFirstId() {
        return firstId;
    }

    @Override
    public void setFirstId(long firstId) {
        this.firstId = firstId;
    }

    @Override
    public long getSecondId() {
        return secondId;
    }

    @Override
    public void setSecondId(long secondId) {
        this.secondId = secondId;
    }

    /** To-one relationship, resolved on first access. */
    public Metadata getMetadata() {
        long __key = this.firstId;
        // Reloads when nothing has been resolved yet or when firstId has changed since, for
        // example after setFirstId(7) on a link resolved for 5. The database read runs outside the
        // lock; only the cache write is synchronized.
        if (metadata__resolvedKey == null || !metadata__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MetadataDao targetDao = daoSession.getMetadataDao();
            Metadata metadataNew = targetDao.load(__key);
            synchronized (this) {
                metadata = metadataNew;
                metadata__resolvedKey = __key;
            }
        }
        return metadata;
    }

    public void setMetadata(Metadata metadata) {
        if (metadata == null) {
            throw new DaoException("To-one property 'firstId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.metadata = metadata;
            // Copying the id and marking it as resolved keeps firstId and the cache in agreement,
            // so the next getMetadata returns this object without a query.
            firstId = metadata.getId();
            metadata__resolvedKey = firstId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public MediaItem getMediaItem() {
        long __key = this.secondId;
        // Same rule as getMetadata, keyed on secondId: a changed secondId makes the cached media
        // item stale and triggers a reload.
        if (mediaItem__resolvedKey == null || !mediaItem__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MediaItemDao targetDao = daoSession.getMediaItemDao();
            MediaItem mediaItemNew = targetDao.load(__key);
            synchronized (this) {
                mediaItem = mediaItemNew;
                mediaItem__resolvedKey = __key;
            }
        }
        return mediaItem;
    }

    public void setMediaItem(MediaItem mediaItem) {
        if (mediaItem == null) {
            throw new DaoException("To-one property 'secondId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.mediaItem = mediaItem;
            secondId = mediaItem.getId();
            mediaItem__resolvedKey = secondId;
        }
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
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

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MetadataMediaItem)) {
            return false;
        }
        MetadataMediaItem other = (MetadataMediaItem) o;
        // The row id is ignored, so an unsaved link and its stored copy compare equal when they
        // join the same pair.
        return firstId == other.firstId && secondId == other.secondId;
    }

    @Override
    public int hashCode() {
        // Combines both ids in long arithmetic and then truncates to int; for example, firstId 3
        // and secondId 2 give 20003. Because equals uses the same two ids, equal objects always
        // get the same hash.
        return (int) (firstId + 10000 * secondId);
    }

}
