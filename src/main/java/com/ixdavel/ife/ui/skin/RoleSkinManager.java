/*
 * Role-specific variant of the skin engine. It points the inherited loading sequence at role
 * resource names and asset paths, builds ThemeStyleSet objects, and collects named text sizes from
 * each values object as it loads. At apply time a view's tag is read as a comma-separated list of
 * style keys, each optionally followed by '*' and size names. Matching style sets are applied,
 * text is translated, a size from textSizes is set, and the walk recurses into children.
 */
package com.ixdavel.ife.ui.skin;

import android.app.Activity;
import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import com.ixdavel.ife.R;
public class RoleSkinManager extends SkinManager {

    private static final String TAG6 = RoleSkinManager.class.getSimpleName();
    /**
     * Kept apart from SkinManager's own singleton, so getInstance and getRoleInstance return
     * distinct managers with separately loaded styles.
     */
    private static RoleSkinManager sRoleInstance;

    private RoleSkinManager(Context context) {
        super(context);
    }

    /**
     * Lazily creates the single instance under the class lock, built from the application context
     * rather than the caller's activity.
     */
    public synchronized static RoleSkinManager getRoleInstance(final Context context) {
        if(sRoleInstance == null){
            sRoleInstance = new RoleSkinManager(context.getApplicationContext());
        }

        return sRoleInstance;
    }

    @Override
    protected final int getDefaultCommonStyleId() {
        return R.raw.style_role_default_common;
    }

    @Override
    protected final int getDefaultTabletStyleId() {
        return R.raw.style_role_default_tablet;
    }

    @Override
    protected final int getDefaultSmartphoneStyleId() {
        return R.raw.style_role_default_smartphone;
    }

    @Override
    protected final int getDefaultValuesId() {
        return R.raw.values_role_default_common;
    }

    @Override
    protected final int getDefaultTabletValuesId() {
        return R.raw.values_role_default_tablet;
    }

    @Override
    protected final Map<String, StyleSet> buildStyles(Set<String> keys, List<JSONObject> jsonStyles, List<JSONObject> jsonValues) throws JSONException {
        return ThemeStyleSet.createThemeStyleSets(keys, jsonStyles, jsonValues);
    }

    @Override
    protected final String getCustomValuesPath(final String category) {
        return "skins/json/values_role_custom_" + category + ".json";
    }

    /**
     * The base loader calls this for each values object in load order, starting inside the
     * superclass constructor, when textSizes is still null; that is why the map is created on the
     * first call. Entries of a "text_sizes" object are put into the map, so a later file replaces
     * an earlier one for the same name: common "large":18 followed by tablet "large":22 leaves 22.
     */
    @Override
    protected final void onValuesLoaded(final JSONObject object) {
        if (textSizes == null){
            textSizes = new HashMap<>();
        }

        if (object.has("text_sizes") == false) {
            return;
        }

        try {
            final JSONObject textSizes = object.getJSONObject("text_sizes");

            // A value getInt cannot convert throws and ends the loop, so names after it in
            // iteration order are not read from this object.
            Iterator<String> iterator = textSizes.keys();

            while (iterator.hasNext()) {
                String key = iterator.next();
                this.textSizes.put(key, textSizes.getInt(key));
            }
        }
        catch (JSONException e) {
            // ignore if not defined
        }
    }

    /**
     * Passes no suffix: unlike the base version, the activity's skin_suffix metadata is not read,
     * so keys come from the tag alone.
     */
    @Override
    public final synchronized <T extends View> void applySkin(final Activity activity, final T view) {
        new StringBuilder("applySkin:").append(activity.getClass().getSimpleName());
        applySkinToView(view, null);
    }

    /**
     * A non-empty additionalSuffix becomes ".x" inserted before ".android"; empty or null leaves
     * keys unsuffixed. No activity suffix is required, whereas the base overload throws without
     * one.
     */
    @Override
    public final synchronized <T extends View> void applySkin(final Activity activity, final T view, final String additionalSuffix) {
        new StringBuilder("applySkin:").append(activity.getClass().getSimpleName()).append(", additionalSuffix=")
                .append(additionalSuffix);
        applySkinToView(view, TextUtils.isEmpty(additionalSuffix) ? null : "." + additionalSuffix);
    }

    /**
     * Each tag entry keeps only the part before its first '*' and becomes
     * "<name><suffix>.android"; e.g. entry "title*large" with suffix ".header" gives
     * "title.header.android".
     */
    @Override
    protected final <T extends View> void applySkinToView(T view, String suffix) {
        if (view.getTag() != null) {
            final List<ThemeStyleSet> styles = new ArrayList<>();

            for (final String key : view.getTag().toString().split(",")) {
                final String[] parts = key.split("\\*");
                String theKey;
                if (TextUtils.isEmpty(suffix) == false) {
                    theKey = String.format("%s%s.android", parts.length > 1 ? parts[0] : key, suffix);
                }
                else {
                    theKey = String.format("%s.android", parts.length > 1 ? parts[0] : key);
                }

                // On a miss, trailing dot segments are dropped until a stored key matches:
                // "title.header.android" tries "title.header", then "title". The match is cached
                // under the full key; with no match nothing is cached and the search repeats next
                // time.
                if (!this.styles.containsKey(theKey)) {
                    String searchedKey = theKey;


                    while (searchedKey != null) {
                        if (this.styles.keySet().contains(searchedKey)) {
                            break;
                        }
                        else {
                            final int lastIndexOf = searchedKey.lastIndexOf('.');
                            if (lastIndexOf > 0) {
                                searchedKey = searchedKey.substring(0, lastIndexOf);
                            }
                            else {
                                searchedKey = null;
                            }
                        }
                    }

                    if (searchedKey != null) {
                        this.styles.put(theKey, this.styles.get(searchedKey));
                    }
                }

                if (this.styles.containsKey(theKey)) {
                    styles.add((ThemeStyleSet) this.styles.get(theKey));
                }
            }

            // Style sets are applied in the order their keys appear in the tag.
            for (final ThemeStyleSet styleSet : styles) {
                styleSet.applyTo(view);
            }
        }

        // Translation runs for every view, tagged or not, after styling.
        translateView(view);

        new StringBuilder("Apply text size :: ").append(view.getTag());
        // Any '*' triggers a size lookup, and the size name is the text between the first and
        // second '*' of the whole tag string, commas included.
        boolean hasTextSizeTag = view.getTag() != null && view.getTag().toString().contains("*");
        if (hasTextSizeTag) {
            float textSize = getTextSizeFromTag(view.getTag().toString());
            // setTextSize(float) takes scaled pixels, so stored sizes are interpreted as sp.
            if (view instanceof TextView) {
                ((TextView) view).setTextSize(textSize);
            }

            if(view instanceof TextInputLayout) {
                ((TextInputLayout) view).getEditText().setTextSize(textSize);
            }

            if (view instanceof EditText) {
                ((EditText) view).setTextSize(textSize);
            }
        }

        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                applySkinToView(((ViewGroup) view).getChildAt(i), suffix);
            }
        }

        view.invalidate();
    }

    /**
     * Returns the size named by the second '*' segment; e.g. "label*medium" yields
     * textSizes.get("medium"). A tag without '*' throws IllegalArgumentException, and a name
     * absent from textSizes makes unboxing the null lookup throw NullPointerException.
     */
    public final float getTextSizeFromTag(final String tag) {
        final String[] parts = tag.split("\\*");
        if (parts.length == 1) {
            throw new IllegalArgumentException("No text size in tag:" + tag);
        }

        return textSizes.get(parts[1]);
    }

    /**
     * True only when the tag has at least three '*' segments, such as "hint*medium*small"; a tag
     * naming a single size gives false.
     */
    public static boolean hasTextSizeTag(View view) {
        boolean hasTextSizeTag = view.getTag() != null && view.getTag().toString().split("\\*").length > 2;
        return hasTextSizeTag;
    }

    /**
     * Reads the third segment, so "hint*medium*small" yields textSizes.get("small"); fewer than
     * three segments throws.
     */
    public final float getCollapsedTextSize(final String tag) {
        final String[] parts = tag.split("\\*");
        if (parts.length < 3) {
            throw new IllegalArgumentException("No collapsed text size in tag:" + tag);
        }

        return textSizes.get(parts[2]);
    }

    /**
     * These asset paths are read by the base loader only when an application skin file exists.
     */
    @Override
    protected final String getCommonStyleJsonPath() {
        return "skins/json/style_role_custom_common.json";
    }

    @Override
    protected final String getTabletStyleJsonPath() {
        return "skins/json/style_role_custom_tablet.json";
    }

    @Override
    protected final String getSmartphoneStyleJsonPath() {
        return "skins/json/style_role_custom_smartphone.json";
    }

    @Override
    protected final String getCommonValuesJsonPath() {
        return "skins/json/values_role_custom_common.json";
    }

    @Override
    protected final String getTabletValuesJsonPath() {
        return "skins/json/values_role_custom_tablet.json";
    }

    /**
     * Prefix for language and category value resources, giving names such as
     * values_role_default_fr or values_role_custom_fr_tablet.
     */
    @Override
    protected final String getResourcePrefix() {
        return "values_role_";
    }

    /**
     * Raw resource names looked up at load time; the loader skips any that do not resolve to an
     * id.
     */
    @Override
    protected final String getCustomCommonStyleName() {
        return "style_role_custom_common";
    }

    @Override
    protected final String getCustomTabletStyleName() {
        return "style_role_custom_tablet";
    }

    @Override
    protected final String getCustomSmartphoneStyleName() {
        return "style_role_custom_smartphone";
    }

    @Override
    protected final String getCustomValuesName() {
        return "values_role_custom_common";
    }

    @Override
    protected final String getCustomTabletValuesName() {
        return "values_role_custom_tablet";
    }

}
