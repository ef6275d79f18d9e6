package com.ixdavel.ife.util;

import android.content.Context;

import com.ixdavel.ife.LocaleHelper;
import com.ixdavel.ife.socket.model.UgoNotificationI18n;

import java.util.List;

public final class LocaleUtils {

	/**
	 * Finds the version in the app's language, else the default one, else the first one. An empty
	 * list throws.
	 */
	public static UgoNotificationI18n pickLocalized(List<UgoNotificationI18n> locales, Context context) {
		for (UgoNotificationI18n locale : locales) {
			if (LocaleHelper.getLanguageOrDefault(context).equals(locale.getLocale())) {
				return locale;
			}
		}
		for (UgoNotificationI18n locale : locales) {
			if (locale.getIsDefault()) {
				return locale;
			}
		}
		return locales.get(0);
	}
}
