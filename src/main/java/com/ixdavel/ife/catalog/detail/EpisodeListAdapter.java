/*
 * Feeds a RecyclerView with one header row for the content node followed by one row per child
 * node. Every count, id and bind call reads the node again from the ServerDataProvider cache, so
 * the list always reflects what the cache holds at that moment. Both row kinds become
 * SummaryViewHolder with this adapter as the expand listener, and only their layouts differ. Ids
 * reported through onExpand collect in selectedIds and decide whether a row loads expanded when it
 * is next bound. onNodeLoaded redraws the whole list once a non-null node arrives.
 */
package com.ixdavel.ife.catalog.detail;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdavel.ife.R;
import com.ixdavel.ife.catalog.holder.ContentSummaryHolder;
import com.ixdavel.ife.catalog.holder.ItemView;
import com.ixdavel.ife.catalog.holder.SummaryViewHolder;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.ContentRole;
import com.ixdavel.ife.model.Node;
import com.ixdavel.ife.service.NodeLoadTask;
import com.ixdavel.ife.ui.skin.RoleSkinManager;

import java.util.HashSet;
import java.util.Set;

/**
 * Adapter for episode lists.
 */
public class EpisodeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        ContentSummaryHolder.OnExpandListener, NodeLoadTask.NodeCallback {
    /**
     * Logging tag.
     */
    private final static String TAG = "h";
    /**
     * Host activity.
     */
    private final Activity activity;

    /**
     * Content node id.
     */
    private final long contentId;
    /**
     * Item listener.
     */
    private final ItemView.ItemListener listener;
    /**
     * Set of expanded items.
     */
    private final Set<Long> selectedIds = new HashSet<Long>();

    /**
     * Create new adapter. It is assumed that the {@link ServerDataProvider} already has the node data stored.
     *
     * @param activity  Host activity.
     * @param contentId Content id.
     * @param listener  Item listener.
     */
    public EpisodeListAdapter(Activity activity, long contentId, ItemView.ItemListener listener) {
        this.activity = activity;
        this.contentId = contentId;
        this.listener = listener;
        // getItemId returns real node ids (contentId for the header, each child's own id for the
        // rest), so RecyclerView can match rows to items across notifyDataSetChanged.
        setHasStableIds(true);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row;
        // Type 0 comes only from position 0 in getItemViewType, so only the header gets the detail
        // layout.
        if (viewType == 0) {
            row = LayoutInflater.from(parent.getContext()).inflate(R.layout.catalog_detail_video, parent, false);
        } else {
            row = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_episode_item, parent, false);
        }
        // The skin is applied once when the row is created, so rebinding a recycled row does not
        // apply it again.
        RoleSkinManager.getRoleInstance(activity).applySkin(activity, row);
        return new SummaryViewHolder(activity, row, this);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {

        // Every bind depends on the constructor's precondition that the cache already holds the
        // content node.
        final Node node = ServerDataProvider.getInstance(activity).getNodeFromCache(contentId);
        boolean expandable;

        if (position == 0) {
            final SummaryViewHolder holder = (SummaryViewHolder) viewHolder;

            // Show expanded when not an episode or season, or when selected.
            expandable = node.getRole().getContentRole().getUuid().equals(ContentRole.Uuid.episode.toString()) ||
                    node.getRole().getContentRole().getUuid().equals(ContentRole.Uuid.season.toString());
            // A node whose role is neither episode nor season always loads expanded, while an
            // episode or season node loads expanded only after onExpand has recorded its id.
            holder.summary.loadExpanded(contentId, !expandable || selectedIds.contains(node.getId()));
            holder.summary.setListener(listener);
        } else {
            final SummaryViewHolder holder = (SummaryViewHolder) viewHolder;
            // Row 0 is the header, so children are shifted by one: position 1 shows child 0 and
            // position 3 shows child 2.
            final Node child = (Node) node.getChildren().get(position - 1);


            // Configure separator visibility
            if (holder.summary.separator != null) {
                // With 3 children the rows run from position 1 to 3, and only position 3 satisfies
                // 3 >= 3, so only the last row hides its separator.
                int separatorVisibility = position >= node.getChildren().size() ? View.GONE : View.VISIBLE;
                holder.summary.separator.setVisibility(separatorVisibility);
            }

            holder.summary.loadExpanded(child.getId(), selectedIds.contains(child.getId()));

            holder.summary.setListener(listener);
        }
    }

    @Override
    public final int getItemCount() {
        // The extra 1 is the header, so a node with no children still shows a single row.
        return ServerDataProvider.getInstance(activity).getNodeFromCache(contentId).getChildren().size() + 1;
    }

    @Override
    public final long getItemId(int position) {
        if (position == 0) {
            return contentId;
        } else {
            return ((Node) ServerDataProvider.getInstance(activity).getNodeFromCache(contentId).getChildren().get(position - 1)).getId();
        }
    }

    @Override
    public final void onExpand(long id) {
        // The set ignores duplicates and ids are never removed, so a row stays expanded each time
        // it is rebound; no notify call is made here.
        selectedIds.add(id);
    }

    @Override
    public final void onNodeLoaded(Node node) {
        if (node != null) {
            // A null result leaves the list as it is.
            notifyDataSetChanged();
        }
    }

    @Override
    public final int getItemViewType(int position) {
        // Content header first, children after it
        if (position == 0) {
            return 0;
        }
        return 1;
    }
}
