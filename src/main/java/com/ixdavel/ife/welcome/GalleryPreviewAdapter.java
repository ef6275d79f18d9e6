/*
 * Feeds a RecyclerView with one title row followed by one preview row per gallery item, so adapter
 * position p shows item p - 1. The view type number is the ordinal of a private enum and is mapped
 * back to the enum when rows are created. Both row kinds are inflated from layouts and passed
 * through the role skin manager. When the first preview row is created, it waits for that row's
 * first measurement and then prefetches every gallery image at low priority at that measured size,
 * so later rows find their images already requested.
 */
package com.ixdavel.ife.welcome;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.ixdavel.ife.R;
import com.ixdavel.ife.model.GalleryItem;
import com.ixdavel.ife.service.world.GalleryItemPresenter;
import com.ixdavel.ife.ui.skin.RoleSkinManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public final class GalleryPreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final String title;

    /**
     * Ordinals travel through RecyclerView as view type numbers and come back through values(), so
     * getItemViewType and onCreateViewHolder must use the same constants.
     */
    private enum PreviewViewType {
        Header, HighlightPreview
    }

    private final static class WorldNodeViewHolder extends RecyclerView.ViewHolder {

        final GalleryItemPresenter worldView;

        /**
         * The inflated preview view passed in as parent becomes this holder's itemView, and the
         * presenter builds its content inside that same view, wired to the click listener.
         */
        public WorldNodeViewHolder(Context context, @NonNull ViewGroup parent, View.OnClickListener listener) {
            super(parent);
            worldView = new GalleryItemPresenter(context, parent, listener);
        }
    }

    private final static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(TextView view) {
            super(view);
        }
    }

    final Context context;
    private final LayoutInflater inflater;
    private final View.OnClickListener clickListener;

    /**
     * Filled by copying the constructor's list, so later changes to the caller's list do not reach
     * this adapter; binding and the prefetch loop both read this copy.
     */
    final List<GalleryItem> items = new ArrayList<>();
    /**
     * True only until the first preview row is created; after that no more prefetch listeners are
     * registered, even when rows are created again.
     */
    private boolean firstBind = true;

    public GalleryPreviewAdapter(Context context, String title, List<GalleryItem> items,
                                 View.OnClickListener clickListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.title = title;
        this.clickListener = clickListener;
        this.items.addAll(items);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        final PreviewViewType previewViewType = PreviewViewType.values()[viewType];

        switch (previewViewType) {
            case Header:
                TextView titleView = (TextView) inflater.inflate(
                        R.layout.textview_world_name, parent, false);
                // The context must be an Activity here, otherwise this cast throws
                // ClassCastException.
                RoleSkinManager.getRoleInstance(context).applySkin((Activity) context, titleView);
                return new HeaderViewHolder(titleView);

            case HighlightPreview:
                final ViewGroup previewView = (ViewGroup) inflater.inflate(
                        R.layout.highlight_preview, parent, false);
                RoleSkinManager.getRoleInstance(context).applySkin((Activity) context, previewView);
                final GalleryPreviewAdapter.WorldNodeViewHolder holder = new WorldNodeViewHolder(context, previewView, clickListener);
                // Once the first preview has been measured, prefetch every gallery image at that size
                if (firstBind) {
                    previewView.getViewTreeObserver().addOnPreDrawListener(
                            new ViewTreeObserver.OnPreDrawListener() {
                                @Override
                                public boolean onPreDraw() {
                                    // Removed first so the prefetch runs once for this
                                    // registration and not on every later draw.
                                    previewView.getViewTreeObserver().removeOnPreDrawListener(this);
                                    final int width = previewView.getMeasuredWidth();
                                    // Height left for the image: the whole row minus the caption
                                    // view, e.g. a 400 px row with a 60 px caption gives a 340 px
                                    // target.
                                    final int height = previewView.getMeasuredHeight() - previewView.findViewById(android.R.id.text1).getMeasuredHeight();
                                    for (GalleryItem item : items) {
                                        GalleryItemPresenter.createRequestCreator(
                                                context, item, null, new Point(width, height)).priority(Picasso.Priority.LOW).fetch();
                                    }
                                    // Returning false cancels only this draw pass; later passes
                                    // draw normally because the listener is already removed.
                                    return false;
                                }
                            });
                    firstBind = false;
                }
                return holder;

            default:
                throw new IllegalArgumentException("Unknown view type:" + previewViewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Position 0 is the header row because getItemViewType maps only position 0 to Header.
        if (position == 0) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) viewHolder;
            ((TextView) headerHolder.itemView).setText(title);
            return;
        }
        GalleryPreviewAdapter.WorldNodeViewHolder holder = (GalleryPreviewAdapter.WorldNodeViewHolder) viewHolder;
        // Offset by one for the header: position 1 binds items[0], position n binds items[n - 1].
        GalleryItem galleryItem = items.get(position - 1);
        holder.worldView.bind(galleryItem, null);
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty gallery still shows its title.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return ((position == 0) ? PreviewViewType.Header : PreviewViewType.HighlightPreview).ordinal();
    }
}
