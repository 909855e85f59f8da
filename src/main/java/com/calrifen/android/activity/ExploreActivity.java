/*
 * Shows posts from the media server as markers on a map and responds to marker popups, taps, voice
 * playback and opening a detail screen. onCreate reads the "name" extra into category, builds the
 * views and calls loadPosts, which POSTs a query through a Volley queue; response rows collect in
 * items and showMarkers redraws the map from them. Each marker is given its row's position in
 * items as a string, and the handlers parse marker.b() back into an index into items. A child
 * result with request code 2 and result code 13 repeats the query with a new tag and replaces
 * items. mediaPlayer and isPlaying hold the audio state shared by playAudio, stopAudio, the tap
 * handlers and onDestroy.
 */
package com.calrifen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.a.a.e_2;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.a_2;
import com.amap.api.maps2d.d;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.model.b_2;
import com.calrifen.android.R;
import com.calrifen.android.util.GpsCorrect;
import com.calrifen.android.util.LogUtil;
import com.calrifen.android.util.ToastUtil;
import com.calrifen.android.util.api.APIRequest;
import com.calrifen.android.widget.CustomProgressDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wa.android.volley.DefaultRetryPolicy;
import wa.android.volley.Request;
import wa.android.volley.RequestQueue;
import wa.android.volley.Response;
import wa.android.volley.VolleyError;
import wa.android.volley.toolbox.Volley;

/**
 * Implements four listener interfaces nested in a_2; showMarkers registers this activity for each
 * of them.
 */
public class ExploreActivity extends MyBaseActivity implements a_2.b_2, a_2.d, a_2.e, a_2.j {

	// 地图相关
	private MapView mapView;
	/**
	 * Fetched once from mapView in initViews; the null check there keeps that to a single fetch.
	 */
	private a_2 aMap;
	/**
	 * Rebuilt on each showMarkers call from every row with a lat; if a row then fails on "type",
	 * its point stays here but it gets no marker.
	 */
	private List<LatLng> latLngs;

	/**
	 * The last "result" array received; its rows are copied into items.
	 */
	JSONArray results;
	private HashMap<String, String> markerCache;

	/**
	 * Set by a and b; d compares a tapped marker to it by reference, and a(LatLng) acts on it.
	 */
	private b_2 selectedMarker;

	CustomProgressDialog progressDialog;
	String category;
	String friendName;
	Button backButton;
	private View popupView;
	private TextView titleText;
	boolean isInfoShowing = false;
	MediaPlayer mediaPlayer;
	/**
	 * True only after start succeeded; stopAudio, the completion listener and the playAudio
	 * failure path clear it.
	 */
	boolean isPlaying = false;
	private LatLng lastLatLng;
	/**
	 * Starts as category and is replaced by the "tag" extra of a returning child result.
	 */
	String tag = "";
	/**
	 * onActivityResult sends these as loc only when longitude is non-zero; otherwise it sends the
	 * stored LOCATION string.
	 */
	private double latitude, longitude;
	/**
	 * Created lazily by the first request; each request is tagged with this activity so onDestroy
	 * can cancel them.
	 */
	private RequestQueue mRequestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guide);
		mapView = (MapView) findViewById(R.id.map);
		mapView.a(savedInstanceState);
		// 保持屏幕常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// The "name" extra must be non-null, because initViews switches on it and a switch on a
		// null String throws NullPointerException.
		category = getIntent().getStringExtra("name");
		tag = category;
		friendName = getIntent().getStringExtra("friendName");
		// Created before initViews because initViews calls showMarkers, which dismisses this
		// dialog; show() comes after, so the dialog stays up until the response path dismisses it.
		progressDialog = CustomProgressDialog.createDialog(this);
		initViews();
		progressDialog.show();
		loadPosts();
	}
	private void initViews() {
		// The first showMarkers call runs with empty items, so the camera and listeners are set
		// before any data arrives.
		if (aMap == null) {
			aMap = mapView.getMap();
			showMarkers();
		}
		backButton = (Button) findViewById(R.id.btn_return);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleText = (TextView) findViewById(R.id.index_title_text);
		// "我的" gives the title "我的足迹", "VIP" and "他的" show friendName, and any other category is
		// shown as is.
		switch (category) {
			case "我的":
				titleText.setText(category + "足迹");
				break;
			case "VIP":
			case "他的":
				titleText.setText(friendName);
				break;
			default:
				titleText.setText(category);
				break;
		}
		LayoutInflater inflater = LayoutInflater.from(this);
		// 底部的弹框
		popupView = inflater.inflate(R.layout.layout_map_popup_item, null);
	}
	private void loadPosts() {
		SharedPreferences sp = getApplicationContext().getSharedPreferences(
				"COMMON", Context.MODE_PRIVATE);
		String url = "http://media-server.example/streaming";
		final Map<String, String> params = new HashMap<>();
		params.put("function", "streaming");
		params.put("token", sp.getString("GROUP_TOKEN", ""));
		params.put("account", sp.getString("GROUP_ACCOUNT", ""));
		// For example, category "美食" sends tags "美食" and no userId; "我的" sends tags "" with userId
		// "-1"; "他的" sends tags "" with the userId extra.
		if (category.equals("我的") || category.equals("他的"))
			params.put("tags", "");
		else
			params.put("tags", category);
		if (category.equals("VIP") || category.equals("他的"))
			params.put("userId", getIntent().getStringExtra("userId"));
		else if (category.equals("我的"))
			params.put("userId", "-1");
		params.put("offset", "0");

		System.out.println("--^^^^--" + paramsForLog(params));
		if (mRequestQueue == null)
			mRequestQueue = Volley
					.newRequestQueue(getApplicationContext());

		APIRequest request = new APIRequest(Request.Method.POST, url, params,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject json) {
						try {
							// Rows are appended without clearing items; if "result" is missing,
							// showMarkers still redraws from the current items and a toast
							// follows.
							results = json.getJSONArray("result");
							for (int i = 0; i < results.length(); i++) {
								JSONObject resultObject = results
										.getJSONObject(i);
								items.add(resultObject);
							}
							showMarkers();
						} catch (JSONException e) {
							e.printStackTrace();
							showMarkers();
							ToastUtil.showToast(getApplicationContext(), "数据加载失败");
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError str) {
						LogUtil.e(str.toString() + "str:" + str.getMessage()
								+ "param:" + paramsForLog(params));
						progressDialog.dismiss();
					}
				});
		// Volley retry policy: a 120-second timeout, one retry, and a multiplier of 1.0, so the
		// retry also waits 120 seconds.
		request.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1.0f));
		// This tag matches cancelAll(this) in onDestroy.
		request.setTag(this);
		mRequestQueue.add(request);

	}
	/**
	 * Rows shared by the markers and all handlers; a marker's string is a position in this list,
	 * so the handlers' items.get(index) lookups depend on its order.
	 */
	ArrayList<JSONObject> items = new ArrayList<>();

	// 日志中隐藏 token
	private static Map<String, String> paramsForLog(Map<String, String> params) {
		// Works on a copy so the map given to APIRequest keeps the real token; a map without
		// "token" comes back as a plain copy.
		Map<String, String> copy = new HashMap<>(params);
		if (copy.containsKey("token"))
			copy.put("token", "***");
		return copy;
	}

	private void showMarkers() {

		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle
				.a(com.amap.api.maps2d.model.a_2
						.a(R.drawable.location_marker));
		myLocationStyle.b(Color.argb(0, 0, 0, 180));
		myLocationStyle.a(Color.argb(0, 0, 0, 180));
		myLocationStyle.a(1.0f);

		// Resets the camera to this fixed target at zoom 2 on every call, so each refresh also
		// moves the view back.
		LatLng latLng = new LatLng(35.334900, 103.231900);
		aMap.a(d.a(new CameraPosition(latLng,
				2, 0, 0)));

		aMap.b();
		aMap.c().b(false);
		aMap.c().a(false);

		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		latLngs = new ArrayList<>();
		for (int i = 0; i < items.size(); i++) {
			System.out.println(items.get(i));
			try {
				// isNull is true both for a missing "lat" and for a JSON null; such rows get no
				// marker, but i still advances, so later markers keep their items position.
				if (!items.get(i).isNull("lat")) {
					LatLng temLatLng = new LatLng(Double.parseDouble(items.get(i)
							.get("lat").toString()), Double.parseDouble(items.get(i)
							.get("lng").toString()));
					// lat and lng are parsed from toString, so numeric and string JSON values both
					// work; the point goes through GpsCorrect.transformFromWGSToGCJ before it is
					// placed.
					LatLng formatLatLng = GpsCorrect.transformFromWGSToGCJ(temLatLng);
					lastLatLng = new LatLng(formatLatLng.b, formatLatLng.c);
					latLngs.add(lastLatLng);
					// Icon choice: a type exactly "美食" gets the food icon, any type containing
					// "语音导游" (e.g. "语音导游讲解") gets the voice icon, and anything else gets the
					// others icon; "" + i carries the row position.
					if (items.get(i).getString("type").equals("美食")) {
						aMap.a(new MarkerOptions()
								.a(true)
								.a(1.0f, 1.0f)
								.a(new LatLng(formatLatLng.b, formatLatLng.c))
								.a(com.amap.api.maps2d.model.a_2
										.a(R.drawable.map_food_marker))).a(
								"" + i);
					} else if (items.get(i).getString("type").contains("语音导游")) {
						aMap.a(new MarkerOptions()
								.a(true)
								.a(1.0f, 1.0f)
								.a(new LatLng(formatLatLng.b, formatLatLng.c))
								.a(com.amap.api.maps2d.model.a_2
										.a(R.drawable.map_yuyin_marker))).a(
								"" + i);
					} else {
						aMap.a(new MarkerOptions()
								.a(true)
								.a(1.0f, 1.0f)
								.a(new LatLng(formatLatLng.b, formatLatLng.c))
								.a(com.amap.api.maps2d.model.a_2
										.a(R.drawable.map_others_marker))).a(
								"" + i);

					}
				}
			} catch (JSONException e) {
				// A row missing "lng" or "type" is skipped here; with a missing "type", its point
				// is already in latLngs.
				e.printStackTrace();
			}

		}
		// The casts choose which overload of aMap.a receives this for each interface; this runs
		// again on every redraw.
		aMap.a((a_2.b_2) this);
		aMap.a((a_2.j) this);
		aMap.a((a_2.d) this);
		aMap.a((a_2.e) this);
		// Dismisses the dialog that onCreate or onActivityResult showed.
		progressDialog.dismiss();

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mRequestQueue != null) {
			// Cancelling first means a late response will not reach showMarkers after mapView and
			// the other fields are nulled below.
			mRequestQueue.cancelAll(this);
			mRequestQueue.stop();
		}
		mapView.c();
		mapView = null;
		popupView = null;
		backButton = null;
		titleText = null;
		if (latLngs != null)
			latLngs.clear();
		latLngs = null;
		if (markerCache != null)
			markerCache.clear();
		markerCache = null;
		lastLatLng = null;
		// Only a player that is still marked as playing is stopped here; the completion listener
		// has already released a finished one.
		if (isPlaying)
			mediaPlayer.stop();
		if (isPlaying)
			mediaPlayer.release();

		mediaPlayer = null;
		System.gc();
		setContentView(R.layout.view_null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.a();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.b();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.b(outState);
	}

	// 点击标注后显示的内容（包括点击标注背景）
	@Override
	public View a(b_2 marker) {
		// Inflates a new popup on each call, replacing the popupView from initViews, and records
		// the marker so d and a(LatLng) can see it.
		selectedMarker = marker;
		popupView = getLayoutInflater().inflate(
				R.layout.layout_map_popup_item, null);
		fillPopupView(marker, popupView);
		Log.d(getLocalClassName(), "显示了infocontents");
		return popupView;

	}

	private void fillPopupView(b_2 Marker, View popupView) {
		// A non-numeric marker.b() throws NumberFormatException, which the JSONException handler
		// below does not catch.
		int index = Integer.parseInt(Marker.b());
		ImageView imageView = (ImageView) popupView
				.findViewById(R.id.map_peoint_imageview);
		TextView textView = (TextView) popupView
				.findViewById(R.id.map_peoint_textview);
		TextView textView2 = (TextView) popupView
				.findViewById(R.id.map_peoint_msg);
		try {
			System.out.println("tags==" + items.get(index).get("type"));
			// The row's "thumbnail" path is appended to the media server base to build the image
			// address.
			e_2.a(this).a("http://media-server.example/"+
											items.get(index).getString("thumbnail"))
					.a(com.a.a.d.b.b_2.ALL).a(true)
					.a(imageView);
			textView.setText(items.get(index).get("title").toString());
			// A row without a "user" object throws at this point, after the image and title have
			// already been set.
			textView2.setText(items.get(index).getJSONObject("user")
					.get("user_name").toString());
			// The view's tag carries the row "id".
			popupView.setTag(items.get(index).get("id"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void a(LatLng latLng) {
		// Does nothing until a or b has recorded a marker; stopAudio is harmless when there is no
		// player.
		if(selectedMarker!=null){
			selectedMarker.d();
			stopAudio();
		}
	}

	@Override
	public View b(b_2 marker) {
		// Same steps as a: records the marker and returns a newly filled popup.
		selectedMarker = marker;
		popupView = getLayoutInflater().inflate(
				R.layout.layout_map_popup_item, null);
		fillPopupView(marker, popupView);
		Log.d(getLocalClassName(), "显示了infocontents");
		return popupView;
	}

	@Override
	public void c(b_2 marker) {
		isInfoShowing = false;
		// Stops playback before another screen opens.
		if (isPlaying)
			stopAudio();
		try {
			System.out.println("tag=="
					+ items.get(Integer.parseInt(marker.b())).get("tags"));
			// Rows whose "tags" contain "博物馆" (e.g. "城市,博物馆") open MuseumActivity with the title
			// as "tag"; other rows open GalleryUrlActivity with postId; a missing "tags" key opens
			// nothing.
			if (items.get(Integer.parseInt(marker.b())).get("tags").toString()
					.contains("博物馆")) {
				Intent i = new Intent(this, MuseumActivity.class);
				i.putExtra("tag",
						items.get(Integer.parseInt(marker.b())).get("title")
								.toString());
				startActivity(i);
			} else {
				Intent i = new Intent(this, GalleryUrlActivity.class);
				// The raw row coordinates are passed on, not the converted ones used for the
				// marker.
				String lng = items.get(Integer.parseInt(marker.b())).get("lng").toString();
				if(lng!=null && !lng.equals("")){
					i.putExtra("longitude", lng);
					i.putExtra("latitude", items.get(Integer.parseInt(marker.b())).get("lat").toString());
				}
				i.putExtra("postId", items.get(Integer.parseInt(marker.b())).get("id")
						.toString());
				startActivity(i);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean d(b_2 marker) {
		marker.c();
		Log.d(getLocalClassName(), "点击了marker");
		isInfoShowing = false;
		try {
			// Only a type exactly equal to "语音导游" plays audio; showMarkers uses contains when
			// choosing the icon.
			if (items.get(Integer.parseInt(marker.b())).get("type")
					.equals("语音导游")) {
				String url = "http://media-server.example/"
						+ items.get(Integer.parseInt(marker.b()))
								.get("audio_url").toString();
				System.out.println("voiceUrl__----_:" + url);
				// Not playing: start. Playing and this is the same marker object as
				// selectedMarker: stop. Playing and a different marker: playAudio switches to the
				// new URL.
				if (!isPlaying) {
					System.out.println("播放");
					playAudio(url);
				} else {
					if (selectedMarker == marker) {
						stopAudio();
					} else {
						System.out.println("####暂####");
						playAudio(url);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;

	}

	private void stopAudio() {
		// The flag is cleared first, so it ends up false even if stop or release throws.
		isPlaying = false;
		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void playAudio(String musicUrl) {
		try {
			// The previous player is stopped and released here only while isPlaying() reports
			// true.
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				mediaPlayer.release();
			}
			mediaPlayer = new MediaPlayer();
			// When playback ends, the player is released and the field and flag are cleared, so
			// the next tap builds a new player.
			mediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer arg0) {
							if (mediaPlayer != null) {
								try {
									mediaPlayer.release();
								} catch (Exception ignored) {
								}
							}
							mediaPlayer = null;
							isPlaying = false;
						}
					});
			mediaPlayer.setDataSource(musicUrl);
			// prepare() is synchronous and blocks this thread until the stream is ready.
			mediaPlayer.prepare();
			mediaPlayer.start();
			isPlaying = true;

		} catch (IOException e) {
			Log.e("AudioRecord", "播放失败");
			// On failure, the new player is reset and released, the state is cleared, and a toast
			// is shown.
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
			isPlaying = false;
			ToastUtil.showToast(getApplicationContext(), "语音播放失败");
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 2 with result code 13 triggers a refresh, and data must then carry a
		// "tag" extra.
		if (requestCode == 2 && resultCode == 13) {
			progressDialog.show();
			tag = data.getStringExtra("tag");
			SharedPreferences sp = getApplicationContext()
					.getSharedPreferences("COMMON", Context.MODE_PRIVATE);
			String url = "http://media-server.example/streaming";
			final Map<String, String> params = new HashMap<>();
			params.put("function", "streaming");
			params.put("token", sp.getString("GROUP_TOKEN", ""));
			params.put("account", sp.getString("GROUP_ACCOUNT", ""));
			// For example, category "我的" with tag "美食" sends tags "VIP美食", while category "VIP"
			// sends "美食" plus the userId extra.
			if (category.equals("我的") || category.equals("他的"))
				params.put("tags", "VIP" + tag);
			else
				params.put("tags", tag);
			if (category.equals("VIP") || category.equals("他的"))
				params.put("userId", getIntent().getStringExtra("userId"));
			else if (category.equals("我的"))
				params.put("userId", "-1");
			params.put("offset", "0");

			// loc is left out for "他的"; otherwise it is "latitude|longitude" when longitude is
			// non-zero, and the stored LOCATION (or "" if unset) when it is zero.
			if (!category.equals("他的")) {
				if(longitude == 0)
					params.put("loc", sp.getString("LOCATION", ""));
				else
					params.put("loc", latitude + "|" + longitude);
			}

			System.out.println("--^^^^--" + paramsForLog(params));
			if (mRequestQueue == null)
				mRequestQueue = Volley
						.newRequestQueue(getApplicationContext());

			APIRequest request = new APIRequest(Request.Method.POST, url, params,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject json) {
							try {
								// Cleared before refilling, unlike in loadPosts, so marker
								// positions refer only to the new rows.
								items.clear();
								results = json.getJSONArray("result");
								for (int i = 0; i < results.length(); i++) {
									JSONObject resultObject = results
											.getJSONObject(i);
									items.add(resultObject);
								}
								showMarkers();
							} catch (JSONException e) {
								e.printStackTrace();
								// On a JSON failure items stays empty and only the dialog is
								// dismissed; the map is not redrawn.
								progressDialog.dismiss();
							}

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError str) {
							LogUtil.e(str.toString() + "str:"
									+ str.getMessage() + "param:" + paramsForLog(params));
							progressDialog.dismiss();
						}
					});
			request.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1.0f));
			request.setTag(this);
			mRequestQueue.add(request);
		}
	}

}
