package com.ixdavel.ife.ui;

import android.support.v4.view.ViewPager;

/**
 * This class provides a listener attached to a specific view pager, tracking its scroll state changes
 * and giving callbacks when the pager is IDLE only when a touch ended.
 */
public class PagerPageListener implements ViewPager.OnPageChangeListener {
    private static final String TAG = "a";
    private final AdvancedViewPager pager;
    private final PagingCallback callback;

    public PagerPageListener(PagingCallback callback, AdvancedViewPager pager) {
        this.callback = callback;
        this.pager = pager;
    }
    /**
     * These are private states and are not ViewPager constants. Only SCROLL_STATE_IDLE from
     * ViewPager is compared, in c_.
     */
    private static final class ScrollState{
        public final static int DRAGGING = 1,SETTLING = 2,IDLE = 3;
    }
    private int state = ScrollState.IDLE;
    /**
     * Call this when the user's touch ends. If the pager is still moving, it is disabled until
     * idle and onIdle fires once it settles. This class never re-enables the pager.
     */
    public final synchronized void onTouchEnded() {
        if (state == ScrollState.IDLE) {
            callback.onIdle();
        } else {
            // The pager is still moving: disable it and report once it becomes idle
            pager.setEnabled(false);
            state = ScrollState.SETTLING;
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public final void onPageSelected(int position) {

    }

    @Override
    public final synchronized void onPageScrollStateChanged(int state) {
        // While settling, only the move to idle matters; it fires onIdle once and goes back to
        // IDLE.
        if (this.state == ScrollState.SETTLING) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                this.state = ScrollState.IDLE;
                this.callback.onIdle();
            }
        } else {
            // Any non-idle scroll state counts as dragging.
            this.state = state == ViewPager.SCROLL_STATE_IDLE ? ScrollState.IDLE : ScrollState.DRAGGING;
        }
    }
    public interface PagingCallback{
        void onIdle();
    }
}
