/*
 * Gson deserializer that flattens a nested JSON object of strings into a TranslationList of
 * key/value Translation entries. Each nested object passes its key plus "_" down as a prefix for
 * its children, recursively, so every resulting key is flat.
 */
package com.ixdavel.ife.dataprovider.deserializers;

import android.text.TextUtils;

import com.ixdavel.ife.model.Translation;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

public final class TranslationDeserializer implements JsonDeserializer {
	
	public TranslationDeserializer() {
	}

	@Override
	public final Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		// The root must be a JSON object, because getAsJsonObject throws IllegalStateException
		// otherwise; typeOfT and context are not consulted.
		JsonObject jsonObject = json.getAsJsonObject();
		TranslationList translationList = new TranslationList();
		translationList.translations = new ArrayList<Translation>();
		flattenTranslations("", jsonObject, translationList);
		return translationList;
	}
	
	/**
	 * Walks entries depth-first. {"menu":{"title":"Home","sub":{"x":"Y"}},"ok":"OK"} yields
	 * menu_title=Home, menu_sub_x=Y and ok=OK. Leaves that are not objects, arrays included, go
	 * through getAsString.
	 */
	private void flattenTranslations(String keyPrefix, JsonObject translations, TranslationList translationList) {
		for(Map.Entry<String, JsonElement> translation:translations.entrySet()) {
			String key;
			if(!TextUtils.isEmpty(keyPrefix)) {
				// The prefix already ends with "_" from the recursive call, so plain concatenation
				// is enough.
				key = String.format("%s%s", keyPrefix,translation.getKey());
			} else {
				key = translation.getKey();

            }
            if (translation.getValue() instanceof JsonObject) {
				JsonElement value = translation.getValue();
				flattenTranslations(key + "_", value.getAsJsonObject(), translationList);
			} else {
				Translation addTranslation = new Translation();
				addTranslation.setKey(key);
				addTranslation.setValue(translation.getValue()
						.getAsString());
				translationList.translations.add(addTranslation);
			}
		}
	}
}
