package com.ixdavel.ife.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import com.ixdavel.ife.HomeData;
import com.ixdavel.ife.R;
import com.ixdavel.ife.StandIn;
import com.ixdavel.ife.Ui;
import com.ixdavel.ife.catalog.detail.AudioCatalogDetailActivity;
import com.ixdavel.ife.catalog.player.audio.AudioPlayerService;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.MediaTrack;
import com.ixdavel.ife.socket.ActivityInspector;
import com.ixdavel.ife.util.MediaUtils;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * An album track started from its detail plays in the player service with its notification; a
 * public announcement pauses it and keeps it paused until it ends. Without a headset it plays muted,
 * the volume keys warn, and plugging one in brings the sound back.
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

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        app = RuntimeEnvironment.getApplication();
        provider = HomeData.load(app);
        assertTrue(Ui.idleUntil(() -> new ActivityInspector(app).getSocketState().filteredAt != null, 10000));
        provider.getServiceNode(11L);
        // the app may draw its player bubble over other apps
        ShadowSettings.setCanDrawOverlays(true);
        // the album and the full player bind the service in this process, as the manifest declares it
        service = Robolectric.buildService(AudioPlayerService.class).create();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AudioPlayerService.class), service.get().onBind(new Intent()));
        // the media player shadow plays what it knows: each track's stream, an hour long, as the looper's clock runs ahead of the wall clock while the catalog loads
        for (MediaTrack track : provider.getNodeWithContentForOtherContent(201L, false).getAudio().getMediaTracks()) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(MediaUtils.getTrackUrl(provider, track)),
                    Collections.singletonMap("Cookie", provider.getAuthHeader())), new ShadowMediaPlayer.MediaInfo(3600000, 0));
        }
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
        return service.get();
    }


    @Test
    public void anAnnouncementPausesPlaybackAndBlocksItUntilItEnds() throws Exception {
        // the announcement's endless pulse animation
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(java.time.Duration.ofMillis(16));
        AudioPlayerService player = play("Landing lights");
        assertTrue(Ui.idleUntil(() -> player.getPlayerState() == AudioPlayerService.PlayerState.Playing, 5000));
        assertEquals("Landing lights", MediaUtils.findLocalizedItem(player.currentTrack.getMedia().getLocales(), app).getTitle());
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
        assertTrue(Ui.idleUntil(() -> player.getPlayerState() == AudioPlayerService.PlayerState.Playing, 5000));
        java.lang.reflect.Field field = AudioPlayerService.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        ShadowMediaPlayer sound = Shadows.shadowOf((android.media.MediaPlayer) field.get(player));
        assertEquals(0f, sound.getLeftVolume(), 0f);

        album.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.headset_missing), ShadowToast.getTextOfLatestToast());

        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1f, sound.getLeftVolume(), 0f);
        assertEquals(1f, sound.getRightVolume(), 0f);
    }
}
