/*
 * Exercises AudioCatalogDetailActivity through the Catalogs helper: it opens the music catalog
 * from home, taps an album, then taps a track, Play or Shuffle and reads the Play intents started
 * toward AudioPlayerService. setUp creates the service and registers its binder, so the album's
 * bind in this process reaches it. nextStartedPlay drains the application's started-service queue
 * and skips intents whose action is not Play; nextService waits for one of them. The second test
 * turns the overlay permission off and checks that the album sends the passenger to the settings
 * screen instead.
 */
package com.ixdavel.ife.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.ixdavel.ife.HomeData;
import com.ixdavel.ife.R;
import com.ixdavel.ife.StandIn;
import com.ixdavel.ife.Ui;
import com.ixdavel.ife.catalog.detail.AudioCatalogDetailActivity;
import com.ixdavel.ife.catalog.player.audio.AudioPlayerService;
import com.ixdavel.ife.dataprovider.ServerDataProvider;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

/**
 * An album opened from the music catalog lists its tracks; a track, the whole album or a shuffle
 * go to the audio player service, once the app may draw its controls over other apps.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "sw600dp-w1280dp-h800dp-mdpi")
public class AlbumTest {
    /**
     * Closed in tearDown before the app is reset.
     */
    private final Catalogs catalogs = new Catalogs();
    private ServerDataProvider provider;
    private ServiceController<AudioPlayerService> service;

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        provider = HomeData.load(RuntimeEnvironment.getApplication());
        // the album binds the player service in this process, as the manifest declares it
        Application app = RuntimeEnvironment.getApplication();
        // Created before any album opens; its onBind result is what a bind to the
        // AudioPlayerService component receives.
        service = Robolectric.buildService(AudioPlayerService.class).create();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AudioPlayerService.class), service.get().onBind(new Intent()));
    }

    @After
    public void tearDown() throws Exception {
        catalogs.close();
        StandIn.resetApp();
    }

    @Test
    public void aTrackTheWholeAlbumAndAShuffleGoToTheAudioService() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        // Node 11 is opened from home as the music catalog.
        CatalogActivity music = catalogs.open(catalogs.home(), 11L);
        AudioCatalogDetailActivity album = catalogs.tapItem(music, "Purple Skies", AudioCatalogDetailActivity.class);
        View tracks = album.findViewById(R.id.pager);
        assertNotNull(Ui.text(tracks, "Take-off"));
        assertNotNull(Ui.text(tracks, "Landing lights"));

        Ui.tap(Ui.text(tracks, "Above the clouds"));
        Intent track = nextService();
        assertEquals(AudioPlayerService.ServiceAction.Play.name(), track.getAction());
        // The album's node id, 201 here, goes along with the track.
        assertEquals(201L, track.getLongExtra("catalog.node.id", 0));
        long second = track.getLongExtra(AudioPlayerService.ExtraKey.AudioTrackId.name(), 0);

        Ui.tap(tracks.findViewById(R.id.button_play));
        long first = nextService().getLongExtra(AudioPlayerService.ExtraKey.AudioTrackId.name(), 0);
        // Play starts from the album's first track, which must differ from the one tapped above.
        assertTrue(first != 0 && first != second);

        Ui.tap(tracks.findViewById(R.id.button_random));
        Intent shuffled = nextService();
        assertTrue(shuffled.getBooleanExtra(AudioPlayerService.ExtraKey.Shuffle.name(), false));
        // A shuffle names no track.
        assertFalse(shuffled.hasExtra(AudioPlayerService.ExtraKey.AudioTrackId.name()));
    }

    @Test
    public void withoutTheOverlayPermissionATrackAsksForItFirst() throws Exception {
        ShadowSettings.setCanDrawOverlays(false);
        CatalogActivity music = catalogs.open(catalogs.home(), 11L);
        AudioCatalogDetailActivity album = catalogs.tapItem(music, "Purple Skies", AudioCatalogDetailActivity.class);
        Ui.tap(Ui.text(album.findViewById(R.id.pager), "Take-off"));
        // Confirming the dialog leads to the overlay-permission settings.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent settings = Ui.nextStarted(album);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        // No Play intent was started, since the permission was never granted.
        assertEquals(null, nextStartedPlay());
    }

    /** The next service started, skipping the album's own start of the player service. */
    private Intent nextService() throws InterruptedException {
        // A one-element array, because the lambda cannot assign a local variable.
        Intent[] found = new Intent[1];
        // The wait's own result is ignored; the assertion below reports a timeout as a missing
        // play request.
        Ui.idleUntil(() -> (found[0] = nextStartedPlay()) != null, 5000);
        assertNotNull("no play request", found[0]);
        return found[0];
    }

    private Intent nextStartedPlay() {
        Intent started;
        // Consumes every intent it passes, so a later call sees only services started afterwards;
        // returns null once the queue is empty.
        while ((started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (AudioPlayerService.ServiceAction.Play.name().equals(started.getAction())) {
                return started;
            }
        }
        return null;
    }
}
