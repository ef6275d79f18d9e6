/*
 * Feeds a RecyclerView with menu items, showing only those whose tiny count is positive. The
 * constructor copies the given list into items and builds visibleItems from it; refresh() rebuilds
 * that filtered list and tells the view to redraw. Each visible item's provider uid serves as both
 * its view type and its stable id, so onCreateViewHolder finds the owning item by that uid,
 * inflates its layout, applies the role skin and hands the row to the item, while binding only
 * asks the item to refresh itself. destroyItems() destroys every item and empties the full list,
 * and finalization calls it if any items remain.
 */
package com.ixdavel.ife.ui;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdavel.ife.MenuItem;
import com.ixdavel.ife.ui.skin.RoleSkinManager;

import java.util.ArrayList;
import java.util.List;

public class ProviderAdapter extends RecyclerView.Adapter {

    private static final String TAG = "n";
    /**
     * Full list of items from the constructor; visibleItems is the filtered subset that adapter
     * positions index into.
     */
    private final ArrayList<MenuItem> items = new ArrayList<>();
    private final ArrayList<MenuItem> visibleItems = new ArrayList<>();
    private final Activity activity;

    public ProviderAdapter(Activity activity, List<MenuItem> items) {
        new StringBuilder().append("Constructor:").append(items);
        this.activity = activity;
        this.items.addAll(items);
        rebuildVisibleItems();
        // Ids come from getItemId, which returns the provider uid of the visible item at each
        // position.
        setHasStableIds(true);
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled((ProviderViewHolder)holder);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ProviderViewHolder menuHolder = (ProviderViewHolder) holder;
        menuHolder.item.refresh();
    }

    @Override
    public final long getItemId(int position) {
        new StringBuilder().append("getItemId:").append(position).append("=>").append(getItemViewType(position));
        // The id equals the view type, the provider uid of the item at this position.
        return getItemViewType(position);
    }

    @Override
    public final int getItemViewType(int position) {
        return visibleItems.get(position).getProviderUid();
    }

    @Override
    public final int getItemCount() {
        new StringBuilder().append("getItemCount ").append(visibleItems.size()).append(" ").append(activity.getClass().getSimpleName());
        return visibleItems.size();
    }

    public final void destroyItems() {
        new StringBuilder().append("destroy ").append(activity.getClass().getSimpleName());
        for (MenuItem item : items) {
            item.destroy();
        }

        // Once cleared, a later finalize finds the list empty and does not destroy the items a
        // second time; visibleItems keeps its entries until the next rebuild.
        items.clear();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (!items.isEmpty()) {
            destroyItems();
        }
    }

    public final void refresh() {
        // Re-filters before notifying, since a changed tiny count can add or drop items and shift
        // every position after them.
        rebuildVisibleItems();
        notifyDataSetChanged();
    }

    // only items with a positive tiny count are shown
    private void rebuildVisibleItems() {
        visibleItems.clear();
        for (MenuItem item : items) {
            if (item.getTinyCount() > 0) {
                visibleItems.add(item);
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Searches the full list, not only visible items, for the item whose provider uid equals
        // the view type; the first match is used.
        for (MenuItem item : items) {
            if (item.getProviderUid() == viewType) {
                View rowContainer = LayoutInflater.from(parent.getContext()).inflate(item.getLayoutResId(), parent, false);
                RoleSkinManager.getRoleInstance(activity).applySkin(activity, rowContainer);
                // The item is given its inflated row; binding later only calls refresh() on that
                // item.
                item.setView(rowContainer);
                return new ProviderViewHolder(rowContainer, item);
            }
        }
        throw new IllegalArgumentException("Unknown viewType : " + viewType);
    }

    static final class ProviderViewHolder extends RecyclerView.ViewHolder {

        MenuItem item;

        ProviderViewHolder(View view, MenuItem item) {
            super(view);
            this.item = item;
        }
    }
}
