/* Stand-in for LeanChat's obfuscated ChatManager (com.avoscloud.leanchatlib.b.c): keeps the current
 * user id and "opens" an IM client for it, reporting it on the main looper. No server is used. */
package com.avoscloud.leanchatlib.b;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.avos.avoscloud.h;
import com.avos.avoscloud.im.v2.a.a_2;
import com.avos.avoscloud.im.v2.b;

public class c {
	private static c instance;

	private String selfId;
	private b client;

	private c() {
	}

	// ≈getInstance
	public static synchronized c a() {
		if (instance == null) {
			instance = new c();
		}
		return instance;
	}

	// ≈setupManagerWithUserId
	public void a(String userId) {
		selfId = userId;
	}

	// ≈openClient: callback.a(client, null) on success, a(null, error) without a user id
	public void a(final String clientId, final a_2 callback) {
		final b opened;
		final h error;
		if (TextUtils.isEmpty(clientId)) {
			opened = null;
			error = new h(0, "empty client id");
		} else {
			if (client == null || !clientId.equals(client.a())) {
				client = new b(clientId);
			}
			selfId = clientId;
			opened = client;
			error = null;
		}
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.a(opened, error);
			}
		});
	}
}
