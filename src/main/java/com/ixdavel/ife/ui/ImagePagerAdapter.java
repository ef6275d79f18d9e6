package com.ixdavel.ife.ui;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdavel.ife.BuildConfig;
import com.ixdavel.ife.R;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.MediaItem;
import com.ixdavel.ife.util.MediaUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.List;
import java.util.Objects;

/**
 * An adapter that displays the images in a paginator.
 */
public class ImagePagerAdapter extends ListPagerAdapter
{
	/** The logging tag of this class. */
	private static final String TAG = ImagePagerAdapter.class.getSimpleName();

	/**
	 * An object that represents the item on a page.
	 */
	public static final class PageItem
	{
		/**
		 * The position of this item in the model backing collection.
		 */
		public final int position;
		/**
		 * The media item to display on the page.
		 */
		public final MediaItem media;

		/**
		 * The constructor.
		 *
		 * @param media The media object displayed on the page.
		 * @param position The position where the model object backing this item is inside the collection.
		 */
		public PageItem(MediaItem media, int position)
		{
			this.media = media;
			this.position = position;
		}

		@Override
		public final boolean equals(Object other)
		{
			if (other == null)
				return false;
			if (other == this)
				return true;
			if (this.getClass() != other.getClass())
				return false;

			final PageItem otherItem = (PageItem)other;
			// hashCode uses only position. This stays consistent with equals, because equal items
			// always share a position.
			return (position == otherItem.position)
				&&  (Objects.equals(media, otherItem.media));
		}

		@Override
		public final int hashCode()
		{
			return position;
		}
	}

	final ViewPager viewPager;

	private final Context context;
	private final int itemLayoutId;
	private final View.OnClickListener itemClickListener;
	private final LayoutInflater inflater;
	private final boolean restorePosition;
	/**
	 * Set from restorePosition on each data set change and cleared by ImageTarget after the first
	 * bitmap is loaded, so centering runs at most once per change.
	 */
	boolean pendingCenter;
	/**
	 * The constructor.
	 *
	 * @param context The user context.
	 */
	public ImagePagerAdapter(Context context, ViewPager viewPager, List<PageItem> items, int itemLayoutId, View.OnClickListener itemClickListener)
	{
		super(items);
		this.context = context;
		this.itemLayoutId = itemLayoutId;
		this.itemClickListener = itemClickListener;
		inflater = LayoutInflater.from(context);
		this.viewPager = viewPager;
		this.restorePosition = false;
		this.pendingCenter = false;
	}

	@Override
	public final void notifyDataSetChanged()
	{
		super.notifyDataSetChanged();

		// Request relayout of view vertical position
		pendingCenter = restorePosition;
	}

	@Override
	public final Object createItem(ViewGroup container, int position)
	{
		if (BuildConfig.DEBUG) Log.v(TAG, "instantiateItemAsUsual:" + position + "=>" + getItem(position));
		ImageView photoView = (ImageView) inflater.inflate(itemLayoutId, container, false);
		if (itemClickListener != null)
		{
			photoView.setOnClickListener(itemClickListener);
		}

		// Cancel requests to avoid loading images in a row.
		if (photoView.getTag() instanceof Target)
		{
			Picasso.with(context).cancelRequest((Target)photoView.getTag());
		}

		// Picasso holds targets weakly, so the tag keeps this one reachable until the load ends.
		// ImageTarget clears the tag on success or failure.
		ImageTarget dstTarget = new ImageTarget(this, photoView, container);
		// Requests the image at the container's measured size, which is 0 by 0 before the first
		// layout.
		Picasso.with(context)
			.load(MediaUtils.getBestMediaUrl(ServerDataProvider.getInstance(context),
				((PageItem) getItem(position)).media, new Point(container.getMeasuredWidth(), container.getMeasuredHeight()), context))
			.into(dstTarget);
		photoView.setTag(R.id.target, dstTarget);
		photoView.setTag(R.id.position, position);

		container.addView(photoView);
		// The model item, not the view, is returned as the page's key object.
		return getItem(position);
	}

}
