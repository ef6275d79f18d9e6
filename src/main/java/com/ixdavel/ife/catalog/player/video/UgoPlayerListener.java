package com.ixdavel.ife.catalog.player.video;

import com.ixdavel.ife.model.Node;
import com.ixdavel.ife.model.VideoItem;

/**
 * Listener of a {@link UgoVideoPlayerStateManager}.
 */
public interface UgoPlayerListener {
    void onPlayerStateChanged(boolean playWhenReady, int playbackState);

    void onPositionDiscontinuity(int reason);

    void onSeekChanged(boolean seeking);

    /**
     * A new video item of a node starts; onNodeChanged comes first when the item differs.
     */
    void onVideoChanged(Node rootVideoNode, VideoItem videoItem);

    void onNodeChanged(Node node, VideoItem item);

    void onPlayStateChanged(boolean isPlaying);

    void onVisibilityChanged(boolean visible);

    void onUserInstantInteraction();
}
