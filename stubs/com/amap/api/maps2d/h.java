// Stand-in for the AMap 2D SDK's older obfuscated OnMapLongClickListener: a(LatLng) (the app reloads around a pressed point).
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;

public interface h {
	default void a(LatLng point) {
	}
}
