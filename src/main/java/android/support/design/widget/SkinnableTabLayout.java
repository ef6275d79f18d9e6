package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A TabLayout that the skins style: FontStyle reaches the TextViews of its tabs.
 */
public class SkinnableTabLayout extends TabLayout {

    public SkinnableTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
