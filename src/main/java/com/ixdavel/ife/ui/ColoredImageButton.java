/*
 * Image button that wraps every non-null image it receives in a StatefulTintDrawable and feeds
 * that wrapper a ColorStateList. setImageResource and setImageBitmap both route through
 * setImageDrawable, so every image path gets wrapped. setColor can be called before or after an
 * image is set. Called before, it stores the tint for the next image; called after, it also
 * recolors the current wrapper.
 */
package com.ixdavel.ife.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.ixdavel.ife.util.ViewUtils;

public class ColoredImageButton extends android.support.v7.widget.AppCompatImageButton {
    /**
     * Null until setColor is called. While it is null, new wrappers keep their own default tint
     * list.
     */
    private ColorStateList tint;

    public ColoredImageButton(final Context context) {
        super(context);
    }

    public ColoredImageButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ColoredImageButton(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setColor(final ColorStateList cl) {
        tint = cl;

        // Check if there's a stateful tint drawable and set its color
        if (getDrawable() instanceof StatefulTintDrawable) {
            StatefulTintDrawable stDrw = (StatefulTintDrawable) getDrawable();
            stDrw.tintList = cl;
            // Reapplies the current drawable state so the new colors show at once instead of
            // waiting for the next state change.
            stDrw.onStateChange(getDrawableState());
        }
    }

    @Override
    public void setImageResource(int resId) {
        setImageDrawable(ViewUtils.getDrawableCompat(getContext().getResources(), resId));
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (drawable != null) {
            // Only if a previous color is set, store the same color into a stateful drawable
            StatefulTintDrawable stDrawable = new StatefulTintDrawable(drawable);
            if (tint != null) stDrawable.tintList = tint;
            super.setImageDrawable(stDrawable);
        } else {
            // A null image is passed through unwrapped, which clears the button.
            super.setImageDrawable(null);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // The bitmap goes through setImageDrawable so it receives the same wrapping and tint.
        setImageDrawable(new BitmapDrawable(getResources(), bm));
    }
}
