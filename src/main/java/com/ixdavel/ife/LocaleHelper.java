/*
 * Chooses and applies the app's UI language. resolveLocale is the core: a language code saved in
 * private preferences wins, and otherwise one is picked from the server-supplied language list and
 * saved, so the choice is made only once. The chosen language is combined with the device's
 * default country. wrapWithLocale applies it to a context's configuration and to the process
 * default locale, while the other getters return it as a Locale, a tag or a code.
 */
package com.ixdavel.ife;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import com.ixdavel.ife.dataprovider.ServerDataProvider;

import java.util.List;
import java.util.Locale;

public class LocaleHelper {

    /**
     * Returns null when no language can be resolved, so callers must fall back to the unwrapped
     * context. Besides building the returned context it changes the process-wide default locale,
     * which later resolveLocale calls read for the country.
     */
    final public static ContextWrapper wrapWithLocale(Context base) {
        Resources res = base.getResources();
        Configuration configuration = res.getConfiguration();
        Locale locale = resolveLocale(base);

        if (locale == null)
            return null;

        Context context = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(locale);

            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);

            context = base.createConfigurationContext(configuration);
        } else {
            Locale.setDefault(locale);
            configuration.setLocale(locale);

            context = base.createConfigurationContext(configuration);
        }

        return new ContextWrapper(context);
    }

    final public static Locale getLocale(Context context) {
        // Falls back to the device default only when no language is stored and the server list is
        // empty.
        if (resolveLocale(context) != null)
            return resolveLocale(context);
        else
            return Locale.getDefault();
    }

    final public static String getLanguageOrDefault(Context context) {
        return getLocale(context).getLanguage();
    }

    /**
     * When nothing is stored, the order of preference is the device language if it is in the
     * server list, then the default_language_code resource if it is in the list, then the list's
     * first entry. Example: device fr_CA, list [en, de] and a default resource of de give
     * Locale(de, CA), and de is saved.
     */
    private static Locale resolveLocale(Context context) {
        SharedPreferences pref = context.getSharedPreferences("LOCALE_PREF_FILE", Context.MODE_PRIVATE);
        String preferredLanguageCode = pref.getString(LocaleKey.Language.name(), null);

        if (preferredLanguageCode == null) {
            ServerDataProvider dataProvider = ServerDataProvider.getInstance(context);
            List<String> languages = dataProvider.getLanguages();

            if (languages.size() == 0)
                return null;

            // store initial language code
            String deviceLang = Locale.getDefault().getLanguage();

            // check if device locale is supported
            for (int i = 0; i < languages.size(); i++) {
                if (languages.get(i).equals(deviceLang)) {
                    preferredLanguageCode = deviceLang;
                    break;
                }
            }

            if (preferredLanguageCode == null) {
                // check if defult language is supported
                String defaultLang = context.getString(R.string.default_language_code);

                for (int i = 0; i < languages.size(); i++) {
                    if (languages.get(i).equals(defaultLang)) {
                        preferredLanguageCode = defaultLang;
                        break;
                    }
                }
            }

            if (preferredLanguageCode == null) {
                // set to the first language
                preferredLanguageCode = languages.get(0);
            }

            // save to pref
            pref.edit().putString(LocaleKey.Language.name(), preferredLanguageCode).apply();
        }

        // The country always comes from the current default locale, not from the preference, so
        // only the language is persisted.
        return new Locale(preferredLanguageCode, Locale.getDefault().getCountry());
    }

    /**
     * Overwrites the stored code without checking it against the server list; the next
     * resolveLocale call returns it directly.
     */
    final public static void setLanguage(Context context, String languageCode) {
        context.getSharedPreferences("LOCALE_PREF_FILE", Context.MODE_PRIVATE).edit()
                .putString(LocaleKey.Language.name(), languageCode).apply();
    }

    /**
     * Yields language_country, for example de_CA, or only the language when the default country is
     * empty; null when nothing resolves.
     */
    public static String getLocaleTag(Context context) {
        Locale locale = resolveLocale(context);
        if (locale == null)
            return null;

        if (TextUtils.isEmpty(locale.getCountry())) {
            return locale.getLanguage();
        }

        return String.format("%s_%s", locale.getLanguage(), locale.getCountry());
    }

    public static String getLanguageCode(Context context) {
        Locale locale = resolveLocale(context);
        if (locale == null)
            return null;

        return locale.getLanguage();
    }

    private enum LocaleKey {
        Language,;
    }
}
