// Stand-in for the AMap search SDK's DriveRouteResult: a() ≈getPaths, b() start, c() target.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class DriveRouteResult extends RouteResult {
	private final List<DrivePath> paths;

	DriveRouteResult(LatLonPoint start, LatLonPoint target, List<DrivePath> paths) {
		super(start, target);
		this.paths = new ArrayList<DrivePath>(paths);
	}

	public List<DrivePath> a() {
		return paths;
	}
}
