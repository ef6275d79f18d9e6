/*
 * Each test signs in to the home screen through StartScreen, asks for a reset with
 * ActivityUtils.restartApp, and follows it: home starts RebootActivity and finishes, then the
 * reboot screen starts InitActivity with a KeepUser extra. Keeping the passenger leaves reset mode
 * SECOND and a start that goes straight home with the same user; dropping him leaves THIRD, shows
 * the first-name step, and ends in FIRST with no cached authentication. Robolectric does not start
 * activities itself, so each step is built by hand from the shadow's next started intent. tearDown
 * closes the screens and resets StartScreen.
 */
package com.ixdavel.ife.init;

import static com.ixdavel.ife.init.StartScreen.provider;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixdavel.ife.R;
import com.ixdavel.ife.RebootActivity;
import com.ixdavel.ife.StandIn;
import com.ixdavel.ife.Ui;
import com.ixdavel.ife.model.Node;
import com.ixdavel.ife.settings.SettingsActivity;
import com.ixdavel.ife.util.ActivityUtils;
import com.ixdavel.ife.util.MediaUtils;
import com.ixdavel.ife.util.PreferenceStore;
import com.ixdavel.ife.welcome.WelcomeActivity;

import java.util.Arrays;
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
import org.robolectric.shadows.ShadowDialog;

/**
 * Resetting the app (REQUEST_APP_RESET_ACTION, sent when the language changed): AppResetReceiver
 * shows the reboot screen, closes the others and starts again, keeping or dropping the passenger.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppResetTest {
    /**
     * Closed in tearDown; reboot is set inside followReset.
     */
    private ActivityController<WelcomeActivity> home;
    private ActivityController<RebootActivity> reboot;

    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.server();
    }

    @After
    public void tearDown() throws Exception {
        Ui.close(reboot);
        Ui.close(home);
        StartScreen.reset();
    }

    private WelcomeActivity startToHome() throws Exception {
        home = Robolectric.buildActivity(WelcomeActivity.class, StartScreen.signInToHome()).setup();
        return home.get();
    }

    /** Asks for the reset and follows it to the start screen it starts. */
    private Intent reset(boolean keepUser) throws Exception {
        // Asks for the reset, then follows it the same way every test does.
        ActivityUtils.restartApp(RuntimeEnvironment.getApplication(), keepUser);
        return followReset();
    }

    /** Follows a reset asked for to the start screen it starts. */
    private Intent followReset() throws Exception {
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda hand out the intent; polls for up to 10000 until
        // home starts an activity.
        assertTrue(Ui.idleUntil(() -> (started[0] = Shadows.shadowOf(home.get()).getNextStartedActivity()) != null, 10000));
        assertEquals(RebootActivity.class.getName(), started[0].getComponent().getClassName());
        reboot = Robolectric.buildActivity(RebootActivity.class, started[0]).setup();
        // The reboot screen shows the provider's translation of the reboot message, so its text
        // follows the current language.
        assertEquals(provider().translate("common_app_reboot_message"), ((TextView) reboot.get().findViewById(R.id.message)).getText().toString());
        assertTrue(home.get().isFinishing());
        // Home is finishing, so it is closed here and only the reboot screen is left to start the
        // next screen.
        Ui.close(home);
        Intent[] init = new Intent[1];
        assertTrue(Ui.idleUntil(() -> (init[0] = Shadows.shadowOf(reboot.get()).getNextStartedActivity()) != null, 10000));
        // The reboot screen goes on to InitActivity, whose intent is handed back for the caller to
        // launch.
        assertEquals(InitActivity.class.getName(), init[0].getComponent().getClassName());
        return init[0];
    }

    /** The start screen of a reset that keeps the passenger goes straight home, with the same user. */
    private void assertStartsAgainSignedIn(Intent init, long user) throws Exception {
        // The default false makes a missing extra fail the check.
        assertTrue(init.getBooleanExtra(InitActivity.ExtraKey.KeepUser.name(), false));
        assertEquals(PreferenceStore.ResetMode.SECOND, PreferenceStore.getResetMode(RuntimeEnvironment.getApplication()));
        ActivityController<InitActivity> start = StartScreen.launch(init);
        // Waits for the start screen to open its next screen, which must be home, not a sign-in
        // step.
        Intent intent = StartScreen.awaitStarted(start.get());
        assertEquals(WelcomeActivity.class.getName(), intent.getComponent().getClassName());
        // The user cached after the start has the same id as before the reset.
        assertEquals(user, (long) provider().getCachedUser().getId());
        Ui.close(start);
    }

    @Test
    public void aResetKeepingThePassengerStartsAgainWithoutSigningIn() throws Exception {
        startToHome();
        long user = provider().getCachedUser().getId();

        Intent init = reset(true);
        assertStartsAgainSignedIn(init, user);
    }

    @Test
    public void aResetKeepingThePassengerAskedForInTheBackgroundStillKeepsHimOnceBack() throws Exception {
        startToHome();
        long user = provider().getCachedUser().getId();
        // the app in the background: no screen resumed to show the reboot on, so the reset waits
        home.pause();
        ActivityUtils.restartApp(RuntimeEnvironment.getApplication(), true);
        // Gives the reset time to act; peek leaves any intent in place, and none must have been
        // started.
        Ui.idle(300);
        assertNull(Shadows.shadowOf(home.get()).peekNextStartedActivity());

        // Once resumed, the reset that waited goes ahead, and followReset picks it up from home.
        home.resume();
        Intent init = followReset();
        assertStartsAgainSignedIn(init, user);
    }

    @Test
    public void choosingFrenchInTheSettingsReloadsTheAppInFrench() throws Exception {
        Ui.tap(startToHome().findViewById(R.id.button_settings));
        Intent intent = Shadows.shadowOf(home.get()).getNextStartedActivity();
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        ViewPager pager = settings.get().findViewById(R.id.pager);
        // Page 1 holds the preferences; the idle lets the pager build it before the spinner is
        // looked up.
        pager.setCurrentItem(1);
        Ui.idle(300);
        Spinner languages = pager.findViewById(R.id.spinner_language);
        assertEquals(Arrays.asList("en", "fr"), provider().getLanguages());
        // The adapter's items are maps; the second, for "fr", shows its name under "text".
        assertEquals("FRANÇAIS", ((Map<?, ?>) languages.getAdapter().getItem(1)).get("text"));
        // as the spinner reports a choice (Robolectric's setSelection reports it with no view)
        languages.getOnItemSelectedListener().onItemSelected(languages, languages.getSelectedView(), 1, 1);
        Intent[] again = new Intent[1];
        // Choosing the language makes the settings start themselves again; the new intent is taken
        // from the shadow.
        assertTrue(Ui.idleUntil(() -> (again[0] = Shadows.shadowOf(settings.get()).getNextStartedActivity()) != null, 5000));
        Ui.close(settings);

        // the settings again, in French, on the preferences; leaving them resets the app
        ActivityController<SettingsActivity> french = Robolectric.buildActivity(SettingsActivity.class, again[0]).setup();
        TabLayout tabs = french.get().findViewById(R.id.tabs);
        // The restarted settings show French tab titles and open on the same page, 1.
        assertEquals("Préférences", tabs.getTabAt(1).getText().toString());
        assertEquals(1, ((ViewPager) french.get().findViewById(R.id.pager)).getCurrentItem());
        Ui.close(french);
        // Closing them asks for the reset; the reboot message is already in French, which
        // followReset checks against translate.
        assertEquals("L'application redémarre", provider().translate("common_app_reboot_message"));
        // Home, still open from startToHome, is the screen that starts the reboot.
        Intent init = followReset();
        assertTrue(init.getBooleanExtra(InitActivity.ExtraKey.KeepUser.name(), false));
        ActivityController<InitActivity> start = StartScreen.launch(init);
        StartScreen.awaitStarted(start.get());
        Node world = provider().getApplicationNode().getChildren().get(0);
        // The first world's title is picked from its locales for the start screen, and must be the
        // French one.
        assertEquals("Divertissement", MediaUtils.findLocalizedItem(world.getContent().getMetadata().getLocales(), start.get()).getTitle());
        assertEquals("Annuler", provider().translate("common_cancel"));
        Ui.close(start);
    }

    @Test
    public void aResetDroppingThePassengerAsksToSignInAgain() throws Exception {
        startToHome();

        Intent init = reset(false);
        // The default true makes a missing extra fail the check.
        assertFalse(init.getBooleanExtra(InitActivity.ExtraKey.KeepUser.name(), true));
        assertEquals(PreferenceStore.ResetMode.THIRD, PreferenceStore.getResetMode(RuntimeEnvironment.getApplication()));
        ActivityController<InitActivity> start = StartScreen.launch(init);
        // the texts are fetched again too, so the step is known by its text as the server gives it
        StartScreen.idleUntil("the first name step", () -> StartScreen.shown(start.get(), R.id.layout_auth)
                && "Your first name".equals(StartScreen.text(StartScreen.step(start.get()), R.id.subtitle)));
        // Dropping the passenger clears the cached authentication, and the reset mode is back to
        // FIRST once the start has run.
        assertNull(provider().getCachedAuthentication());
        assertEquals(PreferenceStore.ResetMode.FIRST, PreferenceStore.getResetMode(RuntimeEnvironment.getApplication()));
        Ui.close(start);
    }
}
