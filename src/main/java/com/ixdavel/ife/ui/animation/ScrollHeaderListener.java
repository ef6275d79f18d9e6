/*
 * Keeps a running total of a RecyclerView's vertical scroll and switches an ExpandableButton
 * header between its collapse and expand calls at a threshold. The constructor sets the first
 * title and registers itself on the list, so creating it is all the wiring needed.
 */
package com.ixdavel.ife.ui.animation;

import android.support.v7.widget.RecyclerView;

import com.ixdavel.ife.ui.ExpandableButton;

/**
 * Collapses or expands the header depending on how far the list has been scrolled.
 */
public class ScrollHeaderListener extends RecyclerView.OnScrollListener {

    private static final String TAG = "c";
    private final ExpandableButton header;
    private final String collapsedTitle;
    private final float scrollThreshold;
    public final RecyclerView recyclerView;
    /**
     * Sum of every dy since construction, so it is measured from wherever the list stood when the
     * listener was attached.
     */
    public int scrolledOffset = 0;

    public ScrollHeaderListener(RecyclerView recyclerview, ExpandableButton header,
                                String title, String collapsedTitle, float scrollThreshold) {
        this.recyclerView = recyclerview;
        this.header = header;
        this.collapsedTitle = collapsedTitle;
        this.scrollThreshold = scrollThreshold;
        header.collapse(title, false);

        recyclerview.addOnScrollListener(this);
    }


    public final void setTitle(String title) {
        header.collapse(title, false);
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        scrolledOffset += dy;
        new StringBuilder("onScrolled:").append(scrolledOffset).append(" paddingTop :: ").append(recyclerView.getPaddingTop());

        // Example with threshold 48: two scrolls of dy 30 give 60, so expand(collapsedTitle) runs;
        // scrolling back by 20 gives 40, and collapse(null, true) runs again.
        if (scrolledOffset <= this.scrollThreshold) {
            this.header.collapse(null, true);
        } else {
            this.header.expand(this.collapsedTitle);
        }
    }
}
