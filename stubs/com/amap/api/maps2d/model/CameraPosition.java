// Stand-in for the AMap 2D SDK's CameraPosition: target (field b), zoom (field c), tilt and bearing.
package com.amap.api.maps2d.model;

public class CameraPosition {
	/** ≈target */
	public final LatLng b;
	/** ≈zoom */
	public final float c;
	public final float tilt;
	public final float bearing;

	public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
		this.b = target;
		this.c = zoom;
		this.tilt = tilt;
		this.bearing = bearing;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof CameraPosition)) {
			return false;
		}
		CameraPosition p = (CameraPosition) o;
		return (b == null ? p.b == null : b.equals(p.b)) && c == p.c && tilt == p.tilt && bearing == p.bearing;
	}

	@Override
	public int hashCode() {
		return (b == null ? 0 : b.hashCode()) * 31 + Float.floatToIntBits(c);
	}

	@Override
	public String toString() {
		return "target=" + b + ", zoom=" + c + ", tilt=" + tilt + ", bearing=" + bearing;
	}
}
