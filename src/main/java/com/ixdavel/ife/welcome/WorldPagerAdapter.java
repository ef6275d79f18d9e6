/*
 * Supplies the Welcome pager with two kinds of pages: service (world) previews built from cached
 * nodes, and shortcut pages. Each shortcut page is inserted directly after the first service whose
 * tree holds the root of the shortcut's catalog node. createItem inflates each page, applies the
 * role skin and picks an image source. The order is a readable file on disk, then a bitmap cached
 * for the item, then, for services only, a web image cropped to screen size. The adapter also
 * listens to page changes: it dims the pages that are not current to half opacity and fades the
 * optional previous/next arrows. Page clicks are routed to an ItemActionListener.
 */
package com.ixdavel.ife.welcome;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixdavel.ife.R;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.MediaItem;
import com.ixdavel.ife.model.MediaRole;
import com.ixdavel.ife.model.Node;
import com.ixdavel.ife.model.ServiceChild;
import com.ixdavel.ife.ui.ListPagerAdapter;
import com.ixdavel.ife.ui.skin.RoleSkinManager;
import com.ixdavel.ife.ui.transform.CropTransformation;
import com.ixdavel.ife.util.MediaUtils;
import com.ixdavel.ife.util.PreferenceStore;
import com.ixdavel.ife.util.ViewUtils;
import com.ixdavel.ife.util.ViewVisibilityAnimator;
import com.ixdavel.ife.welcome.shortcut.Shortcut;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Paged adapter for the {@link ViewPager} in the Welcome view.
 *
 * Adapter uses a list of {@link PagerItem} items as it's pages. Two item types are supported -
 * {@link ItemType#Service world preview} and {@link ItemType#Shortcut media shortcut}.
 *
 * Whenever the list of shortcuts changes, the {@link #updateShortcuts(java.util.List)} method
 * rebuilds the shortcut pages without touching the World previews. Each shortcut is placed right
 * after the World that contains it's catalog node.
 */
public class WorldPagerAdapter extends ListPagerAdapter
    implements ViewPager.OnPageChangeListener, View.OnClickListener
{
    final Activity activity;

    /**
     * Bitmaps kept per item, used as placeholder or as image when the item's view is created.
     */
    final Map<PagerItem,Bitmap> bitmapCache = new HashMap<PagerItem, Bitmap>();

    /**
     * Contains {@link PagerItem} instances for which a disk preview image has already been loaded.
     */
    final Set<PagerItem> preloadedItems  = new HashSet<PagerItem>();

    /**
     * {@link Shortcut} instances by the pager item shown for them.
     */
    private final Map<PagerItem, Shortcut> shortcutByItem = new HashMap<PagerItem, Shortcut>();

    final ViewPager viewPager;
    private final ItemActionListener actionListener;

    /**
     * Index of the page treated as selected for dimming and arrow visibility. It is updated in
     * onPageSelected and clamped when shortcuts are rebuilt.
     */
    private int currentPosition = 0;

    /**
     * The pager's view group, captured on the first createItem call. Page-change handlers search
     * it for page views by their R.id.data tag.
     */
    ViewGroup container;

    private final LayoutInflater layoutInflater;
    /**
     * Center-crops web images to the full screen size.
     */
    private final Transformation transformation;

    private View previousButton;
    private View nextButton;

    public interface ItemActionListener {
        /**
         * @param view view potentially holding the bitmap in it's drawable
         */
        void onServiceClicked(View view, int position);

        void onShortcutClosed(Shortcut shortcut, int position);

        void onShortcutClicked(Shortcut shortcut, int position);
    }

    public WorldPagerAdapter(final Activity activity, ViewPager viewPager, ItemActionListener l) {
        super(new ArrayList<PagerItem>());

        this.activity = activity;
        this.viewPager = viewPager;
        actionListener = l;

        // The arrows are wired only when the feature flag is set and the activity layout contains
        // the buttons, so either button field may stay null.
        if(activity.getResources().getBoolean(R.bool.feature_navigation_arrows)) {
            previousButton = activity.findViewById(R.id.button_nav_previous);
            if(previousButton != null) {
                previousButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v) {
                        WorldPagerAdapter.this.viewPager.setCurrentItem(
                                Math.max(0, WorldPagerAdapter.this.viewPager.getCurrentItem() - 1), true);
                    }
                });
            }
            nextButton = activity.findViewById(R.id.button_nav_next);
            if(nextButton != null) {
                nextButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v) {
                        WorldPagerAdapter.this.viewPager.setCurrentItem(
                                Math.min(WorldPagerAdapter.this.viewPager.getAdapter().getCount(),
                                WorldPagerAdapter.this.viewPager.getCurrentItem() + 1), true);
                    }
                });
            }
        }

        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        transformation = new CropTransformation(
                ViewUtils.getScreenSize(activity).x,
                ViewUtils.getScreenSize(activity).y,
                CropTransformation.CropType.CenterCrop);
    }

    /**
     * Rebuilds the shortcut items of the pager from the given shortcuts. Called by
     * {@link ShortcutReceiver} whenever the shortcuts change.
     */
    public final void updateShortcuts(final List<? extends Shortcut> shortcuts) {

        final List<PagerItem> itemList = getItems();

        // remove all shortcuts from list
        for(PagerItem item : shortcutByItem.keySet()) {
            // Removal relies on PagerItem.equals, so the old shortcut entries are found by type,
            // id and file path.
            itemList.remove(item);
        }
        shortcutByItem.clear();

        for(Shortcut shortcut : shortcuts) {

            // The catalog node is looked up through the data provider's read session.
            Node catalogNode = shortcut.getCatalogNode(ServerDataProvider.getInstance(activity).readSession);

            // find the service containing the shortcut's catalog node
            final int serviceIndex;
            int tmpIndex = -1;
            // Only the first matching service counts. Shortcuts that match no service get no page
            // at all.
            for(int i = 0; i < itemList.size(); i++) {

                PagerItem item = itemList.get(i);
                if(item.type == ItemType.Service) {
                    Node serviceNode = ServerDataProvider.getInstance(activity)
                            .getNodeFromCache(item.id);

                    if(containsCatalogNode(serviceNode, catalogNode)) {
                        tmpIndex = i;
                        break;
                    }
                }
            }
            serviceIndex = tmpIndex;
            if(serviceIndex != -1) {
                // The id is the hash of the shortcut class's simple name, and the extra is the
                // image file path.
                PagerItem shortcutItem = new PagerItem(ItemType.Shortcut,
                        shortcut.getClass().getSimpleName().hashCode(), shortcut.filepath);
                // Each shortcut goes at serviceIndex + 1, so several shortcuts under one service
                // end up in reverse of their order in the list.
                itemList.add(serviceIndex + 1, shortcutItem);
                shortcutByItem.put(shortcutItem, shortcut);
            }
        }

        // Keeps the index valid after pages were removed. For example, position 6 with five items
        // becomes 4, and an empty list gives 0.
        if(currentPosition >= itemList.size()) {
            currentPosition = Math.max(0, itemList.size() - 1);
        }
        setItems(itemList);
    }

    /**
     * Compares the root of the catalog node's parent chain with the nodes of the service children.
     * Nodes without a service are searched through their children recursively, and each recursive
     * call walks the parent chain again.
     */
    private boolean containsCatalogNode(final Node serviceNode, final Node catalogNode) {

        // walk up to the root of the catalog node
        Node root = catalogNode;
        while (root.getParentId() != null) {
            root = ServerDataProvider.getInstance(activity).getNodeFromCache(root.getParentId());
        }

        if (serviceNode.getService() != null) {
            for (ServiceChild child : serviceNode.getService().getServiceChildren()) {
                if (child.getNode().equals(root)) {
                    return true;
                }
            }
        } else if (serviceNode.getChildren() != null) {
            for (Node child : serviceNode.getChildren()) {
                if (containsCatalogNode(child, catalogNode)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * @return the service item with the given id, null if not found
     */
    final PagerItem findServiceItem(long position) {
        // Despite its name, the argument is compared with the item id, and only service items can
        // match.
        for (PagerItem item : (List<PagerItem>) getItems()) {
            if (item.type.equals(ItemType.Service)) {
                if (item.id == position) {
                    return item;
                }
            }
        }
        return null;
    }

    @Override
    public void onClick(View action) {

        // The clicked view carries its PagerItem under R.id.data. For service items the shortcut
        // below is null.
        final int currentPosition = getItems().indexOf(action.getTag(R.id.data));
        final PagerItem item = (PagerItem) getItem(currentPosition);
        final Shortcut shortcut = shortcutByItem.get(item);

        // A close button closes the shortcut, and a service page reports a service click. Any
        // other view, the shortcut page itself or its play button, opens the shortcut.
        if(action.getId() == R.id.button_close) {
            actionListener.onShortcutClosed(shortcut, currentPosition);
        } else if(item.type.equals(ItemType.Service)) {
            actionListener.onServiceClicked(action, currentPosition);
        } else {
            actionListener.onShortcutClicked(shortcut, currentPosition);
        }
    }

    /**
     * @return pager position of the shortcut of the given class, -1 if not found
     */
    public final int findShortcutPosition(Class<? extends Shortcut> shortcutClass) {
        // Returns the index of the first entry whose shortcut class equals the argument, in the
        // hash map's iteration order.
        Set<PagerItem> itemSet = shortcutByItem.keySet();
        for(PagerItem item : itemSet) {
            if(shortcutByItem.get(item).getClass().equals(shortcutClass)) {
                return getItems().indexOf(item);
            }
        }
        return -1;
    }

    @Override
    public final void onPageSelected(int position) {

        // Before the first page has been created there is no container, so only the index and the
        // arrows are updated.
        if (container != null) {

            View previous = ViewUtils.findViewByTag(container, R.id.data, getItem(currentPosition));
            if (previous != null) animateItemAlpha(previous, false);
            animateItemAlpha(ViewUtils.requireViewByTag(container, R.id.data,
                    getItem(position)), true);
        }
        currentPosition = position;
        updateArrows();
    }

    /**
     * Previous shows on every page but the first, and next shows on every page but the last.
     * Hidden buttons are INVISIBLE, so they keep their layout space.
     */
    final void updateArrows() {
        if(previousButton != null) {
            ViewVisibilityAnimator.animateVisibility(previousButton,
                    currentPosition > 0? View.VISIBLE : View.INVISIBLE,
                    ViewVisibilityAnimator.AnimType.Fade, null);
        }
        if(nextButton != null) {
            ViewVisibilityAnimator.animateVisibility(nextButton,
                    currentPosition < viewPager.getAdapter().getCount() - 1? View.VISIBLE : View.INVISIBLE,
                    ViewVisibilityAnimator.AnimType.Fade, null);
        }
    }

    private void animateItemAlpha(View view, boolean appear) {

        // Cancelling first stops a running fade from overriding the new target. The target is
        // alpha 1 for the current page and 0.5 otherwise.
        view.animate().cancel();
        view.animate().alpha(appear? 1 : 0.5f).setDuration(
                activity.getResources().getInteger(android.R.integer.config_shortAnimTime));
    }

    @Override
    public final void onPageScrollStateChanged(int state) {

        View v = ViewUtils.findViewByTag(container, R.id.data, getItem(currentPosition));
        if (v != null) {
            // The current page dims while the user drags and returns to full opacity in any other
            // scroll state.
            animateItemAlpha(v, state != ViewPager.SCROLL_STATE_DRAGGING);
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public final Object createItem(ViewGroup collection, int position) {

        // The first collection seen is kept for the page lookups done by the page-change handlers.
        if(container == null) {
            container = collection;
        }

        final View itemView;
        final PagerItem item = (PagerItem) getItem(position);

        switch (item.type) {
            case Service:
                itemView = layoutInflater.inflate(R.layout.item_world, collection, false);
                itemView.setOnClickListener(this);
                break;
            case Shortcut:
                itemView = layoutInflater.inflate(R.layout.item_world_shortcut, collection, false);
                itemView.setOnClickListener(this);
                itemView.findViewById(R.id.button_close).setOnClickListener(this);
                itemView.findViewById(R.id.button_play).setOnClickListener(this);
                break;
            default:
                throw new IllegalArgumentException("Unknown type:" + item.type);
        }

        RoleSkinManager.getRoleInstance(activity).applySkin(activity, itemView);

        if(item.type == ItemType.Shortcut) {
            // Tags the buttons with the item so onClick can resolve which shortcut they belong to.
            itemView.findViewById(R.id.button_play).setTag(R.id.data, item);
            itemView.findViewById(R.id.button_close).setTag(R.id.data, item);
        }

        final String imagePath;
        final MediaItem mediaItem;
        final ImageView imageView = (ImageView) itemView.findViewById(R.id.image);
        final ProgressBar progressBar = (ProgressBar) itemView.findViewById(android.R.id.progress);

        if(item.type == ItemType.Service) {
            TextView serviceTitle = (TextView) itemView.findViewById(android.R.id.text1);
            serviceTitle.setText(item.extra);
        }

        // Visible by default. Each branch below hides it once an image, a placeholder or an error
        // is shown.
        progressBar.setVisibility(View.VISIBLE);

        switch (item.type) {
            case Service: {
                imagePath = PreferenceStore.getWorldPreviewPath(activity, item.id);
                final Node node = ServerDataProvider.getInstance(activity)
                        .getNodeFromCache(item.id);
                // Only service pages can fall back to a web image. Shortcut pages have no media
                // item.
                mediaItem = getMediaItem(node);
                break;
            }
            case Shortcut:
                imagePath = item.extra;
                mediaItem = null;
                break;
            default:
                throw new IllegalArgumentException("Unknown type:" + item.type);
        }

        final File file = TextUtils.isEmpty(imagePath)? null : new File(imagePath);
        final boolean fromFile;
        final RequestCreator picassoRequest;

        // A readable file wins. A cached bitmap then serves only as its placeholder and is dropped
        // from the cache afterwards.
        if(file != null && file.exists() && file.canRead()) {
            picassoRequest = Picasso.with(activity)
                    .load(file).error(R.drawable.icon_no_image);
            if(bitmapCache.get(item) != null) {
                final Drawable placeholder = new BitmapDrawable(activity.getResources(),
                        bitmapCache.get(item));
                picassoRequest.placeholder(placeholder);
                bitmapCache.remove(item);
            }
            fromFile = true;
        } else {
            // Without a file, a cached bitmap is shown at once and no request is made.
            if(bitmapCache.get(item) != null) {
                progressBar.setVisibility(View.INVISIBLE);
                imageView.setImageDrawable(new BitmapDrawable(activity.getResources(),
                        bitmapCache.get(item)));
                picassoRequest = null;
            } else if(mediaItem != null) {
                // use web image
                String mediaUrl = MediaUtils.getBestMediaUrl(ServerDataProvider
                                .getInstance(activity), mediaItem,
                        ViewUtils.getScreenSize(activity), activity);

                picassoRequest = Picasso.with(activity).load(mediaUrl).noFade().error(
                        R.drawable.icon_no_image).transform(transformation);
            } else {
                picassoRequest = null;
            }
            fromFile = false;
        }

        if(picassoRequest != null) {
            if(!item.type.equals(ItemType.Shortcut)) {
                // Service images load through a Target so the scale type and progress bar can be
                // set from the callbacks.
                Target target = new Target() {

                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        if(fromFile) {
                            // Only file loads mark the item as preloaded. This flag is later
                            // passed to loadPagerImage by the receiver.
                            preloadedItems.add(item);
                        }
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageView.setImageBitmap(bitmap);
                        progressBar.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        // The error image replaces the view content only when no bitmap, such as a
                        // placeholder, is already shown.
                        if(imageView.getDrawable() == null ||
                                ((BitmapDrawable) imageView.getDrawable()).getBitmap() == null) {
                            imageView.setImageDrawable(errorDrawable);
                            imageView.setScaleType(ImageView.ScaleType.CENTER);
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                        if(placeHolderDrawable != null) { // only when Request#placeholder() is used
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            imageView.setImageDrawable(placeHolderDrawable);
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    }
                };
                // Picasso holds targets weakly, so storing it as a view tag keeps it alive until
                // the load finishes.
                imageView.setTag(R.id.target, target);
                picassoRequest.into(target);
            } else {
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                picassoRequest.into(imageView);
                progressBar.setVisibility(View.INVISIBLE);
            }
        } else if(progressBar.getVisibility() == View.VISIBLE) {
            if(item.type.equals(ItemType.Service)) {
                // no image source available
                imageView.setImageResource(R.drawable.icon_no_image);
                imageView.setScaleType(ImageView.ScaleType.CENTER);
            }
            // A shortcut with a null image path keeps its progress bar visible.
            if(!item.type.equals(ItemType.Shortcut) || imagePath != null) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
        // Pages other than the current one start at half opacity.
        animateItemAlpha(itemView, position == currentPosition);
        collection.addView(itemView);

        return item;
    }

    public static MediaItem getMediaItem(Node node) {

        // World nodes use their gallery's world highlight image. Other nodes are read as services,
        // using the highlight image from the service metadata.
        if(node.getWorld() != null) {
            return MediaUtils.findGalleryMediaItem(node.getWorld().getGallery(),
                    MediaRole.Uuid.ImageWorldHighlight);
        } else {
            return MediaUtils.findMediaItem(node.getService().getMetadata().getMedias(),
                    MediaRole.Uuid.ImageServiceHighlight);
        }
    }

    public static Bitmap extractBitmap(View itemView) {

        ImageView imageView = (ImageView) itemView.findViewById(R.id.image);
        // The drawable of R.id.image is cast to BitmapDrawable, and null is returned when the view
        // has no drawable.
        BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
        if(drawable != null) {
            return drawable.getBitmap();
        } else {
            return null;
        }
    }

    public static enum ItemType {
        Service, Shortcut,
    }

    public static final class PagerItem
    {
        public final ItemType type;
        public final long id;

        /**
         * Image filepath in case of {@link ItemType#Shortcut}, Title otherwise.
         */
        public final String extra;

        public PagerItem(ItemType type, long id, String extra) {
            this.type = type;
            this.id = id;
            this.extra = extra;
        }

        public static List<PagerItem> fromServiceNodes(List<Node> nodes, Context context) {
            List<PagerItem> pagerItems = new ArrayList<PagerItem>(nodes.size());
            for(Node node : nodes) {
                // The title comes from the node's localized metadata for the given context.
                pagerItems.add(new PagerItem(ItemType.Service, node.getId(),
                        MediaUtils.findLocalizedItem(node.getContent().getMetadata()
                                .getLocales(), context).getTitle()));
            }
            return pagerItems;
        }

        @Override
        public boolean equals(Object o) {
            if(!(o instanceof PagerItem)) { return false; }
            PagerItem item = (PagerItem) o;
            // Equality uses type, id and extra, so a service and a shortcut with the same id stay
            // distinct map keys.
            return item.type.equals(type) && item.id == id
                    && TextUtils.equals(item.extra, extra);
        }

        @Override
        public int hashCode() {
            // The hash is the id itself when it fits. Every id above Integer.MAX_VALUE maps to
            // Integer.MAX_VALUE, so for example ids 3000000000 and 4000000000 collide. Equal items
            // always share an id, which keeps the hash consistent with equals.
            return id > Integer.MAX_VALUE? Integer.MAX_VALUE : (int)id;
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("type=").append(type).append(", id=").append(id)
                    .append(", extra=").append(extra);
            return builder.toString();
        }
    }
}
