/*
 * Persistent role record holding a uuid string and the id of its Common parent, together with a
 * Uuid enum listing known role strings. A stored role matches a constant when getUuid() equals
 * that constant's toString(). For example, Uuid.VideoMovie gives "video.movie". Equality and
 * hashing use id only.
 */
package com.ixdavel.ife.model;

/**
 * Entity mapped to table "MEDIA_ROLE": the role of a MediaItem (poster, thumbnail, movie...), child
 * of Common.
 */
public class MediaRole implements DAOEntity {

    /** The uuids of the media roles; toString() gives the uuid a MediaRole holds. */
    public enum Uuid {
        ArchiveApplicationSkin("archive.application_skin"),
        ArchiveConfig("archive.config"),
        ImageAudio("image.audio"),
        ImageAudioThumbnail("image.audio.thumbnail"),
        ImageHtml("image.html"),
        ImageHtmlGallery("image.html.gallery"),
        ImageInterstitialLandscape("image.interstitial.landscape"),
        ImageInterstitialPortrait("image.interstitial.portrait"),
        ImagePDF("image.pdf"),
        ImagePDFThumbnail("image.pdf.thumbnail"),
        ImageServiceHighlight("image.service.highlight"),
        ImageServiceThumbnail("image.service.thumbnail"),
        ImageVideo("image.video"),
        ImageVideoThumbnail("image.video.thumbnail"),
        ImageWorldHighlight("image.world.highlight"),
        PDF("pdf"),
        VideoInterstitial("video.interstitial"),
        VideoMovie("video.movie"),
        VideoTrailer("video.trailer");

        /**
         * This dotted string is what toString returns. The enum's own name() still gives the Java
         * constant name, such as VideoMovie, and is not the uuid.
         */
        private final String name;

        Uuid(String name) {
            this.name = name;
        }

        @Override
        public final String toString() {
            return name;
        }
    }

    private long id;
    /**
     * Plain text as stored: nothing here checks it against the Uuid constants, so a row may hold a
     * value that none of them matches.
     */
    private String uuid;
    private Long commonId;

    public MediaRole() {
    }

    public MediaRole(long id, String uuid, Long commonId) {
        this.id = id;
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
        if (!(o instanceof MediaRole)) {
            return false;
        }
        // Only id decides equality; hashCode below truncates id to an int so that equal roles
        // still hash alike.
        return ((MediaRole) o).id == id;
    }

    @Override
    public int hashCode() {
        return (int) id;
    }

}
