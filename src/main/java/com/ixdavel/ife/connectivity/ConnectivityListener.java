/*
 * Receives the new connected state each time ConnectivityMonitor detects a change.
 */
package com.ixdavel.ife.connectivity;

public interface ConnectivityListener {
    void onConnectivityChanged(boolean connected);
}
