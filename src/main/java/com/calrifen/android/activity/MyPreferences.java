/*
 * Holds shared preference key names as mutable statics; CITY and the names after it copy their
 * value once at class load, so reassigning locationNameKey later does not change them.
 */
package com.calrifen.android.activity;

public class MyPreferences {
	public static String locationNameKey = "LOCATIONNAME";
	public static String defaultKey = "0";
	/** 各列表最后加载的帖子id，用于下一页 */
	public static String OFFSET = "OFFSET";
	public static String LAST_OFFSET = "LAST_OFFSET";
	public static String LAST_POST_ID = "LAST_POST_ID";
	public static String streamingPostLastLoadTime = "streamingPostLastLoadTime";
	/** 定位得到的城市：写入和读出用的几个名字都是同一个键 */
	public static String CITY = locationNameKey;
	public static String CURRENT_CITY = CITY;
	public static String LOCATION = CITY;
	/** 上次打开的博物馆id */
	public static String BEFORECALL = "BEFORECALL";
}
