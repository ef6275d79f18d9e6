/*
 * Wraps a RecyclerView row so that a ContentSummaryHolder built over the same item view, with the
 * given expand listener, binds its content.
 */
package com.ixdavel.ife.catalog.holder;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class SummaryViewHolder extends RecyclerView.ViewHolder {

    public final ContentSummaryHolder summary;

    public SummaryViewHolder(Activity context, View itemView, @NonNull ContentSummaryHolder.OnExpandListener listener) {
        super(itemView);
        summary = new ContentSummaryHolder(context, itemView, listener);
    }


}
