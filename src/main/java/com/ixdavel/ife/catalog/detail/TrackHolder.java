/*
 * Wraps a track row view as a RecyclerView holder and delegates view lookups and clicks to a
 * TrackViewHolder built on the same view.
 */
package com.ixdavel.ife.catalog.detail;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class TrackHolder extends RecyclerView.ViewHolder {

    public final TrackViewHolder row;

    public TrackHolder(View itemView) {
        super(itemView);
        row = new TrackViewHolder(itemView);
    }
}
