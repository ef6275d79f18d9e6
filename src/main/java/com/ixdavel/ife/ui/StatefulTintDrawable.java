/*
 * Wraps one drawable in a single-layer LayerDrawable that recolours itself on each state change:
 * when tintList is set, the colour for the new state is applied with SRC_IN, replacing the
 * drawable's colours while keeping its alpha shape.
 */
package com.ixdavel.ife.ui;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

public class StatefulTintDrawable extends LayerDrawable {

    private static final String TAG = "m";

    ColorStateList tintList;

    public StatefulTintDrawable(Drawable drawable) {
        super(new Drawable[]{drawable});
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        // Mutating first keeps the colour filter from reaching other drawables that share the same
        // constant state.
        mutate();
        if (tintList != null) {
            setColorFilter(tintList.getColorForState(stateSet, 0), PorterDuff.Mode.SRC_IN);
        }
        invalidateSelf();

        return super.onStateChange(stateSet);
    }

    @Override
    public boolean isStateful() {
        // Always reporting stateful makes the framework pass state changes to onStateChange.
        return true;
    }
}
