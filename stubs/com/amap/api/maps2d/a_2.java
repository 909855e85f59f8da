// Stand-in for the AMap 2D SDK's newest obfuscated AMap: the same map, with a(MarkerOptions) returning the b_2 marker.
// Its nested listener types (a_2.b_2, a_2.c_2, a_2.d, a_2.e, a_2.f, a_2.j) are the ones declared in AMap.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.MarkerOptions;

public class a_2 extends AMap {
	a_2(MapView view) {
		super(view);
	}

	/** ≈addMarker */
	@Override
	public com.amap.api.maps2d.model.b_2 a(MarkerOptions options) {
		return (com.amap.api.maps2d.model.b_2) super.a(options);
	}
}
