/*
 * Fills a RecyclerView with exactly one item, an indeterminate ProgressBar, to show a loading
 * spinner. Binding does nothing because the spinner takes no data.
 */
package com.ixdavel.ife.catalog.player.pdf;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

public class LoadingPageAdapter extends RecyclerView.Adapter {
	private static final String logTag = "a";
	
	private final Context context;

	public LoadingPageAdapter(Context context) {
		this.context = context;
		// Stable ids hold because getItemId returns the position, and the only item always sits at
		// position 0.
		setHasStableIds(true);
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ProgressBar progressBar = new ProgressBar(context);
		progressBar.setIndeterminate(true);
		return new ProgressViewHolder(progressBar);
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

	}

	@Override
	public final int getItemCount() {
		return 1;
	}
	
	@Override
	public final int getItemViewType(int position) {
		return 0;
	}
	
	@Override
	public final long getItemId(int position) {
		return position;
	}
	
	private final class ProgressViewHolder extends RecyclerView.ViewHolder {
		public ProgressViewHolder(View view) {
			super(view);
		}
	}
}
