/*
 * Tracks whether headphones are connected and reports each change to a HeadsetStateListener. The
 * constructor seeds the plugged flag from ActivityUtils. It registers for wired plug,
 * audio-becoming-noisy and Bluetooth headset broadcasts only when ServerDataProvider says the
 * device is on an aircraft. Wired events set the flag directly. A Bluetooth connect starts a
 * one-second poll on a Timer thread that runs until ActivityUtils confirms a headset, and a
 * disconnect just stops that poll. destroy() cancels the timer and unregisters, and finalize calls
 * it if the receiver is still registered.
 */
package com.ixdavel.ife.catalog;

import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.ui.Destroyable;
import com.ixdavel.ife.util.ActivityUtils;

import java.util.Timer;
import java.util.TimerTask;

public class HeadsetStateReceiver extends BroadcastReceiver implements Destroyable {

    private static final String timerName = "b";
    private final IntentFilter intentFilter = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
    private final HeadsetStateListener listener;
    /**
     * Last reported state; setPlugged compares against it so the listener only hears real
     * transitions.
     */
    private boolean plugged;
    private Timer pollTimer;
    /**
     * Stays null unless the receiver was registered, which is how destroy knows whether to
     * unregister.
     */
    private Context context;
    private AudioManager audioManager;


    public HeadsetStateReceiver(Context context, HeadsetStateListener listener) {
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);

        this.listener = listener;

        // Headset changes are only received on an aircraft.

        if (ServerDataProvider.getInstance(context).isAircraft()) {
            this.context = context;
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            context.registerReceiver(this, intentFilter);
        }

        // Read even when not on an aircraft, so the initial state is known though no broadcast
        // will update it.
        plugged = ActivityUtils.isHeadsetPlugged(context);
    }


    @Override public void onReceive(Context context, Intent intent) {

        new StringBuilder("onReceive:").append(intent.getAction());

        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
            setPlugged(false);

        } else if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
            new StringBuilder("extra=").append(intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED));
            // A Bluetooth connection does not mark the headset plugged by itself; the poll below
            // waits until ActivityUtils confirms it, and a disconnect only stops the poll without
            // changing the flag.
            boolean plugged = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED)
                              == BluetoothProfile.STATE_CONNECTED;
            if (plugged) {
                startPolling();

            } else {
                stopPolling();
            }
        } else if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {

            // ACTION_HEADSET_PLUG reports 1 for plugged; a missing extra defaults to 0 and is
            // treated as unplugged.
            int state = intent.getIntExtra("state", 0);
            if (state == 1) {
                setPlugged(true);

            } else {
                // On a wired unplug, audio may still go to a Bluetooth A2DP device, so that
                // decides the new state; audioManager is set in the same branch that registers the
                // receiver.
                setPlugged(audioManager.isBluetoothA2dpOn());
            }
        }
    }


    private synchronized void startPolling() {
        if (pollTimer == null) {
            pollTimer = new Timer(timerName);
            // Runs every 1000 ms starting at once; on the first positive check it reports plugged,
            // discards the timer and cancels this task, so it fires at most one plugged report.
            pollTimer.scheduleAtFixedRate(new TimerTask() {
                @Override public final void run() {
                    if (ActivityUtils.isHeadsetPlugged(context)) {
                        setPlugged(true);
                        stopPolling();
                        cancel();
                    }
                }
            }, 0, 1000);
        }
    }


    private synchronized void stopPolling() {
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer.purge();
            pollTimer = null;
        }
    }


    private void setPlugged(boolean connected) {
        // Duplicate events are dropped, e.g. a second plug broadcast while plugged is already true
        // does not call the listener.
        if (plugged != connected) {
            plugged = connected;
            listener.onHeadsetStateChanged(plugged);
        }
    }


    public interface HeadsetStateListener {

        void onHeadsetStateChanged(boolean plugged);
    }

    @Override public void destroy() {
        stopPolling();
        if (context != null) {
            context.unregisterReceiver(this);
            context = null;
        }
    }

    @Override protected void finalize() throws Throwable {
        super.finalize();
        if (context != null) {
            destroy();
        }
    }
}
