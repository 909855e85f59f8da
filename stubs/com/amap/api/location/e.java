// Stand-in for the AMap location SDK's old obfuscated AMapLocationListener: a LocationListener plus a(AMapLocation).
package com.amap.api.location;

import android.location.LocationListener;

public interface e extends LocationListener {
	default void a(AMapLocation location) {
	}
}
