/*
 * Offers two file helpers: recursive deletion of a file or folder, and lookup of the app-specific
 * folder on external storage.
 */
package com.tencent.msdk.tools;

import android.content.Context;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {
	/**
	 * Deletes a file, or a folder with everything in it. A file that is already gone counts as
	 * deleted.
	 */
	public static boolean delFiles(File file) {
		if (file == null || !file.exists()) {
			return true;
		}
		boolean success = true;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				// The &= keeps the loop going after a failed child, so as much as possible is
				// removed, but the failure is still remembered.
				success &= delFiles(child);
			}
		}
		// The folder itself is deleted even after a child failed; that delete then fails on a
		// non-empty folder, so the result is false.
		return file.delete() && success;
	}

	/**
	 * The app's own folder on external storage, which needs no storage permission.
	 */
	public static File getAppExternalRootDir(Context context) {
		// getExternalFilesDir may return null when external storage is not available.
		return context.getExternalFilesDir(null);
	}
}
