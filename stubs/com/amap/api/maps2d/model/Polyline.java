// Stand-in for the AMap 2D SDK's Polyline: a line on the map (points, colour, width); remove() takes it off.
package com.amap.api.maps2d.model;

import com.amap.api.maps2d.AMap;

import java.util.ArrayList;
import java.util.List;

public class Polyline {
	private final AMap map;
	private final List<LatLng> points;
	private final int color;
	private final float width;
	private boolean removed;

	public Polyline(AMap map, PolylineOptions options) {
		this.map = map;
		points = new ArrayList<LatLng>(options.points);
		color = options.color;
		width = options.width;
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

	public void remove() {
		if (!removed) {
			removed = true;
			map.removePolyline(this);
		}
	}

	public boolean isRemoved() {
		return removed;
	}
}
