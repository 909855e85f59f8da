// Stand-in for the AMap search SDK's RouteSearch: b(query) ≈calculate{Bus,Drive,Walk}RouteAsyn. Routes are planned
// from the query alone: straight segments from start through any waypoints to the target, distance by haversine,
// duration at 40 km/h driving or 5 km/h walking. The listener is called on the main looper with code 1000 (success),
// 1901 (missing start/target) or 3003 (walk longer than 100 km); bus queries answer 1000 with no paths.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RouteSearch {
	public static final int CODE_SUCCESS = 1000;
	public static final int CODE_INVALID_PARAMS = 1901;
	public static final int CODE_WALK_TOO_LONG = 3003;
	static final double DRIVE_SPEED = 40 / 3.6;
	static final double WALK_SPEED = 5 / 3.6;
	static final double MAX_WALK = 100000;

	public interface OnRouteSearchListener {
		void onBusRouteSearched(BusRouteResult result, int errorCode);

		void onDriveRouteSearched(DriveRouteResult result, int errorCode);

		void onWalkRouteSearched(WalkRouteResult result, int errorCode);
	}

	public static class FromAndTo {
		private final LatLonPoint from;
		private final LatLonPoint to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}

		public LatLonPoint getFrom() {
			return from;
		}

		public LatLonPoint getTo() {
			return to;
		}
	}

	public static class BusRouteQuery {
		private final FromAndTo fromAndTo;
		private final int mode;
		private final String city;
		private final int nightFlag;

		/**
		 * The mode, city and night flag are stored but never read in this stub, while the SDK uses
		 * them to pick the transit strategy and the city to plan in.
		 */
		public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
			this.fromAndTo = fromAndTo;
			this.mode = mode;
			this.city = city;
			this.nightFlag = nightFlag;
		}

		public FromAndTo getFromAndTo() {
			return fromAndTo;
		}
	}

	public static class DriveRouteQuery {
		private final FromAndTo fromAndTo;
		private final int mode;
		private final List<LatLonPoint> passedBy;
		private final List<List<LatLonPoint>> avoidPolygons;
		private final String avoidRoad;

		/**
		 * The mode, avoid polygons and avoid road are stored but ignored in this stub, while the
		 * SDK uses them as the driving strategy and as areas and a road to keep out of the route.
		 */
		public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedBy,
				List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
			this.fromAndTo = fromAndTo;
			this.mode = mode;
			this.passedBy = passedBy;
			this.avoidPolygons = avoidPolygons;
			this.avoidRoad = avoidRoad;
		}

		public FromAndTo getFromAndTo() {
			return fromAndTo;
		}

		public List<LatLonPoint> getPassedByPoints() {
			return passedBy;
		}
	}

	public static class WalkRouteQuery {
		private final FromAndTo fromAndTo;
		private final int mode;

		public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
			this.fromAndTo = fromAndTo;
			this.mode = mode;
		}

		public FromAndTo getFromAndTo() {
			return fromAndTo;
		}
	}

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnRouteSearchListener listener;

	public RouteSearch(Context context) {
		this.context = context;
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	/** ≈calculateBusRouteAsyn */
	public void b(BusRouteQuery query) {
		final FromAndTo ft = query == null ? null : query.getFromAndTo();
		final boolean ok = valid(ft);
		post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onBusRouteSearched(ok ? new BusRouteResult(ft.getFrom(), ft.getTo()) : null,
							ok ? CODE_SUCCESS : CODE_INVALID_PARAMS);
				}
			}
		});
	}

	/** ≈calculateDriveRouteAsyn */
	public void b(DriveRouteQuery query) {
		final FromAndTo ft = query == null ? null : query.getFromAndTo();
		// The route is worked out at once on the caller's thread and only the callback is posted,
		// whereas the SDK sends a network request away from the caller's thread.
		DriveRouteResult result = null;
		int code = CODE_INVALID_PARAMS;
		if (valid(ft)) {
			List<LatLonPoint> points = route(ft, query.getPassedByPoints());
			float distance = (float) length(points);
			DrivePath path = new DrivePath(points, distance, Math.round(distance / DRIVE_SPEED));
			result = new DriveRouteResult(ft.getFrom(), ft.getTo(), Collections.singletonList(path));
			code = CODE_SUCCESS;
		}
		final DriveRouteResult r = result;
		final int c = code;
		post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onDriveRouteSearched(r, c);
				}
			}
		});
	}

	/** ≈calculateWalkRouteAsyn */
	public void b(WalkRouteQuery query) {
		final FromAndTo ft = query == null ? null : query.getFromAndTo();
		WalkRouteResult result = null;
		int code = CODE_INVALID_PARAMS;
		if (valid(ft)) {
			List<LatLonPoint> points = route(ft, null);
			float distance = (float) length(points);
			if (distance > MAX_WALK) {
				code = CODE_WALK_TOO_LONG;
			} else {
				WalkPath path = new WalkPath(points, distance, Math.round(distance / WALK_SPEED));
				result = new WalkRouteResult(ft.getFrom(), ft.getTo(), Collections.singletonList(path));
				code = CODE_SUCCESS;
			}
		}
		final WalkRouteResult r = result;
		final int c = code;
		post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onWalkRouteSearched(r, c);
				}
			}
		});
	}

	private void post(Runnable r) {
		handler.post(r);
	}

	private static boolean valid(FromAndTo ft) {
		return ft != null && ft.getFrom() != null && ft.getTo() != null;
	}

	private static List<LatLonPoint> route(FromAndTo ft, List<LatLonPoint> via) {
		List<LatLonPoint> points = new ArrayList<LatLonPoint>();
		points.add(ft.getFrom());
		if (via != null) {
			for (LatLonPoint p : via) {
				if (p != null) {
					points.add(p);
				}
			}
		}
		points.add(ft.getTo());
		return points;
	}

	private static double length(List<LatLonPoint> points) {
		double sum = 0;
		for (int i = 1; i < points.size(); i++) {
			sum += haversine(points.get(i - 1), points.get(i));
		}
		return sum;
	}

	/** Great-circle distance in metres. */
	static double haversine(LatLonPoint a, LatLonPoint b) {
		double r = 6371008.8;
		double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
		double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.getLatitude()))
				* Math.cos(Math.toRadians(b.getLatitude())) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * r * Math.asin(Math.min(1, Math.sqrt(h)));
	}
}
