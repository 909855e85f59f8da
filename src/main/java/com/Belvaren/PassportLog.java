package com.Belvaren;

import android.util.Log;

public class PassportLog {

	
	private static boolean VERBOSE = true;
	/**
	 * Public API for verbose level logging.
	 * 
	 * @param msg
	 *            The message you would like logged.
	 */
	public static void verbose(String TAG, String msg) {
		if (VERBOSE) {
			Log.v(TAG, msg);
		}
	}
	
	private static boolean DEBUG = true;
	/**
	 * Public API for debug level logging.
	 * 
	 * @param msg
	 *            The message you would like logged.
	 */
	public static void debug(String TAG, String msg) {
		if (DEBUG) {
			Log.d(TAG, msg);
		}
	}

	private static boolean INFO = true;
	/**
	 * Public API for info level logging.
	 * 
	 * @param msg
	 *            The message you would like logged.
	 */
	public static void info(String TAG, String msg) {
		if (INFO) {
			Log.i(TAG, msg);
		}
	}

	private static boolean WARN = true;
	/**
	 * Public API for warn level logging.
	 * 
	 * @param msg
	 *            The message you would like logged.
	 */
	public static void warn(String TAG, String msg) {
		if (WARN) {
			Log.w(TAG, msg);
		}
	}

	private static boolean ERROR = true;
	/**
	 * Public API for error level logging.
	 * 
	 * @param msg
	 *            The message you would like logged.
	 */
	public static void error(String TAG, String msg) {
		if (ERROR) {
			Log.e(TAG, msg);
		}
	}
	
	private static boolean FATAL = true;
	/**
	 * Public API for fatal level logging.
	 * 
	 * @param msg
	 *            The message you would like logged.
	 */
	public static void fatal(String TAG, String msg) {
		if (FATAL) {
			Log.wtf(TAG, msg);
		}
	}
}
