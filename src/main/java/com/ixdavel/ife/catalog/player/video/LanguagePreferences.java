/*
 * Keeps a ranked list of preferred audio and subtitle languages in the private preferences file
 * "language_pref_file" and uses it to choose tracks. Audio rankings are stored under "language" as
 * encoded Language entries. Subtitle rankings are stored per audio language under "sub_prefix_"
 * plus that code, as a ';'-joined list in which "none" means no subtitles. The select and pick
 * methods walk a ranking, take the first entry the content offers and then call a save method, so
 * the choice ranks ahead of the offered options it beat. Both loaders seed the file from the app
 * language on first use.
 */
package com.ixdavel.ife.catalog.player.video;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixdavel.ife.LocaleHelper;
import com.ixdavel.ife.model.MediaFile;
import com.ixdavel.ife.model.MediaItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LanguagePreferences {

    /**
     * Reorders the saved audio ranking so that the selected language sits ahead of every other
     * offered language that was ranked above it. Entries that are not offered keep their places.
     * Example: with saved fr1,de0,en1 and selected en1 out of fr1 and en1, targetIndex is 2, and
     * fr1 is rotated behind en1, giving de0,en1,fr1.
     */
    public static void saveSelectedLanguage(final Context context, final List<Language> available,
                                            final Language selected) {
        final List<Language> defeated = new ArrayList<>(available);
        defeated.remove(selected);

        final List<Language> savedLanguages = loadSavedLanguages(context);
        if (!savedLanguages.contains(selected)) {
            // A language that was never saved joins at the end, so it starts behind everything
            // already ranked.
            savedLanguages.add(selected);
        }

        // targetIndex is not updated as items move: each rotation puts a beaten language at this
        // slot and shifts the selected language one place earlier, so it stays ahead.
        final int targetIndex = savedLanguages.indexOf(selected);
        for (int i = 0; i < defeated.size(); i++) {
            final Language language = defeated.get(i);
            if (savedLanguages.contains(language)) {
                moveToFront(savedLanguages, targetIndex, language);
            }

            // Saved language may not be flagged as 'original'. So we must also consider the codes.
            if (language.original) {
                final Language reverse = new Language(language.code, !language.original);
                if (savedLanguages.contains(reverse)) {
                    moveToFront(savedLanguages, targetIndex, reverse);
                }
            }
        }

        final SharedPreferences prefs =
                context.getSharedPreferences("language_pref_file", Context.MODE_PRIVATE);
        prefs.edit().putString("language", Language.encodeLanguages(savedLanguages)).commit();
    }

    /**
     * Turns each file into a Language from the part of its locale before the first underscore, so
     * "en_US" becomes "en". A prefix that is not two characters long makes the Language
     * constructor throw.
     */
    public static void saveVideoAssetLanguage(final Context context, final List<? extends MediaFile> available,
                                              final MediaFile selected) {
        final List<Language> languages = new ArrayList<>(available.size());
        for (MediaFile video : available) {
            languages.add(new Language(video.getLocale().split("_")[0], video.getIsOriginalLanguage()));
        }
        saveSelectedLanguage(context, languages,
                new Language(selected.getLocale().split("_")[0], selected.getIsOriginalLanguage()));
    }

    /**
     * Applies the same reordering to the subtitle ranking of one audio language, and stores a null
     * selection as "none".
     */
    public static void saveSelectedSubtitle(final Context context, final String audioLanguage,
                                            final List<String> available, final String selected) {
        final List<String> defeated = new ArrayList<>(available);
        final String saveValue = (selected != null) ? selected : "none";
        defeated.remove(selected);

        final List<String> savedSubs = loadSavedSubtitles(context, audioLanguage);
        if (!savedSubs.contains(saveValue)) {
            savedSubs.add(saveValue);
        }

        final int targetIndex = savedSubs.indexOf(saveValue);
        // Starting at -1 treats "none" as one more beaten option, so choosing a subtitle moves
        // "none" behind it. When "none" is itself the selection, its index equals targetIndex and
        // nothing moves.
        for (int i = -1; i < defeated.size(); i++) {
            final String subLanguage;
            if (i == -1) {
                subLanguage = "none";
            } else {
                subLanguage = defeated.get(i);
            }
            if (savedSubs.contains(subLanguage)) {
                moveToFront(savedSubs, targetIndex, subLanguage);
            }
        }
        context.getSharedPreferences("language_pref_file", Context.MODE_PRIVATE).edit()
                .putString("sub_prefix_" + audioLanguage, TextUtils.join(";", savedSubs))
                .commit();
    }

    /**
     * Returns a mutable list of the saved subtitle codes for one audio language, in rank order. If
     * nothing is stored yet, it first seeds "none" when the audio already matches the app
     * language, and otherwise the app language, so subtitles start on only for foreign audio.
     */
    private static List<String> loadSavedSubtitles(final Context context, final String audioLanguage) {
        final SharedPreferences prefs =
                context.getSharedPreferences("language_pref_file", Context.MODE_PRIVATE);
        final String key = "sub_prefix_" + audioLanguage;
        if (!prefs.contains(key)) {
            final List<String> codes = new ArrayList<>();
            final String appLanguage = LocaleHelper.getLanguageOrDefault(context);
            if (appLanguage.equals(audioLanguage)) {
                codes.add("none");
            } else {
                codes.add(appLanguage);
            }
            prefs.edit().putString(key, TextUtils.join(";", codes)).commit();
        }
        final String[] codes = TextUtils.split(prefs.getString(key, ""), ";");
        final List<String> savedSubs = new ArrayList<>(codes.length);
        Collections.addAll(savedSubs, codes);
        return savedSubs;
    }

    /**
     * The first saved entry that is offered exactly wins, and this path returns without saving. A
     * saved non-original entry also wins through the original track of the same code. Otherwise
     * the first original offering wins, and failing that the first offering; get(0) throws on an
     * empty list. Every result equals some element of languages.
     */
    public static Language selectLanguage(final Context context, final List<Language> languages) {
        Language match = null;
        final List<Language> savedLanguages = loadSavedLanguages(context);
        for (Language saved : savedLanguages) {
            if (languages.contains(saved)) {
                return saved;
            } else if (!saved.original) {
                // A saved non-original language also accepts the original-language version of its code.
                match = new Language(saved.code, true);
                if (languages.contains(match)) {
                    break;
                }
                match = null;
            }
        }
        if (match == null) {
            for (Language language : languages) { // 1st original.
                if (language.original) {
                    match = language;
                    break;
                }
            }
        }
        if (match == null) {
            match = languages.get(0);
        }
        saveSelectedLanguage(context, languages, match);
        return match;
    }

    /**
     * Takes the first two characters of the locale as the code and returns the first file whose
     * code and flag equal the chosen language. indexOf finds it because selectLanguage returns a
     * value present in languages.
     */
    public static MediaFile selectMediaFile(final Context context,
                                            final List<? extends MediaFile> availableMediaFiles) {
        final List<Language> languages = new ArrayList<>(availableMediaFiles.size());
        for (MediaFile file : availableMediaFiles) {
            languages.add(new Language(file.getLocale().substring(0, 2), file.getIsOriginalLanguage()));
        }
        final Language audioLanguage = selectLanguage(context, languages);
        MediaFile file = availableMediaFiles.get(languages.indexOf(audioLanguage));
        return file;
    }

    /**
     * Returns the file whose locale code is the highest-ranked saved subtitle for subLanguage. The
     * walk stops at "none", and a null item gives null. The outcome, including no file, is saved
     * against the item's subtitle codes.
     */
    public static MediaFile pickFileForLanguage(final Context context, final String subLanguage,
                                                final MediaItem item) {
        if (item != null) {
            final List<MediaFile> files = item.getFiles();
            MediaFile file = null;
            for (String candidate : loadSavedSubtitles(context, subLanguage)) {
                if ("none".equals(candidate)) {
                    break;
                } else {
                    for (MediaFile mediaFile : files) {
                        if (mediaFile.getLocale().split("_")[0].equals(candidate)) {
                            file = mediaFile;
                            break;
                        }
                    }

                    if (file != null) {
                        break;
                    }
                }
            }
            saveSelectedSubtitle(context, subLanguage, item.getAvailableSubtitlesLanguageCodes(),
                    file != null ? file.getLocale().split("_")[0] : null);
            return file;
        } else {
            return null;
        }
    }

    /**
     * Returns the highest-ranked saved code present in subtitleLanguages. It returns null when
     * "none" is reached first, when nothing matches, or when the list is empty; an empty list also
     * leaves the ranking unsaved.
     */
    public static String selectSubtitle(final Context context, final String audioLanguage,
                                        final List<String> subtitleLanguages) {
        String subtitle = null;
        if (!subtitleLanguages.isEmpty()) {
            for (String candidate : loadSavedSubtitles(context, audioLanguage)) {
                if ("none".equals(candidate)) {
                    break;
                } else {
                    for (String subtitleLang : subtitleLanguages) {
                        if (subtitleLang.equals(candidate)) {
                            subtitle = subtitleLang;
                            break;
                        }
                    }

                    if (subtitle != null) {
                        break;
                    }
                }
            }

            saveSelectedSubtitle(context, audioLanguage, subtitleLanguages, subtitle);
        }
        return subtitle;
    }

    /**
     * Moves item to targetIndex only when it sits earlier, by rotating the span from item to
     * targetIndex left by one, so everything in between shifts one place toward the front. For
     * example, [a,b,c] with item a and targetIndex 2 becomes [b,c,a].
     */
    private static void moveToFront(final List<?> list, final int targetIndex, final Object item) {
        final int defeatedIndex = list.indexOf(item);
        if (defeatedIndex < targetIndex) {
            Collections.rotate(list.subList(list.indexOf(item), targetIndex + 1), -1);
        }
    }

    /**
     * Returns a fresh mutable list decoded from the stored ranking. If the key is absent, it first
     * seeds the ranking with the app language flagged as original.
     */
    private static List<Language> loadSavedLanguages(final Context context) {
        final SharedPreferences prefs =
                context.getSharedPreferences("language_pref_file", Context.MODE_PRIVATE);
        final boolean erase = !prefs.contains("language");
        if (erase) {
            final List<Language> savedLanguages = new ArrayList<>();
            savedLanguages.add(new Language(LocaleHelper.getLanguageOrDefault(context), true));
            prefs.edit().putString("language", Language.encodeLanguages(savedLanguages)).commit();
        }
        return Language.decodeLanguages(prefs.getString("language", ""));
    }

    /**
     * A two-letter code plus whether the track is in the content's original language. Equality
     * compares both fields, so "en" original and "en" non-original are distinct entries.
     */
    public static final class Language {
        public final String code;
        public final boolean original;

        public Language(final String code, final boolean original) {
            if (code.length() == 2) {
                this.code = code;
                this.original = original;
            } else {
                throw new IllegalArgumentException("Language code must be two chars long:" + code);
            }
        }

        /**
         * Writes three characters per entry: the code, then '1' if original or '0' if not. For
         * example, en original followed by fr not original gives "en1fr0".
         */
        public static String encodeLanguages(final List<Language> languages) {
            final StringBuilder builder = new StringBuilder(languages.size() * 3);
            for (Language language : languages) {
                builder.append(language.code);
                builder.append(language.original ? '1' : '0');
            }
            return builder.toString();
        }

        /**
         * Reads the encodeLanguages format in steps of three characters, so it expects a length
         * that is a multiple of three. Any flag character other than '1' decodes as non-original.
         */
        public static List<Language> decodeLanguages(final String encoded) {
            final List<Language> languages;
            languages = new ArrayList<>();
            for (int i = 0; i < encoded.length(); i += 3) {
                languages.add(
                        new Language(encoded.substring(i, i + 2), encoded.charAt(i + 2) == '1'));
            }
            return languages;
        }

        @Override
        public final boolean equals(final Object o) {
            return o instanceof Language &&
                    ((Language) o).original == original &&
                    ((Language) o).code.equals(code);
        }

        @Override
        public final int hashCode() {
            return code.hashCode() * (original ? 1 : -1);
        }

        @Override
        public final String toString() {
            return code + "/" + original;
        }
    }
}
