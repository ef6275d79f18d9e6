/*
 * Reverses the page order of a ViewPager whose adapter is a ListPagerAdapter and keeps the same
 * page on screen. The constructor rejects any other adapter; setReversed flips the adapter and
 * then mirrors the current index, and reverseIndex maps a position between displayed and
 * unreversed order.
 */
package com.ixdavel.ife.ui;

import android.support.v4.view.ViewPager;

public class ReversiblePagerController implements Reversible {

    private static final String TAG = "l";
    private final ListPagerAdapter reversibleAdapter;
    private final ViewPager pager;

    public ReversiblePagerController(ViewPager pager) {
        if (!(pager.getAdapter() instanceof ListPagerAdapter)) {
            throw new IllegalArgumentException("This pager doesn't have a reversible adapter");
        }
        this.pager = pager;
        this.reversibleAdapter = (ListPagerAdapter) pager.getAdapter();
    }

    @Override
    public final void setReversed(boolean reversed) {
        new StringBuilder().append("setReversed:").append(reversibleAdapter.reversed).append("==>").append(reversed);
        if (reversibleAdapter.reversed == reversed) {
            return;
        }
        ((Reversible) pager.getAdapter()).setReversed(reversed);
        // Mirrors the index so the same page stays shown: with 5 pages and page 1 current, the
        // pager moves to 5 - 1 - 1 = 3.
        int indexToDisplay = pager.getAdapter().getCount() > 0 ?  pager.getAdapter().getCount() - pager.getCurrentItem() - 1 : 0;
        pager.setCurrentItem(indexToDisplay);
    }

    @Override
    public final boolean isReversed() {
        return reversibleAdapter.reversed;
    }

    public final int reverseIndex(int position) {
        if (!reversibleAdapter.reversed) {
            return position;
        }
        return pager.getAdapter().getCount() - 1 - position;
    }
}
