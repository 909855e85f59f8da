// Stand-in for the AMap 2D SDK's obfuscated BitmapDescriptorFactory (newest naming): a(int) ≈fromResource.
package com.amap.api.maps2d.model;

public class a_2 {
	public static BitmapDescriptor a(int resId) {
		return new BitmapDescriptor(resId);
	}
}
