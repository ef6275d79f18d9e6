package com.ixdavel.ife.ui.skin;

import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Style to adjust the indicator color of a tab view.
 */
public class TabIndicatorStyle extends SkinValueResolver {
  private static final String TAG = "h";

  /** The indicator color to use. */
  private Integer indicatorColor;

  /** Create a new style using the properties of another. */
  public static SkinValueResolver copyStyle(TabIndicatorStyle style) {
    TabIndicatorStyle s = new TabIndicatorStyle();
    s.indicatorColor = style.indicatorColor;
    return s;
  }

  @Override
  protected final boolean applyAttribute(JSONObject jsonObject, String attribute, Object value)
      throws JSONException {
    if (attribute.equals("@indicator_color")) {
      // Color.parseColor throws IllegalArgumentException for an unrecognised color string, so a
      // bad value fails while the skin is parsed.
      indicatorColor = Color.parseColor((String) resolveValue(jsonObject, (String) value));
      return true;
    }
    return false;
  }

  @Override
  public final void applyStyle(final View view, final String styleName) {
    // Does nothing for views that are not TabLayouts, or when no indicator color was set.
    if (view instanceof TabLayout && indicatorColor != null) {
      ((TabLayout) view).setSelectedTabIndicatorColor(indicatorColor);
    }
  }
}
