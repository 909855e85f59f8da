// Stand-in for the AMap location SDK's obfuscated AMapLocationListener: a(AMapLocation) ≈onLocationChanged.
package com.amap.api.location;

public interface c_2 {
	default void a(AMapLocation location) {
	}
}
