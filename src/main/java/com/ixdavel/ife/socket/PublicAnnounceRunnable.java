/*
 * Run on the main thread, this broadcasts the stored public-announce value when its flags mark
 * that value as changed. The broadcast is limited to this app's package and requires the announce
 * receiver permission.
 */
package com.ixdavel.ife.socket;

import android.content.Intent;

import com.ixdavel.ife.util.ActivityUtils;

final class PublicAnnounceRunnable implements Runnable {
    final int flags;
    final SocketManager manager;

    PublicAnnounceRunnable(SocketManager manager, int flags) {
        this.manager = manager;
        this.flags = flags;
    }

    @Override
    public final void run() {
        // A bit test: flags of 0x01 or 0x03 broadcast, while 0x02 alone does nothing.
        if ((PublicAnnounceRunnable.FLAG_PUBLIC_ANNOUNCE_CHANGED & flags) == PublicAnnounceRunnable.FLAG_PUBLIC_ANNOUNCE_CHANGED) {
            final Intent intent = new Intent("PUBLIC_ANNOUNCEMENT");
            intent.setPackage(manager.context.getPackageName());
            intent.putExtra("public_announce", manager.stateStore.getSocketState().publicAnnounce);
            manager.context.sendBroadcast(intent, ActivityUtils.getAnnounceReceiverPermission(manager.context));
        }
    }

    final static int FLAG_PUBLIC_ANNOUNCE_CHANGED = 0x01;
}
