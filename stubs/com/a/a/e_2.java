/*
 * Stand-in for the Glide-style image loader's entry class (obfuscated com.a.a.e_2, ≈Glide).
 * with(...) is a(Activity) / a(FragmentActivity) / c(Context); a(Context) gives the disk cache
 * directory and b(Context) the cache handle (e() clears memory, f() deletes the disk cache).
 * Backed by ImageEngine.
 */
package com.a.a;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

import java.io.File;

public class e_2 {
	private final ImageEngine engine;

	private e_2(ImageEngine engine) {
		this.engine = engine;
	}

	/** ≈with(Activity). */
	public static RequestManager a(Activity activity) {
		return new RequestManager(ImageEngine.get(activity));
	}

	/** ≈with(FragmentActivity). */
	public static RequestManager a(FragmentActivity activity) {
		return new RequestManager(ImageEngine.get(activity));
	}

	/** ≈with(Context). */
	public static RequestManager c(Context context) {
		return new RequestManager(ImageEngine.get(context));
	}

	/** ≈getPhotoCacheDir: the disk cache directory. */
	public static File a(Context context) {
		return ImageEngine.get(context).getDiskDir();
	}

	/** ≈get(Context): the cache handle. */
	public static e_2 b(Context context) {
		return new e_2(ImageEngine.get(context));
	}

	/** ≈clearMemory. */
	public void e() {
		engine.clearMemory();
	}

	/** ≈clearDiskCache (call off the main thread). */
	public void f() {
		engine.clearDisk();
	}
}
