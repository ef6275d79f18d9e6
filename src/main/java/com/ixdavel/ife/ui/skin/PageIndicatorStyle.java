/*
 * Reads a fill colour and a page colour from the skin and sets both on a CirclePageIndicator,
 * ignoring every other view type.
 */
package com.ixdavel.ife.ui.skin;

import android.graphics.Color;
import android.view.View;

import com.viewpagerindicator.CirclePageIndicator;

import org.json.JSONException;
import org.json.JSONObject;

public class PageIndicatorStyle extends SkinValueResolver {

    /**
     * Boxed; each colour stays null until its property is parsed.
     */
    private Integer fillColor;
    private Integer pageColor;

    /**
     * Copies both colours into a new instance, so later parsing on either one does not affect the
     * other.
     */
    public static SkinValueResolver copy(PageIndicatorStyle source) {
        PageIndicatorStyle widgetConfig = new PageIndicatorStyle();
        widgetConfig.fillColor = source.fillColor;
        widgetConfig.pageColor = source.pageColor;

        return widgetConfig;
    }

    @Override
    protected final boolean applyAttribute(JSONObject skin, String propname, Object property) throws JSONException {
        if (propname.equals("@fill_color")) {
            fillColor = Color.parseColor((String) resolveValue(skin, (String) property));
            return true;
        }
        if (propname.equals("@page_color")) {
            pageColor = Color.parseColor((String) resolveValue(skin, (String) property));
            return true;
        }
        return false;
    }

    @Override
    final void applyStyle(View view, String styleName) {

        if (view instanceof CirclePageIndicator) {
            CirclePageIndicator page = (CirclePageIndicator) view;
            // Both colours are passed without a null check, so the skin must define @fill_color
            // and @page_color before an indicator is styled.
            page.setFillColor(fillColor);
            page.setPageColor(pageColor);
        }
    }
}
