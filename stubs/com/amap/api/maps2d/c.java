// Stand-in for the AMap 2D SDK's older obfuscated InfoWindowAdapter: a(M) ≈getInfoWindow, b(M) ≈getInfoContents.
// Apps implement it with M = Marker or M = model.d; the d forms fall back to the Marker forms.
package com.amap.api.maps2d;

import android.view.View;

import com.amap.api.maps2d.model.Marker;

public interface c {
	default View a(Marker marker) {
		return null;
	}

	default View a(com.amap.api.maps2d.model.d marker) {
		return a((Marker) marker);
	}

	default View b(Marker marker) {
		return null;
	}

	default View b(com.amap.api.maps2d.model.d marker) {
		return b((Marker) marker);
	}
}
