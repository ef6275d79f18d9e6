/*
 * A full-screen activity that plays the video named in its launch intent through a VideoPlayer and
 * reacts to the player's callbacks. onCreate builds the player and, when allowed, a navigation
 * mini map, which a Timer refreshes between onResume and onPause. When playback stops cleanly, the
 * activity finishes, relaunches itself for a neighbouring video, or opens the welcome video
 * shortcut. If the stop arrives while the activity is paused, opening the shortcut waits for
 * onResume. Neighbouring videos come from VideoNavigator, using the service and catalog node ids
 * in the intent.
 */
package com.ixdavel.ife.catalog.player.video;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ixdavel.ife.catalog.CatalogActivity;
import com.ixdavel.ife.R;
import com.ixdavel.ife.catalog.player.video.utils.VideoNavigator;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.MediaRole;
import com.ixdavel.ife.model.NavigationSummary;
import com.ixdavel.ife.model.Node;
import com.ixdavel.ife.model.Position;
import com.ixdavel.ife.model.VideoItem;
import com.ixdavel.ife.tracking.TrackedActivity;
import com.ixdavel.ife.ui.ActivityThemer;
import com.ixdavel.ife.ui.ViewInsetsApplier;
import com.ixdavel.ife.ui.animation.ActivityTransition;
import com.ixdavel.ife.ui.skin.RoleSkinManager;
import com.ixdavel.ife.util.ActivityUtils;
import com.ixdavel.ife.welcome.NavigationPanel;
import com.ixdavel.ife.welcome.PositionUpdateTask;
import com.ixdavel.ife.welcome.WelcomeActivity;
import com.ixdavel.ife.welcome.shortcut.VideoShortcut;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class VideoPlayerActivity extends TrackedActivity implements VideoPlayerListener,
        ActivityTransition.AnimationCallback {

    public enum ExtraKey {VideoItemId, Position, PlayAll}

    private NavigationPanel miniMap;
    private Timer timer;
    private VideoPlayer playback;
    private boolean paused;
    private Uri pendingUri;

    private final ServerDataProvider dataProvider;
    private long nodeId;
    private boolean stopPending;

    public VideoPlayerActivity() {
        dataProvider = ServerDataProvider.getInstance(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityThemer.getInstance().applyTheme(this, ActivityThemer.ThemeMode.Normal);
        setContentView(R.layout.activity_video_player);

        RoleSkinManager.getRoleInstance(this).applySkin(this, findViewById(android.R.id.content));

        // The skip text and main controls are offset at the bottom and sides to clear the system
        // insets, and the language selector only at the sides.
        List<ViewInsetsApplier.AdjustedView> views = new ArrayList<>();
        views.add(new ViewInsetsApplier.AdjustedView(findViewById(R.id.text_skip),
                ViewInsetsApplier.OffsetType.MarginBottom, ViewInsetsApplier.OffsetType.MarginLeftOrRight));
        views.add(new ViewInsetsApplier.AdjustedView(findViewById(R.id.main_controls),
                ViewInsetsApplier.OffsetType.PaddingBottom, ViewInsetsApplier.OffsetType.PaddingLeftOrRight));
        views.add(new ViewInsetsApplier.AdjustedView(findViewById(R.id.language_selector),
                ViewInsetsApplier.OffsetType.PaddingLeftOrRight));
        ViewInsetsApplier applier = new ViewInsetsApplier(this, views);
        applier.applyOffsets(this);

        nodeId = getIntent().getLongExtra("service.node.id", 0);

        VideoPlayer.VideoParams params = new VideoPlayer.VideoParams();
        // The player receives the launch intent only when the caller set ShouldSendPlayerTag;
        // otherwise it receives null.
        params.launchIntent = getIntent().getBooleanExtra(CatalogActivity.ExtraKey.ShouldSendPlayerTag.name(),
                false) ? getIntent() : null;
        params.autoStart = true;
        params.showControls = true;
        params.controlsEnabled = true;
        params.shortcutEnabled = true;
        playback = new VideoPlayer(this, nodeId, (ViewGroup) findViewById(R.id.content), params);
        playback.addListener(this);
        // Missing extras fall back to ids 0, position 0 and no play-all.
        playback.postPlayVideo(getIntent().getLongExtra("catalog.node.id", 0),
                getIntent().getLongExtra(ExtraKey.VideoItemId.name(), 0),
                getIntent().getIntExtra(ExtraKey.Position.name(), 0),
                getIntent().getBooleanExtra(ExtraKey.PlayAll.name(), false));

        NavigationSummary miniModel = dataProvider.getCachedNavigationSummary();
        Position position;
        // Only the first cached position takes part in the mini map check; when none is cached,
        // null is passed.
        if (dataProvider.getCachedPositions().isEmpty()) {
            position = null;
        } else {
            position = dataProvider.getCachedPositions().get(0);
        }
        if (NavigationPanel.canShowMinimap(miniModel, position)) {
            miniMap = new NavigationPanel(this, findViewById(R.id.miniminimap), false, false, null);
            miniMap.setNavigationSummary(miniModel);
            miniMap.setVisibilityAnimated(playback.isVisible() ? View.VISIBLE : View.INVISIBLE,
                    false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
        if (playback != null) {
            // Controls stay shown while paused only when a stop is waiting for onResume.
            playback.setControlsShown(stopPending);
        }
        // The position timer runs only while the activity is resumed, and only if a mini map
        // exists.
        if (miniMap != null) {
            stopTimer();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (playback != null) {
            playback.onPlaybackEnded(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        playback.release();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning from the stopped state leaves the video paused instead of resuming it
        // automatically.
        playback.pauseIfPlaying();
    }

    @Override
    protected final String[] getDisplayTags() {
        return new String[]{"Video Player"};
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;

        playback.restoreState();
        if (miniMap != null) {
            startTimer();
        }
        // Handles a stop that arrived while paused. The flags are cleared first, so a later resume
        // does not open the welcome screen again.
        if (pendingUri != null) {
            pendingUri = null;
            stopPending = false;
            playback.showControls();
            launchWelcome();
        }
    }


    @Override
    public final boolean shouldShowAirplaneDialog() {
        if (playback.state.isControlsShown()) {
            playback.pause();
        }
        return super.shouldShowAirplaneDialog();
    }

    @Override
    public final void onAnimationFinished(final ActivityTransition.AnimationType animationType) {
        // Only EnterWithScreenshot is expected and needs no action; any other type throws.
        switch (animationType) {
            case EnterWithScreenshot:
                return;
            default:
                throw new IllegalArgumentException("Unknown animation type:" + animationType);
        }
    }

    /**
     * Creates the timer once; later calls do nothing while it exists. PositionUpdateTask runs at
     * once and then every flight_pull_period_ms.
     */
    private synchronized void startTimer() {
        if (timer == null) {
            timer = new Timer(WelcomeActivity.class.getSimpleName());
            timer.scheduleAtFixedRate(new PositionUpdateTask(this, miniMap), 0,
                    getResources().getInteger(R.integer.flight_pull_period_ms));
        }
    }

    private synchronized void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            // A cancelled Timer cannot be scheduled again, so the field is cleared to let
            // startTimer build a new one.
            timer = null;
        }
    }

    private void launchWelcome() {
        Intent intent = new Intent(this, WelcomeActivity.class);
        intent.setAction("ACTION_SHOW_SHORTCUT");
        intent.putExtra(WelcomeActivity.IntentExtra.ShortcutClass.name(), VideoShortcut.class);
        startActivity(intent);
    }

    @Override
    public final void onPlaybackStopped(final VideoPlayerListener.PlaybackError error, final Uri uri,
                                        final Integer currentPosition) {
        // With no error and no position, the activity finishes, first asking for the next video
        // when the service node is short-media and a next node exists. With a position, it opens
        // the welcome shortcut, or records the stop for onResume if the activity is paused. A DRM
        // error shows an alert that finishes on continue; any other error shows the generic error
        // dialog.
        if (error == VideoPlayerListener.PlaybackError.None) {
            if (!isFinishing()) {
                if (currentPosition == null) {
                    final long parentNodeId = getIntent().getLongExtra("catalog.node.id", 0);

                    if (VideoNavigator.Companion.isShortMediaService(dataProvider.getNodeFromCache(nodeId))) {
                        if (VideoNavigator.Companion.getNextVideoNode(dataProvider.getNodeFromCache(nodeId),
                                dataProvider.getNodeFromCache(parentNodeId)) != null) {
                            onPlaybackNextMovie();
                        }
                    }
                    finish();
                } else if (paused) {
                    pendingUri = uri;
                    stopPending = true;
                } else {
                    launchWelcome();
                }
            }
        } else if (error == VideoPlayerListener.PlaybackError.Drm) {
            ActivityUtils.showAlertDialog(this, null,
                    ServerDataProvider.getInstance(VideoPlayerActivity.this)
                            .translate("common_error_no_drm_capability"),
                    ServerDataProvider.getInstance(this).translate("common_continue"),
                    null, false, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
        } else {
            ActivityUtils.showErrorDialog(this, true);
        }
    }

    @Override
    public final void onNextItem() {
        final long parentNodeId = getIntent().getLongExtra("catalog.node.id", 0);
        playNode(VideoNavigator.Companion.getPreviousVideoNode(dataProvider.getNodeFromCache(nodeId),
                dataProvider.getNodeFromCache(parentNodeId)));
    }

    /**
     * Prefers the node's interstitial video over its movie and does nothing when neither exists.
     * The relaunch copies the current intent, swaps in the new catalog node id and video item id,
     * and drops Position so the new video starts from its default. It uses CLEAR_TOP and no
     * transition animation.
     */
    private void playNode(Node node) {
        VideoItem video = VideoNavigator.Companion.getVideoItem(node.getVideo(),
                MediaRole.Uuid.VideoInterstitial);
        if (video == null) {
            video = VideoNavigator.Companion.getVideoItem(node.getVideo(),
                    MediaRole.Uuid.VideoMovie);
        }
        if (video != null) {
            Intent intent = new Intent(getIntent());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("catalog.node.id", node.getId());
            intent.removeExtra(ExtraKey.Position.name());
            intent.putExtra(ExtraKey.VideoItemId.name(), video.getId());
            startActivity(intent);
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public final void onPlaybackNextMovie() {
        final long parentNodeId = getIntent().getLongExtra("catalog.node.id", 0);
        playNode(VideoNavigator.Companion.getNextVideoNode(dataProvider.getNodeFromCache(nodeId),
                dataProvider.getNodeFromCache(parentNodeId)));
    }

    @Override
    public final void onControlsVisibilityChanged(final boolean visible) {
        // The mini map follows the player state and shows only while the player is both visible
        // and playing.
        if (miniMap != null) {
            final int visibility =
                    playback.isVisible() && playback.isPlaying() ? View.VISIBLE : View.INVISIBLE;
            miniMap.setVisibilityAnimated(visibility, true);
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Volume keys also unmute the player, then pass to the default handling.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            playback.enableAudioIfMuted();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean isInactive() {
        // On inactivity, the first call hides visible controls and a later call finishes the
        // activity; the method always reports the event as handled.
        if (playback.state.isControlsShown()) {
            playback.hideControls();
        } else {
            finish();
        }
        return true;
    }
}
