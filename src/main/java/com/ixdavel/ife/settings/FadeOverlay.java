/*
 * Manages an overlay view inflated into a container that starts invisible, fades in on show and
 * fades out to GONE on hide. When autoHideDelay is positive, each show schedules a hide on the
 * main thread after that many milliseconds and restarts any pending timer; hide cancels the timer
 * before fading.
 */
package com.ixdavel.ife.settings;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdavel.ife.ui.skin.SkinManager;
import com.ixdavel.ife.util.ViewVisibilityAnimator;

public class FadeOverlay {
    private static final String logTag = FadeOverlay.class.getSimpleName();
    private final Handler handler = new Handler(Looper.getMainLooper());
    protected final View overlayView;
    private final int autoHideDelay;
    private Runnable hideRunnable;

    public FadeOverlay(final Activity activity, final ViewGroup container, int viewRes, final View.OnClickListener listener, final int autoHideDelay, final SkinManager skinManager) {
        // Inflating with the container as root attaches the new view and returns the container, so
        // its last child is the view just added.
        ViewGroup root = (ViewGroup) LayoutInflater.from(activity).inflate(viewRes, container);
        overlayView = root.getChildAt(root.getChildCount() - 1);
        skinManager.applySkin(activity, overlayView);
        overlayView.setVisibility(View.INVISIBLE);
        this.autoHideDelay = autoHideDelay;
        // A delay of zero or less creates no runnable, and the overlay stays until hide is called.
        if (autoHideDelay > 0) {
            hideRunnable = new Runnable() {
                @Override
                public final void run() {
                    hide();
                }
            };
        }
        if (listener != null) {
            overlayView.setOnClickListener(listener);
        }

    }

    public final void show() {
        ViewVisibilityAnimator.animateVisibility(overlayView, View.VISIBLE, ViewVisibilityAnimator.AnimType.Fade, null);
        if (hideRunnable != null) {
            // Removing the pending hide before posting a new one restarts the timer. For example,
            // with a delay of 3000, shows at t=0 and t=2000 hide the overlay at t=5000.
            handler.removeCallbacks(hideRunnable);
            handler.postDelayed(hideRunnable, autoHideDelay);
        }
    }

    public final void hide() {
        handler.removeCallbacks(hideRunnable);
        ViewVisibilityAnimator.animateVisibility(overlayView, View.GONE, ViewVisibilityAnimator.AnimType.Fade, null);
    }

}
