package com.ixdavel.ife.ui.animation;

import android.view.animation.Animation;

/**
 * View animation listener for subclasses that only act when the animation ends.
 */
public abstract class AnimationEndListener implements Animation.AnimationListener
{
	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
