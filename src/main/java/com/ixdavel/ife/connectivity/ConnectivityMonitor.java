/*
 * Tracks whether the device has a connected active network and tells registered listeners when
 * that flips. getInstance creates a single process-wide instance, using the broadcast subclass
 * before Lollipop and the network-callback subclass from Lollipop on. The subclasses only call
 * refresh when the system reports an event.
 */
package com.ixdavel.ife.connectivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public abstract class ConnectivityMonitor {
    private static ConnectivityMonitor instance;
    final private List<ConnectivityListener> listeners = new ArrayList<ConnectivityListener>();
    protected final Context context;
    protected final ConnectivityManager connectivityManager;
    private boolean connected;

    /**
     * The first caller's application context is kept; contexts passed on later calls are ignored.
     */
    final public static synchronized ConnectivityMonitor getInstance(Context context) {
        if (instance == null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                instance = new BroadcastConnectivityMonitor(context);
            } else {
                instance = new NetworkCallbackConnectivityMonitor(context);
            }
        }
        return instance;
    }

    protected ConnectivityMonitor(Context context) {
        this.context = context.getApplicationContext();
        connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // refresh connectivity
        connected = isNetworkConnected();
    }

    private boolean isNetworkConnected() {
        NetworkInfo active = connectivityManager.getActiveNetworkInfo();
        return (active != null) && active.isConnected();
    }

    /**
     * Example: the stored state is true and the active network is now disconnected, so the state
     * becomes false and each listener gets false; a repeated event with the same result notifies
     * nobody.
     */
    final protected void refresh() {
        if (connected != isNetworkConnected()) {
            connected = !connected;
            // A copy, as a listener may remove itself when told (InitActivity's does).
            for (ConnectivityListener listener : new ArrayList<ConnectivityListener>(listeners)) {
                listener.onConnectivityChanged(connected);
            }
        }
    }

    final public void addListener(ConnectivityListener listener) {
        listeners.add(listener);
    }

    final public void removeListener(ConnectivityListener listener) {
        listeners.remove(listener);
    }
}
