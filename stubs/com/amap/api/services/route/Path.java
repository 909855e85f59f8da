// Stand-in for the AMap search SDK's route Path: distance (metres), duration (seconds) and the points of the route.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class Path {
	private final float distance;
	private final long duration;
	private final List<LatLonPoint> polyline;

	Path(List<LatLonPoint> polyline, float distance, long duration) {
		this.polyline = new ArrayList<LatLonPoint>(polyline);
		this.distance = distance;
		this.duration = duration;
	}

	public float getDistance() {
		return distance;
	}

	public long getDuration() {
		return duration;
	}

	/** The route's points, start to end. */
	public List<LatLonPoint> getPolyline() {
		return new ArrayList<LatLonPoint>(polyline);
	}
}
