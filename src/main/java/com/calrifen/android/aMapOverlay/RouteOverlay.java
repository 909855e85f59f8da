/*
 * Converts a route's start, end and LatLonPoint path to map LatLng values, and keeps what the map
 * returns for them so the overlay can be taken off again. addToMap and zoomToSpan each rebuild the
 * points through linePoints, which asks the subclass's routePoints on every call. removeFromMap
 * undoes addToMap; call it before adding again, because line keeps only the newest polyline.
 */
package com.calrifen.android.aMapOverlay;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.d;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.calrifen.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws one planned route on an AMap: a start marker, an end marker and a line through the route's
 * points. Subclasses give the points and the line colour.
 */
abstract class RouteOverlay {
	private static final int SPAN_PADDING = 100;

	protected final Context context;
	protected final AMap aMap;
	protected final LatLng startPoint;
	protected final LatLng endPoint;
	/**
	 * Markers returned by aMap in addToMap, at most two per call; removeFromMap removes and clears
	 * them.
	 */
	private final List<Marker> markers = new ArrayList<Marker>();
	private Polyline line;

	RouteOverlay(Context context, AMap aMap, LatLonPoint start, LatLonPoint end) {
		this.context = context;
		this.aMap = aMap;
		// A null start or end stays null, and addToMap and zoomToSpan then leave it out.
		this.startPoint = toLatLng(start);
		this.endPoint = toLatLng(end);
	}

	/** The route's points, start to end (may be empty). */
	protected abstract List<LatLonPoint> routePoints();

	protected abstract int lineColor();

	public void addToMap() {
		if (startPoint != null) {
			markers.add(aMap.a(new MarkerOptions().a(startPoint).a(0.5f, 1.0f).title("起点")
					.a(com.amap.api.maps2d.model.a_2.a(R.drawable.s_start))));
		}
		if (endPoint != null) {
			markers.add(aMap.a(new MarkerOptions().a(endPoint).a(0.5f, 1.0f).title("终点")
					.a(com.amap.api.maps2d.model.a_2.a(R.drawable.s_end))));
		}
		List<LatLng> points = linePoints();
		// A line needs two points or more; with zero or one route point only the markers are
		// added.
		if (points.size() > 1) {
			PolylineOptions options = new PolylineOptions().a(lineColor());
			for (LatLng p : points) {
				options.a(p);
			}
			line = aMap.a(options);
		}
	}

	public void removeFromMap() {
		for (Marker m : markers) {
			m.remove();
		}
		// Cleared so a second removeFromMap does not remove the same markers again.
		markers.clear();
		if (line != null) {
			line.remove();
			line = null;
		}
	}

	/** Moves the camera so the whole route fits on the map. */
	public void zoomToSpan() {
		// A fresh list on each call, so appending start and end here does not change the points
		// addToMap uses.
		List<LatLng> points = linePoints();
		if (startPoint != null) {
			points.add(startPoint);
		}
		if (endPoint != null) {
			points.add(endPoint);
		}
		// No route points and neither endpoint means no bounds can be built, so the map is left
		// untouched.
		if (points.isEmpty()) {
			return;
		}
		LatLngBounds.a_2 builder = new LatLngBounds.a_2();
		for (LatLng p : points) {
			builder.a(p);
		}
		aMap.a(d.a(builder.a(), SPAN_PADDING));
	}

	private List<LatLng> linePoints() {
		List<LatLng> points = new ArrayList<LatLng>();
		List<LatLonPoint> route = routePoints();
		// A null route gives an empty list and null entries are skipped, so [p1, null, p2] yields
		// two LatLngs.
		if (route != null) {
			for (LatLonPoint p : route) {
				if (p != null) {
					points.add(toLatLng(p));
				}
			}
		}
		return points;
	}

	private static LatLng toLatLng(LatLonPoint p) {
		return p == null ? null : new LatLng(p.getLatitude(), p.getLongitude());
	}
}
