/*
 * Keeps at most one shortcut per Shortcut subclass in the "SHORTCUT_FILE" shared preferences,
 * stored as JSON under the class's simple name. Reads go through the classes returned by
 * PluginLoader.findImplementations and are decoded with a default Gson, whose identity field
 * naming matches the IDENTITY policy used for writing. Saving and deleting send a
 * "SHORTCUT_CHANGED" broadcast limited to this package and carrying the affected class. Shortcuts
 * whose catalog node no longer loads are not written on save, and on read they are deleted.
 */
package com.ixdavel.ife.welcome.shortcut;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.dataprovider.deserializers.JsonHelper;
import com.ixdavel.ife.util.ActivityUtils;
import com.ixdavel.ife.util.PluginLoader;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ShortcutManager {

	private static final String TAG = "b";

	/**
	 * Its name is used as the broadcast extra key for the changed shortcut class.
	 */
	public static enum ExtraKey {
		ShortcutClass
	}

	/**
	 * Only classes found by PluginLoader are read, so stored entries for any other class are
	 * ignored.
	 */
	public static List<? extends Shortcut> getShortcuts(Context context) {
		SharedPreferences shared = context.getSharedPreferences("SHORTCUT_FILE", Context.MODE_MULTI_PROCESS);
		Gson gson = new Gson();

		List<Shortcut> shortcuts = new ArrayList<>();
		List<Class<Shortcut>> shortcutClasses = PluginLoader.findImplementations(context, Shortcut.class);
		for (Class<Shortcut> shortcutClass : shortcutClasses) {
			if (shared.contains(shortcutClass.getSimpleName())) {
				shortcuts.add(gson.fromJson(shared.getString(shortcutClass.getSimpleName(), ""), shortcutClass));
			}
		}

		new StringBuilder("getShortcuts:").append(shortcuts.size());
		return shortcuts;
	}

	/**
	 * Because the key is the class's simple name, this replaces any earlier shortcut of the same
	 * class.
	 */
	public static void saveShortcut(Context context, Shortcut shortcut) {
		new StringBuilder("saveShortcut:").append(shortcut);

		//only keep shortcuts connected to an existing catalog entry
		if (shortcut.getCatalogNode(ServerDataProvider.getInstance(context).readSession) == null) {
			return;
		}

		// commit writes synchronously, so receivers of the broadcast sent next read the new value.
		context.getSharedPreferences("SHORTCUT_FILE", Context.MODE_MULTI_PROCESS)
				.edit()
				.putString(shortcut.getClass().getSimpleName(), JsonHelper.toJson(shortcut, FieldNamingPolicy.IDENTITY))
				.commit();

		fireBroadcast(context, shortcut.getClass());
	}

	private static void fireBroadcast(Context context, Class<? extends Shortcut> shortcutClass) {
		new StringBuilder("fireBroadcast:").append(shortcutClass);
		Intent i = new Intent("SHORTCUT_CHANGED");
		i.setPackage(context.getPackageName());
		// The Class object goes in as a Serializable extra, and receivers can compare it with a
		// subclass to see which shortcut changed.
		i.putExtra(ExtraKey.ShortcutClass.name(), shortcutClass);

		context.sendBroadcast(i, ActivityUtils.getBroadcastPermission(context));
	}

	/**
	 * Removes the entry for the shortcut's runtime class and broadcasts even when nothing was
	 * stored.
	 */
	public static <T extends Shortcut> void deleteShortcut(Context context, T shortCut) {

		new StringBuilder("deleteShortcut:").append(shortCut);
		new Throwable();
		Class<T> shortcutClass;
		shortcutClass = (Class<T>) shortCut.getClass();
		new StringBuilder("deleteShortcut:").append(shortcutClass.getSimpleName());
		context.getSharedPreferences("SHORTCUT_FILE", Context.MODE_MULTI_PROCESS)
				.edit()
				.remove(shortcutClass.getSimpleName())
				.commit();

		fireBroadcast(context, shortcutClass);
	}

	/**
	 * Empties the whole file in one commit and sends no broadcast.
	 */
	public static void clearShortcuts(Context context) {
		getShortcuts(context);
		context.getSharedPreferences("SHORTCUT_FILE", Context.MODE_MULTI_PROCESS)
				.edit()
				.clear()
				.commit();
	}

	/**
	 * Returns null when the class is not among the found implementations, nothing is stored for
	 * it, or its catalog node no longer loads.
	 */
	public static <T extends Shortcut> T getShortcut(Context context, Class<T> shortcutClass) {
		SharedPreferences shared = context.getSharedPreferences("SHORTCUT_FILE", Context.MODE_MULTI_PROCESS);
		Gson gson = new Gson();

		T result = null;
		List<Class<Shortcut>> shortcutClasses = PluginLoader.findImplementations(context, Shortcut.class);
		for (Class<Shortcut> cls : shortcutClasses) {
			if (cls.equals(shortcutClass)) {
				if (shared.contains(shortcutClass.getSimpleName())) {
					result = gson.fromJson(shared.getString(shortcutClass.getSimpleName(), ""), shortcutClass);
					new StringBuilder("getShortcut:").append(shortcutClass.getSimpleName()).append("=>").append(result);

					//only keep shortcuts connected to an existing catalog entry
					if (result.getCatalogNode(ServerDataProvider.getInstance(context).readSession) == null) {
						// deleteShortcut also broadcasts, so a read that drops a stale entry still
						// tells listeners.
						deleteShortcut(context, result);
						result = null;
					}

				}

				break;
			}
		}

		new StringBuilder("getShortcut:").append(shortcutClass.getSimpleName()).append("=>").append(result);
		return result;
	}

}
