/*
 * Holds one VIDEO_GENRE row plus lazily loaded relations: its localized VideoGenreI18n rows
 * (one-to-many) and its VideoVideoGenre join rows linking it to videos (many-to-many). The generic
 * relationship methods take a position that indexes the private MTMR or OTMR enum. Each switch
 * maps that constant to the DAO, join entity, parent column or child list to use. Relation getters
 * and the delete, refresh and update shortcuts need the DaoSession that VideoGenreDao injects
 * through __setDaoSession when it attaches the entity; without it they throw DaoException.
 */
package com.ixdavel.ife.model;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.DaoException;

public class VideoGenre extends ManyToManyEntity implements ICatalogGenre, OneToManyEntity {
    private long id;
    /** Not-null value. */
    private int position;
    private String usualName;
    private Long commonId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient VideoGenreDao myDao;

    /**
     * Cached relation lists, where null means not loaded yet; the getters fill them on first
     * access and the reset methods clear them.
     */
    private List<VideoGenreI18n> locales;
    private List<VideoVideoGenre> videos;
    private List<Video> parsedVideos;

    public VideoGenre() {
    }

    public VideoGenre(long id, int position, String usualName, Long commonId) {
        this.id = id;
        this.position = position;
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

    /** Not-null value. */
    @Override
    public int getPosition() {
        return position;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setPosition(int position) {
        this.position = position;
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

    public void setCommonId(Long id) {
        this.commonId = id;
    }

    @Override
    public String toString() {
        // Prints the relation fields directly, so lists that were never loaded show as null and
        // printing never triggers a query.
        return "VideoGenre{" +
                "id=" + id +
                ", position=" + position +
                ", usualName='" + usualName + '\'' +
                ", commonId=" + commonId +
                ", locales=" + locales +
                ", videos=" + videos +
                ", parsedVideos=" + parsedVideos +
                '}';
    }

    @Override
    public int getManyToManyRelationshipCount() {
        // MTMR has one constant, so this returns 1 and the only valid position for the
        // many-to-many methods is 0.
        return MTMR.values().length;
    }

    @Override
    public List<Video> getParsedJoinEntities(int position) {
        // values()[position] throws ArrayIndexOutOfBoundsException for any position other than 0
        // before the switch is reached, so the default branch only fires if constants are added
        // without matching cases.
        MTMR mtmr = MTMR.values()[position];
        switch (mtmr) {
            case ToVideo:
                return null;
            default:
                throw new IllegalArgumentException("Unknown index:" + position);
        }
    }

    @Override
    public AbstractDao getJoinTableDao(int position, AbstractDaoSession daoSession) {
        MTMR mtmr = MTMR.values()[position];
        switch (mtmr) {
            case ToVideo:
                // The join table for ToVideo is VideoVideoGenre, fetched from the concrete
                // session, so the argument must be a DaoSession or the cast fails.
                return ((DaoSession) daoSession).getVideoVideoGenreDao();
            default:
                throw new IllegalArgumentException("Unknown index:" + position);
        }
    }

    @Override
    protected JoinTableEntity buildJoinTableEntity(int position) {
        MTMR mtmr = MTMR.values()[position];
        switch (mtmr) {
            case ToVideo:
                // Each call returns a new, empty VideoVideoGenre row.
                return new VideoVideoGenre();
            default:
                throw new IllegalArgumentException("Unknown index:" + position);
        }
    }

    @Override
    public JoinTableEntity.Columns getPositionInJoinTable(int position) {
        MTMR mtmr = MTMR.values()[position];
        switch (mtmr) {
            case ToVideo:
                // In VideoVideoGenre rows this genre's id belongs in the second_id column.
                return JoinTableEntity.Columns.second_id;
            default:
                throw new IllegalArgumentException("Unknown index:" + position);
        }
    }

    @Override
    public int getOneToManyRelationshipCount() {
        return OTMR.values().length;
    }

    @Override
    public List<? extends DAOEntity> getParsedOneToManyEntities(int position) {
        OTMR otmr = OTMR.values()[position];
        switch (otmr) {
            case ToVideoGenreI18n:
                // Returns the cached field, not getLocales, so it is null until the locales have
                // been loaded or set.
                return locales;
            default:
                throw new IllegalArgumentException("Unknown value:" + OTMR.values()[position]);
        }
    }

    @Override
    public void setParentId(int position, Object parent) {
        OTMR otmr = OTMR.values()[position];
        switch (otmr) {
            // The cast requires a VideoGenreI18n. Its VideoGenreId gets this genre's current id,
            // which is 0 for an instance made with the no-argument constructor until an id is set.
            case ToVideoGenreI18n:
                ((VideoGenreI18n) parent).setVideoGenreId(getId());
                break;
            default:
                throw new IllegalArgumentException("Unknown value:" + OTMR.values()[position]);
        }
    }


    @Override
    public String getParentColumnName(int position) {
        OTMR otmr = OTMR.values()[position];
        switch (otmr) {
            case ToVideoGenreI18n:
                // Names the child column that points back at this genre, taken from the
                // VideoGenreI18nDao properties.
                return VideoGenreI18nDao.Properties.VideoGenreId.columnName;
            default:
                throw new IllegalArgumentException("Unknown value:" + OTMR.values()[position]);
        }
    }

    @Override
    public AbstractDao getOneToManyDao(AbstractDaoSession daoSession, int position) {
        // The session maps the enum's entity class to its DAO, so position 0 yields the
        // VideoGenreI18n DAO here and the Video DAO in getManyToManyDao.
        return daoSession.getDao(OTMR.values()[position].klass);
    }

    @Override
    public AbstractDao getManyToManyDao(AbstractDaoSession daoSession, int position) {
        return daoSession.getDao(MTMR.values()[position].klass);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof VideoGenre)) return false;
        // Identity is the id alone, so two instances loaded separately for the same row are equal.
        return ((VideoGenre) o).id == id;
    }

    @Override
    public int hashCode() {
        // The cast keeps the low 32 bits of id. Equal ids always give equal hashes, and ids that
        // differ only above bit 31 share a hash that equals then tells apart.
        return (int) id;
    }

    /**
     * To-many relationship, resolved on first access (and after reset). Changes to to-many relations are
     * not persisted, make changes to the target entity.
     */
    @Override
    public List<VideoGenreI18n> getLocales() {
        // The query runs outside the lock; inside it, the first thread to store a result wins and
        // a later thread's list is dropped, so every caller sees the same list instance.
        if (locales == null) {
            final DaoSession daoSession = this.daoSession;
            // A null session means the entity was never attached or was built directly, so no DAO
            // is available to query.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            VideoGenreI18nDao targetDao = daoSession.getVideoGenreI18nDao();
            List<VideoGenreI18n> locales = targetDao._queryVideoGenre_Locales(id);
            synchronized (this) {
                if (this.locales == null) {
                    this.locales = locales;
                }
            }
        }
        return this.locales;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetLocales() {
        // Only clears the cache; the next getLocales runs the query again.
        locales = null;
    }

    public List<VideoVideoGenre> getVideos() {
        // Same lazy pattern as getLocales, loading join rows through _queryVideoGenre_Videos with
        // this genre's id.
        if (videos == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            VideoVideoGenreDao targetDao = daoSession.getVideoVideoGenreDao();
            List<VideoVideoGenre> videos = targetDao._queryVideoGenre_Videos(id);
            synchronized (this) {
                if (this.videos == null) {
                    this.videos = videos;
                }
            }
        }
        return this.videos;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetVideos() {
        videos = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is set together with daoSession, so delete, refresh and update share the same
        // detach check.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity, clearing both the session and myDao.
        myDao = daoSession != null ? daoSession.getVideoGenreDao() : null;
    }

    private enum MTMR {
        ToVideo(Video.class);
        private final Class<?> klass;

        MTMR(Class<?> klass) {
            this.klass = klass;
        }
    }

    private enum OTMR {
        ToVideoGenreI18n(VideoGenreI18n.class);
        private final Class<?> klass;

        OTMR(Class<?> klass) {
            this.klass = klass;
        }
    }
}
