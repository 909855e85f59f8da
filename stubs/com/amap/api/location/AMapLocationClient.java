// Stand-in for the AMap location SDK's AMapLocationClient: a() ≈startLocation, b() ≈stopLocation, e() ≈onDestroy.
// After a() it delivers fixes from the amap.location setting (see AMapLocation) on the main looper: once when the
// option says onceLocation, else every interval until stopped.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationListener listener;
	private AMapLocationClientOption option = new AMapLocationClientOption();
	private boolean started;
	private boolean destroyed;
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			AMapLocation location = AMapLocation.fromSetting(false, option.isNeedAddress());
			// scheduled before delivery, so a stop from the listener cancels it
			if (option.isOnceLocation()) {
				started = false;
			} else {
				handler.postDelayed(this, option.getInterval());
			}
			if (listener != null) {
				listener.onLocationChanged(location);
			}
		}
	};

	public AMapLocationClient(Context context) {
		this.context = context;
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option == null ? new AMapLocationClientOption() : option;
	}

	/** ≈startLocation */
	public void a() {
		if (destroyed) {
			return;
		}
		started = true;
		handler.removeCallbacks(tick);
		handler.post(tick);
	}

	/** ≈stopLocation */
	public void b() {
		started = false;
		handler.removeCallbacks(tick);
	}

	/** ≈onDestroy */
	public void e() {
		b();
		listener = null;
		destroyed = true;
	}

	public boolean isStarted() {
		return started;
	}

	public Context getContext() {
		return context;
	}
}
