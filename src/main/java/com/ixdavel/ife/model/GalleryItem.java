package com.ixdavel.ife.model;

import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "GALLERY_ITEM": one media item of a gallery, with an optional link to the
 * content it opens.
 */
public class GalleryItem implements DAOEntity {

    private long id;
    private Long galleryId;
    private Long mediaId;
    private Long linkId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GalleryItemDao myDao;

    private MediaItem media;
    private transient Long media__resolvedKey;

    private ContentLink link;
    private transient Long link__resolvedKey;

    public GalleryItem() {
    }

    public GalleryItem(long id, Long galleryId, Long mediaId, Long linkId) {
        this.id = id;
        this.galleryId = galleryId;
        this.mediaId = mediaId;
        this.linkId = linkId;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    public Long getGalleryId() {
        return galleryId;
    }

    public void setGalleryId(Long galleryId) {
        this.galleryId = galleryId;
    }

    public Long getMediaId() {
        return mediaId;
    }

    public void setMediaId(Long mediaId) {
        this.mediaId = mediaId;
    }

    public Long getLinkId() {
        return linkId;
    }

    public void setLinkId(Long linkId) {
        this.linkId = linkId;
    }

    /** To-one relationship, resolved on first access. */
    public MediaItem getMedia() {
        Long __key = this.mediaId;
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
    public ContentLink getLink() {
        Long __key = this.linkId;
        if (link__resolvedKey == null || !link__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ContentLinkDao targetDao = daoSession.getContentLinkDao();
            ContentLink linkNew = targetDao.load(__key);
            synchronized (this) {
                link = linkNew;
                link__resolvedKey = __key;
            }
        }
        return link;
    }

    public void setLink(ContentLink link) {
        synchronized (this) {
            this.link = link;
            linkId = link == null ? null : link.getId();
            link__resolvedKey = linkId;
        }
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /** Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getGalleryItemDao() : null;
    }
}
