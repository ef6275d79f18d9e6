package com.ixdavel.ife.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.provider.Settings;

import com.ixdavel.ife.R;

/**
 * What the device allows: drawing over other apps, which the audio player's shortcut overlay needs.
 */
public final class DeviceUtils {

	private DeviceUtils() {
	}

	/**
	 * True when the app may draw over other apps; always true before Android 6.
	 */
	public static boolean canDrawOverlays(Context context) {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
	}

	/**
	 * Asks the passenger whether to open the overlay permission settings; the listener gets
	 * BUTTON_POSITIVE when the passenger agrees, and opens the settings itself.
	 */
	public static void requestOverlayPermission(Activity activity, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(activity)
				.setMessage(R.string.overlay_permission_message)
				.setPositiveButton(android.R.string.ok, listener)
				.setNegativeButton(android.R.string.cancel, listener)
				.show();
	}

	// players

	/**
	 * True when the audio stream can be played here: the device is connected to the aircraft's
	 * network that serves it.
	 */
	public static boolean isPlaybackAvailable(Context context) {
		return ActivityUtils.isNetworkConnected(context);
	}
}
