package com.ixdavel.ife.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixdavel.ife.HomeData;
import com.ixdavel.ife.R;
import com.ixdavel.ife.StandIn;
import com.ixdavel.ife.Ui;
import com.ixdavel.ife.catalog.detail.SimpleCatalogDetailActivity;
import com.ixdavel.ife.catalog.player.video.VideoPlayer;
import com.ixdavel.ife.catalog.player.video.VideoPlayerActivity;
import com.ixdavel.ife.catalog.player.video.utils.VideoNavigator;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.Node;
import com.ixdavel.ife.util.ViewUtils;
import com.ixdavel.ife.welcome.WelcomeActivity;
import com.ixdavel.ife.welcome.shortcut.ShortcutManager;
import com.ixdavel.ife.welcome.shortcut.VideoShortcut;
import com.google.android.exoplayer2.ExoPlayer;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A movie played from its detail on a tablet: the player streams it from the content server,
 * lists its subtitles and shows the chosen ones at their times, and leaving it keeps its position
 * for a resume, which starts again there. On a phone the detail plays it above its page.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "sw600dp-w1280dp-h800dp-mdpi")
public class VideoPlayerTest {
    private final Catalogs catalogs = new Catalogs();
    private ServerDataProvider provider;
    private Application app;

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        app = RuntimeEnvironment.getApplication();
        provider = HomeData.load(app);
    }

    @After
    public void tearDown() throws Exception {
        catalogs.close();
        StandIn.resetApp();
    }

    @Test
    public void aMoviePlaysFromItsDetailWithItsSubtitlesAndLeavesItsPosition() throws Exception {
        CatalogActivity movies = catalogs.open(catalogs.home(), 10L);
        SimpleCatalogDetailActivity detail = catalogs.tapItem(movies, "Blue Horizon", SimpleCatalogDetailActivity.class);
        Intent intent = playTheMovie(detail);
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());

        VideoPlayerActivity screen = catalogs.start(VideoPlayerActivity.class, intent);
        VideoPlayer player = player(screen);
        assertTrue(Ui.idleUntil(() -> player.controls.currentVideoUri != null, 5000));
        assertEquals(provider.getCachedContext().currentMediaUrl() + "video/blue.mp4", player.controls.currentVideoUri.toString());
        assertTrue(Ui.idleUntil(() -> "Blue Horizon".equals(((TextView) screen.findViewById(R.id.text_title)).getText().toString()), 5000));

        // no subtitles by default for a film in the passenger's language; English chosen
        Spinner subtitles = screen.findViewById(R.id.spinner_subtitles);
        assertTrue(Ui.idleUntil(() -> subtitles.getAdapter() != null, 5000));
        assertEquals(3, subtitles.getAdapter().getCount());
        assertEquals(0, subtitles.getSelectedItemPosition());
        subtitles.setSelection(1);
        TextView text = screen.findViewById(R.id.text_subtitles);
        // a line of the English file, the one of the moment (the 2 s film may be past its first second)
        assertTrue(Ui.idleUntil(() -> "Clear skies ahead.".equals(text.getText().toString())
                || "Cabin crew, prepare for landing.".equals(text.getText().toString()), 10000));

        // leaving the player keeps where the movie was
        player.saveShortcut();
        VideoShortcut shortcut = ShortcutManager.getShortcut(app, VideoShortcut.class);
        assertNotNull(shortcut);
        assertEquals(101L, shortcut.catalogNodeId);
        assertTrue(shortcut.position > 0);
    }

    @Test
    public void aResumedMovieStartsAtItsPositionWithTheSubtitleOfThatTime() throws Exception {
        // French subtitles were chosen for English films before
        provider.getServiceNode(10L);
        Node movie = provider.getNodeWithContentForOtherContent(101L, false);
        app.getSharedPreferences("language_pref_file", 0).edit().putString("sub_prefix_en", "fr;none").commit();
        Intent intent = new Intent(app, VideoPlayerActivity.class)
                .putExtra("service.node.id", 10L)
                .putExtra("catalog.node.id", 101L)
                .putExtra(VideoPlayerActivity.ExtraKey.VideoItemId.name(), movie.getVideo().getMediaVideoItems().get(0).getId())
                .putExtra(VideoPlayerActivity.ExtraKey.Position.name(), 1500);
        VideoPlayerActivity screen = catalogs.start(VideoPlayerActivity.class, intent);
        TextView text = screen.findViewById(R.id.text_subtitles);
        assertTrue(Ui.idleUntil(() -> text.getVisibility() == View.VISIBLE, 10000));
        assertEquals("Personnel de cabine, préparez-vous à l'atterrissage.", text.getText().toString());
    }

    @Test
    public void aMovieStoppedWhileThePlayerIsPausedOpensHomeAtTheNextResumeOnly() throws Exception {
        provider.getServiceNode(10L);
        Node movie = provider.getNodeWithContentForOtherContent(101L, false);
        Intent intent = new Intent(app, VideoPlayerActivity.class)
                .putExtra("service.node.id", 10L)
                .putExtra("catalog.node.id", 101L)
                .putExtra(VideoPlayerActivity.ExtraKey.VideoItemId.name(), movie.getVideo().getMediaVideoItems().get(0).getId());
        VideoPlayerActivity screen = catalogs.start(VideoPlayerActivity.class, intent);
        ActivityController<?> controller = catalogs.screens.get(catalogs.screens.size() - 1);
        VideoPlayer player = player(screen);
        assertTrue(Ui.idleUntil(player::isPlaying, 5000));

        // the screen is left while the movie plays, and the movie is stopped a moment in (not at its end)
        controller.pause();
        player.stop();
        Ui.idle(100);
        // back: home is opened once, for the movie's shortcut
        controller.resume();
        Intent home = Ui.nextStarted(screen);
        assertNotNull(home);
        assertEquals(WelcomeActivity.class.getName(), home.getComponent().getClassName());
        assertNull(Shadows.shadowOf(screen).getNextStartedActivity());
        // left and back again: that stop was handled, home is not opened a second time
        controller.pause();
        controller.resume();
        Ui.idle(300);
        assertNull(Shadows.shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void theNextEpisodeFollowsOnlyWithinItsSeries() throws Exception {
        provider.getServiceNode(10L);
        Node series = provider.getNodeWithContentForOtherContent(103L, true);
        Node first = series.getChildren().get(0);
        Node last = series.getChildren().get(series.getChildren().size() - 1);
        assertTrue(VideoNavigator.hasNextVideo(provider, 10L, series, first.getVideo().getMediaVideoItems().get(0)));
        assertFalse(VideoNavigator.hasNextVideo(provider, 10L, series, last.getVideo().getMediaVideoItems().get(0)));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port-xhdpi")
    public void onAPhoneTheMoviePlaysInItsDetailFillsTheTurnedScreenAndKeepsItsPositionOnLeaving() throws Exception {
        CatalogActivity movies = catalogs.open(catalogs.home(), 10L);
        SimpleCatalogDetailActivity detail = catalogs.tapItem(movies, "Blue Horizon", SimpleCatalogDetailActivity.class);
        Intent intent = playTheMovie(detail);
        assertEquals(SimpleCatalogDetailActivity.class.getName(), intent.getComponent().getClassName());
        // the detail on top gets it (single top) and plays the movie above its page, the phone free to turn
        ActivityController<?> screen = catalogs.screens.get(catalogs.screens.size() - 1);
        screen.newIntent(intent);
        VideoPlayer player = (VideoPlayer) read(detail, SimpleCatalogDetailActivity.class, "videoPlayer");
        assertTrue(Ui.idleUntil(() -> player.controls.currentVideoUri != null, 5000));
        assertEquals(provider.getCachedContext().currentMediaUrl() + "video/blue.mp4", player.controls.currentVideoUri.toString());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, detail.getRequestedOrientation());
        View video = detail.findViewById(R.id.layout_videoview);
        int inline = detail.getResources().getDimensionPixelSize(R.dimen.video_summary_image_height);
        assertTrue(Ui.idleUntil(() -> video.getVisibility() == View.VISIBLE && video.getHeight() == inline, 5000));
        // paused by the passenger a moment in (the film is 2 s long)
        ExoPlayer exo = (ExoPlayer) read(player, VideoPlayer.class, "player");
        assertTrue(Ui.idleUntil(() -> exo.getCurrentPosition() > 0, 5000));
        player.pause();

        // turned: the movie fills the screen with its title bar, and hiding its controls goes full screen
        turn(screen, "+land");
        assertTrue(Ui.idleUntil(() -> video.getHeight() == ViewUtils.getScreenSize(detail).y, 5000));
        assertTrue(detail.findViewById(R.id.video_title_container).getVisibility() != View.GONE);
        player.hideControls();
        Ui.idle(100);
        assertTrue((video.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
        // upright again: back above the page, without the title bar nor full screen
        turn(screen, "+port");
        assertTrue(Ui.idleUntil(() -> video.getHeight() == inline, 5000));
        assertEquals(View.GONE, detail.findViewById(R.id.video_title_container).getVisibility());
        assertEquals(0, video.getSystemUiVisibility());

        // leaving the detail keeps where the movie was
        screen.pause().stop().destroy();
        VideoShortcut shortcut = ShortcutManager.getShortcut(app, VideoShortcut.class);
        assertNotNull(shortcut);
        assertEquals(101L, shortcut.catalogNodeId);
        assertTrue(shortcut.position > 0);
    }

    /** Taps the detail's play button and chooses the movie, not its trailer: what that starts. */
    private static Intent playTheMovie(SimpleCatalogDetailActivity detail) throws InterruptedException {
        Ui.tap(detail.findViewById(R.id.pager).findViewById(R.id.button_play));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return Ui.nextStarted(detail);
    }

    private static void turn(ActivityController<?> screen, String orientation) {
        RuntimeEnvironment.setQualifiers(orientation);
        screen.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
    }

    private static Object read(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static VideoPlayer player(VideoPlayerActivity screen) throws Exception {
        return (VideoPlayer) read(screen, VideoPlayerActivity.class, "playback");
    }
}
