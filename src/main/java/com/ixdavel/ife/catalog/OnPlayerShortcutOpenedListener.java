/*
 * Handles an opened player shortcut by loading its catalog node from the ServerDataProvider cache
 * and logging a content-opened event with origin "Shortcut"; video shortcuts are skipped.
 */
package com.ixdavel.ife.catalog;

import android.app.Activity;

import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.Node;
import com.ixdavel.ife.welcome.shortcut.Shortcut;
import com.ixdavel.ife.welcome.shortcut.VideoShortcut;

public class OnPlayerShortcutOpenedListener implements PlayerShortcutListener {

    private final Activity activity;


    public OnPlayerShortcutOpenedListener(Activity context) {
        activity = context;
    }


    @Override public void onPlayerShortcutOpened(Shortcut shortcut) {
        Node catalogNode = ServerDataProvider.getInstance(activity).getNodeFromCache(shortcut.catalogNodeId);
        if (!(shortcut instanceof VideoShortcut)) {
            PlaybackTracker.trackContentOpened(activity, catalogNode, "Shortcut", false);
        }
    }
}
