/* Stand-in for MobTools' obfuscated UIHandler (com.mob.tools.utils.i): a(msg, callback)
 * ≈sendMessage. */
package com.mob.tools.utils;

import android.os.Handler;
import android.os.Message;

public class i {

	public static boolean a(Message msg, Handler.Callback callback) {
		return UIHandler.sendMessage(msg, callback);
	}
}
