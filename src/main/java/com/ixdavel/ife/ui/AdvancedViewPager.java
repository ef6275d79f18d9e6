package com.ixdavel.ife.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.Timer;
import java.util.TimerTask;

import com.ixdavel.ife.R;
/**
 * A ViewPager that can advance pages on a fixed timer and wrap around at the ends. Auto paging
 * runs only while its window has focus.
 */
public class AdvancedViewPager extends ViewPager {
    /**
     * Disabled never pages. UntilTouched pages until the first intercepted touch and then switches
     * to Disabled. Enabled pauses on touch down or move and resumes on touch up.
     */
    public  enum AutoPagingMode {
        Disabled,
        UntilTouched,
        Enabled

    }

    private static final String TAG = AdvancedViewPager.class.getSimpleName();
    private AutoPagingMode pagingMode = AutoPagingMode.Disabled; // Do not page by default
    private boolean smoothScroll = true;
    private boolean stealTouchEvents;

    public AdvancedViewPager(final Context context) {
        super(context);
    }

    public AdvancedViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param stealTouchEvents The container view vertically scrolling the content of this ViewPager may steal the scroll gestures.
     *                         When this happens, the ViewPager panning touch events are cancelled.
     */
    public void setStealTouchEventsFromParent(boolean stealTouchEvents) {
        this.stealTouchEvents = stealTouchEvents;
    }

    /**
     * Triggers auto or manual paging.
     * Auto paging is triggered while this viewpager's window has focus, with a delay that can be configured
     * as resource.
     *
     * @param mode {@link AutoPagingMode}
     */
    public void setAutoPagingMode(AutoPagingMode mode) {
        // Setting the same mode again doesn't restart or reset the timer.
        if (pagingMode.equals(mode)) return;

        this.pagingMode = mode;
        if (this.pagingMode.equals(AutoPagingMode.Disabled)) {
            stopAutoPaging();
        } else {
            startAutoPaging();
        }
    }

    public void setSmoothScrollOnItemSelection(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cleanup paging tasks scheduled
        stopAutoPaging();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pagingMode.equals(AutoPagingMode.Enabled)) {
            if (ev.getAction() == MotionEvent.ACTION_MOVE || ev.getAction() == MotionEvent.ACTION_DOWN) {
                stopAutoPaging();
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                startAutoPaging();
            }
        }

        return super.onTouchEvent(ev);
    }

    /**
     * Stops any scheduled auto paging if any is running
     */
    private synchronized void stopAutoPaging() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Starts or re-starts a new auto paging task
     */
    private synchronized void startAutoPaging() {
        if (pagingMode.equals(AutoPagingMode.Disabled)) return;

        // Without window focus nothing is scheduled; onWindowFocusChanged starts paging once focus
        // returns.
        if (!hasWindowFocus()) return;

        // An existing timer is kept, so a repeated start neither resets the countdown nor adds a
        // second task.
        if (timer == null) {
            int period = getContext().getResources().getInteger(R.integer.highlight_auto_paging_delay_ms);
            timer = new Timer(AdvancedViewPager.class.getSimpleName());
            // The first page turn comes one period after start, then one every period; with 5000
            // ms that is at 5 s, 10 s, 15 s. The Timer thread must not touch views, so each tick
            // is posted to the main looper.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    handler.post(pagingRunnable);
                }
            }, period, period);
        }
    }

    private Timer timer;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Any intercepted touch ends UntilTouched paging, even when the pager is disabled below.
        if(pagingMode.equals(AutoPagingMode.UntilTouched)){
            setAutoPagingMode(AutoPagingMode.Disabled);
        }

        if (stealTouchEvents) {
            // When scrolling vertically the parent may steal the scroll gestures, when this happens, cancel the ViewPager pending drag action:
            requestDisallowInterceptTouchEvent(true);
        }

        // While disabled, for example by PagerPageListener during settling, the pager intercepts
        // no touches.
        if (!isEnabled()) return false;

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        new StringBuilder("onWindowFocusChanged [").append(getContext().getClass().getSimpleName()).append("]: ")
                .append(hasWindowFocus);

        if (hasWindowFocus) {
            startAutoPaging();
        } else {
            stopAutoPaging();
        }
    }

    @Override
    public void setCurrentItem(int item) {
        // Passes the smoothScroll flag with the item, so auto paging follows that setting as well.
        super.setCurrentItem(item, smoothScroll);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable pagingRunnable = new Runnable() {
        @Override
        public void run() {
            android.support.v4.view.PagerAdapter adapter = getAdapter();
            int posToSelect;
            // A reversed adapter pages backwards. With getCount() returning 4, reversed goes 0→3→2→1→0
            // and forward goes 0→1→2→3→0.
            if (adapter instanceof Reversible && ((Reversible) adapter).isReversed()) {
                posToSelect = (getCurrentItem() == 0 ? adapter.getCount() : getCurrentItem()) - 1;
            } else {
                posToSelect = (getCurrentItem() == adapter.getCount() - 1 ? 0 : getCurrentItem() + 1);
            }

            setCurrentItem(posToSelect);
        }
    };
}
