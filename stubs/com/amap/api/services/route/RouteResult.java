// Stand-in for the AMap search SDK's RouteResult: b() ≈getStartPos, c() ≈getTargetPos.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class RouteResult {
	private final LatLonPoint start;
	private final LatLonPoint target;

	RouteResult(LatLonPoint start, LatLonPoint target) {
		this.start = start;
		this.target = target;
	}

	public LatLonPoint b() {
		return start;
	}

	public LatLonPoint c() {
		return target;
	}
}
