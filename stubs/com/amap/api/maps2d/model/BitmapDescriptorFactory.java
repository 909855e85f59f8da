// Stand-in for the AMap 2D SDK's BitmapDescriptorFactory: icons from drawable resources.
package com.amap.api.maps2d.model;

public class BitmapDescriptorFactory {
	/** ≈fromResource */
	public static BitmapDescriptor a(int resId) {
		return new BitmapDescriptor(resId);
	}

	public static BitmapDescriptor fromResource(int resId) {
		return new BitmapDescriptor(resId);
	}
}
