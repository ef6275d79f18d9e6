/*
 * Colors a ProgressBar from style JSON. applyAttribute parses the @progress, @remaining and
 * @indeterminate_color values into colors, and applyStyle tints either the indeterminate drawable
 * or the layers of the progress drawable, depending on the bar's mode.
 */
package com.ixdavel.ife.ui.skin;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RatingBar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Style to be applied to {@link ProgressBar}.
 */
public class ProgressStyle extends SkinValueResolver {
  private static final String TAG = "j";

  /** The color to use for the progress part of the ProgressBar. */
  private Integer progressColor;

  /** The color to use for the remaining part of the ProgressBar. */
  private Integer remainingColor;

  /** The color to use for the indeterminate drawable of the ProgressBar. */
  private Integer indeterminateColor;

  /** Create a new style using the properties of another. */
  public static SkinValueResolver copyStyle(ProgressStyle style) {
    ProgressStyle s = new ProgressStyle();
    s.progressColor = style.progressColor;
    s.remainingColor = style.remainingColor;
    s.indeterminateColor = style.indeterminateColor;
    return s;
  }

  @Override
  protected final boolean applyAttribute(JSONObject jsonObject, String attribute, Object value)
      throws JSONException {
    if (attribute.equals("@progress")) {
      // Color.parseColor throws IllegalArgumentException for strings it cannot parse, so a bad
      // color fails while the style is read rather than when it is applied.
      progressColor = Color.parseColor((String) resolveValue(jsonObject, (String) value));
      return true;
    } else if (attribute.equals("@remaining")) {
      remainingColor = Color.parseColor((String) resolveValue(jsonObject, (String) value));
      return true;
    } else if (attribute.equals("@indeterminate_color")) {
      indeterminateColor = Color.parseColor((String) resolveValue(jsonObject, (String) value));
      return true;
    }
    return false;
  }

  @Override public final void applyStyle(final View view, final String styleName) {
    if (!(view instanceof ProgressBar)){
      return;
    }
    ProgressBar progressBar = (ProgressBar) view;
    // An indeterminate bar only needs the indeterminate color and is left untouched without it. A
    // determinate bar needs both the progress and remaining colors.
    if (progressBar.isIndeterminate()) {
      if (indeterminateColor != null) {
        progressBar.getIndeterminateDrawable().setColorFilter(indeterminateColor, PorterDuff.Mode.SRC_IN);
      }
    } else {
      if (!(progressColor != null && remainingColor != null)) {
        throw new IllegalStateException(TAG + " - Missing colors  (requires @progress and @remaining) for tag="+view.getTag());
      }

      StateListDrawable finalDrawable = new StateListDrawable();

      // For a RatingBar, the progress drawable must be a LayerDrawable with background, progress
      // and secondaryProgress layers. Both progress layers get the progress color, multiplied into
      // the existing images.
      if (view instanceof RatingBar) {
        RatingBar ratingBar = (RatingBar) view;
        LayerDrawable background = (LayerDrawable) (ratingBar).getProgressDrawable();

        background.findDrawableByLayerId(android.R.id.background)
                .setColorFilter(remainingColor, PorterDuff.Mode.MULTIPLY);
        ((ClipDrawable) background.findDrawableByLayerId(android.R.id.progress))
                .setColorFilter(progressColor, PorterDuff.Mode.MULTIPLY);
        ((ClipDrawable) background.findDrawableByLayerId(android.R.id.secondaryProgress))
                .setColorFilter(progressColor, PorterDuff.Mode.MULTIPLY);
      } else {
        // For other bars, the background layer must be a GradientDrawable and the progress layer a
        // ClipDrawable, or the casts throw ClassCastException. The remaining color is multiplied
        // into the background and the progress color into the clipped part.
        LayerDrawable background = (LayerDrawable) progressBar.getProgressDrawable();
        ((GradientDrawable) background.findDrawableByLayerId(android.R.id.background))
                .setColorFilter(remainingColor, PorterDuff.Mode.MULTIPLY);
        ((ClipDrawable) background.findDrawableByLayerId(android.R.id.progress))
                .setColorFilter(progressColor, PorterDuff.Mode.MULTIPLY);
      }

      view.setBackground(finalDrawable);
    }
  }
}
