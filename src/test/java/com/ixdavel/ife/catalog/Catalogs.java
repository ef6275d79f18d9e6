package com.ixdavel.ife.catalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.ixdavel.ife.R;
import com.ixdavel.ife.Ui;
import com.ixdavel.ife.ui.MediaItemAdapter;
import com.ixdavel.ife.util.ActivityUtils;
import com.ixdavel.ife.welcome.WelcomeActivity;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Opening a catalog from home through the dispatcher, as a tap on a service does, and reading
 * its grid.
 */
final class Catalogs {
    final List<ActivityController<?>> screens = new ArrayList<>();
    private final List<ActivityController<?>> stopped = new ArrayList<>();
    private final List<ActivityController<?>> paused = new ArrayList<>();

    ActivityController<WelcomeActivity> home() {
        return keep(Robolectric.buildActivity(WelcomeActivity.class).setup());
    }

    /** The catalog screen that home's dispatcher opens for a service node. */
    CatalogActivity open(ActivityController<WelcomeActivity> home, long serviceNodeId) throws Exception {
        ActivityUtils.openNode(home.get(), null, serviceNodeId, null, false);
        Intent intent = Ui.nextStarted(home.get());
        assertNotNull("no screen for service " + serviceNodeId, intent);
        // as Android does: home steps back behind the screen it opened
        home.pause().stop();
        stopped.add(home);
        return start(CatalogActivity.class, intent);
    }

    <T extends android.app.Activity> T start(Class<T> screen, Intent intent) throws InterruptedException {
        ActivityController<T> controller = keep(Robolectric.buildActivity(screen, intent).setup());
        Ui.idle(300);
        return controller.get();
    }

    /**
     * Taps the item with this title in the catalog's grid and starts the screen it opens, which
     * covers the catalog until the next tap comes back to it.
     */
    <T extends android.app.Activity> T tapItem(CatalogActivity catalog, String title, Class<T> screen) throws Exception {
        ActivityController<?> source = null;
        for (ActivityController<?> controller : screens) {
            if (controller.get() == catalog) {
                source = controller;
            }
        }
        if (paused.remove(source)) {
            source.resume();
        }
        Ui.tap(Ui.text(catalog.findViewById(R.id.recyclerview), title));
        Intent intent = Ui.nextStarted(catalog);
        assertNotNull("nothing opened for " + title, intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        source.pause();
        paused.add(source);
        return start(screen, intent);
    }

    static MediaItemAdapter grid(CatalogActivity catalog) {
        return (MediaItemAdapter) ((RecyclerView) catalog.findViewById(R.id.recyclerview)).getAdapter();
    }

    static List<Long> ids(CatalogActivity catalog) {
        List<Long> ids = new ArrayList<>();
        for (Object item : grid(catalog).items) {
            ids.add(((MediaItemAdapter.MediaItemData) item).id);
        }
        return ids;
    }

    private <T extends android.app.Activity> ActivityController<T> keep(ActivityController<T> controller) {
        screens.add(controller);
        return controller;
    }

    void close() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (stopped.contains(screens.get(i))) {
                screens.get(i).destroy();
            } else if (paused.contains(screens.get(i))) {
                screens.get(i).stop().destroy();
            } else {
                Ui.close((ActivityController) screens.get(i));
            }
        }
    }
}
