/* Stand-in for MobTools' UIHandler: hands a Message to a Handler.Callback on the main looper. */
package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class UIHandler {

	public static boolean sendMessage(Message msg, Handler.Callback callback) {
		// The handler calls callback.handleMessage(msg) when the message is dispatched
		return new Handler(Looper.getMainLooper(), callback).sendMessage(msg);
	}
}
