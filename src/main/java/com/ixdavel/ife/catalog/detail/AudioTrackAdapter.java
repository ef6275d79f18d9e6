/*
 * A RecyclerView adapter listing the audio tracks of one cached node, optionally preceded by a
 * header row that binds the node itself. It listens to an AudioPlayerService and marks the playing
 * track's row. Two maps link bound TrackHolders and their tracks, so onStateChanged can update
 * visible rows directly without a rebind. onBindViewHolder fills the maps and onViewRecycled
 * empties them. The track list and count are read from the ServerDataProvider cache on every bind
 * and count.
 */
package com.ixdavel.ife.catalog.detail;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdavel.ife.R;
import com.ixdavel.ife.catalog.holder.AudioViewHolder;
import com.ixdavel.ife.catalog.holder.ItemView;
import com.ixdavel.ife.catalog.player.audio.AudioPlayerService;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.MediaTrack;
import com.ixdavel.ife.model.Node;
import com.ixdavel.ife.ui.skin.RoleSkinManager;
import com.ixdavel.ife.util.MediaUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Adapter for displaying an album of audio tracks
 */
public class AudioTrackAdapter extends RecyclerView.Adapter implements AudioPlayerService.StateChangeListener {

    private static final String TAG = "a";

    private final Activity activity;
    private final long nodeId;
    private final ItemView.ItemListener callback;
    private final TrackViewHolder.TrackClickListener trackClickListener;
    private final boolean hasHeader;
    private AudioPlayerService playerService;
    /**
     * The track the rows show as playing, or null when the player is inactive or nothing has been
     * seen yet.
     */
    private MediaTrack currentTrack;
    /**
     * Filled in onBindViewHolder and cleared in onViewRecycled, so lookups reach rows that are
     * currently bound.
     */
    private final Map<MediaTrack, TrackHolder> holdersByTrack = new HashMap<>();
    private final Map<TrackHolder, MediaTrack> tracksByHolder = new HashMap<>();

    public AudioTrackAdapter(Activity activity, long nodeId, ItemView.ItemListener callback, TrackViewHolder.TrackClickListener trackClickListener, boolean hasHeader) {
        this.activity = activity;
        this.nodeId = nodeId;
        this.callback = callback;
        this.trackClickListener = trackClickListener;
        this.hasHeader = hasHeader;

        // Row ids come from getItemId, which returns the position.
        setHasStableIds(true);
    }

    /**
     * Unregisters from any previous service so state changes are not received twice. It then calls
     * onStateChanged at once so the rows match the new service. The argument must be non-null.
     */
    public final void attachPlayer(AudioPlayerService playerService) {
        if (this.playerService != null) {
            this.playerService.unregisterStateListener(this);
        }
        this.playerService = playerService;
        playerService.registerStateListener(this);

        onStateChanged();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types are the constants minus one: header is 1 and item is 0, matching
        // getItemViewType.
        if (viewType == ViewType.TYPE_HEADER - 1) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.catalog_detail_audio, parent, false);
            RoleSkinManager.getRoleInstance(activity).applySkin(activity, view);
            return new AudioViewHolder(activity, view);
        } else {
            // Without a header, rows use the no-margin layout.
            final View view = LayoutInflater.from(parent.getContext()).inflate(hasHeader ? R.layout.audio_track_item : R.layout.audio_track_item_no_margin, parent, false);
            RoleSkinManager.getRoleInstance(activity).applySkin(activity, view);
            return new TrackHolder(view);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AudioViewHolder) {
            AudioViewHolder audioView = (AudioViewHolder) holder;
            // The header binds the whole node, with null as the second argument.
            audioView.audioView.bindContentId(nodeId, null);
            audioView.audioView.setListener(callback);
        } else {
            TrackHolder holder_ = (TrackHolder) holder;
            Node node = ServerDataProvider.getInstance(activity).getNodeFromCache(nodeId);

            // Subtracts the header offset; with a header, position 3 is track index 2.
            MediaTrack track = node.getAudio().getMediaTracks().get(position - (hasHeader ? 1 : 0));
            TrackViewHolder row = holder_.row;
            boolean isPlaying = track.equals(currentTrack);

            row.track = track;
            row.trackNumberView.setText(String.valueOf(row.track.getPosition()));
            row.trackTitleView.setText(MediaUtils.findLocalizedItem(row.track.getMedia().getLocales(), row.itemView.getContext()).getTitle());
            row.trackDurationView.setText(MediaUtils.formatDuration(row.trackDurationView.getContext(), row.track.getDuration().intValue(), true));
            // three-digit track numbers need a different end margin
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) row.playAnimationView.getLayoutParams();
            // Track positions of 100 or more use the three-digit end margin so the animation view
            // does not overlap the number.
            layoutParams.setMarginEnd(row.playAnimationView.getResources().getDimensionPixelSize(row.track.getPosition() >= 100 ? R.dimen.track_number_margin_end_three_digits : R.dimen.track_number_margin_end_normal));
            row.playAnimationView.setLayoutParams(layoutParams);
            row.setPlaying(isPlaying);
            // Hides the separator on the last row only. With a header and 5 tracks, rows 1 to 5
            // show it while the position is below 5, so row 5 hides it. Without a header, rows 0
            // to 4 show it while the position is below 4.
            int visibility = position < node.getAudio().getMediaTracks().size() - (!hasHeader ? 1 : 0) ? View.VISIBLE : View.GONE;
            holder_.row.separatorView.setVisibility(visibility);
            holder_.row.clickListener = trackClickListener;

            holdersByTrack.put(track, holder_);
            tracksByHolder.put(holder_, track);
        }
    }

    @Override
    public final void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Drops both links for the recycled holder so onStateChanged no longer touches it. For the
        // header holder the lookup finds no track.
        MediaTrack audio = tracksByHolder.get(holder);
        tracksByHolder.remove(holder);
        holdersByTrack.remove(audio);
    }

    @Override
    public final int getItemViewType(int position) {
        // With a header, only position 0 is the header type.
        return hasHeader ? ((position == 0) ? ViewType.TYPE_HEADER : ViewType.TYPE_ITEM) - 1 : ViewType.TYPE_ITEM - 1;
    }

    @Override
    public final int getItemCount() {
        Node node = ServerDataProvider.getInstance(activity).getNodeFromCache(nodeId);
        // The count is the tracks plus one header row when hasHeader is set.
        return node.getAudio().getMediaTracks().size() + (hasHeader ? 1 : 0);
    }

    @Override
    public final long getItemId(int position) {
        // The position serves as the id, stable only while the track order stays the same.
        return position;
    }

    @Override
    public final void onStateChanged() {
        // Reads the service's currentTrack only while the player state is active, so an inactive
        // player clears the highlight.
        MediaTrack newTrack = playerService.getPlayerState().isActive() ? playerService.currentTrack : null;
        // The same track is still playing, so there are no rows to change.
        if (newTrack != null && newTrack.equals(currentTrack)) {
            return;
        }

        // Only rows currently bound are updated here. Rows bound later pick up the state in
        // onBindViewHolder by comparing with currentTrack.
        if (newTrack != null && holdersByTrack.containsKey(newTrack)) {
            holdersByTrack.get(newTrack).row.setPlaying(true);
        }

        if (currentTrack != null && holdersByTrack.containsKey(currentTrack)) {
            holdersByTrack.get(currentTrack).row.setPlaying(false);
        }
        currentTrack = newTrack;
    }

    /**
     * Raw values behind the view types; getItemViewType and onCreateViewHolder both subtract one.
     */
    private static final class ViewType {

        public static final int TYPE_ITEM = 1;
        public static final int TYPE_HEADER = 2;
        protected ViewType() {
        }
    }
}
