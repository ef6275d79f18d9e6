/*
 * Builds named sets of skin styles from JSON specs and applies them to views. createStyleSets
 * walks each spec recursively and turns nested object keys into dotted role names such as
 * "list.item". At each level, keys starting with "@" are attribute values; each one is offered to
 * the styles of the role's own set and of every existing set whose name extends that role. A
 * role's set is created the first time it gets an attribute, as a copy of its nearest existing
 * ancestor set or with fresh defaults. Styles live in a TreeMap ordered by a comparator, so
 * applyTo runs them in a fixed order.
 */
package com.ixdavel.ife.ui.skin;

import android.view.View;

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
 * 皮肤样式集
 */
public class StyleSet {

	/** 皮肤名称 */
	private final String name;

	/**
	 * 样式集合
	 * key为样式类型，如TextStyle，
	 * value为对应的样式对象
	 */
	protected final Map<Class<? extends SkinValueResolver>, SkinValueResolver> styles;
	
	private static final String TAG = "r";
	
	/***
	 * 基于皮肤名称创建皮肤包
	 * @param name 皮肤名称
	 */
	public StyleSet(final String name) {
		// The map must exist before initDefaultStyles fills it, and it comes from an overridable
		// method so a subclass can supply its own ordering.
		this.styles = createSortedStyleMap();
		this.name = name;
		initDefaultStyles();
	}
	
	public StyleSet(final String name, StyleSet styleSet) {
		this.styles = createSortedStyleMap();
		this.name = name;
		// initDefaultStyles is not called here, because copyStylesFrom supplies every style from
		// the source set.
		copyStylesFrom(styleSet);
	}
	
	/**
	 * 初始化默认样式
	 */
	protected void initDefaultStyles() {
		// These eight classes match StyleComparator's order array; putting any other class into
		// this map would make compare throw.
		this.styles.put(BackgroundStyle.class, new BackgroundStyle());
		this.styles.put(TextStyle.class, new TextStyle());
		this.styles.put(SrcImageStyle.class, new SrcImageStyle());
		this.styles.put(ButtonColorSkin.class, new ButtonColorSkin());
		this.styles.put(ProgressStyle.class, new ProgressStyle());
		this.styles.put(TabIndicatorStyle.class, new TabIndicatorStyle());
		this.styles.put(CollapsingStyle.class, new CollapsingStyle());
		this.styles.put(PageIndicatorStyle.class, new PageIndicatorStyle());
	}

	/**
	 * 复制样式集
	 */
	protected void copyStylesFrom(StyleSet fromSet) {
		// 逐个复制样式
		this.styles.put(BackgroundStyle.class, BackgroundStyle.copy((BackgroundStyle) fromSet.styles.get(BackgroundStyle.class)));
		// Each entry goes through its class's copy method instead of being shared; for TextStyle
		// this gives a new instance, so attributes set on the new role stay off the parent.
		this.styles.put(TextStyle.class, TextStyle.copyOf((TextStyle) fromSet.styles.get(TextStyle.class)));
		this.styles.put(SrcImageStyle.class, SrcImageStyle.copyStyle((SrcImageStyle) fromSet.styles.get(SrcImageStyle.class)));
		this.styles.put(ButtonColorSkin.class, ButtonColorSkin.copy((ButtonColorSkin) fromSet.styles.get(ButtonColorSkin.class)));
		this.styles.put(ProgressStyle.class, ProgressStyle.copyStyle((ProgressStyle) fromSet.styles.get(ProgressStyle.class)));
		this.styles.put(TabIndicatorStyle.class, TabIndicatorStyle.copyStyle((TabIndicatorStyle) fromSet.styles.get(TabIndicatorStyle.class)));
		this.styles.put(CollapsingStyle.class, CollapsingStyle.copy((CollapsingStyle) fromSet.styles.get(CollapsingStyle.class)));
		this.styles.put(PageIndicatorStyle.class, PageIndicatorStyle.copy((PageIndicatorStyle) fromSet.styles.get(PageIndicatorStyle.class)));
		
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
    public static Map<String, StyleSet> createStyleSets(Set<String> roleNames, List<JSONObject> specSkins, List<JSONObject> varItems) throws JSONException {
        // roleNames only sizes the map; the keys themselves come from the specs.
        final Map<String, StyleSet> styleSets = new HashMap<>(roleNames.size());
        // varItems must hold at least one object, since mergeJsonObjects reads element 0 and
        // merges the rest into it in place.
        final JSONObject varsManager = mergeJsonObjects(varItems);	//变量的管理器
        // Specs are processed in list order, so a later spec can add attributes to sets created by
        // an earlier one.
        for (JSONObject spec : specSkins) {     //可以存在有父子关系，在后序的合并中，要注意
            collectStyles(styleSets, null, spec, varsManager);
        }
        return styleSets;
    }
	
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static void collectStyles(Map<String, StyleSet> styleSets,
                                      String roleNamesBuilder,
                                      JSONObject obj,
                                      JSONObject varsManager) throws JSONException {
        // The object's own attributes are applied before any child is visited, so a child set
        // created later as a copy of this set starts with them.
        for (Iterator<String> keys = obj.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (key.startsWith("@")) {
                // Top-level "@" keys are rejected because they belong to no role.
                if( roleNamesBuilder == null) {
                    throw new IllegalArgumentException("root level properties are forbidden");
                }
                if( !styleSets.containsKey(roleNamesBuilder)) { //判断当前的的项是否包含在styleSets中，如果不包含，先create一个放入，如果包含，则说明已经创建了一个新的了。
                    // The new set starts as a copy of the nearest existing ancestor, for example
                    // "list" for "list.item.title".
                    styleSets.put(roleNamesBuilder, findOrCreateSet(styleSets, roleNamesBuilder));
                }

                // For example, an attribute under "list" also reaches the existing sets
                // "list.item" and "list.item.title", but not "listing".
                List<StyleSet> matchingSets = findMatchingSets(styleSets, roleNamesBuilder);
                for (StyleSet styleSet : matchingSets) {
                    for (SkinValueResolver style : styleSet.styles.values()) {
                        // The first style whose applyAttribute returns true takes the key; a key
                        // that no style accepts is dropped silently.
                        if( style.applyAttribute(varsManager, key, obj.get(key))) { //应用项， 这里不一定就成功了，需要里面支持
                            break;
                        }
                    }
                }
            }
        }

        for (Iterator<String> keys = obj.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // Every non-"@" value must be a JSON object, or the cast throws; the key "title" under
            // "list" becomes the role "list.title".
            if (!key.startsWith("@")) { // 子项，要解析，所以递归调用进来。
                collectStyles(styleSets, roleNamesBuilder != null ? (roleNamesBuilder + "." + key) : key, (JSONObject) obj.get(key), varsManager);
            }
        }
    }

    /**
     * styleSets中已存在的，查找到与当前角色名存在匹配关系的样式集
     */
    @SuppressWarnings("unchecked")
    private static List<StyleSet> findMatchingSets(Map<String, StyleSet> styleSets, String name) {
        List<StyleSet> matchingSets = new ArrayList<>();
        for (Map.Entry entry : styleSets.entrySet()) {
            String setName = entry.getKey().toString();
            // When setName starts with name but differs from it, it is longer, so charAt is in
            // range; the dot check rejects names that merely share a prefix.
            if (setName.equals(name) ||
                    setName.startsWith(name) &&
                            setName.charAt(name.length()) == '.') {

                matchingSets.add(styleSets.get(setName));
            }
        }
        return matchingSets;
    }

    /**
     * 角色与样式集间的查询匹配中心，如果有包含关系；则创建一个新的styleSet，并赋值父StyleSet中的style
     */
    private static StyleSet findOrCreateSet(Map<String, StyleSet> styleSets, String name) {
        String matchingSetName = name;
        // Trailing segments are stripped one at a time: "a.b.c" tries "a.b.c", then "a.b", then
        // "a". A dot at index 0 ends the search.
        while( matchingSetName != null && !styleSets.keySet().contains(matchingSetName)) {
            int dotIndex = matchingSetName.lastIndexOf('.');
            if( dotIndex > 0) {
                matchingSetName = matchingSetName.substring(0, dotIndex);
            } else {
                matchingSetName = null;
            }
        }
        if( matchingSetName != null) {
            // The new set takes the full role name but the styles of the ancestor it found.
            return new StyleSet(name, styleSets.get(matchingSetName));
        } else {
            return new StyleSet(name);
        }
    }
    
	/**
	 * 用于保存变量定义的JSONObject
	 * @throws JSONException 
	 */
	protected static JSONObject mergeJsonObjects(List<JSONObject> list) throws JSONException {
		// The first object is changed in place and returned, so later items override its scalar
		// values and have nested objects merged into it.
		JSONObject resulting = list.get(0);
		for (int i=1; i<list.size(); i++) {
			mergeJsonInto(resulting, list.get(i));
		}
		return resulting;
	}
	
	/**
	 * jsonInfo合并复制到resultJson中
	 * @throws JSONException
	 */
	private static void mergeJsonInto(JSONObject resultJson, JSONObject jsonInfo) throws JSONException {
		for (Iterator<String> keys=jsonInfo.keys(); keys.hasNext();) {
			String key = keys.next();
			if (jsonInfo.get(key) instanceof JSONObject) {
				// A string that is about to be replaced by an object is removed first, so the put
				// below runs instead of getJSONObject throwing on a string.
				if (resultJson.has(key) && resultJson.get(key) instanceof String) {
					// 字符串值将被对象替换，先移除
					new StringBuilder().append("removing:").append(resultJson.get(key));
					resultJson.remove(key);
				}

				if (resultJson.has(key)) {
					mergeJsonInto(resultJson.getJSONObject(key), jsonInfo.getJSONObject(key));
				} else {
					resultJson.put(key, jsonInfo.getJSONObject(key));
				}
			} else {
				// Scalar values and arrays from the later object overwrite earlier ones.
				resultJson.put(key, jsonInfo.get(key));
			}
		}
	}

	/**
	 * 皮肤设置到当前view上面
     */
	public final void applyTo(View view) {
		// The TreeMap hands back values in comparator order, so TextStyle is always applied before
		// BackgroundStyle, for example.
		for (SkinValueResolver style : styles.values()) {
            style.applyStyle(view, name);
		}
	}
	
	@Override
	public boolean equals(Object o) {
		// Equality and hashing use only the name, so two sets for the same role are equal whatever
		// their styles hold.
		return o instanceof StyleSet && ((StyleSet)o).name.equals(name);
	}
	
	@Override
	public int hashCode() {
		return name.hashCode();
	}
	
	/**
	 * 创建样式集
     */
	protected Map<Class<? extends SkinValueResolver>, SkinValueResolver> createSortedStyleMap() {
		return new TreeMap<>(new StyleComparator());
	}
	
	private static final class StyleComparator implements Comparator {
		/**
		 * This array fixes the order in which styles are applied; a class missing from it makes
		 * compare throw.
		 */
		private Class[] order = { TextStyle.class, SrcImageStyle.class, ButtonColorSkin.class, BackgroundStyle.class, ProgressStyle.class, TabIndicatorStyle.class, CollapsingStyle.class, PageIndicatorStyle.class };	
		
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
				// The indexes range from 0 to 7, so subtracting them cannot overflow.
				return lhsIx - rhsIx;
			}
			
			throw new RuntimeException("Cannot compare "+lhsCls.getSimpleName()+ " and "+rhsCls.getSimpleName());
		}
	}
}
