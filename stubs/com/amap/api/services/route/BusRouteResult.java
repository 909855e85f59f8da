// Stand-in for the AMap search SDK's BusRouteResult: start and target only (the stand-in plans no bus routes).
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class BusRouteResult extends RouteResult {
	BusRouteResult(LatLonPoint start, LatLonPoint target) {
		super(start, target);
	}
}
