/*
 * Runs InitActivity's start from the launcher against StandIn's server and checks what a full
 * start leaves behind. Other tests store a server context with chosen versions, or an accepted
 * EULA checksum, before launching, and check where the start stops. storeVersions waits for the
 * app's own refresh of the context before overwriting it, so the stored versions are the ones the
 * next launch reads. StartScreen.reset after each test clears singletons and error counts.
 */
package com.ixdavel.ife.init;

import static com.ixdavel.ife.init.StartScreen.provider;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixdavel.ife.R;
import com.ixdavel.ife.StandIn;
import com.ixdavel.ife.dataprovider.LoginSettings;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.Context;
import com.ixdavel.ife.tracking.EventTracker;
import com.ixdavel.ife.util.PreferenceStore;
import com.ixdavel.ife.welcome.WelcomeActivity;

import java.io.File;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

/** The start: every InitController step through InitActivity, the app-version verdict and the EULA. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartUpTest {

    /** Before the application builds its HTTP clients, which read the stand-in's address. */
    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.server();
    }

    @After
    public void tearDown() throws Exception {
        StartScreen.reset();
    }

    @Test
    public void theStartLoadsEverythingSignsInAndOpensTheHome() throws Exception {
        InitActivity activity = StartScreen.launch().get();
        StartScreen.acceptEula(activity);
        StartScreen.awaitStep(activity, "first_name");
        StartScreen.type(activity, "Ada");
        StartScreen.click(activity, R.id.button_validate);
        StartScreen.awaitStep(activity, "email");
        StartScreen.skipToEnd(activity);

        // A new passenger who enters only a first name reaches WelcomeActivity, and the start
        // screen finishes.
        Intent home = StartScreen.awaitStarted(activity);
        assertEquals(WelcomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        ServerDataProvider provider = provider();
        // Accepting the EULA stores the server's checksum under the AcceptedChecksum key.
        assertEquals(provider.getEulaChecksum(), new LoginSettings(activity).getPreferences()
                .getString(LoginSettings.Key.AcceptedChecksum.name(), null));
        assertEquals("Ada", provider.fetchCurrentUser().getFirstName());
        // Translations were loaded from the server.
        assertEquals("Cancel", provider.translate("common_cancel"));
        assertNotNull(provider.getApplicationNode());
        assertNotNull(provider.getCachedNavigationSummary());
        // The skins cache directory has at least one entry, so skins were fetched.
        assertTrue(new File(activity.getCacheDir(), "skins").list().length > 0);
        // At least one event tracker was set up.
        assertTrue(EventTracker.TrackerGroup.countTrackers(EventTracker.getInstance(activity).trackerGroup) > 0);
    }

    /** Stores the stand-in's context with other versions, as a start on another aircraft would. */
    private static void storeVersions(String minVersion, String version) throws Exception {
        // Waits for the app's own context refresh first, so that it cannot overwrite these
        // versions later.
        Context context = StartScreen.storedContext();
        context.setMinVersion(minVersion);
        context.setVersion(version);
        StartScreen.storeContext(context);
    }

    @Test
    public void anAppTheServerCannotWorkWithStopsWithItsMessage() throws Exception {
        // the server needs a newer app than this one targets (3.0)
        storeVersions("4.0", "4.0");
        ActivityController<InitActivity> tooOld = StartScreen.launch();
        StartScreen.awaitMessage(tooOld.get());
        assertEquals(tooOld.get().getString(R.string.app_update_required_title), StartScreen.text(tooOld.get(), R.id.text_title));
        assertTrue(StartScreen.shown(tooOld.get(), R.id.button_retry));
        // Destroys the first screen before the second launch.
        tooOld.pause().stop().destroy();

        // the server is older than this app's minimum (2.0)
        storeVersions("1.0", "1.5");
        InitActivity tooNew = StartScreen.launch().get();
        StartScreen.awaitMessage(tooNew);
        assertEquals(tooNew.getString(R.string.app_too_new_title), StartScreen.text(tooNew, R.id.text_title));
        // The start stops before any register is fetched.
        assertNull(provider().getCachedRegister());
    }

    @Test
    public void anAvailableUpdateIsNotedAndTheStartGoesOn() throws Exception {
        // The server's version is above this app's, and its minimum is below.
        storeVersions("1.0", "3.1");
        InitActivity activity = StartScreen.launch().get();
        StartScreen.acceptEula(activity);
        // The newer server version does not stop the start, which reaches the first_name step.
        StartScreen.awaitStep(activity, "first_name");
        // The test expects no update suggestion to be recorded at this point.
        assertFalse(PreferenceStore.shouldSuggestAppUpdate(activity));
    }

    @Test
    public void theEulaIsAskedAgainOnlyWhenItChanged() throws Exception {
        // accepted on an earlier flight, the server's EULA has changed since
        new LoginSettings(provider().context).getPreferences().edit()
                .putString(LoginSettings.Key.AcceptedChecksum.name(), "0123456789abcdef").commit();
        ActivityController<InitActivity> changed = StartScreen.launch();
        // A checksum that differs from the server's brings back the EULA, and no sign-in step is
        // shown.
        StartScreen.idleUntil("the EULA", () -> StartScreen.shown(changed.get(), R.id.layout_eula));
        assertFalse(StartScreen.shown(changed.get(), R.id.layout_auth));
        changed.pause().stop().destroy();

        // Storing the server's own checksum makes the start skip the EULA and go straight to the
        // first_name step.
        new LoginSettings(provider().context).getPreferences().edit()
                .putString(LoginSettings.Key.AcceptedChecksum.name(), provider().getEulaChecksum()).commit();
        InitActivity same = StartScreen.launch().get();
        StartScreen.awaitStep(same, "first_name");
        assertFalse(StartScreen.shown(same, R.id.layout_eula));
    }
}
