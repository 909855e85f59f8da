// Stand-in for the AMap 2D SDK's CameraUpdateFactory (plain naming, plus a(CameraPosition) ≈newCameraPosition).
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;

public class CameraUpdateFactory {
	/** ≈newCameraPosition */
	public static CameraUpdate a(CameraPosition position) {
		return CameraUpdate.toPosition(position);
	}

	public static CameraUpdate newCameraPosition(CameraPosition position) {
		return CameraUpdate.toPosition(position);
	}

	public static CameraUpdate newLatLngZoom(LatLng target, float zoom) {
		return CameraUpdate.toPoint(target, zoom);
	}
}
