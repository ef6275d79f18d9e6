/*
 * A StyleSet variant for theme skins, holding font, image, full-skin, collapsing and shadow styles
 * in a fixed order. createThemeStyleSets walks the JSON specs the same way
 * StyleSet.createStyleSets does. It builds dotted role names and creates each new role's set as a
 * copy of its nearest existing ancestor set. Unlike StyleSet, it passes JSON null attribute values
 * to the styles as Java null. The StyleSet constructors call the overridden map factory, defaults
 * and copy method, so each set built here holds exactly these five style classes.
 */
package com.ixdavel.ife.ui.skin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主题皮肤样式集
 */
public class ThemeStyleSet extends StyleSet {
	private static final String TAG = "s";
	
	/**
	 * Both constructors are private, so sets are built only through createThemeStyleSets.
	 */
	private ThemeStyleSet(final String name, StyleSet styleSet) {
		// The overridden copyStylesFrom reads the five theme style classes, so the source must be
		// a set built by this class.
		super(name, styleSet);
	}

	private ThemeStyleSet(final String name) {
		super(name);
	}

	/**
	 * 新建样式集合
	 * 
	 * 1、@开头的样式项，只能在二级以及后面的子代中，区分是作用于哪一个角色。<br/>
	 * 2、先根据角色名称完全一致的方式，将含有这个名字的样式类，进行赋值。<br/>
	 * 3、再查找已创建的皮肤集合明显有包含关系的，分别赋值给对应的样式类<br/>
	 * @param roleNames 皮肤项集
	 * @param specSkins css信息
	 * @param varItems 变量定义
	 * @return StyleSet集合 key为角色
	 * @throws JSONException 
	 */
	public static Map<String, StyleSet> createThemeStyleSets(Set<String> roleNames, List<JSONObject> specSkins, List<JSONObject> varItems) throws JSONException {
		// roleNames only sizes the map; the roles come from the specs.
		final Map<String, StyleSet> styleSets = new HashMap<>(roleNames.size());
		
		// varItems must hold at least one object; the first one is merged into in place.
		final JSONObject varsManager = mergeJsonObjects(varItems);	//变量的管理器
		for (JSONObject spec : specSkins) {     //可以存在有父子关系，在后序的合并中，要注意
			collectStyles(styleSets, null, spec, varsManager);
		}
		return styleSets;
	}
	
    private static void collectStyles(Map<String, StyleSet> styleSets,
                                      String roleNamesBuilder,
                                      JSONObject obj,
                                      JSONObject varsManager) throws JSONException {
        for (Iterator<String> keys = obj.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (key.startsWith("@")) {
                if( roleNamesBuilder == null) {
                    throw new IllegalArgumentException("root level properties are forbidden");
                }
                if( !styleSets.containsKey(roleNamesBuilder)) { //判断当前的的项是否包含在styleSets中，如果不包含，先create一个放入，如果包含，则说明已经创建了一个新的了。
                    // This findMatchingSets creates a ThemeStyleSet copied from the nearest
                    // ancestor, unlike StyleSet's method of the same name.
                    styleSets.put(roleNamesBuilder, findMatchingSets(styleSets, roleNamesBuilder));
                }
                // The attribute reaches this role's set and every existing set nested under it.
                applyStyleAttribute(styleSets, roleNamesBuilder, obj, varsManager, key);
            }
        }

        // Children are visited only after this level's attributes are in place, so sets copied
        // from this one inherit them.
        for (Iterator<String> keys = obj.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!key.startsWith("@")) { // 子项，要解析，所以递归调用进来。
                collectStyles(styleSets, roleNamesBuilder != null ? (roleNamesBuilder + "." + key) : key, (JSONObject) obj.get(key), varsManager);
            }
        }
    }

    private static void applyStyleAttribute(Map<String, StyleSet> styleSets, String roleNameBuilder, JSONObject obj, JSONObject varsManager, String key) throws JSONException {
        List<StyleSet> matchingSets = new ArrayList<>();
        for (Map.Entry entry : styleSets.entrySet()) {
            String setName = entry.getKey().toString();
            // The dot check keeps "list" from matching "listing"; charAt is in range because a
            // longer name is the only way to pass startsWith without equals.
            if (setName.equals(roleNameBuilder) ||
                    setName.startsWith(roleNameBuilder) &&
                            setName.charAt(roleNameBuilder.length()) == '.') {

                matchingSets.add(styleSets.get(setName));
            }
        }
        for (StyleSet styleSet : matchingSets) {
            for (SkinValueResolver style : styleSet.styles.values()) {
                // isNull is true for JSON null and for a missing key. FontStyle's
                // "@text_transform" branch treats the resulting null as clearing the transform,
                // since JSONObject.NULL.equals(null) is true.
                if( style.applyAttribute(varsManager, key, obj.isNull(key) ? null : obj.get(key) )) { //应用项， 这里不一定就成功了，需要里面支持
                    break;
                }
            }
        }
    }

    private static StyleSet findMatchingSets(Map<String, StyleSet> styleSets, String name) {
        String matchingSetName = name;
        // Strips trailing segments one at a time, so "a.b.c" tries "a.b.c", then "a.b", then "a".
        while( matchingSetName != null && !styleSets.keySet().contains(matchingSetName)) {
            int dotIndex = matchingSetName.lastIndexOf('.');
            if( dotIndex > 0) {
                matchingSetName = matchingSetName.substring(0, dotIndex);
            } else {
                matchingSetName = null;
            }
        }
        if( matchingSetName != null) {
            return new ThemeStyleSet(name, styleSets.get(matchingSetName));
        } else {
            return new ThemeStyleSet(name);
        }
    }
    
	@Override
	protected final void copyStylesFrom(StyleSet styleSet) {
		// 逐个复制样式
		this.styles.put(FontStyle.class, FontStyle.copyOf((FontStyle) styleSet.styles.get(FontStyle.class)));
		this.styles.put(ImageStyle.class, ImageStyle.copyStyle((ImageStyle) styleSet.styles.get(ImageStyle.class)));
		this.styles.put(FullSkin.class, FullSkin.copy((FullSkin) styleSet.styles.get(FullSkin.class)));
		this.styles.put(CollapsingStyle.class, CollapsingStyle.copy((CollapsingStyle) styleSet.styles.get(CollapsingStyle.class)));
		this.styles.put(ShadowStyle.class, ShadowStyle.copyStyle((ShadowStyle) styleSet.styles.get(ShadowStyle.class)));
	}

	/**
	 * Called by the single-argument StyleSet constructor, so a root role's set starts with these
	 * five fresh styles.
	 */
	@Override
	protected final void initDefaultStyles() {
		// 一、font
		this.styles.put(FontStyle.class, new FontStyle());
		// 二、image
		this.styles.put(ImageStyle.class, new ImageStyle());
		// 三、full skin
		this.styles.put(FullSkin.class, new FullSkin());
		// 四、collapsing
		this.styles.put(CollapsingStyle.class, new CollapsingStyle());
		// 五、shadow
		this.styles.put(ShadowStyle.class, new ShadowStyle());
	}
	
	@Override
	protected final Map<Class<? extends SkinValueResolver>, SkinValueResolver> createSortedStyleMap() {
		// Gives theme sets their own ordering, since StyleSet's comparator would throw on these
		// classes.
		return new TreeMap<>(new ThemeStyleComparator());
	}
	
	private static final class ThemeStyleComparator implements Comparator {
		/**
		 * Fixes the order in which theme styles are applied; a class missing from this array makes
		 * compare throw IllegalArgumentException.
		 */
		private Class[] order = { FontStyle.class, ImageStyle.class, FullSkin.class, CollapsingStyle.class, ShadowStyle.class };	
		
		@Override
		public final int compare(Object lhs, Object rhs) {
			int lhsIx = -1;
			int rhsIx = -1;
			Class lhsCls = (Class) lhs;
			Class rhsCls = (Class) rhs;
			for (int i=0; i<order.length; i++) {
				if (order[i].equals(lhsCls)) {
					lhsIx = i;
				}
				if (order[i].equals(rhsCls)) {
					rhsIx = i;
				}
				if (lhsIx >= 0 && rhsIx >= 0) {
					break;
				}
			}
			
			if (lhsIx >= 0 && rhsIx >= 0) {
				// The indexes range from 0 to 4, so subtracting them cannot overflow.
				return lhsIx - rhsIx;
			}
			
			throw new IllegalArgumentException("Cannot compare "+lhsCls.getSimpleName()+ " and "+rhsCls.getSimpleName());
		}
	}
}
