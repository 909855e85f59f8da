/* Stand-in for the Alibaba SDK container: asyncInit registers the (stand-in) QupaiService and
 * reports onSuccess on the main looper; getService returns a registered service. */
package com.alibaba.sdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.callback.InitResultCallback;
import com.duanqu.qupai.sdk.android.QupaiService;

import java.util.HashMap;
import java.util.Map;

public class AlibabaSDK {
	private static final Map<Class<?>, Object> SERVICES = new HashMap<Class<?>, Object>();

	public static void asyncInit(Context context, final InitResultCallback callback) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		synchronized (SERVICES) {
			if (!SERVICES.containsKey(QupaiService.class)) {
				SERVICES.put(QupaiService.class, new QupaiService(app));
			}
		}
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess();
			}
		});
	}

	/** The registered service of that type, or null before asyncInit. */
	public static <T> T getService(Class<T> type) {
		synchronized (SERVICES) {
			return type.cast(SERVICES.get(type));
		}
	}
}
