/*
 * Shows an audio catalog node as a pager of album pages and turns play, track and random taps into
 * playback requests. onCreate reads the node ids from the launching intent, fills the pager, and
 * both starts and binds AudioPlayerService. When the service connects, the bound service is handed
 * to the pager adapter and this activity subscribes to player state changes. Every play path goes
 * through playTrack, which needs the bound service and may park the request in pendingPlay until
 * overlay permission is granted. Player state changes can then raise a hint over the shortcut
 * button, gated by PreferenceStore and dismissed by a click, the drawer or back.
 */
package com.ixdavel.ife.catalog.detail;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.ixdavel.ife.catalog.CatalogActivity;
import com.ixdavel.ife.R;
import com.ixdavel.ife.catalog.PlaybackIntentFactory;
import com.ixdavel.ife.catalog.holder.AudioItemView;
import com.ixdavel.ife.catalog.player.audio.AudioPlayerService;
import com.ixdavel.ife.catalog.voucher.VoucherCodeActivity;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.MediaTrack;
import com.ixdavel.ife.model.Node;
import com.ixdavel.ife.tracking.TrackedActivity;
import com.ixdavel.ife.ui.ActivityThemer;
import com.ixdavel.ife.ui.ShortcutDrawer;
import com.ixdavel.ife.ui.skin.RoleSkinManager;
import com.ixdavel.ife.util.ActivityUtils;
import com.ixdavel.ife.util.DeviceUtils;
import com.ixdavel.ife.util.MediaUtils;
import com.ixdavel.ife.util.PreferenceStore;

/**
 * Represents a node which contains audio items.
 */
public class AudioCatalogDetailActivity extends TrackedActivity implements AudioItemView.AudioListener, TrackViewHolder.TrackClickListener, AudioPlayerService.StateChangeListener {

    private static final String TAG = AudioCatalogDetailActivity.class.getSimpleName();

    /**
     * Set only while the service is bound; playTrack does nothing while it is null, so taps before
     * the connection completes are dropped.
     */
    private AudioPlayerService playerService;

    private ShowcaseView shortcutView;
    private ServerDataProvider dataProvider;

    public enum ExtraKey {
        AudioNodeId, Title
    }

    private ShortcutDrawer drawerHelper;

    private long nodeId;
    /**
     * Parent service node id from the "service.node.id" extra, passed to PlaybackIntentFactory and
     * used as the parent title in getDisplayTags.
     */
    private long serviceNodeId;
    private ViewPager pager;


    /**
     * Keeps the adapter's player reference in step with the binding, and passes null on disconnect
     * so pages stop using a dead service.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(final ComponentName name, final IBinder service) {
            playerService = ((AudioPlayerService.LocalBinder) service).getService();
            ((AlbumPagerAdapter) pager.getAdapter()).attachPlayer(playerService);
            // Subscribes this activity so onStateChanged can decide whether to show the shortcut
            // hint; onDestroy undoes this before unbinding.
            playerService.registerStateListener(AudioCatalogDetailActivity.this);
        }

        @Override
        public void onServiceDisconnected(final ComponentName arg0) {
            playerService = null;
            ((AlbumPagerAdapter) pager.getAdapter()).attachPlayer(playerService);
        }
    };

    /**
     * Picks one of three outcomes for the first playback item: open an activity, ask for overlay
     * permission first, or start the player service. A null track means no specific track, as used
     * by onRandomPressed.
     */
    private void playTrack(@Nullable MediaTrack track, AudioPlayerService.ShuffleState shuffled, String trackingSource) {
        if (playerService == null) {
            return;
        }

        // The track id is null when no track is given, so the factory receives both node ids plus
        // the shuffle state and an optional track.
        PlaybackIntentFactory factory = new PlaybackIntentFactory(this, serviceNodeId, nodeId, track != null ? track.getId() : null, shuffled);

        // Only the first item is used; an empty list from the factory would throw here.
        PlaybackIntentFactory.PlaybackItem playbackItem = factory.getPlaybackItems().get(0);
        if (ActivityUtils.isActivityIntent(playbackItem.intent)) {
            startActivity(playbackItem.intent);
        } else if (getResources().getBoolean(R.bool.large_screen) && !DeviceUtils.canDrawOverlays(this)) {
            final PendingPlay pending = new PendingPlay(track, shuffled, trackingSource);
            DeviceUtils.requestOverlayPermission(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // The request is saved only when the user accepts the dialog, so
                        // onActivityResult can replay it once the settings screen returns.
                        AudioCatalogDetailActivity.this.pendingPlay = pending;
                        // Opens the system overlay settings page for this package; the request
                        // code must match the one checked in onActivityResult.
                        startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), 213254);
                    }
                }
            });
        } else {
            // A successful start clears any parked request, so a later settings result cannot
            // replay it a second time.
            this.pendingPlay = null;
            Intent intent = playbackItem.intent;
            // The extra defaults to true, so the node is also opened in the catalog unless the
            // intent explicitly sets it to false.
            if (intent.getBooleanExtra(VoucherCodeActivity.ExtraKey.ShouldSendPlayerTag.name(), true)) {
                CatalogActivity.openNode(this, intent, trackingSource);
            }
            startService(intent);
        }
    }


    /**
     * Holds the three playTrack arguments so the exact request can be repeated after returning
     * from the overlay settings.
     */
    static final class PendingPlay {

        final MediaTrack track;
        final AudioPlayerService.ShuffleState mode;
        final String source;

        private PendingPlay(@Nullable MediaTrack track, AudioPlayerService.ShuffleState random, String trackingSource) {
            this.track = track;
            mode = random;
            source = trackingSource;
        }

    }

    /**
     * Non-null only between the user accepting the overlay dialog and a successful playTrack call.
     */
    PendingPlay pendingPlay;

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        new StringBuilder("onActivityResult ").append(requestCode).append("/").append(resultCode);
        if (requestCode == 213254) {
            // The replay runs 1000 ms after the result arrives and only if a request is parked and
            // overlay drawing is now allowed; otherwise nothing plays.
            findViewById(android.R.id.content).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (pendingPlay != null && DeviceUtils.canDrawOverlays(AudioCatalogDetailActivity.this)) {
                        playTrack(pendingPlay.track, pendingPlay.mode, pendingPlay.source);
                    }
                }
            }, 1000);
        }

    }

    private void showShortcutHint(final View shortcut) {
        // The showcase is built once and reused; its click hides it and records the
        // acknowledgement in PreferenceStore.
        if (shortcutView == null) {
            ShowcaseView.Builder builder = new ShowcaseView.Builder(this);
            builder.setTarget(new ViewTarget(shortcut));
            builder.setContentTitle(dataProvider.translate("navigation_hint_title_audio_shortcut"));
            builder.setContentText(dataProvider.translate("navigation_hint_description_audio_shortcut"));
            builder.setStyle(R.style.ShowcaseView);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shortcutView.hide();
                    PreferenceStore.markAudioHintAcknowledged(AudioCatalogDetailActivity.this);
                }
            };
            builder.setOnClickListener(onClickListener);
            shortcutView = builder.build();
            shortcutView.setButtonText(dataProvider.translate("navigation_hint_ack"));
        }
        // Prevents a repeated show call when state changes arrive while the hint is already up.
        if (!shortcutView.isShowing()) {
            shortcutView.show();
        }

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataProvider = ServerDataProvider.getInstance(this);
        // The theme is applied before setContentView so the inflated layout picks it up; the role
        // skin can only be applied after inflation.
        ActivityThemer.getInstance().applyTheme(this, ActivityThemer.ThemeMode.Normal);
        setContentView(R.layout.activity_detail_with_role);
        RoleSkinManager.getRoleInstance(this).applySkin(this, findViewById(android.R.id.content));

        final Intent intent = getIntent();
        // Both ids default to -1 when the extras are missing.
        nodeId = intent.getLongExtra(ExtraKey.AudioNodeId.name(), -1);
        serviceNodeId = intent.getLongExtra("service.node.id", -1);
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new AlbumPagerAdapter(this, nodeId, this, this));
        // Tabs become visible only when the adapter has more than one page; with a single page
        // they stay in the layout's default state.
        if (pager.getAdapter().getCount() > 1) {
            TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
            tabs.setVisibility(View.VISIBLE);
            tabs.setupWithViewPager(pager);
        }
        final TextView shortcut = (TextView) findViewById(R.id.banner);
        shortcut.setText(intent.getStringExtra(ExtraKey.Title.name()));
        // Starting the service as well as binding it keeps it running after this activity unbinds
        // in onDestroy.
        startService(new Intent(this, AudioPlayerService.class));
        bindService(new Intent(this, AudioPlayerService.class), serviceConnection, BIND_AUTO_CREATE);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        // The drawer is optional in the layout; without it no ShortcutDrawer is created and
        // onDestroy skips destroying it.
        if (drawer != null) {
            drawerHelper = new ShortcutDrawer(this, shortcut);
            drawer.setDrawerListener(new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                    drawerHelper.onDrawerSlide(drawerView, slideOffset);
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    drawerHelper.onDrawerOpened(drawerView);
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    // Closing the drawer re-enables the shortcuts.
                    drawerHelper.setShortcutsEnabled(true);
                }

                @Override
                public void onDrawerStateChanged(int newState) {
                    // Any drawer movement dismisses a visible hint and counts as acknowledging it,
                    // like a click on the hint.
                    if (shortcutView != null && shortcutView.getVisibility() == View.VISIBLE) {
                        shortcutView.hide();
                        PreferenceStore.markAudioHintAcknowledged(AudioCatalogDetailActivity.this);
                    }
                }
            });
        }

    }

    @Override
    public void onBackPressed() {
        // Back first dismisses a visible hint and only leaves the activity when no hint is
        // showing; unlike the drawer path, it does not record an acknowledgement.
        if (shortcutView != null && shortcutView.getVisibility() == View.VISIBLE) {
            shortcutView.hide();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected final String[] getDisplayTags() {
        // Both nodes are read from the cache; the tags are parent title, node title and the fixed
        // "Detail".
        Node node = dataProvider.getNodeFromCache(nodeId);
        Node parentNode = dataProvider.getNodeFromCache(serviceNodeId);
        String parentTitle = parentNode.getContent().getMetadata().getUsualName();
        String title = node.getContent().getMetadata().getUsualName();
        return new String[]{parentTitle, title, "Detail"};
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering and unbinding happen only when the service connection has delivered a
        // service.
        if (playerService != null) {
            playerService.unregisterStateListener(this);
            unbindService(serviceConnection);
        }
        if (drawerHelper != null) {
            drawerHelper.destroy();
        }
    }

    @Override
    public final void onItemClicked(long id) {
    }

    @Override
    public final void onPlayClicked(long id) {
        Node node = dataProvider.getNodeFromCache(id);
        // Play on an item starts its node's first media track with the shuffle state unchanged and
        // source "Detail".
        playTrack(node.getAudio().getMediaTracks().get(0), AudioPlayerService.ShuffleState.Unchanged, "Detail");
    }

    @Override
    public final void onTrackClicked(final MediaTrack track) {
        new StringBuilder("onTrackClicked:").append(track.getPosition()).append("/").append(MediaUtils.findLocalizedItem(track.getMedia().getLocales(), this).getTitle());
        playTrack(track, AudioPlayerService.ShuffleState.Unchanged, "DetailList");
    }

    @Override
    public final void onRandomPressed() {
        // No track with Shuffled lets the factory choose what to play in random order.
        playTrack(null, AudioPlayerService.ShuffleState.Shuffled, "Random");
    }

    @Override
    public final void onStateChanged() {
        // The hint is considered only while the player reports a current node and the preferences
        // still ask for it.
        if (AudioPlayerService.getCurrentNode() == null) return;
        if (!PreferenceStore.shouldShowAudioHint(this)) {
            return;
        }

        final View shortcut = findViewById(R.id.btn_shortcut);
        // A positive measured height means the button is laid out and the showcase can target it
        // now; otherwise the hint waits for the next layout pass.
        if (shortcut.getMeasuredHeight() > 0) {
            showShortcutHint(shortcut);
        } else {
            shortcut.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first, so the hint is requested once per
                    // deferred state change.
                    shortcut.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    showShortcutHint(shortcut);
                }
            });
        }

    }

}
