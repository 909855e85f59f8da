/* Stand-in for the LeanCloud SDK's AVAnalytics: only records whether crash reports were enabled. */
package com.avos.avoscloud;

import android.content.Context;

public class AVAnalytics {
	static boolean crashReportEnabled;

	public static void enableCrashReport(Context context, boolean enabled) {
		crashReportEnabled = enabled;
	}
}
