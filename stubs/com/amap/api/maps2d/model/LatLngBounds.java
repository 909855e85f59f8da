// Stand-in for the AMap 2D SDK's LatLngBounds: a south-west/north-east box; a_2 ≈Builder (a(LatLng) ≈include, a() ≈build).
package com.amap.api.maps2d.model;

public class LatLngBounds {
	public final LatLng southwest;
	public final LatLng northeast;

	public LatLngBounds(LatLng southwest, LatLng northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
	}

	public boolean contains(LatLng p) {
		return p != null && p.latitude >= southwest.latitude && p.latitude <= northeast.latitude
				&& p.longitude >= southwest.longitude && p.longitude <= northeast.longitude;
	}

	@Override
	public String toString() {
		return "southwest=" + southwest + ", northeast=" + northeast;
	}

	/** ≈Builder */
	public static final class a_2 {
		private double south = Double.NaN;
		private double north;
		private double west;
		private double east;

		/** ≈include */
		public a_2 a(LatLng p) {
			if (Double.isNaN(south)) {
				south = north = p.latitude;
				west = east = p.longitude;
			} else {
				south = Math.min(south, p.latitude);
				north = Math.max(north, p.latitude);
				west = Math.min(west, p.longitude);
				east = Math.max(east, p.longitude);
			}
			return this;
		}

		/** ≈build */
		public LatLngBounds a() {
			if (Double.isNaN(south)) {
				throw new IllegalStateException("no included points");
			}
			return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
		}
	}
}
