/*
 * Drives InitActivity's start under Robolectric with the looper paused, setting airplane mode,
 * Wi-Fi and the active network through the system shadows before each launch. Each test then idles
 * the main looper through StartScreen until it sees the expected message or started intent.
 * setNetwork both replaces the active NetworkInfo and calls every registered NetworkCallback, so
 * the app learns of the change as it would from the system. storeUnreachableServer rewrites the
 * stored server context so that the next start's requests fail. StartScreen.reset runs after each
 * test so that singletons and error counts do not leak into the next one.
 */
package com.ixdavel.ife.init;

import static com.ixdavel.ife.init.StartScreen.provider;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.ixdavel.ife.R;
import com.ixdavel.ife.StandIn;
import com.ixdavel.ife.model.Context;
import com.ixdavel.ife.util.ActivityUtils;
import com.ixdavel.ife.util.PreferenceStore;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Airplane mode and the network at the start: the airplane-mode requirement (AnnouncementReceiver
 * on InitActivity), the connectivity monitor, and InitActivity's retries and error messages.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ConnectivityTest {
    private Application app;
    /**
     * Shadow of the system ConnectivityManager; setNetwork drives its active network and the
     * callbacks registered on it.
     */
    private ShadowConnectivityManager connectivity;
    /**
     * Only its enabled flag is used: some tests switch it off, and the airplane-mode test expects
     * it switched back on.
     */
    private WifiManager wifi;

    /** Before the application builds its HTTP clients, which read the stand-in's address. */
    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.server();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The fully qualified android.content.Context is needed because the model's Context is
        // imported under the same simple name.
        connectivity = Shadows.shadowOf((ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE));
        wifi = (WifiManager) app.getSystemService(android.content.Context.WIFI_SERVICE);
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, failing ones included, so that the error counts of a failed start
        // cannot change the next test's path.
        StartScreen.reset();
    }

    private void setAirplaneMode(boolean on) {
        // Only writes the setting; receivers learn nothing until a broadcast is sent, as the
        // airplane-mode test does separately.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, on ? 1 : 0);
    }

    /** The network comes and goes as the system reports it to the app's connectivity monitor. */
    private void setNetwork(boolean connected) {
        // A null active network info means no network at all.
        connectivity.setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        // Walks a copy so that a callback that registers or unregisters while being called cannot
        // change the list being iterated.
        for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(connectivity.getNetworkCallbacks())) {
            if (connected) {
                // The same network handle is used for both calls, so a loss always matches a
                // network previously reported available.
                callback.onAvailable(ShadowNetwork.newInstance(1));
            } else {
                callback.onLost(ShadowNetwork.newInstance(1));
            }
        }
    }

    /**
     * The context of a server the device no longer reaches, stored with the app's APIs dropped (as
     * a reset that keeps the user does), so that the next start's requests go there.
     */
    private void storeUnreachableServer() throws Exception {
        // storedContext first waits for the app's own refresh of the context, so this edit cannot
        // be overwritten by it.
        Context context = StartScreen.storedContext();
        // Points the stored context at a host nothing listens on, so every request to it fails.
        context.setServerHost("http://127.0.0.1:1/");
        StartScreen.storeContext(context);
        ActivityUtils.invalidateDatabase(app, true);
    }

    @Test
    @Config(qualifiers = "mcc998")
    public void aBuildForAirplaneModeWaitsForItBeforeStarting() throws Exception {
        // Registers an activity for the airplane-mode settings intent so that the button's intent
        // resolves under Robolectric.
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "com.android.settings.AirplaneModeSettings";
        Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS), settings);
        // Airplane mode and Wi-Fi both start off, so the screen stops on the requirement; the
        // later Wi-Fi assertion shows that the flow turned Wi-Fi back on.
        setAirplaneMode(false);
        wifi.setWifiEnabled(false);

        InitActivity activity = StartScreen.launch().get();
        StartScreen.awaitMessage(activity);
        assertEquals(activity.getString(R.string.airplane_mode_required_message), StartScreen.text(activity, R.id.text_message));
        activity.findViewById(R.id.button_airplane_mode).performClick();
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, Shadows.shadowOf(activity).getNextStartedActivity().getAction());

        setAirplaneMode(true);
        // The broadcast, not the setting write, is what the receiver on InitActivity reacts to;
        // the "state" extra mirrors the system's.
        app.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", true));
        Intent restart = StartScreen.awaitStarted(activity);
        assertTrue(activity.isFinishing());
        // The extra is keyed by the enum constant's name.
        assertTrue(restart.hasExtra(InitActivity.ExtraKey.AirplaneModeJustEnabled.name()));
        assertTrue(wifi.isWifiEnabled());
        // No register was fetched before the restart.
        assertNull(provider().getCachedRegister());

        InitActivity started = StartScreen.launch(restart).get();
        StartScreen.idleUntil("the EULA", () -> StartScreen.shown(started, R.id.layout_eula));
    }

    @Test
    public void airplaneModeWithoutNetworkStartsAgain() throws Exception {
        setAirplaneMode(true);
        setNetwork(false);
        InitActivity activity = StartScreen.launch().get();
        Intent restart = StartScreen.awaitStarted(activity);
        // Airplane mode is on but no network exists, and the screen restarts InitActivity straight
        // away.
        assertEquals(InitActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertNull(provider().getCachedRegister());
    }

    @Test
    public void aServerLostSinceTheLastStartIsForgottenAndTheStartRetried() throws Exception {
        storeUnreachableServer();
        InitActivity activity = StartScreen.launch().get();
        Intent restart = StartScreen.awaitStarted(activity);
        assertTrue(activity.isFinishing());
        // Losing the stored server is expected to leave the THIRD reset mode behind.
        assertEquals(PreferenceStore.ResetMode.THIRD, PreferenceStore.getResetMode(activity));

        InitActivity again = StartScreen.launch(restart).get();
        // The restarted screen first shows the wait message while it loads again.
        assertEquals(again.getString(R.string.wait), StartScreen.text(again, R.id.text_message));
        StartScreen.idleUntil("the EULA", () -> StartScreen.shown(again, R.id.layout_eula));
        // The context now points at StandIn's base URL again, so the unreachable host was
        // forgotten.
        assertEquals(StandIn.server().baseUrl(), provider().getCachedContext().getCompleteApiUrl());
    }

    @Test
    public void withoutNetworkTheStartWaitsForItThenRetries() throws Exception {
        storeUnreachableServer();
        setNetwork(false);
        wifi.setWifiEnabled(false);
        ActivityController<InitActivity> waiting = StartScreen.launch();
        StartScreen.awaitMessage(waiting.get());
        assertEquals(app.getString(R.string.error_network), StartScreen.text(waiting.get(), R.id.text_message));
        // With Wi-Fi off, the network error comes with a retry button.
        assertTrue(StartScreen.shown(waiting.get(), R.id.button_retry));
        setNetwork(true);
        // The network coming back restarts the screen without any click on retry.
        assertEquals(InitActivity.class.getName(), StartScreen.awaitStarted(waiting.get()).getComponent().getClassName());
        // Destroys the first screen so that only the second is alive when the network changes
        // again.
        waiting.pause().stop().destroy();

        // with Wi-Fi on, the network is on its way: the start says so and tries again after 10 s
        setNetwork(false);
        wifi.setWifiEnabled(true);
        InitActivity connecting = StartScreen.launch().get();
        StartScreen.idleUntil("the network error", () -> app.getString(R.string.error_network).equals(StartScreen.text(connecting, R.id.text_message)));
        // With Wi-Fi on, the error shows with a progress and no retry button.
        assertTrue(StartScreen.shown(connecting, R.id.progress_message));
        assertFalse(StartScreen.shown(connecting, R.id.button_retry));
        assertNull(Shadows.shadowOf(connecting).getNextStartedActivity());
        // Advances the paused looper's clock by the 10 s retry delay; nothing was started before
        // it, and an InitActivity intent is started after it.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(InitActivity.class.getName(), Shadows.shadowOf(connecting).getNextStartedActivity().getComponent().getClassName());
    }
}
