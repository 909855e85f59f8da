/*
 * Stand-in for the UIL-style storage helper (obfuscated com.g.a.c.e, ≈StorageUtils): b(Context,
 * String) returns (and creates) the app's own cache directory under external storage, falling
 * back to the internal cache dir. It also readies the shared image engine with the context.
 */
package com.g.a.c;

import android.content.Context;
import android.os.Environment;

import com.a.a.ImageEngine;

import java.io.File;

public class e {
	/** ≈getOwnCacheDirectory(context, cacheDir). */
	public static File b(Context context, String cacheDir) {
		ImageEngine.get(context);
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = new File(Environment.getExternalStorageDirectory(), cacheDir);
			if (!dir.exists() && !dir.mkdirs()) {
				dir = null;
			}
		}
		if (dir == null) {
			dir = new File(context.getCacheDir(), cacheDir);
			dir.mkdirs();
		}
		return dir;
	}
}
