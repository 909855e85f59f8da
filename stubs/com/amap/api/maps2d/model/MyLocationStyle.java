// Stand-in for the AMap 2D SDK's MyLocationStyle: icon and accuracy-circle colours/width of the my-location dot.
package com.amap.api.maps2d.model;

public class MyLocationStyle {
	private BitmapDescriptor icon;
	private int radiusFillColor;
	private int strokeColor;
	private float strokeWidth = 1f;

	/** ≈myLocationIcon */
	public MyLocationStyle a(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	/** ≈radiusFillColor */
	public MyLocationStyle a(int color) {
		radiusFillColor = color;
		return this;
	}

	/** ≈strokeColor */
	public MyLocationStyle b(int color) {
		strokeColor = color;
		return this;
	}

	/** ≈strokeWidth */
	public MyLocationStyle a(float width) {
		strokeWidth = width;
		return this;
	}
}
