package com.ixdavel.ife.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdavel.ife.R;
import com.ixdavel.ife.ui.animation.AnimationListener;
import com.ixdavel.ife.ui.skin.BorderDrawable;
import com.ixdavel.ife.util.ViewUtils;

/**
 * This class implements an expandable button, facilitating <code>expand</code> and
 * <code>collapse</code> operations to a customized button.
 * 
 * <p>
 * For the operations to make any sense, the button must be defined with the following 
 * three states:
 * <ul>
 * <li>normal: default state with which the button initializes</li>
 * <li>selected</li>
 * <li>enabled: this is not selected and enabled</li>
 * </ul>
 * 
 * <p> This controller allows to animate two states: selected &harr; enabled. These two
 * states are defined in an XML <code>selector</code> resource and used, as all other
 * button states, for normal runtime execution. At runtime, for animations, the 
 * controller retrieves the states defined in the XML, and uses them to calculate the  
 * state change animations.
 */
public class ExpandableButton {

    /**
     * Not read anywhere in this class.
     */
    private static final String logTag = "r";
    
	/**
	 * Set of button attributes that define the button state completely
	 */
	final static class ButtonState {

		public final float textSize;
		public final int height;
		/**
		 * The only non-final field. expand and collapse replace it when a new label arrives, so
		 * states built once in the constructor can still show changing text. It starts out null,
		 * because expandedText and collapsedText are still null when the states are built.
		 */
		public String text;
		public final int gravity;
		public final int textColor;
        public final int backgroundColor;
        public final int strokeColor;
		public final int margin;
        public final boolean selected;
		
		ButtonState(float textSize,
			int height,
			String text,
            int gravity,
            int textColor,
            int backgroundColor,
            int strokeColor,
            int margin,
            boolean selected) {

            this.textSize = textSize;
            this.height = height;
			this.text = text;
			this.gravity = gravity;
		    this.textColor = textColor;
			this.backgroundColor =backgroundColor;
			this.strokeColor = strokeColor;
			this.margin = margin;
			this.selected = selected;
		}
	}
	

	/**
	 * The text view to control (i.e. the button)
	 */	
	final protected TextView textView;
	
    /**
     * Built once from the background selector and reused by every animation. expandedState holds
     * the enabled, unselected look, the full button height and the content padding as margin.
     * collapsedState holds the selected look, the collapsed height and a zero margin.
     */
    private final ButtonState expandedState;
    private final ButtonState collapsedState;

    /**
	 * Default background state drawable for text view.  Use this one to override any 
	 * simplified programmatic based background redefinition.
	 */
	private final StateListDrawable normalBackground;
    /**
     * Restored together with normalBackground when an animation ends normally, so the selector
     * drives the look again instead of the last animated color.
     */
    private final ColorStateList defaultTextColors;
	private final float cornerRadius;
    private final int strokeWidth;
	private String expandedText;
	private String collapsedText;
	/**
	 * Non-null only while an animation runs, since both the end and cancel listeners clear it.
	 * expanding records the direction of that animation, so a repeated expand or collapse can
	 * return early.
	 */
	private AnimatorSet animatorSet = null;
    private boolean expanding = false;

    /**
	 * Constructor
	 * 
	 * @param button
	 *            This is a textview component. Its background must be a state list drawable.
	 */
	public ExpandableButton(TextView button) {

		// The background must be a StateListDrawable whose selected and enabled entries are
		// BorderDrawables, or the casts below throw ClassCastException. textView is set first
		// because the overridable text size getters below read it.
		this.textView = button;

		// Backup
		normalBackground = (StateListDrawable) button.getBackground();
        defaultTextColors = button.getTextColors();
        ColorStateList defTextColor = button.getTextColors();
        BorderDrawable bgDrawableSelected = null;
        BorderDrawable bgDrawableEnabled = null;
        
	    // Analize styles 
        // Get drawable corresponding to the selected state
        bgDrawableSelected = (BorderDrawable) ViewUtils
                .getStateDrawableFor(normalBackground, new int[] {android.R.attr.state_selected});
        
        // Get drawable corresponding to the enabled and !selected state
        bgDrawableEnabled = (BorderDrawable) ViewUtils
                .getStateDrawableFor(normalBackground, new int[] {android.R.attr.state_enabled});
        
	    // Prepare log
        new StringBuilder("bgDrawableSelected:").append(bgDrawableSelected);
        new StringBuilder("bgDrawableEnabled:").append(bgDrawableEnabled);

		// Now define the state for the expanded button
		expandedState = new ButtonState(
				getExpandedTextSize(),
				button.getContext().getResources().getDimensionPixelSize(R.dimen.button_height),
				expandedText,
                Gravity.CENTER,
                defTextColor.getColorForState(new int[]{android.R.attr.state_enabled}, 0),
				bgDrawableEnabled.color,
				bgDrawableEnabled.strokeColor == null
                        ? 0 : bgDrawableEnabled.strokeColor.getColorForState(new int[]{android.R.attr.state_enabled}, 0),
                button.getContext().getResources().getDimensionPixelSize(R.dimen.screen_content_padding_horizontal),
				false);
		
		// Now define the state for the collapsed button
		collapsedState = new ButtonState(
				getCollapsedTextSize(),
                button.getContext().getResources().getDimensionPixelSize(R.dimen.button_filter_collapsed),
				collapsedText,
				Gravity.CENTER_VERTICAL | Gravity.START,
                defTextColor.getColorForState(new int[]{android.R.attr.state_selected}, 0),
				bgDrawableSelected.color,
				bgDrawableSelected.strokeColor == null
                        ? 0 : bgDrawableSelected.strokeColor.getColorForState(new int[]{android.R.attr.state_selected}, 0),
				0,
                true
		);
		
        // Stroke width and corner radius come from the enabled drawable only and are used in both
        // directions.
        this.strokeWidth = bgDrawableEnabled.strokeWidth;
		this.cornerRadius = bgDrawableEnabled.cornerRadius;
	}

    /**
     * Override this protected method if you want to add specific behaviour to calculate the expanded text state
     */
    protected float getExpandedTextSize() {
        // Called from the constructor. An override runs before any subclass field is initialised,
        // so it can rely only on textView.
        return textView.getContext().getResources().getDimension(R.dimen.button_filter_text_expanded);
    }

    /**
     * Override this protected method if you want to add specific behaviour to calculate the collapsed text state
     */
    protected float getCollapsedTextSize() {
        return textView.getContext().getResources().getDimension(R.dimen.button_filter_text_collapsed);
    }


	/**
	 * Public interface used to expand the button (from collapsed to expanded state,
	 * with new <code>textExpanded</code> text on it.
	 * 
	 * @param textExpanded
	 *            Expanded button text. It takes given value ONLY if not null and
	 *            different from previous <code>textExpanded</code> call.
	 * 
	 */
	public final void expand(String textExpanded) {
        new StringBuilder("expand:").append(textExpanded).append(", ").append(true);

		// Is text expansion valid?
		if (textExpanded == null || textExpanded.equals(expandedText) ) {

			// A null or unchanged text while an expansion is already running needs nothing. In
			// every other case the animation restarts, even with the same text.
			if (animatorSet != null && expanding) {
				return;
			}

		} else {
			// The text goes into collapsedState because animateButton(true, ...) animates toward
			// collapsedState.
			expandedText = textExpanded;
			collapsedState.text = expandedText;
		}

		// Now animate button into expanded text
        animateButton(true, true);
	}
	
	
	/**
	 * Public interface used to collapse the button (from expanded to collapsed state,
	 * with new <code>collapsed</code> text on it.
	 * 
	 * @param textCollapsed
	 *            Collapsed button text. It takes given value ONLY if not null and
	 *            different from previous <code>textCollapsed</code> call.
	 * @param animated
	 * 			  Indicates whether the collapse action is animated or not
	 * 
	 */
	public final void collapse(String textCollapsed, boolean animated) {

        new StringBuilder("collapse:").append(textCollapsed).append(", ").append(animated);
		// Is text expansion valid?
		if (textCollapsed == null  ||  textCollapsed.equals(collapsedText)) {

			// A null or unchanged text while a collapse is already running needs nothing.
			if (animatorSet != null && !expanding) {
				return;
			}

		} else {
			// The text goes into expandedState because animateButton(false, ...) animates toward
			// expandedState.
			collapsedText = textCollapsed;
			expandedState.text = collapsedText;
		}
		
		// Now animate button into collapsed text
        animateButton(false, animated);
	}
	


	/**
	 * 
	 * Animate button between expand and collapse states
	 * 
	 * @param expand
	 * @param animated 
	 */
	private void animateButton(final boolean expand, boolean animated){
		
        new StringBuilder("animateButton:").append(expand).append(", ").append(animated);

		// Get current state

		final Integer currentBg = (animatorSet != null)
                ? ((BorderDrawable)textView.getBackground()).color
                : (expand) ? expandedState.backgroundColor : collapsedState.backgroundColor;
		final Integer currentTextColorNormal = (animatorSet != null)
                ? textView.getCurrentTextColor()
                : (expand) ? expandedState.backgroundColor : collapsedState.backgroundColor;
		// During a running animation, the start colors are read from what is currently shown, so a
		// reversal continues from mid-way. Without a stroke ColorStateList, the color stored in
		// the state is used instead.
		final Integer currentStrokeColor = (animatorSet != null && ((BorderDrawable)textView.getBackground()).strokeColor != null)
                ? ((BorderDrawable)textView.getBackground()).strokeColor.getDefaultColor()
                : (expand) ? expandedState.strokeColor : collapsedState.strokeColor;

		// Stop ongoing animation... removing all listeners and animations
		// (if existing, otherwise nothing is canceled below)
		if( animatorSet != null ){
			// Listeners are removed first so that cancel() does not run the end listener. That
			// listener would put the selector background and default text colors back in the
			// middle of the switch.
			animatorSet.removeAllListeners();
			animatorSet.cancel();
			animatorSet = null;
		}

		// Now define the state to achieve
		final ButtonState buttonStateTo = expand ? collapsedState : expandedState; 


		// Defines a params object that will be animated
		final RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) textView.getLayoutParams();
		if( params.height == buttonStateTo.height && buttonStateTo.text == textView.getText() ){
			// Then no change. No animation.
			return;
		}
        // Set only after the early return, so a call that does nothing keeps the previous
        // direction.
        expanding = expand;

		// Define the current button setting state 
		final ButtonState buttonStateFrom = new ButtonState(
				textView.getTextSize(),
				textView.getMeasuredHeight(),
				textView.getText().toString(),
		        textView.getGravity(),
                currentTextColorNormal,
				currentBg,
				currentStrokeColor,
                params.leftMargin,
                true
		);

		// The start height is the measured height, which is 0 for a view that has not been
		// measured yet.
		final ValueAnimator size = ValueAnimator.ofInt(buttonStateFrom.height, buttonStateTo.height);
		final ValueAnimator margin = ValueAnimator.ofInt(buttonStateFrom.margin, buttonStateTo.margin);
		final ValueAnimator bgColor = ValueAnimator.ofObject(new ArgbEvaluator(), buttonStateFrom.backgroundColor, buttonStateTo.backgroundColor);
        final ValueAnimator strokeColor = ValueAnimator.ofObject(new ArgbEvaluator(), buttonStateFrom.strokeColor, buttonStateTo.strokeColor);
		// Starts from the color currently shown rather than from buttonStateFrom.textColor.
		final ValueAnimator textColor = ValueAnimator.ofObject(new ArgbEvaluator(), textView.getCurrentTextColor(), buttonStateTo.textColor);

		margin.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (Integer)animation.getAnimatedValue();
				// The bottom margin is always 0. Start and end are set as well, so right-to-left
				// layouts get the same value.
				params.setMargins(value, value, value, 0);
                params.setMarginStart(value);
                params.setMarginEnd(value);
				textView.setLayoutParams(params);
			}
		});

		bgColor.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                GradientDrawable border = (BorderDrawable)textView.getBackground();
                // mutate() keeps the color change from reaching other drawables that share this
                // one's constant state.
                border.mutate();
                int color = (Integer) animation.getAnimatedValue();
                border.setColor(color);
                textView.setBackground(border);
            }
        });

        strokeColor.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                GradientDrawable border = (BorderDrawable)textView.getBackground();
                border.mutate();
                int color = (Integer) animation.getAnimatedValue();
                // Below API 21 the stroke color is not animated. The empty state set matches every
                // state, so the list holds a single color.
                if (Build.VERSION.SDK_INT >= 21) { // Newer API has stroke color state
                    border.setStroke(strokeWidth, new ColorStateList(new int[][]{new int[] {}}, new int[] {color}));
                }
                textView.setBackground(border);
            }
        });

		textColor.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int color = (Integer) animation.getAnimatedValue();
				textView.setTextColor(color);

			}
		});

		// Gravity, size, text and the selected flag all switch in one step when the text color
		// animation starts, which is after the margin animation.
		textColor.addListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				 // Set actual text size and target attributes

				textView.setGravity(buttonStateTo.gravity);
				// COMPLEX_UNIT_PX because the stored sizes are already in pixels.
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonStateTo.textSize);
				textView.setText(buttonStateTo.text);
		        textView.setSelected(buttonStateTo.selected);
			}
		});

		size.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				params.height = (Integer)animation.getAnimatedValue();
				textView.setLayoutParams(params);
			}
		});


        animatorSet = new AnimatorSet();
        animatorSet.addListener(new AnimationListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // After a normal end, the selector and the ColorStateList take over again, so the
                // selected flag set at start decides the final look.
                animatorSet = null;

                // Return button to initial state
                textView.setTextColor(defaultTextColors);
                textView.setBackground(normalBackground);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancel leaves the animated drawable and color in place, and the next animation
                // reads its start values from them.
                animatorSet = null;
            }
        });

        // The animation listeners need a BorderDrawable background
        if (!(textView.getBackground() instanceof GradientDrawable)) {
            // After a normal end the background is the selector again. A fresh drawable with the
            // same corner radius gives the color listeners something to tint.
            BorderDrawable pbd = new BorderDrawable();
            pbd.setCornerRadius(cornerRadius);
            textView.setBackground(pbd);
        }

        // Animations to perform in concurrent mode, i.e. all together
		animatorSet.playTogether(margin, size, bgColor, strokeColor);

		// Animations to perform sequentially, i.e. the ones below wait till margin animation ends to start
		animatorSet.play(textColor).after(margin);

		// Run instantly or animate over 300ms
		if (!animated) {
			// Every child animation runs with zero duration, so all values jump to their targets
			// on start.
			animatorSet.setDuration(0); 
		} else {
			// The duration applies to each child. The text color waits for the margin animation,
			// so the whole switch takes 600 ms.
			animatorSet.setDuration(300); 
		}

        // Start the animations
        animatorSet.start();        
	}
}
