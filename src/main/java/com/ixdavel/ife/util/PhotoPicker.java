package com.ixdavel.ife.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gets a picture from the gallery or the camera app. The results come back to the activity's
 * onActivityResult under the request codes below.
 */
public final class PhotoPicker {

	/** Request code of takePicture. */
	private static final int REQUEST_CODE_CAMERA = 1;
	/** Request code of pickImage. */
	private static final int REQUEST_CODE_GALLERY = 2;

	private PhotoPicker() {
	}

	private static Intent createPickIntent() {
		return new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*");
	}

	public static boolean canPickImage(Context context) {
		return createPickIntent().resolveActivity(context.getPackageManager()) != null;
	}

	public static boolean canTakePicture(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
				&& new Intent(MediaStore.ACTION_IMAGE_CAPTURE).resolveActivity(context.getPackageManager()) != null;
	}

	public static void pickImage(Activity activity) {
		activity.startActivityForResult(createPickIntent(), REQUEST_CODE_GALLERY);
	}

	/**
	 * Opens the camera app, which writes the picture to a new file in the external cache (the
	 * camera app cannot write to the internal one).
	 * @return the file Uri the picture is written to
	 */
	public static Uri takePicture(Activity activity) throws IOException {
		File dir = activity.getExternalCacheDir() != null ? activity.getExternalCacheDir() : activity.getCacheDir();
		File file = File.createTempFile("camera", ".jpg", dir);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// A file Uri may not leave the app: the camera app writes through the app's FileProvider.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".files", file));
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
		return Uri.fromFile(file);
	}

	/**
	 * The file path of the picture a pickImage result names. A picture the media store has no file
	 * for is copied into the cache first.
	 * @return the path, null when the result names no picture or it cannot be read
	 */
	public static String getImagePath(Activity activity, Intent data) {
		Uri uri = data != null ? data.getData() : null;
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst() && cursor.getString(0) != null && new File(cursor.getString(0)).canRead()) {
					return cursor.getString(0);
				}
			} finally {
				cursor.close();
			}
		}
		File copy = new File(CacheManager.getOrCreateCacheDir(activity, "avatar"), "picked.jpg");
		try (InputStream in = activity.getContentResolver().openInputStream(uri);
				OutputStream out = new FileOutputStream(copy)) {
			if (in == null) {
				return null;
			}
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			return copy.getAbsolutePath();
		} catch (IOException e) {
			return null;
		}
	}
}
