package com.ixdavel.ife.util;

import android.animation.Animator;
import android.app.Activity;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.ixdavel.ife.R;
import com.ixdavel.ife.ui.animation.AnimationListener;

/**
 * Animates a view to be hidden or shown. Cancels any pending visibility change, if this view is in the middle of one.
 */
public final class ViewVisibilityAnimator {
	
	private enum AnimState { Showing, Hiding }
	
	public enum AnimType { Fade, TranslationY }
	
	/**
	 * Convenience method to animate visibility changes. Queues a visibility change animation that uses the given view
	 * property as a starting point and goes toward the opposite state.
	 */
	@SuppressWarnings("deprecation")
    public static void animateVisibility(final View view, final int visibility,
			AnimType animType, Interpolator interpolator) {
		
		//already visible (not hiding), nothing to do
		if (isVisibleNotHiding(view) && visibility == View.VISIBLE) {
			return;
		}
		
		//prepare the animation
		ViewPropertyAnimator anim = view.animate();	
		anim.cancel(); //cancel any pending animation
		view.setTag(R.id.anim_state, null);
		
		//already hidden (not showing), instant hide
		if ((!isVisibleNotHiding(view)) && (visibility != View.VISIBLE)) {
			view.setVisibility(visibility);
			view.setAlpha(1); //reset any previous alpha
			return;
		}
		
		//no animation requested, instant change
		if (animType == null) {
			view.setVisibility(visibility);
			return;
		}
		
		//animate the change
		if (interpolator == null) {
			interpolator = new DecelerateInterpolator();
		}
		
		view.setVisibility(View.VISIBLE);
		view.setTag(R.id.anim_state, visibility == View.VISIBLE ? AnimState.Showing : AnimState.Hiding);
		
		switch(animType) {
			case Fade: {
				view.setAlpha(visibility == View.VISIBLE ? 0f : 1f);
				anim.alpha(visibility == View.VISIBLE ? 1f : 0f); //if the view is shown, return alpha to 1
				break;
			}
			case TranslationY:
				anim.translationY(visibility == View.VISIBLE ? 0 : view.getMeasuredHeight());
				break;
			default:
				throw new IllegalArgumentException("Unknown animType:" + animType);
		
		}
		
		anim.setDuration(300).setInterpolator(interpolator)
			.setListener(new AnimationListener() {
				@SuppressWarnings("deprecation")
				@Override
				public final void onAnimationEnd(Animator animation) {
					view.setTag(R.id.anim_state, null);
					view.setVisibility(visibility);
				}
			});
	}

	/**
	 * Returns true if the given view is visible and not hiding with an animation.
	 */
    public static boolean isVisibleNotHiding(final View view) {
		return view.getVisibility() == View.VISIBLE && view.getTag(R.id.anim_state) != AnimState.Hiding;
	}

	

	// players

	/**
	 * True when the screen shows the flight mini-map above its content.
	 */
	public static boolean hasMiniMinimap(Activity activity) {
		View miniMap = activity.findViewById(R.id.miniminimap);
		return miniMap != null && isVisible(miniMap);
	}

	public static boolean isVisible(View view) {
		return view.getVisibility() == View.VISIBLE;
	}
}
