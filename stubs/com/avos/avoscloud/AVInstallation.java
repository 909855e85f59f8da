/* Stand-in for the LeanCloud SDK's AVInstallation: this device's installation with a stable
 * generated objectId, kept in the app's SharedPreferences file "avos_installation". Saving only
 * stores it locally and reports success on the main looper. */
package com.avos.avoscloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class AVInstallation {
	private static final String PREFS = "avos_installation";
	private static final String KEY_ID = "objectId";
	private static AVInstallation current;

	private String objectId;
	// True once the id is in (or read from) the preferences file
	private boolean stored;

	private AVInstallation(String objectId) {
		this.objectId = objectId;
	}

	public static synchronized AVInstallation getCurrentInstallation() {
		if (current == null) {
			current = new AVInstallation(UUID.randomUUID().toString().replace("-", ""));
		}
		current.sync();
		return current;
	}

	// Reads the stored id, or stores ours, once the app context is known
	private synchronized void sync() {
		Context context = AVOSCloud.applicationContext;
		if (stored || context == null) {
			return;
		}
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String saved = prefs.getString(KEY_ID, null);
		if (saved != null) {
			objectId = saved;
		} else {
			prefs.edit().putString(KEY_ID, objectId).commit();
		}
		stored = true;
	}

	public String getObjectId() {
		return objectId;
	}

	public void saveInBackground(final SaveCallback callback) {
		sync();
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.done(null);
			}
		});
	}

	@Override
	public String toString() {
		return "AVInstallation{objectId=" + objectId + "}";
	}
}
