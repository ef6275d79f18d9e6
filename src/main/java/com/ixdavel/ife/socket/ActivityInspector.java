package com.ixdavel.ife.socket;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Reads the socket state that SocketManager saves, and tells the screens and the players what it
 * means for them.
 */
public class ActivityInspector {

    /**
     * Keys of the socket state preferences.
     */
    public enum SocketStateKey {
        JsonState
    }

    /**
     * What the saved socket state means for the app.
     */
    public static final class Status {
        /**
         * A public announcement is on.
         */
        public final boolean active;
        /**
         * No playback may start, which is the case during a public announcement.
         */
        public final boolean playbackBlocked;

        Status(boolean active, boolean playbackBlocked) {
            this.active = active;
            this.playbackBlocked = playbackBlocked;
        }
    }

    /**
     * SocketManager clears the whole file when the socket changes, so it holds nothing else.
     */
    private static final String PREFERENCES_NAME = "socket_state";

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    public ActivityInspector(Context context) {
        this.preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public final SharedPreferences getPreferences() {
        return preferences;
    }

    public final Gson getGson() {
        return gson;
    }

    /**
     * The saved state, or an empty one (no announcement, no filtered_at) when none was saved.
     */
    public final SocketState getSocketState() {
        String json = preferences.getString(SocketStateKey.JsonState.name(), null);
        SocketState state = json == null ? null : gson.fromJson(json, SocketState.class);
        return state != null ? state : new SocketState();
    }

    public final Status getStatus() {
        boolean publicAnnounce = getSocketState().publicAnnounce;
        return new Status(publicAnnounce, publicAnnounce);
    }
}
