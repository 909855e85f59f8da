// Stand-in for the AMap 2D SDK's older obfuscated Marker: same members as Marker (c() ≈getTitle, d() ≈show,
// e() ≈hide info window). The map gives this face of a marker to the older c/e/f/k listeners.
package com.amap.api.maps2d.model;

public class d extends Marker {
	d(State s) {
		super(s);
	}
}
