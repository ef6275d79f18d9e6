/*
 * Connectivity monitor for Lollipop and later that registers a network callback and re-checks the
 * active network whenever a matching network appears or is lost.
 */
package com.ixdavel.ife.connectivity;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
final public class NetworkCallbackConnectivityMonitor extends ConnectivityMonitor {
    /**
     * Both events only re-read the active network, so losing one network while another stays
     * active produces no notification.
     */
    private final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public final void onAvailable(Network network) {
            refresh();
        }

        @Override
        public final void onLost(Network network) {
            refresh();
        }
    };

    protected NetworkCallbackConnectivityMonitor(Context context) {
        super(context);
        connectivityManager.registerNetworkCallback(new NetworkRequest.Builder().build(), networkCallback);
    }
}
