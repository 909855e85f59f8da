// Stand-in for the AMap 2D SDK's MapView: a FrameLayout holding one map model (no tiles are drawn).
// a(Bundle) ≈onCreate, b(Bundle) ≈onSaveInstanceState, a() ≈onResume, b() ≈onPause, c() ≈onDestroy.
package com.amap.api.maps2d;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;

/**
 * The map counts as loaded on the main looper's next turn after a(Bundle); its loaded listeners fire then.
 * The camera is kept across b(Bundle) / a(Bundle); with nothing drawn, a() and b() have nothing to do.
 */
public class MapView extends FrameLayout {
	private static final String CAMERA_KEY = "com.amap.api.maps2d.MapView.camera";

	private a_2 map;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public a_2 getMap() {
		if (map == null) {
			map = new a_2(this);
		}
		return map;
	}

	/** ≈onCreate */
	public void a(Bundle savedState) {
		if (savedState != null) {
			double[] c = savedState.getDoubleArray(CAMERA_KEY);
			if (c != null && c.length == 5) {
				getMap().restoreCamera(new CameraPosition(new LatLng(c[0], c[1]), (float) c[2], (float) c[3], (float) c[4]));
			}
		}
		getMap().onCreate();
	}

	/** ≈onSaveInstanceState */
	public void b(Bundle outState) {
		if (outState != null && map != null) {
			CameraPosition p = map.camera();
			outState.putDoubleArray(CAMERA_KEY, new double[] { p.b.latitude, p.b.longitude, p.c, p.tilt, p.bearing });
		}
	}

	/** ≈onResume */
	public void a() {
	}

	/** ≈onPause */
	public void b() {
	}

	/** ≈onDestroy */
	public void c() {
		if (map != null) {
			map.onDestroy();
		}
	}
}
