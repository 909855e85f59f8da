// Stand-in for the AMap 2D SDK's LatLng: an immutable point; fields b/c (obfuscated) and latitude/longitude hold the same values.
package com.amap.api.maps2d.model;

public class LatLng {
	/** ≈latitude */
	public final double b;
	/** ≈longitude */
	public final double c;
	public final double latitude;
	public final double longitude;

	public LatLng(double lat, double lng) {
		// like the SDK: latitude clamped to [-90, 90], longitude wrapped into [-180, 180)
		if (lng < -180 || lng >= 180) {
			lng = ((lng - 180) % 360 + 360) % 360 - 180;
		}
		lat = Math.max(-90, Math.min(90, lat));
		b = lat;
		c = lng;
		latitude = lat;
		longitude = lng;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof LatLng)) {
			return false;
		}
		LatLng p = (LatLng) o;
		return Double.compare(latitude, p.latitude) == 0 && Double.compare(longitude, p.longitude) == 0;
	}

	@Override
	public int hashCode() {
		return Double.hashCode(latitude) * 31 + Double.hashCode(longitude);
	}

	@Override
	public String toString() {
		return "lat/lng: (" + latitude + "," + longitude + ")";
	}
}
