/*
 * The ife.launch system property is set once before the single test. The test then follows the
 * activities as they start: each newly started screen replaces the tracked activity, so the final
 * printout and screenshot show the screen started last. print walks the decor view's tree depth
 * first, and name turns view ids into resource names for it.
 */
package com.ixdavel.ife;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/**
 * The start: `mvn -q test -Dtest=LaunchApp` (start the content server stand-in first, README).
 * Robolectric creates the application from the manifest and starts the launcher activity, idles
 * while the background work runs (-Dlaunch.seconds=N, default 20), then prints the activity on
 * top with its view tree and writes target/screenshots/launch.png. The default test run skips it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    /**
     * Runs once before the test method, so the property is already set when the test starts.
     */
    @BeforeClass
    public static void toServerUrl() {
        System.setProperty("ife.launch", "true");
    }

    @Test
    public void launch() throws Exception {
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() takes the activity through create, start and resume, as a real launch would.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        // Integer.getInteger reads -Dlaunch.seconds; with the default of 20, the loop runs until
        // 20000 ms of real time have passed.
        long end = System.currentTimeMillis() + Integer.getInteger("launch.seconds", 20) * 1000L;
        while (System.currentTimeMillis() < end) {
            // In PAUSED looper mode, main-looper tasks run only when idled, so each pass runs what
            // is due within 200 ms; the real sleep gives the background threads time to work.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
            // getNextStartedActivity consumes the recorded intent, so each started screen is built
            // once; only the tracked activity is polled from then on.
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                System.out.println("Started: " + next.getComponent().getClassName());
                activity = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
        }
        System.out.println("On top: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        print(root, "");
        // Math.max(1, ...) keeps the bitmap at least 1x1 when the decor view has no size yet,
        // since createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "launch.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * A view that is INVISIBLE or GONE is skipped together with all its children; each level down
     * adds two spaces of indent.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Gives lines such as TextView #title "Hello".
        String id = view.getId() == View.NO_ID ? "" : " #" + name(view);
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    private static String name(View view) {
        try {
            // This throws a RuntimeException for ids with no resource entry, such as ids made at
            // runtime, and the number is printed instead.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return String.valueOf(view.getId());
        }
    }
}
