/*
 * Pager adapter for gallery items: each page is a world_page layout that is skinned for the given
 * source name, gets its caption made taller by extraHeight, and is bound by a fresh
 * GalleryItemPresenter. Placeholders are optional bitmaps keyed by position, and each one is used
 * for a single page creation.
 */
package com.ixdavel.ife.service.world;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdavel.ife.R;
import com.ixdavel.ife.model.GalleryItem;
import com.ixdavel.ife.ui.ListPagerAdapter;
import com.ixdavel.ife.ui.skin.RoleSkinManager;

import java.util.List;

public class WorldPagerAdapter extends ListPagerAdapter {
    private static final String logTag = WorldPagerAdapter.class.getSimpleName();
    /**
     * Keyed by page position. An entry is removed once its page is created, so a page built again
     * later loads without a placeholder.
     */
    final SparseArray<Bitmap> placeholders = new SparseArray<>(1);
    private final LayoutInflater inflater;
    private final Activity activity;
    private final View.OnClickListener clickListener;
    private final String sourceName;
    private final int extraHeight;

    public WorldPagerAdapter(final Activity activity, final List<GalleryItem> galleryItems, final int extraHeight, final View.OnClickListener clickListener, final String sourceName) {
        super(galleryItems);
        this.activity = activity;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.extraHeight = extraHeight;
        this.clickListener = clickListener;
        this.sourceName = sourceName;
    }

    @Override
    public final Object createItem(ViewGroup parent, int position) {

        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.world_page, parent, false);
        RoleSkinManager.getRoleInstance(activity).applySkin(activity,
                root,
                sourceName);
        // extraHeight is added to the caption's layout height; the presenter later reads this
        // height to place the link button.
        View caption = root.findViewById(android.R.id.text1);
        // resize caption frame
        caption.getLayoutParams().height += extraHeight;
        // bind the view
        GalleryItem item = (GalleryItem) getItem(position);
        // SparseArray.get returns null for a position with no placeholder, and the presenter then
        // shows its progress bar instead.
        new GalleryItemPresenter(activity, root, clickListener).bind(item, placeholders.get(position));
        placeholders.remove(position);

        parent.addView(root);
        // The page is keyed by its item rather than by the inflated view.
        return item;
    }

}
