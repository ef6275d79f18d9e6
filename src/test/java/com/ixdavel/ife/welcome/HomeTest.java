package com.ixdavel.ife.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.ixdavel.ife.HomeData;
import com.ixdavel.ife.R;
import com.ixdavel.ife.StandIn;
import com.ixdavel.ife.Ui;
import com.ixdavel.ife.util.ActivityUtils;
import com.ixdavel.ife.util.PreferenceStore;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/** Home: the pages of the application tree, their highlights, the left menu and the previews. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeTest {
    private static final String TABLET = "sw600dp-w1280dp-h800dp-mdpi";
    /** The titles of the application node's children (stubs/server/content/app.json). */
    private static final List<String> PAGES = Arrays.asList("Entertainment", "My flight", "Discover", "Internet pack");

    private final List<ActivityController<WelcomeActivity>> homes = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        HomeData.load(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        for (ActivityController<WelcomeActivity> home : homes) {
            Ui.close(home);
        }
        StandIn.resetApp();
    }

    private ActivityController<WelcomeActivity> home() {
        ActivityController<WelcomeActivity> home = Robolectric.buildActivity(WelcomeActivity.class).setup();
        homes.add(home);
        return home;
    }

    @Test
    public void phonePagesShowTheWorldsWithTheirHighlightsAndServicesThatOpen() throws Exception {
        WelcomeActivity activity = home().get();
        ViewPager pager = activity.findViewById(R.id.pager);

        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.add(pager.getAdapter().getPageTitle(i).toString());
        }
        assertEquals(PAGES, titles);
        for (String service : Arrays.asList("Movies", "Music", "Press")) {
            assertNotNull(service, Ui.text(pager, service));
        }

        Ui.tap(Ui.text(pager, "Blue Poster"));
        Intent highlight = Ui.nextStarted(activity);
        assertEquals("ugoservice/service.video_catalog", highlight.getType());
        assertEquals(10L, highlight.getLongExtra("service.node.id", 0));

        Ui.tap(Ui.text(pager, "Music"));
        Intent thumb = Ui.nextStarted(activity);
        assertEquals("ugoservice/service.audio_catalog", thumb.getType());
        assertEquals(11L, thumb.getLongExtra("service.node.id", 0));
    }

    @Test
    public void phoneLeftMenuListsThePagesMovesThePagerAndOpensServices() throws Exception {
        WelcomeActivity activity = home().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        View menu = activity.findViewById(R.id.left_menu);

        assertNotNull(Ui.text(menu, "Paris"));
        assertNotNull(Ui.text(menu, "Istanbul"));
        for (String page : PAGES) {
            assertNotNull(page, Ui.text(menu, page));
        }

        Ui.tap(Ui.text(menu, "My flight"));
        assertEquals(1, pager.getCurrentItem());
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());

        Ui.tap(Ui.text(menu, "Internet pack"));
        assertEquals(3, pager.getCurrentItem());
        Intent service = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("ugoservice/service.html.fullscreen", service.getType());
        assertEquals(17L, service.getLongExtra("service.node.id", 0));
    }

    @Test
    @Config(qualifiers = TABLET)
    public void tabletShowsAPreviewOfEachPageAndPagesByItself() throws Exception {
        WelcomeActivity activity = home().get();
        final ViewPager pager = activity.findViewById(R.id.pager);
        assertTrue(pager.getAdapter() instanceof WorldPagerAdapter);
        assertEquals(PAGES.size(), pager.getAdapter().getCount());
        assertNotNull(activity.findViewById(R.id.layout_shortcuts).findViewById(R.id.button_settings));

        assertEquals(0, pager.getCurrentItem());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(
                Duration.ofMillis(activity.getResources().getInteger(R.integer.welcome_delay_before_paging_ms)));
        assertEquals(1, pager.getCurrentItem());

        assertTrue(Ui.idleUntil(() -> previewsLoaded(pager), 10000));
        for (String page : PAGES) {
            assertNotNull(page, Ui.text(pager, page));
        }
    }

    @Test
    @Config(qualifiers = TABLET)
    public void tabletPagerWrapsFromItsLastPageToTheFirst() throws Exception {
        WelcomeActivity activity = home().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        pager.setCurrentItem(PAGES.size() - 1);
        // the auto pager's next step wraps to the first page; the pager has dropped the last page's view
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(
                Duration.ofMillis(activity.getResources().getInteger(R.integer.welcome_delay_before_paging_ms)));
        assertEquals(0, pager.getCurrentItem());
        assertFalse(activity.isFinishing());
    }

    @Test
    @Config(qualifiers = TABLET)
    public void tabletSavesTheScreenshotOfAServiceAsItsPreview() throws Exception {
        ActivityController<WelcomeActivity> home = home();
        final ViewPager pager = home.get().findViewById(R.id.pager);
        assertTrue(Ui.idleUntil(() -> previewsLoaded(pager), 10000));

        Bitmap screenshot = Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888);
        ActivityUtils.pendingBitmap = screenshot;
        home.newIntent(new Intent("ACTION_NEW_SCREENSHOT_FOR_SERVICE").putExtra("service.node.id", 2L));

        ImageView image = ((View) Ui.text(pager, "Entertainment").getParent()).findViewById(R.id.image);
        assertSame(screenshot, ((BitmapDrawable) image.getDrawable()).getBitmap());
        assertNull(ActivityUtils.pendingBitmap);
        assertTrue(Ui.idleUntil(() -> PreferenceStore.getWorldPreviewPath(home.get(), 2L) != null, 5000));
        assertTrue(new File(PreferenceStore.getWorldPreviewPath(home.get(), 2L)).isFile());
    }

    @Test
    public void theTutorialBannerShowsOnTheFirstHomeOnly() throws Exception {
        assertNotNull(home().get().findViewById(R.id.banner_layout_root));
        assertNull(home().get().findViewById(R.id.banner_layout_root));
    }

    /** Every page shows its image loaded from the stand-in (not the "no image" icon). */
    private static boolean previewsLoaded(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            ImageView image = page.findViewById(R.id.image);
            if (page.findViewById(android.R.id.progress).getVisibility() == View.VISIBLE
                    || !(image.getDrawable() instanceof BitmapDrawable)
                    || image.getScaleType() != ImageView.ScaleType.CENTER_CROP) {
                return false;
            }
        }
        return pager.getChildCount() > 0;
    }
}
