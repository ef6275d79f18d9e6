/*
 * Holds one locale's texts for a metadata record (description, name, title, short title and a
 * dynamic field) as a plain bean. MetadataI18nDao fills it from, and binds it to, the
 * METADATA_I18N table column by column. The id, dynamic field, default flag, locale and name
 * getters override ILocaleEntity methods, so code that works through that interface can pick a
 * translation without knowing this class.
 */
package com.ixdavel.ife.model;

/**
 * Entity mapped to table "METADATA_I18N": the titles and texts of a Metadata in one locale.
 */
public class MetadataI18n implements ILocaleEntity {

    private long id;
    private String description;
    private String dynamicField;
    /**
     * Stored by the DAO as INTEGER 1 or 0. Its getter overrides an ILocaleEntity method, so the
     * name getIsDefault must stay as it is.
     */
    private boolean isDefault;
    private String locale;
    private String name;
    private String shortTitle;
    private String title;
    /**
     * Boxed, so a translation row may have no owner: null is written as SQL NULL.
     * MetadataI18nDao._queryMetadata_Locales selects rows by matching this value.
     */
    private Long metadataId;

    public MetadataI18n() {
    }

    public MetadataI18n(long id, String description, String dynamicField, boolean isDefault, String locale, String name, String shortTitle, String title, Long metadataId) {
        this.id = id;
        this.description = description;
        this.dynamicField = dynamicField;
        this.isDefault = isDefault;
        this.locale = locale;
        this.name = name;
        this.shortTitle = shortTitle;
        this.title = title;
        this.metadataId = metadataId;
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

    public String getShortTitle() {
        return shortTitle;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getMetadataId() {
        return metadataId;
    }

    public void setMetadataId(Long metadataId) {
        this.metadataId = metadataId;
    }

}
