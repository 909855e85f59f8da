// Stand-in for the AMap location SDK's obfuscated AMapLocationClientOption: the same option, plus a(b_2.a_2) ≈setLocationMode.
package com.amap.api.location;

public class b_2 extends AMapLocationClientOption {
	/** ≈AMapLocationMode */
	public enum a_2 {
		Battery_Saving, Device_Sensors, Hight_Accuracy
	}

	public b_2 a(a_2 mode) {
		setLocationMode(AMapLocationMode.valueOf(mode.name()));
		return this;
	}
}
