/*
 * Connectivity monitor for devices below Lollipop: it listens for the system CONNECTIVITY_ACTION
 * broadcast and leaves it to refresh to decide whether the state really changed.
 */
package com.ixdavel.ife.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

final public class BroadcastConnectivityMonitor extends ConnectivityMonitor {
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            refresh();
        }
    };
    private final IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

    protected BroadcastConnectivityMonitor(Context context) {
        super(context);
        // Registered on the application context held by the base class, so it is not tied to the
        // lifetime of any activity.
        this.context.registerReceiver(receiver, filter);
    }
}
