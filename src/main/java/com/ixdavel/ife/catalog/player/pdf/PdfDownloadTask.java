/*
 * Downloads one PDF page file into a local cache as a step in a RunnableQueue, then reports the
 * result to a DownloadCallback on the main thread. run stores the cached path in filePath, either
 * an existing file or a fresh download sent with the session cookie, and afterRun posts the
 * callback. afterRun must follow run, because the callback reads filePath. filePath stays null if
 * the download or the save fails.
 */
package com.ixdavel.ife.catalog.player.pdf;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.ixdavel.ife.R;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.util.CacheManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class PdfDownloadTask implements RunnableQueue.QueueStep {
	private static final String logTag = "c";
	
	/**
	 * Bound to the main looper, so the callback always runs on the UI thread, whatever thread run
	 * used.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Context context;
	private final DownloadCallback callback;
	private final Uri uri;
	/**
	 * The index that is passed back to the callback with the file path.
	 */
	public final int position;
	private String filePath;

	public PdfDownloadTask(Context context, int position, String url, DownloadCallback callback) {
		this.context = context;
		this.callback = callback;
		this.uri = Uri.parse(url);
		this.position = position;
	}

	@Override
	public void run() {
		StringBuilder pageUrl = new StringBuilder();
		// Skips the first path segment; for example, the path /a/b/c.png yields "/b/c.png" as the
		// cache-relative name.
		for (int i = 1; i < uri.getPathSegments().size(); i++) {
			pageUrl.append("/").append(uri.getPathSegments().get(i));
		}
		File existing = CacheManager.findInAnyCache(context, "temp/pdf/" + pageUrl.toString());
		// A cached copy ends run at once; no network call is made and afterRun still reports its
		// path.
		if (existing.exists()) {
			new StringBuilder("The file already exists:").append(existing.getAbsolutePath());
			filePath = existing.getAbsolutePath();
			return;
		}

		InputStream stream = null;
		try {
			URL urlRaw = new URL(uri.toString());
			URLConnection connection = urlRaw.openConnection();
			// Add the session cookie:
			connection.setRequestProperty("Cookie",
					ServerDataProvider.getInstance(context).getAuthHeader());
			stream = connection.getInputStream();
			File destination = CacheManager
					.saveStreamToCache(context, "temp/pdf/" + pageUrl.toString(), stream, true);
			if (destination != null && destination.exists()) {
				// After each new save, the temp/pdf directory is trimmed to the max_pdf_cache_mb
				// limit.
				CacheManager.trimToSize(context, new File(CacheManager.ensureDiskSpace(context, true), "temp/pdf"), context.getResources()
						.getInteger(R.integer.max_pdf_cache_mb));
				filePath = destination.getAbsolutePath();
				new StringBuilder("The file was saved:").append(destination);
			}
			else {
				new StringBuilder("The file couldn't be saved:").append(uri);
			}
		} catch (IOException e) {
			// Any I/O failure leaves filePath null, and the callback then receives null.
			new StringBuilder("The file couldn't be saved:").append(uri);
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					// Can't do anything.
				}
			}
		}
	}

	@Override
	public final void afterRun() {
		// Posting rather than calling directly moves the callback off the thread that ran the
		// step.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onFileReady(position, filePath);
			}
		});
	}
}
