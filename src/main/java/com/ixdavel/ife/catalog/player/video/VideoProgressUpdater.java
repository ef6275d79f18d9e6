/*
 * Keeps the current-time label, remaining-time label and seek bar in step with the ExoPlayer
 * position while a movie plays. A PlaybackPositionHandler, given this object as its
 * PositionProvider, exists only for MOVIE playback. onVideoChanged creates it or discards it.
 * Player-state, seek and discontinuity callbacks start, stop or refresh it, and destroy tears it
 * down. getCurrentPosition always returns the position in milliseconds, and it writes to the views
 * only while the controls are shown.
 */
package com.ixdavel.ife.catalog.player.video;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;


import com.ixdavel.ife.R;
import com.ixdavel.ife.model.Node;
import com.ixdavel.ife.model.VideoItem;
import com.ixdavel.ife.ui.Destroyable;
import com.ixdavel.ife.util.MediaUtils;

public final class VideoProgressUpdater extends SimpleUgoPlayerListener implements PlaybackPositionHandler.PositionProvider, Destroyable {
    private PlaybackPositionHandler positionUpdateHandler;
    private final TextView tvRemainingTime;
    private final TextView tvCurrentTime;
    private final SeekBar seekBar;
    private final Context context;
    private final com.google.android.exoplayer2.ExoPlayer exoPlayer;
    private final UgoVideoPlayerStateManager videoPlayerStateManager;
    private static final String TAG = "c";
    public static final Companion Companion = new Companion((byte) 0);

    public VideoProgressUpdater(Context context, com.google.android.exoplayer2.ExoPlayer exoPlayer, ViewGroup contentView,
            UgoVideoPlayerStateManager videoPlayerStateManager) {
        super();
        this.context = context;
        this.exoPlayer = exoPlayer;
        this.videoPlayerStateManager = videoPlayerStateManager;
        this.tvRemainingTime = (TextView) contentView.findViewById(R.id.text_remaining_time);
        this.tvCurrentTime = (TextView) contentView.findViewById(R.id.text_current_time);
        this.seekBar = (SeekBar) contentView.findViewById(R.id.seekbar);
        // Registration with the state manager is what routes onVideoChanged and onSeekChanged
        // here; without it, the handler is never created.
        this.videoPlayerStateManager.addListener((UgoPlayerListener) this);
    }

    @Override
    public final int getCurrentPosition() {
        int position = (int) exoPlayer.getCurrentPosition();
        if (!videoPlayerStateManager.isControlsShown()) {
            return position;
        }
        // Worked example: duration 125000 and position 5500 give a remaining time of 119500/1000 =
        // 119 s and a current time of 5 s. A duration of zero or less blanks the remaining label.
        int duration = (int) exoPlayer.getDuration();
        tvRemainingTime.setText(duration > 0 ? MediaUtils.formatDuration(context, (duration - position) / 1000, true) : "");
        int currentSeconds = position / 1000;
        tvCurrentTime.setText(MediaUtils.formatDuration(context, currentSeconds, true));
        if (duration != seekBar.getMax() / 1000) {
            seekBar.setMax(duration / 1000);
        }
        // Progress is in whole seconds, matching the seconds-based max set above.
        seekBar.setProgress(currentSeconds);
        return position;
    }

    @Override
    public final void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // 3 is the player's ready state
        if (playWhenReady && playbackState == 3) {
            PlaybackPositionHandler handler = this.positionUpdateHandler;
            if (handler != null) {
                handler.start();
            }
            return;
        }
        // Any other combination, such as paused, buffering or ended, stops updates; outside MOVIE
        // playback the handler is null and nothing happens.
        PlaybackPositionHandler handler = this.positionUpdateHandler;
        if (handler != null) {
            handler.stop();
        }
    }

    @Override
    public final void onVideoChanged(Node rootVideoNode, VideoItem videoItem) {
        new StringBuilder("onVideoChanged isMovie:").append(videoPlayerStateManager.getPlaybackType() == UgoVideoPlayerStateManager.PlaybackType.MOVIE);
        // The handler is created only once per movie session. A later movie change with a handler
        // already present leaves it as it is.
        if (this.positionUpdateHandler == null && videoPlayerStateManager.getPlaybackType() == UgoVideoPlayerStateManager.PlaybackType.MOVIE) {
            this.positionUpdateHandler = new PlaybackPositionHandler(this);
            PlaybackPositionHandler handler = this.positionUpdateHandler;
            if (handler != null) {
                handler.start();
            }
            return;
        }
        // Switching away from MOVIE stops the handler and drops it, so the next movie builds a
        // fresh one.
        if (this.positionUpdateHandler != null && videoPlayerStateManager.getPlaybackType() != UgoVideoPlayerStateManager.PlaybackType.MOVIE) {
            PlaybackPositionHandler handler = this.positionUpdateHandler;
            if (handler != null) {
                handler.stop();
            }
            this.positionUpdateHandler = null;
        }
    }

    @Override
    public final void onSeekChanged(boolean seeking) {
        if (seeking) {
            PlaybackPositionHandler handler = this.positionUpdateHandler;
            if (handler != null) {
                handler.stop();
            }
            return;
        }
        // Ending a seek restarts updates even when playback is paused.
        PlaybackPositionHandler handler = this.positionUpdateHandler;
        if (handler != null) {
            handler.start();
        }
    }

    @Override
    public final void onPositionDiscontinuity(int reason) {
        PlaybackPositionHandler handler = this.positionUpdateHandler;
        if (handler != null) {
            // A position jump triggers a refresh so the labels do not wait for the next scheduled
            // update.
            handler.refresh();
        }
    }

    @Override
    public final void destroy() {
        PlaybackPositionHandler handler = this.positionUpdateHandler;
        if (handler != null) {
            handler.stop();
        }
        // After destroy, a later MOVIE onVideoChanged can create a new handler, because the null
        // check above allows it.
        this.positionUpdateHandler = null;
    }

    @Override
    protected final void finalize() {
        // A fallback for when destroy was never called; it runs only if a handler is still held.
        if (positionUpdateHandler != null) {
            destroy();
        }
    }

    public static final class Companion {

        private Companion() {
            super();
        }

        /**
         * The marker argument is ignored; this constructor only delegates to the private one.
         */
        public Companion(byte marker) {
            this();
        }
    }
}
