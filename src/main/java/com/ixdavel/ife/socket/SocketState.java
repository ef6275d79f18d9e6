package com.ixdavel.ife.socket;

/**
 * The last "state" received on the socket, as ActivityInspector stores it (JSON in the shared
 * preferences).
 */
public class SocketState {
    /**
     * Whether a public announcement is on.
     */
    public boolean publicAnnounce;
    /**
     * The last "filtered_at" value received, null until the first one.
     */
    public String filteredAt;
}
