// Stand-in for the Baidu location SDK's LocationClient. After start() (and on requestLocation() while started) it
// delivers a BDLocation to the registered listeners on the main looper, again every scanSpan ms when that is
// >= 1000, until stop(). The fix comes from the JVM system property amap.location = "lat,lng[,city]" (taken as
// GCJ-02, converted when the option asks for "bd09ll"/"bd09"); unset or malformed gives locType 62 with no position.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	public static final String LOCATION_PROPERTY = "amap.location";

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = fromSetting();
			// scheduled before delivery, so a stop() from a listener cancels it
			if (option.getScanSpan() >= 1000) {
				handler.postDelayed(this, option.getScanSpan());
			}
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option == null ? new LocationClientOption() : option;
	}

	public LocationClientOption getLocOption() {
		return option;
	}

	public void start() {
		if (!started) {
			started = true;
			deliverSoon();
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(tick);
	}

	public boolean isStarted() {
		return started;
	}

	/** Asks for a fix now: 0 when queued, 1 when the client is not started. */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		deliverSoon();
		return 0;
	}

	public Context getContext() {
		return context;
	}

	private void deliverSoon() {
		handler.removeCallbacks(tick);
		handler.post(tick);
	}

	private BDLocation fromSetting() {
		String coor = option.getCoorType();
		String value = System.getProperty(LOCATION_PROPERTY);
		if (value != null) {
			String[] parts = value.split(",", 3);
			try {
				if (parts.length >= 2) {
					double lat = Double.parseDouble(parts[0].trim());
					double lng = Double.parseDouble(parts[1].trim());
					String city = parts.length > 2 ? parts[2].trim() : null;
					if ("bd09ll".equals(coor) || "bd09".equals(coor)) {
						// GCJ-02 -> BD-09
						double xPi = Math.PI * 3000.0 / 180.0;
						double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * xPi);
						double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * xPi);
						lng = z * Math.cos(theta) + 0.0065;
						lat = z * Math.sin(theta) + 0.006;
					}
					return new BDLocation(BDLocation.TypeNetWorkLocation, lat, lng, city, coor, 0f, 0f);
				}
			} catch (NumberFormatException e) {
				// falls through to the error fix
			}
		}
		// what the SDK reports without a fix: locType 62 and 4.9E-324 for both coordinates
		return new BDLocation(BDLocation.TypeCriteriaException, Double.MIN_VALUE, Double.MIN_VALUE, null, coor, 0f, 0f);
	}
}
