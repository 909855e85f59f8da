// Stand-in for the AMap 2D SDK's Marker (plain naming): a(String) ≈setTitle, c() ≈getTitle, d() ≈showInfoWindow,
// e() ≈hideInfoWindow. The three SDK generations are one hierarchy Marker <- d <- b_2; see AMap for the faces.
package com.amap.api.maps2d.model;

import com.amap.api.maps2d.AMap;

/**
 * One marker on the map has two faces sharing one state: the b_2 that the map returns and gives to the
 * newest listeners (b() title, c() show, d() hide), and a d given to the older listeners (c() title,
 * d() show, e() hide), since the obfuscated names mean different things in the two generations.
 * The plain methods below are the same on both faces.
 */
public class Marker {
	final State s;

	Marker(State s) {
		this.s = s;
	}

	/** ≈setTitle */
	public void a(String title) {
		s.title = title;
	}

	/** ≈getTitle */
	public String c() {
		return s.title;
	}

	/** ≈showInfoWindow */
	public void d() {
		showInfoWindow();
	}

	/** ≈hideInfoWindow */
	public void e() {
		hideInfoWindow();
	}

	// plain API (SDK names), shared by both faces

	public String getTitle() {
		return s.title;
	}

	public void setTitle(String title) {
		s.title = title;
	}

	public String getSnippet() {
		return s.snippet;
	}

	public BitmapDescriptor getIcon() {
		return s.icon;
	}

	public void setIcon(BitmapDescriptor icon) {
		s.icon = icon;
	}

	public void setAnchor(float u, float v) {
		s.anchorU = u;
		s.anchorV = v;
	}

	public void showInfoWindow() {
		s.map.showInfoWindow(this);
	}

	public void hideInfoWindow() {
		s.map.hideInfoWindow(this);
	}

	/** Takes the marker off its map (hiding its info window). */
	public void remove() {
		if (!s.removed) {
			s.removed = true;
			s.map.removeMarker(this);
		}
	}

	public boolean isRemoved() {
		return s.removed;
	}

	public AMap getMap() {
		return s.map;
	}

	/** The newest-generation face of this marker (the object the map returned). */
	public b_2 newApiMarker() {
		return s.newFace;
	}

	/** The older-generation face of this marker (given to c/e/f/k listeners). */
	public d oldApiMarker() {
		return s.oldFace;
	}

	/** True when both objects are faces of the same marker. */
	public boolean isSameMarker(Marker other) {
		return other != null && other.s == s;
	}

	@Override
	public String toString() {
		return "Marker[title=" + s.title + ", position=" + s.position + "]";
	}

	static final class State {
		final AMap map;
		LatLng position;
		String title;
		String snippet;
		BitmapDescriptor icon;
		float anchorU;
		float anchorV;
		boolean draggable;
		boolean removed;
		d oldFace;
		b_2 newFace;

		State(AMap map, MarkerOptions o) {
			this.map = map;
			position = o.position;
			icon = o.icon;
			anchorU = o.anchorU;
			anchorV = o.anchorV;
			draggable = o.draggable;
			title = o.title;
			snippet = o.snippet;
		}
	}
}
