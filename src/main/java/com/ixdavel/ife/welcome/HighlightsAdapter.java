/*
 * Shows an optional header row followed by the rows of a wrapped MediaItemAdapter in one
 * RecyclerView list. When node is set, position 0 is a header with the node's localized title and
 * a ViewSwitcher that rotates through the node's gallery items. Every other position is passed to
 * the inner adapter with the position reduced by one. A Timer started in the constructor posts to
 * the main thread after each configured delay and calls showNext on every switcher in the shared
 * switchers map. Binding adds to that map, recycling removes from it, and stopAllSwitchers empties
 * it and stops the timer.
 */
package com.ixdavel.ife.welcome;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.ixdavel.ife.R;
import com.ixdavel.ife.model.GalleryItem;
import com.ixdavel.ife.model.Node;
import com.ixdavel.ife.service.world.GalleryItemPresenter;
import com.ixdavel.ife.ui.GridItemLayout;
import com.ixdavel.ife.ui.MediaItemAdapter;
import com.ixdavel.ife.ui.ScaledSize;
import com.ixdavel.ife.ui.animation.AnimationEndListener;
import com.ixdavel.ife.ui.skin.RoleSkinManager;
import com.ixdavel.ife.ui.transform.CropTransformation;
import com.ixdavel.ife.util.MediaUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class HighlightsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


	static final String TAG = "p";

	/**
	 * The raw constants are 1 and 2, but getItemViewType subtracts one, so the values the
	 * RecyclerView sees are 0 and 1 and all comparisons use VIEW_TYPE_HEADER - 1.
	 */
	private static final class ViewType {
		public static final int VIEW_TYPE_HEADER = 1;
		public static final int VIEW_TYPE_CONTENT = 2;

		protected ViewType() {
		}

		private static final int[] VIEW_TYPES = new int[]{VIEW_TYPE_HEADER, VIEW_TYPE_CONTENT};
	}

	final Activity activity;
	MediaItemAdapter adapter;
	/**
	 * When non-null it adds the header row at position 0, and header binding reads its title and
	 * gallery items.
	 */
	Node node;
	/**
	 * Non-null only while auto paging runs, so it also serves as the running flag for
	 * setAutoPagingEnabled.
	 */
	private Timer pagingTimer;

	/**
	 * The timer fires on its own background thread, so switcher changes are posted through this
	 * handler to the UI thread.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Holds header holders whose gallery has two or more items, and each timer tick advances all
	 * of them.
	 */
	private final Map<HighlightViewHolder, ViewSwitcher> switchers = new
			HashMap<HighlightViewHolder, ViewSwitcher>();
	private final View.OnClickListener clickListener;

	public HighlightsAdapter(Activity activity, View.OnClickListener clickListener,
	                         ScaledSize itemSize, GridItemLayout itemLayout, int plusImageResourceId) {
		this.activity = activity;
		this.clickListener = clickListener;

		//An adapter to hold our regular content.
		adapter = new MediaItemAdapter(activity, clickListener, itemSize, CropTransformation
				.CropType.StartCrop, null, itemLayout, plusImageResourceId);

		// Paging starts at construction, before any header is bound; ticks do nothing while the
		// map is empty.
		setAutoPagingEnabled(true);
	}

	@Override
	public final int getItemViewType(int position) {
		int result;

		if (position == 0 && node != null)
			result = ViewType.VIEW_TYPE_HEADER;
		else
			result = ViewType.VIEW_TYPE_CONTENT;

		// The header maps 1 to 0 and content maps 2 to 1.
		return --result;
	}

	@Override
	public final int getItemCount() {
		// Example: with node set and 5 media items the list shows 6 rows.
		return (node != null ? 1 : 0) + adapter.getItemCount();
	}

	@Override
	public final long getItemId(int position) {
		long result;
		int type = getItemViewType(position);

		// The header has no item in the inner adapter, so it gets the fixed id -1.
		if (type == ViewType.VIEW_TYPE_HEADER - 1)
			result = -1;
		else {
			result = adapter.getItemId(position - 1);
		}

		return result;
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder result;


		if (viewType == ViewType.VIEW_TYPE_HEADER - 1) {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout
					.world_highlights_switcher, parent, false);
			// The skin is applied once, when the view is created, not on every bind.
			RoleSkinManager.getRoleInstance(activity).applySkin(activity, itemView);
			result = new HighlightViewHolder(itemView);
		}
		else
			result = adapter.onCreateViewHolder(parent, viewType);

		return result;
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		int type = getItemViewType(position);

		// Header binding needs at least one gallery item, because items.get(0) is read
		// unconditionally.
		if (type == ViewType.VIEW_TYPE_HEADER - 1) {
			final HighlightViewHolder item = (HighlightViewHolder) holder;

			//Prepare for use
			final Activity activity = this.activity;
			final Node node = this.node;
			final View.OnClickListener clickListener = this.clickListener;

			//Show the title
			item.title.setText(MediaUtils.findLocalizedItem(node.getContent().getMetadata()
					.getLocales(), activity).getTitle());

			//Take the highlights
			final List<GalleryItem> items = node.getWorld().getGallery().getItems();
			//Take the current presenter
			final GalleryItemPresenter presenter = new GalleryItemPresenter(activity, (ViewGroup)
					item.switcher.getCurrentView(), clickListener);
			//Remember it for later
			item.switcher.getCurrentView().setTag(R.id.data, presenter);
			//Bind to use
			presenter.bind(items.get(0), null);


			ViewSwitcher switcher;

			// The second child view is filled ahead of time so that the first switch already shows
			// item 1.
			if (items.size() > 1) {
				//Take the next presenter and bind
				final GalleryItemPresenter nextPresenter = new GalleryItemPresenter(activity, (ViewGroup)
						item.switcher.getNextView(), clickListener);
				nextPresenter.bind(items.get(1), null);
				//Remember it
				item.switcher.getNextView().setTag(R.id.data, nextPresenter);

				//Listen for animation ends to change the next presenter item, so we can rotate the items
				item.switcher.getInAnimation().setAnimationListener(new AnimationEndListener() {
					// Items 0 and 1 are already bound, so the next view to refill gets item 2; the
					// modulo wraps around. Example with 3 items: after the first switch it gets 2
					// % 3 = 2, then 3 % 3 = 0.
					private int nextIndex = 2;

					@Override
					public final void onAnimationEnd(Animation animation) {
						((GalleryItemPresenter) item.switcher.getNextView().getTag(R.id.data))
								.bind(items.get(nextIndex++ % items.size()), null);
					}
				});

				//Ensure we stop listening for changes on recycled
				switcher = item.switcher;
			} else switcher = null;

			// A single-item gallery is never registered, so the timer never switches it.
			if (switcher != null) {
				//Start switching
				this.switchers.put(item, switcher);
			}

		}
		else
			adapter.onBindViewHolder((MediaItemAdapter.ItemViewHolder) holder, position - 1);
	}

	@Override
	public final void onViewRecycled(RecyclerView.ViewHolder holder) {
		// Removing the holder stops the timer from advancing a view that is about to be reused.
		if (holder instanceof HighlightViewHolder)
			switchers.remove(holder);
		else
			adapter.onViewRecycled((MediaItemAdapter.ItemViewHolder) holder);
	}

	/**
	 * Calling this twice with the same value does nothing. The resource delay is used both as the
	 * first delay and as the period.
	 */
	public final void setAutoPagingEnabled(boolean enabled) {
		if (enabled) {
			if (this.pagingTimer != null)
				return;

			this.pagingTimer = new Timer(HighlightsAdapter.class.getSimpleName());
			final int delay = activity.getResources().getInteger(com.ixdavel.ife
					.R.integer.highlight_auto_paging_delay_ms);

			pagingTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							for (ViewSwitcher switcher : switchers.values())
								switcher.showNext();
						}
					});
				}
			}, delay, delay);
		}
		else {
			if (this.pagingTimer == null)
				return;

			this.stopTimer();
		}
	}

	/**
	 * A cancelled Timer cannot be scheduled again, so the field is cleared and a later enable
	 * creates a new one.
	 */
	private void stopTimer() {
		this.pagingTimer.cancel();
		this.pagingTimer.purge();
		this.pagingTimer = null;
	}

	/**
	 * This also stops the timer, so paging resumes only after setAutoPagingEnabled(true) is called
	 * again.
	 */
	public final void stopAllSwitchers() {
		for (ViewSwitcher switcher : switchers.values())
			switcher.getInAnimation().cancel();

		switchers.clear();

		if (this.pagingTimer != null)
			stopTimer();
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();

		if (!switchers.isEmpty())
			stopAllSwitchers();
	}

	/**
	 * Looks up the title by android.R.id.text1 and the switcher by R.id.switcher in the inflated
	 * header layout.
	 */
	static final class HighlightViewHolder extends RecyclerView.ViewHolder {
		final TextView title;
		final ViewSwitcher switcher;

		public HighlightViewHolder(View itemView) {
			super(itemView);
			this.title = (TextView) itemView.findViewById(android.R.id.text1);
			this.switcher = (ViewSwitcher) itemView.findViewById(R.id.switcher);
		}
	}
}
