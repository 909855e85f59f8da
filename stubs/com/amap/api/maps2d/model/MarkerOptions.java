// Stand-in for the AMap 2D SDK's MarkerOptions: position, icon, anchor and draggable flag of a marker to add.
package com.amap.api.maps2d.model;

public class MarkerOptions {
	LatLng position;
	BitmapDescriptor icon;
	float anchorU = 0.5f;
	float anchorV = 1.0f;
	boolean draggable;
	String title;
	String snippet;

	/** ≈draggable */
	public MarkerOptions a(boolean draggable) {
		this.draggable = draggable;
		return this;
	}

	/** ≈position */
	public MarkerOptions a(LatLng position) {
		this.position = position;
		return this;
	}

	/** ≈anchor */
	public MarkerOptions a(float u, float v) {
		anchorU = u;
		anchorV = v;
		return this;
	}

	/** ≈icon */
	public MarkerOptions a(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions anchor(float u, float v) {
		return a(u, v);
	}

	public MarkerOptions position(LatLng position) {
		return a(position);
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return a(icon);
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		this.snippet = snippet;
		return this;
	}
}
