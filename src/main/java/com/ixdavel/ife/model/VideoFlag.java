package com.ixdavel.ife.model;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.DaoException;

/**
 * Entity mapped to table "VIDEO_FLAG". Equality and hash use only id.
 */
public class VideoFlag implements IFlag, OneToManyEntity {

    private long id;
    private String translationKey;
    private String usualName;
    private Long commonId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private List<VideoFlagI18n> locales;
    private List<Video> videos;

    /**
     * The constant order defines the relationship index used by every OneToManyEntity method
     * below.
     */
    private enum OTMR {
        ToVideoFlagI18n(VideoFlagI18n.class),
        ToVideo(Video.class);

        private final Class<?> klass;

        OTMR(Class<?> klass) {
            this.klass = klass;
        }
    }

    public VideoFlag() {
    }

    public VideoFlag(long id, String translationKey, String usualName, Long commonId) {
        this.id = id;
        this.translationKey = translationKey;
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

    @Override
    public String getTranslationKey() {
        return translationKey;
    }

    public void setTranslationKey(String translationKey) {
        this.translationKey = translationKey;
    }

    @Override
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

    @Override
    public int getOneToManyRelationshipCount() {
        return OTMR.values().length;
    }

    @Override
    public List<? extends DAOEntity> getParsedOneToManyEntities(int relation) {
        // Returns the field as it stands, without the lazy query, so it is null until a list has
        // been parsed, set or loaded.
        switch (OTMR.values()[relation]) {
            case ToVideoFlagI18n:
                return locales;
            case ToVideo:
                return videos;
            default:
                throw new IllegalArgumentException("Unknown value:" + OTMR.values()[relation]);
        }
    }

    @Override
    public void setParentId(int relation, Object child) {
        // The child gets this entity's id as its foreign key, so the id must be set first.
        switch (OTMR.values()[relation]) {
            case ToVideoFlagI18n:
                ((VideoFlagI18n) child).setVideoFlagId(getId());
                break;
            case ToVideo:
                ((Video) child).setFlagId(getId());
                break;
            default:
                throw new IllegalArgumentException("Unknown value:" + OTMR.values()[relation]);
        }
    }

    @Override
    public String getParentColumnName(int relation) {
        switch (OTMR.values()[relation]) {
            case ToVideoFlagI18n:
                return VideoFlagI18nDao.Properties.VideoFlagId.columnName;
            case ToVideo:
                return VideoDao.Properties.FlagId.columnName;
            default:
                throw new IllegalArgumentException("Unknown value:" + OTMR.values()[relation]);
        }
    }

    @Override
    public AbstractDao getOneToManyDao(AbstractDaoSession session, int relation) {
        return session.getDao(OTMR.values()[relation].klass);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // Identity is the id alone.
        if (!(other instanceof VideoFlag)) {
            return false;
        }
        return ((VideoFlag) other).id == id;
    }

    @Override
    public int hashCode() {
        return (int) id;
    }

    /** To-many relationship, resolved on first access. Changes to the list are not persisted. */
    @Override
    public List<VideoFlagI18n> getLocales() {
        if (locales == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            VideoFlagI18nDao targetDao = daoSession.getVideoFlagI18nDao();
            List<VideoFlagI18n> localesNew = targetDao._queryVideoFlag_Locales(id);
            synchronized (this) {
                if (locales == null) {
                    locales = localesNew;
                }
            }
        }
        return locales;
    }

    /** To-many relationship, resolved on first access. Changes to the list are not persisted. */
    public List<Video> getVideos() {
        if (videos == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            VideoDao targetDao = daoSession.getVideoDao();
            List<Video> videosNew = targetDao._queryVideoFlag_Videos(id);
            synchronized (this) {
                if (videos == null) {
                    videos = videosNew;
                }
            }
        }
        return videos;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // A null session detaches the entity, and the lazy getters then throw.
        this.daoSession = daoSession;
    }

}
