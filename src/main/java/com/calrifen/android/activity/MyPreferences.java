package com.calrifen.android.activity;

/**
 * Preference key names; the fields are public and non-final, so any class can reassign them.
 */
public class MyPreferences {
	public static String locationNameKey = "LOCATIONNAME";
	public static String defaultKey = "0";
}
