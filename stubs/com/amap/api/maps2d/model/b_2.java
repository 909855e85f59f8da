// Stand-in for the AMap 2D SDK's newest obfuscated Marker: a(String) ≈setTitle, b() ≈getTitle, c() ≈showInfoWindow,
// d() ≈hideInfoWindow, a(float, float) ≈setAnchor, a(BitmapDescriptor) ≈setIcon. The map creates every marker as a b_2.
package com.amap.api.maps2d.model;

import com.amap.api.maps2d.AMap;

public class b_2 extends d {
	public b_2(AMap map, MarkerOptions options) {
		super(new State(map, options));
		s.newFace = this;
		s.oldFace = new d(s);
	}

	/** ≈setAnchor */
	public void a(float u, float v) {
		setAnchor(u, v);
	}

	/** ≈setIcon */
	public void a(BitmapDescriptor icon) {
		setIcon(icon);
	}

	/** ≈getTitle */
	public String b() {
		return s.title;
	}

	/** ≈showInfoWindow (returns the title, as the older c() must return a String) */
	@Override
	public String c() {
		showInfoWindow();
		return s.title;
	}

	/** ≈hideInfoWindow */
	@Override
	public void d() {
		hideInfoWindow();
	}
}
