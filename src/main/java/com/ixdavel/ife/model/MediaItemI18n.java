/*
 * Holds one locale's texts for a media item: description, title, name and a dynamic field. Each
 * text has its own id and is linked to the item through mediaItemId. Instances come from the
 * constructors or from fromJSONObject, which reads one entry of a media archive. The ILocaleEntity
 * methods expose the id, locale, name, dynamic field and default flag, so code that handles any
 * locale can choose among translations.
 */
package com.ixdavel.ife.model;

import com.ixdavel.ife.dataprovider.deserializers.JsonHelper;

import org.json.JSONObject;

/**
 * Entity mapped to table "MEDIA_ITEM_I18N": the texts of a MediaItem in one locale.
 */
public class MediaItemI18n implements ILocaleEntity {

    /**
     * Primitive, so an instance built with the empty constructor has id 0 until it is set, unlike
     * the nullable mediaItemId.
     */
    private long id;
    private String description;
    private String dynamicField;
    private boolean isDefault;
    private String locale;
    private String name;
    private String title;
    /**
     * Nullable link to the owning item; fromJSONObject fills it from its argument, never from the
     * JSON.
     */
    private Long mediaItemId;

    public MediaItemI18n() {
    }

    public MediaItemI18n(long id, String description, String dynamicField, boolean isDefault, String locale, String name, String title, Long mediaItemId) {
        this.id = id;
        this.description = description;
        this.dynamicField = dynamicField;
        this.isDefault = isDefault;
        this.locale = locale;
        this.name = name;
        this.title = title;
        this.mediaItemId = mediaItemId;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getDynamicField() {
        return dynamicField;
    }

    public void setDynamicField(String dynamicField) {
        this.dynamicField = dynamicField;
    }

    @Override
    public boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    @Override
    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getMediaItemId() {
        return mediaItemId;
    }

    public void setMediaItemId(Long mediaItemId) {
        this.mediaItemId = mediaItemId;
    }

    /**
     * Builds a locale of the media item mediaItemId from one JSON object of a media archive.
     */
    public static MediaItemI18n fromJSONObject(JSONObject jsonLocale, long mediaItemId) {
        // The arguments must follow the constructor's parameter order: description before
        // dynamic_field, and name before title. Swapping two String arguments would still compile
        // and would silently mix the texts. The parent id comes from the caller, and 0L and false
        // are the values passed to JsonHelper with the id and is_default keys.
        return new MediaItemI18n(
                JsonHelper.getLong(jsonLocale, "id", 0L),
                JsonHelper.getString(jsonLocale, "description"),
                JsonHelper.getString(jsonLocale, "dynamic_field"),
                JsonHelper.getBoolean(jsonLocale, "is_default", false),
                JsonHelper.getString(jsonLocale, "locale"),
                JsonHelper.getString(jsonLocale, "name"),
                JsonHelper.getString(jsonLocale, "title"),
                mediaItemId
        );
    }

}
