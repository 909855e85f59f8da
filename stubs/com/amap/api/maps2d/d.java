// Stand-in for the AMap 2D SDK's obfuscated CameraUpdateFactory (newest naming): a(CameraPosition) ≈newCameraPosition,
// a(LatLng, float) ≈newLatLngZoom, a(LatLngBounds, int) ≈newLatLngBounds.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;

public class d {
	public static CameraUpdate a(CameraPosition position) {
		return CameraUpdate.toPosition(position);
	}

	public static CameraUpdate a(LatLng target, float zoom) {
		return CameraUpdate.toPoint(target, zoom);
	}

	public static CameraUpdate a(LatLngBounds bounds, int padding) {
		return CameraUpdate.toBounds(bounds, padding);
	}
}
