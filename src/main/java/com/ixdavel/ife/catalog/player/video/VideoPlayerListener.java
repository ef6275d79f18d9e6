package com.ixdavel.ife.catalog.player.video;

import android.net.Uri;

/**
 * Callbacks of a {@link VideoPlayer} to the screen that shows it. The player itself implements it
 * too, so the callbacks have empty defaults.
 */
public interface VideoPlayerListener {

    enum PlaybackError {None, Drm, AudioFocus, Unknown}

    /**
     * Playback stopped: with an error, or with None and the position reached (null when the video
     * ran to its end).
     */
    default void onPlaybackStopped(PlaybackError error, Uri videoFile, Integer lastPosition) {
    }

    /**
     * "Previous" was pressed with no earlier video beside the current one.
     */
    default void onNextItem() {
    }

    /**
     * "Next" was pressed with no later video beside the current one.
     */
    default void onPlaybackNextMovie() {
    }

    default void onControlsVisibilityChanged(boolean visible) {
    }
}
