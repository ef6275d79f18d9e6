package com.ixdavel.ife.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.ixdavel.ife.HomeData;
import com.ixdavel.ife.R;
import com.ixdavel.ife.StandIn;
import com.ixdavel.ife.Ui;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.welcome.WelcomeActivity;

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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Switching the platform in a debug build (the mcc999 variant): the departure city on home opens
 * the platform setup, which keeps a new API URL only once its server answers the context.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "mcc999-w360dp-h640dp-xhdpi")
public class PlatformSetupTest {
    private Application app;
    private ServerDataProvider provider;
    private ActivityController<WelcomeActivity> home;
    private ActivityController<PlatformSetupActivity> setup;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        provider = HomeData.load(app);
    }

    @After
    public void tearDown() throws Exception {
        Ui.close(setup);
        if (home != null && !home.get().isDestroyed()) {
            home.destroy();
        }
        StandIn.resetApp();
    }

    @Test
    public void aNewUrlIsKeptOnlyWhenItsServerAnswers() throws Exception {
        home = Robolectric.buildActivity(WelcomeActivity.class).setup();
        Ui.tap(home.get().findViewById(R.id.minimap).findViewById(R.id.text_departure_city));
        Intent intent = Shadows.shadowOf(home.get()).getNextStartedActivity();
        assertEquals(PlatformSetupActivity.class.getName(), intent.getComponent().getClassName());
        // as Android does: home steps back behind the setup, and lays out no more the passenger the switch forgets
        home.pause().stop();
        setup = Robolectric.buildActivity(PlatformSetupActivity.class, intent).setup();
        EditText url = setup.get().findViewById(R.id.text_api_url);
        assertEquals(PlatformPrefs.getApiUrl(app), url.getText().toString());

        url.setText(StandIn.server().baseUrl() + "nothing/");
        Ui.tap(setup.get().findViewById(android.R.id.button1));
        assertTrue(Ui.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        assertEquals("Cannot retrieve Context on this URL - not saving", message());
        assertNull(app.getSharedPreferences("PLATFORM_PREF_FILE", Context.MODE_PRIVATE).getString("ApiUrl", null));

        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        ShadowAlertDialog.reset();
        url.setText(StandIn.server().baseUrl());
        Ui.tap(setup.get().findViewById(android.R.id.button1));
        assertTrue(Ui.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        assertTrue(message().startsWith("Platform switch successful."));
        // the new URL is kept for the next start (the dialog's OK ends the process), the data of
        // the former platform is gone
        assertEquals(StandIn.server().baseUrl(), app.getSharedPreferences("PLATFORM_PREF_FILE", Context.MODE_PRIVATE).getString("ApiUrl", null));
        assertNull(provider.getCachedAuthentication());
        assertNull(provider.getCachedUser());
    }

    @Test
    public void aUrlWithoutItsTrailingSlashIsRefusedAndTheLoadingDialogCloses() throws Exception {
        setup = Robolectric.buildActivity(PlatformSetupActivity.class).setup();
        EditText url = setup.get().findViewById(R.id.text_api_url);
        String base = StandIn.server().baseUrl();
        // Retrofit takes a base URL only when it ends in a slash
        url.setText(base.substring(0, base.length() - 1));
        Ui.tap(setup.get().findViewById(android.R.id.button1));
        // the first dialog shown is the non-cancelable "Please wait"
        Dialog loading = ShadowDialog.getShownDialogs().get(0);
        assertNotNull(loading.findViewById(R.id.loading_text));
        // the check runs on the bootstrap thread, where an escaping exception would leave it up for good
        assertTrue(Ui.idleUntil(() -> !loading.isShowing() && ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
        assertEquals("Invalid URL - not saving", message());
        assertNull(app.getSharedPreferences("PLATFORM_PREF_FILE", Context.MODE_PRIVATE).getString("ApiUrl", null));
    }

    private static String message() {
        return Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
