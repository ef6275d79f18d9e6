/*
 * Deferred form of ImageTarget's padding step: after the container's first layout, it computes the
 * same offset and pads the ViewPager.
 */
package com.ixdavel.ife.ui;

import android.graphics.Bitmap;
import android.view.ViewTreeObserver;

final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	final ImageTarget target;
	final Bitmap bitmap;

	LayoutListener(ImageTarget target, Bitmap bitmap)
	{
		this.target = target;
		this.bitmap = bitmap;
	}

	@Override
	public final void onGlobalLayout()
	{
		int offY = (bitmap.getHeight() / bitmap.getWidth()) * target.group.getMeasuredWidth() - target.group.getMeasuredHeight();
		offY /= 2;
		// Removed at once so the padding is applied a single time.
		target.group.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		target.adapter.viewPager.setPadding(offY, target.adapter.viewPager.getPaddingTop(), offY, target.adapter.viewPager.getPaddingBottom());

	}
}
