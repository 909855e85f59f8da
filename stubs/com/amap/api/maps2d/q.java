// Stand-in for the AMap 2D SDK's older obfuscated LocationSource: a(r) ≈activate, a() ≈deactivate.
package com.amap.api.maps2d;

public interface q {
	default void a(r listener) {
	}

	default void a() {
	}
}
