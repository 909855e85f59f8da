// Stand-in for the AMap 2D SDK's UiSettings: keeps the map control and gesture switches the app sets.
package com.amap.api.maps2d;

public class UiSettings {
	private int logoPosition;
	private boolean zoomControlsEnabled = true;
	private boolean myLocationButtonEnabled;
	private boolean scrollGesturesEnabled = true;
	private boolean zoomGesturesEnabled = true;
	private boolean compassEnabled;

	/** ≈setLogoPosition */
	public void a(int position) {
		logoPosition = position;
	}

	/** ≈setZoomControlsEnabled */
	public void a(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	/** ≈setMyLocationButtonEnabled */
	public void b(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}

	/** ≈setScrollGesturesEnabled */
	public void c(boolean enabled) {
		scrollGesturesEnabled = enabled;
	}

	/** ≈setZoomGesturesEnabled */
	public void d(boolean enabled) {
		zoomGesturesEnabled = enabled;
	}

	/** ≈setCompassEnabled */
	public void e(boolean enabled) {
		compassEnabled = enabled;
	}
}
