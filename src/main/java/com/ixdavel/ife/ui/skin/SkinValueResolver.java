/*
 * Base for style resolvers, providing reference resolution against a values object; subclasses in
 * this package supply attribute and style application.
 */
package com.ixdavel.ife.ui.skin;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SkinValueResolver {

    private static final String TAG = SkinValueResolver.class.getSimpleName();

    SkinValueResolver() {
    }

    protected static Object resolveValue(JSONObject jsonObject, String value) throws JSONException {
        Object object = null;

        while(value != null) {

            if ("null".equals(value)) {
                return null;
            }

            if(!value.startsWith("@")){
                return value;
            }

            String[] relativePath = value.substring(1).split("\\.");

            object = jsonObject;

            for (String key : relativePath) {
                if (!((JSONObject) object).has(key)) {
                    object = null;
                    break;
                }

                object = ((JSONObject) object).get(key);
            }

            if (object instanceof String && ((String) object).startsWith("@")) {
                value = (String) object;
            }
            else {
                break;
            }
        }

        if (object == null) {
            new StringBuilder("No value specified for ").append(value).append(", check your values json files !");
        }

        return object;
    }

    protected abstract boolean applyAttribute(JSONObject jsonObject, String key, Object value) throws JSONException;

    abstract void applyStyle(final View view, final String tag);

}
