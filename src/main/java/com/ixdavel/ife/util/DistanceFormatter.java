package com.ixdavel.ife.util;

import android.content.Context;

import com.ixdavel.ife.LocaleHelper;
import com.ixdavel.ife.dataprovider.ServerDataProvider;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class DistanceFormatter {
	
	/**
	 * Formats a distance in miles or kilometers, according to the locale.
	 */
	public static String formatDistance(Context context, int distanceKm, String keyKm, String keyMiles) {
	    
		Map<String, String> p = new HashMap<String, String>();
	    if (usesImperialUnits(context)) {
	    	int distanceMiles = (int)(0.621371 * ((double) distanceKm));
	    	p.put("value", String.valueOf(distanceMiles));
	    	return ServerDataProvider.getInstance(context)
	    			.translateWithParams(keyMiles, p);
	    } else {
	    	p.put("value", String.valueOf(distanceKm));
	    	return ServerDataProvider.getInstance(context)
	    			.translateWithParams(keyKm, p);
	    }
	}
	
	/**
	 * @return true if the locale's country uses imperial units (miles)
	 */
	public static boolean usesImperialUnits(Context context) {
	    //return true for the US, the UK, Myanmar and Liberia
	    Locale locale = LocaleHelper.getLocale(context);
        return locale.getISO3Country().equalsIgnoreCase("usa") || 
        		locale.getISO3Country().equalsIgnoreCase("gbr") ||
        		locale.getISO3Country().equalsIgnoreCase("mmr") ||
        		locale.getISO3Country().equalsIgnoreCase("lbr");
	}
}
