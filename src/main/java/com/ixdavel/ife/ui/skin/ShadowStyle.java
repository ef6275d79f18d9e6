/*
 * Turns a box-shadow's vertical offset into Android elevation. applyAttribute stores the offset-y
 * value, treated as dp, and applyStyle sets that elevation on the view or on an enclosing
 * CardView. On enabled views, applyStyle also attaches an animator that halves the elevation while
 * the view is pressed.
 */
package com.ixdavel.ife.ui.skin;

import android.animation.StateListAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.util.TypedValue;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Style to adjust box shadow.
 */
public class ShadowStyle extends SkinValueResolver {
  private static final String TAG = "k";

  /** An Android material design elevation level. */
  private int elevation;

  /** Create a new style using the properties of another. */
  public static SkinValueResolver copyStyle(ShadowStyle style) {
    ShadowStyle s = new ShadowStyle();
    s.elevation = style.elevation;
    return s;
  }

  @Override
  protected final boolean applyAttribute(JSONObject jsonObject, String attribute, Object jsonObjectForKey)
      throws JSONException {
    if ("@box-shadow".equals(attribute)) {
      new StringBuilder("jsonObjectForKey=").append(jsonObjectForKey);
      JSONObject valueObject = (JSONObject) resolveValue(jsonObject, (String) jsonObjectForKey);
      new StringBuilder("valueObject=").append(valueObject);

      // A resolved null gives 0, which makes applyStyle do nothing. A present object must have an
      // integer offset-y, or getInt throws JSONException.
      elevation = valueObject != null ? valueObject.getInt("offset-y"): 0;
      return true;
    }

    return false;
  }

  @Override final void applyStyle(final View view, final String styleName) {
    if (elevation == 0) {
      return;
    }

    // Elevation and state list animators need API 21, so on older versions the style has no
    // effect.
    if (Build.VERSION.SDK_INT >= 21) {
      CardView cardView = null;

      if (view instanceof CardView) {
        cardView = (CardView) view;
      } else if (!view.getTag().toString().contains("keepShadow")){
        if (view.getParent() instanceof CardView) {
          cardView = (CardView) view.getParent();
        } else if (view.getParent() != null && view.getParent().getParent() instanceof CardView) {
          cardView = (CardView) view.getParent().getParent();
        }
      }

      // The offset is read as dp, so 4 on a density-2.0 screen gives 8 pixels.
      float elevationValue = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, elevation, view.getResources().getDisplayMetrics());
      if (cardView != null) {
        cardView.setCardElevation(elevationValue);
      } else {
        view.setElevation(elevationValue);
      }


      if (view.isEnabled()) {
        StateListAnimator animator = new StateListAnimator();
        final CardView finalCardView = cardView;
        ValueAnimator.AnimatorUpdateListener listener = new ValueAnimator.AnimatorUpdateListener() {
          @SuppressLint("NewApi") @Override public final void onAnimationUpdate(final ValueAnimator animation) {
            if (finalCardView != null) {
              finalCardView.setCardElevation((Float) animation.getAnimatedValue());
            } else {
              view.setElevation((Float) animation.getAnimatedValue());
            }
          }
        };
        // Pressing animates from full to half elevation, which is 8 to 4 pixels in the example
        // above; leaving the pressed state animates back.
        ValueAnimator pressedAnimator = ValueAnimator.ofFloat(elevationValue, elevationValue / 2);
        pressedAnimator.addUpdateListener(listener);
        ValueAnimator defaultAnimator = ValueAnimator.ofFloat(elevationValue / 2, elevationValue);
        defaultAnimator.addUpdateListener(listener);
        animator.addState(new int[]{android.R.attr.state_pressed}, pressedAnimator);
        // The empty state set matches every state. It is added after the pressed entry because the
        // first matching entry is the one used.
        animator.addState(new int[]{}, defaultAnimator);
        view.setStateListAnimator(animator);
      }
    }
  }
}
