/*
 * Holds flattened translations; setLanguageCode stamps its code on every entry and requires
 * translations to be set first.
 */
package com.ixdavel.ife.dataprovider.deserializers;

import com.ixdavel.ife.model.Translation;

import java.util.List;

public class TranslationList {
	
	public List<Translation> translations;

    String languageCode;

    public final void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;

        for (Translation translation : translations) {
            translation.setLanguageCode(languageCode);
        }
    }
	
}
