/*
 * Turns JSON skin attributes for foreground color, background color, border color, corner radius
 * and border width into fields, then styles views from them. applyAttribute sets one field per
 * key, and applyStyle later reads all of them. It first builds a background through skinView, then
 * sends the foreground color to whichever widget type matches. Backgrounds are built from
 * GradientDrawable shapes. They are wrapped in a state list before API 21 or for ".skinhack" tags,
 * and in a RippleDrawable when the background list is stateful. Two insertion-ordered state maps
 * decide which states a parsed list covers and in what priority.
 */
package com.ixdavel.ife.ui.skin;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.CardView;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixdavel.ife.ui.ColoredImageButton;
import com.ixdavel.ife.ui.ColoredSpinner;
import com.ixdavel.ife.ui.OvalOutlineProvider;
import com.ixdavel.ife.ui.customviews.collapsinglayout.CollapsingLayout;
import com.ixdavel.ife.util.ViewUtils;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FullSkin extends SkinValueResolver {
    private static final String TAG = "d";
    private ColorStateList color;
    private ColorStateList backgroundColor;
    private ColorStateList bgColorOverride;
    private ColorStateList borderColor;
    private int cornerRadius;
    /**
     * Border width is in sp, converted to pixels in skinView. A negative cornerRadius selects an
     * oval shape instead of a rounded rectangle.
     */
    private int borderWidth = 1;

    /**
     * The copy shares the same ColorStateList instances with the source.
     */
    public static SkinValueResolver copy(FullSkin s) {
        FullSkin d = new FullSkin();
        d.color = s.color;
        d.backgroundColor = s.backgroundColor;
        d.bgColorOverride = s.bgColorOverride;
        d.borderColor = s.borderColor;
        d.cornerRadius = s.cornerRadius;
        d.borderWidth = s.borderWidth;
        return d;
    }

    /**
     * Insertion order (pressed_selected, pressed, selected, enabled, normal) is the order of every
     * list built from this map. Because ColorStateList takes the first matching entry, combined
     * states come first and the empty "normal" set, which matches any state, comes last.
     */
    private static Map<String, int[]> stateSets = new com.google.gson.internal.LinkedTreeMap<>();
    /**
     * Holds only selected, enabled and normal, so the background override built from it never
     * carries pressed colors.
     */
    private static Map<String, int[]> bgStateSets = new com.google.gson.internal.LinkedTreeMap<>();

    static {
        stateSets.put("pressed_selected", new int[]{android.R.attr.state_pressed,
                android.R.attr.state_selected});
        stateSets.put("pressed", new int[]{android.R.attr.state_pressed});
        stateSets.put("selected",
                new int[]{android.R.attr.state_selected});
        stateSets.put("enabled",
                new int[]{android.R.attr.state_enabled});
        stateSets.put("normal", new int[]{});

        bgStateSets.put("selected",
                new int[]{android.R.attr.state_selected});
        bgStateSets.put("enabled",
                new int[]{android.R.attr.state_enabled});
        bgStateSets.put("normal", new int[]{});
    }

    @SuppressWarnings("unchecked")
    private ColorStateList parseColorStates(JSONObject container, Object resolvedObject, String key) throws JSONException {
        ColorStateList colorStateList;
        if (resolvedObject == null)
            return null;
        else if (resolvedObject instanceof JSONObject) {
            JSONObject o = (JSONObject) resolvedObject;
            int[][] states = new int[o.length()][];
            int[] colors = new int[states.length];
            int i = 0;
            for (Map.Entry<String, int[]> entry : stateSets.entrySet()) {
                String stateName = entry.getKey().toString();
                if (o.has(stateName)) {
                    states[i] = stateSets.get(stateName);
                    colors[i++] = Color.parseColor((String) resolveValue(container, o.getString(stateName)));
                }
            }
            // Trims unconditionally. For {"pressed":"#f00","normal":"#fff","x":"#000"} the arrays
            // start at length 3 and end at 2, holding pressed then normal.
            states = Arrays.copyOf(states, i);
            colors = Arrays.copyOf(colors, i);
            if ("@bg_color".equals(key)) {
                // Two passes, count then fill, so the override arrays have exact size. For
                // {"pressed":..,"normal":..} the override holds only the normal color.
                int cnt = 0;
                for (Map.Entry entry : bgStateSets.entrySet()) {
                    if (o.has(entry.getKey().toString())) {
                        cnt++;
                    }
                }
                int[][] bgStates = new int[cnt][];
                int[] bgColors = new int[bgStates.length];
                cnt = 0;
                for (Map.Entry entry : bgStateSets.entrySet()) {
                    String stateName = entry.getKey().toString();
                    if (o.has(stateName)) {
                        bgStates[cnt] = bgStateSets.get(stateName);
                        bgColors[cnt++] = Color.parseColor((String) resolveValue(container, o.getString(stateName)));
                    }
                }
                bgColorOverride = new ColorStateList(bgStates, bgColors);
            }
            colorStateList = new ColorStateList(states, colors);
        } else {
            // A single color string maps to one entry under the empty "normal" set, so it applies
            // in every state.
            int[][] states = new int[1][];
            int[] colors = new int[1];
            states[0] = stateSets.get("normal");
            // A parse failure is rethrown unchanged to the caller.
            try {
                colors[0] = Color.parseColor((String) resolvedObject);
            } catch (IllegalArgumentException e) {
                new StringBuilder("Cannot parse color ").append(resolvedObject).append(" for key ").append(key);
                throw e;
            }

            if ("@bg_color".equals(key)) {
                bgColorOverride = null;
            }
            colorStateList = new ColorStateList(states, colors);
        }
        return colorStateList;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected final boolean applyAttribute(JSONObject container, String key, Object resolvedObject) throws JSONException {
        // For the three color keys, a null value clears the matching field, and for "@bg_color"
        // the override too. Radius and width are cast straight to int, so a value that is not an
        // Integer throws ClassCastException. Any other key returns false.
        boolean skin = true;
        if ("@color".equals(key) || "@bg_color".equals(key) || "@border_color".equals(key)) {
            Object strVal = resolvedObject != null ? resolveValue(container, (String) resolvedObject) : null;

            ColorStateList cl = parseColorStates(container, strVal, key);
            if ("@bg_color".equals(key)) {
                this.backgroundColor = cl;
                if (cl == null)
                    this.bgColorOverride = null;
            } else if ("@border_color".equals(key)) {
                borderColor = cl;
            } else {
                this.color = cl;
            }
        } else if ("@corner_radius".equals(key)) {
            this.cornerRadius = (int) resolvedObject;
        } else if ("@border_width".equals(key)) {
            this.borderWidth = (int) resolvedObject;
        } else
            skin = false;
        return skin;
    }

    /**
     * A WebView only takes the default background color. Any other view is skipped when its tag
     * equals its parent's tag, which requires a non-null tag whenever the view has a parent.
     */
    private void skinView(View view) {
        if (view instanceof WebView) {
            view.setBackgroundColor(backgroundColor.getDefaultColor());
        } else if (view.getParent() == null || !view.getTag().equals(((View) view.getParent()).getTag())) {
            // views carrying the same tag as their parent are skipped
            Drawable bgToSet;
            // Sp converts to pixels through scaledDensity and is truncated. For example, width 1
            // at scaled density 2.0 gives 2 px.
            int borderWidthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                    borderWidth, view.getResources().getDisplayMetrics());
            // Before API 21 the radius is always 0 px. A negative radius also becomes 0 px here,
            // while its sign still selects an oval below.
            int cornerRadiusPx = Build.VERSION.SDK_INT < 21 ? 0 : (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                    cornerRadius > 0 ? cornerRadius : 0, view.getResources().getDisplayMetrics());
            if (view instanceof SeekBar) {
                SeekBar sb = (SeekBar) view;
                // The thumb is rebuilt as two layers. The bottom layer is a new state list of
                // shapes, one per state, filled from backgroundColor and stroked with borderColor.
                // The top layer is the old first layer, which must be a StateListDrawable.
                if (sb.getThumb() instanceof LayerDrawable) {
                    LayerDrawable thumb = (LayerDrawable) sb.getThumb();
                    Drawable[] layers = new Drawable[2];
                    layers[1] = (StateListDrawable) thumb.getDrawable(0);
                    StateListDrawable normal = new StateListDrawable();
                    for (int[] states : stateSets.values()) {
                        GradientDrawable res = new GradientDrawable();
                        res.setColor(backgroundColor.getColorForState(states, backgroundColor.getDefaultColor()));
                        res.setShape(cornerRadius < 0 ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
                        res.setCornerRadius(cornerRadiusPx);
                        if (borderColor != null) {
                            res.setStroke(borderWidthPx, borderColor.getColorForState(states, borderColor.getDefaultColor()));
                        }
                        normal.addState(states, res);
                    }
                    layers[0] = normal;
                    sb.setThumb(new LayerDrawable(layers));
                    // Offset 0 keeps the rebuilt thumb centred on the track position.
                    sb.setThumbOffset(0);
                } else
                    new StringBuilder("The thumb is not a LayerDrawable - no background to skin. For tag=")
                            .append(view.getTag()).append(" and thumb drawable class=").append(sb.getThumb().getClass().getSimpleName());
            } else if (view instanceof CollapsingLayout) {
                ((CollapsingLayout) view).setColors(backgroundColor.getColorForState(new int[]{android.R.attr.state_enabled}, backgroundColor.getDefaultColor()),
                        backgroundColor.getColorForState(new int[]{android.R.attr.state_selected}, backgroundColor.getDefaultColor()));
            } else if (view.getTag().toString().contains(".dashed")) {
                // Dashed backgrounds keep their existing drawable and are recolored with SRC_IN.
                // The override is preferred over the full background list.
                Drawable background = view.getBackground();
                background.setColorFilter((bgColorOverride != null ? bgColorOverride : backgroundColor).getDefaultColor(), PorterDuff.Mode.SRC_IN);
                view.setBackground(background);
            } else if (Build.VERSION.SDK_INT < 21 || ((String) view.getTag()).contains(".skinhack")) {
                // Builds one flat-colored shape per state. A ".bgastxthack" tag paints the
                // background with the text color list instead.
                bgToSet = createStateDrawable(cornerRadiusPx, borderWidthPx, ((String) view.getTag()).contains(".bgastxthack") ? color : backgroundColor);
                view.setBackground(bgToSet);
            } else {
                // From API 21 one shape carries the whole color list. The override, when present,
                // replaces backgroundColor.
                bgToSet = createBackground(((String) view.getTag()).contains(".bgastxthack") ? color : (bgColorOverride != null ? bgColorOverride : backgroundColor),
                        borderColor, cornerRadiusPx, borderWidthPx, null);

                // The ripple's color list is backgroundColor itself. Its mask is the same oval or
                // rounded shape painted with the pressed-state color, so the ripple stays inside
                // the background outline.
                if (backgroundColor != null && backgroundColor.isStateful()) { // set a ripple
                    int shapeType = cornerRadius < 0 ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE;
                    ColorStateList colorStateList = backgroundColor;
                    // find the pressed color & shape
                    int rippleShapeColor = backgroundColor.getColorForState(stateSets.get("pressed"), backgroundColor.getDefaultColor());
                    RectShape shape;
                    switch (shapeType) {
                        case GradientDrawable.OVAL:
                            shape = new OvalShape();
                            break;
                        case GradientDrawable.RECTANGLE:
                            // Eight values are four corners, each with an x and a y radius, all
                            // set to the same pixel radius.
                            float[] radii = new float[8];
                            Arrays.fill(radii, cornerRadiusPx);
                            shape = new RoundRectShape(radii, null, null);
                            break;
                        default:
                            throw new IllegalArgumentException("Unknown shape:" + shapeType);
                    }
                    // create the mask (in pressed state)
                    ShapeDrawable mask = new ShapeDrawable(shape);
                    mask.getPaint().setColor(rippleShapeColor);
                    RippleDrawable ripple = new RippleDrawable(colorStateList, bgToSet, mask);
                    view.setBackground(ripple);
                    // Ovals need an oval outline provider so the view's outline matches the ripple
                    // shape.
                    if (shapeType == GradientDrawable.OVAL)
                        view.setOutlineProvider(new OvalOutlineProvider());
                } else
                    view.setBackground(bgToSet);
            }

            // A CardView grandparent gets the border width plus corner radius plus 1 px. For
            // example, radius 8 px and border 2 px give 11 px.
            if (cornerRadiusPx > 0 && view.getParent() != null && view.getParent().getParent() instanceof CardView) {
                int cardviewRadiusPx = (borderWidthPx + cornerRadiusPx + 1);
                new StringBuilder("cornerRadiusPx=").append(cornerRadiusPx).append(", cardviewRadiusPx=").append(cardviewRadiusPx);
                ((CardView) view.getParent().getParent()).setRadius(cardviewRadiusPx);
            }
        }
    }

    /**
     * Priority is selected, then enabled, then normal. The color is fixed at call time and does
     * not follow later state changes.
     */
    private static int colorForView(ColorStateList csl, View v) {
        int[] state;
        state = (v.isSelected()) ? stateSets.get("selected") : (v.isEnabled()) ? stateSets.get("enabled") : stateSets.get("normal");
        return csl.getColorForState(state, csl.getDefaultColor());
    }

    /**
     * Adds one entry per stateSets entry, in that map's order. A null radius gives flat
     * ColorDrawables. Otherwise each entry is a bordered shape from createBackground with its
     * state passed in, so each entry holds a single color.
     */
    private StateListDrawable createStateDrawable(Integer cornerRadiusPx, Integer borderWidthPx, ColorStateList color) {
        StateListDrawable sld = new StateListDrawable();
        for (int[] states : stateSets.values()) {
            if (cornerRadiusPx == null)
                sld.addState(states, new ColorDrawable(color.getColorForState(states, color.getDefaultColor())));
            else {
                Drawable res = createBackground(color, borderColor, cornerRadiusPx, borderWidthPx, states);
                sld.addState(states, res);
            }
        }
        return sld;
    }

    /**
     * @param cornerRadiusPx  the corner radius in pixels; the shape is an oval when the configured corner radius is negative.
     * @return the background drawable.
     */
    private Drawable createBackground(ColorStateList bg, ColorStateList borderColor, int cornerRadiusPx, int borderWidthPx, int[] states) {
        GradientDrawable res = new BorderDrawable();
        // The shape choice reads the cornerRadius field, not the pixel argument, which is 0 for
        // negative radii.
        int shape = cornerRadius < 0 ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE;
        res.setShape(shape);
        res.setCornerRadius(cornerRadiusPx);

        // No background list gives a transparent fill. Given states pick one color. Otherwise, on
        // API 21 and later, the shape takes the whole list.
        if (bg == null) {
            res.setColor(0x00000000);
        } else if (states != null) {
            int color = bg.getColorForState(states, bg.getDefaultColor());
            res.setColor(color);
        } else if (Build.VERSION.SDK_INT >= 21) {
            res.setColor(bg);
        }
        if (borderColor != null) {
            // From API 21 the stroke takes the whole border color list.
            if (Build.VERSION.SDK_INT >= 21) {
                res.setStroke(borderWidthPx, borderColor);
            } else {
                res.setStroke(borderWidthPx, borderColor.getColorForState(states, borderColor.getDefaultColor()));
            }
        }
        return res;
    }

    /**
     * Set the thumb color filter.
     *
     * @param view - the seek bar whose thumb gets the filter
     */
    private void tintThumb(View view) {
        // Mirrors the button-color thumb tinting but uses the color field. Before API 21 it uses
        // the color for the view's current state.
        SeekBar seekBar = (SeekBar) view;
        Drawable thumb = seekBar.getThumb();
        if (thumb instanceof LayerDrawable) {
            LayerDrawable thumbLayer = (LayerDrawable) thumb;
            // the last layer of the thumb drawable is the one to tint
            Drawable progressDrawable = thumbLayer.getDrawable(thumbLayer.getNumberOfLayers() - 1);
            if (Build.VERSION.SDK_INT < 21) {
                progressDrawable.setColorFilter(colorForView(color, view), PorterDuff.Mode.MULTIPLY);
            } else if (progressDrawable instanceof BitmapDrawable) {
                progressDrawable.setColorFilter(color.getDefaultColor(), PorterDuff.Mode.MULTIPLY);
            } else if (progressDrawable instanceof StateListDrawable) {
                StateListDrawable stateDrawable = (StateListDrawable) progressDrawable;
                BitmapDrawable normalDrawable = (BitmapDrawable) ViewUtils.getStateDrawableFor(stateDrawable, stateSets.get("normal"));
                for (int[] stateSet : stateSets.values()) {
                    BitmapDrawable drawable = (BitmapDrawable) ViewUtils.getStateDrawableFor(stateDrawable, stateSet);
                    if (normalDrawable != drawable) {
                        drawable.setColorFilter(color.getColorForState(stateSet, color.getDefaultColor()), PorterDuff.Mode.MULTIPLY);
                    }
                }
                // The normal-state child is skipped in the loop and filtered once here with the
                // enabled color.
                normalDrawable.setColorFilter(color.getColorForState(stateSets.get("enabled"), color.getDefaultColor()), PorterDuff.Mode.MULTIPLY);
            } // or else we don't know how to handle at this point
        } else if (thumb instanceof GradientDrawable) {
            GradientDrawable grad = (GradientDrawable) seekBar.getThumb();
            if (Build.VERSION.SDK_INT >= 21) {
                grad.setColor(color);
            } else {
                grad.setColor(colorForView(color, view));
            }
        } else {
            throw new IllegalStateException("Unskinable thumb class:" + thumb.getClass().getSimpleName() + " for tag:" + view.getTag());
        }
    }

    @Override
    final void applyStyle(View view, String styleKey) {
        // A border with no background gets a transparent background list. It is stored in the
        // field, so later calls on this resolver reuse it.
        if (borderColor != null && backgroundColor == null) {
            // transparent background when only a border is given
            backgroundColor = new ColorStateList(new int[][]{new int[]{}}, new int[]{0x00000000});
        }

        // Spinners with a border color always throw, whatever their background.
        if (borderColor != null && view instanceof Spinner) {
            throw new IllegalArgumentException("Never apply a stroke color to a form as the spinner arrow would disappear (it takes the border_color). view tag=" + view.getTag()
                    + ", styleKey=" + styleKey);
        }
        // Backgrounds are built only when a background list, an override, or a ".bgastxthack" tag
        // exists.
        if (backgroundColor != null || bgColorOverride != null || ((String) view.getTag()).contains(".bgastxthack")) {
            skinView(view);
        }

        if (view instanceof TextView) { // text and hint colors
            TextView textView = (TextView) view;
            if (color != null) {
                // Style keys containing "placeholder" color the hint instead of the text.
                if (styleKey.contains("placeholder")) {
                    textView.setHintTextColor(color);
                } else {
                    textView.setTextColor(color);
                }
                tintCompoundDrawables(textView);
            }
        }
        // Every step below needs a foreground color.
        if (color == null) {
            return;
        }
        // SeekBar and RatingBar are ProgressBar subclasses. With a progress or remaining key, or
        // when indeterminate, they take this branch instead of their own branches further down.
        if (view instanceof ProgressBar && ((isProgressKey(styleKey) || isRemainingKey(styleKey)) || ((ProgressBar) view).isIndeterminate())) {
            ProgressBar progressBar = (ProgressBar) view;
            if (progressBar.isIndeterminate()) {
                progressBar.getIndeterminateDrawable()
                        .setColorFilter(color.getDefaultColor(), PorterDuff.Mode.SRC_IN);
            } else if (view instanceof RatingBar) {
                // Stars: "remaining" colors the background layer, while "progress" colors both the
                // progress and secondary progress layers.
                LayerDrawable star = (LayerDrawable) ((RatingBar) view).getProgressDrawable();
                if (isRemainingKey(styleKey)) {
                    star.findDrawableByLayerId(android.R.id.background).setColorFilter(color.getDefaultColor(), PorterDuff.Mode.SRC_IN);
                } else if (isProgressKey(styleKey)) {
                    ClipDrawable progress = (ClipDrawable) star.findDrawableByLayerId(android.R.id.progress);
                    ClipDrawable secondaryProgress = (ClipDrawable) star.findDrawableByLayerId(android.R.id.secondaryProgress);
                    progress.setColorFilter(color.getDefaultColor(), PorterDuff.Mode.SRC_IN);
                    secondaryProgress.setColorFilter(color.getDefaultColor(), PorterDuff.Mode.SRC_IN);
                }
            } else {
                LayerDrawable progressLayerDrawable = (LayerDrawable) progressBar.getProgressDrawable();

                // Casts assume a GradientDrawable background layer and a ClipDrawable progress
                // layer.
                if (isRemainingKey(styleKey)) {
                    ((GradientDrawable) progressLayerDrawable.findDrawableByLayerId(android.R.id.background))
                            .setColorFilter(color.getDefaultColor(), PorterDuff.Mode.SRC_IN);
                } else if (isProgressKey(styleKey)) {
                    ((ClipDrawable) progressLayerDrawable.findDrawableByLayerId(android.R.id.progress))
                            .setColorFilter(color.getDefaultColor(), PorterDuff.Mode.SRC_IN);
                }
            }
        } else if (view instanceof TabLayout) {
            TabLayout tabLayout = (TabLayout) view;
            // A key ending in "selector" colors the indicator. Other keys set the normal text
            // color from the enabled state and the selected text color from the selected state.
            if (styleKey.endsWith("selector")) {
                tabLayout.setSelectedTabIndicatorColor(color.getDefaultColor());
            } else {
                tabLayout.setTabTextColors(color.getColorForState(stateSets.get("enabled"), color.getDefaultColor()),
                        color.getColorForState(stateSets.get("selected"), color.getDefaultColor()));
            }
        } else if (view instanceof CirclePageIndicator) {
            CirclePageIndicator circlePageIndicator = (CirclePageIndicator) view;
            // Fill is the selected-state color, and page dots use the enabled-state color.
            circlePageIndicator.setFillColor(color.getColorForState(new int[]{android.R.attr.state_selected}, color.getDefaultColor()));
            circlePageIndicator.setPageColor(color.getColorForState(new int[]{android.R.attr.state_enabled}, color.getDefaultColor()));
        } else if (view instanceof ColoredImageButton) {
            ((ColoredImageButton) view).setColor(color);
        } else if (view instanceof SeekBar) {
            // Reached only by seek bars not handled by the ProgressBar branch.
            tintThumb(view);
        } else if (view instanceof ImageView) {
            ((ImageView) view).setColorFilter(color.getDefaultColor(), PorterDuff.Mode.MULTIPLY);
        } else if (view.getBackground() != null && view instanceof ColoredSpinner) {
            // push the color to the spinner view
            ((ColoredSpinner) view).setColor(color);
        }

    }

    /**
     * Both suffixes are needed because "slider.progress.android" does not end with "progress".
     */
    private static boolean isProgressKey(String styleKey) {
        return styleKey.endsWith("progress") || styleKey.endsWith("progress.android");
    }

    private static boolean isRemainingKey(String styleKey) {
        return styleKey.endsWith("remaining") || styleKey.endsWith("remaining.android");
    }

    private void tintCompoundDrawables(TextView textView) {
        Drawable[] compoundDrawables = textView.getCompoundDrawables();
        boolean hasDrawables = false;

        // Only BitmapDrawables are replaced. Null and other drawables stay in their slots.
        for (int j = 0; j < compoundDrawables.length; j++) {
            Drawable compoundDrawable = compoundDrawables[j];
            if (compoundDrawable != null)
                hasDrawables = true;
            if (compoundDrawable instanceof BitmapDrawable) {
                Resources resources = textView.getResources();
                BitmapDrawable bitmapDrawable = (BitmapDrawable) compoundDrawable;
                Drawable tintedDrawable = bitmapDrawable;
                {
                    boolean isSelected = textView.isSelected();
                    boolean isEnabled = textView.isEnabled();
                    if (Build.VERSION.SDK_INT >= 21) {
                        // Each state gets a fresh BitmapDrawable sharing the same bitmap, so each
                        // can carry its own filter. The drawable then follows later state changes.
                        StateListDrawable stateDrawable = new StateListDrawable();
                        for (Map.Entry<String, int[]> entry : stateSets.entrySet()) {
                            BitmapDrawable e = new BitmapDrawable(resources, bitmapDrawable.getBitmap());
                            e.setColorFilter(color.getColorForState(entry.getValue(), color.getDefaultColor()), PorterDuff.Mode.MULTIPLY);
                            stateDrawable.addState(entry.getValue(), e);
                        }
                        tintedDrawable = stateDrawable;
                    } else {
                        // mutate keeps the filter from reaching other drawables that share this
                        // bitmap's constant state. The color is fixed to the view's current state.
                        bitmapDrawable.mutate();
                        bitmapDrawable.setColorFilter(color.getColorForState(stateSets.
                                get(isSelected ? "selected" : isEnabled ? "enabled" : "normal"), color.getDefaultColor()), PorterDuff.Mode.MULTIPLY);
                    }
                }
                compoundDrawables[j] = tintedDrawable;
            }
        }
        // Drawables are reset only when at least one slot is non-null. getCompoundDrawables
        // returns start, top, end, bottom, which is the argument order of the setter.
        if (hasDrawables) {
            textView.setCompoundDrawablesWithIntrinsicBounds(compoundDrawables[0], compoundDrawables[1], compoundDrawables[2], compoundDrawables[3]);
        }
    }
}
