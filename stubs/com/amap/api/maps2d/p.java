// Stand-in for the AMap 2D SDK's older obfuscated CameraUpdateFactory: a(CameraPosition) ≈newCameraPosition,
// a(LatLng, float) ≈newLatLngZoom.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;

public class p {
	public static CameraUpdate a(CameraPosition position) {
		return CameraUpdate.toPosition(position);
	}

	public static CameraUpdate a(LatLng target, float zoom) {
		return CameraUpdate.toPoint(target, zoom);
	}
}
