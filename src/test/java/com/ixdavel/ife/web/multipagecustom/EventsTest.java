/*
 * Tests the custom multipage screens for the Events at arrival node, 19, served by StandIn.
 * install registers device apps in the shadow package manager so that the map, calendar and mail
 * buttons of an event screen have an activity to resolve to. Without those apps, the buttons stay
 * hidden. day formats ISO dates the way the screens print them, in the destination's time zone, so
 * the expected text follows the run's locale. The list, the detail screen and the tablet tabs are
 * read through Screens, and the intents the buttons start are read from the activity shadow.
 */
package com.ixdavel.ife.web.multipagecustom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.CalendarContract;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixdavel.ife.HomeData;
import com.ixdavel.ife.R;
import com.ixdavel.ife.Screens;
import com.ixdavel.ife.StandIn;
import com.ixdavel.ife.Ui;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.util.ViewUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * A custom multipage (the events at arrival) opened from home: the events listed with their dates,
 * an event's screen and its map, calendar and mail buttons.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EventsTest {
    /**
     * Supplies day with the destination's time zone from the cached navigation summary.
     */
    private ServerDataProvider provider;
    private final Screens screens = new Screens();

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        provider = HomeData.load(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        screens.closeAll();
        StandIn.resetApp();
    }

    /** An app of the device that handles the action on URIs of the scheme (and authority). */
    private static void install(String name, String action, String scheme, String authority) {
        ShadowPackageManager pm = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The package and class derive from name, so each install adds a distinct component.
        ComponentName component = new ComponentName("org.example." + name, "org.example." + name + ".Main");
        // The activity must exist in the package manager before a filter can be attached to it.
        pm.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        // DEFAULT is required because implicit startActivity intents match only filters that
        // include this category.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        // Only the calendar passes an authority, so it matches content URIs of the calendar
        // provider alone.
        if (authority != null) {
            filter.addDataAuthority(authority, null);
        }
        try {
            pm.addIntentFilterForActivity(component, filter);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The date as the screens write it: long style, in the destination's time zone. */
    private String day(String isoDate) throws ParseException {
        // Long style follows the default locale, so the expected text is never hard-coded.
        DateFormat format = DateFormat.getDateInstance(DateFormat.LONG);
        format.setTimeZone(TimeZone.getTimeZone(provider.getCachedNavigationSummary().getTo().getTimezone()));
        // Locale.US keeps the parse independent of the default locale; for example, in a zone at
        // +12:00 the instant 20:00 +0400 is 04:00 the next day, so 1 June prints as 2 June.
        return format.format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).parse(isoDate));
    }

    /**
     * Text of the TextView found by id on the screen.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void theEventsAreListedAndAnEventShowsOnTheMapGoesInTheCalendarAndIsMailed() throws Exception {
        // Each install makes one button resolvable: maps for geo views, calendar for inserts into
        // the calendar provider, mail for mailto sends.
        install("maps", Intent.ACTION_VIEW, "geo", null);
        install("calendar", Intent.ACTION_INSERT, "content", CalendarContract.AUTHORITY);
        install("mail", Intent.ACTION_SENDTO, "mailto", null);
        Intent intent = Screens.tap(screens.homeAt("Discover"), R.id.pager, "Events at arrival");
        assertEquals("ugoservice/service.multipage_custom", intent.getType());

        MultipageCustomActivity events = screens.open(intent);
        View list = events.findViewById(R.id.recyclerview);
        assertTrue(Ui.idleUntil(() -> Ui.text(list, "Jazz night") != null, 5000));
        assertNotNull(Ui.text(list, "Food fair"));
        // A single-day event's row reads On followed by its long date.
        assertNotNull(Ui.text(list, "On " + day("2030-06-01T20:00:00+0400")));

        Ui.tap(Ui.text(list, "Jazz night"));
        MultipageCustomDetailActivity jazz = screens.open(Shadows.shadowOf(events).getNextStartedActivity());
        assertEquals("Events at arrival", text(jazz, R.id.banner));
        assertEquals("Jazz night", text(jazz, R.id.text_title));
        assertEquals("1 Opera Street, Dubai", text(jazz, R.id.text_address));
        View map = jazz.findViewById(R.id.button_localize);
        // The map button is not visible right after opening, so its visibility is awaited rather
        // than read at once.
        assertTrue(Ui.idleUntil(() -> map.getVisibility() == View.VISIBLE, 5000));

        Ui.tap(map);
        // The geo URI centres on 0,0 and puts the coordinates in q, followed by the short title in
        // brackets.
        assertEquals("geo:0,0?q=25.1956,55.2727(Jazz)", Shadows.shadowOf(jazz).getNextStartedActivity().getDataString());
        Ui.tap(jazz.findViewById(R.id.button_agenda));
        Intent calendar = Shadows.shadowOf(jazz).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals("Jazz night", calendar.getStringExtra(CalendarContract.Events.TITLE));
        // The location joins the venue name and the address.
        assertEquals("Opera house, 1 Opera Street, Dubai", calendar.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
        assertEquals("A night of jazz.", calendar.getStringExtra(CalendarContract.Events.DESCRIPTION));
        Ui.tap(jazz.findViewById(R.id.button_share));
        Intent mail = Shadows.shadowOf(jazz).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("Jazz night", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Live jazz by the creek."));
        // The mail body ends with a blank line and then the event's link.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n\nhttp://example.org/jazz"));
    }

    @Test
    public void withoutAppsForThemTheButtonsStayHiddenAndAnEventOverDaysGivesBothDates() throws Exception {
        // HtmlId 422 is the Food fair event within node 19.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultipageCustomDetailActivity.class)
                .putExtra("service.node.id", 19L).putExtra("HtmlId", 422L);
        MultipageCustomDetailActivity food = screens.open(intent);
        // Idling lets the screen settle before the dates and buttons are checked.
        Ui.idle(500);
        // An event spanning several days prints From and to with both long dates.
        assertEquals("From " + day("2030-06-02T10:00:00+0400") + " to " + day("2030-06-03T18:00:00+0400"), text(food, R.id.text_date));
        // No app was installed in this test, so each action button is gone.
        for (int button : new int[]{R.id.button_localize, R.id.button_agenda, R.id.button_share}) {
            assertEquals(View.GONE, food.findViewById(button).getVisibility());
        }
    }

    @Test
    @Config(qualifiers = "sw600dp-w1280dp-h800dp-mdpi")
    public void onTabletsTheEventsAreTabsNamedByTheirShortTitles() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultipageCustomActivity.class).putExtra("service.node.id", 19L);
        MultipageCustomActivity events = screens.open(intent);
        TabLayout tabs = events.findViewById(R.id.tabs);
        // Tabs use the short titles, Jazz and Food, while the pages show the full titles.
        assertEquals(2, tabs.getTabCount());
        assertEquals("Jazz", tabs.getTabAt(0).getText().toString());
        assertEquals("Food", tabs.getTabAt(1).getText().toString());
        assertNotNull(Ui.text(events.findViewById(R.id.pager), "Jazz night"));
    }

    @Test
    @Config(qualifiers = "sw600dp-w1280dp-h800dp-mdpi")
    public void onTabletsAPageThePagerDropsReleasesItsWebView() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultipageCustomActivity.class).putExtra("service.node.id", 19L);
        ViewPager pager = screens.open(intent).findViewById(R.id.pager);
        // The cast reaches getItem, whose value is also the tag under which each page is found.
        ContentPagerAdapter adapter = (ContentPagerAdapter) pager.getAdapter();
        WebView first = ViewUtils.findViewByTag(pager, R.id.data, adapter.getItem(0)).findViewById(R.id.webview);
        // as the pager drops a page out of its reach
        adapter.destroyItem(pager, 0, adapter.getItem(0));
        // Destroying the item must call destroy on that page's web view.
        assertTrue(Shadows.shadowOf(first).wasDestroyCalled());
    }
}
