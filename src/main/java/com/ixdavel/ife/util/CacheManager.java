package com.ixdavel.ife.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import com.ixdavel.ife.dataprovider.MediaArchive;
import com.ixdavel.ife.dataprovider.ServerDataProvider;
import com.ixdavel.ife.model.MediaFile;
import com.ixdavel.ife.model.MediaItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Files kept in the app's caches: downloaded archives (skins, service media archives) and
 * folders for the other caches. Paths are relative to a cache root, e.g. "skins/" or "temp/".
 */
public final class CacheManager {
	private static final String TAG = CacheManager.class.getSimpleName();

	private CacheManager() {
	}

	/**
	 * @return the folder of that name in the internal cache, created if needed
	 */
	public static File getOrCreateCacheDir(Context context, String name) {
		File dir = new File(context.getCacheDir(), name);
		if (!dir.exists()) {
			// noinspection ResultOfMethodCallIgnored
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * @return the file of that name in the cache folder of that name; the folder is created
	 */
	public static File createCacheFile(Context context, String dir, String name) throws IOException {
		return new File(getOrCreateCacheDir(context, dir), name);
	}

	/**
	 * Writes the bitmap to the file at full quality.
	 * @return false when the file cannot be written
	 */
	public static boolean saveBitmap(File file, Bitmap bitmap, Bitmap.CompressFormat format) {
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				return bitmap.compress(format, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Logger.e(TAG, "Cannot save bitmap to " + file + ": " + e);
			return false;
		}
	}

	/**
	 * Rewrites the JPEG file behind a file Uri upright, following its EXIF orientation.
	 */
	public static void fixImageOrientation(Uri uri) throws IOException {
		String path = uri.getPath();
		int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
				: orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
				: orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
		if (degrees == 0) {
			return;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		saveBitmap(new File(path), Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true), Bitmap.CompressFormat.JPEG);
	}

	/**
	 * Looks for the path in the internal, then the external cache.
	 * @return the file found, or the file of that path in the internal cache when none exists
	 */
	public static File findInAnyCache(Context context, String path) {
		File[] roots = { context.getCacheDir(), context.getExternalCacheDir() };
		for (File root : roots) {
			if (root != null) {
				File file = new File(root, path);
				if (file.exists()) {
					return file;
				}
			}
		}
		return new File(context.getCacheDir(), path);
	}

	/**
	 * @return the cached image of that path, or null when no cache holds it
	 */
	public static File findCachedImage(Context context, String path) {
		File file = findInAnyCache(context, path);
		return file.exists() ? file : null;
	}

	/**
	 * @return the file of that name in an unpacked archive
	 */
	public static File getSavedFile(Context context, File archiveDir, String name) {
		return new File(archiveDir, name);
	}

	/**
	 * Downloads a zip archive and unpacks it in the folder of that name in the cache.
	 * @param replace true empties the folder first
	 */
	public static void downloadAndInstallZip(Activity activity, String folder, String url, boolean replace) throws IOException {
		File dir = findInAnyCache(activity, folder);
		if (replace) {
			FileRemover.deleteRecursively(dir);
		}
		unzip(download(activity, url), dir);
	}

	/**
	 * Makes sure the archive of a media item (e.g. a service's config archive) is unpacked in the
	 * cache, downloading it when needed.
	 * @return false when the item is null or the archive cannot be had
	 */
	public static boolean ensureMediaArchive(Context context, MediaItem mediaItem) {
		if (mediaItem == null) {
			return false;
		}
		File dir = getArchiveDir(context, mediaItem);
		if (new File(dir, "config.json").exists()) {
			return true;
		}
		MediaFile file = MediaUtils.findLocalizedMediaFile(mediaItem.getFiles(), context);
		try {
			unzip(download(context, MediaUtils.getMediaFileUrl(ServerDataProvider.getInstance(context), file)), dir);
		} catch (IOException e) {
			Logger.e(TAG, "Cannot get the archive of media " + mediaItem.getId() + ": " + e);
			FileRemover.deleteRecursively(dir);
			return false;
		}
		return new File(dir, "config.json").exists();
	}

	public static MediaArchive getMediaArchive(Context context, MediaItem mediaItem) {
		return MediaArchive.loadArchive(context, getArchiveDir(context, mediaItem));
	}

	private static File getArchiveDir(Context context, MediaItem mediaItem) {
		return new File(getOrCreateCacheDir(context, "archives"), String.valueOf(mediaItem.getId()));
	}

	/** Opens a media download; it carries the session cookie when there is one. */
	private static InputStream download(Context context, String url) throws IOException {
		URLConnection connection = new URL(url).openConnection();
		String cookie = ServerDataProvider.getInstance(context).getAuthHeader();
		if (cookie != null) {
			connection.setRequestProperty("Cookie", cookie);
		}
		return connection.getInputStream();
	}

	private static void unzip(InputStream stream, File dir) throws IOException {
		ZipInputStream zip = new ZipInputStream(stream);
		try {
			byte[] buffer = new byte[8192];
			for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
				File target = new File(dir, entry.getName());
				if (!(target.getCanonicalPath() + File.separator).startsWith(dir.getCanonicalPath() + File.separator)) {
					throw new IOException("Zip entry outside the target folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					// noinspection ResultOfMethodCallIgnored
					target.mkdirs();
					continue;
				}
				// noinspection ResultOfMethodCallIgnored
				target.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(target);
				try {
					for (int n = zip.read(buffer); n > 0; n = zip.read(buffer)) {
						out.write(buffer, 0, n);
					}
				} finally {
					out.close();
				}
			}
		} finally {
			zip.close();
		}
	}

	// players

	/**
	 * @return the cache root with the most free space: the internal cache, or the external one
	 * when allowed and roomier
	 */
	public static File ensureDiskSpace(Context context, boolean allowExternal) {
		File root = context.getCacheDir();
		File external = allowExternal ? context.getExternalCacheDir() : null;
		if (external != null && external.getUsableSpace() > root.getUsableSpace()) {
			root = external;
		}
		return root;
	}

	/**
	 * Writes the stream to the path in the cache root of {@link #ensureDiskSpace}.
	 * @return the file written, or null when it cannot be written
	 */
	public static File saveStreamToCache(Context context, String path, InputStream stream, boolean allowExternal) {
		File file = new File(ensureDiskSpace(context, allowExternal), path);
		file.getParentFile().mkdirs();
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int read;
				while ((read = stream.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
			} finally {
				out.close();
			}
			return file;
		} catch (IOException e) {
			file.delete();
			return null;
		}
	}

	/**
	 * Deletes the oldest files of the folder until it holds at most maxMegabytes.
	 */
	public static void trimToSize(Context context, File dir, int maxMegabytes) {
		List<File> files = listFiles(dir, new ArrayList<File>());
		Collections.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		long size = 0;
		for (File file : files) {
			size += file.length();
		}
		for (int i = 0; i < files.size() && size > maxMegabytes * 1024L * 1024L; i++) {
			size -= files.get(i).length();
			files.get(i).delete();
		}
	}

	/**
	 * Deletes the files of the folder last changed more than maxAgeMinutes ago.
	 * @return how many were deleted
	 */
	public static int deleteExpiredFiles(Context context, File dir, int maxAgeMinutes) {
		long limit = System.currentTimeMillis() - maxAgeMinutes * 60000L;
		int deleted = 0;
		for (File file : listFiles(dir, new ArrayList<File>())) {
			if (file.lastModified() < limit && file.delete()) {
				deleted++;
			}
		}
		return deleted;
	}

	private static List<File> listFiles(File dir, List<File> files) {
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					listFiles(child, files);
				} else {
					files.add(child);
				}
			}
		}
		return files;
	}
}
