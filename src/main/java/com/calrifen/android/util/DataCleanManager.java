package com.calrifen.android.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * Cache size and cache cleaning for the settings screen.
 */
public class DataCleanManager {

	/** Total size of a file or folder as "0B", "12.0KB", "1.2MB", "1.05GB". */
	public static String getCacheSize(File file) throws Exception {
		return formatSize(getFolderSize(file));
	}

	/** Deletes the contents of the internal and external cache dirs and of every given dir. */
	public static void cleanApplicationData(Context context, String... filePaths) {
		cleanInternalCache(context);
		cleanExternalCache(context);
		if (filePaths != null) {
			for (String path : filePaths) {
				if (path != null && path.length() > 0) {
					deleteContents(new File(path));
				}
			}
		}
	}

	public static void cleanInternalCache(Context context) {
		deleteContents(context.getCacheDir());
	}

	public static void cleanExternalCache(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteContents(context.getExternalCacheDir());
		}
	}

	public static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFolderSize(child);
			}
		}
		return size;
	}

	public static String formatSize(long size) {
		double kb = size / 1024.0;
		if (kb < 1) {
			return size + "B";
		}
		double mb = kb / 1024.0;
		if (mb < 1) {
			return String.format(Locale.US, "%.1fKB", kb);
		}
		double gb = mb / 1024.0;
		if (gb < 1) {
			return String.format(Locale.US, "%.1fMB", mb);
		}
		return String.format(Locale.US, "%.2fGB", gb);
	}

	// removes everything inside dir, keeps dir itself
	private static void deleteContents(File dir) {
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] children = dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				deleteContents(child);
			}
			child.delete();
		}
	}
}
