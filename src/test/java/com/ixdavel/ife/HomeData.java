package com.ixdavel.ife;

import android.content.Context;

import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.dataprovider.deserializers.TranslationList;
import com.ixdavel.ife.model.Translation;

import java.util.ArrayList;
import java.util.List;

/**
 * What InitController leaves for home: a signed-in passenger, the translations, the common
 * resources and application tree, and the navigation summary (no positions yet).
 */
public final class HomeData {

    private HomeData() {
    }

    public static ServerDataProvider load(Context context) throws Exception {
        ServerDataProvider provider = StandIn.signedIn(context);
        List<Translation> translations = new ArrayList<>();
        for (String language : provider.executeWithRetry(provider.serverApi.getTranslations()).body()) {
            TranslationList list = provider.executeWithRetry(provider.serverApi.getTranslation(language)).body();
            list.setLanguageCode(language);
            translations.addAll(list.translations);
        }
        provider.writeSession.getTranslationDao().insertInTx(translations);
        StandIn.appTree(provider);
        provider.getNavigationSummary();
        return provider;
    }
}
