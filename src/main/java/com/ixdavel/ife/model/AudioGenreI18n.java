/*
 * Holds one localized name of an audio genre: its locale, the name text, a dynamic field, an
 * isDefault flag and the id of the owning genre. The getters fulfil ILocaleEntity.
 */
package com.ixdavel.ife.model;

/**
 * Entity mapped to table "AUDIO_GENRE_I18N": the name of an AudioGenre in one locale.
 */
public class AudioGenreI18n implements ILocaleEntity {

    private long id;
    private String dynamicField;
    private boolean isDefault;
    private String locale;
    private String name;
    /**
     * Id of the owning genre, matched by AudioGenreI18nDao._queryAudioGenre_Locales; a null value
     * never equals a parameter in SQL, so such a row appears in no genre's list.
     */
    private Long audioGenreId;

    public AudioGenreI18n() {
    }

    /**
     * AudioGenreI18nDao.readEntity passes the cursor columns in exactly this parameter order, so
     * reordering the parameters would assign values to the wrong fields.
     */
    public AudioGenreI18n(long id, String dynamicField, boolean isDefault, String locale, String name, Long audioGenreId) {
        this.id = id;
        this.dynamicField = dynamicField;
        this.isDefault = isDefault;
        this.locale = locale;
        this.name = name;
        this.audioGenreId = audioGenreId;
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

    public Long getAudioGenreId() {
        return audioGenreId;
    }

    public void setAudioGenreId(Long audioGenreId) {
        this.audioGenreId = audioGenreId;
    }
}
