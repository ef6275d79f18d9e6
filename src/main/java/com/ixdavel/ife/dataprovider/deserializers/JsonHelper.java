/*
 * Static helpers read typed values from org.json objects. They return null or a caller-supplied
 * default instead of throwing when a key is missing or its value cannot be converted. Loaders
 * build a JSONObject from a raw resource, a cached asset or a file, and a Gson-based method
 * serializes objects. Asset loading runs CacheManager.findInAnyCache, then getJSONObjectFromFile,
 * then readFileText, and malformed content there becomes null. No state is shared between calls.
 */
package com.ixdavel.ife.dataprovider.deserializers;

import android.content.Context;
import android.content.res.Resources;

import com.ixdavel.ife.LocaleHelper;
import com.ixdavel.ife.util.CacheManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {

	private static final String TAG = "g";

	/**
	 * A missing key and a value getString cannot convert both give null, so callers cannot tell
	 * the two cases apart.
	 */
	public static String getString(JSONObject jsonObj, String key) {
		String value = null;
		if (jsonObj.has(key)) {
			try {
				value = jsonObj.getString(key);
			} catch (JSONException e) {
				value = null;
			}
		}
		return value;
	}

	/**
	 * defaultValue may itself be null, so a missing key then yields null; for example getLong(obj,
	 * "id", 0L) on {"id":"abc"} returns 0L because getLong throws JSONException.
	 */
	public static Long getLong(JSONObject jsonObj, String key, Long defaultValue) {
		Long value = defaultValue;
		if (jsonObj.has(key)) {
			try {

				value = jsonObj.getLong(key);

			} catch (JSONException e) {
				value = defaultValue;
			}
		}
		return value;
	}

	/**
	 * Same contract as getLong: a missing key or an unconvertible value returns defaultValue.
	 */
	public static Integer getInt(JSONObject jsonObj, String key, Integer defaultValue) {
		Integer value = defaultValue;
		if (jsonObj.has(key)) {
			try {

				value = jsonObj.getInt(key);

			} catch (JSONException e) {
				value = defaultValue;
			}
		}
		return value;
	}

	/**
	 * Same contract as getLong: a missing key or an unconvertible value returns defaultValue.
	 */
	public static Boolean getBoolean(JSONObject jsonObj, String key, Boolean defaultValue) {
		Boolean value = defaultValue;
		if (jsonObj.has(key)) {
			try {
				value = jsonObj.getBoolean(key);

			} catch (JSONException e) {
				value = defaultValue;
			}
		}
		return value;
	}

	/**
	 * @param ctx
	 *             The context, used to obtain the current locale
	 */
	public static Date getDate(JSONObject jsonObj, String key, Context ctx) {
		Date value = null;

		// A new formatter is built on every call with the locale from LocaleHelper, so concurrent
		// callers never share one SimpleDateFormat, which is not thread-safe.
		SimpleDateFormat aSdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", LocaleHelper.getLocale(ctx));

		// Unlike the other getters there is no has() check: a missing key makes getString throw
		// JSONException, so a missing key and an unparsable string both return null.
		try {
			value = aSdf.parse(jsonObj.getString(key));
		} catch (ParseException e) {
			value = null;
		} catch (JSONException e) {
			value = null;
		}
		return value;
	}

	public static JSONArray getJSONArray(JSONObject jsonObj, String key) {
		JSONArray value = null;
		if (jsonObj.has(key)) {
			try {
				value = jsonObj.getJSONArray(key);
			} catch (JSONException ex) {
				value = null;
			}
		}
		return value;
	}

    /**
     * Builds a fresh Gson per call with the given naming policy; for example
     * LOWER_CASE_WITH_UNDERSCORES writes a field fooBar as foo_bar.
     */
    public static String toJson(Object object, com.google.gson.FieldNamingPolicy fieldNamingPolicy) {
        com.google.gson.GsonBuilder gsonBuilder = new com.google.gson.GsonBuilder();
        gsonBuilder.setFieldNamingPolicy(fieldNamingPolicy);
        return gsonBuilder.create().toJson(object);
    }

	/**
	 * Returns null when StreamUtils yields no content. Malformed JSON is wrapped in AppException
	 * instead of returning null as the file loader does, and the stream is closed in finally with
	 * close errors ignored.
	 */
	public static JSONObject getJSONObjectFromRaw(Resources pResources, int pResourceId) {
		final String content;
		InputStream stream = null;
		try {
			final JSONObject result;
			stream = pResources.openRawResource(pResourceId);
			content = com.ixdavel.ife.util.StreamUtils.readStreamToString(stream);
			if (content != null) {
				result = new JSONObject(content);
			} else {
				result = null;
			}
			return result;
		} catch (JSONException e) {
			throw new com.ixdavel.ife.AppException("Cannot parse raw resource", e);
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
				}
			}

		}

	}

    public static JSONObject getJSONObjectFromAsset(Context context, String assetName) {
        // The File from the cache lookup is handed straight on, and getJSONObjectFromFile reads
        // its path, so the lookup must return a File.
        File cachedFile = CacheManager.findInAnyCache(context, assetName);
        return getJSONObjectFromFile(cachedFile);
    }

    /**
     * A nonexistent file or malformed content returns null, while an IOException during reading
     * escapes as the RuntimeException thrown by readFileText.
     */
    public static JSONObject getJSONObjectFromFile(File file) {
        JSONObject result = null;

        new StringBuilder().append("getJSONObjectFromFile:").append(file.getPath());
        if (file.exists()) {
            String fileText = readFileText(file);
            try {
                result = new JSONObject(fileText);
            } catch (JSONException e) {
                result = null;
            }
        } else {
            new StringBuilder().append("The file doesn't exist: ").append(file.getPath());
        }
        return result;
    }

    /**
     * Decodes UTF-8 line by line and appends "\n" after each line, so "a\r\nb" becomes "a\nb\n".
     * Returns null for a missing file and rethrows an IOException as a RuntimeException that
     * carries only its message.
     */
    private static String readFileText(File f) {
        FileInputStream is = null;
        try {
            if (!f.exists()) {
                return null;
            }

            is = new FileInputStream(f);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
                builder.append("\n");
            }
            reader.close();
            return builder.toString();
        } catch (IOException e) {
            throw new RuntimeException("Cannot parse file :" + e.getMessage());
        } finally {
            // Close the stream we opened
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ioe) {
                    // Do nothing
                }
            }
        }
    }

}
