/*
 * Persistent record of a media reader, holding a translation key, a uuid and the id of its Common
 * parent. Equality and hashing depend on id alone, so two instances loaded separately for the same
 * row compare equal.
 */
package com.ixdavel.ife.model;

/**
 * Entity mapped to table "MEDIA_READER": a reader a media file is played with, child of Common.
 */
public class MediaReader implements DAOEntity {

    private long id;
    private String translationKey;
    private String uuid;
    private Long commonId;

    public MediaReader() {
    }

    public MediaReader(long id, String translationKey, String uuid, Long commonId) {
        this.id = id;
        this.translationKey = translationKey;
        this.uuid = uuid;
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

    public String getTranslationKey() {
        return translationKey;
    }

    public void setTranslationKey(String translationKey) {
        this.translationKey = translationKey;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Long getCommonId() {
        return commonId;
    }

    public void setCommonId(Long commonId) {
        this.commonId = commonId;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof MediaReader)) {
            return false;
        }
        // Only id is compared, so a new reader and a stored one both with id 0 are equal even when
        // their uuid and translationKey differ.
        return ((MediaReader) o).id == id;
    }

    @Override
    public int hashCode() {
        // The cast keeps the low 32 bits of id, so ids 1 and 4294967297 share hash 1.
        return (int) id;
    }

}
