package com.ixdavel.ife.model;

import com.ixdavel.ife.dataprovider.deserializers.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.DaoException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entity mapped to table "MEDIA_FILE": one file of a MediaItem, in one locale.
 */
public class MediaFile implements OneToManyEntity {

    /**
     * The ordinal of each constant is the relationship index used by the OneToManyEntity methods.
     */
    private enum OTMR {
        ToFileProperty(FileProperty.class);

        private final Class<?> klass;

        OTMR(Class<?> klass) {
            this.klass = klass;
        }
    }

    private long id;
    private boolean isDefault;
    private boolean isOriginalLanguage;
    private String locale;
    private String src;
    private Long mediaItemId;
    private Long readerId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient MediaFileDao myDao;

    private MediaReader reader;
    private transient Long reader__resolvedKey;

    private List<FileProperty> properties;

    public MediaFile() {
    }

    public MediaFile(long id, boolean isDefault, boolean isOriginalLanguage, String locale, String src, Long mediaItemId, Long readerId) {
        this.id = id;
        this.isDefault = isDefault;
        this.isOriginalLanguage = isOriginalLanguage;
        this.locale = locale;
        this.src = src;
        this.mediaItemId = mediaItemId;
        this.readerId = readerId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getMediaFileDao() : null;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    public boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public boolean getIsOriginalLanguage() {
        return isOriginalLanguage;
    }

    public void setIsOriginalLanguage(boolean isOriginalLanguage) {
        this.isOriginalLanguage = isOriginalLanguage;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public Long getMediaItemId() {
        return mediaItemId;
    }

    public void setMediaItemId(Long mediaItemId) {
        this.mediaItemId = mediaItemId;
    }

    public Long getReaderId() {
        return readerId;
    }

    public void setReaderId(Long readerId) {
        this.readerId = readerId;
    }

    /**
     * Builds a file of the media item mediaItemId from one JSON object of a media archive. Its
     * properties are read only when the object has a "properties" array.
     */
    public static MediaFile fromJSONObject(JSONObject jsonFile, long mediaItemId) throws JSONException {
        MediaFile mediaFile = new MediaFile(
                JsonHelper.getLong(jsonFile, "id", 0L),
                JsonHelper.getBoolean(jsonFile, "is_default", false),
                JsonHelper.getBoolean(jsonFile, "is_original_language", false),
                JsonHelper.getString(jsonFile, "locale"),
                JsonHelper.getString(jsonFile, "src"),
                mediaItemId,
                JsonHelper.getLong(jsonFile, "reader_id", null)
        );

        JSONArray jsonProperties = JsonHelper.getJSONArray(jsonFile, "properties");
        if (jsonProperties != null) {
            mediaFile.properties = new ArrayList<>(jsonProperties.length());
            for (int i = 0; i < jsonProperties.length(); i++) {
                JSONObject jsonProperty = jsonProperties.getJSONObject(i);
                mediaFile.properties.add(new FileProperty(
                        JsonHelper.getLong(jsonProperty, "id", 0L),
                        JsonHelper.getString(jsonProperty, "name"),
                        JsonHelper.getString(jsonProperty, "value"),
                        mediaFile.id));
            }
        }
        return mediaFile;
    }

    /**
     * Returns the "width" property as a number, or defaultValue when the file has none or it is
     * not a number.
     */
    public int getWidth(int defaultValue) {
        return getIntProperty("width", defaultValue);
    }

    /**
     * Returns the "height" property as a number, or defaultValue when the file has none or it is
     * not a number.
     */
    public int getHeight(int defaultValue) {
        return getIntProperty("height", defaultValue);
    }

    private int getIntProperty(String name, int defaultValue) {
        for (FileProperty property : getProperties()) {
            if (name.equals(property.getName())) {
                try {
                    return Integer.parseInt(property.getValue());
                } catch (NumberFormatException e) {
                    return defaultValue;
                }
            }
        }
        return defaultValue;
    }

    @Override
    public int getOneToManyRelationshipCount() {
        return OTMR.values().length;
    }

    @Override
    public List<? extends DAOEntity> getParsedOneToManyEntities(int index) {
        switch (OTMR.values()[index]) {
            case ToFileProperty:
                return properties;
            default:
                throw new IllegalArgumentException("Unknown value:" + OTMR.values()[index]);
        }
    }

    @Override
    public void setParentId(int index, Object entity) {
        switch (OTMR.values()[index]) {
            case ToFileProperty:
                ((FileProperty) entity).setMediaFileId(getId());
                break;
            default:
                throw new IllegalArgumentException("Unknown value:" + OTMR.values()[index]);
        }
    }

    @Override
    public String getParentColumnName(int index) {
        switch (OTMR.values()[index]) {
            case ToFileProperty:
                return FilePropertyDao.Properties.MediaFileId.columnName;
            default:
                throw new IllegalArgumentException("Unknown value:" + OTMR.values()[index]);
        }
    }

    @Override
    public AbstractDao getOneToManyDao(AbstractDaoSession session, int index) {
        return session.getDao(OTMR.values()[index].klass);
    }

    /** To-one relationship, resolved on first access. */
    public MediaReader getReader() {
        Long __key = this.readerId;
        if (reader__resolvedKey == null || !reader__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MediaReaderDao targetDao = daoSession.getMediaReaderDao();
            MediaReader readerNew = targetDao.load(__key);
            synchronized (this) {
                reader = readerNew;
                reader__resolvedKey = __key;
            }
        }
        return reader;
    }

    public void setReader(MediaReader reader) {
        synchronized (this) {
            this.reader = reader;
            readerId = reader == null ? null : reader.getId();
            reader__resolvedKey = readerId;
        }
    }

    /**
     * To-many relationship, resolved on first access (and after reset).
     * Changes to to-many relations are not persisted, make changes to the target entity.
     */
    public List<FileProperty> getProperties() {
        if (properties == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            FilePropertyDao targetDao = daoSession.getFilePropertyDao();
            List<FileProperty> propertiesNew = targetDao._queryMediaFile_Properties(id);
            synchronized (this) {
                if (properties == null) {
                    properties = propertiesNew;
                }
            }
        }
        return properties;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetProperties() {
        properties = null;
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
        if (!(o instanceof MediaFile)) {
            return false;
        }
        return ((MediaFile) o).id == id;
    }

    @Override
    public int hashCode() {
        return (int) id;
    }

}
