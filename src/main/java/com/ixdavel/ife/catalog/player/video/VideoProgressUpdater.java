package com.ixdavel.ife.catalog.player.video;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import b.i_2;

import com.ixdavel.ife.R;
import com.ixdavel.ife.model.Node;
import com.ixdavel.ife.model.VideoItem;
import com.ixdavel.ife.ui.Destroyable;
import com.ixdavel.ife.util.MediaUtils;

@i_2(a = "\0d\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0006\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0004\n\u0002\u0010\u0002\n\u0002\b\u0003\n\u0002\u0010\u000b\n\0\n\u0002\u0010\b\n\u0002\b\u0006\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0003\u0018\0 ,2\u00020\u00012\u00020\u00022\u00020\u0003:\u0001,B%\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u0012\u0006\u0010\u0006\u001a\u00020\u0007\u0012\u0006\u0010\b\u001a\u00020\t\u0012\u0006\u0010\n\u001a\u00020\u000b\u00a2\u0006\u0002\u0010\fJ\b\u0010\u001a\u001a\u00020\u001bH\u0016J\b\u0010\u001c\u001a\u00020\u001bH\u0004J\u0018\u0010\u001d\u001a\u00020\u001b2\u0006\u0010\u001e\u001a\u00020\u001f2\u0006\u0010 \u001a\u00020!H\u0016J\u0010\u0010\"\u001a\u00020\u001b2\u0006\u0010#\u001a\u00020!H\u0016J\u0010\u0010$\u001a\u00020\u001b2\u0006\u0010%\u001a\u00020\u001fH\u0016J\u0018\u0010&\u001a\u00020\u001b2\u0006\u0010'\u001a\u00020(2\u0006\u0010)\u001a\u00020*H\u0016J\b\u0010+\u001a\u00020!H\u0016R\u0011\u0010\u0004\u001a\u00020\u0005\u00a2\u0006\b\n\0\u001a\u0004\b\r\u0010\u000eR\u0011\u0010\u0006\u001a\u00020\u0007\u00a2\u0006\b\n\0\u001a\u0004\b\u000f\u0010\u0010R\u0010\u0010\u0011\u001a\u0004\u0018\u00010\u0012X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0013\u001a\u00020\u0014X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u0015\u001a\u00020\u0016X\u0082\u0004\u00a2\u0006\u0002\n\0R\u000e\u0010\u0017\u001a\u00020\u0016X\u0082\u0004\u00a2\u0006\u0002\n\0R\u0011\u0010\n\u001a\u00020\u000b\u00a2\u0006\b\n\0\u001a\u0004\b\u0018\u0010\u0019\u00a8\u0006-", b = {"Lcom/ixdavel/ife/catalog/player/video/PositionUpdateHelper;", "Lcom/ixdavel/ife/catalog/player/video/SimpleUgoPlayerListener;", "Lcom/ixdavel/ife/catalog/player/video/PositionUpdateHandler$ProgressCallback;", "Lcom/ixdavel/ife/ui/Destroyable;", "context", "Landroid/content/Context;", "exoPlayer", "Lcom/google/android/exoplayer2/ExoPlayer;", "contentView", "Landroid/view/ViewGroup;", "videoPlayerStateManager", "Lcom/ixdavel/ife/catalog/player/video/UgoVideoPlayerStateManager;", "(Landroid/content/Context;Lcom/google/android/exoplayer2/ExoPlayer;Landroid/view/ViewGroup;Lcom/ixdavel/ife/catalog/player/video/UgoVideoPlayerStateManager;)V", "getContext", "()Landroid/content/Context;", "getExoPlayer", "()Lcom/google/android/exoplayer2/ExoPlayer;", "positionUpdateHandler", "Lcom/ixdavel/ife/catalog/player/video/PositionUpdateHandler;", "seekBar", "Landroid/widget/SeekBar;", "tvCurrentTime", "Landroid/widget/TextView;", "tvRemainingTime", "getVideoPlayerStateManager", "()Lcom/ixdavel/ife/catalog/player/video/UgoVideoPlayerStateManager;", "destroy", "", "finalize", "onPlayerStateChanged", "playWhenReady", "", "playbackState", "", "onPositionDiscontinuity", "reason", "onSeekChanged", "seeking", "onVideoChanged", "rootVideoNode", "Lcom/ixdavel/ife/model/Node;", "videoItem", "Lcom/ixdavel/ife/model/VideoItem;", "updatePosition", "Companion", "catalog_sampleRelease"})
public final class VideoProgressUpdater extends SimpleUgoPlayerListener implements PlaybackPositionHandler.PositionProvider, Destroyable {
    private PlaybackPositionHandler positionUpdateHandler;
    private final TextView tvRemainingTime;
    private final TextView tvCurrentTime;
    private final SeekBar seekBar;
    private final Context context;
    private final com.google.android.exoplayer2.i exoPlayer;
    private final UgoVideoPlayerStateManager videoPlayerStateManager;
    private static final String TAG = "c";
    public static final Companion Companion = new Companion((byte) 0);

    public VideoProgressUpdater(Context context, com.google.android.exoplayer2.i exoPlayer, ViewGroup contentView,
            UgoVideoPlayerStateManager videoPlayerStateManager) {
        super();
        this.context = context;
        this.exoPlayer = exoPlayer;
        this.videoPlayerStateManager = videoPlayerStateManager;
        this.tvRemainingTime = (TextView) contentView.findViewById(R.id.text_remaining_time);
        this.tvCurrentTime = (TextView) contentView.findViewById(R.id.text_current_time);
        this.seekBar = (SeekBar) contentView.findViewById(R.id.seekbar);
        this.videoPlayerStateManager.addListener((UgoPlayerListener) this);
    }

    @Override
    public final int getCurrentPosition() {
        int position = (int) exoPlayer.n();
        if (!videoPlayerStateManager.isControlsShown()) {
            return position;
        }
        int duration = (int) exoPlayer.m();
        tvRemainingTime.setText(duration > 0 ? MediaUtils.formatTime(context, (duration - position) / 1000, true) : "");
        int currentSeconds = position / 1000;
        tvCurrentTime.setText(MediaUtils.formatTime(context, currentSeconds, true));
        if (duration != seekBar.getMax() / 1000) {
            seekBar.setMax(duration / 1000);
        }
        seekBar.setProgress(currentSeconds);
        return position;
    }

    @Override
    public final void a(boolean playWhenReady, int playbackState) {
        // 3 is the player's ready state
        if (playWhenReady && playbackState == 3) {
            PlaybackPositionHandler handler = this.positionUpdateHandler;
            if (handler != null) {
                handler.start();
            }
            return;
        }
        PlaybackPositionHandler handler = this.positionUpdateHandler;
        if (handler != null) {
            handler.stop();
        }
    }

    @Override
    public final void onVideoChanged(Node rootVideoNode, VideoItem videoItem) {
        new StringBuilder("onVideoChanged isMovie:").append(videoPlayerStateManager.getVideoType() == UgoVideoPlayerStateManager.VideoType.MOVIE);
        if (this.positionUpdateHandler == null && videoPlayerStateManager.getVideoType() == UgoVideoPlayerStateManager.VideoType.MOVIE) {
            this.positionUpdateHandler = new PlaybackPositionHandler(this);
            PlaybackPositionHandler handler = this.positionUpdateHandler;
            if (handler != null) {
                handler.start();
            }
            return;
        }
        if (this.positionUpdateHandler != null && videoPlayerStateManager.getVideoType() != UgoVideoPlayerStateManager.VideoType.MOVIE) {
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
        PlaybackPositionHandler handler = this.positionUpdateHandler;
        if (handler != null) {
            handler.start();
        }
    }

    @Override
    public final void onPositionDiscontinuity(int reason) {
        PlaybackPositionHandler handler = this.positionUpdateHandler;
        if (handler != null) {
            handler.updateNow();
        }
    }

    @Override
    public final void destroy() {
        PlaybackPositionHandler handler = this.positionUpdateHandler;
        if (handler != null) {
            handler.stop();
        }
        this.positionUpdateHandler = null;
    }

    @Override
    protected final void finalize() {
        if (positionUpdateHandler != null) {
            destroy();
        }
    }

    @i_2(a = "\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\u0002\b\u0004\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u0019\u0010\u0003\u001a\n \u0005*\u0004\u0018\u00010\u00040\u0004\u00a2\u0006\b\n\0\u001a\u0004\b\u0006\u0010\u0007\u00a8\u0006\b", b = {"Lcom/ixdavel/ife/catalog/player/video/PositionUpdateHelper$Companion;", "", "()V", "TAG", "", "kotlin.jvm.PlatformType", "getTAG", "()Ljava/lang/String;", "catalog_sampleRelease"})
    public static final class Companion {

        private Companion() {
            super();
        }

        public Companion(byte marker) {
            this();
        }
    }
}
