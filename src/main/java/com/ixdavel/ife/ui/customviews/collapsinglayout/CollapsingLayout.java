/*
 * A LinearLayout whose width or height, chosen by XML attributes, can be set to any size between a
 * collapsed and an expanded size. setCurrentSize writes the new size into the layout params and
 * turns it into a 0..1 ratio. For each registered child, the ratio blends its weight or height,
 * and its alpha. When a CollapsingTouchHandler is set in touchHandler, touches go to it, and it
 * drives setCurrentSize, setPressed and setSelected. Pressed or selected state animates the
 * background from the expanded color toward the collapsed color, and back when both are cleared.
 */
package com.ixdavel.ife.ui.customviews.collapsinglayout;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixdavel.ife.R;
import java.util.ArrayList;
import java.util.List;

/**
 * This is mainly a LinearLayout but it can shrink given its children's properties
 */

public class CollapsingLayout extends LinearLayout {
	private static final String TAG = "CollapsingLayout";

	/**
	 * While null, onTouchEvent consumes nothing and toggle throws.
	 */
	public CollapsingTouchHandler touchHandler;
	/**
	 * Walked by setCurrentSize, which casts each child view's params to CollapsingLayoutParams, so
	 * every entry's view must carry them.
	 */
	private final List<CollapsingChild> children = new ArrayList<>();

	/**
	 * Holds Orientation.HORIZONTAL or VERTICAL as set by readAttributes, and decides whether
	 * setCurrentSize writes width or height.
	 */
	private int collapseMode;
	/**
	 * Together with expandedSize, this gives the endpoints that map a size to the 0..1 ratio in
	 * setCurrentSize.
	 */
	private int collapsedSize;
	private int expandedSize;

	/**
	 * Boxed so that null means no color animation; updateBackgroundColor returns early in that
	 * case.
	 */
	private Integer collapsedColor;
	private Integer expandedColor;
	/**
	 * Runs from the collapsed color to the expanded one; collapseAnimator runs the reverse, and
	 * both are rebuilt whenever the colors change.
	 */
	private ObjectAnimator expandAnimator;
	private ObjectAnimator collapseAnimator;

	private SelectionListener selectionListener;

	/**
	 * A value of -1 marks a collapsed attribute that was absent. The copy constructor leaves all
	 * four fields at 0.
	 */
	public static final class CollapsingLayoutParams extends LinearLayout.LayoutParams {

		public int collapsedTextSize;
		public float collapsedWeight;
		public int collapsedHeight;
		public float collapsedAlpha;

		public CollapsingLayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);

			TypedArray array = c.obtainStyledAttributes(attrs, R.styleable.CollapsingLayout_Layout);
			collapsedTextSize = array.getDimensionPixelSize(R.styleable.CollapsingLayout_Layout_textSizeCollapsed, -1);
			collapsedWeight = array.getFloat(R.styleable.CollapsingLayout_Layout_weightCollapsed, -1f);
			collapsedHeight = array.getDimensionPixelSize(R.styleable.CollapsingLayout_Layout_layout_heightCollapsed, -1);
			collapsedAlpha = array.getFloat(R.styleable.CollapsingLayout_Layout_alphaCollapsed, -1f);
			// The TypedArray is recycled once its values are copied into fields.
			array.recycle();
		}

		public CollapsingLayoutParams(ViewGroup.LayoutParams p) {
			super(p);
		}
	}

	/**
	 * With null attrs every styled value is absent, so the layout collapses vertically to size 0
	 * and has no color animation.
	 */
	public CollapsingLayout(Context context) {
		super(context);
		readAttributes(null);
	}

	public CollapsingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(attrs);
	}

	public CollapsingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		readAttributes(attrs);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public CollapsingLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		readAttributes(attrs);
	}

	/**
	 * Toggle a collapsible layout (toggle internally perform a click on the layout, so any listener registered on the layout will be called accordingly). The toggle is ignored while a touch is being tracked or the animation is running.
	 */
	public final boolean toggle() {
		if(touchHandler == null) throw new IllegalStateException("The layout is not collapsible. Call enableCollapsing first");
		// A non-null velocityTracker means a touch is between DOWN and UP/CANCEL; toggling then,
		// or mid-animation, returns false.
		if(touchHandler.velocityTracker == null && !touchHandler.animator.isRunning()) {
			return touchHandler.layout.performClick();
		}
		return false;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	public void setPressed(boolean pressed) {
		// The state is set first, so updateBackgroundColor sees the new isPressed value.
		super.setPressed(pressed);
		updateBackgroundColor();
	}

	private void updateBackgroundColor() {
		// Equal colors, or no colors at all, disable the animation.
		if(expandedColor == null || expandedColor.equals(collapsedColor)) return;

		// set the color that we want to achieve
		if(isPressed() || isSelected()) {
			// The cast relies on the background being a ColorDrawable, which setBackgroundColor in
			// readAttributes and setColors leaves in place; comparing the Integer with an int
			// unboxes it, so values are compared.
			if(collapsedColor == ((ColorDrawable)getBackground()).getColor() && !expandAnimator.isRunning()) return;
			if(collapseAnimator.isRunning()) return;
			// If we were animating, end the animation
			if(expandAnimator.isRunning()) {
				// end() snaps to the expanded color, so the collapse animation, whose start value
				// is fixed at expandedColor, begins without a jump.
				expandAnimator.end();
			}
			collapseAnimator.start();
		} else {
			if(expandedColor == ((ColorDrawable)getBackground()).getColor() && !collapseAnimator.isRunning()) return;
			if(expandAnimator.isRunning()) return;
			// If we were animating, end the animation
			if(collapseAnimator.isRunning()) {
				collapseAnimator.end();
			}
			expandAnimator.start();
		}
	}

	@Override
	public void setSelected(boolean selected) {
		// The listener below fires on every call, even when the selection does not change.
		super.setSelected(selected);
		updateBackgroundColor();

		if(selectionListener != null) {
			selectionListener.onSelectionChanged(selected);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(touchHandler == null) {
			return false;
		}
		return touchHandler.onTouch(this, event);
	}

	/**
	 * If widthCollapsed is set, the layout collapses horizontally; otherwise it collapses
	 * vertically, with size 0 when heightCollapsed is also absent. Setting both throws.
	 */
	private void readAttributes(AttributeSet attrs) {
		TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.CollapsingLayout);
		if(array.hasValue(R.styleable.CollapsingLayout_widthCollapsed)) {
			if(array.hasValue(R.styleable.CollapsingLayout_heightCollapsed)) {
				throw new IllegalArgumentException("Cannot collapse both width and height");
			}
			collapseMode = CollapsingTouchHandler.Orientation.HORIZONTAL;
			collapsedSize = array.getDimensionPixelSize(R.styleable.CollapsingLayout_widthCollapsed, 0);
		} else {
			collapseMode = CollapsingTouchHandler.Orientation.VERTICAL;
			collapsedSize = array.getDimensionPixelSize(R.styleable.CollapsingLayout_heightCollapsed, 0);
		}

		if(array.hasValue(R.styleable.CollapsingLayout_backgroundColorExpanded)) {
			expandedColor = array.getColor(R.styleable.CollapsingLayout_backgroundColorExpanded, 0);
			// Painting the expanded color right away gives the ColorDrawable background that
			// updateBackgroundColor casts.
			setBackgroundColor(expandedColor);
			// Defaults to the expanded color, which leaves the animation disabled.
			collapsedColor = array.getColor(R.styleable.CollapsingLayout_backgroundColorCollapsed, expandedColor);

			expandAnimator = createColorAnimator(this, "backgroundColor", collapsedColor.intValue(), expandedColor.intValue()).setDuration(getResources().getInteger(android.R.integer.config_longAnimTime));
			collapseAnimator = createColorAnimator(this, "backgroundColor", expandedColor.intValue(), collapsedColor.intValue()).setDuration(getResources().getInteger(android.R.integer.config_longAnimTime));
		}
		array.recycle();
	}

	/**
	 * Set expand and collapse color (animated) of this layout, set both to the same value to disable
	 * @param expanded color for this layout
	 * @param collapsed color
	 */
	public final void setColors(int expanded, int collapsed) {
		// The background jumps straight to the color for the current state; only later state
		// changes animate.
		expandedColor = expanded;
		collapsedColor = collapsed;
		setBackgroundColor(isPressed() || isSelected()?collapsed:expanded);
		expandAnimator = createColorAnimator(this, "backgroundColor", collapsed, expanded).setDuration(getResources().getInteger(android.R.integer.config_longAnimTime));
		collapseAnimator = createColorAnimator(this, "backgroundColor", expanded, collapsed).setDuration(getResources().getInteger(android.R.integer.config_longAnimTime));
	}

	private static ObjectAnimator createColorAnimator(Object target, String propertyName, int...values) {
		// Before API 21, ofInt with an ArgbEvaluator blends each color channel, not the packed
		// integer.
		if(Build.VERSION.SDK_INT >= 21) {
			// ofArgb was introduced in 21
			return ObjectAnimator.ofArgb(target, propertyName, values);
		} else {
			ObjectAnimator objectAnimator = ObjectAnimator.ofInt(target, propertyName, values);
			objectAnimator.setEvaluator(new ArgbEvaluator());
			return objectAnimator;
		}
	}

	/**
	 * For example, with collapsed 100, expanded 300 and size 200, the ratio is 0.5, and a child
	 * weight going from 2 to 0 becomes 1. A size outside the two endpoints gives a ratio outside
	 * 0..1, which interpolate rejects.
	 */
	public final void setCurrentSize(int size) {
		if(collapseMode == CollapsingTouchHandler.Orientation.HORIZONTAL) {
			getLayoutParams().width = size;
		} else {
			getLayoutParams().height = size;
		}

		final int currentSize = size;
		// The cast to float comes before the division, so the ratio is not truncated to 0 or 1.
		final float ratio = (float)(currentSize - collapsedSize) / (expandedSize - collapsedSize);

		for(CollapsingChild child : children) {
			CollapsingLayoutParams clp = (CollapsingLayoutParams) child.view.getLayoutParams();
			boolean visible = true;

			// A non-negative target weight takes precedence over a height target; a negative value
			// means that property is not driven.
			if(child.toWeight >= 0f) {
				clp.weight = CollapsingChild.interpolate(child.fromWeight, child.toWeight, ratio);
				visible = clp.weight != 0;
			} else if(child.collapsedSize >= 0) {
				clp.height = (int) CollapsingChild.interpolate(child.expandedSize, child.collapsedSize, ratio);
				visible = clp.height != 0;
			}

			if(child.toAlpha >= 0f) {
				child.view.setAlpha(CollapsingChild.interpolate(child.fromAlpha, child.toAlpha, ratio));
				// A blended weight, height or alpha of zero makes the child INVISIBLE.
				if(child.view.getAlpha() == 0f) visible = false;
			}
			// GONE children are left GONE, so resizing never reveals them.
			if(child.view.getVisibility() != GONE) child.view.setVisibility(visible?VISIBLE:INVISIBLE);
		}

		// The params were changed in place, so a layout pass must be requested for them to take
		// effect.
		requestLayout();
	}

	@Override
	public LinearLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
		// Inflated children get CollapsingLayoutParams, which setCurrentSize depends on.
		return new CollapsingLayoutParams(getContext(), attrs);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Any other params are converted through generateLayoutParams(p), and end up with
		// collapsed fields of 0.
		return p instanceof CollapsingLayoutParams;
	}

	@Override
	protected LinearLayout.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new CollapsingLayoutParams(p);
	}

	public void setOnSelectionChangedListener(SelectionListener selectionListener) {
		// Only one listener is kept; passing null stops the notifications.
		this.selectionListener = selectionListener;
	}

	public interface SelectionListener {
		void onSelectionChanged(boolean selected);
	}
}
