/*
 * Holds one media item's fields and its relations to files, locales, metadata, steps, a role and a
 * permission, and describes those relations to a generic persistence layer. fromJSONObject fills
 * the scalar fields and, when present, the files and locales lists, tagging each child with the
 * item's id. Relations left null are loaded from the database on first access through the
 * DaoSession given to __setDaoSession, and the reset methods clear them so the next access queries
 * again. The OTMR and MTMR enums fix the index order that the one-to-many and many-to-many hooks
 * switch over, so every hook must agree with the same enum.
 */
package com.ixdavel.ife.model;

import android.content.Context;

import com.ixdavel.ife.dataprovider.MediaArchive;
import com.ixdavel.ife.dataprovider.deserializers.JsonHelper;
import com.ixdavel.ife.util.CacheManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.DaoException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Media item entity with its files, locales, metadata and steps.
 */
public class MediaItem extends ManyToManyEntity implements OneToManyEntity, Comparable {

    private long id;
    private String copyright;
    private boolean isExplicit;
    private int position;
    private String uuid;
    private Long roleId;
    private Long permissionId;
    /**
     * Each of these four lists is null until filled by parsing or by its lazy getter; null means
     * not yet resolved, not empty.
     */
    private List<MediaItemI18n> locales;
    private List<MediaFile> files;
    private List<MetadataMediaItem> metadata;
    private List<Step> steps;
    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient MediaItemDao myDao;

    private MediaRole role;
    /**
     * The roleId the cached role was loaded for; getRole reloads whenever the two differ.
     */
    private transient Long role__resolvedKey;

    private Permission permission;
    private transient Long permission__resolvedKey;

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // delete, refresh and update need myDao, and the lazy getters need daoSession, so passing
        // null detaches the item and makes all of them throw.
        myDao = daoSession != null ? daoSession.getMediaItemDao() : null;
    }

    public MediaItem(long id, String copyright, boolean isExplicit, int position, String uuid, Long roleId, Long permissionId) {
        this.id = id;
        this.copyright = copyright;
        this.isExplicit = isExplicit;
        this.position = position;
        this.uuid = uuid;
        this.roleId = roleId;
        this.permissionId = permissionId;
    }

    public MediaItem() {
        super();
    }

    /*
    Builds a media item parsing all the fields from a single JSON object
    */
    public static MediaItem fromJSONObject(JSONObject jsonMedia) throws JSONException {
        // The defaults passed here are 0 for id and position, false for is_explicit and null for
        // both foreign keys.
        MediaItem mediaItem = new MediaItem(
                JsonHelper.getLong(jsonMedia, "id", 0L),
                JsonHelper.getString(jsonMedia, "copyright"),
                JsonHelper.getBoolean(jsonMedia, "is_explicit", false),
                JsonHelper.getInt(jsonMedia, "position", 0),
                JsonHelper.getString(jsonMedia, "uuid"),
                JsonHelper.getLong(jsonMedia, "role_id", null),
                JsonHelper.getLong(jsonMedia, "permission_id", null)
        );

        // parsing of media files (MEDIA_FILE entries)
        JSONArray jsonFiles = JsonHelper.getJSONArray(jsonMedia, "files");
        // An absent files array leaves files null, so a later getFiles queries the database
        // instead; each parsed file is given the id just parsed as its parent.
        if (jsonFiles != null) {
            mediaItem.files = new ArrayList<>(jsonFiles.length());
            for (int i = 0; i < jsonFiles.length(); i++) {
                JSONObject jsonFile = jsonFiles.getJSONObject(i);
                mediaItem.files.add(MediaFile.fromJSONObject(jsonFile, mediaItem.id));
            }
        }

        // parsing of media locales
        JSONArray jsonLocales = JsonHelper.getJSONArray(jsonMedia, "locales");
        // As with files, an absent locales array leaves locales null for lazy loading.
        if (jsonLocales != null) {
            mediaItem.locales = new ArrayList<>(jsonLocales.length());
            for (int i = 0; i < jsonLocales.length(); i++) {
                JSONObject jsonLocale = jsonLocales.getJSONObject(i);
                mediaItem.locales.add(MediaItemI18n.fromJSONObject(jsonLocale, mediaItem.id));
            }
        }

        return mediaItem;
    }


    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    public String getCopyright() {
        return copyright;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public boolean getIsExplicit() {
        return isExplicit;
    }

    public void setIsExplicit(boolean isExplicit) {
        this.isExplicit = isExplicit;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Long getRoleId() {
        return roleId;
    }

    public void setRoleId(Long roleId) {
        this.roleId = roleId;
    }

    public Long getPermissionId() {
        return permissionId;
    }

    public void setPermissionId(Long permissionId) {
        this.permissionId = permissionId;
    }

    /**
     * Returns the language part of the locale of every media file.
     */
    public List<String> getAvailableSubtitlesLanguageCodes() {
        // Goes through getFiles, so it may run a query. Only the text before the first underscore
        // is kept, and a locale with no underscore, such as en, is returned whole; duplicates
        // stay, one entry per file in file order.
        List<String> langs = new ArrayList<>();
        for ( MediaFile file : getFiles() ) {
            langs.add(file.getLocale().split("_")[0]);        // Locale example: pt_BR.
        }
        return langs;
    }

    @Override
    public int getOneToManyRelationshipCount() {
        return OTMR.values().length;
    }

    /**
     * Declaration order fixes the indices used by the hooks below: 0 is files and 1 is locales, so
     * reordering changes what each index means.
     */
    private enum OTMR {
        ToFile(MediaFile.class), ToMediaItemI18n(MediaItemI18n.class);

        private final Class<?> klass;

        OTMR(Class<?> klass) {
            this.klass = klass;
        }
    }

    @Override
    public List<? extends DAOEntity> getParsedOneToManyEntities(int nIndex) {
        // Returns the raw fields rather than the getters, so no query runs and a relation neither
        // parsed nor loaded comes back null. An index outside the enum fails in values()[nIndex]
        // before reaching default.
        switch (OTMR.values()[nIndex]) {
            case ToFile:
                return files;
            case ToMediaItemI18n:
                return locales;
            default:
                throw new IllegalArgumentException("Unknown value:" + OTMR.values()[nIndex]);
        }
    }

    @Override
    public void setParentId(int nIndex, Object id) {
        switch (OTMR.values()[nIndex]) {
            case ToFile:
                ((MediaFile)id).setMediaItemId(getId());
                break;
            case ToMediaItemI18n:
                ((MediaItemI18n)id).setMediaItemId(getId());
                break;
            default:
                throw new IllegalArgumentException("Unknown value:" + OTMR.values()[nIndex]);
        }
    }

    @Override
    public String getParentColumnName(int nIndex) {
        // The child-table column holding the parent id for each relationship, taken from the child
        // DAOs' Properties.
        switch (OTMR.values()[nIndex]) {
            case ToFile:
                return MediaFileDao.Properties.MediaItemId.columnName;
            case ToMediaItemI18n:
                return MediaItemI18nDao.Properties.MediaItemId.columnName;
            default:
                throw new IllegalArgumentException("Unknown value:" + OTMR.values()[nIndex]);
        }
    }

    @Override
    public AbstractDao getOneToManyDao(AbstractDaoSession session, int index) {
        // Looks up the child's DAO by the entity class stored in the enum entry.
        return session.getDao(OTMR.values()[index].klass);
    }

    /**
     * Enum containing all of the many to many relationships this class is involved in
     */
    private enum MTMR {
        /**
         * The only entry, so 0 is the only valid many-to-many index, and its join rows are
         * MetadataMediaItem.
         */
        ToMetadata(Metadata.class);

        private final Class<?> klass;

        MTMR(Class<?> klass) {
            this.klass = klass;
        }
    };

    @Override
    public int getManyToManyRelationshipCount() {
        return MTMR.values().length;
    }

    @Override
    public List<? extends ManyToManyEntity> getParsedJoinEntities(int nIndex) {
        switch (MTMR.values()[nIndex]) {
            case ToMetadata:
                return null;
            default:
                throw new IllegalArgumentException("Unknown index:" + nIndex);
        }
    }

    @Override
    public AbstractDao getJoinTableDao(int i, AbstractDaoSession session) {
        switch(MTMR.values()[i]) {
            case ToMetadata:
                return ((DaoSession)session).getMetadataMediaItemDao();
            default:
                throw new IllegalArgumentException("Unknown index:" + i);
        }
    }

    @Override
    protected JoinTableEntity buildJoinTableEntity(int nIndex) {
        switch (MTMR.values()[nIndex]) {
            case ToMetadata:
                // Creates an empty MetadataMediaItem join row for index 0.
                return new MetadataMediaItem();
            default:
                throw new IllegalArgumentException("Unknown index:" + nIndex);
        }
    }

    @Override
    public JoinTableEntity.Columns getPositionInJoinTable(int nIndex) {
        switch (MTMR.values()[nIndex]) {
            case ToMetadata:
                return JoinTableEntity.Columns.second_id;
            default:
                throw new IllegalArgumentException("Unknown index:" + nIndex);
        }
    }

    @Override
    public AbstractDao getManyToManyDao(AbstractDaoSession daoSession, int nIndex) {
        return daoSession.getDao(MTMR.values()[nIndex].klass);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof MediaItem)) return false;
        MediaItem mi = (MediaItem) o;
        // Two items are equal only when both id and uuid match; hashCode uses the id alone, which
        // equal items always share, so the two stay consistent.
        return id == mi.id && Objects.equals(uuid, mi.uuid);
    }

    @Override
    public int hashCode() {
        // The long id is narrowed to int, so distinct ids can share a hash, which only affects
        // bucket spread.
        return (int) id;
    }

    @Override
    public int compareTo(Object object) {
        if (!(object instanceof MediaItem)) throw new IllegalArgumentException("Can only compare to another MediaItem");
        // Orders by position ascending: position 2 against 5 gives -3, so the first sorts earlier;
        // any non-MediaItem argument throws instead of comparing.
        return position - ((MediaItem)object).position;
    }

    public MediaArchive getArchive(Context context) {
        return CacheManager.getMediaArchive(context, this);
    }

    @Override
    public String toString() {
        // The role is printed only with a session attached, since getRole throws when detached,
        // and printing may run a query.
        return "id=" + id +
                ", uuid=" + uuid +
                ", position=" + position +
                ", uuid=" + uuid +
                ", files=" + files +
                ", role=" + ((daoSession != null ) ? getRole() : "DAOSESSION NULL");
    }

    /** To-one relationship, resolved on first access. */
    public MediaRole getRole() {
        Long __key = this.roleId;
        // A reload happens when nothing is cached or roleId changed since the last load; a null
        // roleId leaves the resolved key null, so every call goes back to the DAO. The load runs
        // outside the lock and only the assignment is synchronized.
        if (role__resolvedKey == null || !role__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MediaRoleDao targetDao = daoSession.getMediaRoleDao();
            MediaRole roleNew = targetDao.load(__key);
            synchronized (this) {
                role = roleNew;
            	role__resolvedKey = __key;
            }
        }
        return role;
    }

    public void setRole(MediaRole role) {
        synchronized (this) {
            this.role = role;
        	// Keeps roleId and the resolved key in step with the given role, so getRole returns it
        	// without a query; a null role clears roleId.
        	roleId = (role) == null ? null : role.getId();
            role__resolvedKey = roleId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Permission getPermission() {
        Long __key = this.permissionId;
        // Same resolution rule as getRole, keyed on permissionId.
        if (permission__resolvedKey == null || !permission__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            PermissionDao targetDao = daoSession.getPermissionDao();
            Permission permissionNew = targetDao.load(__key);
            synchronized (this) {
                permission = permissionNew;
            	permission__resolvedKey = __key;
            }
        }
        return permission;
    }

    public void setPermission(Permission permission) {
        synchronized (this) {
            this.permission = permission;
        	// Keeps permissionId and the resolved key in step with the given permission; a null
        	// permission clears permissionId.
        	permissionId = (permission) == null ? null : permission.getId();
            permission__resolvedKey = permissionId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<MediaItemI18n> getLocales() {
        // The query runs outside the lock; if another thread filled locales in the meantime, its
        // list is kept and this result is dropped.
        if (locales == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MediaItemI18nDao targetDao = daoSession.getMediaItemI18nDao();
            List<MediaItemI18n> localesNew = targetDao._queryMediaItem_Locales(id);
            synchronized (this) {
                if(locales == null) {
                    locales = localesNew;
                }
            }
        }
        return locales;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetLocales() {
        // Also discards a list set by fromJSONObject, so the next getLocales re-queries by id.
        locales = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<MediaFile> getFiles() {
        if (files == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MediaFileDao targetDao = daoSession.getMediaFileDao();
            // Queries MEDIA_FILE by this item's id through MediaFileDao's shared per-thread query.
            List<MediaFile> filesNew = targetDao._queryMediaItem_Files(id);
            synchronized (this) {
                if(files == null) {
                    files = filesNew;
                }
            }
        }
        return files;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetFiles() {
        files = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<MetadataMediaItem> getMetadata() {
        // fromJSONObject never fills metadata, so this getter is what loads it, from the
        // join-table DAO on first access.
        if (metadata == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MetadataMediaItemDao targetDao = daoSession.getMetadataMediaItemDao();
            List<MetadataMediaItem> metadataNew = targetDao._queryMediaItem_Metadata(id);
            synchronized (this) {
                if(metadata == null) {
                    metadata = metadataNew;
                }
            }
        }
        return metadata;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMetadata() {
        metadata = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Step> getSteps() {
        if (steps == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            StepDao targetDao = daoSession.getStepDao();
            // As with metadata, only this getter fills steps, querying by this item's id.
            List<Step> stepsNew = targetDao._queryMediaItem_Steps(id);
            synchronized (this) {
                if(steps == null) {
                    steps = stepsNew;
                }
            }
        }
        return steps;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetSteps() {
        steps = null;
    }

    /**
    Delete this object from the database
     */
    public void delete() {
        // myDao is set only by __setDaoSession, so an item made by fromJSONObject or a constructor
        // must be attached before delete, refresh or update.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
    Reload this object from the database
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
    Save changes to the database
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }
}
