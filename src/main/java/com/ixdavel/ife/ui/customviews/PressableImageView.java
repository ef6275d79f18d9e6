package com.ixdavel.ife.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that turns translucent while pressed.
 */
public class PressableImageView extends ImageView {

    private float alphaPressed = 1f;

    public PressableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param alphaPressed the opacity while pressed, from 0 to 1
     */
    public void setAlphaPressed(float alphaPressed) {
        this.alphaPressed = alphaPressed;
        refreshDrawableState();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setAlpha(isPressed() ? alphaPressed : 1f);
    }
}
