package com.ixdavel.ife;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * Driving the app's screens under Robolectric (looper mode PAUSED): idling the main looper while
 * the app's background threads work, finding views by their text, tapping them.
 */
public final class Ui {

    private Ui() {
    }

    /** Idles the main looper until the condition holds, for at most timeoutMs of real time. */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    /** Idles the main looper for ms of real time. */
    public static void idle(long ms) throws InterruptedException {
        idleUntil(() -> false, ms);
    }

    /** The first text view under root showing exactly this text, or null. */
    public static TextView text(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view or its nearest ancestor that listens to clicks. */
    public static void tap(View view) {
        View target = view;
        while (!target.hasOnClickListeners()) {
            target = (View) target.getParent();
        }
        target.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles until the activity has started another screen, and returns its intent (null after 10 s). */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null, 10000);
        return started[0];
    }

    /** Takes the activity down, which stops its timers. */
    public static void close(ActivityController<? extends Activity> controller) {
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }
}
