/*
 * Resolves the server API base URL: a fixed address while tests run, otherwise the URL saved in a
 * private preferences file, falling back to the bundled server_url string resource.
 */
package com.ixdavel.ife.platform;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixdavel.ife.R;
import com.ixdavel.ife.util.ActivityUtils;

public final class PlatformPrefs {
	static final String PREFERENCES_FILE = "PLATFORM_PREF_FILE";

	public static String getApiUrl(Context appContext) {
		if (ActivityUtils.isRunningTests()) {
			return "http://fakefortests";
		}
		SharedPreferences prefs = appContext.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);

		// A stored value always wins over the resource, even one set from the setup screen.
		if(prefs.contains(PrefKey.ApiUrl.name())) {
			return prefs.getString(PrefKey.ApiUrl.name(), null);
		} else {
			return appContext.getResources().getString(R.string.server_url);
		}
	}

	enum PrefKey {
		ApiUrl
	}
}
