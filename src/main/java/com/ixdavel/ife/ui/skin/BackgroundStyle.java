/*
 * Turns the background entries of a skin into drawables and applies them to views. applyAttribute
 * is called once per property and stores the shape, per-state fill and stroke colours, the corner
 * radius and a list of sized images in the fields. applyStyle later reads those fields and picks a
 * path by view type: a WebView gets a flat colour, a SeekBar gets a rebuilt thumb, and a view that
 * already has a background is kept. A tag ending in "skinhack" gets BorderDrawables, and any other
 * view gets a shaped GradientDrawable plus, if images were parsed, a Picasso-loaded bitmap. The
 * static state maps are shared by all instances.
 */
package com.ixdavel.ife.ui.skin;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.SeekBar;

import com.ixdavel.ife.R;
import com.ixdavel.ife.ui.ColoredSpinner;
import com.ixdavel.ife.ui.transform.CropTransformation;
import com.ixdavel.ife.ui.transform.CropTransformation.CropType;
import com.ixdavel.ife.util.CacheManager;
import com.ixdavel.ife.util.ViewUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackgroundStyle extends SkinValueResolver {

    private static final String TAG5 = "a";

    /**
     * Corner radius in dp, as parsed from a value such as "8dp"; applyStyle converts it to pixels
     * for each view.
     */
    private float cornerRadius;
    private ColorStateList fillColors;
    private ColorStateList strokeColors;
    /**
     * Candidate background images of different sizes; null turns image loading off. bestFit sorts
     * this list in place.
     */
    private List<BackgroundImage> images;

    /**
     * Holds GradientDrawable.RECTANGLE or OVAL; applyAttribute never stores any other value.
     */
    private int shapeType = GradientDrawable.RECTANGLE;
    /**
     * Fill colours limited to the states in textStateSets; on Lollipop and up this list is
     * preferred over fillColors for the drawable's colour.
     */
    private ColorStateList secondaryFillColors;
    /**
     * States copied into secondaryFillColors; the pressed entries are left out of it.
     */
    private static Map<String, int[]> textStateSets;
    /**
     * Gson's LinkedTreeMap iterates in insertion order, and the static block relies on it:
     * ColorStateList and StateListDrawable take the first entry whose spec matches, so the empty
     * "normal" spec, which matches every state, has to come last.
     */
    public static Map<String, int[]> stateSets = new com.google.gson.internal.LinkedTreeMap<>();

    static {

        textStateSets = new com.google.gson.internal.LinkedTreeMap<>();
        //order is important!
        // first element has most priority!
        stateSets.put("pressed_selected", new int[]{android.R.attr.state_pressed, android.R.attr.state_selected});
        stateSets.put("selected", new int[]{android.R.attr.state_selected});

        // Text states are inserted in the same relative order and also end with the empty spec.
        textStateSets.put("selected", new int[]{android.R.attr.state_selected});
        stateSets.put("pressed", new int[]{android.R.attr.state_pressed});
        stateSets.put("enabled", new int[]{android.R.attr.state_enabled});
        textStateSets.put("enabled", new int[]{android.R.attr.state_enabled});
        stateSets.put("normal", new int[]{});
        textStateSets.put("normal", new int[]{});
    }

    /**
     * Copies references only, so the copy shares the image list and the ColorStateLists with the
     * source; when bestFit sorts the list, both see the change.
     */
    public static SkinValueResolver copy(BackgroundStyle source) {
        BackgroundStyle widgetConfig = new BackgroundStyle();
        widgetConfig.images = source.images;
        widgetConfig.fillColors = source.fillColors;
        widgetConfig.secondaryFillColors = source.secondaryFillColors;
        widgetConfig.shapeType = source.shapeType;
        widgetConfig.strokeColors = source.strokeColors;
        widgetConfig.cornerRadius = source.cornerRadius;

        return widgetConfig;
    }

    /**
     * Handles one skin property. Every value goes through resolveValue first, and the colours
     * inside a state object are resolved again one by one. Unknown property names fall through to
     * return false.
     */
    @Override
    protected final boolean applyAttribute(JSONObject skin, String propname, Object property) throws JSONException {

        new StringBuilder("loadProperty :: ").append(propname).append(" ").append(property);

        // A missing value and an unknown shape name both fall back to a rectangle.
        if ("@bg_shape".equals(propname)) {
            String val = (String)resolveValue(skin, (String) property);
            if (val == null || "rectangle".equals(val)) {
                shapeType = GradientDrawable.RECTANGLE;
            }
            else if ("circle".equals(val)) {
                shapeType = GradientDrawable.OVAL;
            }
            else {
                new StringBuilder("Unknown shape:").append(val).append(", defaulting on rectangle");
                shapeType = GradientDrawable.RECTANGLE;
            }
        }

        if ("@bg_image".equals(propname)) {
            images = parseImages((JSONArray) resolveValue(skin, (String) property));
        }
        if ("@bg_color".equals(propname)) {
            Object color = resolveValue(skin, (String) property);
            // A JSON object maps state names to colours; a plain string is one colour for every
            // state.
            if (color instanceof JSONObject) {
                JSONObject patchportProperty = (JSONObject) color;

                // The arrays are sized by the number of JSON keys, but only keys found in
                // stateSets are filled, so copyOf trims them to i. Example:
                // {"normal":"#FFFFFF","pressed":"#000000","hover":"#FF0000"} gives length 3, i = 2
                // and states [pressed, normal], in stateSets order rather than JSON order.
                int[][] states = new int[patchportProperty.length()][];
                int[] colors = new int[states.length];

                int i = 0;
                for (String statename : stateSets.keySet()) {
                    if (patchportProperty.has(statename)) {
                        states[i] = stateSets.get(statename);
                        // Color.parseColor throws IllegalArgumentException for text it cannot
                        // parse, which aborts the whole property.
                        colors[i] = Color.parseColor((String)resolveValue(skin, patchportProperty.getString(statename)));
                        i++;
                    }
                }

                fillColors = new ColorStateList(Arrays.copyOf(states, i), Arrays.copyOf(colors, i));

                //assign textcolors...
                int c = 0;
                // Counting first sizes the text arrays exactly, so they need no trimming.
                for (String statename : textStateSets.keySet()) {
                    if (patchportProperty.has(statename)) {
                        c++;
                    }
                }

                states = new int[c][];
                colors = new int[c];
                c = 0;
                for (String statename : textStateSets.keySet()) {
                    if (patchportProperty.has(statename)) {
                        states[c] = textStateSets.get(statename);
                        colors[c] = Color.parseColor((String)resolveValue(skin, patchportProperty.getString(statename)));
                        c++;
                    }
                }

                // With {"pressed":"#111111","normal":"#222222"}, fillColors has two entries but
                // this list holds only normal; on this path it is never null, even when no text
                // state matched.
                secondaryFillColors = new ColorStateList(states, colors);
            }
            else if (null != color) {
                // The empty normal spec makes this single colour match every state, so fillColors
                // is not stateful and applyStyle adds no ripple.
                fillColors = new ColorStateList(new int[][]{stateSets.get("normal")}, new int[]{Color.parseColor((String) color)});
                secondaryFillColors = null;
            }
            else {
                // An explicit null clears both lists, so later views get no fill.
                fillColors = null;
                secondaryFillColors = null;
            }
            return true;
        }
        if ("@stroke_color".equals(propname)) {
            Object color = resolveValue(skin, (String) property);
            if (color instanceof JSONObject) {
                JSONObject patchportProperty = (JSONObject) color;

                // Same per-state parsing as @bg_color, but without a text-state subset.
                int[][] states = new int[patchportProperty.length()][];
                int[] colors = new int[states.length];

                int i = 0;
                for (String statename : stateSets.keySet()) {
                    if (patchportProperty.has(statename)) {
                        states[i] = stateSets.get(statename);
                        colors[i] = Color.parseColor((String)resolveValue(skin, patchportProperty.getString(statename)));
                        i++;
                    }
                }

                strokeColors = new ColorStateList(Arrays.copyOf(states, i), Arrays.copyOf(colors, i));
            }
            else if (null != color) {
                strokeColors = new ColorStateList(new int[][]{stateSets.get("normal")}, new int[]{Color.parseColor((String) color)});
            }
            else {
                strokeColors = null;
            }
            return true;
        }
        if ("@corner_radius".equals(propname)) {

            // Only dp is accepted: "8dp" becomes 8.0f, while "8px" or "8" throws
            // IllegalArgumentException.
            String radius = (String) resolveValue(skin, (String) property);
            //try to unwrap dp
            if (radius.endsWith("dp")) {
                cornerRadius = Float.parseFloat(radius.substring(0, radius.length() - 2));
            }
            else {
                throw new IllegalArgumentException("Corner radius must be in dp:"+radius);
            }
            return true;
        }
        return false;
    }

    /**
     * Each entry needs path, width and height, and cropType is optional. A JSONException from a
     * missing key is rethrown as IllegalArgumentException, and a null array gives null, so images
     * stay off.
     */
    private static List<BackgroundImage> parseImages(JSONArray arr) {
        if (null == arr) {
            return null;
        }
        try {
            List<BackgroundImage> res = new ArrayList<>(arr.length());
            for (int i = 0; i < arr.length(); i++) {
                BackgroundImage bi = null;
                JSONObject o = (JSONObject) arr.get(i);
                bi = new BackgroundImage(o.getString("path"), o.getInt("width"), o.getInt("height"), o.has("cropType") ? o.getString("cropType") : null);
                res.add(bi);
            }
            return res;
        }
        catch (JSONException e) {
            throw new IllegalArgumentException("Cannot parse jsonArray:" + e.getMessage(), e);
        }
    }


    /**
     * Every branch that returns early skips the image loading at the end, so images are only used
     * for views that reach the final GradientDrawable branch.
     */
    @Override
    public final void applyStyle(View view, String styleName) {

        if (view instanceof WebView) {
            // A WebView only takes the default fill colour, so fillColors must be set before one
            // is styled.
            view.setBackgroundColor(fillColors.getDefaultColor());
        }
        else {

            // A view whose tag equals its parent's tag is left as it is; getTag() must be non-null
            // here because equals is called on it.
            if (view.getParent() != null && view.getTag().equals(((View) view.getParent()).getTag())) {
                return;
            }

            final int conerRadiusPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cornerRadius, view.getResources().getDisplayMetrics());
            // About 1dp rounded to whole pixels: density 2.75 gives (int)3.25 = 3 px, and density
            // 1.5 gives 2 px.
            final int strokeWidth = (int) (view.getResources().getDisplayMetrics().density + 0.5f);

            if (view instanceof SeekBar) {

                if (this.fillColors == null) {
                    return;
                }

                SeekBar seekbar = (SeekBar) view;
                Drawable thumb = seekbar.getThumb();
                // Only a LayerDrawable thumb is rebuilt, and its layer 0 must be a
                // StateListDrawable, because the cast below requires it.
                if (thumb instanceof LayerDrawable) {
                    LayerDrawable theThumb = (LayerDrawable) seekbar.getThumb();
                    Drawable[] layers = new Drawable[2];
                    // The old first layer goes on top at index 1, and the new coloured shape is
                    // placed behind it at index 0.
                    layers[1] = (StateListDrawable) (theThumb.getDrawable(0));

                    StateListDrawable shape = new StateListDrawable();

                    // Builds one GradientDrawable per entry of stateSets in insertion order, so
                    // pressed_selected wins over selected and normal comes last. A stroke is drawn
                    // only when stroke colours were parsed.
                    for (final int[] state : stateSets.values()) {

                        GradientDrawable drawable = new GradientDrawable();
                        drawable.setColor(fillColors.getColorForState(state, fillColors.getDefaultColor()));
                        drawable.setShape(shapeType);
                        drawable.setCornerRadius(conerRadiusPx);
                        if (null != strokeColors) {
                            drawable.setStroke(strokeWidth, strokeColors.getColorForState(state, strokeColors.getDefaultColor()));
                        }

                        shape.addState(state, drawable);
                    }
                    layers[0] = shape;

                    LayerDrawable d = new LayerDrawable(layers);
                    seekbar.setThumb(d);
                    seekbar.setThumbOffset(0);
                }
                else {
                    new StringBuilder("The thumb is not a LayerDrawable - no background to skin. For tag=").append(view.getTag()).append(" and thumb drawable class=").append(thumb.getClass().getSimpleName());
                }
                return;
            }
            else if (null != view.getBackground()) {
                if (view instanceof ColoredSpinner) {
                    ((ColoredSpinner) view).setColor(fillColors);
                }
                return;
            }
            else if (((String) view.getTag()).endsWith("skinhack")) { //skin hack!
                if (this.fillColors != null) {
                    StateListDrawable shape = new StateListDrawable();

                    for (final int[] state : stateSets.values()) {
                        final BorderDrawable drawable = new BorderDrawable();
                        drawable.setColor(fillColors.getColorForState(state, fillColors.getDefaultColor()));

                        shape.addState(state, drawable);
                    }

                    view.setBackground(shape);
                }
                return;
            }
            else {
                // GradientDrawable.setColor(ColorStateList) and RippleDrawable need API 21, so
                // older versions build a StateListDrawable instead.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setShape(shapeType);

                    // secondaryFillColors wins whenever it exists, which happens only when
                    // @bg_color was a state object.
                    if (secondaryFillColors != null) {
                        drawable.setColor(secondaryFillColors);
                    }
                    else if (fillColors != null) {
                        drawable.setColor(fillColors);
                    }

                    drawable.setCornerRadius(conerRadiusPx);
                    if (null != strokeColors) {
                        drawable.setStroke(strokeWidth, strokeColors);
                    }

                    // A stateless or missing fill keeps the plain drawable; a stateful fill wraps
                    // it in a ripple that uses the fill colours.
                    if (fillColors == null || !fillColors.isStateful()) {
                        view.setBackground(drawable);
                    }
                    else {
                        ColorStateList rippleColors = fillColors;
                        // The mask is painted with the pressed colour, or the default one, and has
                        // the same outline as the background, so the ripple stays inside the drawn
                        // shape.
                        int rippleColor = fillColors.getColorForState(stateSets.get("pressed"), fillColors.getDefaultColor());
                        RectShape shape;
                        switch (shapeType) {
                            case GradientDrawable.RECTANGLE:
                                // Eight radii give the x and y radius of all four corners,
                                // matching the setCornerRadius call on the background.
                                float[] radii = new float[8];
                                Arrays.fill(radii, conerRadiusPx);
                                shape = new RoundRectShape(radii, null, null);
                                break;
                            case GradientDrawable.OVAL:
                                shape = new OvalShape();
                                break;
                            default:
                                throw new IllegalArgumentException("Unknown shape:" + shapeType);
                        }
                        ShapeDrawable mask = new ShapeDrawable(shape);
                        mask.getPaint().setColor(rippleColor);
                        RippleDrawable rippleDrawable = new RippleDrawable(rippleColors, drawable, mask);
                        view.setBackground(rippleDrawable);
                    }
                }
                else {
                    StateListDrawable shape = new StateListDrawable();

                    for (final int[] state : stateSets.values()) {
                        GradientDrawable drawable = new GradientDrawable();
                        // Without fill colours each state is transparent (0), and
                        // secondaryFillColors plays no part on this path.
                        drawable.setColor((null != fillColors) ? fillColors.getColorForState(state, fillColors.getDefaultColor()) : 0);
                        drawable.setShape(shapeType);
                        drawable.setCornerRadius(conerRadiusPx);
                        if (null != strokeColors) {
                            drawable.setStroke(strokeWidth, strokeColors.getColorForState(state, strokeColors.getDefaultColor()));
                        }

                        shape.addState(state, drawable);
                    }
                    view.setBackground(shape);
                }
            }

            // Image loading starts only after the plain background is set, so the view shows the
            // colours until the bitmap arrives.
            if (null != images) {
                final Target target = new Target() {
                    @Override
                    public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                        // Clears the stored Target; the bitmap then replaces the whole background,
                        // including the shape and stroke.
                        view.setTag(R.id.target, null);
                        view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
                    }

                    @Override
                    public final void onBitmapFailed(Drawable errorDrawable) {
                        view.setTag(R.id.target, null);
                        // Dropping the images on this instance makes the recursive call stop after
                        // the plain background, and later views styled with this instance skip
                        // images too.
                        BackgroundStyle.this.images = null;
                        //recursively apply the entire style...
                        BackgroundStyle.this.applyStyle(view, styleName);
                    }

                    @Override
                    public final void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                };
                // An unmeasured view waits for its first layout, because bestFit and the crop need
                // real pixel sizes.
                if (view.getMeasuredHeight() == 0 || view.getMeasuredWidth() == 0) {
                    view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public final void onGlobalLayout() {
                            // The listener is removed first so it runs only once; a view that is
                            // still zero-sized after layout gets no image.
                            view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                            //the layout is already done, so the measured dimensions have been initialized
                            int width = view.getMeasuredWidth();
                            int height = view.getMeasuredHeight();
                            if (height <= 0 || width <= 0) {
                                return;
                            }
                            BackgroundImage bimg = BackgroundImage.bestFit(images, width, height);
                            // A cached skin file under "skins/" is used when it exists; otherwise
                            // the path is looked up as a drawable resource name.
                            File f = CacheManager.findInAnyCache(view.getContext(), "skins/" + bimg.path);
                            if (f.exists()) {
                                Picasso.with(view.getContext()).load(f).transform(new CropTransformation(width, height, bimg.cropType)).into(target);
                            }
                            else {//try with the drawable...

                                int drawableId = ViewUtils.getDrawableResId(view.getResources(), bimg.path);
                                if (drawableId > 0) {
                                    Picasso.with(view.getContext()).load(drawableId).transform(new CropTransformation(width, height, bimg.cropType)).into(target);
                                }
                                else
                                    new StringBuilder("Cannot find drawableId for src=").append(bimg.path);
                            }
                        }
                    });
                }
                else {

                    //choose the best fit
                    int width = view.getMeasuredWidth();
                    int height = view.getMeasuredHeight();
                    // Example: with images of 320x480 and 640x960, a 600x900 view picks 640x960,
                    // and a 700x1000 view also gets 640x960 because it is the largest available.
                    BackgroundImage bimg = BackgroundImage.bestFit(images, width, height);
                    //try to load the image from rootpath

                    File f = CacheManager.findInAnyCache(view.getContext(), "skins/" + bimg.path);
                    if (f.exists()) {
                        RequestCreator requestCreator = Picasso.with(view.getContext()).load(f);
                        requestCreator.transform(new CropTransformation(width, height, bimg.cropType)).into(target);

                    }
                    else {
                        // Here the drawable name is resolved in the package that owns the app's
                        // resources, and a missing one loads nothing.
                        int drawableId = view.getResources().getIdentifier(bimg.path, "drawable", view.getResources().getResourcePackageName(R.bool.large_screen));
                        if (drawableId > 0) {
                            RequestCreator requestCreator = Picasso.with(view.getContext()).load(drawableId);
                            requestCreator.transform(new CropTransformation(width, height, bimg.cropType)).into(target);
                        }
                    }
                }
                // Storing the Target on the view keeps a strong reference to it, since Picasso
                // holds Targets only weakly while it loads.
                view.setTag(R.id.target, target);
            }
        }
    }

    /**
     * One image variant; variants are ordered by pixel area, smallest first.
     */
    private static final class BackgroundImage implements Comparable {
        private final String path;
        private final int width;
        private final int height;
        private final CropType cropType;

        private BackgroundImage(String path, int width, int height, String cropType) {
            this.path = path;
            this.width = width;
            this.height = height;
            // An empty or null cropType means StartCrop; any other text must match a CropType
            // constant name exactly, or valueOf throws IllegalArgumentException.
            this.cropType = TextUtils.isEmpty(cropType) ? CropType.StartCrop : CropType.valueOf(cropType);
        }

        @Override
        public final int compareTo(Object o) {

            BackgroundImage other = ((BackgroundImage) o);
            // Area difference: 100x200 (20000) against 150x150 (22500) gives -2500, so the first
            // sorts earlier.
            return width * height - other.width * other.height;
        }

        /**
         * Sorts in place by area and returns the smallest image that covers the view in both width
         * and height, or else the largest one; an empty list throws IndexOutOfBoundsException.
         */
        public static BackgroundImage bestFit(List<BackgroundImage> images, int width, int height) {
            Collections.sort(images);

            for (BackgroundImage bimg : images) {
                if (bimg.width >= width && bimg.height >= height)
                    return bimg;
            }
            return images.get(images.size() - 1);
        }
    }
}
