/*
 * Maps one METADATA row to a greenDAO entity: a JSON text field, a usual name, and optional
 * foreign keys to an age limit and a voucher. Related objects load lazily through a DaoSession
 * that the DAO injects via __setDaoSession, and each lazy getter throws DaoException while no
 * session is attached. Methods that take an integer index look up constants in the two private
 * enums. This lets generic parent-class code walk the one-to-many locales and the many-to-many
 * media items, which are linked through MetadataMediaItem join rows. getMedias reads those join
 * rows first, then loads the matching MediaItem rows ordered by position.
 */
package com.ixdavel.ife.model;

import android.text.TextUtils;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;
import org.json.JSONException;
import org.json.JSONObject;

public class Metadata extends ManyToManyEntity implements OneToManyEntity {

    private static final String TAG = Metadata.class.getSimpleName();

    /**
     * Primary key, stored in the "_id" column; equals and hashCode compare only this value.
     */
    private long id;

    /**
     * JSON object text that isShortMedia parses on every call.
     */
    private String dynamicField;

    private String usualName;

    /**
     * Foreign key into AGE_LIMIT; getAgeLimit compares it with ageLimit__resolvedKey to decide
     * whether the cached ageLimit is stale.
     */
    private Long ageLimitId;

    private AgeLimit ageLimit;

    /**
     * Null means not loaded yet; getLocales fills it on demand and resetLocales clears it.
     */
    private List<MetadataI18n> locales;

    /**
     * Join rows linking this metadata to media items, loaded lazily by getMediaItems and read by
     * getMedias.
     */
    private List<MetadataMediaItem> mediaItems;

    /**
     * Handed to generic many-to-many code by getParsedJoinEntities for the ToMediaItem relation.
     */
    private List<MediaItem> medias;

    private Long voucherId;

    private Voucher voucher;

    /**
     * Called by MetadataDao.readEntity with the five column values in table order; relations are
     * left unresolved and no session is attached yet.
     */
    public Metadata(long id, String dynamicField, String usualName,
            Long ageLimitId, Long voucherId) {
        this.id = id;
        this.dynamicField = dynamicField;
        this.usualName = usualName;
        this.ageLimitId = ageLimitId;
        this.voucherId = voucherId;
    }

    public Metadata() {
    }

    @Override
    public long getId() {
        return this.id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    public String getDynamicField() {
        return this.dynamicField;
    }

    public void setDynamicField(String dynamicField) {
        this.dynamicField = dynamicField;
    }

    public String getUsualName() {
        return this.usualName;
    }

    public void setUsualName(String usualName) {
        this.usualName = usualName;
    }

    public Long getAgeLimitId() {
        return this.ageLimitId;
    }

    public void setAgeLimitId(Long ageLimitId) {
        this.ageLimitId = ageLimitId;
    }

    public Long getVoucherId() {
        return this.voucherId;
    }

    public void setVoucherId(Long voucherId) {
        this.voucherId = voucherId;
    }

/** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient MetadataDao myDao;

    /**
     * The ageLimitId value that the cached ageLimit was loaded or set for; null forces the next
     * getAgeLimit to query.
     */
    private transient Long ageLimit__resolvedKey;

    private transient Long voucher__resolvedKey;

    @Override
    public String toString() {
        return "Metadata{" +
                "id=" + id +
                ", dynamicField='" + dynamicField + '\'' +
                ", usualName='" + usualName + '\'' +
                ", ageLimitId=" + ageLimitId +
                ", ageLimit=" + ageLimit +
                ", locales=" + locales +
                ", medias=" + mediaItems +
                ", voucherId=" + voucherId +
                ", voucher=" + voucher +
                '}';
    }

    @Override
    public int getOneToManyRelationshipCount() {
        // Callers iterate indexes 0 to count minus one, and each index is an ordinal of
        // OneToManyRelations.
        return OneToManyRelations.values().length;
    }

    @Override
    public List<? extends DAOEntity> getParsedOneToManyEntities(int index) {
        // The index is used as an enum ordinal, so an out-of-range value fails on the array access
        // before reaching the default branch. The raw field is returned, not getLocales, so
        // nothing is queried here.
        switch (OneToManyRelations.values()[index]) {
            case ToMetadataI18n:
                return locales;
            default:
                throw new IllegalArgumentException("Unknown value:" + OneToManyRelations.values()[index]);
        }
    }

    @Override
    public void setParentId(int index, Object parent) {
        switch (OneToManyRelations.values()[index]) {
            case ToMetadataI18n:
                ((MetadataI18n) parent).setMetadataId(getId());
                break;
            default:
                throw new IllegalArgumentException("Unknown value:" + OneToManyRelations.values()[index]);
        }
    }

    @Override
    public String getParentColumnName(int index) {
        switch (OneToManyRelations.values()[index]) {
            case ToMetadataI18n:
                // Column that generic code filters on to find the children belonging to this id.
                return MetadataI18nDao.Properties.MetadataId.columnName;
            default:
                throw new IllegalArgumentException("Unknown value:" + OneToManyRelations.values()[index]);
        }
    }

    @Override
    public AbstractDao getOneToManyDao(AbstractDaoSession daoSession, int index) {
        // The DAO is chosen by the class stored in the enum constant, for example the MetadataI18n
        // DAO for index 0.
        return daoSession.getDao(OneToManyRelations.values()[index].klass);
    }

    @Override
    public int getManyToManyRelationshipCount() {
        return ManyToManyRelations.values().length;
    }

    @Override
    public <T extends ManyToManyEntity> List<T> getParsedJoinEntities(int index) {
        switch (ManyToManyRelations.values()[index]) {
            case ToMediaItem:
                // The cast goes through the raw List type so the list can be returned as the
                // caller's T; the check is unchecked at runtime.
                return (List<T>) (List) medias;
            default:
                throw new IllegalArgumentException("Unknown index:" + index);
        }
    }

    @Override
    public AbstractDao getJoinTableDao(int index, AbstractDaoSession daoSession) {
        switch (ManyToManyRelations.values()[index]) {
            case ToMediaItem:
                return ((DaoSession) daoSession).getMetadataMediaItemDao();
            default:
                throw new IllegalArgumentException("Unknown index:" + index);
        }
    }

    @Override
    protected JoinTableEntity buildJoinTableEntity(int index) {
        switch (ManyToManyRelations.values()[index]) {
            case ToMediaItem:
                // Returns an empty join row for the generic code to fill with both ids.
                return new MetadataMediaItem();
            default:
                throw new IllegalArgumentException("Unknown index:" + index);
        }
    }

    @Override
    public JoinTableEntity.Columns getPositionInJoinTable(int index) {
        switch (ManyToManyRelations.values()[index]) {
            case ToMediaItem:
                // This entity's id goes in the first id column; getMedias reads the second id of
                // each join row as the MediaItem id.
                return JoinTableEntity.Columns.first_id;
            default:
                throw new IllegalArgumentException("Unknown index:" + index);
        }
    }

    @Override
    public AbstractDao getManyToManyDao(AbstractDaoSession daoSession, int index) {
        return daoSession.getDao(ManyToManyRelations.values()[index].klass);
    }

    /**
     * Each constant's ordinal is the index used by the one-to-many methods, so adding a constant
     * raises the count and needs a matching case in every switch, or those methods throw
     * IllegalArgumentException.
     */
    private enum OneToManyRelations {
        ToMetadataI18n(MetadataI18n.class);

        private final Class<?> klass;

        private OneToManyRelations(Class<?> klass) {
            this.klass = klass;
        }
    }

    private enum ManyToManyRelations {
        ToMediaItem(MediaItem.class);
        private final Class<?> klass;

        ManyToManyRelations(Class<?> klass) {
            this.klass = klass;
        }
    }

    /**
     * Loads the media items joined to this metadata, ordered by position.
     */
    public List<MediaItem> getMedias() {
        // Relies on the session injected by __setDaoSession.
        MediaItemDao mediaItemDao = daoSession.getMediaItemDao();
        StringBuilder stringBuilder = new StringBuilder();


        // Builds a quoted list, for example ('3','7') for join rows whose second ids are 3 and 7;
        // with no join rows the text is ().
        stringBuilder.append("(");
        List<MetadataMediaItem> mediaItems = getMediaItems();
        for (int i = 0; i < mediaItems.size(); i++) {
            if (i > 0) {
                stringBuilder.append(",");
            }
            stringBuilder.append("'").append(mediaItems.get(i).getSecondId()).append("'");
        }

        stringBuilder.append(")");

        // A raw SQL condition on MediaItem's id column, so the whole id list becomes part of the
        // query text.
        WhereCondition whereCondition = new WhereCondition.StringCondition(MediaItemDao.Properties.Id.columnName + " IN " + stringBuilder.toString());
        QueryBuilder where = mediaItemDao.queryBuilder().where(whereCondition);
        where.orderAsc(MediaItemDao.Properties.Position);

        // Rows come back sorted by MediaItem position ascending, not in join-row order.
        List list = where.build().list();
        return list;
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        } else if (!(obj instanceof Metadata)) {
            return false;
        } else {
            Metadata method = (Metadata) obj;
            // Two instances are equal when their ids match, even if their other fields differ.
            return method.id == this.id;
        }
    }

    @Override
    public int hashCode() {
        // The cast keeps only the low 32 bits of the id; equal ids still give equal hashes, as
        // equals requires.
        return (int) id;
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public AgeLimit getAgeLimit() {
        Long __key = this.ageLimitId;
        // Reloads when nothing has been resolved yet, or when the key changed since the last load.
        // For example, after setAgeLimitId(9) following a load for 4, the resolved key 4 differs
        // from 9, so row 9 is loaded.
        if (ageLimit__resolvedKey == null || !ageLimit__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            AgeLimitDao targetDao = daoSession.getAgeLimitDao();
            AgeLimit ageLimitNew = targetDao.load(__key);
            // The load runs outside the lock; the object and its key are then stored together so
            // readers never see one without the other.
            synchronized (this) {
                ageLimit = ageLimitNew;
                ageLimit__resolvedKey = __key;
            }
        }
        return ageLimit;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void setAgeLimit(AgeLimit ageLimit) {
        synchronized (this) {
            this.ageLimit = ageLimit;
            // Keeps the foreign key and the resolved key in step, so the next getAgeLimit returns
            // this object without a query.
            ageLimitId = ageLimit == null ? null : ageLimit.getId();
            ageLimit__resolvedKey = ageLimitId;
        }
    }

    /**
     * To-one relationship, resolved on first access.
     */
    public Voucher getVoucher() {
        Long __key = this.voucherId;
        // Same staleness check as getAgeLimit, applied to voucherId.
        if (voucher__resolvedKey == null || !voucher__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            VoucherDao targetDao = daoSession.getVoucherDao();
            Voucher voucherNew = targetDao.load(__key);
            synchronized (this) {
                voucher = voucherNew;
                voucher__resolvedKey = __key;
            }
        }
        return voucher;
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void setVoucher(Voucher voucher) {
        synchronized (this) {
            this.voucher = voucher;
            voucherId = voucher == null ? null : voucher.getId();
            voucher__resolvedKey = voucherId;
        }
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<MetadataI18n> getLocales() {
        // The query runs outside the lock; the result is stored only if the list is still null, so
        // a list set first by another thread is kept.
        if (locales == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MetadataI18nDao targetDao = daoSession.getMetadataI18nDao();
            List<MetadataI18n> localesNew = targetDao
                    ._queryMetadata_Locales(id);
            synchronized (this) {
                if (locales == null) {
                    locales = localesNew;
                }
            }
        }
        return locales;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetLocales() {
        // The next getLocales call queries the database again.
        locales = null;
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<MetadataMediaItem> getMediaItems() {
        if (mediaItems == null) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MetadataMediaItemDao targetDao = daoSession.getMetadataMediaItemDao();
            // Loads the join rows whose first id is this metadata's id.
            List<MetadataMediaItem> mediaItemsNew = targetDao
                    ._queryMetadata_MediaItems(id);
            synchronized (this) {
                if (mediaItems == null) {
                    mediaItems = mediaItemsNew;
                }
            }
        }
        return mediaItems;
    }

    /**
     * Resets a to-many relationship, making the next get call to query for a fresh result.
     */
    public synchronized void resetMediaItems() {
        // The next getMediaItems call, and so the next getMedias call, queries again.
        mediaItems = null;
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}. Entity must attached to an entity context.
     */
    public void delete() {
        // myDao is set only by __setDaoSession, so entities built with a constructor must be
        // attached first.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}. Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}. Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    public boolean isShortMedia() {
        // Null or empty text returns false without parsing.
        if (TextUtils.isEmpty(dynamicField)) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(dynamicField);
            // Returns true only when the key exists and its value reads as true; a value that is
            // not a boolean makes getBoolean throw, which the catch turns into false.
            return jsonObject.has("is_short_media") && jsonObject.getBoolean("is_short_media");

        } catch (JSONException e) {
            e.printStackTrace();
            new StringBuilder().append("Error parsing dynamic field:").append(dynamicField);
            // Malformed JSON returns false after printing the stack trace.
            return false;
        }
    }

    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null also clears myDao, so delete, refresh and update then throw DaoException.
        myDao = daoSession != null ? daoSession.getMetadataDao() : null;
    }
}
