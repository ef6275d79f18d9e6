package com.ixdavel.ife.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixdavel.ife.HomeData;
import com.ixdavel.ife.R;
import com.ixdavel.ife.StandIn;
import com.ixdavel.ife.Ui;
import com.ixdavel.ife.catalog.detail.AudioCatalogDetailActivity;
import com.ixdavel.ife.catalog.player.audio.AudioPlayerActivity;
import com.ixdavel.ife.catalog.player.audio.AudioPlayerService;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.MediaTrack;
import com.ixdavel.ife.socket.ActivityInspector;
import com.ixdavel.ife.util.MediaUtils;

import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

/**
 * An album track started from its detail plays in the player service with its notification and
 * the floating bubble that opens the full player, whose buttons set repeat and shuffle; an ended
 * track gives way to the next. A public announcement pauses it and keeps it paused until it ends.
 * Without a headset it plays muted, the volume keys warn, and plugging one in brings the sound back.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "sw600dp-w1280dp-h800dp-mdpi")
public class AudioPlayerTest {
    private final Catalogs catalogs = new Catalogs();
    private Application app;
    private ServerDataProvider provider;
    private ServiceController<AudioPlayerService> service;
    private AudioCatalogDetailActivity album;
    private List<MediaTrack> tracks;

    @Before
    public void setUp() throws Exception {
        // the announcement's endless pulse and the playing track's animation: frames that would move the looper's clock on
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        StandIn.server();
        app = RuntimeEnvironment.getApplication();
        provider = HomeData.load(app);
        assertTrue(Ui.idleUntil(() -> new ActivityInspector(app).getSocketState().filteredAt != null, 10000));
        provider.getServiceNode(11L);
        // the app may draw its player bubble over other apps
        ShadowSettings.setCanDrawOverlays(true);
        // as on Android, unbinding a service calls no onServiceDisconnected (only its process's death does)
        Shadows.shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        // the album and the full player bind the service in this process, as the manifest declares it
        service = Robolectric.buildService(AudioPlayerService.class).create();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AudioPlayerService.class), service.get().onBind(new Intent()));
        // the media player shadow plays what it knows: each track's stream, an hour long unless a test wants its end
        tracks = provider.getNodeWithContentForOtherContent(201L, false).getAudio().getMediaTracks();
        for (MediaTrack track : tracks) {
            lasting(track, 3600000);
        }
    }

    /** The stream of the track, as long as the media player shadow will play it from its next start. */
    private void lasting(MediaTrack track, int ms) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(MediaUtils.getTrackUrl(provider, track)),
                Collections.singletonMap("Cookie", provider.getAuthHeader())), new ShadowMediaPlayer.MediaInfo(ms, 0));
    }

    @After
    public void tearDown() throws Exception {
        try {
            StandIn.server().announce(false);
            catalogs.close();
        } finally {
            StandIn.resetApp();
        }
    }

    /** The album's detail, a tap on a track, and the service started with what the tap sent. */
    private AudioPlayerService play(String title) throws Exception {
        CatalogActivity music = catalogs.open(catalogs.home(), 11L);
        album = catalogs.tapItem(music, "Purple Skies", AudioCatalogDetailActivity.class);
        Ui.tap(Ui.text(album.findViewById(R.id.pager), title));
        Intent[] started = new Intent[1];
        assertTrue(Ui.idleUntil(() -> (started[0] = Shadows.shadowOf(app).getNextStartedService()) != null
                && AudioPlayerService.ServiceAction.Play.name().equals(started[0].getAction()), 5000));
        Intent intent = started[0];
        assertEquals(AudioPlayerService.ServiceAction.Play.name(), intent.getAction());
        // as the system hands it on
        service.get().onStartCommand(intent, 0, 1);
        playing(service.get());
        return service.get();
    }

    private static void playing(AudioPlayerService player) throws InterruptedException {
        assertTrue(Ui.idleUntil(() -> player.getPlayerState() == AudioPlayerService.PlayerState.Playing, 5000));
    }

    /** The full player started over the album, connected to the service. */
    private AudioPlayerActivity fullPlayer(Intent intent) throws Exception {
        for (ActivityController<?> controller : catalogs.screens) {
            if (controller.get() == album) {
                controller.pause();
            }
        }
        AudioPlayerActivity full = catalogs.start(AudioPlayerActivity.class, intent);
        TextView tracklist = full.findViewById(R.id.text_tracklist_title);
        assertTrue(Ui.idleUntil(() -> "Purple Skies".equals(tracklist.getText().toString()), 5000));
        return full;
    }

    /** The bubble floating over the screens, or null. */
    private View bubble() {
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                return view;
            }
        }
        return null;
    }

    private String title(MediaTrack track) {
        return MediaUtils.findLocalizedItem(track.getMedia().getLocales(), app).getTitle();
    }

    /** Lets the looper's clock run on by ms, as the tracks play. */
    private static void played(long ms) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void theBubbleOverTheAlbumOpensTheFullPlayerOfTheTrack() throws Exception {
        play("Above the clouds");
        assertTrue(Ui.idleUntil(() -> bubble() != null, 5000));

        bubble().performClick();
        Intent intent = Ui.nextStarted(album);
        assertEquals(AudioPlayerActivity.class.getName(), intent.getComponent().getClassName());
        AudioPlayerActivity full = fullPlayer(intent);
        assertEquals("2 - Above the clouds", ((TextView) full.findViewById(R.id.text_title)).getText().toString());
        assertEquals("The Purples", ((TextView) full.findViewById(R.id.text_tracklist_subtitle)).getText().toString());
        // the bubble stays off the player's own screen
        assertNull(bubble());
    }

    @Test
    public void theLoopButtonWrapsTheAlbumThenLoopsTheTrack() throws Exception {
        AudioPlayerService player = play("Landing lights");
        AudioPlayerActivity full = fullPlayer(new Intent(app, AudioPlayerActivity.class));
        View next = full.findViewById(R.id.button_next);
        // the album's last track: nothing follows without repeat
        assertFalse(next.isEnabled());

        Ui.tap(full.findViewById(R.id.button_loop));
        assertEquals(AudioPlayerService.RepeatMode.RepeatAll, player.getRepeatMode());
        assertTrue(next.isEnabled());
        lasting(tracks.get(0), 2000);
        Ui.tap(next);
        playing(player);
        assertEquals("Take-off", title(player.currentTrack));

        // repeat one: the ended track starts over
        Ui.tap(full.findViewById(R.id.button_loop));
        assertEquals(AudioPlayerService.RepeatMode.RepeatOne, player.getRepeatMode());
        played(5000);
        assertEquals("Take-off", title(player.currentTrack));
        assertEquals(AudioPlayerService.PlayerState.Playing, player.getPlayerState());
    }

    @Test
    public void playAfterPauseInTheFullPlayerResumesTheSameTrackNotTheAlbumsFirst() throws Exception {
        AudioPlayerService player = play("Above the clouds");
        AudioPlayerActivity full = fullPlayer(new Intent(app, AudioPlayerActivity.class));
        View playPause = full.findViewById(R.id.button_play_pause);

        Ui.tap(playPause);
        assertEquals(AudioPlayerService.PlayerState.Paused, player.getPlayerState());
        Ui.tap(playPause);
        playing(player);
        // resumed where it was: still the album's second track
        assertEquals("Above the clouds", title(player.currentTrack));
        assertEquals("2 - Above the clouds", ((TextView) full.findViewById(R.id.text_title)).getText().toString());
    }

    @Test
    public void anEndedTrackGivesWayToTheNextAndTheLastEndsThePlayer() throws Exception {
        lasting(tracks.get(1), 2000);
        lasting(tracks.get(2), 2000);
        AudioPlayerService player = play("Above the clouds");
        played(2500);
        playing(player);
        assertEquals("Landing lights", title(player.currentTrack));
        played(2500);
        assertEquals(AudioPlayerService.PlayerState.Idle, player.getPlayerState());
        assertNull(player.currentTrack);
    }

    @Test
    public void shuffleWalksEveryTrackOfTheAlbumOnceThenEnds() throws Exception {
        AudioPlayerService player = play("Landing lights");
        AudioPlayerActivity full = fullPlayer(new Intent(app, AudioPlayerActivity.class));
        Ui.tap(full.findViewById(R.id.button_shuffle));
        assertTrue(full.findViewById(R.id.button_shuffle).isSelected());
        for (MediaTrack track : tracks) {
            lasting(track, 2000);
        }
        Set<String> heard = new HashSet<>(Collections.singleton(title(player.currentTrack)));
        // the next button, then the end of each track, walk the shuffled order
        Ui.tap(full.findViewById(R.id.button_next));
        playing(player);
        assertTrue(heard.add(title(player.currentTrack)));
        played(2500);
        playing(player);
        assertTrue(heard.add(title(player.currentTrack)));
        assertFalse(full.findViewById(R.id.button_next).isEnabled());
        played(2500);
        assertEquals(AudioPlayerService.PlayerState.Idle, player.getPlayerState());
        assertTrue(full.isFinishing());
    }

    @Test
    public void withRepeatAllPreviousWrapsTheShuffledOrderToItsLastEntryThenStepsBack() throws Exception {
        AudioPlayerService player = play("Above the clouds");
        AudioPlayerActivity full = fullPlayer(new Intent(app, AudioPlayerActivity.class));
        Ui.tap(full.findViewById(R.id.button_loop));
        Ui.tap(full.findViewById(R.id.button_shuffle));
        View previous = full.findViewById(R.id.button_previous);
        // the order around the track is [first, current, other, first]: back to its first entry
        Ui.tap(previous);
        playing(player);
        String first = title(player.currentTrack);
        // from the first entry to the last, the same track
        Ui.tap(previous);
        playing(player);
        assertEquals(first, title(player.currentTrack));
        // then the entry before the last: the album's third track
        Ui.tap(previous);
        playing(player);
        assertEquals(3, new HashSet<>(java.util.Arrays.asList("Above the clouds", first, title(player.currentTrack))).size());
    }

    @Test
    public void anAnnouncementPausesPlaybackAndBlocksItUntilItEnds() throws Exception {
        AudioPlayerService player = play("Landing lights");
        assertEquals("Landing lights", title(player.currentTrack));
        assertNotNull(Shadows.shadowOf(player).getLastForegroundNotification());

        StandIn.server().announce(true);
        assertTrue(Ui.idleUntil(() -> player.getPlayerState() == AudioPlayerService.PlayerState.Paused, 10000));
        assertEquals(AudioPlayerService.PlayResult.FAILED, player.resume());

        StandIn.server().announce(false);
        assertTrue(Ui.idleUntil(() -> player.getPlayerState() == AudioPlayerService.PlayerState.Playing, 10000));
    }

    @Test
    public void aMissingHeadsetMutesTheTrackTheVolumeKeysWarnAndPluggingOneBringsTheSound() throws Exception {
        AudioPlayerService player = play("Landing lights");
        java.lang.reflect.Field field = AudioPlayerService.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        ShadowMediaPlayer sound = Shadows.shadowOf((android.media.MediaPlayer) field.get(player));
        assertEquals(0f, sound.getLeftVolume(), 0f);

        album.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        // past the next frame, which lifts the layout's barrier off the looper
        played(100);
        assertEquals(app.getString(R.string.headset_missing), ShadowToast.getTextOfLatestToast());

        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        played(100);
        assertEquals(1f, sound.getLeftVolume(), 0f);
        assertEquals(1f, sound.getRightVolume(), 0f);
    }
}
