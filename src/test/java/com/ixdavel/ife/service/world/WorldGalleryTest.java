package com.ixdavel.ife.service.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdavel.ife.HomeData;
import com.ixdavel.ife.R;
import com.ixdavel.ife.Screens;
import com.ixdavel.ife.StandIn;
import com.ixdavel.ife.Ui;
import com.ixdavel.ife.ui.animation.ActivityTransition;
import com.ixdavel.ife.util.ActivityUtils;
import com.ixdavel.ife.util.PreferenceStore;
import com.ixdavel.ife.welcome.WelcomeActivity;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * A world's gallery opened from the preview of the world on the tablet's home: its highlight pages
 * and service thumbnails, and back to home with the page kept.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "sw600dp-w1280dp-h800dp-mdpi")
public class WorldGalleryTest {
    /**
     * Tracks the screens opened through it; closeAll in tearDown closes them.
     */
    private final Screens screens = new Screens();

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        HomeData.load(RuntimeEnvironment.getApplication());
        // A duration scale of zero makes animators end at once, so transitions do not keep the
        // paused looper waiting.
        ValueAnimator.setDurationScale(0f);
    }

    @After
    public void tearDown() throws Exception {
        screens.closeAll();
        StandIn.resetApp();
    }

    /** Home's first page, the Entertainment world, tapped once its preview is loaded. */
    private Intent tapEntertainment() throws Exception {
        WelcomeActivity home = screens.open(new Intent(RuntimeEnvironment.getApplication(), WelcomeActivity.class));
        ViewPager pager = home.findViewById(R.id.pager);
        View preview = Ui.text(pager, "Entertainment");
        ImageView image = ((View) preview.getParent()).findViewById(R.id.image);
        // Waits up to ten seconds for the preview's image to load before tapping. The first test
        // then expects ActivityUtils.pendingBitmap to be set by the tap.
        assertTrue(Ui.idleUntil(() -> image.getDrawable() instanceof BitmapDrawable, 10000));
        Ui.tap(preview);
        return Shadows.shadowOf(home).getNextStartedActivity();
    }

    private WorldActivity open(Intent intent) throws Exception {
        WorldActivity world = screens.open(intent);
        // Gives the paused looper 300 ms so the pager and thumbnail list are laid out before any
        // check reads them.
        Ui.idle(300);
        return world;
    }

    @Test
    public void aWorldsPreviewOpensItsHighlightsAndThumbnailsThatOpenTheirService() throws Exception {
        Intent intent = tapEntertainment();
        assertEquals("ugoservice/world", intent.getType());
        assertTrue(ActivityTransition.hasAllExtras(intent));
        assertNotNull(ActivityUtils.pendingBitmap);

        WorldActivity world = open(intent);
        assertEquals("Entertainment", ((TextView) world.findViewById(R.id.banner)).getText().toString());
        ViewPager pages = world.findViewById(R.id.viewpager);
        assertEquals(2, pages.getAdapter().getCount());
        assertNotNull(Ui.text(pages, "Blue Poster"));
        assertEquals(View.VISIBLE, world.findViewById(R.id.indicator).getVisibility());
        View thumbs = world.findViewById(R.id.recyclerview);
        for (String service : new String[]{"Movies", "Press"}) {
            assertNotNull(service, Ui.text(thumbs, service));
        }

        Intent music = Screens.tap(world, R.id.recyclerview, "Music");
        assertEquals("ugoservice/service.audio_catalog", music.getType());
        // The Music thumbnail carries its service node id, 11, as a long extra. The 0 is only the
        // default returned when the extra is missing.
        assertEquals(11L, music.getLongExtra("service.node.id", 0));
    }

    @Test
    public void backHandsHomeTheScreenshotAndTheWorldReopensOnTheSamePage() throws Exception {
        Intent intent = tapEntertainment();
        WorldActivity world = open(intent);
        ((ViewPager) world.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        Ui.idle(300);

        world.onBackPressed();
        // isFinishing turns true once the back handling has run through the paused looper, within
        // five seconds.
        assertTrue(Ui.idleUntil(world::isFinishing, 5000));
        Intent home = Shadows.shadowOf(world).getNextStartedActivity();
        assertEquals("ACTION_NEW_SCREENSHOT_FOR_SERVICE", home.getAction());
        assertEquals(2L, home.getLongExtra("service.node.id", 0));
        assertNotNull(ActivityUtils.pendingBitmap);
        // The page chosen before back, index 1, is stored per world under the world's node id, 2.
        assertEquals(1, PreferenceStore.getSelectedHighlight(world, 2L));

        WorldActivity again = open(new Intent(intent));
        assertEquals(1, ((ViewPager) again.findViewById(R.id.viewpager)).getCurrentItem());
        // A copy of the first intent opens on page 1 again, and no pending bitmap is left
        // afterwards.
        assertNull(ActivityUtils.pendingBitmap);
    }
}
