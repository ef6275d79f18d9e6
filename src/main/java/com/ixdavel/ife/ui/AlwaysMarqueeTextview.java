/*
 * A TextView that always reports itself focused and ignores focus-loss and window-focus-loss
 * callbacks. Only gained focus is passed on to TextView, so focus-dependent behaviour such as
 * marquee scrolling keeps running after focus moves elsewhere.
 */
package com.ixdavel.ife.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class AlwaysMarqueeTextview extends TextView {
    public AlwaysMarqueeTextview(Context context) {
        super(context);
    }

    public AlwaysMarqueeTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlwaysMarqueeTextview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public AlwaysMarqueeTextview(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * Losing focus never reaches TextView, which keeps it in its focused state.
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        if (focused) {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean focused) {
        if (focused) {
            super.onWindowFocusChanged(focused);
        }
    }

    /**
     * Reports focus regardless of the real focus state.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
