/*
 * Builds the flight-sharing screen as a RecyclerView list from ListItem rows whose type picks the
 * layout and holder class. The activity fills the list through updateItems, and each row is then
 * created in onCreateViewHolder, wrapped in an ItemViewHolder and skinned. Only share-and-see and
 * mood rows take data in onBindViewHolder; the others are static layouts. The highlightMoods flag
 * is shared between updateItems and binding: it is set by a refresh and cleared once the first
 * mood below the mood picker has been bound with its like animation. Map rows own a
 * FlightSharingController that is destroyed when the row leaves the list.
 */
package com.ixdavel.ife.airmap.flightsharing;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdavel.ife.R;
import com.ixdavel.ife.dataprovider.MediaArchive;
import com.ixdavel.ife.model.Mood;
import com.ixdavel.ife.ui.ItemViewHolder;
import com.ixdavel.ife.ui.SeparatorHolder;
import com.ixdavel.ife.ui.skin.SkinManager;

import java.util.ArrayList;

public class FlightShareAdapter extends RecyclerView.Adapter {
    private static final String TAG = "b";
    private final Activity activity;
    private final View.OnClickListener clickListener;
    private final MoodActionListener moodListener;
    private final MediaArchive archive;
    private final Long serviceNodeId;
    private final MoodSelectionListener sharingListener;
    private final LayoutInflater inflater;
    /**
     * Set by updateItems and read while binding; true means the mood right after the ShareMood row
     * should animate its likes, once.
     */
    private boolean highlightMoods;
    /**
     * The adapter's own copy of the rows; updateItems refills it so that later changes to the
     * caller's list do not reach the adapter.
     */
    private final ArrayList<ListItem> items = new ArrayList<>();

    public enum ItemType {
        ShareAndSee,
        StartShare,
        NowSharing,
        ShareMood,
        StartShareMood,
        Mood,
        SeeAll,
        Map
    }

    /**
     * The activity must implement both MoodSelectionListener and MoodActionListener, because it is
     * cast to each, and the cast fails otherwise. Stable ids are turned on, so getItemId must keep
     * each row's id unique.
     */
    public FlightShareAdapter(Activity activity, View.OnClickListener clickListener, MediaArchive archive, Long serviceNodeId) {
        this.activity = activity;
        this.clickListener = clickListener;
        this.sharingListener = (MoodSelectionListener) activity;
        this.moodListener = (MoodActionListener) activity;
        this.archive = archive;
        this.serviceNodeId = serviceNodeId;
        this.inflater = LayoutInflater.from(activity);
        setHasStableIds(true);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SeparatorHolder separatorHolder;
        new StringBuilder("onCreateViewHolder :: ").append(ItemType.values()[viewType]);
        // viewType is the ItemType ordinal returned by getItemViewType, so each enum value maps to
        // exactly one layout and holder here.
        if (viewType == ItemType.ShareAndSee.ordinal()) {
            separatorHolder = new ShareViewHolder(this.activity, this.inflater.inflate(R.layout.flight_sharing_share_and_see, parent, false), this.clickListener);
        } else if (viewType == ItemType.ShareMood.ordinal()) {
            separatorHolder = new MoodPicker(this.activity, this.inflater.inflate(R.layout.flight_sharing_share_mood, parent, false), this.moodListener, this.archive);
        } else if (viewType == ItemType.StartShareMood.ordinal()) {
            separatorHolder = new SeparatorHolder(this.activity, this.inflater.inflate(R.layout.flight_sharing_start_share_mood, parent, false));
        } else if (viewType == ItemType.Map.ordinal()) {
            separatorHolder = new FlightSharingController(this.activity, this.inflater.inflate(R.layout.flight_sharing_map, parent, false));
        } else if (viewType == ItemType.StartShare.ordinal()) {
            separatorHolder = new ShareButton(this.activity, this.inflater.inflate(R.layout.flight_sharing_start_share, parent, false), this.clickListener);
        } else if (viewType == ItemType.NowSharing.ordinal()) {
            separatorHolder = new SeparatorHolder(this.activity, this.inflater.inflate(R.layout.flight_sharing_now_sharing, parent, false));
        } else if (viewType == ItemType.Mood.ordinal()) {
            separatorHolder = new MoodCardViewHolder(this.activity, this.inflater.inflate(R.layout.flight_sharing_mood, parent, false), this.sharingListener);
        } else if (viewType == ItemType.SeeAll.ordinal()) {
            separatorHolder = new SeeAllViewHolder(this.activity, this.inflater.inflate(R.layout.flight_sharing_see_all, parent, false), this.clickListener);
        } else {
            throw new IllegalArgumentException("Unknown viewType:" + viewType);
        }
        // Each new row's view is skinned once at creation, so rebinding never needs to reapply the
        // skin.
        SkinManager.getInstance(this.activity).applySkin(this.activity, separatorHolder.itemView);
        // RecyclerView gets the ItemViewHolder, and the real holder is reached through its content
        // field, which is how binding and recycling cast back to it.
        ItemViewHolder itemViewHolder = new ItemViewHolder(separatorHolder.itemView, separatorHolder);
        // A view with transient state is not put back into the recycle pool, so the map row is not
        // reused for another position while its controller is live.
        if (viewType == ItemType.Map.ordinal()) {
            separatorHolder.itemView.setHasTransientState(true);
        }
        return itemViewHolder;
    }

    /**
     * Replaces every row and redraws the whole list; there are no per-item change notifications.
     */
    public final void updateItems(ArrayList<ListItem> updatedList, boolean highlightMoods) {
        this.items.clear();
        this.items.addAll(updatedList);
        this.highlightMoods = highlightMoods;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemViewType(int position) {
        // The row's ItemType ordinal doubles as the view type.
        return this.items.get(position).type.ordinal();
    }

    @Override
    public final long getItemId(int position) {
        // Non-mood rows use their type ordinal (0 to 7) as the id, which works because the lists
        // the activity builds hold each non-mood type at most once. Mood rows use their negated
        // mood id, so a mood with id 5 gets -5 and stays clear of the ordinals.
        int i = getItemViewType(position);
        if (i != ItemType.Mood.ordinal()) {
            return i;
        }
        Mood mood = (Mood) this.items.get(position).payload;
        return -mood.getId();
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        new StringBuilder("onViewRecycled:").append(ItemType.values()[holder.getItemViewType()]);
        ItemViewHolder h = (ItemViewHolder) holder;
        if (h.content instanceof FlightSharingController) {
            ((FlightSharingController) h.content).destroy();
        }
    }

    @Override
    public final boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        ItemViewHolder h = (ItemViewHolder) holder;
        // A map row kept out of the pool by its transient state still releases its controller.
        if (h.content instanceof FlightSharingController) {
            ((FlightSharingController) h.content).destroy();
        }
        // Returning false tells RecyclerView not to reuse this view.
        return false;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        new StringBuilder("onBindViewHolder:").append(ItemType.values()[holder.getItemViewType()]);
        // Rows that only show a static layout return at once, and only ShareAndSee and Mood rows
        // read their payload.
        ListItem data = this.items.get(position);
        ItemType type = ItemType.values()[getItemViewType(position)];
        switch (type) {
            case Map:
            case StartShareMood:
            case StartShare:
            case NowSharing:
            case ShareMood:
            case SeeAll:
                return;
            case ShareAndSee:
                ShareViewHolder shareHolder = (ShareViewHolder) ((ItemViewHolder) holder).content;
                // The ShareAndSee payload is the follower count as an Integer.
                int followers = ((Integer) data.payload).intValue();
                shareHolder.followersView.setText(String.valueOf(followers));
                return;
            case Mood:
                Mood mood = (Mood) data.payload;
                ItemViewHolder h = (ItemViewHolder) holder;
                MoodCardViewHolder moodHolder = (MoodCardViewHolder) h.content;
                // The like animation is used only while a highlight is pending and only for the
                // mood directly under the ShareMood picker, which is the first mood row.
                boolean animateLikes = this.highlightMoods && getItemViewType(position + (-1)) == ItemType.ShareMood.ordinal();
                moodHolder.mood = mood;
                moodHolder.animateLikes = animateLikes;
                moodHolder.showTimeAgo(mood.getTimestamp());
                moodHolder.loadPicture(mood.getFilePath());
                int likes = mood.getNbLikes();
                // 0 is VISIBLE and 8 is GONE, so the likes badge disappears when a mood has no
                // likes.
                moodHolder.likesButton.setVisibility(likes > 0 ? 0 : 8);
                moodHolder.likesButton.setText(String.valueOf(likes));
                // The separator is drawn only between two moods. The first mood uses 4
                // (INVISIBLE), which keeps its space but hides the line.
                int visibility = position > 0 && getItemViewType(position + (-1)) == ItemType.Mood.ordinal() ? 0 : 4;
                h.content.getSeparator().setVisibility(visibility);
                // The flag is cleared after the first highlighted bind, so scrolling back or
                // rebinding does not replay the animation; it stays set until that row is bound.
                if (!this.highlightMoods || getItemViewType(position - 1) != ItemType.ShareMood.ordinal()) {
                    return;
                }
                this.highlightMoods = false;
                return;
            default:
                throw new IllegalArgumentException("Unknown type");
        }
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }
}
