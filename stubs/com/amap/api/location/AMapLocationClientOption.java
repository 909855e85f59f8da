// Stand-in for the AMap location SDK's AMapLocationClientOption: a(long) ≈interval, a(boolean) ≈mockEnable,
// b(boolean) ≈onceLocation, c(boolean) ≈needAddress, d(boolean) ≈wifiActiveScan.
package com.amap.api.location;

/**
 * Holds location request settings; in this stub the client reads only interval, onceLocation and
 * needAddress, while mode, mockEnable and wifiActiveScan are merely stored, unlike the real SDK,
 * which acts on them.
 */
public class AMapLocationClientOption {
	public enum AMapLocationMode {
		Battery_Saving, Device_Sensors, Hight_Accuracy
	}

	private AMapLocationMode mode = AMapLocationMode.Hight_Accuracy;
	private long interval = 2000;
	private boolean mockEnable;
	private boolean onceLocation;
	private boolean needAddress = true;
	private boolean wifiActiveScan = true;

	public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
		this.mode = mode;
		return this;
	}

	public AMapLocationClientOption a(long interval) {
		// the SDK's minimum is one second
		this.interval = Math.max(1000, interval);
		return this;
	}

	public AMapLocationClientOption a(boolean mockEnable) {
		this.mockEnable = mockEnable;
		return this;
	}

	public AMapLocationClientOption b(boolean onceLocation) {
		this.onceLocation = onceLocation;
		return this;
	}

	public AMapLocationClientOption c(boolean needAddress) {
		this.needAddress = needAddress;
		return this;
	}

	public AMapLocationClientOption d(boolean wifiActiveScan) {
		this.wifiActiveScan = wifiActiveScan;
		return this;
	}

	public AMapLocationMode getLocationMode() {
		return mode;
	}

	public long getInterval() {
		return interval;
	}

	public boolean isMockEnable() {
		return mockEnable;
	}

	public boolean isOnceLocation() {
		return onceLocation;
	}

	public boolean isNeedAddress() {
		return needAddress;
	}

	public boolean isWifiActiveScan() {
		return wifiActiveScan;
	}
}
