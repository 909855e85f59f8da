/*
 * Feeds RouteOverlay the polyline of a DrivePath and a fixed line colour for driving routes. A
 * null path gives null points, which RouteOverlay reads as no line, so addToMap then adds only the
 * start and end markers.
 */
package com.calrifen.android.aMapOverlay;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;

import java.util.List;

/**
 * Draws a driving route (DrivePath) between start and end on the map.
 */
public class DrivingRouteOverlay extends RouteOverlay {
	private final DrivePath path;

	public DrivingRouteOverlay(Context context, AMap aMap, DrivePath path, LatLonPoint start, LatLonPoint end) {
		super(context, aMap, start, end);
		this.path = path;
	}

	@Override
	protected List<LatLonPoint> routePoints() {
		return path == null ? null : path.getPolyline();
	}

	@Override
	protected int lineColor() {
		return 0xff1e88e5;
	}
}
