// Stand-in for the AMap 2D SDK's older obfuscated OnMapClickListener: a(LatLng).
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;

public interface f {
	default void a(LatLng point) {
	}
}
