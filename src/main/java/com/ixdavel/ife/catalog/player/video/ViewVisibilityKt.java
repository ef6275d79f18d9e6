package com.ixdavel.ife.catalog.player.video;

import android.view.View;


import com.ixdavel.ife.util.ViewVisibilityAnimator;

import java.util.ArrayList;

/**
 * Extension to the ViewVisibilityAnimator so visibility can be performed on Views or View lists with a single call
 */
public final class ViewVisibilityKt {
    static final void setVisibility(ArrayList<View> views, int visibility, boolean smooth) {
        for (View view : views) {
            if (view == null) {
                kotlin.jvm.internal.Intrinsics.throwNpe();
            }
            ViewVisibilityAnimator.animateVisibility(view, visibility, smooth ? ViewVisibilityAnimator.AnimType.Fade : null, null);
        }
    }

    public static final void setVisibility(View receiver$0, int visibility) {
        ViewVisibilityAnimator.animateVisibility(receiver$0, visibility, ViewVisibilityAnimator.AnimType.Fade, null);
    }
}
