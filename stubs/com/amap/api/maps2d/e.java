// Stand-in for the AMap 2D SDK's obfuscated `e`, used two ways by the app: as the older OnInfoWindowClickListener
// (c(M) with M = Marker or model.d) and as a LocationSource (a(e.a_2) ≈activate, b() ≈deactivate).
package com.amap.api.maps2d;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.model.Marker;

public interface e {
	/** ≈LocationSource.OnLocationChangedListener: the map's sink for fixes. */
	interface a_2 {
		default void a(AMapLocation location) {
		}
	}

	/** ≈activate */
	default void a(a_2 listener) {
	}

	/** ≈deactivate */
	default void b() {
	}

	/** ≈onInfoWindowClick */
	default void c(Marker marker) {
	}

	default void c(com.amap.api.maps2d.model.d marker) {
		c((Marker) marker);
	}
}
