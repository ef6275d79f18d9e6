package com.ixdavel.ife.dataprovider.deserializers;

import android.text.TextUtils;

import com.ixdavel.ife.model.Translation;
import com.google.a.j;
import com.google.a.k;
import com.google.a.l;
import com.google.a.o;
import com.google.a.p;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

public final class TranslationDeserializer implements k {
	
	public TranslationDeserializer() {
	}

	@Override
	public final Object b(l json, Type typeOfT, j context) throws p {
		o jsonObject = json.i();
		TranslationList translationList = new TranslationList();
		translationList.translations = new ArrayList<Translation>();
		// An empty prefix keeps top-level keys unchanged.
		flattenTranslations("", jsonObject, translationList);
		return translationList;
	}
	
	/**
	 * Nested objects are flattened by joining keys with "_", so {"menu":{"title":…}} produces the
	 * key "menu_title". Each non-object value becomes one Translation, in the map's iteration
	 * order.
	 */
	private void flattenTranslations(String keyPrefix, o translations, TranslationList translationList) {
		for(Map.Entry<String, l> translation:translations.a.entrySet()) {
			String key;
			if(!TextUtils.isEmpty(keyPrefix)) {
				key = String.format("%s%s", keyPrefix,translation.getKey());
			} else {
				key = translation.getKey();

            }
            if (translation.getValue() instanceof o) {
				l value = translation.getValue();
				flattenTranslations(key + "_", value.i(), translationList);
			} else {
				Translation addTranslation = new Translation();
				addTranslation.setKey(key);
				addTranslation.setValue(translation.getValue()
						.c());
				translationList.translations.add(addTranslation);
			}
		}
	}
}
