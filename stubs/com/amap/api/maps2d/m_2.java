// Stand-in for the AMap 2D SDK's obfuscated OnMyLocationChangeListener: a(Location).
package com.amap.api.maps2d;

import android.location.Location;

public interface m_2 {
	default void a(Location location) {
	}
}
