/*
 * Holds one row of the link between a video and a video genre. firstId is the video's key,
 * secondId is the genre's key, and id is the row's own key. getVideo and getVideoGenre load their
 * targets lazily through the attached DaoSession and cache each one with the key it was loaded
 * for, so a changed firstId or secondId makes the next get reload. The setters take an entity and
 * copy its id into the matching key field. delete, refresh and update forward to the DAO that
 * __setDaoSession installs; before that call, or after it is passed null, they throw DaoException.
 */
package com.ixdavel.ife.model;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "VIDEO_VIDEO_GENRE".
 */
public class VideoVideoGenre  implements JoinTableEntity {

    private Long id;
    private long firstId;
    private long secondId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient VideoVideoGenreDao myDao;

    private Video video;
    /**
     * Key the cached video was loaded for; null means nothing is cached yet, and a mismatch with
     * firstId forces a reload.
     */
    private transient Long video__resolvedKey;

    private VideoGenre videoGenre;
    private transient Long videoGenre__resolvedKey;

    public VideoVideoGenre(Long id, long firstId, long secondId) {
        this.id = id;
        this.firstId = firstId;
        this.secondId = secondId;
    }

    public VideoVideoGenre() {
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



    /**
     * Two links are equal when they join the same video and genre, whatever their row ids, so an
     * unsaved copy equals its stored row.
     */
    @Override
    public boolean equals(Object o) {
        // Check for reference equality.
        if (this == o) {
            return true;
        }

        if(!(o instanceof VideoVideoGenre))
        {
            return false;
        }

        VideoVideoGenre oAssoc = (VideoVideoGenre) o;
        return firstId == oAssoc.firstId &&
                    secondId == oAssoc.secondId;
    }

    @Override
    public int hashCode() {
        // Combines both keys in long arithmetic and truncates to int, e.g. firstId 3 and secondId
        // 2 give 3 + 20000 = 20003.
        return (int) (firstId + 10000*secondId);
    }

    /** To-one relationship, resolved on first access. */
    public Video getVideo() {
        long __key = firstId;
        // Reloads when nothing is cached or when firstId changed since the last load, e.g. after
        // setFirstId.
        if (video__resolvedKey == null || !video__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            VideoDao targetDao = daoSession.getVideoDao();
            Video videoNew = targetDao.load(__key);
            // Writes the entity and its key together under the same lock that setVideo takes.
            synchronized (this) {
                video = videoNew;
            	video__resolvedKey = __key;
            }
        }
        return video;
    }

    public void setVideo(Video video) {
        if (video == null) {
            // first_id is NOT NULL in the table, so a null target is rejected rather than clearing
            // the key.
            throw new DaoException("To-one property 'firstId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.video = video;
            firstId = video.getId();
            // Marks the given video as already resolved for the new key, so getVideo returns it
            // without a database load.
            video__resolvedKey = firstId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public VideoGenre getVideoGenre() {
        long __key = secondId;
        if (videoGenre__resolvedKey == null || !videoGenre__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            VideoGenreDao targetDao = daoSession.getVideoGenreDao();
            VideoGenre videoGenreNew = targetDao.load(__key);
            synchronized (this) {
                videoGenre = videoGenreNew;
            	videoGenre__resolvedKey = __key;
            }
        }
        return videoGenre;
    }

    public void setVideoGenre(VideoGenre videoGenre) {
        if (videoGenre == null) {
            throw new DaoException("To-one property 'secondId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.videoGenre = videoGenre;
            secondId = videoGenre.getId();
            videoGenre__resolvedKey = secondId;
        }
    }

    /** Convenient call for the DAO's delete. Entity must be attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.delete(this);
    }

    /** Convenient call for the DAO's refresh. Entity must be attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.refresh(this);
    }

    /** Convenient call for the DAO's update. Entity must be attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, which makes delete, refresh and update throw.
        myDao = daoSession != null ? daoSession.getVideoVideoGenreDao() : null;
    }

}
