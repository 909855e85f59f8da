// Stand-in for the AMap location SDK's old obfuscated LocationManagerProxy: a(Activity) ≈getInstance,
// a(boolean) ≈setGpsEnable, a(provider, minTime, minDistance, e) ≈requestLocationData, a(e) ≈removeUpdates,
// a() ≈destroy. Fixes come from the amap.location setting (see AMapLocation) on the main looper: once when
// minTime < 0, else every max(minTime, 1 s); a good fix closer than minDistance to the last one is skipped.
package com.amap.api.location;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class f {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Request> requests = new ArrayList<Request>();
	private boolean gpsEnable;

	private f(Context context) {
		this.context = context;
	}

	public static f a(Activity activity) {
		return new f(activity);
	}

	public void a(boolean gpsEnable) {
		this.gpsEnable = gpsEnable;
	}

	public void a(String provider, long minTime, float minDistance, e listener) {
		if (listener == null) {
			return;
		}
		a(listener);
		Request r = new Request(listener, minTime, minDistance);
		requests.add(r);
		handler.post(r);
	}

	public void a(e listener) {
		for (Request r : new ArrayList<Request>(requests)) {
			if (r.listener == listener) {
				handler.removeCallbacks(r);
				requests.remove(r);
			}
		}
	}

	public void a() {
		for (Request r : requests) {
			handler.removeCallbacks(r);
		}
		requests.clear();
	}

	public boolean isGpsEnable() {
		return gpsEnable;
	}

	public Context getContext() {
		return context;
	}

	private final class Request implements Runnable {
		final e listener;
		final long minTime;
		final float minDistance;
		Location last;

		Request(e listener, long minTime, float minDistance) {
			this.listener = listener;
			this.minTime = minTime;
			this.minDistance = minDistance;
		}

		@Override
		public void run() {
			if (!requests.contains(this)) {
				return;
			}
			AMapLocation location = AMapLocation.fromSetting(true, true);
			if (minTime < 0) {
				requests.remove(this);
			} else {
				handler.postDelayed(this, Math.max(1000, minTime));
			}
			if (location.b() == 0) {
				if (last != null && minDistance > 0 && last.distanceTo(location) < minDistance) {
					return;
				}
				last = location;
			}
			listener.a(location);
		}
	}
}
