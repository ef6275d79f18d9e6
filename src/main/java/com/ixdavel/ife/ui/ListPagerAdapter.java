package com.ixdavel.ife.ui;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.ixdavel.ife.R;
import com.ixdavel.ife.util.ViewUtils;

/**
 * Pager adapter backed by a list of items, which can be shown in reversed order.
 *
 * @param <T> The "page" to be rendered
 */
public abstract class ListPagerAdapter<T> extends android.support.v4.view.PagerAdapter implements Reversible {

    private static final String TAG = "b";
    private final List<T> items = new ArrayList<>();
    /**
     * Items whose pages must be rebuilt. getItemPosition(Object) reports each one as POSITION_NONE once, then
     * forgets it.
     */
    private final Set<T> pendingItems = new HashSet<>();
    public boolean reversed;
    /**
     * Returns a copy; changing it doesn't change the adapter.
     */
    protected final List<T> getItems() {
        return new ArrayList<>(items);
    }

    /**
     * Must add the page view as the last child of container, because instantiateItem(ViewGroup, int) reads that
     * child. It must leave the data tag unset.
     */
    public abstract T createItem(ViewGroup container, int position);

    public ListPagerAdapter(List<T> datum) {
        items.addAll(datum);
    }


    @Override
    public final int getCount() {
        return items.size();
    }

    public final T getItem(int position) {
        return items.get(position);
    }

    @Override
    public final boolean isViewFromObject(View view, Object o) {
        // Pages are matched to items by equals on the data tag, so T needs consistent equals and
        // hashCode.
        return view.getTag(R.id.data).equals(o);
    }

    @Override
    public final Object instantiateItem(ViewGroup container, final int position) {
        final T item = createItem(container, position);
        // Relies on createItem having just appended its view.
        final View view = container.getChildAt(container.getChildCount() - 1);
        if (view.getTag(R.id.data) != null) {
            throw new IllegalStateException("The data tag on the view is reserved by this base adapter. Faulty class: " + getClass().getSimpleName());
        }
        view.setTag(R.id.data, item);
        return item;
    }

    @Override
    public final boolean isReversed() {
        return reversed;
    }

    @Override
    public final void setReversed(boolean reversed) {
        // Setting the same value is a no-op, so the list is not reversed twice.
        if (this.reversed == reversed) return;

        this.reversed = reversed;
        // We need to reset the dataset so the reversed order is applied
        final List<T> dataToReverse = new ArrayList<>();
        dataToReverse.addAll(items);
        // Reverses the stored order itself: [A, B, C] becomes [C, B, A], and setItems marks every
        // page for rebuilding.
        Collections.reverse(dataToReverse);
        setItems(dataToReverse);
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // Lookup the view to destroy by going to the correct position and compare the data tag
        for (int i = 0; i < container.getChildCount(); i++) {
            // Finds the child whose tag equals the item, then removes the view found by that tag
            // and reports it with the page position.
            if (container.getChildAt(i).getTag(R.id.data).equals(object)) {

                // Destroy the target view
                View destroyView = ViewUtils.findViewByTag(container, R.id.data, object);
                container.removeView(destroyView);

                // And callback to notify a single view has been destroyed:
                onItemRemoved(position, destroyView);

                return;
            }
        }

        throw new IllegalStateException("Cannot find item to destroy:" + object + " at position " + position);

    }

    public final void setItems(List<T> items) {
        // Duplicates are detected through the set size: [A, B, A] gives 2 < 3 and throws before
        // any state changes.
        if (new HashSet<>(items).size() < items.size()) {
            throw new IllegalArgumentException("Duplicated objets in dataset are not allowed");
        }
        pendingItems.addAll(items);
        this.items.clear();
        this.items.addAll(items);
        if (reversed) Collections.reverse(new ArrayList<>(items));
        notifyDataSetChanged();
    }

    /**
     * This function check whether the position passed in correspond to the first item on the viewpager
     * order. This means:
     * if reversed is on, then it is the last position of the list
     *
     * @param posToCheck The position to check
     * @return position == first viewpager item position
     */
    public final boolean isFirstPosition(int posToCheck) {
        // With 5 items this is position 4 when reversed and 0 otherwise.
        return posToCheck == (reversed ? getCount() - 1 : 0);
    }

    @Override
    public final void destroyItem(View container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    /**
     * This callback is invoked when a single element from the list is destroyed from the viewpager
     *
     * @param pagePosition The page position that was destroyed
     * @param itemView     The view that was removed
     */
    public void onItemRemoved(int pagePosition, View itemView) {

    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Mark all current items so their pages are recreated
        pendingItems.addAll(items);
    }

    @Override
    public final int getItemPosition(Object object) {
        // remove is true only the first time after each marking, so a page is reported gone once
        // per data change; otherwise the superclass decides.
        final boolean data = pendingItems.remove(object);
        new StringBuilder("getItemPosition ").append(object).append(" among ").append(pendingItems).append("=>").append(data);
        if (data) {
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }



}
