/*
 * Base menu entry for a catalog shortcut type. It listens for shortcut-change broadcasts and tells
 * its listener when one concerns its own shortcut class. On refresh it hands the currently stored
 * shortcut to a lazily made presenter. Subclasses supply the class and the presenter.
 */
package com.ixdavel.ife.catalog.shortcut;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;

import com.ixdavel.ife.MenuItem;
import com.ixdavel.ife.util.ActivityUtils;
import com.ixdavel.ife.welcome.shortcut.Shortcut;
import com.ixdavel.ife.welcome.shortcut.ShortcutManager;

public abstract class SimpleCatalogShortcutProvider<T extends Shortcut> extends MenuItem {
    private static final String TAG = SimpleCatalogShortcutProvider.class.getSimpleName();
    private IntentFilter shortcutsIntentFilter = new IntentFilter("SHORTCUT_CHANGED");
    private ShortcutPresenter<T> presenter;

    public SimpleCatalogShortcutProvider(Activity activity, ShortcutChangeListener onShortcutChangedListener) {
        super(activity, onShortcutChangedListener);
        activity.registerReceiver(shortcutsBroadcastReceiver, shortcutsIntentFilter, ActivityUtils.getBroadcastPermission(activity), null);
    }

    @Override
    public void setView(View view) {
        super.setView(view);
        // A new view invalidates the presenter, which holds the old views; the next refresh builds
        // one for the new view.
        presenter = null;
    }

    @Override
    public String getTinyIconTagSuffix() {
        return "play";
    }

    protected abstract ShortcutPresenter<T> createPresenter();

    protected abstract Class<T> getShortcutClass();

    @Override
    public final void refresh() {
        T shortcut = (T) ShortcutManager.getShortcut(activity, getShortcutClass());
        if (shortcut == null) {
            // With no stored shortcut, the views keep what they last showed.
            return;
        }

        if (presenter == null) {
            presenter = createPresenter();
        }

        presenter.setShortcut(shortcut);
    }

    @Override
    public void destroy() {
        // remove listeners
        Log.d(TAG, "destroy " + getClass().getSimpleName());
        activity.unregisterReceiver(shortcutsBroadcastReceiver);
        // A null filter marks that destroy has run, so finalize skips a second unregister.
        shortcutsIntentFilter = null;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (shortcutsIntentFilter != null) {
            destroy();
        }
    }

    final BroadcastReceiver shortcutsBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts for other shortcut classes are ignored.
            if (getShortcutClass().equals(intent.getSerializableExtra(ShortcutManager.ExtraKey.ShortcutClass.name()))) {
                onShortcutChangedListener.onShortcutChanged();
            }
        }
    };
}
