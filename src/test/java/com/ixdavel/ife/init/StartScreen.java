package com.ixdavel.ife.init;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdavel.ife.AppBootstrap;
import com.ixdavel.ife.R;
import com.ixdavel.ife.StandIn;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.Context;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * Drives the start screen as the launcher starts it. The InitController steps run on their
 * executor and the checks of the sign-in steps in AsyncTasks, while the main looper is idled.
 */
final class StartScreen {
    private static final long TIMEOUT_MS = 30000;

    private StartScreen() {
    }

    /**
     * Forgets the app's singletons, as StandIn.resetApp does, and the start screen's error counts,
     * so that the next test starts afresh. The local broadcast manager keeps the receivers of the
     * previous application's socket manager otherwise.
     */
    static void reset() throws Exception {
        StandIn.resetApp();
        StandIn.resetSingleton(LocalBroadcastManager.class, "mInstance");
        Field serverErrorCount = InitActivity.class.getDeclaredField("serverErrorCount");
        serverErrorCount.setAccessible(true);
        serverErrorCount.setInt(null, 0);
        InitActivity.networkErrorCount = 0;
    }

    static ServerDataProvider provider() {
        return ServerDataProvider.getInstance(RuntimeEnvironment.getApplication());
    }

    static ActivityController<InitActivity> launch(Intent intent) {
        return Robolectric.buildActivity(InitActivity.class, intent).setup();
    }

    /** As the launcher starts it. */
    static ActivityController<InitActivity> launch() {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /**
     * The server context the application refreshed when it started (AppResetReceiver does that on
     * AppBootstrap's thread as soon as a network is connected), once that refresh is done.
     */
    static Context storedContext() throws InterruptedException {
        CountDownLatch refreshed = new CountDownLatch(1);
        AppBootstrap.getInstance().post(refreshed::countDown);
        assertTrue(refreshed.await(TIMEOUT_MS, TimeUnit.MILLISECONDS));
        return provider().getCachedContext();
    }

    /** Stores the server context as an earlier start would have left it. */
    static void storeContext(Context context) {
        ServerDataProvider provider = provider();
        provider.dbWriter.insertOrUpdate(provider.writeSession.getContextDao(), context);
        provider.readSession.clear();
    }

    /**
     * Idles the main looper until the condition holds. The clock moves on with each round, as
     * Picasso's dispatcher thread delivers its results after a delay.
     */
    static void idleUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** The activity the screen starts next, once it starts one. */
    static Intent awaitStarted(Activity activity) throws InterruptedException {
        Intent[] started = new Intent[1];
        idleUntil("an activity started", () -> (started[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    static boolean shown(View parent, int id) {
        View view = parent.findViewById(id);
        return view != null && view.isShown();
    }

    static boolean shown(Activity activity, int id) {
        return shown(activity.getWindow().getDecorView(), id);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Waits for the message panel to show a message that is not a progress. */
    static void awaitMessage(Activity activity) throws InterruptedException {
        idleUntil("a message", () -> shown(activity, R.id.layout_message) && !shown(activity, R.id.progress_message)
                && (shown(activity, R.id.button_retry) || shown(activity, R.id.button_airplane_mode)));
    }

    static void acceptEula(Activity activity) throws InterruptedException {
        idleUntil("the EULA", () -> shown(activity, R.id.layout_eula));
        activity.findViewById(R.id.layout_eula).findViewById(R.id.button_validate).performClick();
    }

    /** The views of the sign-in step shown. */
    static View step(Activity activity) {
        return activity.findViewById(R.id.layout_auth_step);
    }

    /** Waits for the sign-in step of that auth type, known by its subtitle. */
    static void awaitStep(Activity activity, String authType) throws InterruptedException {
        String subtitle = provider().translate("common_auth_" + authType + "_information");
        idleUntil("the " + authType + " step", () -> shown(activity, R.id.layout_auth)
                && subtitle.equals(text(step(activity), R.id.subtitle)));
    }

    static void type(Activity activity, String text) throws InterruptedException {
        ((EditText) step(activity).findViewById(R.id.edit_text)).setText(text);
        idleUntil("the text", () -> true);
    }

    static void click(Activity activity, int id) {
        step(activity).findViewById(id).performClick();
    }

    static boolean canValidate(Activity activity) {
        return shown(step(activity), R.id.button_validate);
    }

    static String error(Activity activity, int inputLayoutId) {
        CharSequence error = ((TextInputLayout) step(activity).findViewById(inputLayoutId)).getError();
        return error == null ? null : error.toString();
    }

    static String error(Activity activity) {
        return error(activity, R.id.text_input_layout);
    }

    /** Skips the remaining sign-in steps. */
    static void skipToEnd(Activity activity) throws InterruptedException {
        while (shown(activity, R.id.layout_auth)) {
            click(activity, R.id.button_skip);
            idleUntil("the next step", () -> true);
        }
    }

    /** The start from the launcher as a new passenger, up to home: the intent of home. */
    static Intent signInToHome() throws InterruptedException {
        ActivityController<InitActivity> start = launch();
        acceptEula(start.get());
        awaitStep(start.get(), "first_name");
        type(start.get(), "Ada");
        click(start.get(), R.id.button_validate);
        awaitStep(start.get(), "email");
        skipToEnd(start.get());
        Intent home = awaitStarted(start.get());
        start.pause().stop().destroy();
        return home;
    }
}
