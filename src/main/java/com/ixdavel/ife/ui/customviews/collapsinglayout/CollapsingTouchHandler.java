/*
 * Turns touches on the layout into drags, taps and animated snaps between minSize and maxSize.
 * DOWN records the start size and position and obtains a VelocityTracker. MOVE resizes the layout
 * through setCurrentSize, clamped to the bounds. UP treats a short, slow gesture as a click, which
 * toggles toward the farther end; otherwise it snaps to an end by position or velocity and
 * animates there. CANCEL releases the tracker. Each chosen target marks the layout selected
 * exactly when the target is minSize.
 */
package com.ixdavel.ife.ui.customviews.collapsinglayout;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.ixdavel.ife.util.ViewUtils;

public class CollapsingTouchHandler implements View.OnClickListener, View.OnTouchListener {
	private static final String TAG = "a";
	CollapsingLayout layout;

	/**
	 * Compared with the Orientation constants to pick width and x, or height and y.
	 */
	private int orientation;
	private int minSize;
	private int maxSize;
	// valid while moving
	private int startSize;
	/**
	 * Used on UP to tell a click from a drag.
	 */
	private long downTime;
	/**
	 * In layout coordinates, measured from the right edge in RTL.
	 */
	private float downPosition;

	ValueAnimator animator;
	/**
	 * Non-null from DOWN until UP or CANCEL, and read by CollapsingLayout.toggle as "touch in
	 * progress".
	 */
	VelocityTracker velocityTracker;

	private boolean isRtl;

	public static final class Orientation {
		/**
		 * Collapse horizontally
		 */
		public static final int HORIZONTAL = 1;
		/**
		 * Collapse vertically
		 */
		public static final int VERTICAL = 2;

		private static final int[] VALUES = new int[] {HORIZONTAL, VERTICAL};
		protected Orientation() {}
	}

	@Override
	public void onClick(View v) {
		final int currentSize = orientation == Orientation.HORIZONTAL?layout.getLayoutParams().width:layout.getLayoutParams().height;
		int newSize;
		// The layout moves to the farther end; with min 100 and max 300, a size of 150 expands,
		// while 200, the midpoint, collapses.
		if(currentSize - minSize < maxSize - currentSize) {
			newSize = maxSize;
		} else {
			newSize = minSize;
		}

		animator.setIntValues(currentSize, newSize);
		animator.setDuration(250);
		animator.start();

		// Selected means collapsed, and setSelected also starts the background color change.
		layout.setSelected(newSize == minSize);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			// RTL is read again on each DOWN, so it follows locale changes.
			isRtl = ViewUtils.isLayoutRtl(v.getResources());
			// Immediate feedback
			layout.setPressed(true);
			downTime = System.currentTimeMillis();
			// Stop any running animation
			if(animator.isRunning()) {
				// Cancelling leaves the size where it stopped, and the drag below resumes from
				// that measured size.
				animator.cancel();
			}
			startSize = orientation == Orientation.HORIZONTAL ? layout.getMeasuredWidth() : layout.getMeasuredHeight();
			// In RTL the x position is mirrored so that dragging left grows the width; with a
			// width of 300 and x at 50, the value is 250.
			downPosition = orientation == Orientation.HORIZONTAL ? (isRtl?startSize - event.getX() : event.getX()) : event.getY();
			velocityTracker = VelocityTracker.obtain();
			velocityTracker.addMovement(event);

			// We mark the event is consumed so event further down are sent to us too
			return true;
		} else if(event.getAction() == MotionEvent.ACTION_MOVE) {

			velocityTracker.addMovement(event);
			float movePosition = orientation == Orientation.HORIZONTAL?(isRtl?layout.getMeasuredWidth()-event.getX():event.getX()):event.getY();
			// For example, startSize 200, down at 180 and a move to 230 give 250, before clamping
			// to min and max.
			int newSize = (int)(startSize + (movePosition - downPosition));
			newSize = Math.max(newSize, minSize);
			newSize = Math.min(newSize, maxSize);

			int currentSize = orientation == Orientation.HORIZONTAL?layout.getMeasuredWidth():layout.getMeasuredHeight();
			if(newSize != currentSize) layout.setCurrentSize(newSize);

			return true;
		} else if(event.getAction() == MotionEvent.ACTION_UP) {

			// The velocity is in pixels per millisecond, capped at 10.
			velocityTracker.computeCurrentVelocity(1, 10f);
			float xVelocity = orientation == Orientation.HORIZONTAL?velocityTracker.getXVelocity():velocityTracker.getYVelocity();
			// The velocity is already read; nulling the tracker tells toggle the touch has ended.
			velocityTracker.recycle();
			velocityTracker = null;

			// The size is read from the layout params, which setCurrentSize writes, rather than
			// from the measured size.
			int currentSize = orientation == Orientation.HORIZONTAL?layout.getLayoutParams().width:layout.getLayoutParams().height;
			int newSize = currentSize;
			long duration = System.currentTimeMillis() - downTime;

			// Click
			if(duration < 150 && Math.abs(xVelocity)< 0.5f) {
				layout.performClick();
			} else {

				// snap to a position
				if (currentSize < minSize + (maxSize - minSize) * 0.25) {
					newSize = minSize;
				} else if (currentSize > maxSize - (maxSize - minSize) * 0.25) {
					newSize = maxSize;
				} else {
					// otherwise follow the direction of the movement
					if (xVelocity > 0) newSize = maxSize;
					else newSize = minSize;
				}

				// The duration is distance divided by speed, then held to 250..400 ms. For
				// example, 100 px at 0.2 px/ms gives 500, which becomes 400. The sign of the
				// distance is ignored.
				final int absDeltaUnit = (int) (Math.abs(currentSize - newSize) / Math.max(0.1f, Math.abs(xVelocity)));
				final int animationDuration = Math.min(400, Math.max(250, absDeltaUnit));
				animator.setIntValues(currentSize, newSize);
				animator.setDuration(animationDuration);
				animator.start();

				layout.setSelected(newSize == minSize);
			}
			// The pressed state is cleared on UP in both branches.
			layout.setPressed(false);
			return true;
		} else {
			// Other actions are left unconsumed, and pressed is cleared only if a touch was being
			// tracked.
			if(event.getAction() == MotionEvent.ACTION_CANCEL && velocityTracker != null) {
				velocityTracker.recycle();
				velocityTracker = null;
				layout.setPressed(false);
			}
			return false;
		}
	}
}
