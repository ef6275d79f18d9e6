/*
 * Holds one video item row plus three lazily loaded to-one links, one to a Video and two to
 * MediaItem rows, each kept as a foreign id. Each getter compares the current id with the id its
 * cached object was loaded for, and on a mismatch loads again through the DaoSession that the DAO
 * attached. Each setter stores the object and its id together, so no reload follows. Equality and
 * hash depend only on id.
 */
package com.ixdavel.ife.model;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "VIDEO_ITEM": one playable media of a Video (movie, trailer,
 * interstitial...), with its optional subtitle media.
 */
public class VideoItem implements ICatalogPlayableItem {

    private long id;
    /**
     * In seconds. Null when the server gives none.
     */
    private Integer duration;
    private Long videoId;
    private Long mediaId;
    private Long mediaSubtitleId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private Video video;
    /**
     * The videoId value that video was last loaded or set for; null means nothing has been
     * resolved yet.
     */
    private transient Long video__resolvedKey;

    private MediaItem media;
    private transient Long media__resolvedKey;

    private MediaItem mediaSubtitle;
    private transient Long mediaSubtitle__resolvedKey;

    public VideoItem() {
    }

    /**
     * Takes only ids; the related objects stay unset until their getters first run.
     */
    public VideoItem(long id, Integer duration, Long videoId, Long mediaId, Long mediaSubtitleId) {
        this.id = id;
        this.duration = duration;
        this.videoId = videoId;
        this.mediaId = mediaId;
        this.mediaSubtitleId = mediaSubtitleId;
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

    public Long getVideoId() {
        return videoId;
    }

    public void setVideoId(Long videoId) {
        this.videoId = videoId;
    }

    public Long getMediaId() {
        return mediaId;
    }

    public void setMediaId(Long mediaId) {
        this.mediaId = mediaId;
    }

    public Long getMediaSubtitleId() {
        return mediaSubtitleId;
    }

    public void setMediaSubtitleId(Long mediaSubtitleId) {
        this.mediaSubtitleId = mediaSubtitleId;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // Identity is the id alone.
        if (!(other instanceof VideoItem)) {
            return false;
        }
        return ((VideoItem) other).id == id;
    }

    @Override
    public int hashCode() {
        // Truncates the long id to int, so ids 1 and 4294967297 share a hash but still differ
        // under equals.
        return (int) id;
    }

    /** To-one relationship, resolved on first access. */
    public Video getVideo() {
        Long __key = this.videoId;
        // Reloads when nothing is cached or videoId has changed since; for example, after a load
        // for id 5, setVideoId(7) makes the next call load 7. While videoId is null, resolvedKey
        // stays null, so each call goes through load again.
        if (video__resolvedKey == null || !video__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            VideoDao targetDao = daoSession.getVideoDao();
            // Loads outside the lock; the object and its key are then stored together inside it.
            Video videoNew = targetDao.load(__key);
            synchronized (this) {
                video = videoNew;
                video__resolvedKey = __key;
            }
        }
        return video;
    }

    public void setVideo(Video video) {
        synchronized (this) {
            this.video = video;
            // A null video clears videoId as well; otherwise the id comes from the object, and
            // marking it resolved stops the getter from loading it again.
            videoId = video == null ? null : video.getId();
            video__resolvedKey = videoId;
        }
    }

    /** To-one relationship, resolved on first access. */
    @Override
    public MediaItem getMedia() {
        Long __key = this.mediaId;
        // Same rule as getVideo, keyed on mediaId.
        if (media__resolvedKey == null || !media__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MediaItemDao targetDao = daoSession.getMediaItemDao();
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
            mediaId = media == null ? null : media.getId();
            media__resolvedKey = mediaId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public MediaItem getMediaSubtitle() {
        Long __key = this.mediaSubtitleId;
        // Same rule, keyed on mediaSubtitleId; the subtitle loads through the MediaItem DAO, the
        // same DAO that media uses.
        if (mediaSubtitle__resolvedKey == null || !mediaSubtitle__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MediaItemDao targetDao = daoSession.getMediaItemDao();
            MediaItem mediaSubtitleNew = targetDao.load(__key);
            synchronized (this) {
                mediaSubtitle = mediaSubtitleNew;
                mediaSubtitle__resolvedKey = __key;
            }
        }
        return mediaSubtitle;
    }

    public void setMediaSubtitle(MediaItem mediaSubtitle) {
        synchronized (this) {
            this.mediaSubtitle = mediaSubtitle;
            // Setting null clears the subtitle id, so no subtitle is linked.
            mediaSubtitleId = mediaSubtitle == null ? null : mediaSubtitle.getId();
            mediaSubtitle__resolvedKey = mediaSubtitleId;
        }
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // A null session detaches the entity, and the lazy getters then throw.
        this.daoSession = daoSession;
    }

}
