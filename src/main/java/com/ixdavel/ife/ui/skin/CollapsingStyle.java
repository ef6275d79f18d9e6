/*
 * Reads an expanded and a collapsed background colour from the skin and passes both to a
 * CollapsingLayout. applyAttribute must have parsed both colours before applyStyle has any effect.
 */
package com.ixdavel.ife.ui.skin;

import android.graphics.Color;
import android.view.View;

import com.ixdavel.ife.ui.customviews.collapsinglayout.CollapsingLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class CollapsingStyle extends SkinValueResolver {

    /**
     * Boxed so that null marks a colour the skin never set.
     */
    private Integer expandedColor;
    private Integer collapsedColor;

    public static SkinValueResolver copy(CollapsingStyle source) {
        CollapsingStyle widgetConfig = new CollapsingStyle();
        widgetConfig.expandedColor = source.expandedColor;
        widgetConfig.collapsedColor = source.collapsedColor;

        return widgetConfig;
    }

    @Override
    protected final boolean applyAttribute(JSONObject skin, String propname, Object property) throws JSONException {
        if (propname.equals("@bg_color_expanded")) {
            // Color.parseColor throws IllegalArgumentException for text it cannot parse.
            expandedColor = Color.parseColor((String) resolveValue(skin, (String) property));
            return true;
        }
        if (propname.equals("@bg_color_collapsed")) {
            collapsedColor = Color.parseColor((String) resolveValue(skin, (String) property));
            return true;
        }
        return false;
    }


    @Override
    final void applyStyle(View view, String styleName) {

        // Any other view type, or a missing colour, leaves the view unchanged.
        if (view instanceof CollapsingLayout && expandedColor != null && collapsedColor != null) {
            CollapsingLayout collapsingLayout = (CollapsingLayout) view;
            collapsingLayout.setColors(expandedColor, collapsedColor);
        }
    }
}
