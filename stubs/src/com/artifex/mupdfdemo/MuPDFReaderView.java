/*
 * Holds one child at a time: refresh asks the adapter for the view at the current index, passing
 * the old view for reuse, and swaps children only when a different view comes back.
 * setDisplayedViewIndex calls onMoveOffChild on the old index, then refreshes, then calls
 * onMoveToChild; an index at or past the adapter's count leaves no child.
 */
package com.artifex.mupdfdemo;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * Stand-in for MuPDF's reader view (com.artifex.mupdfdemo, not served): shows the adapter's view
 * of the displayed page over the whole view; a tap calls onTapMainDocArea, a horizontal fling
 * moves to the next or previous page.
 */
public class MuPDFReaderView extends AdapterView<Adapter> {
    private Adapter adapter;
    private int current;
    private View currentView;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            refresh();
        }
    };
    private final GestureDetector gestures;

    public MuPDFReaderView(Context context) {
        super(context);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTapMainDocArea();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                onDocMotion();
                if (Math.abs(velocityX) > Math.abs(velocityY)) {
                    int next = current + (velocityX < 0 ? 1 : -1);
                    if (adapter != null && next >= 0 && next < adapter.getCount()) {
                        setDisplayedViewIndex(next);
                    }
                }
                return true;
            }
        });
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        refresh();
    }

    @Override
    public View getSelectedView() {
        return currentView;
    }

    @Override
    public void setSelection(int position) {
        setDisplayedViewIndex(position);
    }

    public int getDisplayedViewIndex() {
        return current;
    }

    public void setDisplayedViewIndex(int index) {
        if (index == current && currentView != null) {
            return;
        }
        if (currentView != null) {
            onMoveOffChild(current);
        }
        current = index;
        refresh();
        onMoveToChild(index);
    }

    private void refresh() {
        View old = currentView;
        currentView = adapter == null || current >= adapter.getCount() ? null : adapter.getView(current, old, this);
        if (old != currentView) {
            removeAllViewsInLayout();
            if (currentView != null) {
                addViewInLayout(currentView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (currentView != null) {
            currentView.measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
            currentView.layout(0, 0, right - left, bottom - top);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event);
    }

    protected void onDocMotion() {
    }

    protected void onTapMainDocArea() {
    }

    protected void onMoveToChild(int i) {
    }

    protected void onMoveOffChild(int i) {
    }
}
