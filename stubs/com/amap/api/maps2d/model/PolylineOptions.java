// Stand-in for the AMap 2D SDK's PolylineOptions: the points, colour and width of a line to add.
package com.amap.api.maps2d.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {
	final List<LatLng> points = new ArrayList<LatLng>();
	int color = 0xff000000;
	float width = 10f;

	/** ≈add */
	public PolylineOptions a(LatLng point) {
		points.add(point);
		return this;
	}

	/** ≈color */
	public PolylineOptions a(int color) {
		this.color = color;
		return this;
	}

	public PolylineOptions width(float width) {
		this.width = width;
		return this;
	}

	public List<LatLng> getPoints() {
		return new ArrayList<LatLng>(points);
	}

	public int getColor() {
		return color;
	}

	public float getWidth() {
		return width;
	}
}
