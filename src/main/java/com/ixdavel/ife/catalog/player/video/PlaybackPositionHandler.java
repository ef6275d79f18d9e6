/*
 * Runs a repeating position tick on the main thread for a weakly held PositionProvider. start
 * marks the loop active and posts message 0, and each tick reads the position and, while the loop
 * is active, schedules the next tick. stop cancels the loop, and refresh forces one extra tick.
 * Once the provider has been collected, all queued messages are dropped.
 */
package com.ixdavel.ife.catalog.player.video;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class PlaybackPositionHandler extends Handler {

    private final WeakReference<PositionProvider> ownerRef;
    private boolean pending;

    public interface PositionProvider {
        int getCurrentPosition();
    }

    public PlaybackPositionHandler(final PositionProvider owner) {
        super(Looper.getMainLooper());
        ownerRef = new WeakReference<>(owner);
    }

    @Override
    public void handleMessage(final Message msg) {
        final PositionProvider owner = ownerRef.get();
        if (owner == null) {
            removeCallbacksAndMessages(null);
        } else {
            switch (msg.what) {
                case 0:
                    final int currentPosition = owner.getCurrentPosition();
                    if (pending && !hasMessages(0)) {
                        // Lands the next tick 100 ms past the next whole second of playback:
                        // position 2350 gives 1000 - 350 + 100 = 750 ms.
                        final int delay = 1000 - (currentPosition % 1000) + 100;
                        sendMessageDelayed(obtainMessage(0), delay);
                    }
                    break;
                default:
                    throw new IllegalArgumentException("Unknown what:" + msg.what);
            }
        }
    }

    public final void start() {
        pending = true;
        sendEmptyMessage(0);
    }

    public final void stop() {
        removeMessages(0);
        pending = false;
    }

    public final void refresh() {
        sendEmptyMessage(0);
    }
}
