/*
 * Stand-in for an unknown one-call init hook (obfuscated com.h.a.e, probably a leak watcher's
 * install): does nothing but log the application it was called with.
 */
package com.h.a;

import android.app.Application;
import android.util.Log;

public class e {
	public static void a(Application application) {
		Log.d("com.h.a.e", "init hook called for " + application);
	}
}
