package com.ixdavel.ife.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixdavel.ife.R;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.RegisterParameter;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Preference Store DAO
 */
public class PreferenceStore {

	private static final String TAG = PreferenceStore.class.getSimpleName();

	/**
	 * Keywords for worldPreview file preferences
	 */
	private static enum PreviewPreference {
		Filepath, SelectedHighlight
	}

	/**
	 * Store the worldPreview file path in the preferences
	 * The preference key is {@link com.ixdavel.ife.util.PreferenceStore.PreviewPreference#Filepath}+nodeId
	 * @param context the application context
	 * @return was the store successful
	 */
	public static boolean putWorldPreviewPath(Context context, Long nodeId, String path) {
		Logger.d(TAG, "putWorldPreviewPath id:" + nodeId + ", path:" + path);
		// This file name, spelled exactly as is, is shared by all preview and highlight methods.
		// Changing it in one place orphans stored values.
		SharedPreferences prefStore = context.getSharedPreferences("WOLRD_PREVIEW_FILE", Context.MODE_PRIVATE);
		// The key is the enum name plus the id, e.g. "Filepath42". commit writes synchronously and
		// reports success.
		return prefStore.edit().putString(PreviewPreference.Filepath.name()+nodeId, path).commit();
	}

	/**
	 * Retrieves stored path for worldPreview file
	 * @param context the application context
	 * @return String file path or null if not found
	 */
	public static String getWorldPreviewPath(Context context, Long nodeId) {
		SharedPreferences prefStore = context.getSharedPreferences("WOLRD_PREVIEW_FILE", Context.MODE_PRIVATE);
		 return prefStore.getString(PreviewPreference.Filepath.name()+nodeId, null);
	}

	/**
	 * Lookup all preferences whose key starts with {@link com.ixdavel.ife.util.PreferenceStore.PreviewPreference#Filepath} and clear them.
	 * @param context the application context
	 */
	public static void clearWorldPreviews(Context context) {
		// Deletes each stored preview file and evicts it from Picasso so a stale bitmap is not
		// shown. It then clears the whole file, SelectedHighlight entries included.
		SharedPreferences prefStore = context.getSharedPreferences("WOLRD_PREVIEW_FILE", Context.MODE_PRIVATE);
		Map<String, ?> all = prefStore.getAll();
		for (Map.Entry<String, ?> entry : all.entrySet()) {
			if (entry.getKey().startsWith(PreviewPreference.Filepath.name())) {
				File file = new File((String) entry.getValue());
				file.delete();
				Picasso.with(context).invalidate(file);
			}
		}
		prefStore.edit().clear().commit();
	}

	/**
	 * Fetches the selected highlight for the selected node
	 * @param context App context
	 * @param nodeId id of the node
	 * @return Index of the selected highlight, 0 when not found
	 */
	public static int getSelectedHighlight(Context context, Long nodeId) {
		return context.getSharedPreferences("WOLRD_PREVIEW_FILE", Context.MODE_PRIVATE).getInt(PreviewPreference.SelectedHighlight.name()+nodeId, 0);
	}

	/**
	 * Store the selected highlight for the selected nodeId
	 * @param context App context
	 * @param nodeId id of the node
	 * @param highlightIndex Index of the selected highlight
	 */
	public static void setSelectedHighlight(Context context, Long nodeId, int highlightIndex) {
		// apply writes asynchronously, so the value is not on disk when this returns.
		context.getSharedPreferences("WOLRD_PREVIEW_FILE", Context.MODE_PRIVATE).edit().putInt(PreviewPreference.SelectedHighlight.name()+nodeId, highlightIndex).apply();
	}

    public static final class ResetMode {
		public static final int FIRST = 1;
		public static final int SECOND = 2;
		public static final int THIRD = 3;
		private static final int[] MODES = new int[] { FIRST, SECOND, THIRD };

		public static int[] getResetModes() {
			// Returns a copy so callers cannot alter the shared array.
			return MODES.clone();
		}

		protected ResetMode() {
		}
	}
	private static enum AppPreference {
		ResetAppOnStartup
	}
	/**
	 * Stores untilReset - 1 as an index into the modes. Only 1 to 3 are valid. Any other value
	 * makes getResetMode throw ArrayIndexOutOfBoundsException.
	 */
	public static void setResetCounter(Context context, int untilReset) {
		context.getSharedPreferences("APP_PREF_FILE", Context.MODE_PRIVATE)
        .edit()
        .putInt(AppPreference.ResetAppOnStartup.name(), untilReset-1)
        .commit();
	}

	public static int getResetMode(Context context) {
		int position = context.getSharedPreferences("APP_PREF_FILE", Context.MODE_PRIVATE)
        .getInt(AppPreference.ResetAppOnStartup.name(), ResetMode.FIRST-1);

		return ResetMode.getResetModes()[position];
	}

	/* ********************************
	 * *******     Hints      *********
	 * *******************************/
	private static enum HintPreference {
		AudioShortcutHintAck
	}

	/**
	 * Find if the audio shortcut hint should be shown or not
	 * @param context App context
	 * @return false if the hint is acknowledged or on large screen
	 */
	public static boolean shouldShowAudioHint(Context context) {
		// Large screens never show the hint, whatever is stored.
		return (!context.getResources().getBoolean(R.bool.large_screen))
				&& (!context.getSharedPreferences("HINT_PREF_FILE", Context.MODE_PRIVATE)
				.getBoolean(HintPreference.AudioShortcutHintAck.name(), false));
	}
	/**
	 * Mark the audio shortcut hint as acknowledged
	 * @param context App context
	 */
	public static void markAudioHintAcknowledged(Context context) {
		context.getSharedPreferences("HINT_PREF_FILE", Context.MODE_PRIVATE).edit()
				.putBoolean(HintPreference.AudioShortcutHintAck.name(), true).apply();
	}
	/**
	 * Clears all hints preferences file
	 * @param context the application context
	 */
	public static void clearHints(Context context) {
		SharedPreferences prefStore = context.getSharedPreferences("HINT_PREF_FILE", Context.MODE_PRIVATE);
		prefStore.edit().clear().commit();
	}

	/* *********************************
	 * *******    Auth prefs    **********
	 * ********************************/
	private static enum AuthPreference {
		ShouldShowTutorial, ShouldShowFilter, ShouldSuggestAppUpdateWhenAvailable
	}

	/**
	 * Marks the appropriate registerType as seen
	 */
	public static void addAuthTypes(Context context, List<RegisterParameter> data) {

		// copy, as the set returned by the preferences must not be modified
		Set<String> types = new HashSet<String>(context.getSharedPreferences("AUTH_PREF_FILE", Context.MODE_PRIVATE).getStringSet(AuthPreference.ShouldShowFilter.name(), new HashSet<String>()));
		// The key ShouldShowFilter holds the set of auth types already seen.
		for (RegisterParameter parameter : data) {
			if (!types.contains(parameter.getAuthType())) {
				types.add(parameter.getAuthType());
			}
		}

		// The whole set is written back, so types stored earlier are kept.
		context.getSharedPreferences("AUTH_PREF_FILE", Context.MODE_PRIVATE).edit().putStringSet(AuthPreference.ShouldShowFilter.name(), types).commit();
	}

	/**
	 * @return Whether the auth type was found in preferences or not
	 */
	public static boolean hasAuthType(Context context, RegisterParameter parameter) {
		// With no set stored, every type counts as unseen.
		Set<String> types = context.getSharedPreferences("AUTH_PREF_FILE", Context.MODE_PRIVATE).getStringSet(AuthPreference.ShouldShowFilter.name(), null);
		if (types != null) {
			return types.contains(parameter.getAuthType());
		}
		return false;
	}

	/**
	 * Mark that the registration tutorial shouldn't be shown in the future anymore
	 * @param context App context
	 */
	public static void markTutorialShown(Context context) {
		context.getSharedPreferences("AUTH_PREF_FILE", Context.MODE_PRIVATE).edit().putBoolean(AuthPreference.ShouldShowTutorial.name(), false).commit();
	}

	/**
	 * @return Whether the registration tutorial should be shown or not (It isn't shown once seen or when the configuration is disabled)
	 */
	public static boolean shouldShowTutorial(Context context) {
		// Shown only while never marked and while the configuration is enabled.
		return context.getSharedPreferences("AUTH_PREF_FILE", Context.MODE_PRIVATE).getBoolean(AuthPreference.ShouldShowTutorial.name(), true)
				&& ServerDataProvider.getInstance(context).isConfigurationEnabled();
	}

	/**
	 * Marks that the user dismissed the App update suggestion, so it shouldn't be shown again
	 * @param context App Context
	 */
	public static void markUpdateSuggestionDismissed(Context context) {
		context.getSharedPreferences("AUTH_PREF_FILE", Context.MODE_PRIVATE).edit().putBoolean(AuthPreference.ShouldSuggestAppUpdateWhenAvailable.name(), false).commit();
	}

	/**
	 * @param context App Context
	 * @return whether an available App update should be suggested
	 */
	public static boolean shouldSuggestAppUpdate(Context context) {
		return context.getSharedPreferences("AUTH_PREF_FILE", Context.MODE_PRIVATE).getBoolean(AuthPreference.ShouldSuggestAppUpdateWhenAvailable.name(), true);
	}

	/**
	 * Clears the auth preferences
	 * @param context App context
	 */
	public static void clearAuthPreferences(Context context) {
		// Resets the tutorial flag, the update suggestion and the seen auth types together.
		context.getSharedPreferences("AUTH_PREF_FILE", Context.MODE_PRIVATE).edit().clear().commit();
	}

}
