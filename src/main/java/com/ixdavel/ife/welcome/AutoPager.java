package com.ixdavel.ife.welcome;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.ixdavel.ife.R;
import com.ixdavel.ife.ui.ListPagerAdapter;

/**
 * Pages the Welcome {@link ViewPager} periodically through the Handler, wrapping around at the
 * ends. The task re-requests itself every time it finishes; calling
 * {@link #setPagingEnabled(boolean)} with FALSE removes it.
 */
public final class AutoPager
{

    final ListPagerAdapter adapter;
    final ViewPager viewPager;
    /**
     * Bound to the main looper, so page changes run on the UI thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Delay before the paging starts.
     */
    final int delayBeforePagingMs;

    /**
     * Interval between page changes.
     */
    final int pagingPeriodMs;

    /**
     * Runnable that runs periodically, executing the page switching process in the Handler.
     */
    final Runnable pagingTask = new Runnable() {
        @Override
        public void run() {

            // modify page before re-requesting the task
            ViewPager viewPager = AutoPager.this.viewPager;
            ListPagerAdapter adapter = AutoPager.this.adapter;

            int count = adapter.getCount();
            int position = AutoPager.this.viewPager.getCurrentItem();
            // Forward paging wraps from the last page to the first. With count 5, position 4
            // becomes 0. Reversed adapters step backwards instead.
            position = adapter.reversed? (position > 0? position - 1 : count) :
                    (position == count - 1? 0 : position + 1);
            viewPager.setCurrentItem(position);

            // queue the task for later execution
            handler.postDelayed(AutoPager.this.pagingTask, pagingPeriodMs);
        }
    };

    boolean pagingEnabled = true;

    public AutoPager(WelcomeActivity activity, ViewPager viewPager) {

        this.viewPager = viewPager;
        this.adapter = (ListPagerAdapter) viewPager.getAdapter();
        delayBeforePagingMs = activity.getResources().getInteger(
                R.integer.welcome_delay_before_paging_ms);
        pagingPeriodMs = activity.getResources().getInteger(
                R.integer.welcome_paging_period_ms);
    }

    public final void setPagingEnabled(boolean pagingEnabled) {

        // Repeated calls with the current value are ignored. Disabling removes the queued task,
        // and enabling only sets the flag.
        if(this.pagingEnabled == pagingEnabled) { return; }
        this.pagingEnabled = pagingEnabled;

        if(!pagingEnabled) {
            handler.removeCallbacks(pagingTask);
        }
    }
}
