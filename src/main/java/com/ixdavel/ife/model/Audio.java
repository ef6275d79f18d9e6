package com.ixdavel.ife.model;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * The int index passed to the relationship methods is an ordinal into MTMR for many-to-many
 * relations and into OTMR for one-to-many relations.
 */
public class Audio extends ManyToManyEntity implements ICatalogContent, OneToManyEntity{
    private long id;
    private String artists;
    private String copyright;
    private String releasedAt;
    private String uuid;
    private Long metadataId;
    private Metadata metadata;
    /**
     * Records which metadataId the cached metadata was loaded for; getMetadata reloads whenever
     * metadataId no longer matches it.
     */
    private transient Long metadata__resolvedKey;
    private Long galleryId;
    private Gallery gallery;
    private Long flagId;

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    public String getArtists() {
        return artists;
    }

    public void setArtists(String artists) {
        this.artists = artists;
    }

    @Override
    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    @Override
    public String getReleasedAt() {
        return releasedAt;
    }

    public void setReleasedAt(String releasedAt) {
        this.releasedAt = releasedAt;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Long getMetadataId() {
        return metadataId;
    }

    public void setMetadataId(Long metadataId) {
        this.metadataId = metadataId;
    }

    public Long getGalleryId() {
        return galleryId;
    }

    public void setGalleryId(Long galleryId) {
        this.galleryId = galleryId;
    }

    public Long getFlagId() {
        return flagId;
    }

    public void setFlagId(Long flagId) {
        this.flagId = flagId;
    }

    private AudioFlag flag;
    private List<Node> nodes;
    private List<RetailProduct> retailProducts;
    private List<AudioAudioGenre> audioGenres;
    private List<AudioGenre> genres;
    private List<MediaTrack> mediaTracks;

    @Override
    public String toString() {
        return "Audio{" +
                "id=" + id +
                ", artists='" + artists + '\'' +
                ", copyright='" + copyright + '\'' +
                ", releasedAt='" + releasedAt + '\'' +
                ", uuid='" + uuid + '\'' +
                ", metadataId=" + metadataId +
                ", galleryId=" + galleryId +
                ", flagId=" + flagId +
                '}';
    }

    public Audio(long id, String artists, String copyright, String releasedAt, String uuid, Long metadataId, Long galleryId, Long flagId) {
        this.id = id;
        this.artists = artists;
        this.copyright = copyright;
        this.releasedAt = releasedAt;
        this.uuid = uuid;
        this.metadataId = metadataId;
        this.galleryId = galleryId;
        this.flagId = flagId;
    }

    public Audio() {
    }

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Each constant's ordinal is the index the many-to-many methods switch on, and klass is the
     * target entity class looked up by getManyToManyDao. A new constant needs a case in every
     * switch, otherwise the default branch throws. An index out of range fails earlier, in
     * values().
     */
    private enum MTMR{
        ToAudioGenre(AudioGenre.class);
        private final Class<?> klass;
        private MTMR(Class<?> klass){
            this.klass = klass;
        }
    }

    @Override
    public int getManyToManyRelationshipCount() {
        return MTMR.values().length;
    }

    @Override
    public AbstractDao getJoinTableDao(int individual, AbstractDaoSession session) {
        switch (MTMR.values()[individual]){
            case ToAudioGenre:
                return ((DaoSession)session).getAudioAudioGenreDao();
            default:
                throw new IllegalArgumentException("Unknown index:"+individual);
        }
    }

    @Override
    protected JoinTableEntity buildJoinTableEntity(int individual) {
        switch (MTMR.values()[individual]){
            case ToAudioGenre:
                return new AudioAudioGenre();
            default:
                throw new IllegalArgumentException("Unknown index:"+individual);
        }
    }


    /**
     * getter for the relations of a many to many
     * @param type Index of the many to many in the MTMR enum
     */
    @Override
    public List<? extends ManyToManyEntity> getParsedJoinEntities(int type){
        switch (MTMR.values()[type]){
            case ToAudioGenre:
                return genres;
            default:
                throw new IllegalArgumentException("Unknown index:"+type);
        }
    }

    /**
     * Helper to determine the column of this entity in the join table
     * @param type Type of the many to many between this entity and the sub entity
     * @return  the type of column used in the join table
     */
    @Override
    public JoinTableEntity.Columns getPositionInJoinTable(int type){
        switch (MTMR.values()[type]){
            case ToAudioGenre:
                // Audio occupies the first id of the join row, and the genre occupies the second;
                // getGenres reads getSecondId.
                return JoinTableEntity.Columns.first_id;
            default:
                throw new IllegalArgumentException("Unknown index:"+type);
        }
    }
    /**
     * One to many relationships
     *
     * SubClass - AttributeName
     *
     * Warning, thos enums are used by the persistence engine, so reordering them is dangerous
     *
     */
    private enum OTMR{
        /**
         * klass supplies the child DAO through getOneToManyDao, and each constant needs matching
         * cases in getParsedOneToManyEntities, setParentId and getParentColumnName.
         */
        ToNode(Node.class),
        ToMediaTrack(MediaTrack.class),
        ToRetailProduct(RetailProduct.class);
        private final Class<?> klass;
        private OTMR(Class<?> klass){
            this.klass = klass;
        }
    }

    @Override
    public int getOneToManyRelationshipCount() {
        return OTMR.values().length;
    }

    /**
     *
     * @param individual Index of the relationship in the OTMR enum
     */
    @Override
    public List<? extends DAOEntity> getParsedOneToManyEntities(int individual){
        switch (OTMR.values()[individual]){
            case ToNode:
                return nodes;
            case ToMediaTrack:
                return mediaTracks;
            case ToRetailProduct:
                return retailProducts;
            default:
                throw new IllegalArgumentException("Unknown value:"+OTMR.values()[individual]);
        }
    }

    /**
     * @param individual Arrayindex of the values
     * @param parent Child element of a one to many from this Entity, which gets this entity's id as parent id
     */
    @Override
    public void setParentId(int individual, Object parent){
        // The child must be of the class listed for the constant, otherwise the cast throws
        // ClassCastException. This entity's id must already be set, since it becomes the child's
        // audio id.
        switch (OTMR.values()[individual]){
            case ToNode:
                ((Node)parent).setAudioId(getId());
                return;
            case ToMediaTrack:
                ((MediaTrack)parent).setAudioId(getId());
                return;
            case ToRetailProduct:
                ((RetailProduct)parent).setAudioId(getId());
                return;
            default:
                throw new IllegalArgumentException("Unknown value:"+OTMR.values()[individual]);
        }
    }

    @Override
    public String getParentColumnName(int individual){
        // Must name the column that setParentId fills for the same constant.
        switch (OTMR.values()[individual]){
            case ToNode:
                return NodeDao.Properties.AudioId.columnName;
            case ToMediaTrack:
                return MediaTrackDao.Properties.AudioId.columnName;
            case ToRetailProduct:
                return RetailProductDao.Properties.AudioId.columnName;
            default:
                throw new IllegalArgumentException("Unknown value:"+OTMR.values()[individual]);
        }
    }

    @Override
    public AbstractDao getOneToManyDao(AbstractDaoSession session, int individual) {
        return session.getDao(OTMR.values()[individual].klass);
    }

    @Override
    public AbstractDao getManyToManyDao(AbstractDaoSession session, int individual) {
        return session.getDao(MTMR.values()[individual].klass);
    }

    @Override
    public List<AudioGenre> getGenres(){
        // Builds the IN clause from the genre ids of the join entities, ordered by position
        AudioGenreDao audioGenreDao=daoSession.getAudioGenreDao();
        // Join rows with second ids 4 and 9 produce ('4','9'), which is inserted as raw SQL after
        // "_id IN".
        StringBuilder where=new StringBuilder("(");
        // Needs an attached session: getAudioGenres and the genre DAO both depend on it.
        List<AudioAudioGenre> genres=getAudioGenres();
        final int size=genres.size();
        for(int i=0;i<size;i++){
            if(i>0)
                where.append(",");
            where.append("'");
            where.append(genres.get(i).getSecondId());
            where.append("'");
        }
        where.append(")");
        return audioGenreDao.queryBuilder().where(new WhereCondition.StringCondition(AudioGenreDao.Properties.Id.columnName+ " IN "+where.toString())).orderAsc(AudioGenreDao.Properties.Position).build().list();

    }

    @Override
    public List<? extends ICatalogPlayableItem> getMainPlayableItems() {
        return getMediaTracks();
    }

    @Override
    public boolean equals(Object o) {
        // Identity is the id alone. hashCode uses (int) id, which keeps only the low 32 bits, so
        // ids that differ only in their high bits share a hash but stay unequal.
        if(o==this)
            return true;
        if(! (o instanceof Audio))
            return false;
        return ((Audio)o).id==id;
    }

    @Override
    public int hashCode() {
        return (int)id;
    }

    /** To-one relationship, resolved on first access. */
    @Override
    public Metadata getMetadata() {
        // The key is read once, so the staleness check, the load and the stored resolved key all
        // use the same value. The query runs outside the lock; only the assignment is
        // synchronized.
        Long _updatedKey=metadataId;
        // A null metadataId leaves the resolved key null, so each call repeats the lookup.
        if (metadata__resolvedKey == null || !metadata__resolvedKey.equals(_updatedKey)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MetadataDao targetDao = daoSession.getMetadataDao();
            Metadata metadataNew = targetDao.load(_updatedKey);
            synchronized (this) {
                metadata = metadataNew;
            	metadata__resolvedKey = _updatedKey;
            }
        }
        return metadata;
    }

    public void setMetadata(Metadata metadata) {
        synchronized (this) {
            this.metadata = metadata;
            // Keeps the object, its id and the resolved key in step, so the next getMetadata
            // returns this object without a query.
            metadataId = metadata == null ? null : metadata.getId();
            metadata__resolvedKey = metadataId;
        }
    }

    /** To-one relationship, resolved on first access. */
    @Override
    public Gallery getGallery() {
        Long _updatedKey=galleryId;
        if (gallery__resolvedKey == null || !gallery__resolvedKey.equals(_updatedKey)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GalleryDao targetDao = daoSession.getGalleryDao();
            Gallery galleryNew = targetDao.load(_updatedKey);
            synchronized (this) {
                gallery = galleryNew;
            	gallery__resolvedKey = _updatedKey;
            }
        }
        return gallery;
    }
    private transient Long gallery__resolvedKey;

    public void setGallery(Gallery gallery) {
        synchronized (this) {
            this.gallery = gallery;
            galleryId = gallery == null ? null : gallery.getId();
            gallery__resolvedKey = galleryId;
        }
    }

    private transient Long flag__resolvedKey;

    /** To-one relationship, resolved on first access. */
    @Override
    public AudioFlag getFlag() {
        Long _updatedKey=flagId;
        if (flag__resolvedKey == null || !flag__resolvedKey.equals(_updatedKey)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            AudioFlagDao targetDao = daoSession.getAudioFlagDao();
            AudioFlag flagNew = targetDao.load(_updatedKey);
            synchronized (this) {
                flag = flagNew;
            	flag__resolvedKey = _updatedKey;
            }
        }
        return flag;
    }

    public void setFlag(AudioFlag flag) {
        synchronized (this) {
            this.flag = flag;
            flagId = flag == null ? null : flag.getId();
            flag__resolvedKey = flagId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    @Override
    public List<Node> getNodes() {
        // The query runs outside the lock, and the result is stored only if the field is still
        // null. If two threads load at once, the first stored list wins and both return it.
        if (nodes == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            NodeDao targetDao = daoSession.getNodeDao();
            List<Node> nodesNew = targetDao._queryAudio_Nodes(id);
            synchronized (this) {
                if(nodes == null) {
                    nodes = nodesNew;
                }
            }
        }
        return nodes;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetNodes() {
        // The next getNodes call queries again; lists already handed out are not changed.
        nodes = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    @Override
    public List<RetailProduct> getRetailProducts() {
        if (retailProducts == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            RetailProductDao targetDao = daoSession.getRetailProductDao();
            List<RetailProduct> retailProductsNew = targetDao._queryAudio_RetailProducts(id);
            synchronized (this) {
                if(retailProducts == null) {
                    retailProducts = retailProductsNew;
                }
            }
        }
        return retailProducts;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetRetailProducts() {
        retailProducts = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<AudioAudioGenre> getAudioGenres() {
        if (audioGenres == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            AudioAudioGenreDao targetDao = daoSession.getAudioAudioGenreDao();
            List<AudioAudioGenre> audioGenresNew = targetDao._queryAudio_AudioGenres(id);
            synchronized (this) {
                if(audioGenres == null) {
                    audioGenres = audioGenresNew;
                }
            }
        }
        return audioGenres;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetAudioGenres() {
        audioGenres = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<MediaTrack> getMediaTracks() {
        if (mediaTracks == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MediaTrackDao targetDao = daoSession.getMediaTrackDao();
            List<MediaTrack> mediaTracksNew = targetDao._queryAudio_MediaTracks(id);
            synchronized (this) {
                if(mediaTracks == null) {
                    mediaTracks = mediaTracksNew;
                }
            }
        }
        return mediaTracks;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMediaTracks() {
        mediaTracks = null;
    }

    private transient AudioDao myDao;

    /**
     * Needs myDao, which is set only by __setDaoSession with a non-null session.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // A null session detaches the entity: myDao becomes null too, and the lazy getters,
        // delete, refresh and update then throw DaoException.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getAudioDao() : null;
    }
}
