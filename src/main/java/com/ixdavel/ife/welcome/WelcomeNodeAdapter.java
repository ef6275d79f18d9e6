/*
 * Builds the pages of a pager, one per node in the list kept by ListPagerAdapter, choosing a
 * layout from each node's classification. World nodes with children get a thumbnail grid backed by
 * a HighlightsAdapter, world nodes without children get a vertical list of gallery previews, and
 * other nodes get a title and one image loaded after layout. Highlights adapters are kept per node
 * so auto-paging can be switched for every created page at once and their switchers stopped on
 * page removal or release. classifyNode runs at creation and removal with the same node and
 * position, which keeps that bookkeeping in step.
 */
package com.ixdavel.ife.welcome;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdavel.ife.R;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.ContentRole;
import com.ixdavel.ife.model.MediaItem;
import com.ixdavel.ife.model.MediaRole;
import com.ixdavel.ife.model.Node;
import com.ixdavel.ife.ui.GridItemLayout;
import com.ixdavel.ife.ui.ListPagerAdapter;
import com.ixdavel.ife.ui.MediaItemAdapter;
import com.ixdavel.ife.ui.ScaledSize;
import com.ixdavel.ife.ui.skin.RoleSkinManager;
import com.ixdavel.ife.util.MediaUtils;
import com.ixdavel.ife.util.ViewUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WelcomeNodeAdapter extends ListPagerAdapter {

    private static final String TAG = "a";

    final Activity activity;
    private final LayoutInflater inflater;
    private final View.OnClickListener clickListener;

    /**
     * One entry per created WorldNodeWithChildren page; release sets it to null.
     */
    private Map<Node, HighlightsAdapter> contentAdapters = new HashMap<>();

    /**
     * Page view per node, added in createItem and removed in onItemRemoved.
     */
    private Map<Node, View> nodeViews = new HashMap<>();

    public WelcomeNodeAdapter(@NonNull Activity activity,
                              @NonNull View.OnClickListener clickListener) {
        super(new ArrayList<Node>());

        this.activity = activity;
        this.clickListener = clickListener;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * A direct child is kept only when its content role type is service, but the children and
     * grandchildren of every direct child are added regardless, e.g. a service child A whose child
     * B has children C and D yields A, B, C, D, while a non-service A yields only B, C, D.
     */
    private ArrayList<Node> collectServiceNodes(long serviceNodeId) {
        // Collect the service children, plus every grandchild and its own children
        final ServerDataProvider dataProvider = ServerDataProvider.getInstance(activity);
        Node serviceNode = dataProvider.getNodeFromCache(serviceNodeId);
        ArrayList<Node> collectedItems = new ArrayList<>();
        for (Node node : serviceNode.getChildren()) {
            final ContentRole contentRole = node.getRole().getContentRole();
            if (contentRole.getType().equals(ContentRole.Type.service.name())) {
                collectedItems.add(node);
            }

            // fetch its children
            for (Node child : node.getChildren()) {
                collectedItems.add(child);
                collectedItems.addAll(child.getChildren());
            }
        }

        return collectedItems;
    }

    private enum NodeType {
        WorldNodeWithChildren,
        WorldNodeWithoutChildren,
        OtherNode
    }

    /**
     * Because && binds tighter than ||, a world counts as having children when its list is
     * non-empty, or when isFirstPosition(position) holds and the aggregate-children feature flag
     * is on even if it is empty; any other world is WithoutChildren.
     */
    private NodeType classifyNode(@NonNull Node node, int position) {

        if (!node.getRole().getContentRole().getType().equals(ContentRole.Type.world.name())) {
            return NodeType.OtherNode;
        }

        // Empty worlds can also be considered worlds with children if they are the first elements in the gallery and feature aggregate children is enabled
        //noinspection SimplifiableIfStatement
        if (node.getChildren() != null && !node.getChildren().isEmpty()
                || isFirstPosition(position) && activity.getResources().getBoolean(R.bool.feature_aggregate_children)) {
            return NodeType.WorldNodeWithChildren;
        }

        return NodeType.WorldNodeWithoutChildren;
    }

    /**
     * A second call returns at once because the map is set to null after the first.
     */
    public final void release() {
        if (contentAdapters == null) return;
        for (HighlightsAdapter adapter : contentAdapters.values()) {
            adapter.stopAllSwitchers();
        }

        contentAdapters.clear();
        contentAdapters = null;
    }

    /**
     * Reaches only the highlight adapters of pages that are currently created and registered.
     */
    public final void setAutoPlay(boolean isPlaying) {
        for (HighlightsAdapter adapter : contentAdapters.values()) {
            adapter.setAutoPagingEnabled(isPlaying);
        }
    }

    /**
     * Stops the switchers when release was never called; the null check skips it after a release.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (contentAdapters == null) return;
        release();
    }

    /**
     * Linear search by id; when the id is not found it returns 0, so callers land on the first
     * page.
     */
    public final int indexOfServiceNode(long serviceNodeId) {
        for (int i = 0; i < getItems().size(); i++) {
            if (((Node) getItems().get(i)).getId() == serviceNodeId) {
                return i;
            }
        }

        new StringBuilder("Cannot find serviceNodeId ").append(serviceNodeId).append(" in dataset");

        return 0;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        // The title comes from the locale entry that MediaUtils picks for this activity.
        Node serviceNode = (Node) getItem(position);

        return MediaUtils.findLocalizedItem(
                serviceNode.getContent().getMetadata().getLocales(), activity).getTitle();
    }

    @Override
    public final Object createItem(ViewGroup container, int position) {
        final Node node = (Node) getItem(position);
        final NodeType type = classifyNode(node, position);

        View frame;
        switch (type) {
            case WorldNodeWithChildren:
            case WorldNodeWithoutChildren:
                // Both world kinds share one layout and differ only in how its RecyclerView is set
                // up in the next switch.
                frame = inflater.inflate(R.layout.item_world_node_with_children, container, false);
                frame.setOnClickListener(clickListener);
                break;
            case OtherNode:
                frame = inflater.inflate(R.layout.item_other_node, container, false);
                frame.setOnClickListener(clickListener);
                break;
            default:
                throw new IllegalArgumentException("Unknown type:" + type);
        }

        switch (type) {
            case WorldNodeWithoutChildren:

                RecyclerView recyclerView = (RecyclerView) frame.findViewById(R.id.recyclerview);
                recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));

                String title = MediaUtils.findLocalizedItem(
                        node.getContent().getMetadata().getLocales(),
                        activity).getTitle();

                // The node's localized title becomes the header row above its gallery previews.
                GalleryPreviewAdapter adapter = new GalleryPreviewAdapter(activity, title, node.getWorld().getGallery().getItems(), clickListener);

                recyclerView.setAdapter(adapter);

                break;
            case WorldNodeWithChildren:

                recyclerView = (RecyclerView) frame.findViewById(R.id.recyclerview);

                // Configure the grid layout to fill the screen
                int width = activity.getResources().getDimensionPixelSize(R.dimen.thumb_service_width);
                int height = activity.getResources().getDimensionPixelSize(R.dimen.thumb_service_height);
                // Available width is the screen width minus the RecyclerView's horizontal padding,
                // with the service thumbnail width and margin as item size.
                final GridItemLayout gridLayout = new GridItemLayout(
                        ViewUtils.getScreenSize(activity).x - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight(),
                                width,
                        activity.getResources().getDimensionPixelSize(R.dimen.thumb_total_horizontal_margin),
                        GridItemLayout.LayoutStrategy.FixedItemSeparationWithStartEndMargins);

                // The grid uses as many columns as the computed layout fits in one row.
                GridLayoutManager layoutManager = new GridLayoutManager(activity, gridLayout.itemCount,
                        LinearLayoutManager.VERTICAL, false);

                // Position 0 spans every column as a full-width first row; every other position
                // takes one column.
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public final int getSpanSize(int position) {
                        if (position == 0)
                            return gridLayout.itemCount;
                        return 1;
                    }
                });

                recyclerView.setLayoutManager(layoutManager);

                // Thumbnail size is scaled by the grid's width ratio and handed to the adapter.
                ScaledSize scaledSize = new ScaledSize(width, height, gridLayout.widthRatio);
                final HighlightsAdapter highlightsAdapter = new HighlightsAdapter(activity, clickListener, scaledSize, gridLayout, R.layout.thumb);
                // Empty root worlds are an exception to the rule: we fetch the aggregated nodes from the service, as those are the default items
                List<Node> children = node.getChildren().isEmpty() && isFirstPosition(position) &&
                        activity.getResources().getBoolean(R.bool.feature_aggregate_children) ?
                        collectServiceNodes(node.getParentId()) : null;
                // children is non-null only for an empty world at the first position with the
                // aggregate feature on, whose items are then collected from its parent service
                // node; any other world shows its own children.
                highlightsAdapter.node = node;
                highlightsAdapter.adapter.setItems(MediaItemAdapter.MediaItemData.fromNodes(
                        MediaRole.Uuid.ImageServiceThumbnail,
                        children == null ? node.getChildren() : children,
                        highlightsAdapter.activity));

                recyclerView.setAdapter(highlightsAdapter);

                // Registered so setAutoPlay, release and onItemRemoved can reach this adapter.
                contentAdapters.put(node, highlightsAdapter);

                break;
            case OtherNode:

                // Set title (uses page titles)
                ((TextView) frame.findViewById(android.R.id.text1)).setText(getPageTitle(position));

                // A null media item leads to the no-image icon in the else branch.
                final MediaItem mediaItem = WorldPagerAdapter.getMediaItem(node);

                final ImageView imageView = (ImageView) frame.findViewById(R.id.image);
                if (mediaItem != null) {
                    // The URL is chosen after layout so the ImageView's measured size can pick the
                    // best media size.
                    imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @SuppressWarnings("deprecation")
                        @Override
                        public void onGlobalLayout() {
                            // Removed first so the image is requested only once.
                            imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            String url = MediaUtils.getBestMediaUrl(
                                    ServerDataProvider.getInstance(activity),
                                    mediaItem, new Point(imageView.getMeasuredWidth(),
                                            imageView.getMeasuredHeight()), imageView.getContext());
                            Picasso.with(activity)
                                    .load(url)
                                    .into(imageView);
                        }
                    });

                } else {
                    new StringBuilder("No asset available for node: ").append(node.getId());
                    Picasso.with(activity)
                            .load(R.drawable.icon_no_image)
                            .into(imageView);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown type:" + type);
        }

        nodeViews.put(node, frame);

        // The skin is applied after the frame is attached to the container.
        container.addView(frame);
        RoleSkinManager.getRoleInstance(activity).applySkin(activity, frame);

        // The node itself is returned as the page's key object.
        return node;
    }

    @Override
    public final void onItemRemoved(int position, View view) {
        Node node = (Node) getItem(position);
        nodeViews.remove(node);
        // Reclassified with the same position as in createItem; only WorldNodeWithChildren pages
        // have a registered adapter whose switchers must be stopped.
        NodeType nodeType = classifyNode(node, position);
        if (nodeType == NodeType.WorldNodeWithChildren) {
            contentAdapters.remove(getItem(position)).stopAllSwitchers();
        }
    }
}
