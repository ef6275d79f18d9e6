/*
 * Stores one track of an audio entry: an optional duration, a position, audioId for the owning
 * Audio and mediaId for the MediaItem that plays it. The DAO injects a DaoSession through
 * __setDaoSession when it attaches the entity. That session lets getMedia load the item lazily and
 * supplies myDao, which delete, refresh and update require. On a track that was never attached,
 * those three throw DaoException. getMedia throws too, unless setMedia has already resolved the
 * current mediaId.
 */
package com.ixdavel.ife.model;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "MEDIA_TRACK": one track of an Audio, played from its MediaItem.
 */
public class MediaTrack implements ICatalogPlayableItem {

    private long id;
    /**
     * Nullable, unlike position, matching the nullable DURATION and NOT NULL POSITION columns.
     */
    private Integer duration;
    private int position;
    private Long audioId;
    private Long mediaId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient MediaTrackDao myDao;

    private MediaItem media;
    /**
     * The mediaId that media was last loaded or set for; null means nothing is resolved.
     */
    private transient Long media__resolvedKey;

    public MediaTrack() {
    }

    public MediaTrack(long id, Integer duration, int position, Long audioId, Long mediaId) {
        this.id = id;
        this.duration = duration;
        this.position = position;
        this.audioId = audioId;
        this.mediaId = mediaId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getMediaTrackDao() : null;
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
    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Long getAudioId() {
        return audioId;
    }

    public void setAudioId(Long audioId) {
        this.audioId = audioId;
    }

    public Long getMediaId() {
        return mediaId;
    }

    public void setMediaId(Long mediaId) {
        this.mediaId = mediaId;
    }

    /** To-one relationship, resolved on first access. */
    @Override
    public MediaItem getMedia() {
        Long __key = this.mediaId;
        // The item is reloaded whenever the cached key differs from mediaId. For example, calling
        // setMediaId(7) after item 5 was resolved makes the next call load item 7. When mediaId is
        // null the cached key is null too, so every call takes this branch and needs a session.
        if (media__resolvedKey == null || !media__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MediaItemDao targetDao = daoSession.getMediaItemDao();
            // The load runs outside the lock; only the two assignments below are synchronized, so
            // media and its key change together.
            MediaItem mediaNew = targetDao.load(__key);
            synchronized (this) {
                media = mediaNew;
                media__resolvedKey = __key;
            }
        }
        return media;
    }

    public void setMedia(MediaItem media) {
        synchronized (this) {
            this.media = media;
            // Setting the object also sets mediaId and marks it resolved, so a following getMedia
            // returns it without a query.
            mediaId = media == null ? null : media.getId();
            media__resolvedKey = mediaId;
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
        if (o == this) {
            return true;
        }
        if (!(o instanceof MediaTrack)) {
            return false;
        }
        return ((MediaTrack) o).id == id;
    }

    @Override
    public int hashCode() {
        return (int) id;
    }

}
