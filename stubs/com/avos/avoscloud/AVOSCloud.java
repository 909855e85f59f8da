/* Stand-in for the LeanCloud (AVOS Cloud) SDK's AVOSCloud: records the app context, keys and
 * flags. No server is contacted. */
package com.avos.avoscloud;

import android.content.Context;

public class AVOSCloud {
	// Read by the app's push receiver; set by initialize
	public static Context applicationContext;
	static String appId;
	static String appKey;
	static boolean debugLogEnabled;
	static boolean lastModifyEnabled;

	public static void initialize(Context context, String applicationId, String clientKey) {
		Context app = context.getApplicationContext();
		applicationContext = app != null ? app : context;
		appId = applicationId;
		appKey = clientKey;
	}

	public static void setDebugLogEnabled(boolean enabled) {
		debugLogEnabled = enabled;
	}

	public static void setLastModifyEnabled(boolean enabled) {
		lastModifyEnabled = enabled;
	}
}
