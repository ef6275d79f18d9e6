/*
 * Menu entry that shows the stored PdfShortcut through a PdfShortcutPresenter in the basic player
 * layout, counting one tiny item whenever such a shortcut exists.
 */
package com.ixdavel.ife.catalog.shortcut;

import android.app.Activity;

import com.ixdavel.ife.R;
import com.ixdavel.ife.welcome.shortcut.PdfShortcut;
import com.ixdavel.ife.welcome.shortcut.ShortcutManager;

public class PdfShortcutProvider extends SimpleCatalogShortcutProvider {

    public PdfShortcutProvider(Activity activity, ShortcutChangeListener onShortcutChangedListener) {
        super(activity, onShortcutChangedListener);
    }

    @Override
    protected Class getShortcutClass() {
        return PdfShortcut.class;
    }

    @Override
    protected ShortcutPresenter createPresenter() {
        return new PdfShortcutPresenter(activity, view);
    }

    @Override
    public int getTinyCount() {
        // Reads the shortcut store on each call, so the count follows adds and deletions.
        return ShortcutManager.getShortcut(activity, PdfShortcut.class) != null ? 1 : 0;
    }

    @Override
    public int getPositionPriority() {
        return 11;
    }

    @Override
    public int getProviderUid() {
        return 1;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.basic_player_menu_item;
    }
}
