package com.ixdavel.ife.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.ixdavel.ife.R;
public final class ActivityThemer {

	/**
	 * Each mode maps to exactly one theme style in getThemeResource.
	 */
	public enum ThemeMode {
		Normal,
		Transparent,
	}
	
	/**
	 * Singleton instance
	 */
	private static ActivityThemer instance;
	
	/**
	 * Private constructor
	 */
	private ActivityThemer() {}
	
	/**
	 * Retrieve singleton instance synchronized, creating it on first access.
	 */
	public static synchronized ActivityThemer getInstance() {

		if( instance == null ){
			instance = new ActivityThemer();
		}
		return instance;
	}

	
	/**
	 * Use this method to set IFE theme in activities.
	 * 
	 * @param activity The activity to set theme to.
	 * @param mode The theme mode.
	 */
	public static void applyTheme(Activity activity, ThemeMode mode) {
		
		// Screens that are not large are locked to portrait, and large ones to landscape.
		int orientation = !activity.getResources().getBoolean(R.bool.large_screen) ?
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT 
				: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		
		applyTheme(activity, mode, orientation);
	}

	/**
	 * Use this method to set IFE theme in activities.
	 * 
	 * @param activity The activity to set theme to.
	 * @param mode The theme mode.
	 * @param orientation The target orientation of the activity.
	 */
	public static void applyTheme(Activity activity, ThemeMode mode, int orientation) {
		
		int theme = getThemeResource(mode);
		
		// Takes effect only for views inflated after this call, so it belongs before
		// setContentView.
		activity.setTheme(theme);
		if( activity.getRequestedOrientation() != orientation ){
			activity.setRequestedOrientation(orientation);
		}
	}
	
	/**
	 * Get theme resource
	 * 
	 * @param mode The theme mode.
	 */
	public static int getThemeResource(ThemeMode mode){

		switch(mode){
		
		case Normal:
			return R.style.RootTheme;
		
		case Transparent:
			return R.style.RootTheme_Transparent;
		
		default:
			// A null mode never reaches this line, because a switch on a null enum throws
			// NullPointerException.
			throw new IllegalArgumentException("Unknown theme mode:" + mode);
		}
	}
	
}
