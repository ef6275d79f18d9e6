package com.ixdavel.ife.catalog.player.video;

import android.view.View;

import kotlin.Metadata;

import com.ixdavel.ife.util.ViewVisibilityAnimator;

import java.util.ArrayList;

/**
 * Extension to the ViewVisibilityAnimator so visibility can be performed on Views or View lists with a single call
 */
@Metadata(d1 = "\0 \n\0\n\u0002\u0010\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\0\n\u0002\u0010\u000b\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\u001a\u001e\u0010\0\u001a\u00020\u0001*\u00020\u00022\u0006\u0010\u0003\u001a\u00020\u00042\b\b\u0002\u0010\u0005\u001a\u00020\u0006H\u0002\u001a.\u0010\0\u001a\u00020\u0001*\u0012\u0012\u0004\u0012\u00020\u00020\u0007j\b\u0012\u0004\u0012\u00020\u0002`\b2\u0006\u0010\u0003\u001a\u00020\u00042\b\b\u0002\u0010\u0005\u001a\u00020\u0006H\u0002\u00a8\u0006\t", d2 = {"setVisibility",
        "", "Landroid/view/View;", "visibility", "", "smooth", "", "Ljava/util/ArrayList;", "Lkotlin/collections/ArrayList;", "catalog_wamosRelease"})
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
