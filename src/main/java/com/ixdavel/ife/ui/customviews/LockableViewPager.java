package com.ixdavel.ife.ui.customviews;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

/**
 * The PDF reader's page pager. Its pages zoom (PhotoView), and a pinch that ends outside the
 * pager makes ViewPager's touch interception throw: that gesture is dropped instead.
 */
public class LockableViewPager extends ViewPager {

    public LockableViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
