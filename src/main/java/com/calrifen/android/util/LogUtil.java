/*
 * Thin wrapper over android.util.Log that writes every message under one tag and turns a null
 * message into the text "null"; of the five methods, only d checks DEBUG.
 */
package com.calrifen.android.util;

import android.util.Log;

public class LogUtil {

	public static final String TAG = "applog";
	/**
	 * Mutable at run time; clearing it silences only d.
	 */
	public static boolean DEBUG = true;

	public static void d(String msg) {
		if (DEBUG)
			Log.d(TAG, getString(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, getString(msg));
	}

	private static String getString(String msg) {
		if (msg == null)
			return "null";
		return msg;
	}

	public static void i(String msg) {
		Log.i(TAG, getString(msg));
	}

	public static void v(String msg) {
		Log.v(TAG, getString(msg));
	}

	public static void w(String msg) {
		Log.w(TAG, getString(msg));
	}

}
