/*
 * RecyclerView adapter that lists strings. Each row is inflated from the layout id given to the
 * constructor and skinned once, and its item_title text shows one string. Both the row count and
 * the row contents come from the list last passed to setTitles.
 */
package com.ixdavel.ife.airmap.flightsharing;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdavel.ife.R;
import com.ixdavel.ife.ui.ItemViewHolder;
import com.ixdavel.ife.ui.SeparatorHolder;
import com.ixdavel.ife.ui.skin.SkinManager;

import java.util.ArrayList;

public final class PopupTitleAdapter extends RecyclerView.Adapter {

    private final Activity activity;
    private final int layoutRes;
    private final LayoutInflater inflater;
    /**
     * Raw list. Each element is cast to String when bound.
     */
    private ArrayList titles;

    public PopupTitleAdapter(Activity activity, int layoutRes) {
        this.activity = activity;
        this.layoutRes = layoutRes;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * The list is kept by reference, and notifyDataSetChanged redraws every row.
     */
    public final void setTitles(ArrayList titles) {
        this.titles = titles;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TitleViewHolder holder = new TitleViewHolder(activity, inflater.inflate(layoutRes, parent, false));
        SkinManager.getInstance(activity).applySkin(activity, holder.itemView);
        // Wrapped like the other adapters, so the bind step reads the holder back from content.
        return new ItemViewHolder(holder.itemView, holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder viewHolder = (ItemViewHolder) holder;
        TitleViewHolder titleViewHolder = (TitleViewHolder) viewHolder.content;
        // An element that is not a String throws ClassCastException here.
        String title = (String) titles.get(position);
        ((TextView) titleViewHolder.itemView.findViewById(R.id.item_title)).setText(title);
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    /**
     * Adds nothing to SeparatorHolder. It exists so rows can be wrapped in ItemViewHolder.
     */
    private final class TitleViewHolder extends SeparatorHolder {


        public TitleViewHolder(Activity activity, View itemView) {
            super(activity, itemView);
        }
    }
}
