package com.ixdavel.ife.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixdavel.ife.BuildConfig;
import com.ixdavel.ife.R;
import com.ixdavel.ife.dataprovider.ServerDataProvider;

/**
 * Helpers shared by the screens: environment, connectivity and data resets.
 */
public final class ActivityUtils {

	/** The test side's interceptor; it is on the class path only when the app runs under tests. */
	private static final String MOCK_INTERCEPTOR = "com.ixdavel.ife.mock.MockInterceptor";

	private ActivityUtils() {
	}

	public static boolean isRunningTests() {
		try {
			Class.forName(MOCK_INTERCEPTOR);
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	public static String getAppVersion() {
		return BuildConfig.VERSION_NAME;
	}

	/**
	 * Wipes the local data so that everything is loaded again from the server.
	 * @param keepAuth true keeps the context, registration, user and EULA data
	 */
	public static void invalidateDatabase(Context context, boolean keepAuth) {
		ServerDataProvider.getInstance(context).clearAll(keepAuth);
	}

	/**
	 * The signature permission that guards the app's own broadcasts (declared in the manifest).
	 */
	public static String getBroadcastPermission(Context context) {
		return context.getPackageName() + context.getString(R.string.permission_ugo_private_broadcast_suffix);
	}

	public static boolean isOnline(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
