package com.ixdavel.ife.util;

import android.content.Context;

import com.ixdavel.ife.model.ICatalogGenre;

import java.util.List;

public final class GenreFormatter {
	
	/**
	 * Util method to display all genres of an asset.
	 * 
	 * @param assetGenres, a list of ICatalogGenres
	 * @return string with the usual names of all genres, joined by the separator.
	 */
	public static String joinGenreNames(String separator, List<? extends ICatalogGenre> assetGenres,
            Context context) {
        return joinGenreNames(separator, assetGenres, NameType.UsualName, context);
    }

    public static String joinGenreNames(String separator, List<? extends ICatalogGenre> assetGenres,
            NameType nameType, Context context) {
        StringBuilder localizedGenreList = new StringBuilder();

        for(int i = 0; i < assetGenres.size(); ++i) {

            if (i > 0) localizedGenreList.append(separator);
            if (nameType.equals(NameType.LocalizedName)) {
                localizedGenreList.append(MediaUtils.findLocalizedItem(assetGenres.get(i).getLocales(),
                        context).getName());
            }else{
                localizedGenreList.append(assetGenres.get(i).getUsualName());
            }
        }

        return localizedGenreList.toString();
    }

    public enum NameType { LocalizedName, UsualName }
    
    public static String capitalize(String genre) {
        return genre.substring(0, 1).toUpperCase() + genre.substring(1);
    }
}
