package com.ixdavel.ife.catalog.player.video;

import com.ixdavel.ife.model.Node;
import com.ixdavel.ife.model.VideoItem;

/**
 * A {@link UgoPlayerListener} that does nothing, so that subclasses override only what they need.
 * It also holds the player's own events (onStart: previous, onStop: next, the state and playing
 * changes) that {@link VideoPlayer} hands on to its {@link VideoPlayerListener}s.
 */
public class SimpleUgoPlayerListener implements UgoPlayerListener {
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onSeekChanged(boolean seeking) {
    }

    @Override
    public void onVideoChanged(Node rootVideoNode, VideoItem videoItem) {
    }

    @Override
    public void onNodeChanged(Node node, VideoItem item) {
    }

    @Override
    public void onPlayStateChanged(boolean isPlaying) {
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
    }

    @Override
    public void onUserInstantInteraction() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void dispatchStateChanged(VideoPlayerListener.PlaybackError error, android.net.Uri videoFile, Integer lastPosition) {
    }

    public void dispatchPlayingChanged(boolean isPlaying) {
    }
}
