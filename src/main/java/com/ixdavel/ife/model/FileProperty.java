/*
 * Holds one property row: its own id, a name, a value and the id of the media file it belongs to,
 * with plain getters and setters and no behaviour of its own.
 */
package com.ixdavel.ife.model;

/**
 * Entity mapped to table "FILE_PROPERTY": one named value of a MediaFile, for example its
 * "output_sources".
 */
public class FileProperty implements DAOEntity {

    /**
     * Primitive, so never null; the no-argument constructor leaves it at 0.
     */
    private long id;
    private String name;
    private String value;
    /**
     * Nullable; a null is stored as NULL in MEDIA_FILE_ID.
     */
    private Long mediaFileId;

    public FileProperty() {
    }

    public FileProperty(long id, String name, String value, Long mediaFileId) {
        this.id = id;
        this.name = name;
        this.value = value;
        this.mediaFileId = mediaFileId;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Long getMediaFileId() {
        return mediaFileId;
    }

    public void setMediaFileId(Long mediaFileId) {
        this.mediaFileId = mediaFileId;
    }
}
