/*
 * Callback receiving a player shortcut once it is opened.
 */
package com.ixdavel.ife.catalog;

import com.ixdavel.ife.welcome.shortcut.Shortcut;

public interface PlayerShortcutListener {

    void onPlayerShortcutOpened(Shortcut shortcut);
}
