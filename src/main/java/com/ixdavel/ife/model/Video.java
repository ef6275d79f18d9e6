/*
 * Holds one video catalog entry: descriptive strings, foreign keys to metadata, a gallery and a
 * flag, and lazily loaded lists of related rows. A generic persistence layer reaches the relations
 * by integer index, through the two private enums. The genre relation is many-to-many and goes
 * through join rows, while nodes, video items and retail products are one-to-many children.
 * __setDaoSession must attach a session before any relation getter or delete, refresh or update
 * runs; otherwise those calls throw DaoException. Loaded relations are cached on the instance:
 * to-one targets reload when their key changes, and to-many lists reload only after a reset.
 */
package com.ixdavel.ife.model;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.query.WhereCondition;

public class Video extends ManyToManyEntity implements ICatalogContent, OneToManyEntity {

    private long id;
    private String actors;
    private String copyright;
    private String director;
    private String releasedAt;
    private String uuid;
    private Long metadataId;
    private Long galleryId;
    private Long flagId;

    /**
     * Set only through __setDaoSession; every lazy relation getter reads it and throws when it is
     * null.
     */
    private transient DaoSession daoSession;

    private Metadata metadata;
    /**
     * Key that the cached metadata was loaded for; getMetadata reloads whenever this differs from
     * metadataId.
     */
    private transient Long metadata__resolvedKey;

    private Gallery gallery;
    private transient Long gallery__resolvedKey;

    private VideoFlag flag;
    private transient Long flag__resolvedKey;

    /**
     * Read by getParsedJoinEntities; getGenres queries the database and does not fill this field.
     */
    private List<VideoGenre> genres;

    private List<Node> nodes;

    private List<RetailProduct> retailProducts;

    /**
     * Join rows linking this video to genres; getGenres reads their second ids to find the genres.
     */
    private List<VideoVideoGenre> videoGenres;

    private List<VideoItem> mediaVideoItems;

    /**
     * Target of delete, refresh and update; set together with daoSession so both attach or detach
     * at once.
     */
    private transient VideoDao myDao;

    public Video(long id, String actors, String copyright, String director, String releasedAt, String uuid, Long metadataId, Long galleryId, Long flagId) {
        this.id = id;
        this.actors = actors;
        this.copyright = copyright;
        this.director = director;
        this.releasedAt = releasedAt;
        this.uuid = uuid;
        this.metadataId = metadataId;
        this.galleryId = galleryId;
        this.flagId = flagId;
    }

    public Video() {
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long value) {
        this.id = value;
    }

    public String getActors() {
        return actors;
    }

    public void setActors(String value) {
        this.actors = value;
    }

    @Override
    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String value) {
        this.copyright = value;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String value) {
        this.director = value;
    }

    @Override
    public String getReleasedAt() {
        return releasedAt;
    }

    public void setReleasedAt(String value) {
        this.releasedAt = value;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String value) {
        this.uuid = value;
    }

    public Long getMetadataId() {
        return metadataId;
    }

    public void setMetadataId(Long value) {
        this.metadataId = value;
    }

    public Long getGalleryId() {
        return galleryId;
    }

    public void setGalleryId(Long value) {
        this.galleryId = value;
    }

    public Long getFlagId() {
        return flagId;
    }

    public void setFlagId(Long value) {
        this.flagId = value;
    }

    /**
     * Ordinals are the many-to-many indices, so index 0 means ToVideoGenre; klass selects the DAO
     * in getManyToManyDao.
     */
    private enum MTMR {
        ToVideoGenre(VideoGenre.class);
        private final Class<?> klass;
        MTMR(Class<?> klass) {
            this.klass = klass;
        }
    }

    /**
     * Ordinals are the one-to-many indices: 0 is ToNode, 1 is ToVideoItem, 2 is ToRetailProduct,
     * and every index-based method below follows this order.
     */
    private enum OTMR {
        ToNode(Node.class), ToVideoItem(VideoItem.class), ToRetailProduct(RetailProduct.class);
        private final Class<?> klass;
        OTMR(Class<?> klass) {
            this.klass = klass;
        }
    }

    @Override
    public int getManyToManyRelationshipCount() {
        // Returns 1, the number of MTMR constants, so the only valid index is 0.
        return MTMR.values().length;
    }

    @Override

    public AbstractDao getJoinTableDao(final int index, AbstractDaoSession daoSession) {
        // An index outside the enum throws ArrayIndexOutOfBoundsException from values()[index]
        // before the switch runs.
        switch (MTMR.values()[index]) {
            case ToVideoGenre:
                // The join rows live in the VideoVideoGenre table, so that table's DAO is used and
                // not the genre DAO.
                return ((DaoSession) daoSession).getVideoVideoGenreDao();
            default:
                throw new IllegalArgumentException("Unknown index:" + index);
        }
    }

    @Override
    protected JoinTableEntity buildJoinTableEntity(final int index) {
        switch (MTMR.values()[index]) {
            case ToVideoGenre:
                // Gives a fresh empty join row for the caller to fill with this video's id and a
                // genre id.
                return new VideoVideoGenre();
            default:
                throw new IllegalArgumentException("Unknown index:" + index);
        }
    }

    @Override
    public String toString() {
        return "Video{" +
                "id=" + id +
                ", actors='" + actors + '\'' +
                ", copyright='" + copyright + '\'' +
                ", director='" + director + '\'' +
                ", releasedAt='" + releasedAt + '\'' +
                ", uuid='" + uuid + '\'' +
                ", metadataId=" + metadataId +
                ", galleryId=" + galleryId +
                ", flagId=" + flagId +
                '}';
    }

    @Override
    public List<? extends ManyToManyEntity> getParsedJoinEntities(final int index) {
        switch (MTMR.values()[index]) {
            case ToVideoGenre:
                // Returns the genres field as it stands; it does not run the query that getGenres
                // runs.
                return genres;
            default:
                throw new IllegalArgumentException("Unknown index:" + index);
        }
    }

    @Override
    public JoinTableEntity.Columns getPositionInJoinTable(final int index) {
        switch (MTMR.values()[index]) {
            case ToVideoGenre:
                // This video's id goes in the first_id column of the join row, which matches
                // getGenres reading the genre id from the second id.
                return JoinTableEntity.Columns.first_id;
            default:
                throw new IllegalArgumentException("Unknown index:" + index);
        }
    }

    @Override
    public int getOneToManyRelationshipCount() {
        return OTMR.values().length;
    }


    @Override
    public List<? extends DAOEntity> getParsedOneToManyEntities(final int index) {
        // Each index returns the cached list field for that child type, so a list that was never
        // loaded comes back as null.
        switch (OTMR.values()[index]) {
            case ToNode:
                return nodes;
            case ToVideoItem:
                return mediaVideoItems;
            case ToRetailProduct:
                return retailProducts;
            default:
                throw new IllegalArgumentException("Unknown value:" + OTMR.values()[index]);
        }
    }

    @Override
    public void setParentId(final int index, final Object item) {
        // Writes this video's id into the child's VideoId so the child row points back here; the
        // item must match the index's type or the cast throws ClassCastException.
        switch (OTMR.values()[index]) {
            case ToNode:
                ((Node) item).setVideoId(getId());
                break;
            case ToVideoItem:
                ((VideoItem) item).setVideoId(getId());
                break;
            case ToRetailProduct:
                ((RetailProduct) item).setVideoId(getId());
                break;
            default:
                throw new IllegalArgumentException("Unknown value:" + OTMR.values()[index]);
        }
    }

    @Override
    public String getParentColumnName(final int index) {
        // Names the foreign-key column in each child table that holds this video's id, matching
        // what setParentId writes.
        switch (OTMR.values()[index]) {
            case ToNode:
                return NodeDao.Properties.VideoId.columnName;
            case ToVideoItem:
                return VideoItemDao.Properties.VideoId.columnName;
            case ToRetailProduct:
                return RetailProductDao.Properties.VideoId.columnName;
            default:
                throw new IllegalArgumentException("Unknown value:" + OTMR.values()[index]);
        }
    }

    @Override
    public AbstractDao getOneToManyDao(AbstractDaoSession session, int index) {
        // Looks up the child DAO from the enum's class, so index 1 yields the VideoItem DAO.
        return session.getDao(OTMR.values()[index].klass);
    }

    @Override
    public AbstractDao getManyToManyDao(AbstractDaoSession session, int index) {
        return session.getDao(MTMR.values()[index].klass);
    }

    @Override
    public List<VideoGenre> getGenres() {
        // Fails with NullPointerException if no session is attached, because daoSession is used
        // directly here.
        VideoGenreDao dao = daoSession.getVideoGenreDao();
        StringBuilder builder = new StringBuilder("(");
        List<VideoVideoGenre> list = getVideoGenres();
        // Builds a quoted, comma-separated id list; join rows with second ids 3 and 7 give
        // "('3','7')".
        for (int i=0;i<list.size();i++) {
            if (i>0) builder.append(",");
            builder.append("'" + list.get(i).getSecondId() + "'");
        }
        builder.append(")");

        // Runs a raw SQL condition "<id column> IN (...)" and returns every genre whose id is in
        // the list.
        return dao.queryBuilder().where(
                new WhereCondition.StringCondition(
                        VideoGenreDao.Properties.Id.columnName + " IN " + builder.toString())).build().list();
    }

    @Override
    public List<VideoItem> getMainPlayableItems() {
        List<VideoItem> result = new ArrayList<>();
        // getMediaVideoItems loads the items on first use, so this needs an attached session too.
        for (VideoItem item : getMediaVideoItems()) {
            // Keeps only items whose media role uuid equals the VideoMovie role's string; each
            // item must have media and a role, or the chained calls throw.
            if (MediaRole.Uuid.VideoMovie.toString().equals(item.getMedia().getRole().getUuid()) ) {
                result.add(item);
            }
        }
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof Video)) return false;
        // Equality rests on id alone, so two instances with the same id are equal even if their
        // other fields differ.
        return ((Video)other).id == this.id;
    }

    @Override
    public int hashCode() {
        // The hash uses the low 32 bits of id, so objects that are equal by id always hash the
        // same.
        return (int) id;
    }

    /** To-one relationship, resolved on first access. */
    @Override
    public Metadata getMetadata() {
        Long __key = this.metadataId;
        // Reloads when nothing has been loaded yet or when metadataId has changed since the last
        // load.
        if (metadata__resolvedKey == null || !metadata__resolvedKey.equals(__key)) {
            DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            Metadata metadataNew = daoSession.getMetadataDao().load(__key);
            // The load runs outside the lock; only storing the result and its key is synchronized,
            // so the two stay consistent for other threads.
            synchronized (this) {
                metadata = metadataNew;
                metadata__resolvedKey = __key;
            }
        }
        return metadata;
    }

    public void setMetadata(Metadata metadata) {
        synchronized (this) {
            this.metadata = metadata;
            // Keeps the foreign key in step with the object; null clears both.
            metadataId = metadata == null ? null : metadata.getId();
            // Marks the new object as already resolved, so the next getMetadata returns it without
            // a database load.
            metadata__resolvedKey = metadataId;
        }
    }

    /** To-one relationship, resolved on first access. */
    @Override
    public Gallery getGallery() {
        Long __key = this.galleryId;
        // Same caching rule as getMetadata, keyed on galleryId.
        if (gallery__resolvedKey == null || !gallery__resolvedKey.equals(__key)) {
            DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            Gallery galleryNew = daoSession.getGalleryDao().load(__key);
            synchronized (this) {
                gallery = galleryNew;
                gallery__resolvedKey = __key;
            }
        }
        return gallery;
    }

    public void setGallery(Gallery gallery) {
        synchronized (this) {
            this.gallery = gallery;
            // Setting galleryId here means a later update writes the new gallery key.
            galleryId = gallery == null ? null : gallery.getId();
            gallery__resolvedKey = galleryId;
        }
    }

    /** To-one relationship, resolved on first access. */
    @Override
    public VideoFlag getFlag() {
        Long __key = this.flagId;
        // Same caching rule as getMetadata, keyed on flagId.
        if (flag__resolvedKey == null || !flag__resolvedKey.equals(__key)) {
            DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            VideoFlag flagNew = daoSession.getVideoFlagDao().load(__key);
            synchronized (this) {
                flag = flagNew;
                flag__resolvedKey = __key;
            }
        }
        return flag;
    }

    public void setFlag(VideoFlag flag) {
        synchronized (this) {
            this.flag = flag;
            // Marks the flag resolved under flagId so getFlag does not reload it.
            flagId = flag == null ? null : flag.getId();
            flag__resolvedKey = flagId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    @Override
    public List<Node> getNodes() {
        // Loads only while the cache is null; a changed id does not trigger a reload, and only
        // resetNodes does.
        if (nodes == null) {
            DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            List<Node> nodesNew = daoSession.getNodeDao()._queryVideo_Nodes(id);
            synchronized (this) {
                // Checked again under the lock so that, when two threads load at once, the first
                // stored list is kept and the later result is discarded.
                if(nodes == null) {
                    nodes = nodesNew;
                }
            }
        }
        return nodes;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetNodes() {
        // Clears the cache so the next getNodes queries again.
        nodes = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    @Override
    public List<RetailProduct> getRetailProducts() {
        if (retailProducts == null) {
            DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Queries retail products by this video's id; it uses the same first-store-wins
            // locking as getNodes.
            List<RetailProduct> retailProductsNew = daoSession.getRetailProductDao()._queryVideo_RetailProducts(id);
            synchronized (this) {
                if(retailProducts == null) {
                    retailProducts = retailProductsNew;
                }
            }
        }
        return retailProducts;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetRetailProducts() {
        retailProducts = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<VideoVideoGenre> getVideoGenres() {
        if (videoGenres == null) {
            DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Loads the join rows that getGenres relies on, so after resetVideoGenres the genre
            // lookup sees fresh links.
            List<VideoVideoGenre> videoGenresNew = daoSession.getVideoVideoGenreDao()._queryVideo_VideoGenres(id);
            synchronized (this) {
                if(videoGenres == null) {
                    videoGenres = videoGenresNew;
                }
            }
        }
        return videoGenres;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetVideoGenres() {
        // Clears the join-row cache so a later getGenres queries the join table again.
        videoGenres = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<VideoItem> getMediaVideoItems() {
        if (mediaVideoItems == null) {
            DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // Queries video items by this video's id; getMainPlayableItems filters this list.
            List<VideoItem> mediaVideoItemsNew = daoSession.getVideoItemDao()._queryVideo_MediaVideoItems(id);
            synchronized (this) {
                if(mediaVideoItems == null) {
                    mediaVideoItems = mediaVideoItemsNew;
                }
            }
        }
        return mediaVideoItems;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetMediaVideoItems() {
        // Clears the cache so getMediaVideoItems and getMainPlayableItems see a fresh query.
        mediaVideoItems = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}.
        Entity must attached to an entity context.
     */
    public void delete() {
        // myDao is null until __setDaoSession runs with a non-null session.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}.
        Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Reloads this entity's columns from the database.
        myDao.refresh(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}.
        Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Writes the current field values, including foreign keys changed through the relation
        // setters.
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity, so relation getters and delete, refresh and update
        // throw afterwards.
        myDao = daoSession != null ? daoSession.getVideoDao() : null;
    }

}
