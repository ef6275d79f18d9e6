/*
 * Grows or shrinks a view inside a RelativeLayout from a given start height to the height it had
 * measured when the animation was created, over 300 ms, by rewriting its layout height on each
 * frame.
 */
package com.ixdavel.ife.ui.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;

/**
 * Animates the height of a view in a RelativeLayout from a start height to its measured height.
 */
public final class HeightAnimation extends Animation
{
	
	private boolean hideOnEnd = false;
	private int startHeight;
	private int targetHeight;
	private View view;
	private RelativeLayout.LayoutParams layoutParams;
	private boolean finished = false;
	
	/**
	 * The view must already be measured and its layout params must be RelativeLayout params, or
	 * the cast throws.
	 */
	public HeightAnimation(final View setView, int setStartHeight) {
		this.setDuration(300);
		this.view = setView;
		this.layoutParams = ((RelativeLayout.LayoutParams) setView.getLayoutParams());

		this.hideOnEnd = false;
		this.startHeight = setStartHeight;
		this.targetHeight = setView.getMeasuredHeight();

		setView.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected final void applyTransformation (float interpolatedTime, Transformation t) 
	{
		super.applyTransformation(interpolatedTime, t);
		
		this.view.setVisibility(View.VISIBLE);
		
		if (interpolatedTime < 1.0f) {
			// Linear in interpolated time: a start of 100 and a target of 300 at t = 0.5 give 200.
			layoutParams.height = ((int) ((targetHeight - startHeight) * interpolatedTime)) + startHeight;
			view.requestLayout();
		} else {
			// The last frame can be applied more than once; the flag makes setting the exact
			// target height and the optional hide happen only once.
			if (!finished) {
				layoutParams.height = targetHeight;
				view.requestLayout();
				if (hideOnEnd) {
					view.setVisibility(View.GONE);
				}
				finished = true;
			}
		}
	}
	
}
