/*
 * RecyclerView holder that carries the row's SeparatorHolder, so adapters reach the row's views
 * and separator through content.
 */
package com.ixdavel.ife.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
    public final SeparatorHolder content;

    public ItemViewHolder(final View view, final SeparatorHolder content) {
        super(view);
        this.content = content;
    }
}
