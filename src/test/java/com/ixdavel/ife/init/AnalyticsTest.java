/*
 * Signs in to the home screen, opens the settings from it, and polls the Google Analytics and
 * Piwik trackers until each has recorded at least four hits. The hit lists are read by reflection
 * from private fields, reached through EventTracker's tracker group. The test then looks for the
 * "My profile" screen view and the "Personal information" event in each list, with the tracking id
 * and site id taken from resources. The server is started once for the class; tearDown closes both
 * screens and resets StartScreen.
 */
package com.ixdavel.ife.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixdavel.ife.R;
import com.ixdavel.ife.StandIn;
import com.ixdavel.ife.Ui;
import com.ixdavel.ife.settings.SettingsActivity;
import com.ixdavel.ife.tracking.EventTracker;
import com.ixdavel.ife.tracking.trackers.Tracker;
import com.ixdavel.ife.tracking.trackers.ga.UgoGATracker;
import com.ixdavel.ife.tracking.trackers.piwik.UgoPiwikTracker;
import com.ixdavel.ife.welcome.WelcomeActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

/**
 * Analytics: the start finds the Google Analytics and Piwik trackers (PluginLoader), which the
 * screens' display tags and events then reach, with the ids of the app's resources.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AnalyticsTest {
    /**
     * Kept in fields so tearDown can close them.
     */
    private ActivityController<WelcomeActivity> home;
    private ActivityController<SettingsActivity> settings;

    @BeforeClass
    public static void startStandIn() throws Exception {
        // Starts the server before any activity in the class is built.
        StandIn.server();
    }

    @After
    public void tearDown() throws Exception {
        // The settings are closed before the home screen that opened them.
        Ui.close(settings);
        Ui.close(home);
        StartScreen.reset();
    }

    @Test
    public void screensAndEventsReachBothTrackers() throws Exception {
        home = Robolectric.buildActivity(WelcomeActivity.class, StartScreen.signInToHome()).setup();
        Ui.tap(home.get().findViewById(R.id.button_settings));
        // Robolectric only records the started intent, so the settings activity is built from it
        // by hand.
        settings = Robolectric.buildActivity(SettingsActivity.class, Shadows.shadowOf(home.get()).getNextStartedActivity()).setup();

        List<Map<String, String>> ga = new ArrayList<>();
        List<Map<String, String>> piwik = new ArrayList<>();
        assertTrue(Ui.idleUntil(() -> {
            // The hits are read whole on every pass, so the lists are cleared first to avoid
            // counting them twice.
            ga.clear();
            piwik.clear();
            for (Tracker tracker : trackers()) {
                if (tracker instanceof UgoGATracker) {
                    ga.addAll(((com.google.android.gms.analytics.Tracker) field(tracker, "gaTracker")).getHits());
                } else if (tracker instanceof UgoPiwikTracker) {
                    piwik.addAll(((org.piwik.sdk.Tracker) field(tracker, "mPiwikTracker")).getTracked());
                }
            }
            // Waits until there are at least four hits on each side, with at most 10000 as the
            // wait given to idleUntil.
            return ga.size() >= 4 && piwik.size() >= 4;
        }, 10000));

        android.content.Context app = RuntimeEnvironment.getApplication();
        // "&cd" holds the screen name; "&t" and "&tid" carry the hit type and the tracking id.
        Map<String, String> screen = hit(ga, "&cd", "My profile");
        assertEquals("screenview", screen.get("&t"));
        assertEquals(app.getString(R.string.GATrackNumber), screen.get("&tid"));
        // On Google Analytics, "&el", "&ec" and "&ea" hold the event's label, category and action.
        Map<String, String> event = hit(ga, "&el", "Personal information");
        assertEquals("MyProfileContent", event.get("&ec"));
        assertEquals("WatchPage", event.get("&ea"));

        // Piwik names the screen in "url" and gives the site in "idsite", compared with the
        // resource integer as a string.
        assertEquals(String.valueOf(app.getResources().getInteger(R.integer.PiwikSiteID)), hit(piwik, "url", "My profile").get("idsite"));
        // On Piwik, "e_n", "e_c" and "e_a" hold the event's name, category and action.
        event = hit(piwik, "e_n", "Personal information");
        assertEquals("MyProfileContent", event.get("e_c"));
        assertEquals("WatchPage", event.get("e_a"));
    }

    /**
     * Returns the first hit whose key holds the value; otherwise it fails with the whole list, so
     * the message shows what was recorded.
     */
    private static Map<String, String> hit(List<Map<String, String>> hits, String key, String value) {
        for (Map<String, String> hit : hits) {
            if (value.equals(hit.get(key))) {
                return hit;
            }
        }
        throw new AssertionError("no " + key + "=" + value + " in " + hits);
    }

    @SuppressWarnings("unchecked")
    private static List<Tracker> trackers() {
        // The tracker list is the private "trackers" field of the group held by the EventTracker
        // instance.
        return (List<Tracker>) field(EventTracker.getInstance(RuntimeEnvironment.getApplication()).trackerGroup, "trackers");
    }

    /**
     * getDeclaredField only sees fields declared on the owner's own class, not on its
     * superclasses; any reflection failure becomes an AssertionError.
     */
    private static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
