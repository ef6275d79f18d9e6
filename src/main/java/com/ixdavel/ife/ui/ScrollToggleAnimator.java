/*
 * Slides a view, and an optional companion view, up out of sight when the user scrolls a
 * RecyclerView and slides them back down on demand. A touch on the list clears ignoreScroll so
 * following scroll events count as user scrolls; a click sets it again, shows the view and scrolls
 * the list to the clicked position. State is kept as an AnimState tag on the animated view, so
 * hide() and show() skip a slide already running, and the view's first global layout picks the
 * starting state. The list's top padding grows by the view's height when showing and returns to
 * its original value once a scroll settles with the view hidden or hiding.
 */
package com.ixdavel.ife.ui;

import android.animation.Animator;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.ixdavel.ife.ui.animation.AnimationListener;

/**
 * Hides the animated view while the recycler view is scrolled and shows it again on click.
 */
public class ScrollToggleAnimator implements View.OnClickListener {

    static final String TAG = "j";

    /**
     * Kept as a field and registered on the list in the constructor.
     */
    public final RecyclerView.OnScrollListener scrollListener;

    /**
     * View to show/hide as a result of the gesture animation
     */
    final View animatedView;
    private final View companionView;
    public final RecyclerView recyclerView;
    public final boolean paddingAdjusted;
    final boolean startVisible;
    private final int originalPaddingTop;
    /**
     * Starts true, so scroll events before the first touch on the list neither hide nor show the
     * view.
     */
    boolean ignoreScroll = true;

    /**
     * @param startVisible which state is the animated view in, initially
     */
    public ScrollToggleAnimator(RecyclerView recyclerView, View animatedView, View companionView, boolean startVisible) {
        this.recyclerView = recyclerView;
        this.startVisible = startVisible;
        this.paddingAdjusted = false;
        this.originalPaddingTop = recyclerView.getPaddingTop();
        // With saving off, the list does not restore its own state, such as its scroll position.
        recyclerView.setSaveEnabled(false);
        recyclerView.setTag(com.ixdavel.ife.R.id.anim_state, AnimState.Idle);
        this.animatedView = animatedView;
        this.companionView = companionView;
        if (this.animatedView != null) {
            this.animatedView.setTag(com.ixdavel.ife.R.id.anim_state, AnimState.Idle);
        }
        // a touch on the list means following scroll events come from the user
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {

            @Override
            public final boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Returning false leaves the touch to the list; only the flag changes.
                ignoreScroll = false;
                return false;
            }

            @Override
            public final void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }
        });
        this.scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 2 is settling, 0 is idle
                if (!paddingAdjusted && animatedView != null && (newState == 2 || newState == 0)) {
                    // Restores the original padding when the view is sliding out or already rests
                    // above its place with a negative translation, so the list no longer leaves
                    // room for it.
                    if (animatedView.getTag(com.ixdavel.ife.R.id.anim_state) == AnimState.Exiting ||
                            (animatedView.getTag(com.ixdavel.ife.R.id.anim_state) == AnimState.Idle && animatedView.getTranslationY() < 0)) {
                        restorePadding();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy == 0) {
                    return;
                }
                if (ignoreScroll) {
                    return;
                }
                if (animatedView != null) {
                    if (dy < 0 && paddingAdjusted) {
                        show();
                        return;
                    }
                    // Any other vertical scroll by the user slides the view out; hide() returns
                    // early if it is already hiding or fully hidden.
                    hide(false);
                }
            }
        };

        recyclerView.addOnScrollListener(this.scrollListener);

        recyclerView.setOnClickListener(this);
        if (this.animatedView != null) {
            this.animatedView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public final void onGlobalLayout() {
                    animatedView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Visible start: pad the list, slide the view into place and stop the list
                    // scrolling.
                    if (startVisible) {
                        if (!paddingAdjusted) {
                            applyExpandedPadding();
                        }
                        show();
                        ScrollToggleAnimator.this.recyclerView.stopScroll();
                    } else {
                        // Hidden start: jump straight off screen without animating.
                        hide(true);
                    }

                }
            });
        }
    }

    public final void restorePadding() {
        recyclerView.setPaddingRelative(recyclerView.getPaddingStart(), originalPaddingTop, recyclerView.getPaddingEnd(), recyclerView.getPaddingBottom());
    }

    public final void hide(boolean immediate) {

        // A slide out already running is left alone, so repeated scroll events don't restart it.
        if (animatedView.getTag(com.ixdavel.ife.R.id.anim_state).equals(AnimState.Exiting)) {
            return;
        }
        // Already fully above its place, so there is nothing to move.
        if (animatedView.getTranslationY() == -animatedView.getHeight()) {
            return;
        }
        // duration proportional to the part of the view still visible
        long remainingAnimDist = (long) (((animatedView.getHeight() + animatedView.getTranslationY()) / animatedView.getHeight()) * 300f);
        // Example: height 200 and translation -50 leave 150 / 200 of the view showing, so the
        // slide lasts 0.75 * 300 = 225 ms; a translation beyond -height would give a negative
        // duration, clamped here to 0.
        if (remainingAnimDist < 0) {
            remainingAnimDist = 0;
        }

        if (immediate) {
            // The immediate path sets the translation directly and leaves the state tag unchanged.
            animatedView.setTranslationY(-animatedView.getHeight());
            if (companionView != null) {
                companionView.setTranslationY(-animatedView.getHeight());
            }
        } else {
            // Set before the animation starts so a scroll event arriving before onAnimationStart
            // already sees Exiting.
            animatedView.setTag(com.ixdavel.ife.R.id.anim_state, AnimState.Exiting);
            animatedView.animate().translationY(-animatedView.getHeight()).setDuration(remainingAnimDist).setInterpolator(
                    new AccelerateInterpolator()).setListener(new AnimationListener() {

                @Override
                public final void onAnimationStart(Animator animation) {
                    animatedView.setTag(com.ixdavel.ife.R.id.anim_state, AnimState.Exiting);
                }

                @Override
                public final void onAnimationEnd(Animator animation) {
                    animatedView.setTag(com.ixdavel.ife.R.id.anim_state, AnimState.Idle);
                }
            });
            if (companionView != null) {
                // The companion moves by the animated view's height, not its own, so both travel
                // the same distance.
                companionView.animate().translationY(-animatedView.getHeight()).setDuration(remainingAnimDist).setInterpolator(new AccelerateInterpolator());
            }
        }
    }

    public final void show() {

        if (animatedView.getTag(com.ixdavel.ife.R.id.anim_state).equals(AnimState.Entering)) {
            return;
        }
        if (animatedView.getTranslationY() == 0) {
            return;
        }
        // paddingAdjusted is final and false, so the expanded padding is applied before each slide
        // in.
        if (!paddingAdjusted) {
            applyExpandedPadding();
        }

        animatedView.setTag(com.ixdavel.ife.R.id.anim_state, AnimState.Entering);

        // Showing always takes 300 ms, however far the view still has to move.
        animatedView.animate().translationY(0).setDuration(300).setInterpolator(new DecelerateInterpolator()).setListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animatedView.setTag(com.ixdavel.ife.R.id.anim_state, AnimState.Entering);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Back to Idle lets the next hide() or show() run.
                animatedView.setTag(com.ixdavel.ife.R.id.anim_state, AnimState.Idle);
            }
        });

        if (companionView != null) {
            companionView.animate().translationY(0).setDuration(300).setInterpolator(new DecelerateInterpolator());
        }
    }

    // leaves room above the list content for the animated view
    final void applyExpandedPadding() {
        recyclerView.setPaddingRelative(recyclerView.getPaddingStart(), originalPaddingTop + animatedView.getMeasuredHeight(), recyclerView.getPaddingEnd(),
                recyclerView.getPaddingBottom());
    }

    @Override
    public void onClick(View view) {
        new StringBuilder().append("onClick:").append(view.getTag(com.ixdavel.ife.R.id.data));
        // Scroll events from the smooth scroll below are ignored until the next touch, so they
        // don't hide the view just shown.
        ignoreScroll = true;
        show();
        // The clicked view must carry an Integer under the position tag, otherwise unboxing fails.
        recyclerView.smoothScrollToPosition(((Integer) view.getTag(com.ixdavel.ife.R.id.position)).intValue());
    }

    public static final class AnimStateFlags {

        public static final int TYPE_FIRST = 1;
        public static final int TYPE_SECOND = 2;
        public static final int TYPE_THIRD = 3;
        private static final int[] TYPES = {TYPE_FIRST, TYPE_SECOND, TYPE_THIRD};

        protected AnimStateFlags() {
        }
    }

    enum AnimState {
        Idle,
        Exiting,
        Entering
    }

    // catalog: back to the top of the list

    /**
     * False makes scrolling the list leave the animated view as it is.
     */
    public final void setToggleEnabled(boolean enabled) {
        // Uses the same flag a touch on the list clears, so disabling lasts only until the next
        // touch.
        ignoreScroll = !enabled;
    }

    public final boolean isExpanded() {
        // Expanded means the view rests exactly at its laid-out place, with zero translation.
        return animatedView.getTranslationY() == 0;
    }
}
