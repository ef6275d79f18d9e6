/*
 * Pairs a RecyclerView row with the AudioItemView that binds catalog audio nodes into it.
 */
package com.ixdavel.ife.catalog.holder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class AudioViewHolder extends RecyclerView.ViewHolder {
    public final AudioItemView audioView;

    public AudioViewHolder(Activity activity, View itemView) {
        super(itemView);
        audioView = new AudioItemView(activity, itemView);
    }
}
