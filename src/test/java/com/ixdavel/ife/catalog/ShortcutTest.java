/*
 * Saves a video shortcut and a PDF shortcut through ShortcutManager, opens home through Catalogs,
 * and checks which activity and extras each shortcut's play button starts. setUp loads HomeData
 * and fetches service nodes 10 and 12 before any shortcut is saved. tearDown turns the
 * announcement back off, closes the catalogs and resets the app. On the tablet qualifiers,
 * tapShortcut moves home's pager to the shortcut's page, finds that page's play button with
 * playButton, taps it and returns whatever activity starts. The phone test overrides the
 * qualifiers and goes through the shortcut drawer list instead of the pager.
 */
package com.ixdavel.ife.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.ixdavel.ife.HomeData;
import com.ixdavel.ife.R;
import com.ixdavel.ife.StandIn;
import com.ixdavel.ife.Ui;
import com.ixdavel.ife.catalog.player.pdf.PDFReaderActivity;
import com.ixdavel.ife.catalog.player.video.VideoPlayerActivity;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.VideoItem;
import com.ixdavel.ife.socket.ActivityInspector;
import com.ixdavel.ife.util.ActivityUtils;
import com.ixdavel.ife.welcome.WelcomeActivity;
import com.ixdavel.ife.welcome.WorldPagerAdapter;
import com.ixdavel.ife.welcome.shortcut.PdfShortcut;
import com.ixdavel.ife.welcome.shortcut.Shortcut;
import com.ixdavel.ife.welcome.shortcut.ShortcutManager;
import com.ixdavel.ife.welcome.shortcut.VideoShortcut;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * What a player leaves on leaving (a video at its position, a magazine at its page) shows on the
 * tablet home as a shortcut page, and its play button resumes it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "sw600dp-w1280dp-h800dp-mdpi")
public class ShortcutTest {
    /**
     * Created once per test instance and closed in tearDown, so every screen opened through it is
     * closed after each test.
     */
    private final Catalogs catalogs = new Catalogs();
    private ServerDataProvider provider;
    private Application app;

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        app = RuntimeEnvironment.getApplication();
        provider = HomeData.load(app);
        // the catalogs played from, with their items
        provider.getServiceNode(10L);
        provider.getServiceNode(12L);
    }

    @After
    public void tearDown() throws Exception {
        // Turns off the announcement raised by the announcement test, so no test starts with
        // playback blocked.
        StandIn.server().announce(false);
        catalogs.close();
        StandIn.resetApp();
    }

    @Test
    public void aVideoAndAMagazineLeftInTheirPlayersResumeFromHome() throws Exception {
        // The first video item of node 101; its id is saved in the shortcut and is expected back
        // as the VideoItemId extra.
        VideoItem movie = provider.getNodeWithContentForOtherContent(101L, false).getVideo().getMediaVideoItems().get(0);
        // as the video player saves it when it is left
        ShortcutManager.saveShortcut(app, new VideoShortcut(10L, 101L, movie.getId(), 61000, "", "Blue Horizon", false));
        // The page index 2 saved here is the one the phone test sees shown as "Page 3 of 4".
        ShortcutManager.saveShortcut(app, new PdfShortcut(12L, 301L, 2, ""));

        WelcomeActivity home = catalogs.home().get();
        Intent video = tapShortcut(home, VideoShortcut.class);
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(movie.getId(), video.getLongExtra(VideoPlayerActivity.ExtraKey.VideoItemId.name(), 0));
        // The 61000 saved in the shortcut comes back unchanged as the Position extra.
        assertEquals(61000, video.getIntExtra(VideoPlayerActivity.ExtraKey.Position.name(), 0));

        Intent magazine = tapShortcut(home, PdfShortcut.class);
        assertEquals(PDFReaderActivity.class.getName(), magazine.getComponent().getClassName());
        assertEquals(301L, magazine.getLongExtra("catalog.node.id", 0));
    }

    @Test
    public void aVideoShortcutDoesNotStartDuringAnAnnouncementAndOneWithoutItsItemIsNotKept() throws Exception {
        VideoItem movie = provider.getNodeWithContentForOtherContent(101L, false).getVideo().getMediaVideoItems().get(0);
        ShortcutManager.saveShortcut(app, new VideoShortcut(10L, 101L, movie.getId(), 0, "", "Blue Horizon", false));
        // a shortcut to content that is not on board is dropped
        ShortcutManager.saveShortcut(app, new PdfShortcut(12L, 9999L, 1, ""));
        // The count is read straight after both saves, so the PDF for node 9999 was dropped when
        // it was saved, not later.
        assertEquals(1, ShortcutManager.getShortcuts(app).size());

        // a public announcement blocks playback
        ShadowChoreographer.setPaused(true);
        // With the choreographer paused, frame callbacks run at a fixed 16 ms step as the paused
        // looper's clock advances during the idle polls below.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // Home is opened only once ActivityInspector reports a filteredAt value, so the
        // announcement is raised on an established socket state.
        assertTrue(Ui.idleUntil(() -> new ActivityInspector(app).getSocketState().filteredAt != null, 10000));
        WelcomeActivity home = catalogs.home().get();
        StandIn.server().announce(true);
        // The announcement takes effect asynchronously, so this waits for it. Without the wait,
        // the null below could come from a race instead of the block.
        assertTrue(Ui.idleUntil(() -> !ActivityUtils.isPlaybackAllowed(home), 10000));
        // tapShortcut returns null when nothing starts within its 2 s wait.
        assertNull(tapShortcut(home, VideoShortcut.class));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void onAPhoneTheShortcutDrawerListsTheVideoAndTheMagazineAndPlaysTheVideoInTheDetail() throws Exception {
        VideoItem movie = provider.getNodeWithContentForOtherContent(101L, false).getVideo().getMediaVideoItems().get(0);
        ShortcutManager.saveShortcut(app, new VideoShortcut(10L, 101L, movie.getId(), 61000, "", "Blue Horizon", false));
        ShortcutManager.saveShortcut(app, new PdfShortcut(12L, 301L, 2, ""));

        WelcomeActivity home = catalogs.home().get();
        View drawer = home.findViewById(R.id.shortcuts_list);
        assertTrue(Ui.idleUntil(() -> Ui.text(drawer, "Blue Horizon") != null, 5000));
        // the magazine's row: its page 2 of Orange Monthly's 4
        assertNotNull(Ui.text(drawer, "Page 3 of 4"));
        View row = Ui.text(drawer, "Blue Horizon");
        // Climbs from the title's text view through its parents to the first ancestor that holds a
        // launch view, which is the row.
        while (row.findViewById(R.id.launch) == null) {
            row = (View) row.getParent();
        }
        Ui.tap(row.findViewById(R.id.launch));
        Intent video = Ui.nextStarted(home);
        assertEquals("com.ixdavel.ife.catalog.detail.SimpleCatalogDetailActivity", video.getComponent().getClassName());
        assertEquals("ACTION_PLAY_VIDEO", video.getAction());
    }

    /** Brings the shortcut's page to the front of home's pager and taps its play button. */
    private static Intent tapShortcut(Activity home, Class<? extends Shortcut> kind) throws InterruptedException {
        ViewPager pager = home.findViewById(R.id.pager);
        WorldPagerAdapter adapter = (WorldPagerAdapter) pager.getAdapter();
        // A negative position means the shortcut has no page on home, which fails the assertion
        // with the kind's name.
        int position = adapter.findShortcutPosition(kind);
        assertTrue(kind.getSimpleName() + " not on home", position >= 0);
        // Passing false skips the scroll animation, so the page is current at once; the 300 ms
        // idle then lets its views lay out.
        pager.setCurrentItem(position, false);
        Ui.idle(300);
        // The pager's other pages also hold button_play views, so the search matches the one
        // tagged with this page's item.
        View play = playButton(pager, adapter.getItem(position));
        assertNotNull(play);
        Ui.tap(play);
        // A one-element array, because the lambda cannot assign a local variable.
        Intent[] started = new Intent[1];
        // The result of the wait is ignored, so started[0] stays null if nothing starts within 2
        // s.
        Ui.idleUntil(() -> (started[0] = Shadows.shadowOf(home).getNextStartedActivity()) != null, 2000);
        return started[0];
    }

    private static View playButton(View root, Object item) {
        // Depth-first: the root is checked before its children, and the first match in child order
        // wins.
        if (root.getId() == R.id.button_play && item.equals(root.getTag(R.id.data))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = playButton(((ViewGroup) root).getChildAt(i), item);
                if (found != null) {
                    return found;
                }
            }
        }
        // No view in this subtree is a play button tagged with the item.
        return null;
    }
}
