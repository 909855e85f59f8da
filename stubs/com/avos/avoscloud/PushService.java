/* Stand-in for the LeanCloud SDK's PushService: records the default push screen and notification
 * icon. Push delivery is not simulated (send the broadcast the app's receiver listens to). */
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;

public class PushService {
	static Class<? extends Activity> defaultPushCallback;
	static int notificationIcon;

	public static void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
		defaultPushCallback = cls;
	}

	public static void setNotificationIcon(int icon) {
		notificationIcon = icon;
	}
}
