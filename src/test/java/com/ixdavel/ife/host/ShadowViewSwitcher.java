package com.ixdavel.ife.host;

import android.view.View;
import android.widget.ViewSwitcher;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewAnimator;

/**
 * Host fix for the view switcher: Robolectric's ViewAnimator shadow keeps the shown child in a
 * field of its own, which ViewSwitcher's getNextView does not read (it would always give the
 * second child). This one reads it, so the next view is the one not shown, as on a device.
 */
@Implements(ViewSwitcher.class)
public class ShadowViewSwitcher extends ShadowViewAnimator {
    @RealObject
    private ViewSwitcher realSwitcher;

    @Implementation
    protected View getNextView() {
        return realSwitcher.getChildAt(getDisplayedChild() == 0 ? 1 : 0);
    }
}
