/*
 * Menu entry that shows the stored VideoShortcut through a VideoShortcutView presenter in the
 * basic player layout, counting one tiny item whenever such a shortcut exists.
 */
package com.ixdavel.ife.catalog.shortcut;

import android.app.Activity;

import com.ixdavel.ife.R;
import com.ixdavel.ife.welcome.shortcut.ShortcutManager;
import com.ixdavel.ife.welcome.shortcut.VideoShortcut;

public class VideoShortcutProvider extends SimpleCatalogShortcutProvider {

    public VideoShortcutProvider(Activity activity, ShortcutChangeListener onShortcutChangedListener) {
        super(activity, onShortcutChangedListener);
    }

    @Override
    protected Class getShortcutClass() {
        return VideoShortcut.class;
    }

    @Override
    protected ShortcutPresenter createPresenter() {
        return new VideoShortcutView(activity, view);
    }

    @Override
    public int getTinyCount() {
        // Reads the shortcut store on each call, so the count follows adds and deletions.
        return ShortcutManager.getShortcut(activity, VideoShortcut.class) != null ? 1 : 0;
    }

    @Override
    public int getPositionPriority() {
        return 10;
    }

    @Override
    public int getProviderUid() {
        return 3;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.basic_player_menu_item;
    }
}
