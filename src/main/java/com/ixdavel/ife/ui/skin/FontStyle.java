/*
 * Holds a font setting for text views and tab layouts: applyAttribute fills it from skin JSON, and
 * applyStyle later pushes it onto views. applyAttribute reads the "@font", "@underlined" and
 * "@text_transform" keys, resolving each value against the root JSON. applyStyle loads a typeface
 * through loadTypeface, which keeps typefaces in a static map shared by every instance, then sets
 * the typeface, underline and caps transform on a TextView. For a SkinnableTabLayout, applyStyle
 * walks two levels of children and recurses into each TextView label it finds.
 */
package com.ixdavel.ife.ui.skin;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.design.widget.SkinnableTabLayout;
import android.support.v7.text.AllCapsTransformationMethod;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdavel.ife.ui.customviews.collapsinglayout.CollapsingLayout;
import com.ixdavel.ife.util.CacheManager;
import com.ixdavel.ife.util.ViewUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对于一个TextView或者编辑框，主要设定字体、样式
 */
public class FontStyle extends SkinValueResolver {
	/**
	 * Base name of a font file under "font/", used when fontFamily is empty; applyStyle loads a
	 * typeface only when this is non-empty.
	 */
	private String fullName;
	
	private String fontFamily;
	
	/**
	 * Optional file extension; loadTypeface falls back to "ttf" when it is null or empty.
	 */
	private String fontExtension;
	
	private int fontStyle = Typeface.NORMAL;
	
	private boolean underlined;

    /**
     * Only "uppercase" has an effect; any other value, or null, leaves the view with no
     * transformation method.
     */
    private String textTransform;
    
    private static final String TAG = "q";
    
    /**
     * Shared by all FontStyle instances and keyed by hashes of fullName, fontFamily, fontStyle and fontExtension.
     */
    private static final Map<Integer, Typeface> typefaceCache = new HashMap<>();
    
    /**
     * Copies field by field; every field is a primitive or an immutable String, so the copy can be
     * changed by later attributes without touching other.
     */
    public static SkinValueResolver copyOf(FontStyle other) {
    	FontStyle FontStyle = new FontStyle();
		FontStyle.fontFamily = other.fontFamily;
		FontStyle.fullName = other.fullName;
		FontStyle.fontExtension = other.fontExtension;
		FontStyle.fontStyle = other.fontStyle;
		FontStyle.underlined = other.underlined;
        FontStyle.textTransform = other.textTransform;
        
		return FontStyle;
	}

	@Override
	protected final boolean applyAttribute(JSONObject root, String key, Object value) throws JSONException {
		// The "@font" value must resolve to a JSON object; getString throws JSONException if
		// "full_name" or "font_family" is missing, while "extension" is optional and keeps its old
		// value when absent.
		if ("@font".equals(key)) {
            JSONObject font = (JSONObject) resolveValue(root, (String) value);
            this.fullName = font.getString("full_name");
            this.fontFamily = font.getString("font_family");
            if (font.has("extension")) {
            	this.fontExtension = font.getString("extension");
            }
            this.fontStyle = parseFontStyle(font);
        } else if("@underlined".equals(key)) {
            // parseBoolean gives true only for "true" in any letter case, so any other resolved
            // text clears the underline flag.
            this.underlined = Boolean.parseBoolean((String) resolveValue(root, (String) value));
        } else if ("@text_transform".equals(key)) {
            // A JSON null value clears the transform instead of being resolved as a variable name.
            this.textTransform = JSONObject.NULL.equals(value) ? null : (String) resolveValue(root, (String) value);
        } else {
            // Returning false lets the caller offer the key to the next style in the set.
            return false; // not applied
        }
        return true; // we successfully applied the attribute
	}
	
	/**
	 * Matching is case-sensitive and falls back to NORMAL, so "bold" or a missing "font_style"
	 * both give NORMAL, while "Bold" gives BOLD.
	 */
	private static int parseFontStyle(JSONObject font) {
		int style = Typeface.NORMAL;
		if(font.has("font_style")) {
			try {
				String s = font.getString("font_style");
				if("BoldItalic".equals(s)) {
					style = Typeface.BOLD_ITALIC;
				} else if("Bold".equals(s)) {
					style = Typeface.BOLD;
				} else if("Italic".equals(s)) {
					style = Typeface.ITALIC;
				} else {
					style = Typeface.NORMAL;
				}
			} catch (JSONException e) {
			}
		}
		return style;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public final void applyStyle(View view, String styleName) {
		if (!(view instanceof TextView) && !(view instanceof SkinnableTabLayout)) {
			return;
		}
		
		Typeface typeface = null;
		// With no fullName the typeface stays null and the view keeps whatever typeface it already
		// has.
		if (!TextUtils.isEmpty(fullName)) {
            typeface = loadTypeface(view.getContext(), fullName, fontFamily, fontStyle);
		}
			
		if (view instanceof TextView) {
            TextView tv = (TextView) view;
            if (typeface != null) {
                tv.setTypeface(typeface);
            }
            if (underlined) {
				tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			}

            // The transform is set even when null, so re-skinning a view from "uppercase" to
            // another value removes the capitals again.
            AllCapsTransformationMethod allCapsTransformationMethod = null;
            if (textTransform != null) {
                if ("uppercase".equals(textTransform)) {
                    allCapsTransformationMethod = new AllCapsTransformationMethod(view.getContext());
                }
            }
            tv.setTransformationMethod(allCapsTransformationMethod);

            // Inside a CollapsingLayout, the collapsed size comes from RoleSkinManager for the
            // view's tag string; the params are assigned back so the layout sees the change.
            if (view.getLayoutParams() instanceof CollapsingLayout.CollapsingLayoutParams) {
                RoleSkinManager.getRoleInstance(view.getContext());
                if (RoleSkinManager.hasTextSizeTag(view)) {
                    CollapsingLayout.CollapsingLayoutParams cllp = (CollapsingLayout.CollapsingLayoutParams) view.getLayoutParams();
                    cllp.collapsedTextSize = (int) RoleSkinManager.getRoleInstance(view.getContext()).getCollapsedTextSize(view.getTag().toString());

                    view.setLayoutParams(cllp);
                }
            }
            // Returning here keeps a TextView out of the tab-layout walk below.
            return;
		}
		
		// The tab layout's first child must be a ViewGroup whose children are also ViewGroups;
		// otherwise the casts throw ClassCastException.
		SkinnableTabLayout stl = (SkinnableTabLayout) view;
		ViewGroup tabPager = (ViewGroup) stl.getChildAt(0);
		for (int index=0, count=tabPager.getChildCount(); index<count; index++) {
			ViewGroup tabLayout = (ViewGroup) tabPager.getChildAt(index);
			for (int subIndex=0, subCnt=tabLayout.getChildCount(); subIndex<subCnt; subIndex++) {
				View tabBtn = tabLayout.getChildAt(subIndex);
				if (tabBtn instanceof TextView) {
					// The recursive call takes the TextView branch, so each tab label gets the
					// same typeface, underline and transform.
					applyStyle(tabBtn, styleName);
				}
			}
		}
	}

	@SuppressWarnings("deprecation")
	private Typeface loadTypeface(Context context, String fullName, String fontFamily, int fontStyle) {
		Typeface typeface = null;
		
		// The key folds in all four settings; for example, with style BOLD (1) and no extension it
		// becomes 31 * (31 * (hash(fullName) + hash(fontFamily)) + 1).
		int code = (TextUtils.isEmpty(fullName) ? 0 : fullName.hashCode()) + fontFamily.hashCode();
		code = 31 * (31 * code + fontStyle) + (fontExtension == null ? 0 : fontExtension.hashCode());
		typeface = typefaceCache.get(code);
		if (typeface == null) {
			if(TextUtils.isEmpty(fontFamily)) {
				if (TextUtils.isEmpty(fullName)) {
					throw new IllegalArgumentException("Empty fontName");
				}
				// For example, fullName "Foo" with no extension gives the path "font/Foo.ttf".
				String shortName = String.format("font" + "/%s", fullName);
				String fontPath = String.format(Locale.US, "%s.%s", shortName, TextUtils.isEmpty(fontExtension) ? "ttf" : fontExtension);
	
				// 先从assets加载，找不到时从皮肤缓存目录加载
				AssetManager assets = context.getAssets();
				try {
					// Opening and closing the asset only checks that it exists; an IOException
					// sends the lookup to the skin cache under "skins/" plus the same path.
					assets.open(fontPath).close();
					typeface = Typeface.createFromAsset(assets, fontPath);
				} catch (IOException e) {
					typeface = Typeface.createFromFile(CacheManager.findInAnyCache(context, "skins/" + fontPath));
				}
			} else {
				//set style via family in Android
				typeface = Typeface.create(fontFamily, fontStyle);
			}
			// Later views with the same settings reuse this typeface without reading the font
			// again.
			typefaceCache.put(code, typeface);
		}
		return typeface;
    }
}
