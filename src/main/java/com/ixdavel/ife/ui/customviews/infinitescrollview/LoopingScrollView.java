/*
 * Auto-scrolls its child horizontally through an AutoScroller and jumps back by half the child's
 * width whenever a forward scroll reaches the end, so the motion keeps going. Visibility changes
 * start and stop the scroller, and touches are not consumed.
 */
package com.ixdavel.ife.ui.customviews.infinitescrollview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.ixdavel.ife.R;
import com.ixdavel.ife.util.ViewUtils;

/**
 * Horizontal scroll view that auto scrolls and loops back when reaching its end
 */
public class LoopingScrollView extends HorizontalScrollView {


    private static final String TAG = "LoopingScrollView";


    public AutoScroller autoScroller;

    public LoopingScrollView(final Context context) {
        super(context);
        initScroller();
    }

    public LoopingScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    public LoopingScrollView(final Context context, final AttributeSet attrs,
                             final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScroller();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LoopingScrollView(final Context context, final AttributeSet attrs,
                             final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initScroller();
    }

    private void initScroller() {
        // Init the automatic scroller
        Resources resources = getResources();
        // AutoScroller moves one pixel per tick, so the per-dp period is divided by density to get
        // milliseconds per pixel: 16 at density 2.0 gives 8 ms, so one dp still takes 16 ms. The
        // cast truncates, and the result must stay above zero because Timer.scheduleAtFixedRate
        // rejects a zero period.
        int delay = (int) (resources.getInteger(R.integer.infinite_1dp_autoscroll_period_ms) /
                              resources.getDisplayMetrics().density);
        autoScroller = new AutoScroller(this, delay);
    }

    /**
     * Auto-start autoscroll if view is visible, stop it otherwise
     * @param changedView view which visibility has changed
     * @param visibility new visibility
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Only this view's own visibility counts; changes reported for ancestors are ignored.
        if (changedView == this) {
            if (visibility == View.VISIBLE) {
                autoScroller.start();
            } else {
                autoScroller.stop();
            }
        }
    }

    /**
     * Starts autoscroll
     */
    public final void startAutoScroll() {

        if (getVisibility() == View.VISIBLE) {
            autoScroller.start();
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        new StringBuilder("onTouchEvent:").append(event.getAction());
        // Returning false consumes no touch, so drags do not move the view.
        return false;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {

        super.onScrollChanged(l, t, oldl, oldt);

        boolean isRtl = ViewUtils.isLayoutRtl(getResources());
        // Forward is growing scrollX in left-to-right layouts and shrinking scrollX in
        // right-to-left ones; the jump below moves the other way, so it does not wrap again.
        if ((!isRtl && l > oldl) || (isRtl && l < oldl)) {
            // Scrolling forward
            // Check if we reached the end
            boolean isRightScrolling = !isRtl;
            if (!canScrollHorizontally(isRightScrolling ? 1 : -1)) {
                // end reached, jump back by half the content to keep looping
                int startX = isRtl ?
                        getChildAt(0).getMeasuredWidth() / 2 :
                        l - getChildAt(0).getMeasuredWidth() / 2;
                setScrollX(startX);
            }
        }

    }


}
