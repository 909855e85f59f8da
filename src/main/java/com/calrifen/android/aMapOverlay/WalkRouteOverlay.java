/*
 * Feeds RouteOverlay the polyline of a WalkPath and a fixed line colour for walking routes. A null
 * path gives null points, which RouteOverlay reads as no line, so addToMap then adds only the
 * start and end markers.
 */
package com.calrifen.android.aMapOverlay;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;

import java.util.List;

/**
 * Draws a walking route (WalkPath) between start and end on the map.
 */
public class WalkRouteOverlay extends RouteOverlay {
	private final WalkPath path;

	public WalkRouteOverlay(Context context, AMap aMap, WalkPath path, LatLonPoint start, LatLonPoint end) {
		super(context, aMap, start, end);
		this.path = path;
	}

	@Override
	protected List<LatLonPoint> routePoints() {
		return path == null ? null : path.getPolyline();
	}

	@Override
	protected int lineColor() {
		return 0xff43a047;
	}
}
