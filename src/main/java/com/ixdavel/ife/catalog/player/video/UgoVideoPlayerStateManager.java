package com.ixdavel.ife.catalog.player.video;

import android.os.Handler;
import android.os.Looper;

import com.ixdavel.ife.model.MediaRole;
import com.ixdavel.ife.model.Node;
import com.ixdavel.ife.model.VideoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of one video player (current node and item, player state, controls shown, seeking),
 * shared by its sub-components; each change is handed on to the {@link UgoPlayerListener}s.
 */
public class UgoVideoPlayerStateManager {

    /**
     * What plays: an interstitial before the movie, the movie or its trailer. The movie is played
     * full screen with the full controls.
     */
    public enum PlaybackType {
        PREROLL, MOVIE, TRAILER;
        public static final PlaybackType Video = MOVIE;
        public static final PlaybackType Fullscreen = MOVIE;
    }

    private final List<UgoPlayerListener> listeners = new ArrayList<>();
    /**
     * The service node of the catalog that plays.
     */
    public final long nodeId;
    public Node currentNode;
    public VideoItem currentItem;
    public boolean playAll;
    public boolean visible;
    public boolean controlsLocked;
    private boolean playWhenReady;
    private int playbackState = 1;
    private boolean playing;
    private boolean seeking;
    private String audioLanguage;

    public UgoVideoPlayerStateManager(long nodeId) {
        this.nodeId = nodeId;
    }

    public void addListener(UgoPlayerListener listener) {
        listeners.add(listener);
    }

    public long getServiceNodeId() {
        return nodeId;
    }

    public Node getVideoNode() {
        return currentNode;
    }

    public Node getRootVideoNode() {
        return currentNode;
    }

    public VideoItem getVideoItem() {
        return currentItem;
    }

    public PlaybackType getPlaybackType() {
        if (currentItem == null) {
            return null;
        }
        String role = currentItem.getMedia().getRole().getUuid();
        if (MediaRole.Uuid.VideoInterstitial.toString().equals(role)) {
            return PlaybackType.PREROLL;
        }
        return MediaRole.Uuid.VideoTrailer.toString().equals(role) ? PlaybackType.TRAILER : PlaybackType.MOVIE;
    }

    /**
     * Called on the player's own thread too: the listeners, which update views, hear of it on the
     * main thread.
     */
    public void setCurrentVideo(final Node node, final VideoItem item) {
        final boolean changed = currentItem == null || currentItem.getId() != item.getId();
        currentNode = node;
        currentItem = item;
        Runnable dispatch = new Runnable() {
            @Override
            public void run() {
                for (UgoPlayerListener listener : new ArrayList<>(listeners)) {
                    if (changed) {
                        listener.onNodeChanged(node, item);
                    }
                    listener.onVideoChanged(node, item);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch.run();
        } else {
            new Handler(Looper.getMainLooper()).post(dispatch);
        }
    }

    public void setPlayAll(boolean playAll) {
        this.playAll = playAll;
    }

    public void setAudioLanguage(String audioLanguage) {
        this.audioLanguage = audioLanguage;
    }

    public String getAudioLanguage() {
        return audioLanguage;
    }

    public void updatePlayerState(boolean playWhenReady, int playbackState) {
        this.playWhenReady = playWhenReady;
        this.playbackState = playbackState;
        for (UgoPlayerListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
        // 3 is the player's ready state
        boolean nowPlaying = playWhenReady && playbackState == 3;
        if (nowPlaying != playing) {
            playing = nowPlaying;
            for (UgoPlayerListener listener : new ArrayList<>(listeners)) {
                listener.onPlayStateChanged(nowPlaying);
            }
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Paused by the user: a video is loaded, buffering or ready, and not wanted to play.
     */
    public boolean isPaused() {
        return currentItem != null && !playWhenReady && (playbackState == 2 || playbackState == 3);
    }

    /**
     * A video is loaded and not idle nor ended.
     */
    public boolean isActive() {
        return currentItem != null && (playbackState == 2 || playbackState == 3);
    }

    public void onPositionDiscontinuity(int reason) {
        for (UgoPlayerListener listener : new ArrayList<>(listeners)) {
            listener.onPositionDiscontinuity(reason);
        }
    }

    public boolean getSeeking() {
        return seeking;
    }

    public void setSeeking(boolean seeking) {
        this.seeking = seeking;
        for (UgoPlayerListener listener : new ArrayList<>(listeners)) {
            listener.onSeekChanged(seeking);
        }
    }

    public void setControlsVisible(boolean visible) {
        this.visible = visible;
        for (UgoPlayerListener listener : new ArrayList<>(listeners)) {
            listener.onVisibilityChanged(visible);
        }
    }

    public boolean isControlsShown() {
        return visible;
    }

    public boolean getShowFullControls() {
        return visible;
    }

    public void onUserInteraction() {
        onUserInstantInteraction();
    }

    public void onUserInstantInteraction() {
        for (UgoPlayerListener listener : new ArrayList<>(listeners)) {
            listener.onUserInstantInteraction();
        }
    }
}
