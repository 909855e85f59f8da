// Stand-in for the AMap 2D SDK's older obfuscated LocationSource.OnLocationChangedListener: a(AMapLocation).
package com.amap.api.maps2d;

import com.amap.api.location.AMapLocation;

public interface r {
	default void a(AMapLocation location) {
	}
}
