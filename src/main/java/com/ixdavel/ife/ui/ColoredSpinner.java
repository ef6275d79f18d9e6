/*
 * Spinner that wraps its background in a StatefulTintDrawable so that a ColorStateList can recolor
 * it. setColor stores the tint and, if the current background is already such a wrapper, updates
 * it and reapplies the drawable state. setBackground wraps each non-null background and copies any
 * stored tint into the new wrapper. The two calls therefore work in either order.
 */
package com.ixdavel.ife.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Spinner;

public class ColoredSpinner extends Spinner {

    private static final String TAG = "ColoredSpinner";
    /**
     * Remembered so that backgrounds set after setColor receive the same colors. Null means new
     * wrappers keep their default.
     */
    private ColorStateList tint;

    public ColoredSpinner(final Context context) {
        super(context);
    }

    public ColoredSpinner(final Context context, final int mode) {
        super(context, mode);
    }

    public ColoredSpinner(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ColoredSpinner(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ColoredSpinner(final Context context, final AttributeSet attrs, final int defStyleAttr,
                          final int mode) {
        super(context, attrs, defStyleAttr, mode);
    }

    @TargetApi(21)
    public ColoredSpinner(final Context context, final AttributeSet attrs, final int defStyleAttr,
                          final int defStyleRes, final int mode) {
        super(context, attrs, defStyleAttr, defStyleRes, mode);
    }

    @TargetApi(23)
    public ColoredSpinner(final Context context, final AttributeSet attrs, final int defStyleAttr,
                          final int defStyleRes, final int mode, final Resources.Theme popupTheme) {
        super(context, attrs, defStyleAttr, defStyleRes, mode, popupTheme);
    }

    /**
     * Only backgrounds that went through setBackground are StatefulTintDrawable instances. Any
     * other background is left untouched.
     */
    public void setColor(final ColorStateList tint) {
        this.tint = tint;
        if (getBackground() instanceof StatefulTintDrawable) {
            StatefulTintDrawable stDrw = (StatefulTintDrawable) getBackground();
            stDrw.tintList = tint;
            // Feeding the current state in makes the new tint visible immediately.
            stDrw.onStateChange(getDrawableState());
        }
    }

    @Override
    public void setBackground(final Drawable background) {
        if (background != null) {
            // Only if a previous color is set, store the same color into a stateful drawable
            final StatefulTintDrawable stDrawable = new StatefulTintDrawable(background);
            if (tint != null) stDrawable.tintList = tint;
            super.setBackground(stDrawable);
        } else {
            // A null background is passed through as is, removing the background.
            super.setBackground(null);
        }
    }
}
