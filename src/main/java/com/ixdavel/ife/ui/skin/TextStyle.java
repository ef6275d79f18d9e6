/*
 * Holds text color, hint color, size, collapsed size, font and underline settings for a TextView:
 * applyAttribute fills them from skin JSON, and applyStyle pushes them onto a view. Color values
 * become ColorStateLists built from the static stateColors table, which also sets state priority.
 * Typefaces come either from a "font/" asset whose name is built from fontName, fontFamily and
 * fontStyle, or from a system family. They are cached in a static map shared by every instance.
 * When a text color is set, applyStyle also tints the view's bitmap compound drawables so they
 * follow the same color states.
 */
package com.ixdavel.ife.ui.skin;

import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdavel.ife.ui.customviews.collapsinglayout.CollapsingLayout;
import com.ixdavel.ife.util.ViewUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对于一个TextView或者编辑框，设定颜色、大小、字体等
 * 
 *
 */
public class TextStyle extends SkinValueResolver {
    /**
     * 文字颜色，分各种状态（正常、选中等），列表为（状态 - 颜色）</br>
     * 对应属性：@text_color<br/>
     */
    private ColorStateList textColor;
    
    /**
     * 提示文字颜色，分各种状态（正常、选中等），列表为（状态 - 颜色）</br>
     * 对应属性：@hint_color<br/>
     */
    private ColorStateList hintColor;
    
    /**
     * 文字大小，单位为sp</br>
     * 对应属性：@text_size<br/>
     */
    private float textSize;

    /**
     * 折叠后的文字大小，单位为sp</br>
     * 对应属性：@text_size_collapsed<br/>
     */
    private float collapsedTextSize = -1;
    
    
    /**
     * 文字字体</br>
     * 对应属性：@font_family</br>
     */
    private String fontFamily = "sans-serif";
    
    /**
     * 文字样式，加粗、斜体等</br>
     * 对应属性：@font_style<br/>
     */
    private int fontStyle = Typeface.NORMAL;

    /**
     * 字体文件名</br>
     * 对应属性：@font_name<br/>
     */
    private String fontName;
    
    /**
     * 是否加下划线</br>
     * 对应属性：@underlined<br/>
     */
    private boolean underlined;

    /**
     * 支持的状态列表，用于构建对应的颜色</br>
     */
    private static final Map<String, int[]> stateColors = new com.google.gson.internal.LinkedTreeMap<>();

    private static final String TAG = "p";

    /**
     * Shared by every TextStyle; the key is computed in applyStyle from fontName, fontFamily and
     * fontStyle.
     */
    private static final Map<Integer, Typeface> typefaceCache = new HashMap<>();
    
    /**
     * 文字样式，字符串转成整数int</br>
     */
    private static final Map<String, Integer> fontStyles = new HashMap<>();

    static {
        // LinkedTreeMap keeps insertion order, and ColorStateList picks the first state set that
        // matches. "pressed_selected" therefore has to come before "pressed" and "selected", and
        // the empty "normal" set comes last as the catch-all.
        stateColors.put("pressed_selected", new int[] { android.R.attr.state_pressed, android.R.attr.state_selected });
        stateColors.put("pressed", new int[] { android.R.attr.state_pressed });
        stateColors.put("selected", new int[] { android.R.attr.state_selected });
        stateColors.put("enabled", new int[] { android.R.attr.state_enabled });
        stateColors.put("normal", new int[] {});
        
        // Maps "@font_style" names to Typeface constants; the names are lowercase and use an
        // underscore.
        fontStyles.put("normal", Typeface.NORMAL);
        fontStyles.put("bold", Typeface.BOLD);
        fontStyles.put("italic", Typeface.ITALIC);
        fontStyles.put("bold_italic", Typeface.BOLD_ITALIC);
    }

    /**
     * 复制
     */
    public static SkinValueResolver copyOf(TextStyle other) {
        // The ColorStateList references are shared, which works because this class only ever
        // replaces them and never changes them.
        TextStyle textStyle = new TextStyle();
        textStyle.textColor = other.textColor;
        textStyle.textSize = other.textSize;
        textStyle.collapsedTextSize = other.collapsedTextSize;
        textStyle.fontFamily = other.fontFamily;
        textStyle.fontName = other.fontName;
        textStyle.fontStyle = other.fontStyle;
        textStyle.hintColor = other.hintColor;
        textStyle.underlined = other.underlined;
        return textStyle;
    }
    

    @Override
    protected final boolean applyAttribute(JSONObject root, String key, Object value) throws JSONException {
        // Text and hint colors share this parsing; only the field set at the end differs.
        if ("@text_color".equals(key) || "@hint_color".equals(key)) {  //@text_color      颜色       着色 
            Object selectors = resolveValue(root, (String) value);
            int[][] states = null;
            int[] colors = null;
            
            // Entries are read in stateColors order, not JSON order, and unknown names are
            // skipped. Both arrays are sized to the JSON length and then trimmed to the matches,
            // so {"normal": "#000000", "pressed": "#FF0000"} gives the states [pressed], [] and
            // the colors red, black.
            if (selectors instanceof JSONObject) {
                JSONObject colorSelectors = (JSONObject) selectors;
                states = new int[colorSelectors.length()][];
                colors = new int[states.length];
                int index = 0;
                for (String colorSelectorName : stateColors.keySet()) {
                    if (colorSelectors.has(colorSelectorName)) {
                        states[index] = stateColors.get(colorSelectorName);
                        // Each state's color is resolved again, so it may itself be a variable
                        // name.
                        colors[index] = Color.parseColor((String) resolveValue(root, colorSelectors.getString(colorSelectorName)));
                        index++;
                    }
                }
                states = Arrays.copyOf(states, index);
                colors = Arrays.copyOf(colors, index);
            } else {
                // A plain string becomes one color for every state; it is parsed as is, and
                // Color.parseColor throws IllegalArgumentException on a bad format.
                states = new int[1][];
                colors = new int[1];
                states[0] = stateColors.get("normal");
                colors[0] = Color.parseColor((String) selectors);
            }
            if ("@text_color".equals(key)) {
                textColor = new ColorStateList(states, colors);
            } else {
                hintColor = new ColorStateList(states, colors);
            }
        } else if ("@text_size".equals(key)) {
            String resolvedValue = ((String) resolveValue(root, (String) value));
            
            // Only sp values are accepted: "14sp" gives 14.0, while "14dp" throws.
            if (resolvedValue.endsWith("sp")) {
                textSize = Float.parseFloat(resolvedValue.substring(0, resolvedValue.length() - 2));
            } else {
                throw new IllegalArgumentException("TextSize must be in sp:" + resolvedValue);
            }
        } else if ("@text_size_collapsed".equals(key)) {
            String resolvedValue = ((String) resolveValue(root, (String) value));
            
            if (resolvedValue.endsWith("sp")) {
                // The field stays at -1 until this key appears, and applyStyle touches the
                // collapsing layout only when it is 0 or more.
                collapsedTextSize = Float.parseFloat(resolvedValue.substring(0, resolvedValue.length() - 2));
            } else {
                throw new IllegalArgumentException("TextSize must be in sp:" + resolvedValue);
            }
        } else if ("@font_family".equals(key)) {
            fontFamily = (String) resolveValue(root, (String) value);
        } else if ("@font_style".equals(key)) {
            // An unknown style name makes the map return null, and unboxing it throws
            // NullPointerException.
            fontStyle = fontStyles.get(resolveValue(root, (String) value));
        } else if("@font_name".equals(key)) {
        	fontName = (String) resolveValue(root, (String) value);
        } else if("@underlined".equals(key)) {
            this.underlined = Boolean.parseBoolean((String) resolveValue(root, (String) value));

        } else {
            return false; // not applied
        }
        return true; // we successfully applied the attribute
    }
    
    @SuppressWarnings("deprecation")
    @Override
    public final void applyStyle(View view, String typeName) {
        if (!(view instanceof TextView)) {
            return;
        }

        // The key is a plain sum; for example, with no fontName, family "sans-serif" and style
        // BOLD it is hash("sans-serif") + 1.
        int code = (TextUtils.isEmpty(fontName) ? 0 : fontName.hashCode()) + fontFamily.hashCode()+fontStyle;

        Typeface typeface = typefaceCache.get(code);
        if (typeface == null) {
            if (!TextUtils.isEmpty(fontName)) {
                AssetManager assets = view.getContext().getAssets();

                if (TextUtils.isEmpty(fontName)) {
                    throw new IllegalArgumentException("Empty fontName");
                }

                // fontName "Foo", family "sans-serif-light" and style BOLD give
                // "font/Foo-LightBold.ttf"; with a fontName, any other family or style throws.
                String fileName = "font/" + fontName;
                switch (fontFamily) {
                    case "sans-serif":
                        fileName = fileName + "-Regular";
                        break;
                    case "sans-serif-light":
                        fileName = fileName + "-Light";
                        break;
                    case "sans-serif-condensed":
                        fileName = fileName + "-Condensed";
                        break;
                    default:
                        throw new IllegalArgumentException("Unknown fontFamily:" + fontFamily);
                }

                switch (fontStyle) {
                    case Typeface.NORMAL:
                        fileName = fileName + "Normal";
                        break;
                    case Typeface.BOLD:
                        fileName = fileName + "Bold";
                        break;
                    case Typeface.ITALIC:
                        fileName = fileName + "Italic";
                        break;
                    case Typeface.BOLD_ITALIC:
                        fileName = fileName + "BoldItalic";
                        break;
                    default:
                        throw new IllegalArgumentException("Unknown fontStyle:" + fontStyle);
                }

                typeface = Typeface.createFromAsset(assets, fileName + ".ttf");
            } else {
            	//set style via family in Android
                typeface = Typeface.create(fontFamily, fontStyle);
            }
            typefaceCache.put(code, typeface);
        }

        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            if (textColor != null) {
                tv.setTextColor(textColor);
            }
            // The size is applied on every call; setTextSize(float) reads it as sp, the same unit
            // @text_size is parsed in.
            tv.setTextSize(textSize);
            tv.setHintTextColor(hintColor);
            tv.setTypeface(typeface);
            
            // The collapsed size is truncated to int before it is stored, so 18.5 becomes 18;
            // reassigning the params lets the layout pick it up.
            if (collapsedTextSize >= 0) {
                ViewGroup.LayoutParams lp = view.getLayoutParams();
                if (lp instanceof CollapsingLayout.CollapsingLayoutParams) {
                    CollapsingLayout.CollapsingLayoutParams cllp = (CollapsingLayout.CollapsingLayoutParams) lp;
                    cllp.collapsedTextSize = (int) collapsedTextSize;
                    view.setLayoutParams(cllp);
                }
            }

            tv.setTypeface(typeface);
            
            // Tinting reads textColor, so it runs only when a color was set.
            if (textColor != null) {
                tintCompoundDrawables((TextView) view);
            }
            
            // The underline is only ever added here, never cleared.
            if (underlined) {
                tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            }
        }
    }
    
    /**
     * 对TextView的复合图片进行着色
     */
    @SuppressWarnings("deprecation")
    private void tintCompoundDrawables(TextView textView) {
        // updating the compound drawables to the state-varying ones with colors set from the textColor
        
        boolean updateDrawables = false;
        // The array holds the left, top, right and bottom drawables, the same order that the
        // setter at the end takes.
        Drawable[] drawables = textView.getCompoundDrawables();
        for (int i=0; i<drawables.length; i++) {
            Drawable drawable = drawables[i];
            if (drawable != null) {
                // Any non-null drawable triggers the reassignment below; non-bitmap drawables go
                // back unchanged.
                updateDrawables = true;
            }
            if (drawable instanceof BitmapDrawable) {
                // From Lollipop on, each bitmap becomes a StateListDrawable with one
                // MULTIPLY-tinted copy per stateColors entry, in table order, so the icon follows
                // the text's state.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    StateListDrawable statedrawable = new StateListDrawable();

                    for (Map.Entry<String, int[]> colorState : stateColors.entrySet()) {
                        BitmapDrawable tintedDrawable = new BitmapDrawable(textView.getResources(), ((BitmapDrawable)drawable).getBitmap());
                        tintedDrawable.setColorFilter(textColor.getColorForState(colorState.getValue(), textColor.getDefaultColor()), android.graphics.PorterDuff.Mode.MULTIPLY);
                        statedrawable.addState(colorState.getValue(), tintedDrawable);
                    }

                    drawables[i] = statedrawable;
                } else {
                    // mutate keeps the filter off other drawables that share this one's state. The
                    // single tint comes from the selected or enabled state at call time, so it
                    // does not follow later state changes.
                    BitmapDrawable bmpdrawable = (BitmapDrawable)drawable;
                    bmpdrawable.mutate();
                    bmpdrawable.setColorFilter(
                            textColor.getColorForState(
                                    stateColors.get(textView.isSelected() ? "selected" : (textView.isEnabled() ? "enabled" : "normal")),
                                    textColor.getDefaultColor()
                            ),
                            PorterDuff.Mode.MULTIPLY);
                    drawables[i] = bmpdrawable;
                }
            }
        }

        if (updateDrawables) {
            // Setting with intrinsic bounds gives each new drawable its own natural size.
            textView.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
        }
    }
}
