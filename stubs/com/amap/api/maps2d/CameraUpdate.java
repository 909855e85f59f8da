// Stand-in for the AMap 2D SDK's CameraUpdate: a camera move (to a position, to a point and zoom, or to fit bounds).
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;

public final class CameraUpdate {
	private final CameraPosition position;
	private final LatLng target;
	private final float zoom;
	private final LatLngBounds bounds;
	private final int padding;

	CameraUpdate(CameraPosition position, LatLng target, float zoom, LatLngBounds bounds, int padding) {
		this.position = position;
		this.target = target;
		this.zoom = zoom;
		this.bounds = bounds;
		this.padding = padding;
	}

	/** The camera after this update, from the current one and the map's size in pixels (tiles of 256 dp). */
	CameraPosition apply(CameraPosition current, int widthPx, int heightPx, float density) {
		if (position != null) {
			return position;
		}
		if (target != null) {
			return new CameraPosition(target, zoom, current.tilt, current.bearing);
		}
		if (bounds == null) {
			return current;
		}
		// Web Mercator: x and y of each corner as fractions of the world
		double x1 = (bounds.southwest.longitude + 180) / 360;
		double x2 = (bounds.northeast.longitude + 180) / 360;
		double y1 = mercatorY(bounds.southwest.latitude);
		double y2 = mercatorY(bounds.northeast.latitude);
		double tile = 256 * density;
		double w = Math.max(1, widthPx - 2 * padding);
		double h = Math.max(1, heightPx - 2 * padding);
		double zx = Math.abs(x2 - x1) < 1e-12 ? 19 : log2(w / (tile * Math.abs(x2 - x1)));
		double zy = Math.abs(y2 - y1) < 1e-12 ? 19 : log2(h / (tile * Math.abs(y2 - y1)));
		double yc = (y1 + y2) / 2;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * yc))));
		LatLng center = new LatLng(lat, (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
		return new CameraPosition(center, (float) Math.min(zx, zy), current.tilt, current.bearing);
	}

	private static double mercatorY(double lat) {
		double r = Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, lat)));
		return (1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2;
	}

	private static double log2(double v) {
		return Math.log(v) / Math.log(2);
	}

	static CameraUpdate toPosition(CameraPosition p) {
		return new CameraUpdate(p, null, 0, null, 0);
	}

	static CameraUpdate toPoint(LatLng target, float zoom) {
		return new CameraUpdate(null, target, zoom, null, 0);
	}

	static CameraUpdate toBounds(LatLngBounds bounds, int padding) {
		return new CameraUpdate(null, null, 0, bounds, padding);
	}
}
