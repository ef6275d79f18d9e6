/*
 * Loads skin definitions and applies them to view trees. Loading first inverts the
 * language-category table. It then gathers style JSON and values JSON from built-in raw resources,
 * custom raw resources, language- and category-specific resources and, when an application skin
 * file exists, skin assets. The large_screen flag chooses tablet or smartphone variants, and the
 * collected style keys plus both lists go to buildStyles. Applying looks up a style set from a
 * view's tag plus an activity suffix, translates text and recurses through children; subclasses
 * change names, building and applying through the protected hooks.
 */
package com.ixdavel.ife.ui.skin;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.ixdavel.ife.LocaleHelper;
import com.ixdavel.ife.R;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.dataprovider.deserializers.JsonHelper;
import com.ixdavel.ife.util.CacheManager;
import com.ixdavel.ife.util.MediaUtils;
import com.ixdavel.ife.util.ViewUtils;

public class SkinManager {

    private static final String TAG = SkinManager.class.getSimpleName();
    protected final Context context;
    /**
     * Maps dotted style keys to style sets; besides the built entries it caches fallback matches
     * added during apply, and the whole map is replaced on reload.
     */
    protected Map<String, StyleSet> styles;
    /**
     * Holds the current language code, used to pick language-specific value resources.
     */
    protected String skinName;
    /**
     * Category of the current language from lang_categories, or null when the language is not
     * listed.
     */
    protected String category;
    /**
     * Language code to category name, filled by loadCategories.
     */
    protected final Map<String, String> categoryByValue = new HashMap<>();
    /**
     * Named text sizes; never filled here, only by subclasses through onValuesLoaded.
     */
    protected Map<String,Integer> textSizes;

    /**
     * Categories must load before styles because loadStyles looks up the language's category.
     * Overridable hooks run inside this constructor, so an override must not rely on the
     * subclass's own instance fields, which are not yet initialized. A JSONException becomes a
     * RuntimeException.
     */
    protected SkinManager(Context context){
        this.context = context;

        try {
            loadCategories();
            loadStyles();
        } catch (JSONException e) {
            throw new RuntimeException("Cannot load styles " + e.getMessage(), e);
        }
    }

    /**
     * Asset path of the skin's values for one category, read only when a skin file exists.
     */
    protected String getCustomValuesPath(final String category){
        return "skins/json/values_custom_" + category + ".json";
    }

    protected int getDefaultCommonStyleId(){
        return R.raw.style_default_common;
    }

    protected int getDefaultTabletStyleId(){
        return R.raw.style_default_tablet;
    }

    protected int getDefaultSmartphoneStyleId(){
        return R.raw.style_default_smartphone;
    }

    protected int getDefaultValuesId(){
        return R.raw.values_default;
    }

    protected int getDefaultTabletValuesId(){
        return R.raw.values_default_tablet;
    }

    private static SkinManager sInstance;

    /**
     * Joins the prefix and the parts with '_'; e.g. parts ("custom", "fr") with prefix "values_"
     * give "values_custom_fr". Callers treat an id of 0 or below as absent.
     */
    private int resolveResourceId(String... parts) {
        return ViewUtils.getRawResId(context.getResources(), getResourcePrefix()+TextUtils.join("_", parts));
    }

    /**
     * Both lists are filled in a fixed order, from built-in defaults through custom resources to
     * skin assets, and buildStyles receives them in that order; onValuesLoaded sees each values
     * object in the same order.
     */
    private void loadStyles() throws JSONException {
        final List<JSONObject> jsonStyles = new ArrayList<>();
        final List<JSONObject> jsonValues = new ArrayList<>();

        JSONObject jsonStyle = JsonHelper.getJSONObjectFromRaw(context.getResources(), getDefaultCommonStyleId());
        jsonStyles.add(jsonStyle);

        // For styles the flag picks tablet or smartphone files; for values, tablet files are added
        // on top of the common ones.
        boolean largeScreen = context.getResources().getBoolean(R.bool.large_screen);

        jsonStyle = JsonHelper.getJSONObjectFromRaw(context.getResources(), largeScreen ? getDefaultTabletStyleId() : getDefaultSmartphoneStyleId());
        jsonStyles.add(jsonStyle);

        final int idCommon = ViewUtils.getRawResId(context.getResources(), getCustomCommonStyleName());
        if (idCommon > 0) {
            jsonStyle = JsonHelper.getJSONObjectFromRaw(context.getResources(), idCommon);
            jsonStyles.add(jsonStyle);
        }

        final int id = ViewUtils.getRawResId(context.getResources(), largeScreen ? getCustomTabletStyleName(): getCustomSmartphoneStyleName());
        if (id > 0) {
            jsonStyle = JsonHelper.getJSONObjectFromRaw(context.getResources(), id);
            jsonStyles.add(jsonStyle);
        }

        // Skin assets are consulted only when the application node has a skin file, and a null
        // asset object is skipped.
        boolean hasSkin = MediaUtils.getApplicationSkinFile(context, ServerDataProvider.getInstance(context).getApplicationNode()) != null;
        if (hasSkin) {
            jsonStyle = JsonHelper.getJSONObjectFromAsset(context, getCommonStyleJsonPath());
            if (jsonStyle != null) {
                jsonStyles.add(jsonStyle);
            }


            jsonStyle = JsonHelper.getJSONObjectFromAsset(context, largeScreen ? getTabletStyleJsonPath() : getSmartphoneStyleJsonPath());
            if (jsonStyle != null) {
                jsonStyles.add(jsonStyle);
            }
        }

        jsonStyle = JsonHelper.getJSONObjectFromRaw(context.getResources(), getDefaultValuesId());
        addJsonObject(jsonValues, jsonStyle);

        if(largeScreen){
            jsonStyle = JsonHelper.getJSONObjectFromRaw(context.getResources(), getDefaultTabletValuesId());
            addJsonObject(jsonValues, jsonStyle);
        }

        // Category resources come before the language ones, so with "fr" in category "eu" the list
        // holds values_default_eu before values_default_fr.
        String languageCode = LocaleHelper.getLanguageCode(context);
        category = !TextUtils.isEmpty(languageCode) ? categoryByValue.get(languageCode) : null;

        if (!TextUtils.isEmpty(category)) {
            addResourceJsons(jsonValues, "default", category);
        }

        skinName = LocaleHelper.getLanguageCode(context);
        if (!TextUtils.isEmpty(skinName)) {
            addResourceJsons(jsonValues, "default", skinName);
        }

        final int idValues = ViewUtils.getRawResId(context.getResources(), getCustomValuesName());
        if (idValues > 0) {
            jsonStyle = JsonHelper.getJSONObjectFromRaw(context.getResources(), idValues);

            addJsonObject(jsonValues, jsonStyle);
        }

        if(largeScreen){
            final int idValuesTablet = ViewUtils.getRawResId(context.getResources(), getCustomTabletValuesName());
            if (idValuesTablet > 0) {
                jsonStyle = JsonHelper.getJSONObjectFromRaw(context.getResources(), idValuesTablet);
                addJsonObject(jsonValues, jsonStyle);
            }
        }

        if (!TextUtils.isEmpty(category)) {
            addResourceJsons(jsonValues, "custom", category);
        }

        if (!TextUtils.isEmpty(skinName)) {
            addResourceJsons(jsonValues, "custom", skinName);
        }

        if (hasSkin) {
            jsonStyle = JsonHelper.getJSONObjectFromAsset(context, getCommonValuesJsonPath());
            if (jsonStyle != null) {
                addJsonObject(jsonValues, jsonStyle);
            }

            if(largeScreen) {
                jsonStyle = JsonHelper.getJSONObjectFromAsset(context, getTabletValuesJsonPath());
                if(jsonStyle != null) {
                    addJsonObject(jsonValues, jsonStyle);
                }
            }

            jsonStyle = JsonHelper.getJSONObjectFromAsset(context, getCustomValuesPath(category));
            new StringBuilder("jsonStyle for category ").append(category).append(":").append(jsonStyle);
            if (jsonStyle != null) {
                addJsonObject(jsonValues, jsonStyle);
            }
        }

        // Keys come only from the style objects; values objects contribute none.
        final Set<String> keys = new HashSet<>();

        try {
            for (final JSONObject o : jsonStyles) {
                collectKeys(keys, null, o);
            }

            // styles is assigned only after a successful build, so a failing reload keeps the
            // previous map, while category and skinName are already updated.
            styles = buildStyles(keys, jsonStyles, jsonValues);
        }
        catch (JSONException ex) {
            new StringBuilder("Cannot build key list:").append(ex.getMessage());
            throw ex;
        }
    }

    /**
     * Adds the raw resource for the parts and, on large screens, its tablet variant: ("default",
     * "fr") yields values_default_fr, then values_default_fr_tablet. copyOf pads to three slots,
     * so with two parts the third slot is new; a longer array would have its third part replaced.
     */
    private void addResourceJsons(List<JSONObject> jsonValues, String... parts) {
        int id = resolveResourceId(parts);
        if (id > 0) {
            addJsonObject(jsonValues, JsonHelper.getJSONObjectFromRaw(context.getResources(), id));
        }

        if(context.getResources().getBoolean(R.bool.large_screen)) {
            String[] copy = Arrays.copyOf(parts, 3);
            copy[2] = "tablet";
            id = resolveResourceId(copy);
            if (id > 0) {
                addJsonObject(jsonValues, JsonHelper.getJSONObjectFromRaw(context.getResources(), id));
            }
        }
    }

    /**
     * Inverts a {category: [codes]} table into code → category; a code listed under two categories
     * keeps whichever is iterated last. A JSONException stops reading and keeps what was mapped so
     * far.
     */
    private void loadCategories() {
        final JSONObject categories = JsonHelper.getJSONObjectFromRaw(context.getResources(), R.raw.lang_categories);
        if (categories != null) {
            try {
                Iterator<String> keys = categories.keys();
                while(keys.hasNext()){
                    String key = keys.next();
                    final JSONArray array = categories.getJSONArray(key);

                    for(int n = 0; n < array.length(); n++){
                        String value = array.getString(n);
                        categoryByValue.put(value, key);
                    }
                }

            }
            catch (JSONException e) { }
        }
    }

    /**
     * Values objects added through here reach the hook right after being appended, in list order.
     */
    private void addJsonObject(final List<JSONObject> jsonValues, final JSONObject jsonStyle) {
        jsonValues.add(jsonStyle);
        onValuesLoaded(jsonValues.get(jsonValues.size()-1));
    }

    /**
     * Does nothing here; RoleSkinManager uses it to collect text sizes.
     */
    protected void onValuesLoaded(final JSONObject object) {}

    protected Map<String, StyleSet> buildStyles(Set<String> keys, List<JSONObject> jsonStyles, List<JSONObject> jsonValues) throws JSONException {
        return StyleSet.createStyleSets(keys, jsonStyles, jsonValues);
    }

    private void collectKeys(final Set<String> styleKeys, final String styleKey, final JSONObject object) throws JSONException {
        final Iterator<String> iterator = object.keys();
        while (iterator.hasNext()) {
            final String key = iterator.next();
            final String keyToUse = styleKey != null ? styleKey + "." + key : key;

            if(key.startsWith("@")){
                continue;
            }

            styleKeys.add(keyToUse);

            try{
                collectKeys(styleKeys, keyToUse, (JSONObject) object.get(key));
            }
            catch(ClassCastException ex){
                new StringBuilder("Cannot cast value:").append(object.get(key));
                throw ex;
            }
        }

    }

    /**
     * Lazily creates the base singleton from the application context; it is separate from
     * RoleSkinManager's instance.
     */
    public synchronized static SkinManager getInstance(final Context context){
        if(sInstance == null){
            sInstance = new SkinManager(context.getApplicationContext());
        }

        return sInstance;
    }

    /**
     * Re-runs the full load with the current language, replacing the style map and with it any
     * cached fallbacks. A JSONException is swallowed. Text sizes collected by a subclass are not
     * cleared, so names missing from the new files keep their old values.
     */
    public final synchronized void reload(){
        try {
            loadStyles();
        }
        catch (JSONException e) {
            new StringBuilder("Cannot load styles ").append(e.getMessage());
        }
    }

    /**
     * Uses the activity's skin_suffix metadata; when absent the key is the tag alone.
     */
    public synchronized <T extends View> void applySkin(final Activity activity, final T view){
        new StringBuilder("applySkin:").append(activity.getClass().getSimpleName());
        applySkinToView(view, getSkinSuffix(activity));
    }

    /**
     * Read the skin suffix from the activity metadata
     */
    private static String getSkinSuffix(final Activity activity){
        // Returns null when the metadata lacks skin_suffix or the activity cannot be found.
        try {
            ActivityInfo activityInfo = activity.getPackageManager().getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
            if(activityInfo.metaData != null && activityInfo.metaData.containsKey("skin_suffix")){
                return activityInfo.metaData.getString("skin_suffix");
            }
        }
        catch (PackageManager.NameNotFoundException ex) {
            new StringBuilder("Cannot find activityinfo for activity:").append(activity.getClass().getName());
        }

        return null;
    }

    /**
     * Requires a skin_suffix and throws IllegalArgumentException without one; e.g. suffix "main"
     * with additionalSuffix "dialog" gives "main.dialog".
     */
    public synchronized <T extends View> void applySkin(final Activity activity, final T view, final String additionalSuffix){
        new StringBuilder("applySkin:").append(activity.getClass().getSimpleName()).append(", additionalSuffix=")
                .append(additionalSuffix);


        String suffix = getSkinSuffix(activity);

        if(TextUtils.isEmpty(suffix)){
            throw new IllegalArgumentException("No suffix specified for activity:" + activity.getClass().getSimpleName());
        }

        if(TextUtils.isEmpty(additionalSuffix) == false){
            suffix = suffix + "." + additionalSuffix;
        }

        applySkinToView(view, suffix);
    }

    /**
     * Translates visible strings in place through the server data provider, writing only when the
     * result differs. An EditText is also a TextView, so its text, hint and IME action label are
     * all translated.
     */
    protected static <T extends View> void translateView(T view) {
        if(view instanceof TextView){
            TextView tv = (TextView) view;
            final String text = tv.getText() != null ? tv.getText().toString() : null;

            if(text != null && TextUtils.isEmpty(text) == false){
                String translate = ServerDataProvider.getInstance(view.getContext()).translate(text);

                if(translate.equals(text) == false){
                    tv.setText(translate);
                }

                // Underlining is applied on each pass for views tagged true under R.id.underlined,
                // but only when they have text.
                if(Boolean.TRUE.equals(tv.getTag(R.id.underlined))) {
                    ViewUtils.underlineText(tv);
                }
            }
        }

        if(view instanceof TextInputLayout) {
            TextInputLayout til = (TextInputLayout) view;
            final String text = til.getHint() != null ? til.getHint().toString() : null;

            if(text != null && TextUtils.isEmpty(text) == false){
                String translate = ServerDataProvider.getInstance(view.getContext()).translate(text);

                if(translate.equals(text) == false){
                    til.setHint(translate);
                }
            }
        }

        if(view instanceof EditText) {
            EditText tv = (EditText) view;
            final String text = tv.getHint() != null ? tv.getHint().toString() : null;

            if(text != null && TextUtils.isEmpty(text) == false){
                String translate = ServerDataProvider.getInstance(view.getContext()).translate(text);

                if(translate.equals(text) == false){
                    tv.setHint(translate);
                }
            }


            // The action id is passed back unchanged so only the label is replaced.
            final String actionText = tv.getImeActionLabel() != null ? tv.getImeActionLabel().toString() : null;

            if(actionText != null && TextUtils.isEmpty(actionText) == false){
                String translate = ServerDataProvider.getInstance(view.getContext()).translate(actionText);

                if(translate.equals(actionText) == false){
                    tv.setImeActionLabel(translate, tv.getImeActionId());
                }
            }
        }
    }

    /**
     * The key is "<tag>.<suffix>", or the tag alone without a suffix; e.g. tag "button.primary"
     * with suffix "main" gives "button.primary.main", which falls back to "button.primary" and
     * then "button".
     */
    protected <T extends View> void applySkinToView(T view, String suffix){
        if(view.getTag() != null){
            String key = suffix;

            if(TextUtils.isEmpty(key) == false){
                key = String.format("%s.%s", view.getTag(), suffix);
            }
            else{
                key = view.getTag().toString();
            }

            // In case we do not have an exact match for the style key, try to walk up the style key until we find a match
            if(!styles.containsKey(key)) {
                String searchedKey = key;

                while(searchedKey != null){
                    if(styles.keySet().contains(searchedKey)){
                        break;
                    }
                    else{
                        final int lastIndexOf = searchedKey.lastIndexOf('.');
                        if(lastIndexOf > 0){
                            searchedKey = searchedKey.substring(0, lastIndexOf);
                        }
                        else{
                            searchedKey = null;
                        }
                    }
                }

                // A found ancestor is cached under the full key so the walk runs once per key;
                // with no match nothing is cached and no style is applied.
                if(searchedKey != null){
                    styles.put(key, styles.get(searchedKey));
                }
            }

            final StyleSet styleSet = styles.get(key);
            if(styleSet != null){
                styleSet.applyTo(view);
            }
        }

        translateView(view);

        // Children receive the same suffix, so a whole layout is skinned from its root.
        if(view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                applySkinToView(((ViewGroup) view).getChildAt(i), suffix);
            }
        }

        view.invalidate();
    }

    /**
     * Gets a skin bitmap, from the processed skin drawables when a skin is available,
     * otherwise from the drawable resource of the same name.
     *
     * @param resourceUrl the resource url.
     * @return the bitmap.
     */
    public final Bitmap getSkinBitmap(final String resourceUrl) {
        File file = null;

        // Processed skin drawables are looked up in the cache only when a skin file exists; a
        // missing cached file falls back to the drawable resource of the same name.
        if (MediaUtils.getApplicationSkinFile(context, ServerDataProvider.getInstance(context).getApplicationNode()) != null) {
            file = CacheManager.findCachedImage(context, "skins/drawable-processed/" + resourceUrl);
            if (file == null || !file.exists()){
                file = null;
            }
        }

        if (file != null) {
            return BitmapFactory.decodeFile(file.getAbsolutePath());
        } else {
            return BitmapFactory.decodeResource(context.getResources(), ViewUtils.getDrawableResId(context.getResources(), resourceUrl));
        }
    }

    /**
     * Asset paths read only when a skin file exists; RoleSkinManager overrides them.
     */
    protected String getCommonStyleJsonPath() {
        return "skins/json/style_common.json";
    }

    protected String getTabletStyleJsonPath() {
        return "skins/json/style_tablet.json";
    }

    protected String getSmartphoneStyleJsonPath() {
        return "skins/json/style_smartphone.json";
    }

    protected String getCommonValuesJsonPath() {
        return "skins/json/values.json";
    }

    protected String getTabletValuesJsonPath() {
        return "skins/json/values_tablet.json";
    }

    /**
     * Prefix for language and category value resources, e.g. values_default_fr.
     */
    protected String getResourcePrefix(){
        return "values_";
    }

    /**
     * Raw resource names resolved at load; the loader skips any without an id.
     */
    protected String getCustomCommonStyleName(){
        return "style_custom_common";
    }

    protected String getCustomTabletStyleName(){
        return "style_custom_tablet";
    }

    protected String getCustomSmartphoneStyleName(){
        return "style_custom_smartphone";
    }

    protected String getCustomValuesName(){
        return "values_custom";
    }

    protected String getCustomTabletValuesName(){
        return "values_custom_tablet";
    }

}
