package com.ixdavel.ife.util;

import android.content.Context;

import com.ixdavel.ife.R;
import java.io.File;

/**
 * Pdf Cache Config
 */
public final class PdfCacheConfig {

	/**
	 * Deletes the expired files of the pdf cache folder, using the expiration in minutes
	 * specified in the configuration value.
	 * @param context the application context
	 * @return the result of the cache cleanup
	 */
	public static int getPdfCacheMaxAge(Context context) {
		// Despite the name, this deletes expired files under temp/pdf and returns
		// deleteExpiredFiles' result. The age limit in minutes comes from a resource.
		File cacheFolder = CacheManager.ensureDiskSpace(context, true);
		return CacheManager.deleteExpiredFiles(context, new File(cacheFolder, "temp/pdf"), context.getResources().getInteger(R.integer.pdf_cache_expiration_minutes));
	}
}
