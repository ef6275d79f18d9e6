/*
 * Implements ExoPlayer's Player.EventListener with empty bodies, so a subclass can be registered
 * as a player listener while implementing only the callbacks it needs. Every callback ignores its
 * arguments. The final ones stay silent in every subclass, so timeline, track, loading, repeat,
 * shuffle, speed and seek-completion events never reach subclass code through this class.
 */
package com.ixdavel.ife.catalog.player.video;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

/**
 * No-op listener so subclasses override only the callbacks they need; only onPositionDiscontinuity,
 * onPlayerStateChanged and onPlayerError can be overridden.
 */
public class EmptyPlayerListener implements Player.EventListener {
    @Override
    public void onPositionDiscontinuity(int i) {
    }

    @Override
    public void onPlayerStateChanged(boolean b, int i) {
    }

    /**
     * Final, so no subclass can react to a finished seek through this listener.
     */
    @Override
    public final void onSeekProcessed() {
    }

    @Override
    public final void onShuffleModeEnabledChanged(boolean b) {
    }

    @Override
    public final void onPlaybackParametersChanged(PlaybackParameters p) {
    }

    /**
     * The error is dropped unless a subclass overrides this.
     */
    @Override
    public void onPlayerError(ExoPlaybackException h1) {
    }

    @Override
    public final void onTimelineChanged(Timeline af, int i) {
    }

    @Override
    public final void onLoadingChanged(boolean b) {
    }

    @Override
    public final void onRepeatModeChanged(int i) {
    }

    @Override
    public final void onTracksChanged(TrackGroupArray t, TrackSelectionArray s) {
    }
}
