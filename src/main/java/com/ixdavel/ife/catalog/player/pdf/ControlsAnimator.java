/*
 * Animates a list of control views in and out together and hides them on its own a fixed time
 * after they are shown. Each view has a behaviour that picks how it hides: it slides up or down by
 * its own measured height, or it fades to transparent and then becomes INVISIBLE. Showing reverses
 * this by sliding back to translation zero or fading back to opaque. One AtomicBoolean records
 * which state the group is in, so a repeated show or hide returns early. A Runnable posted on the
 * main looper does the automatic hide, while hideView and showView animate a single view without
 * touching the flag or the timer.
 */
package com.ixdavel.ife.catalog.player.pdf;

import android.animation.Animator;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.ixdavel.ife.ui.animation.AnimationListener;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** Shows and hides control Views with animations and hides them again after a delay.
 * You need to pass {@link com.ixdavel.ife.catalog.player.pdf.ControlsAnimator.AnimatedView}s configured with their {@link com.ixdavel.ife.catalog.player.pdf.ControlsAnimator.AnimationBehaviour}. */
public class ControlsAnimator {
    private static final String logTag = "o";
    private final List<AnimatedView> views;
    /**
     * True while the views are in their shown state, and it starts true, so the first toggle or
     * hideViews animates them out; showViews sets it true and hideViews sets it false, and each
     * returns early if the flag already had that value.
     */
    private final AtomicBoolean hidden;
    private final Handler handler;
    
    private final Interpolator showInterpolator;
    private final Interpolator hideInterpolator;
    
    /**
     * Posted by scheduleAutoHide; if the views were hidden in the meantime, hideViews finds the
     * flag already false and does nothing.
     */
    private final Runnable autoHideTask = new Runnable() {
        @Override
        public void run() {
            hideViews();
        }
    };

    private final int animationDuration;
    private final int autoHideDelay;
    
    

    public ControlsAnimator(List<AnimatedView> views) {
        this.handler = new Handler( Looper.getMainLooper());
        this.showInterpolator = new DecelerateInterpolator();
        this.hideInterpolator = new AccelerateInterpolator();
        this.hidden = new AtomicBoolean(true);
        this.views = views;
        // Both values are in milliseconds: every animation lasts 200 ms and the automatic hide
        // runs 3000 ms after it is scheduled.
        this.animationDuration = 200;
        this.autoHideDelay = 3000;
    }

    /** Hides or shows all values from {@link #views}. */
    public final void toggle() {
        // While the flag is true (shown) this hides; otherwise it shows and schedules the
        // automatic hide.
        if (hidden.get()) {
            hideViews();
        } else {
            showViews(false);
        }
    }

    public final void showViews(boolean pleaseDontScheduleAutoHide) {
        // The pending automatic hide is removed first, so a call made while the views are already
        // shown cancels it and then returns without posting a new one.
        handler.removeCallbacks( autoHideTask);
        if (hidden.getAndSet(true))  {
            return;
        }
        for (AnimatedView av : views) {
            final ViewPropertyAnimator animator = av.view.animate();
            animator.setDuration( animationDuration).setInterpolator(showInterpolator);
            switch (av.behaviour) {

                case SlideInFromTop: // fall-through
                case SlideInFromBottom:
                    animator.translationY( 0);
                    // animate() returns the same animator for a view, and that animator keeps its
                    // listener, so clearing it here stops an earlier FadeIn hide listener from
                    // firing at the end of this slide.
                    animator.setListener(null);
                    break;
                case FadeIn:
                    av.view.setVisibility( View.VISIBLE);
                    animator.alpha( 1.f);
                    // Without this, the listener left by a fade-out would set the view INVISIBLE
                    // again when this fade-in ends.
                    animator.setListener(null);
                    break;
                default: throw new IllegalArgumentException( "Unknown behaviour:"+av.behaviour);
            }
        }
        // The flag is already true at this point, which scheduleAutoHide requires before it posts
        // anything.
        if (!pleaseDontScheduleAutoHide) {
            scheduleAutoHide();
        }
    }

    public final void hideViews() {
        if (!hidden.getAndSet(false)) { return; }
        for (final AnimatedView av : views) {
            final ViewPropertyAnimator animator = av.view.animate();
            animator.setDuration( animationDuration).setInterpolator(hideInterpolator);
            switch (av.behaviour) {
                case SlideInFromTop:
                    // Moves the view up by its own height; for example, a 120 px bar ends at
                    // translationY -120, just above the place where it is laid out.
                    animator.translationY( -av.view.getMeasuredHeight());
                    animator.setListener(null);
                    break;
                case SlideInFromBottom:
                    animator.translationY( av.view.getMeasuredHeight());
                    animator.setListener(null);
                    break;
                case FadeIn:
                    animator.alpha( 0.f);
                    // INVISIBLE rather than GONE leaves the layout unchanged, and the listener
                    // stays attached until a later showViews call clears it.
                    animator.setListener(new AnimationListener() { @Override public void onAnimationEnd(Animator animation) { av.view.setVisibility( View.INVISIBLE); } });
                    break;
                default: throw new IllegalArgumentException( "Unknown behaviour:"+av.behaviour);
            }
        }
    }

    public final void scheduleAutoHide() {
        // Schedules only while the views are shown; removing first keeps at most one pending hide,
        // so each call restarts the 3000 ms countdown.
        if (!hidden.get()) {
            return;
        }
        handler.removeCallbacks( autoHideTask);
        handler.postDelayed( autoHideTask, autoHideDelay);
    }

    /**
     * Animates one view out with the same timing as hideViews, without changing the shared flag or
     * the timer.
     */
    public final void hideView(final View someView, AnimationBehaviour behaviour) {
        new StringBuilder("hide:").append(behaviour);
        final ViewPropertyAnimator animatorP = someView.animate().setDuration(animationDuration).setInterpolator(hideInterpolator);
        switch (behaviour) {
            case SlideInFromTop:
                    animatorP.translationY(-someView.getMeasuredHeight());
                break;
            case SlideInFromBottom:
                    animatorP.translationY(someView.getMeasuredHeight());
                break;
            case FadeIn:
                    animatorP.alpha(0).setListener(new AnimationListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            someView.setVisibility(View.INVISIBLE);
                        }
                    });
                break;
            default: throw new IllegalArgumentException( "Unknown behaviour:"+behaviour);
        }
    }

    public final void showView(final View someView, AnimationBehaviour behaviour) {
        new StringBuilder("show:").append(behaviour);
        final ViewPropertyAnimator animatorP = someView.animate().setDuration(animationDuration).setInterpolator(showInterpolator);
        switch (behaviour) {
            case SlideInFromTop: // fall-through
            case SlideInFromBottom:
                    animatorP.translationY(0);
                break;
            case FadeIn:
                    // The view becomes VISIBLE as the fade starts, so a view left INVISIBLE by
                    // hideView can fade back in.
                    animatorP.alpha(1).setListener(new AnimationListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            someView.setVisibility(View.VISIBLE);
                        }
                    });
                break;
            default: throw new IllegalArgumentException( "Unknown behaviour:"+behaviour);
        }
    }

    /**
     * Pairs a view with the behaviour that the switches in this class use to animate it.
     */
    public static final class AnimatedView {
        final View view;
        final AnimationBehaviour behaviour;

        public AnimatedView(View view, AnimationBehaviour behaviour) {
            this.view = view;
            this.behaviour = behaviour;
        }
    }

    /**
     * SlideInFromTop hides upward and SlideInFromBottom downward, both by the measured height;
     * FadeIn fades to alpha 0 and ends INVISIBLE.
     */
    public enum AnimationBehaviour { SlideInFromTop, SlideInFromBottom, FadeIn, }
}
