// Stand-in for the AMap search SDK's WalkRouteResult: a() ≈getPaths, b() start, c() target.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class WalkRouteResult extends RouteResult {
	private final List<WalkPath> paths;

	WalkRouteResult(LatLonPoint start, LatLonPoint target, List<WalkPath> paths) {
		super(start, target);
		this.paths = new ArrayList<WalkPath>(paths);
	}

	public List<WalkPath> a() {
		return paths;
	}
}
