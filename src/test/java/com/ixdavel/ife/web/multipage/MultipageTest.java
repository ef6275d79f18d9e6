/*
 * Checks the multipage screens against the City guide node served by StandIn. On phones,
 * MultipageActivity lists the pages in a recycler view, and a tapped row opens
 * MultipageDetailActivity with the page's title, HTML and picture. Under the tablet configuration
 * the same pages appear as tabs over a view pager. Pictures arrive after the views exist, so the
 * tests assert on hasPicture with a time limit.
 */
package com.ixdavel.ife.web.multipage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdavel.ife.HomeData;
import com.ixdavel.ife.R;
import com.ixdavel.ife.Screens;
import com.ixdavel.ife.StandIn;
import com.ixdavel.ife.Ui;
import com.ixdavel.ife.util.ViewUtils;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/** A multipage service (the City guide) opened from home: its pages listed, or in tabs on tablets. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MultipageTest {
    /**
     * Records the opened screens so tearDown can close them.
     */
    private final Screens screens = new Screens();

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        HomeData.load(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        screens.closeAll();
        StandIn.resetApp();
    }

    /**
     * A picture counts as loaded when a bitmap drawable is the view's background or, for an image
     * view, its image; any other drawable type does not count.
     */
    private static boolean hasPicture(View view) {
        return view.getBackground() instanceof BitmapDrawable
                || view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable;
    }

    @Test
    public void theCityGuideListsItsPagesAndAPageOpensWithItsPicture() throws Exception {
        Intent intent = Screens.tap(screens.homeAt("Discover"), R.id.pager, "City guide");
        assertEquals("ugoservice/service.multipage", intent.getType());

        MultipageActivity guide = screens.open(intent);
        assertEquals("City guide", ((TextView) guide.findViewById(R.id.banner)).getText().toString());
        View list = guide.findViewById(R.id.recyclerview);
        // The list fills after the screen opens, so the Vienna row is awaited before Paris is
        // checked.
        assertTrue(Ui.idleUntil(() -> Ui.text(list, "Vienna") != null, 5000));
        assertNotNull(Ui.text(list, "Paris"));
        // The row is the text view's parent; it receives the tap and carries the picture.
        View vienna = (View) Ui.text(list, "Vienna").getParent();
        assertTrue(Ui.idleUntil(() -> hasPicture(vienna), 10000));

        Ui.tap(vienna);
        MultipageDetailActivity page = screens.open(Shadows.shadowOf(guide).getNextStartedActivity());
        assertEquals("City guide", ((TextView) page.findViewById(R.id.banner)).getText().toString());
        assertEquals("Vienna", ((TextView) page.findViewById(R.id.text_title)).getText().toString());
        WebView html = page.findViewById(R.id.webview);
        assertTrue(Shadows.shadowOf(html).getLastLoadDataWithBaseURL().data.contains("Music and coffee houses."));
        ImageView picture = page.findViewById(R.id.image_picture);
        assertTrue(Ui.idleUntil(() -> hasPicture(picture), 10000));
    }

    @Test
    @Config(qualifiers = "sw600dp-w1280dp-h800dp-mdpi")
    public void onTabletsThePagesAreTabsWithTheirHtmlAndPictures() throws Exception {
        // Node 18 is the City guide, opened directly.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultipageActivity.class).putExtra("service.node.id", 18L);
        MultipageActivity guide = screens.open(intent);
        TabLayout tabs = guide.findViewById(R.id.tabs);
        // Three tabs, with Vienna at index 1.
        assertEquals(3, tabs.getTabCount());
        assertEquals("Vienna", tabs.getTabAt(1).getText().toString());

        ViewPager pager = guide.findViewById(R.id.pager);
        // Switching without animation and then idling lets the pager create the Vienna page.
        pager.setCurrentItem(1, false);
        Ui.idle(300);
        // Pages are tagged under R.id.data with their page id; 412 is the page carrying Vienna's
        // text.
        View vienna = ViewUtils.findViewByTag(pager, R.id.data, 412L);
        WebView html = vienna.findViewById(R.id.webview);
        assertTrue(Shadows.shadowOf(html).getLastLoadDataWithBaseURL().data.contains("Music and coffee houses."));
        // Both the main picture and the description picture must load.
        assertTrue(Ui.idleUntil(() -> hasPicture(vienna.findViewById(R.id.image_picture))
                && hasPicture(vienna.findViewById(R.id.image_description)), 10000));
    }
}
