/*
 * Base for a welcome-screen section that gets exactly one View, given once. setView rejects a null
 * view or a second view, then calls refresh so the subclass can fill the view.
 */
package com.ixdavel.ife.welcome;

import android.app.Activity;
import android.view.View;

import com.ixdavel.ife.ui.Destroyable;

public abstract class WelcomeSection implements Destroyable {
    protected final Activity activity;
    protected View view;

    public WelcomeSection(Activity activity) {
        this.activity = activity;
    }

    public final void setView(View view) {
        if (view == null)
            throw new IllegalStateException("Null view");
        if (this.view != null)
            throw new IllegalStateException("Already has a view");
        this.view = view;
        refresh();
    }

    public abstract void refresh();

    public abstract int getLayoutResId();

    public abstract int getPositionPriority();
}
