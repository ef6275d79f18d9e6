package com.ixdavel.ife.ui.customviews.infinitescrollview;

import android.widget.HorizontalScrollView;

import com.ixdavel.ife.util.ViewUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Drives a HorizontalScrollView by one pixel per timer tick. The Timer fires on its own thread and
 * posts each step to the UI thread.
 */
public class AutoScroller {

    private final HorizontalScrollView scrollView;

    // The amout of scrolling movement to perform with each timer trigger
    private final int forwardStep;
    private final int backwardStep;
    // period is the amount of time to sleep between increments
    private final int period;

    // The timer which controls the scrolling
    private Timer timer;
    private TimerTask scrollTask;

    // True if next scrolling step is forward, false if it is backward
    private boolean forward = true;

    // Whether to scroll in both directions or only in forward direction
    private boolean loop;

    private final Runnable resumeRunnable = new Runnable() {
        @Override
        public final void run() {
            startScrolling(forward);
        }
    };

    private static final String TAG = "a";

    /**
     * Constructor
     * @param scrollView ScrollView to drive
     * @param period Autoscroll speed: time to sleep between 2 consecutive autoscroll steps
     */
    public AutoScroller(HorizontalScrollView scrollView, int period) {

        new StringBuilder("Constructor. Period=").append(period).append(", loop=false");

        this.scrollView = scrollView;
        this.period = period;
        this.loop = false;

        // Steps are one pixel. In RTL layouts, forward means a negative scroll offset.
        forwardStep = ViewUtils.isLayoutRtl(scrollView.getResources()) ? -1 : 1;
        backwardStep = -forwardStep;

    }

    /**
     * Start auto-scrolling process in the current direction
     */
    public final void start() {
        startScrolling(forward);
    }

    private void startScrolling(boolean forward) {

        // Cancel any pending postDelayed scroll start
        scrollView.removeCallbacks(resumeRunnable);

        // Only one timer runs at a time. Starting while one runs does nothing, and the requested
        // direction is ignored.
        if (scrollTask != null) {
            return;
        }
        // Set the initial movement direction
        this.forward = forward;

        // Create the timer driving the scroll steps
        timer = new Timer();
        // Timer task performing one scroll step
        scrollTask = new TimerTask() {
            @Override
            public void run() {
                final TimerTask tick = this;
                scrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (scrollTask != tick) {
                            return;
                        }
                // Scroll if the view can be scrolled in the desired direction
                if (scrollView.canScrollHorizontally(AutoScroller.this.forward ? forwardStep : backwardStep)) {
                    // Continue scrolling
                    scrollView.scrollBy(AutoScroller.this.forward ? forwardStep : backwardStep, 0);
                }
                else {

                    // The constructor always sets loop to false. In that case the timer keeps
                    // firing at the end but no longer moves the view.
                    if (!loop) {
                        // Can't scroll in this direction - nevermind
                        return;
                    }
                    // Scroller can't scroll in current direction but will be able to scroll in
                    // opposite direction
                    // Set opposite direction
                    AutoScroller.this.forward = !AutoScroller.this.forward;
                    // The scroller only pauses when the opposite direction can move. If the
                    // content fits entirely, the direction flips on every tick and the timer keeps
                    // running.
                    if (scrollView.canScrollHorizontally(AutoScroller.this.forward ? forwardStep : backwardStep)) {
                        // Stop scrollerTask right now then after 4s start scrolling in desired direction (forward boolean variable)
                        stop();
                        // stop() runs on the UI thread here. The resume is posted to the view
                        // and starts a fresh timer after 4000 ms.
                        scrollView.postDelayed(resumeRunnable, 4000);
                    }
                }
                    }
                });

            }
        };

        // Schedule the task to run at fixed rate
        timer.scheduleAtFixedRate(scrollTask, period, period);

    }

    /**
     * Stops autoscrolling process
     */
    public final void stop() {
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
            // A cancelled Timer cannot be scheduled again, so startScrolling always creates a new
            // one.
            timer.cancel();
            timer.purge();
            timer = null;
        }

    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        if (scrollTask != null) {
            stop();
        }
    }
}
