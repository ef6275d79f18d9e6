/*
 * Tracks the vertical scroll offset of a grid RecyclerView and uses it to smooth-scroll to the row
 * that holds a given page. The offset is the sum of onScrolled deltas since the constructor
 * registered the listener, so it assumes the list starts at the top. The row height comes from the
 * first child's measured height. When no child exists yet, scrollToPage waits for the next global
 * layout before scrolling.
 */
package com.ixdavel.ife.catalog.player.pdf;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

public class PageScrollListener extends RecyclerView.OnScrollListener {
	private static final String TAG = PageScrollListener.class.getSimpleName();

	private final RecyclerView recyclerView;
	/**
	 * Running sum of dy, equal to the distance scrolled down from where the list was when this
	 * listener was registered.
	 */
	private int scrollOffset=0;

	public PageScrollListener(RecyclerView recyclerView) {
		this.recyclerView = recyclerView;

		recyclerView.addOnScrollListener(this);
	}

	// Debug messages are built but not printed.
	private static void log(String message) {
	}

	@Override
	public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);
		scrollOffset+=dy;
	}

	public final void scrollToPage(final int pageNumber) {
		if (recyclerView.getChildAt(0)==null) {
			recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public final void onGlobalLayout() {
					// Removed first so that the scroll happens at most once, even though global
					// layouts keep firing.
					recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					if (recyclerView.getChildAt(0)!=null) {
						scrollBy(pageNumber);
					}
				}
			});
			return;
		}
		scrollBy(pageNumber);
	}

	private void scrollBy(int pageNumber) {
		log("scrollBy:"+pageNumber+" recyclerView.getChildAt(0).getMeasuredHeight() :: " + recyclerView.getChildAt(0).getMeasuredHeight());

		// For example, page 7 with 3 spans is row 2; with 400 pixel rows the target is 800, and an
		// offset of 300 gives a scroll of 500. Every row is assumed to be as tall as the first
		// child.
		int rowNumber=pageNumber / ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount();
		recyclerView.smoothScrollBy(0, rowNumber * recyclerView.getChildAt(0).getMeasuredHeight() - scrollOffset);
	}

}
