// Stand-in for the AMap 2D SDK's older obfuscated OnMarkerClickListener: d(M) -> true when handled
// (M = Marker or model.d; the d form falls back to the Marker form).
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.Marker;

public interface k {
	default boolean d(Marker marker) {
		return false;
	}

	default boolean d(com.amap.api.maps2d.model.d marker) {
		return d((Marker) marker);
	}
}
