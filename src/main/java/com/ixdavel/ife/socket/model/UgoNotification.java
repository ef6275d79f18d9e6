package com.ixdavel.ife.socket.model;

import java.util.List;

/**
 * A promotion received as a socket "notification" (JSON with lower-case-with-underscores keys):
 * its text per language and the content it opens.
 */
public class UgoNotification {

    /**
     * The content a notification opens: a content role type and the content's uuid.
     */
    public static class ContentLink {
        private String contentType;
        private String contentUuid;

        public String getContentType() {
            return contentType;
        }

        public String getContentUuid() {
            return contentUuid;
        }
    }

    private List<UgoNotificationI18n> locales;
    private ContentLink contentLink;

    public List<UgoNotificationI18n> getLocales() {
        return locales;
    }

    public ContentLink getContentLink() {
        return contentLink;
    }
}
