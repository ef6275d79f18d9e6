package com.ixdavel.ife.socket.model;

/**
 * One language of a socket "notification" (JSON with lower-case-with-underscores keys).
 */
public class UgoNotificationI18n {
    private String locale;
    private boolean isDefault;
    private String title;
    private String message;

    public String getLocale() {
        return locale;
    }

    public boolean getIsDefault() {
        return isDefault;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
