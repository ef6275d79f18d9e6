/*
 * A GradientDrawable that passes each stroke, fill color and corner radius setting to the platform
 * drawable and keeps a copy in its public fields so the values can be read back. Other setter
 * overloads, such as setStroke with an int color, leave the fields unchanged.
 */
package com.ixdavel.ife.ui.skin;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;

public final class BorderDrawable extends GradientDrawable {

  public int strokeWidth;
  public ColorStateList strokeColor;
  public int color;
  public float cornerRadius;

  @Override @TargetApi(Build.VERSION_CODES.LOLLIPOP) public final void setStroke(int width, ColorStateList colors) {
    super.setStroke(width, colors);
    this.strokeWidth = width;
    this.strokeColor = colors;
  }

  @Override public final void setColor(int argb) {
    super.setColor(argb);
    this.color = argb;
  }

  @Override public final void setCornerRadius(float radius) {
    super.setCornerRadius(radius);
    this.cornerRadius = radius;
  }
}
