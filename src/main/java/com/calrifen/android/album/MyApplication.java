/*
 * Holds one shared DisplayMetrics object; every call to getDisplayMetrics returns that same
 * instance, so a change made through one caller is seen by all.
 */
package com.calrifen.android.album;

import android.util.DisplayMetrics;

/**
 * 相册页面共用的屏幕尺寸
 */
public class MyApplication {

	private static final DisplayMetrics displayMetrics = new DisplayMetrics();

	public static DisplayMetrics getDisplayMetrics() {
		return displayMetrics;
	}
}
