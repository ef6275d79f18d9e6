/*
 * Scrolls an image horizontally in step with a ViewPager. The constructor takes the image as the
 * scroll view's first child; if the scroll view has not been measured yet, it waits for the first
 * global layout, enlarges the image, applies the role skin and only then registers itself as the
 * pager's page change listener. onPageScrolled turns the pager's overall scroll position into a
 * fraction and scrolls the image by that fraction of how much wider it is than the pager.
 */
package com.ixdavel.ife.ui;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.ixdavel.ife.ui.skin.RoleSkinManager;

public class ScrollSyncListener implements ViewPager.OnPageChangeListener {

    private static final String TAG = "i";
    private final HorizontalScrollView scrollView;
    private final ViewPager pager;
    private final ImageView image;

    /**
     * @param scrollView scroll view whose first child is the image scrolled along with the pager
     */
    public ScrollSyncListener(final Activity activity, final HorizontalScrollView scrollView, final ViewPager pager) {
        this.scrollView = scrollView;
        this.pager = pager;
        this.image = (ImageView) scrollView.getChildAt(0);
        if (scrollView.getMeasuredWidth() == 0) {
            // once laid out, enlarge the image and start following the pager
            scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public final void onGlobalLayout() {
                    // Removing the listener first makes the resize run once; otherwise the new
                    // layout params would cause another layout pass and scale the height by 1.2
                    // again.
                    scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    ViewGroup.LayoutParams params = image.getLayoutParams();
                    // make the image wider than the scroll view so it can scroll
                    params.width = (int) (scrollView.getMeasuredWidth() * 1.2);
                    params.height = (int) (image.getMeasuredHeight() * 1.2);
                    image.setLayoutParams(params);
                    // Minimum and maximum width are pinned to the same value so the image keeps
                    // exactly 1.2 times the scroll view's width.
                    image.setMinimumWidth(params.width);
                    image.setMaxWidth(params.width);
                    RoleSkinManager.getRoleInstance(activity).applySkin(activity, image);
                    pager.addOnPageChangeListener(ScrollSyncListener.this);
                }
            });
        }
    }

    @Override
    public final void onPageSelected(int position) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        new StringBuilder().append("onPageScrolled:").append(position).append("/").append(positionOffset).append("/").append(positionOffsetPixels);
        // Fraction of the total swipe distance: the pager's width without padding times pages
        // passed, plus the current offset, over that width times (count - 1). With a 1000 px
        // content width, 3 pages, position 1 and a 500 px offset, (1000 + 500) / 2000 = 0.75.
        final float scrollPercent = (float) (position * (pager.getMeasuredWidth() - pager.getPaddingLeft() - pager.getPaddingRight()) + positionOffsetPixels) /
                ((pager.getMeasuredWidth() - pager.getPaddingLeft() - pager.getPaddingRight()) * (pager.getAdapter().getCount() - 1));
        // Scrolls by that fraction of the image's extra width; at 0.75 with a 1200 px image and a
        // 1000 px pager, scrollX becomes 150.
        scrollView.setScrollX((int) (scrollPercent * (image.getMeasuredWidth() - pager.getMeasuredWidth())));
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
