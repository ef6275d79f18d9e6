package com.ixdavel.ife.util;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdavel.ife.AppBootstrap;
import com.ixdavel.ife.AppResetReceiver;
import com.ixdavel.ife.BuildConfig;
import com.ixdavel.ife.R;
import com.ixdavel.ife.dataprovider.ResponseException;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.ContentRole;
import com.ixdavel.ife.model.MediaItem;
import com.ixdavel.ife.model.MediaRole;
import com.ixdavel.ife.model.Node;
import com.ixdavel.ife.model.Register;
import com.ixdavel.ife.model.RegisterParameter;
import com.ixdavel.ife.socket.ActivityInspector;
import com.ixdavel.ife.socket.SocketState;
import com.ixdavel.ife.tracking.ActivityVisibilityTracker;
import com.ixdavel.ife.ui.ActivityThemer;
import com.ixdavel.ife.ui.animation.ActivityTransition;

import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Helpers shared by the screens: environment, connectivity, navigation between screens, dialogs
 * and data resets.
 */
public final class ActivityUtils {

	/** The test side's interceptor; it is on the class path only when the app runs under tests. */
	private static final String MOCK_INTERCEPTOR = "com.ixdavel.ife.mock.MockInterceptor";

	/** The node id extra every screen opened for a node reads. */
	private static final String EXTRA_SERVICE_NODE_ID = "service.node.id";

	/** The extra that tells the opened screen its entry screenshot is the one in pendingBitmap. */
	private static final String EXTRA_SCREENSHOT_PROVIDED = "ScreenshotProvided";

	private static final String APP_PREF_FILE = "ACTIVITY_UTILS_PREF_FILE";

	private enum AppPreference {
		AppRebootPending
	}

	/**
	 * Bitmap handed from one screen to the next one (splash image, entry or exit screenshot). The
	 * receiving screen reads it and sets it back to null.
	 */
	public static Bitmap pendingBitmap;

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

	/**
	 * Permission of the receivers of the app's own broadcasts: the one the senders use.
	 */
	public static String getReceiverPermission(Context context) {
		return getBroadcastPermission(context);
	}

	/**
	 * Permission of the broadcasts the audio service sends about its state.
	 */
	public static String getInternalBroadcastPermission(Context context) {
		return getBroadcastPermission(context);
	}

	/**
	 * Permission of the public announcement broadcast.
	 */
	public static String getAnnounceReceiverPermission(Context context) {
		return getBroadcastPermission(context);
	}

	public static boolean isOnline(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * True when a network is connected.
	 */
	public static boolean isConnected(Context context) {
		return isOnline(context);
	}

	/**
	 * True when a network is connected.
	 */
	public static boolean isNetworkConnected(Context context) {
		return isOnline(context);
	}

	/**
	 * True when a network is connected or connecting.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnectedOrConnecting();
	}

	public static boolean isWifiEnabled(Context context) {
		WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return manager != null && manager.isWifiEnabled();
	}

	/**
	 * The socket (announcements, promotions) is used unless the feature_socket flag is off.
	 */
	public static boolean isSocketEnabled(Context context) {
		return context.getResources().getBoolean(R.bool.feature_socket);
	}

	public static boolean isAirplaneModeOn(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
		}
		return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
	}

	/**
	 * Whether the app may only run with airplane mode on (feature_airplane_mode flag).
	 */
	public static boolean isAirplaneModeRequired(Activity activity) {
		return activity.getResources().getBoolean(R.bool.feature_airplane_mode);
	}

	/**
	 * Whether the screens ask for airplane mode: it is required and the device has airplane mode
	 * settings to open.
	 */
	public static boolean isAirplaneModeSupported(Activity activity) {
		return isAirplaneModeRequired(activity)
				&& new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS).resolveActivity(activity.getPackageManager()) != null;
	}

	/**
	 * Sets the device up for airplane mode once the passenger turned it on: airplane mode turns
	 * Wi-Fi off, and the aircraft network is reached through Wi-Fi, so Wi-Fi is turned on again.
	 */
	public static void enableAirplaneMode(Activity activity) {
		WifiManager manager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (manager != null && !manager.isWifiEnabled()) {
			manager.setWifiEnabled(true);
		}
	}

	public static void openAirplaneSettings(Activity activity) {
		try {
			activity.startActivity(new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS));
		} catch (ActivityNotFoundException e) {
			// no settings screen on this device
		}
	}

	/**
	 * False when animations are turned off in the developer options.
	 */
	public static boolean isAnimationDisabled() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !ValueAnimator.areAnimatorsEnabled();
	}

	public static boolean isActivityDestroyed(Activity activity) {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed();
	}

	public static boolean isActivityFinishing(Activity activity) {
		return activity.isFinishing();
	}

	public static boolean isFinishingOrDestroyed(Activity activity) {
		return activity.isFinishing() || isActivityDestroyed(activity);
	}

	/**
	 * Playback may not start during a public announcement.
	 */
	public static boolean isPlaybackAllowed(Activity activity) {
		return !new ActivityInspector(activity).getStatus().playbackBlocked;
	}

	public static void setPlaybackAllowed(Activity activity, boolean allowed) {
		setPublicAnnounce(activity, !allowed);
	}

	/**
	 * Stores whether a public announcement is on, in the socket state the screens read.
	 */
	public static void setPublicAnnounce(Context context, boolean publicAnnounce) {
		ActivityInspector inspector = new ActivityInspector(context);
		SocketState state = inspector.getSocketState();
		state.publicAnnounce = publicAnnounce;
		inspector.getPreferences().edit()
				.putString(ActivityInspector.SocketStateKey.JsonState.name(), inspector.getGson().toJson(state))
				.apply();
	}

	/**
	 * The profile tab shows the configuration part when the application's configuration is
	 * enabled.
	 */
	public static boolean isConfigurationTabEnabled(Activity activity) {
		return ServerDataProvider.getInstance(activity).isConfigurationEnabled();
	}

	/**
	 * User accounts (avatar, username) exist when the sign-in asks for a username.
	 */
	public static boolean isUserAccountEnabled(Activity activity) {
		Register register = ServerDataProvider.getInstance(activity).getCachedRegister();
		return register != null && register.getRegisterParameterForAuthType(RegisterParameter.AuthType.username) != null;
	}

	public static void setAppRebootPending(Context context, boolean pending) {
		context.getSharedPreferences(APP_PREF_FILE, Context.MODE_PRIVATE).edit()
				.putBoolean(AppPreference.AppRebootPending.name(), pending).apply();
	}

	/**
	 * Starts the activity again with its current intent, extras included.
	 */
	public static void restart(Activity activity) {
		Intent intent = activity.getIntent();
		activity.finish();
		activity.startActivity(intent);
		activity.overridePendingTransition(0, 0);
	}

	public static void restartCurrentActivity(Activity activity) {
		restart(activity);
	}

	/**
	 * Asks AppResetReceiver to reset the app: every screen is closed and the start screen loads the
	 * data again.
	 * @param keepUser true keeps the signed-in user
	 */
	public static void restartApp(Context context, boolean keepUser) {
		Intent intent = new Intent("REQUEST_APP_RESET_ACTION");
		intent.putExtra(AppResetReceiver.ResetExtra.KeepUser.name(), keepUser);
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/**
	 * Builds the intent of the screen that shows the node: its type is the content role's intent
	 * type, which the screens declare in the manifest.
	 * @param extras added to the intent, may be null
	 * @throws ResponseException when no screen shows this content role
	 */
	public static Intent getIntentForNode(Context context, Bundle extras, ContentRole contentRole, Node node) throws ResponseException {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setType(ContentRole.getIntentType(contentRole.getUuid()));
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_SERVICE_NODE_ID, node.getId());
		if (extras != null) {
			intent.putExtras(extras);
		}
		if (intent.resolveActivity(context.getPackageManager()) == null) {
			throw new ResponseException("No screen for content role " + contentRole.getUuid());
		}
		return intent;
	}

	/**
	 * Opens the screen of a cached node; a catalog's screen once the first page of its items is
	 * stored.
	 * @param sourceView the view the screen opens from, with a transition, or null
	 * @param screenshot the opened screen's entry image, or null
	 * @param screenshotProvided whether the screenshot is the opened screen's own content
	 * @throws ResponseException when the node is not cached or no screen shows it
	 */
	public static void openNode(final Activity activity, final View sourceView, final long nodeId, Bitmap screenshot, boolean screenshotProvided) throws ResponseException {
		Node node = ServerDataProvider.getInstance(activity).getNodeFromCache(nodeId);
		if (node == null) {
			throw new ResponseException("Node not in cache:" + nodeId);
		}
		if (isMediaArchiveMissing(activity, node)) {
			openWhenLoaded(activity, sourceView, nodeId, screenshot, screenshotProvided);
			return;
		}
		Bundle extras = null;
		if (screenshot != null) {
			pendingBitmap = screenshot;
			extras = new Bundle();
			extras.putBoolean(EXTRA_SCREENSHOT_PROVIDED, screenshotProvided);
		}
		final Intent intent = getIntentForNode(activity, extras, node.getRole().getContentRole(), node);
		if (node.getService() != null && node.getService().getServiceChildren().isEmpty()) {
			// A catalog's items come page by page, apart from the tree: its screen opens once the
			// first page is stored.
			AppBootstrap.getInstance().post(new Runnable() {
				@Override
				public void run() {
					Node loaded = null;
					try {
						loaded = ServerDataProvider.getInstance(activity).getServiceNode(nodeId);
					} catch (IOException | ResponseException e) {
						// shown below as a connection error
					}
					final boolean opens = loaded != null;
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (opens) {
								startNodeScreen(activity, sourceView, intent);
							} else {
								showConnectionError(activity, false);
							}
						}
					});
				}
			});
			return;
		}
		startNodeScreen(activity, sourceView, intent);
	}

	private static void startNodeScreen(Activity activity, View sourceView, Intent intent) {
		if (sourceView != null) {
			ActivityTransition.launchFromView(activity, intent, sourceView);
		} else {
			activity.startActivity(intent);
		}
	}

	/**
	 * Opens a service from its page in the home pager, which zooms from the page image.
	 */
	public static void loadPagerImage(Activity activity, ImageView imageView, long nodeId, Bitmap bitmap, boolean preloaded) throws ResponseException {
		openNode(activity, imageView, nodeId, bitmap, preloaded);
	}

	/**
	 * Opens the service again once the passenger's profile changed, in place of the current screen.
	 */
	public static void openRequest(Activity activity, Long serviceNodeId) throws ResponseException {
		openNode(activity, null, serviceNodeId, null, false);
		activity.finish();
	}

	/**
	 * Shows a non-cancellable loading dialog and returns it; the caller dismisses it.
	 */
	public static Dialog showProgressDialog(final Activity activity) {
		Dialog dialog = new Dialog(activity, ActivityThemer.getThemeResource(ActivityThemer.ThemeMode.Transparent));
		dialog.setContentView(R.layout.dialog_loading_alpha);
		((TextView) dialog.findViewById(R.id.loading_text)).setText(ServerDataProvider.getInstance(activity).translate("common_loading"));
		dialog.setCancelable(false);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				if (loadingDialogs.get(activity) == d) {
					loadingDialogs.remove(activity);
				}
			}
		});
		dialog.show();
		loadingDialogs.put(activity, dialog);
		return dialog;
	}

	/**
	 * Shows an alert dialog from any thread.
	 * @param title may be null
	 * @param negative may be null for no negative button
	 */
	public static void showAlertDialog(final Activity activity, final String title, final String message, final String positive,
									   final String negative, final boolean cancelable, final DialogInterface.OnClickListener listener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isFinishingOrDestroyed(activity)) {
					return;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(title);
				builder.setMessage(message);
				builder.setCancelable(cancelable);
				builder.setPositiveButton(positive, listener);
				if (negative != null) {
					builder.setNegativeButton(negative, listener);
				}
				builder.show();
			}
		});
	}

	/**
	 * Tells the passenger that the server could not be reached: without network, that the network
	 * is missing.
	 * @param finishActivity true closes the screen once the dialog is closed
	 */
	public static void showConnectionError(Activity activity, boolean finishActivity) {
		showError(activity, isNetworkAvailable(activity) ? "common_error_connection" : "common_error_no_network", finishActivity);
	}

	/**
	 * Tells the passenger that the request failed.
	 * @param finishActivity true closes the screen once the dialog is closed
	 */
	public static void showErrorDialog(Activity activity, boolean finishActivity) {
		showError(activity, "common_error_generic", finishActivity);
	}

	/**
	 * Reports a request that failed without an answer from the server.
	 * @param finishActivity true closes the screen once the dialog is closed
	 */
	public static void handleError(Activity activity, boolean finishActivity) {
		showConnectionError(activity, finishActivity);
	}

	private static void showError(final Activity activity, String messageKey, final boolean finishActivity) {
		ServerDataProvider dataProvider = ServerDataProvider.getInstance(activity);
		showAlertDialog(activity, null, dataProvider.translate(messageKey), dataProvider.translate("common_ok"), null, true,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (finishActivity) {
							activity.finish();
						}
					}
				});
	}

	// flight sharing

	/**
	 * Whether the node's content role needs the media archive of the node (flight sharing: its
	 * moods) and the archive is not in the cache yet.
	 */
	private static boolean isMediaArchiveMissing(Context context, Node node) {
		ContentRole.Uuid role = ContentRole.Uuid.fromName(node.getRole().getContentRole().getUuid());
		if (role == null || !role.requiresMediaArchive) {
			return false;
		}
		MediaItem archive = MediaUtils.findMediaItem(node.getContent().getMetadata().getMedias(), MediaRole.Uuid.ArchiveConfig);
		return archive == null || archive.getArchive(context) == null;
	}

	/**
	 * Loads the service with its content on the app's background thread (the data provider fetches
	 * its media archive then), and opens it; a connection error is shown when that fails.
	 */
	private static void openWhenLoaded(final Activity activity, final View sourceView, final long nodeId, final Bitmap screenshot, final boolean screenshotProvided) {
		AppBootstrap.getInstance().post(new Runnable() {
			@Override
			public void run() {
				Node loaded;
				try {
					loaded = ServerDataProvider.getInstance(activity).getServiceNode(nodeId);
				} catch (IOException | ResponseException e) {
					loaded = null;
				}
				final boolean ready = loaded != null && !isMediaArchiveMissing(activity, loaded);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							if (!ready) {
								throw new ResponseException("Cannot load the content of node " + nodeId);
							}
							openNode(activity, sourceView, nodeId, screenshot, screenshotProvided);
						} catch (ResponseException e) {
							handleError(activity, false);
						}
					}
				});
			}
		});
	}

	/**
	 * True while one of the app's screens is in the foreground or visible. Callable from any thread.
	 */
	public static boolean isAppVisible() {
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
		ActivityManager.getMyMemoryState(info);
		return info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
	}

	// catalogs, detail and voucher

	/** The loading dialog each screen shows, so that setLoading can take it down. */
	private static final Map<Activity, Dialog> loadingDialogs = new WeakHashMap<>();

	/**
	 * Shows or takes down the screen's loading dialog; callable from any thread.
	 */
	public static void setLoading(final Activity activity, final boolean loading) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Dialog dialog = loadingDialogs.remove(activity);
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				if (loading && !isFinishingOrDestroyed(activity)) {
					showProgressDialog(activity);
				}
			}
		});
	}

	/**
	 * True when the intent names an activity of the app, false for a service.
	 */
	public static boolean isActivityIntent(Intent intent) {
		try {
			return intent.getComponent() != null
					&& Activity.class.isAssignableFrom(Class.forName(intent.getComponent().getClassName()));
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	/**
	 * True while the activity is the resumed one on top, before another screen covers it.
	 */
	public static boolean isActivityAlive(Activity activity) {
		return ActivityVisibilityTracker.getInstance().getTopActivity(false) == activity;
	}

	/**
	 * True when a wired headset or a Bluetooth audio device is connected.
	 */
	public static boolean isHeadsetPlugged(Context context) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		return audioManager.isWiredHeadsetOn() || audioManager.isBluetoothA2dpOn();
	}

	// players

	/** Local broadcast of unmuteAudio: the players' sound may be heard without a headset. */
	public static final String ACTION_AUDIO_UNMUTED = "ACTION_AUDIO_UNMUTED";
	private static boolean audioUnmuted;

	/**
	 * True when the players' sound may be heard: a headset is plugged in, or the passenger unmuted
	 * it with the volume keys.
	 */
	public static boolean isAudioEnabled(Context context) {
		return audioUnmuted || isHeadsetPlugged(context);
	}

	public static void unmuteAudio(Context context) {
		audioUnmuted = true;
		LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_AUDIO_UNMUTED));
	}

	/**
	 * Tells the passenger to plug in a headset to hear the sound.
	 */
	public static void notifyHeadsetMissing(Context context) {
		Toast.makeText(context, R.string.headset_missing, Toast.LENGTH_LONG).show();
	}

	public static boolean isDebugBuild() {
		return BuildConfig.DEBUG;
	}

	/**
	 * Keeps the screen on while a video plays; callable from any thread.
	 */
	public static void setKeepScreenOn(final Activity activity, final boolean keepScreenOn) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (keepScreenOn) {
					activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				} else {
					activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			}
		});
	}
}
