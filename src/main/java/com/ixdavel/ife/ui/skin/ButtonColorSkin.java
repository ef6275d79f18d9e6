/*
 * Parses the "@button_color" attribute into one ColorStateList and later pushes that list onto a
 * view. applyAttribute must run first, because applyStyle does nothing while the list is still
 * null. copy gives the new resolver the same list reference. The view type decides how the color
 * is applied. Image buttons receive the whole list, seek bar thumbs get color filters or gradient
 * fills chosen by API level and drawable class, and other image views get the default color as a
 * multiply filter.
 */
package com.ixdavel.ife.ui.skin;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.ixdavel.ife.ui.ColoredImageButton;
import com.ixdavel.ife.util.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

public class ButtonColorSkin extends SkinValueResolver {
    private static final String TAG = "e";
    private ColorStateList buttonColor;

    public static SkinValueResolver copy(ButtonColorSkin s) {
        ButtonColorSkin d = new ButtonColorSkin();
        d.buttonColor = s.buttonColor;
        return d;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected final boolean applyAttribute(JSONObject container, String key, Object value) throws JSONException {
        // The raw value is cast to String and resolved through the container. It yields either a
        // JSON object mapping state names to color strings, or a single color string.
        if (key.equals("@button_color")) {
            Object resolvedObject = resolveValue(container, (String) value);
            if (resolvedObject instanceof JSONObject) {
                JSONObject o = (JSONObject) resolvedObject;
                // Arrays are sized to the JSON key count, but keys absent from
                // BackgroundStyle.stateSets are skipped. For {"pressed":"#f00","foo":"#0f0"} the
                // length is 2 but i ends at 1, so the trim below is needed. Entries follow
                // stateSets iteration order, which matters because ColorStateList picks the first
                // entry whose state set matches.
                int[][] states = new int[o.length()][];
                int[] colors = new int[states.length];
                int i = 0;
                for (String stateName : BackgroundStyle.stateSets.keySet()) {
                    if (o.has(stateName)) {
                        states[i] = BackgroundStyle.stateSets.get(stateName);
                        // Each color string is resolved again through the container before
                        // Color.parseColor, which throws IllegalArgumentException for text it
                        // cannot parse.
                        colors[i++] = Color.parseColor((String) resolveValue(container, o.getString(stateName)));
                    }
                }
                if (i < states.length) {
                    states = Arrays.copyOf(states, i);
                    colors = Arrays.copyOf(colors, i);
                }
                buttonColor = new ColorStateList(states, colors);
                return true;
            } else if (resolvedObject != null) {

                // A plain color string becomes a one-entry list under the "normal" state set.
                buttonColor = new ColorStateList(new int[][]{BackgroundStyle.stateSets.get("normal")}, new int[]{Color.parseColor((String) resolvedObject)});
                return true;
            }
        }
        // False both for other keys and for a value that resolves to null, leaving any earlier
        // color in place.
        return false;
    }

    @Override
    final void applyStyle(View view, String styleKey) {
        if (buttonColor == null) {
            return;
        }
        if (view instanceof ColoredImageButton) {
            ((ColoredImageButton) view).setColor(buttonColor);
        } else if (view instanceof SeekBar) {
            SeekBar sb = (SeekBar) view;
            Drawable thumb = sb.getThumb();
            if (thumb instanceof LayerDrawable) {
                LayerDrawable thumbLayer = (LayerDrawable) thumb;
                // Only the topmost (last) layer of a layered thumb is tinted.
                Drawable progressDrawable = thumbLayer.getDrawable(thumbLayer.getNumberOfLayers() - 1);
                // Before API 21 the filter is a single fixed color: the enabled-state color,
                // falling back to the default.
                if (Build.VERSION.SDK_INT < 21) {
                    progressDrawable.setColorFilter(buttonColor.getColorForState(BackgroundStyle.stateSets.get("enabled"), buttonColor.getDefaultColor()), PorterDuff.Mode.MULTIPLY);
                } else if (progressDrawable instanceof BitmapDrawable) {
                    progressDrawable.setColorFilter(buttonColor.getDefaultColor(), PorterDuff.Mode.MULTIPLY);
                } else if (progressDrawable instanceof StateListDrawable) {
                    StateListDrawable stateDrawable = (StateListDrawable) progressDrawable;
                    // The state children are cast to BitmapDrawable. The child matched by the
                    // normal set is skipped in the loop and given the enabled color afterwards, so
                    // it gets exactly one filter.
                    BitmapDrawable normalDrawable = (BitmapDrawable) ViewUtils.getStateDrawableFor(stateDrawable, BackgroundStyle.stateSets.get("normal"));
                    for (int[] stateSet : BackgroundStyle.stateSets.values()) {
                        BitmapDrawable drawable = (BitmapDrawable) ViewUtils.getStateDrawableFor(stateDrawable, stateSet);
                        if (normalDrawable != drawable) {
                            drawable.setColorFilter(buttonColor.getColorForState(stateSet, buttonColor.getDefaultColor()), PorterDuff.Mode.MULTIPLY);
                        }
                    }
                    normalDrawable.setColorFilter(buttonColor.getColorForState(BackgroundStyle.stateSets.get("enabled"), buttonColor.getDefaultColor()), PorterDuff.Mode.MULTIPLY);
                }
            } else if (thumb instanceof GradientDrawable) {
                GradientDrawable grad = (GradientDrawable) sb.getThumb();
                if (Build.VERSION.SDK_INT >= 21) {
                    // From API 21 a GradientDrawable accepts the whole list, so the thumb follows
                    // state changes by itself.
                    grad.setColor(buttonColor);
                } else {
                    grad.setColor(buttonColor.getColorForState(BackgroundStyle.stateSets.get("enabled"), buttonColor.getDefaultColor()));
                }
            } else
                throw new IllegalStateException("Unskinable thumb class:" + thumb.getClass().getSimpleName() + " for tag:" + view.getTag());
        } else if (view instanceof ImageView) {
            ((ImageView) view).setColorFilter(buttonColor.getDefaultColor(), PorterDuff.Mode.MULTIPLY);
        }
    }
}
