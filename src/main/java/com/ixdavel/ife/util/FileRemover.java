package com.ixdavel.ife.util;

import java.io.File;

/**
 * Deletes files and folders.
 */
public final class FileRemover {

	public static final FileRemover INSTANCE = new FileRemover();

	private FileRemover() {
	}

	/**
	 * Deletes the file, or the folder with everything in it. A null or missing file is left alone.
	 * @return true when nothing of it is left
	 */
	public boolean delete(File file) {
		if (file == null || !file.exists()) {
			return true;
		}
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		return file.delete();
	}

	public static void deleteRecursively(File file) {
		INSTANCE.delete(file);
	}
}
