package com.ixdavel.ife;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ixdavel.ife.welcome.WelcomeActivity;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The screens a test opens, as the app starts them: home, taps that start screens, and the screen
 * the manifest picks for an intent. closeAll takes them all down.
 */
public final class Screens {
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** The activity the intent resolves to in the manifest, created, started and resumed. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        ActivityController<T> screen = Robolectric.buildActivity((Class<T>) Class.forName(name), intent).setup();
        opened.add(screen);
        return screen.get();
    }

    /** Home, with this entry of its left menu tapped (on phones). */
    public WelcomeActivity homeAt(String menuEntry) {
        ActivityController<WelcomeActivity> home = Robolectric.buildActivity(WelcomeActivity.class).setup();
        opened.add(home);
        Ui.tap(Ui.text(home.get().findViewById(R.id.left_menu), menuEntry));
        return home.get();
    }

    /** Taps the text under the activity's view once it shows, and returns the intent this started. */
    public static Intent tap(Activity activity, int viewId, String text) throws InterruptedException {
        View root = activity.findViewById(viewId);
        if (!Ui.idleUntil(() -> Ui.text(root, text) != null, 5000)) {
            throw new AssertionError("no " + text);
        }
        Ui.tap(Ui.text(root, text));
        return Ui.nextStarted(activity);
    }

    public void closeAll() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            Ui.close(opened.get(i));
        }
    }
}
