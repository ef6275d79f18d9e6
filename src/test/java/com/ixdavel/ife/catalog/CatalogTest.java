package com.ixdavel.ife.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixdavel.ife.HomeData;
import com.ixdavel.ife.R;
import com.ixdavel.ife.StandIn;
import com.ixdavel.ife.Ui;
import com.ixdavel.ife.catalog.detail.SimpleCatalogDetailActivity;
import com.ixdavel.ife.catalog.player.video.VideoPlayerActivity;
import com.ixdavel.ife.catalog.voucher.VoucherCodeActivity;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.MediaItem;
import com.ixdavel.ife.model.Position;
import com.ixdavel.ife.model.ServiceChild;
import com.ixdavel.ife.model.VideoFilter;
import com.ixdavel.ife.model.VideoItem;
import com.ixdavel.ife.util.MediaUtils;
import com.ixdavel.ife.welcome.WelcomeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Catalogs opened from home: the grid of the first page, the next page at its end, the filters,
 * the banner that asks for a missing travel class, the detail of an item, and the voucher that
 * unlocks locked content.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "sw600dp-w1280dp-h800dp-mdpi")
public class CatalogTest {
    /**
     * JUnit builds a new test object for each test method, so each test starts with an empty list
     * of screens.
     */
    private final Catalogs catalogs = new Catalogs();
    private ServerDataProvider provider;

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        // The provider returned here is the one the tests read cached nodes, the user, positions
        // and filters from.
        provider = HomeData.load(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        // Screens are closed before the app is reset, so no screen is still alive while the state
        // it uses is cleared.
        catalogs.close();
        StandIn.resetApp();
    }

    @Test
    public void homeOpensTheVideoAndAudioCatalogsWithTheirItems() throws Exception {
        CatalogActivity movies = catalogs.open(catalogs.home(), 10L);
        assertEquals("Movies", ((TextView) movies.findViewById(R.id.banner)).getText().toString());
        // The full list is compared, so both the order and the absence of other ids are checked.
        assertEquals(Arrays.asList(101L, 102L, 103L, 106L), Catalogs.ids(movies));
        assertNotNull(Ui.text(movies.findViewById(R.id.recyclerview), "Blue Horizon"));

        CatalogActivity music = catalogs.open(catalogs.home(), 11L);
        assertEquals(Arrays.asList(201L, 202L), Catalogs.ids(music));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void onAPhoneTheFilterButtonHeadsTheGrid() throws Exception {
        // Narrow phone qualifiers, where the filter button sits above the grid; with no filter
        // chosen, all four movies show.
        CatalogActivity movies = catalogs.open(catalogs.home(), 10L);
        assertEquals(4, Catalogs.ids(movies).size());
        choose(movies, "Drama");
        assertEquals(Arrays.asList(101L, 103L), Catalogs.ids(movies));
        // The button shows the chosen label upper-cased: "Drama" becomes "DRAMA".
        assertEquals("Filter by: DRAMA", ((TextView) movies.findViewById(R.id.button_search)).getText().toString());
    }

    @Test
    public void thePressCatalogLoadsItsNextPageAtTheEndOfTheGrid() throws Exception {
        CatalogActivity press = catalogs.open(catalogs.home(), 12L);
        // The second page arrives only after the grid's end is reached, so the test waits until 45
        // ids are present.
        assertTrue(Ui.idleUntil(() -> Catalogs.ids(press).size() == 45, 10000));
        List<Long> ids = Catalogs.ids(press);
        assertEquals(301L, (long) ids.get(0));
        assertEquals(354L, (long) ids.get(44));
        // the short second page was the last: nothing more is asked for
        assertNull(Catalogs.grid(press).loadMoreListener);
    }

    @Test
    public void genreFlagAndCanWatchFiltersNarrowTheGrid() throws Exception {
        // home follows the flight: the time left is known before the catalog opens
        ActivityController<WelcomeActivity> home = catalogs.home();
        // The provider reports Integer.MAX_VALUE until a time left is known; the wait ends once it
        // drops below that.
        assertTrue(Ui.idleUntil(() -> provider.getTimeLeftSeconds() < Integer.MAX_VALUE, 10000));
        CatalogActivity movies = catalogs.open(home, 10L);

        choose(movies, "Drama");
        assertEquals(Arrays.asList(101L, 103L), Catalogs.ids(movies));
        // Choosing Classic after Drama replaces the filter rather than adding to it: the grid
        // shows 102, which the Drama grid of 101 and 103 did not contain.
        choose(movies, "Classic");
        assertEquals(Arrays.asList(102L), Catalogs.ids(movies));

        // only the movies no longer than the time left before landing
        long timeLeft = provider.getTimeLeftSeconds();
        List<Long> fitting = new ArrayList<>();
        // The expected list uses the filter's rule on the cached node 10: a child counts when any
        // of its video items has the "video.movie" role and a duration no larger than the time
        // left.
        for (ServiceChild child : provider.getNodeFromCache(10L).getService().getServiceChildren()) {
            for (VideoItem item : child.getNode().getVideo().getMediaVideoItems()) {
                if ("video.movie".equals(item.getMedia().getRole().getUuid()) && item.getDuration() <= timeLeft) {
                    fitting.add(child.getNode().getId());
                    // The break adds each node at most once, even if it has several items that
                    // fit.
                    break;
                }
            }
        }
        // Between one and three fitting movies makes the filter's effect visible against all four;
        // on failure the message shows the seconds left.
        assertTrue(timeLeft + " s left", fitting.size() > 0 && fitting.size() < 4);
        choose(movies, "Can watch before landing");
        assertEquals(fitting, Catalogs.ids(movies));

        choose(movies, "All");
        assertEquals(Arrays.asList(101L, 102L, 103L, 106L), Catalogs.ids(movies));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void withNoTimeLeftForAMovieTheLabelsAfterTheHiddenCanWatchFilterApplyTheirOwnFilter() throws Exception {
        ActivityController<WelcomeActivity> home = catalogs.home();
        assertTrue(Ui.idleUntil(() -> provider.getTimeLeftSeconds() < Integer.MAX_VALUE, 10000));
        // ten minutes before landing: no movie fits, so "can watch" is not offered
        Position last = provider.getCachedPositions().get(0);
        // Six hundred seconds are written through the write session; clearing the read session
        // makes later reads go back to the database, not to objects it has already loaded.
        last.setTimeLeft(600L);
        provider.writeSession.getPositionDao().update(last);
        provider.readSession.clear();
        // The catalog opens after that change, so its filter list is built with no movie fitting
        // and "can watch" is not offered.
        CatalogActivity movies = catalogs.open(home, 10L);

        // as a server that lists the "can watch" filter before the genres
        for (VideoFilter filter : provider.writeSession.getVideoFilterDao().loadAll()) {
            if ("watchable_video".equals(filter.getQueryField())) {
                // Position 0 puts the hidden filter before the genres, so the offered labels no
                // longer match the stored positions one for one.
                filter.setPosition(0);
                provider.writeSession.getVideoFilterDao().update(filter);
            }
        }
        // Cleared again so the next opening of the filter dialog loads the reordered filters.
        provider.readSession.clear();
        choose(movies, "Drama");
        assertEquals("Filter by: DRAMA", ((TextView) movies.findViewById(R.id.button_search)).getText().toString());
        // Drama must still give 101 and 103, not the result of whichever filter sits at the same
        // index among the stored ones.
        assertEquals(Arrays.asList(101L, 103L), Catalogs.ids(movies));
    }

    @Test
    public void theBannerAsksForTheMissingTravelClassAndUpdatesTheProfile() throws Exception {
        CatalogActivity movies = catalogs.open(catalogs.home(), 10L);
        Spinner travelClass = movies.findViewById(R.id.spinner_travel_class);
        assertNotNull(travelClass);
        // Index 1 selects an entry other than the spinner's first.
        travelClass.setSelection(1);
        Ui.tap(movies.findViewById(R.id.banner_validate));
        assertTrue(Ui.idleUntil(() -> provider.getCachedUser().getTravelClass() != null, 10000));
        long me = provider.getCachedUser().getId();
        com.google.gson.JsonObject stored = null;
        // The server's copy of the user is found by id; if no copy matches, stored stays null and
        // the assertion below fails with an exception.
        for (com.google.gson.JsonObject user : StandIn.server().users()) {
            if (user.get("id").getAsLong() == me) {
                stored = user;
            }
        }
        assertEquals((long) provider.getCachedUser().getTravelClass().getId(), stored.get("travel_class_id").getAsLong());
        // the catalog opens again for the updated profile, in place of this one
        Intent again = Ui.nextStarted(movies);
        // The new intent names the same service node, 10, under the "service.node.id" extra.
        assertEquals(10L, again.getLongExtra("service.node.id", 0));
        assertTrue(movies.isFinishing());
    }

    @Test
    public void aMovieASeriesAndAMagazineOpenInTheirDetail() throws Exception {
        CatalogActivity movies = catalogs.open(catalogs.home(), 10L);

        SimpleCatalogDetailActivity movie = catalogs.tapItem(movies, "Blue Horizon", SimpleCatalogDetailActivity.class);
        assertEquals("Movies", ((TextView) movie.findViewById(R.id.banner)).getText().toString());
        ViewPager pages = movie.findViewById(R.id.pager);
        // A movie has a single detail page.
        assertEquals(1, pages.getAdapter().getCount());
        assertNotNull(Ui.text(pages, "Blue Horizon"));
        assertNotNull(Ui.text(pages, "Director: Mia Stone"));

        // a series: one page per episode, with tabs
        SimpleCatalogDetailActivity series = catalogs.tapItem(movies, "Green Valley", SimpleCatalogDetailActivity.class);
        pages = series.findViewById(R.id.pager);
        // Two episodes give two pages, and the tabs are shown.
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(View.VISIBLE, series.findViewById(R.id.tabs).getVisibility());
        assertNotNull(Ui.text(pages, "Episode 1: Spring"));

        CatalogActivity press = catalogs.open(catalogs.home(), 12L);
        SimpleCatalogDetailActivity magazine = catalogs.tapItem(press, "Orange Monthly", SimpleCatalogDetailActivity.class);
        assertNotNull(Ui.text(magazine.findViewById(R.id.pager), "Orange Monthly"));
    }

    @Test
    public void aLockedMovieAsksForAVoucherAndPlaysOnceTheRightCodeIsGiven() throws Exception {
        CatalogActivity movies = catalogs.open(catalogs.home(), 10L);
        SimpleCatalogDetailActivity red = catalogs.tapItem(movies, "Red Canyon", SimpleCatalogDetailActivity.class);
        Ui.tap(red.findViewById(R.id.pager).findViewById(R.id.button_play));
        // the movie, not the trailer
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's choice starts the voucher screen instead of the player, as the movie is
        // locked.
        Intent locked = Ui.nextStarted(red);
        assertEquals(VoucherCodeActivity.class.getName(), locked.getComponent().getClassName());
        // The intent carries the video item's id; the helper below turns it into the media item
        // checked for permission.
        MediaItem movie = movie(locked.getLongExtra(VideoPlayerActivity.ExtraKey.VideoItemId.name(), 0));
        assertTrue(MediaUtils.isPermissionMissing(movie, red));

        VoucherCodeActivity voucher = catalogs.start(VoucherCodeActivity.class, locked);
        EditText code = voucher.findViewById(R.id.input_voucher_code);
        View validate = voucher.findViewById(R.id.validate);
        // The validate button stays disabled while the code is empty.
        assertFalse(validate.isEnabled());
        // only letters and digits are kept as they are typed
        code.setText("WRONG");
        // The appended hyphen is dropped by the field's input filter, leaving "WRONG".
        code.append("-");
        assertEquals("WRONG", code.getText().toString());
        Ui.tap(validate);
        assertTrue(Ui.idleUntil(() -> voucher.findViewById(R.id.error).getVisibility() == View.VISIBLE, 10000));
        assertEquals("This code is not valid", ((TextView) voucher.findViewById(R.id.error)).getText().toString());
        // After a rejected code the button shows "Validate" again, and the movie stays locked.
        assertEquals("Validate", ((TextView) validate).getText().toString());
        assertTrue(MediaUtils.isPermissionMissing(movie, voucher));

        code.setText("MOVIE42");
        Ui.tap(validate);
        Intent next = Ui.nextStarted(voucher);
        assertNotNull(next);
        assertEquals(VideoPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ACTION_PLAY_VIDEO", next.getAction());
        assertFalse(MediaUtils.isPermissionMissing(movie, voucher));
    }

    private MediaItem movie(long videoItemId) {
        // Loaded by id through the read session; an unknown id gives a null item, and getMedia
        // then throws.
        VideoItem item = provider.readSession.getVideoItemDao().load(videoItemId);
        return item.getMedia();
    }

    /** Opens the filter choices with the filter button and picks the one with this label. */
    private static void choose(CatalogActivity catalog, String label) throws InterruptedException {
        Ui.tap(catalog.findViewById(R.id.button_search));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.getListView();
        // The label is matched exactly against the dialog's item texts, so "Drama" must be given
        // as listed, not upper-cased; its index is also its row in the list view.
        int position = Arrays.asList(org.robolectric.Shadows.shadowOf(dialog).getItems()).indexOf(label);
        assertTrue(label + " not offered", position >= 0);
        // Clicking the row with a null view uses the list's own click handling, as a tap on that
        // row would.
        list.performItemClick(null, position, position);
        // The idle time lets the grid refresh before the caller reads its ids.
        Ui.idle(1500);
    }
}
