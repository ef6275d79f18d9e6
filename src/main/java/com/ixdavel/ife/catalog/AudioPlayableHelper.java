/*
 * Turns two audio events into one playable flag for a player: headset plug changes, which re-check
 * ActivityUtils.isAudioEnabled, and the local unmute broadcast, which reports playable. Both
 * registrations are made in the constructor and are undone together in destroy.
 */
package com.ixdavel.ife.catalog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.ixdavel.ife.ui.Destroyable;
import com.ixdavel.ife.util.ActivityUtils;

/**
 * Tells a player whether its sound may be heard: with a headset plugged in, or once the passenger
 * unmuted it with the volume keys (ActivityUtils.unmuteAudio).
 */
public class AudioPlayableHelper extends BroadcastReceiver implements HeadsetStateReceiver.HeadsetStateListener, Destroyable {

    public interface OnAudioPlayableListener {
        void onAudioStateChanged(boolean playable);
    }

    private final Context context;
    private final OnAudioPlayableListener listener;
    private final HeadsetStateReceiver headsetStateReceiver;

    public AudioPlayableHelper(Context context, OnAudioPlayableListener listener) {
        this.context = context;
        this.listener = listener;
        headsetStateReceiver = new HeadsetStateReceiver(context, this);
        LocalBroadcastManager.getInstance(context).registerReceiver(this, new IntentFilter(ActivityUtils.ACTION_AUDIO_UNMUTED));
    }

    @Override
    public void onHeadsetStateChanged(boolean plugged) {
        // The plugged flag is ignored; the answer is read again from ActivityUtils.isAudioEnabled.
        listener.onAudioStateChanged(ActivityUtils.isAudioEnabled(context));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the unmute action is registered, so any broadcast that arrives here means the sound
        // was unmuted and can be heard.
        listener.onAudioStateChanged(true);
    }

    @Override
    public void destroy() {
        headsetStateReceiver.destroy();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    }
}
