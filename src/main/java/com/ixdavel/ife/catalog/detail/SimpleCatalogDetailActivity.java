/*
 * Shows a catalog node's child nodes as pager pages, with tabs when there are several, and an
 * embedded video player when the activity receives the "ACTION_PLAY_VIDEO" action. onCreate either
 * builds the pager directly or sends the launch intent through onNewIntent. onNewIntent rebuilds
 * the pager when needed, moves to the page holding the requested video item, creates the player,
 * navigation panel and inset handling on first use, and posts playback. Orientation changes resize
 * the video container through one-shot global-layout listeners and an animator, and they switch
 * the drawer lock and the panel's visibility. When playback ends or the user skips, a NodeLoadTask
 * loads the neighbouring node and the activity relaunches itself with a rewritten copy of its
 * intent. Two ids are shared throughout: nodeId, the service node read once at creation, and the
 * "catalog.node.id" extra of the current intent.
 */
package com.ixdavel.ife.catalog.detail;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdavel.ife.BaseActivity;
import com.ixdavel.ife.catalog.CatalogActivity;
import com.ixdavel.ife.catalog.PlaybackIntentFactory;
import com.ixdavel.ife.R;
import com.ixdavel.ife.catalog.holder.ItemView;
import com.ixdavel.ife.catalog.player.video.VideoPlayer;
import com.ixdavel.ife.catalog.player.video.VideoPlayerActivity;
import com.ixdavel.ife.catalog.player.video.VideoPlayerListener;
import com.ixdavel.ife.catalog.player.video.utils.VideoNavigator;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.ContentRole;
import com.ixdavel.ife.model.MediaRole;
import com.ixdavel.ife.model.NavigationSummary;
import com.ixdavel.ife.model.Node;
import com.ixdavel.ife.model.VideoItem;
import com.ixdavel.ife.service.NodeLoadTask;
import com.ixdavel.ife.tracking.EventTracker;
import com.ixdavel.ife.ui.ActivityThemer;
import com.ixdavel.ife.ui.AdvancedViewPager;
import com.ixdavel.ife.ui.ShortcutDrawer;
import com.ixdavel.ife.ui.ViewInsetsApplier;
import com.ixdavel.ife.ui.animation.AnimationListener;
import com.ixdavel.ife.ui.skin.RoleSkinManager;
import com.ixdavel.ife.util.ActivityUtils;
import com.ixdavel.ife.util.ViewUtils;
import com.ixdavel.ife.welcome.NavigationPanel;
import com.ixdavel.ife.welcome.PositionUpdateTask;
import com.ixdavel.ife.welcome.WelcomeActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * Simple container for a catalog detail node + video player container.
 */
public class SimpleCatalogDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        ItemView.ItemListener,
        VideoPlayerListener {

    /**
     * Constants whose name() strings serve as intent extra keys for the title, the video item to
     * play and its start position.
     */
    public enum ExtraKey {
        Title, VideoItemId, VideoPosition
    }

    // Node to set as data source
    private long nodeId;

    private ViewPager pager;
    private TextView titleView;

    // Video player support
    private VideoPlayer videoPlayer;
    private ViewGroup videoContainer;

    private final ServerDataProvider dataProvider = ServerDataProvider.getInstance(this);

    /**
     * Set by isInactive when it hides the controls of an active player; onAnnouncementHidden
     * consumes it to resume, and onStop clears it.
     */
    private boolean resumePending;

    // For navigation / inertial panel
    private NavigationPanel navigationPanel;
    /**
     * Replaced or cleared only inside the synchronized startPulling/stopPulling pair; the Timer
     * runs it on its own thread.
     */
    private volatile PositionUpdateTask positionTask;
    private Timer pullTimer;

    private ViewInsetsApplier insetsApplier;

    private DrawerLayout drawerLayout;
    private ShortcutDrawer shortcutDrawer;

    /**
     * Handles next movie flow playback, with intent parameter
     */
    private NodeLoadTask loadTask;
    /**
     * Kept alongside loadTask; the callback clears loadTask itself once the node has arrived.
     */
    private NodeLoadTask.NodeCallback loadCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityThemer.getInstance().applyTheme(SimpleCatalogDetailActivity.this, ActivityThemer.ThemeMode.Normal);

        // Must be read before the pager or player is built, because onPageSelected and the
        // VideoPlayer constructor both use it.
        nodeId = getIntent().getLongExtra("service.node.id", -1);

        setContentView(R.layout.activity_detail_with_role);

        RoleSkinManager.getRoleInstance(this).applySkin(this, findViewById(android.R.id.content));

        pager = (ViewPager) findViewById(R.id.pager);
        titleView = (TextView) findViewById(R.id.banner);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawerLayout != null) {
            shortcutDrawer = new ShortcutDrawer(this, titleView);
            drawerLayout.addDrawerListener(shortcutDrawer);
        }

        // For ACTION_PLAY_VIDEO the pager is set up through onNewIntent()
        // and the current item page is directly set to the one we want to play (without preview).
        if ("ACTION_PLAY_VIDEO".equals(getIntent().getAction())) {
            // Returning here skips onPageSelected(0): onNewIntent builds the pager itself and
            // selects the page holding the video instead of the first one.
            onNewIntent(getIntent());
            return;
        } else {
            setupPager(getIntent());
            // Selecting the adapter's initial page does not fire the page-change listener, so the
            // first page's scroll reset and display tags are triggered by hand.
            onPageSelected(0);
        }
    }

    private void setupPager(Intent intent) {
        // The adapter lists the children of the node in this intent's "catalog.node.id" extra; its
        // nodeIds list is indexed by pager position elsewhere in this class.
        NodePagerAdapter adapter = new NodePagerAdapter(this, intent.getLongExtra("catalog.node.id", -1), this);
        pager.setAdapter(adapter);

        adapter.skinManager = RoleSkinManager.getRoleInstance(this);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);

        // Setup tabs and views
        pager.addOnPageChangeListener(this);
        // With a single page the tab strip is hidden and unbound. With more pages it is bound so
        // that tabs mirror the adapter's page titles.
        if (pager.getAdapter().getCount() > 1) {
            tabLayout.setVisibility(View.VISIBLE);
            tabLayout.setupWithViewPager(pager);

            // On screens that are not large, the pager takes touch events from its parent and
            // jumps to a tab without a smooth scroll.
            if (!getResources().getBoolean(R.bool.large_screen)) {
                ((AdvancedViewPager) pager).setStealTouchEventsFromParent(true);
                ((AdvancedViewPager) pager).setSmoothScrollOnItemSelection(false);
            }
        } else {
            tabLayout.setVisibility(View.GONE);
            tabLayout.setupWithViewPager(null);
        }

        // Init video container layout
        if (videoContainer != null) {
            // The container is only non-null once the player has been set up, so this runs when
            // the pager is rebuilt for a later intent, where a change in tab visibility alters the
            // container's top margin.
            updateVideoLayout(false);
        }

        // Show the requested title
        if (intent.hasExtra(ExtraKey.Title.name())) {
            titleView.setText(intent.getStringExtra(ExtraKey.Title.name()));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Orientation handling concerns only the player, so nothing happens until a video has been
        // played on this screen.
        if (videoPlayer == null) return;

        final boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Locks the drawer closed immediately in landscape; the listener below sets the final lock
        // mode once the layout has settled.
        drawerLayout.setDrawerLockMode((isLandscape) ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNDEFINED);

        updateNavigationPanel(isLandscape);

        // The player shows its title bar with the controls only in landscape.
        videoPlayer.setAutoAdvance(isLandscape);

        // Hiding the controls switches to full screen only in landscape; calling setVisible with
        // the current visibility reapplies that rule at once.
        videoPlayer.visibilityHelper.enableFullScreenWhenHiding = isLandscape;
        videoPlayer.visibilityHelper.setVisible(videoPlayer.visibilityHelper.playerStateManager.visible);

        updateVideoLayout(true);

        videoContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                // The listener stays registered through layout passes until the container's width
                // matches the real screen width, and only then applies the final lock mode and
                // removes itself.
                if (videoContainer.getMeasuredWidth() != ViewUtils.getRealScreenSize(SimpleCatalogDetailActivity.this).x) {
                    // Width not measured yet: wait for the next layout pass
                    return;
                }

                videoContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (isLandscape) {
                    // In landscape only the shortcuts list drawer is locked closed; portrait
                    // unlocks every drawer.
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawerLayout.findViewById(R.id.shortcuts_list));
                } else {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                }
            }
        });
    }

    @Override
    public final boolean shouldShowAirplaneDialog() {
        // Hides the controls of an active player before the base class decides whether to show its
        // dialog.
        if (videoPlayer != null && videoPlayer.state.isActive()) {
            videoPlayer.hideControls();
        }
        return super.shouldShowAirplaneDialog();
    }

    /**
     * Update panel display depending on context. May set it hidden or show it depending on state and orientation.
     */
    private void updateNavigationPanel(boolean isLandscape) {
        if (navigationPanel == null) return;

        // In landscape the panel is shown, with animation, only while the player is both visible
        // and playing, and otherwise made INVISIBLE so it keeps its space. Portrait removes it
        // without animation.
        if (isLandscape) {
            boolean playerActive = videoPlayer.isVisible() && videoPlayer.isPlaying();

            navigationPanel.setVisibilityAnimated((playerActive ? View.VISIBLE : View.INVISIBLE), true);
        } else {
            navigationPanel.setVisibilityAnimated(View.GONE, false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (videoPlayer != null) {
            // The player exists only after a video was started, so resuming a plain detail screen
            // touches nothing.
            videoPlayer.restoreState();
        }

        if (navigationPanel != null) {
            // Position polling runs only between onResume and onPause, and only when a navigation
            // summary was cached when the player was created.
            startPulling();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (videoPlayer != null) {
            // Shows the controls while paused, so they are visible when the user comes back.
            videoPlayer.setControlsShown(true);
        }

        if (navigationPanel != null) {
            stopPulling();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Cancels a pending next/previous node load so that its callback cannot relaunch the
        // activity after it has stopped.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }

        if (videoPlayer != null) {
            videoPlayer.onPlaybackEnded(true);
        }

        // A resume requested before stopping is dropped; onAnnouncementHidden will not resume
        // after a restart.
        resumePending = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (videoPlayer != null) {
            videoPlayer.release();
        }

        if (shortcutDrawer != null) {
            shortcutDrawer.destroy();
        }
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        if (videoPlayer != null) {
            // Playback resumed after onStop would restart sound in the background, so a running
            // video is paused on return.
            videoPlayer.pauseIfPlaying();
        }
    }

    private synchronized void startPulling() {
        // Repeated calls leave the running timer untouched. The first update runs at once (delay
        // 0), then again every flight_pull_period_ms milliseconds at a fixed rate.
        if (pullTimer == null) {
            pullTimer = new Timer(WelcomeActivity.class.getSimpleName());
            positionTask = new PositionUpdateTask(this, navigationPanel);
            pullTimer.scheduleAtFixedRate(positionTask,
                    0,
                    getResources().getInteger(R.integer.flight_pull_period_ms));
        }
    }

    private synchronized void stopPulling() {
        // A cancelled Timer cannot be scheduled again, so the timer and its task are dropped here
        // and startPulling builds fresh ones next time.
        if (pullTimer != null) {
            pullTimer.cancel();
            pullTimer.purge();
            pullTimer = null;
            positionTask = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if ("ACTION_PLAY_VIDEO".equals(intent.getAction())) {
            // The catalog node of the new intent; compared against the still-current getIntent(),
            // which setIntent only replaces at the end of this method.
            long originalNodeId = intent.getLongExtra("catalog.node.id", -1);

            // Let the orientation follow the sensor while playing
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

            // Key parameter which allows to display the correct movie in the pager
            long itemId = intent.getLongExtra(ExtraKey.VideoItemId.name(), 0);

            // Intent does not override equals, so this is an identity check: true only for the
            // launch intent passed in from onCreate, which builds the first pager. A later intent
            // rebuilds the pager only when it targets another catalog node.
            if (intent.equals(getIntent()) || originalNodeId != getIntent().getLongExtra("catalog.node.id", -1)) {
                setupPager(intent);
            }

            // Show the page that contains the video item
            NodePagerAdapter adapter = (NodePagerAdapter) pager.getAdapter();
            // A pager with a single page needs no page switch, and in that case the item id is not
            // checked at all.
            if (adapter.getCount() > 1) {
                boolean imgFound = false;

                // Looks through each page's cached node for the requested video item and stops at
                // the first match.
                for (int i = 0; i < adapter.nodeIds.size(); i++) {
                    Node node = ServerDataProvider.getInstance(adapter.activity).getNodeFromCache(adapter.nodeIds.get(i));
                    if (VideoNavigator.Companion.findVideoItem(node, itemId) != null) {
                        // setCurrentItem on the page already shown does not call onPageSelected.
                        // When the catalog node changed, the fresh pager may already sit on the
                        // matching index, so the selection is reported by hand.
                        if (i == pager.getCurrentItem() && originalNodeId != getIntent().getLongExtra("catalog.node.id", -1)) {
                            onPageSelected(i);
                        } else {
                            pager.setCurrentItem(i, false);
                        }

                        imgFound = true;
                        break;
                    }
                }

                // A multi-page pager without the requested item is treated as an invalid intent
                // rather than playing from an unrelated page.
                if (!imgFound) {
                    throw new IllegalArgumentException("This adapter does not contain the videoItem with the id:" + itemId);
                }
            }

            // Set up the video player on first use
            if (videoPlayer == null) {
                // The mini map panel is created only when a navigation summary is already cached,
                // and its polling starts at once.
                NavigationSummary summary = dataProvider.getCachedNavigationSummary();
                if (summary != null) {
                    navigationPanel = new NavigationPanel(this, findViewById(R.id.miniminimap), false, false, null);
                    navigationPanel.setNavigationSummary(summary);
                    startPulling();
                }

                if (videoContainer == null) {
                    videoContainer = (ViewGroup) findViewById(R.id.layout_videoview);
                    updateVideoLayout(false);
                    // A clickable container consumes the taps that land on it.
                    videoContainer.setClickable(true);
                }

                VideoPlayer.VideoParams params = new VideoPlayer.VideoParams();

                // In landscape mode set fullscreen
                params.keepScreenOn = isLandscape();
                params.showControls = isLandscape();

                params.autoStart = true;

                // If no title is specified in parameters used the currently visible
                params.title = (intent.hasExtra(ExtraKey.Title.name())) ? intent.getStringExtra(ExtraKey.Title.name()) : titleView.getText().toString();
                // Send the player tag only if the intent asks for it
                params.launchIntent = intent.getBooleanExtra(CatalogActivity.ExtraKey.ShouldSendPlayerTag.name(), false) ? intent : null;

                videoPlayer = new VideoPlayer(this, nodeId, videoContainer, params);
                videoPlayer.addListener(this);

                // Skip text, language selector and main controls are offset horizontally for
                // window insets, and the panel by its top margin.
                List<ViewInsetsApplier.AdjustedView> configs = new ArrayList<>();
                configs.add(new ViewInsetsApplier.AdjustedView(findViewById(R.id.text_skip), ViewInsetsApplier.OffsetType.MarginLeftOrRight));
                configs.add(new ViewInsetsApplier.AdjustedView(findViewById(R.id.language_selector), ViewInsetsApplier.OffsetType.PaddingLeftOrRight));
                configs.add(new ViewInsetsApplier.AdjustedView(findViewById(R.id.main_controls), ViewInsetsApplier.OffsetType.PaddingLeftOrRight));
                if (navigationPanel != null) {
                    configs.add(new ViewInsetsApplier.AdjustedView(navigationPanel.view, ViewInsetsApplier.OffsetType.MarginTop));
                }

                insetsApplier = new ViewInsetsApplier(this, configs);

                // Offsets are recomputed after each layout change of the content view, so rotation
                // and inset changes reach the registered views.
                findViewById(R.id.content).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        insetsApplier.applyOffsets(SimpleCatalogDetailActivity.this);
                    }
                });
            }

            // Item id defaults to 0, start position to 0 and play-all to false when the intent
            // leaves them out.
            videoPlayer.postPlayVideo(originalNodeId, itemId, intent.getIntExtra(ExtraKey.VideoPosition.name(), 0), intent.getBooleanExtra(VideoPlayerActivity.ExtraKey.PlayAll.name(), false));

            setVideoViewVisible(true);
        }
        // Stored last so that the comparisons above still saw the previous intent; later
        // getIntent() calls read the new catalog node id.
        setIntent(intent);
    }

    private void setVideoViewVisible(boolean visible) {
        if (visible) {
            // Cancelling a running fade-out keeps its end listener from hiding the container again
            // just after it was shown.
            videoContainer.animate().cancel();
            videoContainer.setVisibility(View.VISIBLE);
        } else {
            // Fades out over 300 ms, then sets GONE and restores full alpha so the next show
            // starts opaque.
            videoContainer.animate().alpha(0).setDuration(300).setListener(new AnimationListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    videoContainer.setVisibility(View.GONE);
                    videoContainer.setAlpha(1);
                }
            });
        }
    }

    private boolean isLandscape() {
        // Reads the orientation from the application context's configuration rather than from the
        // Configuration passed to onConfigurationChanged.
        return getApplicationContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Updates video layout when screen Orientation is changed. Animates properly the change when a video is playing.
     */
    private void updateVideoLayout(final boolean animate) {
        // A resize animation still running is stored in the container's R.id.data tag; cancelling
        // it keeps two animators from writing the same layout params.
        if (videoContainer.getTag(R.id.data) != null) {
            ((ValueAnimator) videoContainer.getTag(R.id.data)).cancel();
            videoContainer.setTag(R.id.data, null);
        }

        final boolean landscape = isLandscape();

        // Waits for the next layout pass so the title and tab heights have been measured; the
        // listener removes itself on its first call.
        videoContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                videoContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoContainer.getLayoutParams();

                // Portrait places the video below the title and any visible tabs. For example, a
                // 120 px title with 96 px of tabs gives a 216 px top margin; landscape uses 0.
                final int topMargin = landscape ? 0 :
                        (titleView.getMeasuredHeight() +
                                (findViewById(R.id.tabs).getVisibility() == View.VISIBLE ?
                                        findViewById(R.id.tabs).getMeasuredHeight() : 0));

                final int targetHeight;
                final Point screenSize = ViewUtils.getScreenSize(SimpleCatalogDetailActivity.this);
                // Landscape fills the screen height; portrait uses the fixed summary image height.
                if (landscape) {
                    targetHeight = screenSize.y;
                } else {
                    targetHeight = getResources().getDimensionPixelSize(R.dimen.video_summary_image_height);
                }

                if (animate) {
                    final int startMargin = layoutParams.topMargin;
                    // Going to landscape starts from the current height; going to portrait starts
                    // from the full screen height the container had in landscape.
                    final int startHeight = landscape ? layoutParams.height : screenSize.y;

                    ValueAnimator t = ObjectAnimator.ofFloat(0.f, 1.f);
                    t.setDuration(300);
                    t.setInterpolator(new DecelerateInterpolator());
                    t.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public final void onAnimationUpdate(ValueAnimator animation) {
                            float state = (float) animation.getAnimatedValue();
                            // Linear blend plus 0.5 rounds to the nearest pixel. With start 1080,
                            // target 600 and state 0.5: 1080 - 240 + 0.5 = 840.5, which truncates
                            // to 840.
                            layoutParams.height = (int) (startHeight + (targetHeight - startHeight) * state + .5f);
                            layoutParams.topMargin = (int) (startMargin + (topMargin - startMargin) * state + .5f);
                            videoContainer.setLayoutParams(layoutParams);
                        }
                    });
                    // Stored so a later call can cancel this animator; it starts after a 100 ms
                    // delay and runs 300 ms with deceleration.
                    videoContainer.setTag(R.id.data, t);
                    t.setStartDelay(100);
                    t.start();
                } else {
                    layoutParams.height = targetHeight;
                    layoutParams.topMargin = topMargin;
                    videoContainer.setLayoutParams(layoutParams);
                }
            }
        });
    }

    @Override
    public final void onItemClicked(long itemId) {
    }

    @Override
    public final void onPlayClicked(final long itemId) {
        // Hides the player's controls before showing the next screen or dialog.
        if (videoPlayer != null)
            videoPlayer.hideControls();

        Node parentNode = dataProvider.getNodeFromCache(getIntent().getLongExtra("catalog.node.id", -1));
        final PlaybackIntentFactory pif;
        // Under a video-type parent the parent node id goes in the factory's third argument and
        // the item id in the fourth. Otherwise the item id goes in the third argument and the
        // fourth is null.
        if (parentNode.getRole().getContentRole().getType().equals(ContentRole.Type.video.toString())) {
            pif = new PlaybackIntentFactory(this, nodeId, parentNode.getId(), itemId);
        } else {
            pif = new PlaybackIntentFactory(this, nodeId, itemId, null);
        }
        final List<PlaybackIntentFactory.PlaybackItem> items = pif.getPlaybackItems();

        // Add title
        for (PlaybackIntentFactory.PlaybackItem item : items) {
            // Each playback intent carries the banner title, which onNewIntent uses as the player
            // title.
            item.intent.putExtra(ExtraKey.Title.name(), titleView.getText().toString());
        }

        // A single playable choice opens directly; otherwise the user chooses from a dialog of up
        // to three buttons.
        if (items.size() == 1 && items.get(0).intent != null) {
            final Intent intent = items.get(0).intent;

            CatalogActivity.openNode(this, intent, "Detail");

            startActivity(intent);

            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(pif.getScreenTitle());
        builder.setMessage(pif.getWhatToWatchTitle());

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent;
                // Positive, neutral and negative buttons map to items 0, 1 and 2, matching the
                // order in which the buttons are added below; a choice with a null intent does
                // nothing.
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        intent = items.get(0).intent;
                        break;
                    case DialogInterface.BUTTON_NEUTRAL:
                        intent = items.get(1).intent;
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                        intent = items.get(2).intent;
                        break;
                    default:
                        throw new IllegalArgumentException("Unknown button clicked:" + which);
                }

                if (intent != null) {
                    CatalogActivity.openNode(SimpleCatalogDetailActivity.this, intent, "Detail");

                    startActivity(intent);
                }
            }
        };

        // Item 0 always gets a button; the neutral and negative buttons appear only when the list
        // holds two or three items.
        builder.setPositiveButton(items.get(0).label, listener);
        if (items.size() > 1) {
            builder.setNeutralButton(items.get(1).label, listener);
        }
        if (items.size() > 2) {
            builder.setNegativeButton(items.get(2).label, listener);
        }

        builder.show();
    }

    @Override
    public final void onPlaybackStopped(PlaybackError error, Uri contentUri, Integer position) {
        if (navigationPanel != null) {
            stopPulling();
        }

        boolean override = false;

        // The container fades out whatever the outcome; a following video shows it again through
        // onNewIntent.
        setVideoViewVisible(false);

        // DRM failures get a translated alert whose only button finishes the activity; any other
        // error shows the generic error dialog without finishing.
        if (error == PlaybackError.Drm) {
            ActivityUtils.showAlertDialog(this,
                    null,
                    dataProvider.translate("common_error_no_drm_capability"),
                    dataProvider.translate("common_continue"),
                    null,
                    false,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
        } else if (error != PlaybackError.None) {
            ActivityUtils.showErrorDialog(this, false);
        }

        // Continue with the next movie if the service node allows navigation
        long currentNodeId = getIntent().getLongExtra("catalog.node.id", 0);
        Node next;
        if (VideoNavigator.Companion.isNavigable(dataProvider.getNodeFromCache(nodeId))) {
            next = VideoNavigator.Companion.getNextVideoNode(dataProvider.getNodeFromCache(nodeId),
                    dataProvider.getNodeFromCache(currentNodeId));
        } else {
            next = null;
        }
        // When a next node exists, playback continues through onPlaybackNextMovie and the
        // orientation lock is left as it is.
        if (next != null) {
            onPlaybackNextMovie();
            override = true;
        }

        if (!override) {
            // With nothing left to play, the screen returns to portrait, undoing the sensor
            // orientation set when playback began.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public final void onControlsVisibilityChanged(boolean visible) {
        // Re-evaluates the mini map whenever the player shows or hides its controls.
        updateNavigationPanel(isLandscape());
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        if (videoPlayer != null) {
            // Changing pages brings back the controls of an existing player.
            videoPlayer.showControls();
        }

        // Scroll to top when selected
        View v = ViewUtils.findViewByTag(pager, R.id.position, position);
        if (v != null) {
            ((RecyclerView) v.findViewById(R.id.recyclerview)).getLayoutManager().scrollToPosition(0);
        }

        // Sends display tags with the service node's usual name, the selected page node's usual
        // name and "Detail".
        Node node = dataProvider.getNodeFromCache(((NodePagerAdapter) pager.getAdapter()).nodeIds.get(position));
        Node parentNode = dataProvider.getNodeFromCache(nodeId);

        EventTracker.getInstance(this).sendDisplayTags(new String[]{parentNode.getContent().getMetadata().getUsualName(),
                node.getContent().getMetadata().getUsualName(),
                "Detail"});
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final boolean isInactive() {
        // An active player has its controls hidden and a resume recorded for onAnnouncementHidden;
        // both branches return false.
        if (videoPlayer != null && videoPlayer.state.isActive()) {
            videoPlayer.hideControls();
            resumePending = true;

            return false;
        }

        return false;
    }

    @Override
    public final boolean onAnnouncementHidden() {
        // resumePending is set only while a player exists, so the player is non-null here; the
        // flag is cleared so the resume happens once.
        if (resumePending) {
            videoPlayer.controls.resume();
            resumePending = false;

            return false;
        } else {
            return false;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys unmute the player, and the event still goes to the base class so the volume
        // itself changes.
        if (videoPlayer != null && (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
            videoPlayer.enableAudioIfMuted();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onNextItem() {
        final Node nextNode;
        // Resolves the target through getPreviousVideoNode, relative to the current catalog node,
        // and only when the service node allows navigation.
        if (VideoNavigator.Companion.isNavigable(dataProvider.getNodeFromCache(nodeId))) {
            nextNode = VideoNavigator.Companion.getPreviousVideoNode(dataProvider.getNodeFromCache(nodeId),
                    dataProvider.getNodeFromCache(getIntent().getLongExtra("catalog.node.id", 0)));
        } else {
            nextNode = null;
        }

        loadAndPlayNode(nextNode);
    }

    @Override
    public final void onPlaybackNextMovie() {
        final Node nextNode;
        // Resolves the node that follows the current catalog node, when the service node allows
        // navigation.
        if (VideoNavigator.Companion.isNavigable(dataProvider.getNodeFromCache(nodeId))) {
            nextNode = VideoNavigator.Companion.getNextVideoNode(dataProvider.getNodeFromCache(nodeId),
                    dataProvider.getNodeFromCache(getIntent().getLongExtra("catalog.node.id", 0)));
        } else {
            nextNode = null;
        }

        loadAndPlayNode(nextNode);
    }

    private void loadAndPlayNode(Node node) {
        // The progress dialog stays up until the load callback runs or the task is cancelled.
        final Dialog dialog = ActivityUtils.showProgressDialog(this);

        loadCallback = new NodeLoadTask.NodeCallback() {
            @Override
            public void onNodeLoaded(final Node node) {
                // Clears the task reference first, so onStop and onDestroy no longer cancel a task
                // that has finished.
                loadTask = null;
                dialog.dismiss();

                if (node == null) {
                    return;
                }

                // Prepare intent to reload the current activity...
                VideoItem next = VideoNavigator.Companion.getVideoItem(node.getVideo(), MediaRole.Uuid.VideoInterstitial);
                if (next == null) {
                    next = VideoNavigator.Companion.getVideoItem(node.getVideo(), MediaRole.Uuid.VideoMovie);
                }

                if (next != null) {
                    // Copies the current intent to keep its action and extras. CLEAR_TOP plus a
                    // fresh node id and item id make onNewIntent play the new video, and removing
                    // the position makes it start at 0.
                    Intent intent = new Intent(getIntent());

                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("catalog.node.id", node.getId());
                    intent.putExtra(SimpleCatalogDetailActivity.ExtraKey.VideoItemId.name(), next.getId());
                    intent.removeExtra(SimpleCatalogDetailActivity.ExtraKey.VideoPosition.name());

                    // We don't want to animate the transition between two videos
                    startActivity(intent);
                    // Disables the transition animation so the switch between the two videos is
                    // immediate.
                    overridePendingTransition(0, 0);

                    // This is a fast video reload: stop this activity immediately
                    finish();
                }
            }
        };

        loadTask = new NodeLoadTask(this, loadCallback, false);
        // The task loads the node by id; the result arrives in loadCallback.
        loadTask.execute(node.getId());
    }
}
