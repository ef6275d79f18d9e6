/*
 * Passes each tag and message straight to android.util.Log at the debug, error or verbose level,
 * and keeps no state.
 */
package com.ixdavel.ife.util;

import android.util.Log;

/**
 * Log wrapper used by the utilities.
 */
public final class Logger {

	private Logger() {
	}

	public static void d(String tag, String message) {
		Log.d(tag, message);
	}

	public static void e(String tag, String message) {
		Log.e(tag, message);
	}

	public static void v(String tag, String message) {
		Log.v(tag, message);
	}
}
