/*
 * Drives the "My flight" services end to end: each test starts WelcomeActivity, waits until the
 * provider has cached positions, taps a service title in its pager and builds the activity from
 * the intent home started. The helpers chain together: open relies on started, and the sharing
 * tests go through tapShare, form and send, with receiveResult handing the form's result back to
 * the sharing screen. Every controller built is kept in screens so that tearDown can close them
 * before the app is reset. Contacts answers the contact picker's queries with fixed rows, so a
 * picked recipient can be checked in the recorded share payload.
 */
package com.ixdavel.ife.airmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.android.ex.chips.RecipientEditTextView;
import com.google.gson.JsonObject;
import com.ixdavel.ife.HomeData;
import com.ixdavel.ife.R;
import com.ixdavel.ife.StandIn;
import com.ixdavel.ife.Ui;
import com.ixdavel.ife.airmap.flightsharing.FlightSharingActivity;
import com.ixdavel.ife.airmap.map.AirmapActivity;
import com.ixdavel.ife.airmap.map.MapLabelOverlay;
import com.ixdavel.ife.airmap.map.SlideshowActivity;
import com.ixdavel.ife.host.ShadowViewSwitcher;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.MapImage;
import com.ixdavel.ife.model.Position;
import com.ixdavel.ife.share.EmailSharingActivity;
import com.ixdavel.ife.welcome.WelcomeActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.api.IGeoPoint;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.util.MapTileIndex;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.FolderOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polyline;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The flight services of home's "My flight" page (flight map, photo slideshow, flight sharing and
 * its e-mail share form), opened as the app opens them, against the stand-in's flight.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ShadowViewSwitcher.class)
public class FlightServicesTest {
    private ServerDataProvider provider;
    /**
     * Kept in build order; anything added here is closed in tearDown even when the test failed
     * midway.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StandIn.server();
        provider = HomeData.load(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        // The finally resets the app even when closing a screen throws, so the next test starts
        // from the same state.
        try {
            for (ActivityController<?> screen : screens) {
                Ui.close(screen);
            }
        } finally {
            StandIn.resetApp();
        }
    }

    @Test
    public void theMapShowsTheFlightFromTheStandInAndItsShareButtonOpensFlightSharing() throws Exception {
        // open has already waited for cached positions, so the map has a flight to draw.
        AirmapActivity map = open(AirmapActivity.class, "Flight map");
        assertEquals("Flight map", ((TextView) map.findViewById(R.id.banner)).getText().toString());
        MapView mapView = map.findViewById(R.id.mapview);

        // the tiles come from the context's URL template
        String tile = ((OnlineTileSourceBase) mapView.getTileProvider().getTileSource()).getTileURLString(MapTileIndex.getTileIndex(4, 8, 5));
        // Substituting zoom 4, x 8, y 5 into the context template must give the URL the tile
        // source builds, which shows the map uses that template.
        assertEquals(provider.getCachedContext().getMapTilesUrl().replace("{z}/{x}/{y}", "4/8/5"), tile);

        // path, borders, city labels and the Mecca marker, and the plane followed
        assertTrue(Ui.idleUntil(() -> find(mapView, MapLabelOverlay.class) != null && find(mapView, FolderOverlay.class) != null
                && markers(mapView).size() >= 4, 10000));
        // The first cached position is the aircraft, the same point the path starts from and the
        // map centres on.
        Position plane = provider.getCachedPositions().get(0);
        // the flown path (its colour), from the aircraft back to the take-off
        Polyline path = null;
        // The flown path is told apart from other polylines only by its colour; if none matches,
        // path stays null and the next assertion fails with a NullPointerException.
        for (Overlay o : mapView.getOverlays()) {
            if (o instanceof Polyline && ((Polyline) o).getColor() == map.getResources().getColor(R.color.map_flight_path)) {
                path = (Polyline) o;
            }
        }
        // The path has one point per cached position, and the first point is at the aircraft.
        assertEquals(provider.getCachedPositions().size(), path.getPoints().size());
        assertEquals(plane.getLatitude(), path.getPoints().get(0).getLatitude(), 1e-6);
        // The folder holds six border items.
        assertEquals(6, find(mapView, FolderOverlay.class).getItems().size());
        boolean mecca = false;
        // The marker is matched by latitude alone, within 1e-6 of 21.4225.
        for (Marker m : markers(mapView)) {
            mecca |= Math.abs(m.getPosition().getLatitude() - 21.4225) < 1e-6;
        }
        assertTrue(mecca);
        assertEquals(View.VISIBLE, map.findViewById(R.id.button_poi).getVisibility());
        // The point-of-interest button opens a dialog that names the place and gives the distance
        // to it.
        Ui.tap(map.findViewById(R.id.button_poi));
        Dialog pointer = ShadowDialog.getLatestDialog();
        assertEquals("Mecca", ((TextView) pointer.findViewById(R.id.text_poi)).getText().toString());
        assertTrue(((TextView) pointer.findViewById(R.id.text_distance)).getText().length() > 0);
        pointer.cancel();
        // Plane tracking is on by default, so after a second of idling the map centre is within
        // half a degree of the aircraft.
        assertTrue(map.findViewById(R.id.button_track_plane).isSelected());
        Ui.idle(1000);
        IGeoPoint center = mapView.getMapCenter();
        assertEquals(plane.getLatitude(), center.getLatitude(), 0.5);
        assertEquals(plane.getLongitude(), center.getLongitude(), 0.5);

        Ui.tap(map.findViewById(R.id.button_share_flight));
        // started pops the intent, so a later call sees only what the map starts next.
        Intent share = started(map);
        // The node id travels as a long extra; 0 is the default when it is missing.
        assertEquals(15L, share.getLongExtra("service.node.id", 0));
        // The target is checked by resolving the intent through the package manager rather than by
        // reading its component.
        assertEquals(FlightSharingActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(share, 0).activityInfo.name);
    }

    @Test
    public void theSlideshowShowsAPhotoFromAroundTheAircraft() throws Exception {
        // Goes through home like the other screens, so cached positions and the mini map are
        // available.
        SlideshowActivity slideshow = open(SlideshowActivity.class, "Around you");
        assertEquals("Around you", ((TextView) slideshow.findViewById(R.id.banner)).getText().toString());

        ViewSwitcher switcher = slideshow.findViewById(R.id.viewswitcher);
        TextView owner = slideshow.findViewById(R.id.text_slideshow_owner);
        // Waits up to 15 s for a photo to be downloaded and decoded into a bitmap.
        assertTrue(Ui.idleUntil(() -> switcher.getCurrentView() instanceof ImageView
                && ((ImageView) switcher.getCurrentView()).getDrawable() instanceof BitmapDrawable, 15000));
        assertEquals(provider.translate("common_around_you"),
                ((TextView) slideshow.findViewById(R.id.text_slideshow_title)).getText().toString());
        // Visible because positions are cached; the next test covers the opposite case.
        assertEquals(View.VISIBLE, slideshow.findViewById(R.id.miniminimap).getVisibility());

        // one of the photos around the aircraft that the stand-in sent (and the app cached), then
        // the next of the list, 8 s later: the same photo when only one is near or the moving
        // aircraft reordered the list meanwhile
        List<String> owners = new ArrayList<>();
        // The owners of the images cached in the read session are the only names the caption may
        // show.
        for (MapImage image : provider.readSession.getMapImageDao().loadAll()) {
            owners.add(image.getOwnerName());
        }
        String first = owner.getText().toString();
        // The failure message carries both the list and the shown owner, to help diagnose a
        // mismatch.
        assertTrue(owners + " " + first, owners.contains(first));
        View shown = switcher.getCurrentView();
        // Waits for the switcher to show another view; the owner is then checked against the same
        // cached list rather than against one specific next photo.
        assertTrue(Ui.idleUntil(() -> switcher.getCurrentView() != shown, 12000));
        assertTrue(owners.contains(owner.getText().toString()));
        assertTrue(((ImageView) switcher.getCurrentView()).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void theSlideshowOpensBeforeAnyPositionIsCachedWithItsMiniMapHidden() throws Exception {
        // Built by hand instead of through open, so the positions can be removed between getting
        // the intent and starting the slideshow.
        ActivityController<WelcomeActivity> home = Robolectric.buildActivity(WelcomeActivity.class).setup();
        screens.add(home);
        // Waits for positions first, as open does, so home's page behaves as it does in the other
        // tests.
        assertTrue(Ui.idleUntil(() -> !provider.getCachedPositions().isEmpty(), 10000));
        Ui.tap(Ui.text((ViewPager) home.get().findViewById(R.id.pager), "Around you"));
        Intent intent = started(home.get());
        // Deleting the cached positions after the intent exists recreates the state of a slideshow
        // opened before any position arrived.
        provider.readSession.getPositionDao().deleteAll();
        ActivityController<SlideshowActivity> slideshow = Robolectric.buildActivity(SlideshowActivity.class, intent).setup();
        screens.add(slideshow);
        // Without positions, the slideshow must stay open and only hide its mini map.
        assertFalse(slideshow.get().isFinishing());
        assertEquals(View.GONE, slideshow.get().findViewById(R.id.miniminimap).getVisibility());
    }

    @Test
    public void aShareGivesAFollowerWhoSeesTheMoodsPosted() throws Exception {
        FlightSharingActivity sharing = open(FlightSharingActivity.class, "Share my flight");
        RecyclerView list = sharing.findViewById(R.id.recyclerview);
        // Before any share, the list shows no followers button, only the map row.
        assertNull(list.findViewById(R.id.button_followers));
        assertNotNull(list.findViewById(R.id.mapview));

        ShadowActivity.IntentForResult request = tapShare(sharing);
        EmailSharingActivity form = form(request);
        ((TextView) form.findViewById(R.id.text_lastname)).setText("Lovelace");
        ((TextView) form.findViewById(R.id.text_email)).setText("a.lovelace@example.org");
        // Delivers the form's RESULT_OK intent back to the sharing screen as its activity result,
        // which is how that screen learns a mail went out.
        Shadows.shadowOf(sharing).receiveResult(request.intent, Activity.RESULT_OK, send(form, "bob@example.com"));
        Ui.idle(300);
        assertNotNull(Ui.text(sharing.getWindow().getDecorView(), "Your position was sent"));

        // The followers button appears after the share and counts bob as the one follower.
        TextView followers = list.findViewById(R.id.button_followers);
        assertEquals("1", followers.getText().toString());
        Ui.tap(followers);
        View popup = sharing.findViewById(R.id.flight_sharing_popup);
        assertEquals(View.VISIBLE, popup.getVisibility());
        assertEquals("1 follower", ((TextView) popup.findViewById(R.id.popup_title)).getText().toString());
        assertNotNull(Ui.text(popup, "bob@example.com"));
        // Back is pressed with the popup open, before the mood button is tapped.
        sharing.onBackPressed();

        // the moods of the service's archive: pick the first one
        Ui.tap(list.findViewById(R.id.button_share_mood));
        Ui.idle(500);
        RecyclerView moods = list.findViewById(R.id.moodsrecyclerview);
        // Three moods are offered; tapping the first posts it, after which the provider holds one
        // mood, captioned "now".
        assertEquals(3, moods.getAdapter().getItemCount());
        Ui.tap(moods.getChildAt(0));
        assertTrue(Ui.idleUntil(() -> list.findViewById(R.id.mood_info) != null, 3000));
        assertEquals(1, provider.getMoods().size());
        assertEquals("now", ((TextView) list.findViewById(R.id.mood_info)).getText().toString());
    }

    @Test
    public void theFormRefusesABadAddressThenSendsToTypedAndPickedRecipientsAndTheStandInRecordsIt() throws Exception {
        FlightSharingActivity sharing = open(FlightSharingActivity.class, "Share my flight");
        ShadowActivity.IntentForResult request = tapShare(sharing);
        // Request code 1 is the code the sharing screen uses to start the form for a result.
        assertEquals(1, request.requestCode);
        EmailSharingActivity form = form(request);
        TextView send = form.findViewById(R.id.button_send);
        // The first name is prefilled, so only the last name and the sender address are typed.
        assertEquals("Ada", ((TextView) form.findViewById(R.id.text_firstname)).getText().toString());
        ((TextView) form.findViewById(R.id.text_lastname)).setText("Lovelace");
        ((TextView) form.findViewById(R.id.text_email)).setText("lovelace@example.org");
        RecipientEditTextView recipients = form.findViewById(R.id.text_recipients);

        // An address without a top-level domain still becomes a chip but leaves Send disabled.
        recipients.append("bob@example");
        assertTrue(Ui.idleUntil(() -> recipients.getRecipients().length == 1, 3000));
        assertFalse(send.isEnabled());

        // Clears the rejected chip so the send below counts from zero recipients.
        recipients.setText("");

        // a recipient from the contacts, once the passenger lets the app read them
        Ui.tap(form.findViewById(R.id.button_pick_contact));
        // The contact button first asks for READ_CONTACTS.
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(form).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, asked.requestedPermissions[0]);
        // Discards whatever the form started when the button was tapped, so the picker started
        // after the grant is the next one read.
        Shadows.shadowOf(form).getNextStartedActivity();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The shadow grant comes before the callback so the permission is already held when the
        // form receives the result.
        form.onRequestPermissionsResult(asked.requestCode, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(form).getNextStartedActivityForResult();
        // The picker asks for an e-mail row.
        assertEquals(ContactsContract.CommonDataKinds.Email.CONTENT_TYPE, pick.intent.getType());
        // Registers Contacts under the contacts authority before the result arrives, so the form's
        // lookups of row 7 reach it.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        Shadows.shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Email.CONTENT_URI, "7")));
        // The picked contact becomes the single chip.
        assertTrue(Ui.idleUntil(() -> recipients.getRecipients().length == 1, 3000));

        // send counts the existing chip, so it waits for two recipients.
        Intent result = send(form, "bob@example.com");
        assertTrue(result.getBooleanExtra(EmailSharingActivity.ShareExtraKey.EmailSent.name(), false));
        // Reads the last share recorded by StandIn.server(), which is the one this send just made.
        JsonObject payload = StandIn.server().shares().get(StandIn.server().shares().size() - 1).getAsJsonObject("payload");
        assertEquals("position", payload.get("service_uuid").getAsString());
        assertEquals("flight-DM123", payload.getAsJsonObject("service_data").get("trip_uuid").getAsString());
        JsonObject mail = payload.getAsJsonObject("email_data");
        assertEquals("lovelace@example.org", mail.get("from").getAsString());
        // The picked contact comes first in to and the typed recipient second, in the order they
        // were added.
        assertEquals("carol@example.com", mail.getAsJsonArray("to").get(0).getAsJsonObject().get("mail").getAsString());
        assertEquals("bob@example.com", mail.getAsJsonArray("to").get(1).getAsJsonObject().get("mail").getAsString());
    }

    /** The passenger's contacts: Carol Smith, e-mail row 7. */
    public static final class Contacts extends ContentProvider {
        /**
         * Returning true tells the system the provider loaded.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // A lookup of e-mail row 7, given as the first selection argument, yields carol's
            // address and contact id 3.
            if (uri.equals(ContactsContract.CommonDataKinds.Email.CONTENT_URI) && args != null && "7".equals(args[0])) {
                MatrixCursor emails = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Email._ID,
                        ContactsContract.CommonDataKinds.Email.DATA, ContactsContract.CommonDataKinds.Email.CONTACT_ID});
                emails.addRow(new Object[]{7, "carol@example.com", 3});
                return emails;
            }
            // A data lookup whose second selection argument is contact 3 yields the given-name and
            // family-name columns.
            if (uri.equals(ContactsContract.Data.CONTENT_URI) && args != null && "3".equals(args[1])) {
                MatrixCursor names = new MatrixCursor(new String[]{ContactsContract.Data.DATA2, ContactsContract.Data.DATA3});
                names.addRow(new Object[]{"Carol", "Smith"});
                return names;
            }
            // the chips' own look-ups find nobody
            return new MatrixCursor(projection != null ? projection : new String[]{ContactsContract.Data._ID});
        }

        @Override
        public String getType(Uri uri) {
            // The provider serves only queries; type, insert, delete and update report nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Home, once it has polled the flight's positions (as the app's start caches them), then the
     * screen its "My flight" page opens for the service of this title.
     */
    private <T extends Activity> T open(Class<T> screen, String title) throws InterruptedException {
        // Tracked at once, so tearDown closes home even if the wait below fails.
        ActivityController<WelcomeActivity> home = Robolectric.buildActivity(WelcomeActivity.class).setup();
        screens.add(home);
        // Allows up to 10 s for home's polling to cache positions before the page is used.
        assertTrue(Ui.idleUntil(() -> !provider.getCachedPositions().isEmpty(), 10000));
        Ui.tap(Ui.text((ViewPager) home.get().findViewById(R.id.pager), title));
        // The target is built from the intent home actually started, so its extras are the ones
        // the app sends.
        ActivityController<T> opened = Robolectric.buildActivity(screen, started(home.get())).setup();
        screens.add(opened);
        return opened.get();
    }

    /** The screen an activity started; flight sharing starts once its moods are loaded. */
    private static Intent started(Activity activity) throws InterruptedException {
        // peek leaves the intent queued and get then removes it, so each started intent is handed
        // out once.
        assertTrue(Ui.idleUntil(() -> Shadows.shadowOf(activity).peekNextStartedActivity() != null, 10000));
        return Shadows.shadowOf(activity).getNextStartedActivity();
    }

    private static ShadowActivity.IntentForResult tapShare(FlightSharingActivity activity) {
        Ui.tap(activity.findViewById(R.id.recyclerview).findViewById(R.id.button_share));
        // Null if the tap started nothing for a result.
        return Shadows.shadowOf(activity).getNextStartedActivityForResult();
    }

    private EmailSharingActivity form(ShadowActivity.IntentForResult request) {
        // Tracked, so tearDown closes the form even if the send never finishes.
        ActivityController<EmailSharingActivity> form = Robolectric.buildActivity(EmailSharingActivity.class, request.intent).setup();
        screens.add(form);
        return form.get();
    }

    /** Types the recipient, sends, and returns what the form hands back once it has closed. */
    private static Intent send(EmailSharingActivity form, String recipient) throws InterruptedException {
        RecipientEditTextView recipients = form.findViewById(R.id.text_recipients);
        TextView send = form.findViewById(R.id.button_send);
        // The expected chip count is the current count plus the one typed, so earlier chips such
        // as a picked contact are allowed.
        int count = recipients.getRecipients().length + 1;
        recipients.append(recipient);
        // Send is tapped only once the new chip exists and the form has enabled the button.
        assertTrue(Ui.idleUntil(() -> recipients.getRecipients().length == count && send.isEnabled(), 3000));
        Ui.tap(send);
        // Allows up to 10 s for the form to finish after sending; a result other than RESULT_OK
        // fails the test.
        assertTrue(Ui.idleUntil(form::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(form).getResultCode());
        return Shadows.shadowOf(form).getResultIntent();
    }

    private static <T extends Overlay> T find(MapView mapView, Class<T> type) {
        // Returns the first overlay of the type in draw order, or null when there is none.
        for (Overlay o : mapView.getOverlays()) {
            if (type.isInstance(o)) {
                return type.cast(o);
            }
        }
        return null;
    }

    private static List<Marker> markers(MapView mapView) {
        // Collects every marker overlay in draw order; only top-level overlays are searched, so
        // markers inside a folder are not counted.
        List<Marker> markers = new ArrayList<>();
        for (Overlay o : mapView.getOverlays()) {
            if (o instanceof Marker) {
                markers.add((Marker) o);
            }
        }
        return markers;
    }
}
