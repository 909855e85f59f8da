// Stand-in for the AMap 2D SDK's AMap: a map model (markers, polylines, camera, UI settings, my-location state and
// listeners) with no rendering. Info windows are real child views of the MapView.
package com.amap.api.maps2d;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Obfuscated members (≈meaning): a(CameraUpdate) ≈moveCamera, a(MarkerOptions) ≈addMarker, a(PolylineOptions)
 * ≈addPolyline, a(MyLocationStyle), a(boolean) ≈setMyLocationEnabled, a() ≈getCameraPosition, b() ≈clear,
 * c() ≈getUiSettings, and one a(listener) setter per listener type.
 *
 * Listener generations. Newest (nested here, also reached as a_2.X): b_2 InfoWindowAdapter, c_2 camera change,
 * d info-window click, e map click, f map loaded, j marker click; they get the marker's b_2 face. Older
 * (top-level in this package): c InfoWindowAdapter, e info-window click and LocationSource, f map click,
 * h map long click, k marker click, m_2 my-location change, q LocationSource; they get the marker's model.d face.
 * Plain: OnMapClickListener, OnMapLoadedListener. A slot per generation; every registered one is called.
 *
 * Host/test methods (act like a user, or read the model):
 * - List<Marker> getMapScreenMarkers(): the markers on the map, in the order added (their b_2 faces).
 * - boolean clickMarker(Marker): calls the marker-click listeners; when none returns true the info window is
 *   shown like a real map does. Returns true when a listener handled the click.
 * - void clickInfoWindow(Marker): calls the info-window-click listeners.
 * - void clickMap(LatLng): calls the map click listeners.
 * - View getInfoWindowView(Marker): the marker's info window (built now if still pending), or null.
 * - CameraPosition getCameraPosition(), List<Polyline> getPolylines().
 * Info windows are built on the main looper after a show (as a map does on its next frame) and are added as
 * children of the MapView; clicking that view is an info-window click unless the app set its own click listener.
 */
public class AMap {
	/** ≈InfoWindowAdapter: a(M) ≈getInfoWindow, b(M) ≈getInfoContents. */
	public interface b_2 {
		default View a(com.amap.api.maps2d.model.b_2 marker) {
			return null;
		}

		default View b(com.amap.api.maps2d.model.b_2 marker) {
			return null;
		}
	}

	/** ≈OnCameraChangeListener: a ≈onCameraChange, b ≈onCameraChangeFinish. */
	public interface c_2 {
		default void a(CameraPosition position) {
		}

		default void b(CameraPosition position) {
		}
	}

	/** ≈OnInfoWindowClickListener */
	public interface d {
		default void c(com.amap.api.maps2d.model.b_2 marker) {
		}
	}

	/** ≈OnMapClickListener */
	public interface e {
		default void a(LatLng point) {
		}
	}

	/** ≈OnMapLoadedListener */
	public interface f {
		default void d_() {
		}
	}

	/** ≈OnMarkerClickListener: true when handled. */
	public interface j {
		default boolean d(com.amap.api.maps2d.model.b_2 marker) {
			return false;
		}
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	static final float MIN_ZOOM = 3f;
	static final float MAX_ZOOM = 19f;

	private final MapView view;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<com.amap.api.maps2d.model.b_2> markers = new ArrayList<com.amap.api.maps2d.model.b_2>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();
	private final UiSettings uiSettings = new UiSettings();
	// the SDK's default camera: Beijing at zoom 10
	private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
	private MyLocationStyle myLocationStyle;
	private boolean myLocationEnabled;
	private boolean loaded;
	private boolean loadPosted;
	private boolean destroyed;

	private b_2 infoAdapter;
	private com.amap.api.maps2d.c oldInfoAdapter;
	private d infoClick;
	private com.amap.api.maps2d.e oldInfoClick;
	private e mapClick;
	private com.amap.api.maps2d.f oldMapClick;
	private OnMapClickListener plainMapClick;
	private com.amap.api.maps2d.h longClick;
	private j markerClick;
	private com.amap.api.maps2d.k oldMarkerClick;
	private c_2 cameraChange;
	private f loadedListener;
	private OnMapLoadedListener plainLoadedListener;
	private com.amap.api.maps2d.m_2 myLocationChange;

	// location sources: a q source takes precedence over an e source (the older apps pass `e` as info-window click)
	private com.amap.api.maps2d.e sourceE;
	private com.amap.api.maps2d.q sourceQ;
	private Object activeSource;
	private boolean activeViaQ;
	private boolean firstFix;
	private final LocationFeed feed = new LocationFeed();

	private com.amap.api.maps2d.model.b_2 infoMarker;
	private View infoView;
	private boolean infoPending;
	private final Runnable buildInfo = new Runnable() {
		@Override
		public void run() {
			buildInfoWindow();
		}
	};
	private final Runnable fireLoaded = new Runnable() {
		@Override
		public void run() {
			loadPosted = false;
			if (destroyed || loaded) {
				return;
			}
			loaded = true;
			notifyLoaded(loadedListener, plainLoadedListener);
		}
	};

	AMap(MapView view) {
		this.view = view;
	}

	// ---- camera

	/** ≈moveCamera */
	public void a(CameraUpdate update) {
		if (update != null) {
			float density = view.getResources().getDisplayMetrics().density;
			int w = view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
			int h = view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
			setCamera(update.apply(camera, w, h, density));
		}
	}

	/** ≈getCameraPosition */
	public CameraPosition a() {
		return camera;
	}

	private void setCamera(CameraPosition p) {
		if (p == null || p.b == null) {
			return;
		}
		float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, p.c));
		camera = zoom == p.c ? p : new CameraPosition(p.b, zoom, p.tilt, p.bearing);
		if (cameraChange != null) {
			cameraChange.a(camera);
			cameraChange.b(camera);
		}
	}

	// ---- overlays

	/** ≈addMarker */
	public Marker a(MarkerOptions options) {
		if (options == null) {
			return null;
		}
		com.amap.api.maps2d.model.b_2 m = new com.amap.api.maps2d.model.b_2(this, options);
		markers.add(m);
		return m;
	}

	public Marker addMarker(MarkerOptions options) {
		return a(options);
	}

	/** ≈addPolyline */
	public Polyline a(PolylineOptions options) {
		if (options == null) {
			return null;
		}
		Polyline line = new Polyline(this, options);
		polylines.add(line);
		return line;
	}

	/** ≈clear: removes all markers and lines. */
	public void b() {
		for (com.amap.api.maps2d.model.b_2 m : new ArrayList<com.amap.api.maps2d.model.b_2>(markers)) {
			m.remove();
		}
		for (Polyline line : new ArrayList<Polyline>(polylines)) {
			line.remove();
		}
	}

	/** ≈getUiSettings */
	public UiSettings c() {
		return uiSettings;
	}

	/** ≈setMyLocationStyle */
	public void a(MyLocationStyle style) {
		myLocationStyle = style;
	}

	/** ≈setMyLocationEnabled: activates / deactivates the location source. */
	public void a(boolean enabled) {
		myLocationEnabled = enabled;
		updateLocationSource();
	}

	// ---- listener setters

	public void a(b_2 l) {
		infoAdapter = l;
	}

	public void a(c_2 l) {
		cameraChange = l;
	}

	public void a(d l) {
		infoClick = l;
	}

	public void a(e l) {
		mapClick = l;
	}

	public void a(f l) {
		loadedListener = l;
		if (loaded && l != null) {
			postLoaded(l, null);
		}
	}

	public void a(j l) {
		markerClick = l;
	}

	public void a(com.amap.api.maps2d.c l) {
		oldInfoAdapter = l;
	}

	/** The older info-window click listener, and a LocationSource (see MapFragment). */
	public void a(com.amap.api.maps2d.e l) {
		oldInfoClick = l;
		sourceE = l;
		updateLocationSource();
	}

	public void a(com.amap.api.maps2d.f l) {
		oldMapClick = l;
	}

	public void a(com.amap.api.maps2d.h l) {
		longClick = l;
	}

	public void a(com.amap.api.maps2d.k l) {
		oldMarkerClick = l;
	}

	public void a(com.amap.api.maps2d.m_2 l) {
		myLocationChange = l;
	}

	public void a(com.amap.api.maps2d.q l) {
		sourceQ = l;
		updateLocationSource();
	}

	public void setOnMapClickListener(OnMapClickListener l) {
		plainMapClick = l;
	}

	public void setOnMapLoadedListener(OnMapLoadedListener l) {
		plainLoadedListener = l;
		if (loaded && l != null) {
			postLoaded(null, l);
		}
	}

	// ---- host / test methods

	public List<Marker> getMapScreenMarkers() {
		return new ArrayList<Marker>(markers);
	}

	public boolean clickMarker(Marker marker) {
		if (marker == null || marker.isRemoved() || marker.getMap() != this) {
			return false;
		}
		com.amap.api.maps2d.model.b_2 m = marker.newApiMarker();
		boolean handled = false;
		if (markerClick != null && markerClick.d(m)) {
			handled = true;
		}
		if (oldMarkerClick != null && oldMarkerClick.d(m.oldApiMarker())) {
			handled = true;
		}
		if (!handled && !m.isRemoved()) {
			showInfoWindow(m);
		}
		return handled;
	}

	public void clickInfoWindow(Marker marker) {
		if (marker == null || marker.isRemoved() || marker.getMap() != this) {
			return;
		}
		com.amap.api.maps2d.model.b_2 m = marker.newApiMarker();
		if (infoClick != null) {
			infoClick.c(m);
		}
		if (oldInfoClick != null) {
			oldInfoClick.c(m.oldApiMarker());
		}
	}

	public void clickMap(LatLng point) {
		if (mapClick != null) {
			mapClick.a(point);
		}
		if (oldMapClick != null) {
			oldMapClick.a(point);
		}
		if (plainMapClick != null) {
			plainMapClick.onMapClick(point);
		}
	}

	public View getInfoWindowView(Marker marker) {
		if (marker == null || infoMarker == null || infoMarker != marker.newApiMarker()) {
			return null;
		}
		if (infoPending) {
			buildInfoWindow();
		}
		return infoView;
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public List<Polyline> getPolylines() {
		return new ArrayList<Polyline>(polylines);
	}

	// ---- used by Marker / Polyline

	public void showInfoWindow(Marker marker) {
		if (marker == null || marker.isRemoved() || marker.getMap() != this || destroyed) {
			return;
		}
		com.amap.api.maps2d.model.b_2 m = marker.newApiMarker();
		if (infoMarker != m) {
			removeInfoView();
		}
		infoMarker = m;
		if (!infoPending) {
			infoPending = true;
			handler.post(buildInfo);
		}
	}

	public void hideInfoWindow(Marker marker) {
		if (marker != null && infoMarker != null && infoMarker == marker.newApiMarker()) {
			closeInfoWindow();
		}
	}

	public void removeMarker(Marker marker) {
		if (marker == null) {
			return;
		}
		hideInfoWindow(marker);
		markers.remove(marker.newApiMarker());
		if (!marker.isRemoved()) {
			marker.remove();
		}
	}

	public void removePolyline(Polyline line) {
		polylines.remove(line);
		if (line != null && !line.isRemoved()) {
			line.remove();
		}
	}

	// ---- MapView lifecycle

	void onCreate() {
		if (!loaded && !loadPosted && !destroyed) {
			loadPosted = true;
			handler.post(fireLoaded);
		}
	}

	void onDestroy() {
		closeInfoWindow();
		destroyed = true;
		handler.removeCallbacks(fireLoaded);
		updateLocationSource();
	}

	CameraPosition camera() {
		return camera;
	}

	void restoreCamera(CameraPosition p) {
		camera = p;
	}

	// ---- internals

	private void postLoaded(final f l, final OnMapLoadedListener pl) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed) {
					notifyLoaded(l, pl);
				}
			}
		});
	}

	private static void notifyLoaded(f l, OnMapLoadedListener pl) {
		if (l != null) {
			l.d_();
		}
		if (pl != null) {
			pl.onMapLoaded();
		}
	}

	private void buildInfoWindow() {
		if (!infoPending) {
			return;
		}
		infoPending = false;
		handler.removeCallbacks(buildInfo);
		final com.amap.api.maps2d.model.b_2 m = infoMarker;
		if (m == null || destroyed) {
			return;
		}
		View v = null;
		if (infoAdapter != null) {
			v = infoAdapter.a(m);
			if (v == null) {
				v = infoAdapter.b(m);
			}
		}
		if (v == null && oldInfoAdapter != null) {
			v = oldInfoAdapter.a(m.oldApiMarker());
			if (v == null) {
				v = oldInfoAdapter.b(m.oldApiMarker());
			}
		}
		if (infoMarker != m || infoPending) {
			// the adapter hid this window or showed another one
			return;
		}
		if (v == null && (m.getTitle() != null || m.getSnippet() != null)) {
			v = defaultInfoView(m);
		}
		if (v != infoView) {
			removeInfoView();
		}
		if (v == null) {
			infoMarker = null;
			return;
		}
		if (v.getParent() != view) {
			if (v.getParent() instanceof ViewGroup) {
				((ViewGroup) v.getParent()).removeView(v);
			}
			view.addView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
		if (!v.hasOnClickListeners()) {
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View clicked) {
					clickInfoWindow(m);
				}
			});
		}
		infoView = v;
	}

	private View defaultInfoView(Marker m) {
		Context context = view.getContext();
		TextView text = new TextView(context);
		String title = m.getTitle() == null ? "" : m.getTitle();
		text.setText(m.getSnippet() == null ? title : title + "\n" + m.getSnippet());
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		text.setPadding(pad, pad, pad, pad);
		text.setBackgroundColor(0xffffffff);
		return text;
	}

	private void closeInfoWindow() {
		infoMarker = null;
		infoPending = false;
		handler.removeCallbacks(buildInfo);
		removeInfoView();
	}

	private void removeInfoView() {
		if (infoView != null) {
			if (infoView.getParent() == view) {
				view.removeView(infoView);
			}
			infoView = null;
		}
	}

	private void updateLocationSource() {
		Object want = null;
		boolean viaQ = false;
		if (myLocationEnabled && !destroyed) {
			viaQ = sourceQ != null;
			want = viaQ ? sourceQ : sourceE;
		}
		if (want == activeSource && viaQ == activeViaQ) {
			return;
		}
		if (activeSource != null) {
			Object old = activeSource;
			activeSource = null;
			if (activeViaQ) {
				((com.amap.api.maps2d.q) old).a();
			} else {
				((com.amap.api.maps2d.e) old).b();
			}
		}
		activeSource = want;
		activeViaQ = viaQ;
		firstFix = true;
		if (want == null) {
			return;
		}
		if (viaQ) {
			sourceQ.a(feed);
		} else {
			sourceE.a(feed);
		}
	}

	private void onMyLocation(AMapLocation location) {
		if (location == null || activeSource == null || destroyed || location.b() != 0) {
			return;
		}
		if (firstFix) {
			// like the SDK's default my-location mode: the first fix centres the map
			firstFix = false;
			setCamera(new CameraPosition(new LatLng(location.getLatitude(), location.getLongitude()), camera.c,
					camera.tilt, camera.bearing));
		}
		if (myLocationChange != null) {
			myLocationChange.a(location);
		}
	}

	/** What the map hands to a location source on activate. */
	private final class LocationFeed implements com.amap.api.maps2d.e.a_2, com.amap.api.maps2d.r {
		@Override
		public void a(AMapLocation location) {
			onMyLocation(location);
		}
	}
}
