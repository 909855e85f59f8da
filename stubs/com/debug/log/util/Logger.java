/*
 * Stand-in for the debug logger com.debug.log.util.Logger: debug(msg) writes to android.util.Log.
 */
package com.debug.log.util;

import android.util.Log;

public class Logger {
	private static final String TAG = "Logger";

	public static void debug(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}
}
