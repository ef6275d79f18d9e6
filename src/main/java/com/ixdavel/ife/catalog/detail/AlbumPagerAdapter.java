/*
 * A ViewPager adapter whose pages each show the audio tracks of one album node in a vertical
 * RecyclerView. The constructor stores only the node id it is given, so the pager has exactly one
 * page. instantiateItem reuses a pooled page view or inflates one, then binds an AudioTrackAdapter
 * and records it by position. attachPlayer hands the player service to every live adapter, and any
 * page created later also gets it. destroyItem drops the adapter and returns the view to the pool.
 */
package com.ixdavel.ife.catalog.detail;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixdavel.ife.R;
import com.ixdavel.ife.catalog.holder.ItemView;
import com.ixdavel.ife.catalog.player.audio.AudioPlayerService;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.ContentRole;
import com.ixdavel.ife.model.Node;
import com.ixdavel.ife.util.MediaUtils;
import com.ixdavel.ife.welcome.ObjectPool;

import java.util.ArrayList;
import java.util.List;

public class AlbumPagerAdapter extends PagerAdapter {

    private static final String TAG = "b";
    private final List<Long> nodeIds;
    private final LayoutInflater inflater;
    private final ItemView.ItemListener callback;
    /**
     * Holds only pages that are currently instantiated, because destroyItem removes entries.
     * attachPlayer therefore reaches live pages only.
     */
    private final SparseArray<AudioTrackAdapter> adaptersByPosition = new SparseArray<>();
    private final TrackViewHolder.TrackClickListener trackClickListener;
    /**
     * Page views released in destroyItem are reused by instantiateItem instead of being inflated
     * again.
     */
    private final ObjectPool<View> recycledViews = new ObjectPool<>();

    private final Activity activity;
    private final ServerDataProvider dataProvider;
    /**
     * Stays null until attachPlayer runs. instantiateItem checks it before attaching the service
     * to a new page adapter.
     */
    private AudioPlayerService playerService;

    public AlbumPagerAdapter(final Activity activity, Long nodeId, ItemView.ItemListener callback, TrackViewHolder.TrackClickListener trackClickListener) {
        this.activity = activity;
        this.callback = callback;
        this.trackClickListener = trackClickListener;
        this.dataProvider = ServerDataProvider.getInstance(activity);
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The list gets only this one id, so getCount returns 1 and position is always 0.
        nodeIds = new ArrayList<>();
        nodeIds.add(nodeId);
    }

    @Override
    public final int getCount() {
        return nodeIds.size();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // acquire yields null when the pool is empty. Inflation then uses attachToRoot false
        // because container.addView adds the view further down.
        View view = recycledViews.acquire();
        if (view == null) {
            view = inflater.inflate(R.layout.page_detail, container, false);
        }
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);

        // A new layout manager is set on every instantiation, pooled views included. It replaces
        // whatever manager the view had before.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        // The 20 px bottom padding is applied only when the large_screen flag is false.
        if (!activity.getResources().getBoolean(R.bool.large_screen)) {
            recyclerView.setPadding(0, 0, 0, 20);
        }
        // The node must already be in the cache; the result is dereferenced without a null check.
        Node node = ServerDataProvider.getInstance(activity).getNodeFromCache(nodeIds.get(position));


        AudioTrackAdapter adapter;
        // Only nodes whose content role uuid is the album value get a page. Any other role throws,
        // so this pager never builds a page for a non-album node.
        if (ContentRole.Uuid.album.toString().equals(node.getRole().getContentRole().getUuid())) {
            adapter = new AudioTrackAdapter(activity, nodeIds.get(position), callback, trackClickListener, true);
        } else {
            throw new IllegalArgumentException("Unhandled role:" + node.getRole());
        }
        // If the player arrived before this page, it is attached here. Otherwise a later
        // attachPlayer reaches this adapter through adaptersByPosition.
        if (playerService != null) {
            adapter.attachPlayer(playerService);
        }
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        // Any adapter already stored at this position is replaced.
        adaptersByPosition.put(position, adapter);

        container.addView(view);
        return view;
    }

    /**
     * Stores the service for pages created later and pushes it to each live adapter.
     * AudioTrackAdapter.attachPlayer unregisters itself from any previous service first.
     */
    public final void attachPlayer(AudioPlayerService playerService) {
        this.playerService = playerService;
        for (int i = 0; i < adaptersByPosition.size(); i++) {
            adaptersByPosition.valueAt(i).attachPlayer(playerService);
        }
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        Node node = dataProvider.getNodeFromCache(nodeIds.get(position));

        // The title comes from the localized short title in the audio metadata; a null title
        // becomes an empty string.
        CharSequence title = MediaUtils.findLocalizedItem(node.getAudio().getMetadata().getLocales(), activity).getShortTitle();
        return title != null ? title : "";
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object view) {
        // The entry is removed before the view goes back to the pool, so a later attachPlayer no
        // longer reaches this page's adapter.
        adaptersByPosition.remove(position);
        final View view_ = (View) view;
        container.removeView(view_);
        recycledViews.release(view_);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so identity comparison
        // is enough.
        return view == object;
    }


}
