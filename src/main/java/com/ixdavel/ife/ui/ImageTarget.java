/*
 * Receives Picasso bitmaps for one pager page and shows them in the ImageView. When the adapter
 * has a pending center request, it pads the ViewPager once, either right away or after the
 * container's next layout.
 */
package com.ixdavel.ife.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdavel.ife.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

final class ImageTarget implements Target
{
	final ImagePagerAdapter adapter;
	final ImageView view;
	final ViewGroup group;

	ImageTarget(ImagePagerAdapter adapter, ImageView view, ViewGroup group)
	{
		this.adapter = adapter;
		this.view = view;
		this.group = group;
	}

	@Override
	public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from)
	{
		// Drops the view's reference to this target once loading ends.
		view.setTag(R.id.target, null);
		view.setImageBitmap(bitmap);
		if (adapter.pendingCenter)
		{
			// Zero width means the container is not measured yet, so LayoutListener repeats the
			// calculation after layout.
			if (group.getMeasuredWidth() == 0)
			{
				// Recompute the position after layout
				group.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this, bitmap));
			}
			else
			{
				// Example: an 800x400 bitmap in a 500x600 container gives 2*500-600 = 400, halved
				// to 200 px of left and right padding.
				int offY = (bitmap.getHeight() / bitmap.getWidth()) * group.getMeasuredWidth() - group.getMeasuredHeight();
				offY /= 2;
				adapter.viewPager.setPadding(offY, adapter.viewPager.getPaddingTop(), offY, adapter.viewPager.getPaddingBottom());
			}
			// Cleared so later bitmaps leave the padding alone until notifyDataSetChanged requests
			// it again.
			adapter.pendingCenter = false;
		}
	}

	@Override
	public final void onBitmapFailed(Drawable errorDrawable)
	{
		view.setTag(R.id.target, null);
	}

	@Override
	public final void onPrepareLoad(Drawable placeHolderDrawable)
	{
		// Do nothing for now.
	}
}
