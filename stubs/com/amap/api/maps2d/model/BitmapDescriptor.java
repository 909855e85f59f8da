// Stand-in for the AMap 2D SDK's BitmapDescriptor: names the drawable resource of a marker or location icon.
package com.amap.api.maps2d.model;

public class BitmapDescriptor {
	private final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}

	public int getResId() {
		return resId;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof BitmapDescriptor && ((BitmapDescriptor) o).resId == resId;
	}

	@Override
	public int hashCode() {
		return resId;
	}
}
