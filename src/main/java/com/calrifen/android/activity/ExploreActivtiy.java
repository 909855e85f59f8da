/*
 * Fetches a list of points over HTTP and shows them as markers on a map, with a non-cancelable
 * loading dialog covering each request. onCreate reads the intent extras, builds the views and
 * starts the first request from saved preferences. Each successful response replaces the shared
 * museums list, and showMuseumMarkers then re-registers the map callbacks and places one marker
 * per entry, giving each marker its list index as a string. A tap on the map starts a new request
 * around that point, and a tag from SearchActivity (request code 2) starts a filtered refetch. A
 * city change (request code 1) can swap the map for a WebView the next time the activity resumes.
 */
package com.calrifen.android.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.image.loader.ImageLoader;
import com.calrifen.android.R;
import com.calrifen.android.async.BaseHttpAsyncTask;
import com.calrifen.android.model.HpConMuseum;
import com.calrifen.android.msg.MuseumResult;
import com.calrifen.android.util.GpsCorrect;
import com.calrifen.android.util.HttpRequestUtil;
import com.calrifen.android.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExploreActivtiy extends MyBaseActivity implements
		com.amap.api.maps2d.c, com.amap.api.maps2d.e, com.amap.api.maps2d.f, com.amap.api.maps2d.k {
	
	/**
	 * Stays null unless isAbroad is "0" at creation or after a city change; showMuseumMarkers then
	 * only dismisses the dialog and returns.
	 */
	MapView mapView = null;
	
	private String showCoordinates;
	
	private WebView webView = null;
	
	/**
	 * Holds the activity and is exposed to the page under the name "native" in onResume; it
	 * declares no methods of its own.
	 */
	public static final class JSInterface {
		
		final ExploreActivtiy activity;
		
	    public JSInterface(ExploreActivtiy activity) {
	      this.activity = activity;
	    }
	}
	
	boolean infoWindowClicked = false;
	private Button hiddenButton;
	private Button backButton;
	private TextView titleView;
	private Button searchButton;
	/**
	 * account and token are re-read from the GROUP_ACCOUNT and GROUP_TOKEN preferences whenever
	 * the initial or tag request is built; the map-tap request reuses the last values read.
	 */
	String account;
	String token;
	/**
	 * The LOCATION preference, sent as loc by the initial request and by the tag request when no
	 * point has been tapped yet.
	 */
	private String location;
	String functionName = "streaming";
	/**
	 * Rebuilt for every request; each task keeps the map passed to it, not this field.
	 */
	HashMap<String,String> params;
	/**
	 * Replaced wholesale by every successful response; marker indices point into it, so its order
	 * must match the markers currently shown.
	 */
	List<HpConMuseum> museums = new ArrayList<HpConMuseum>();
	
	/**
	 * Taken from the "name" extra; it picks the title, the tags value, the userId value and the
	 * search type.
	 */
	String userType;
	/**
	 * 朋友的名字
	 */
	String friendName;
	/**
	 * Shown in onCreate and on each map tap, and dismissed by showMuseumMarkers, requestMuseums or
	 * either onFailure.
	 */
	Dialog loadingDialog;
	
	String unusedText;
	
	/**
	 * 上一个页面的 定位城市名。
	 */
	String cityName ;
	/**
	 * 如果用户进行了切换城市，那么该isAbroad会变化
	 */
	String isAbroad = "";
	
	AMap aMap;
	/**
	 * 用于存储marker的点集合
	 */
	private List<LatLng> markerPoints;
	/**
	 * 当前选中的marker
	 */
	private Marker selectedMarker;
	/**
	 * 最后一个点坐标
	 */
	private LatLng lastMarkerPosition;
	
	/**
	 * The view from initViews carries the click listener that reads its tag; b(Marker) replaces
	 * this field with a freshly inflated view, and fillInfoWindow always writes the post id to
	 * whichever view is current.
	 */
	View infoWindowView;
	
	/**
	 * Set from the last tapped point; both stay 0 until a tap, and the tag request uses latitude
	 * == 0 to fall back to location.
	 */
	double latitude ,longitude;
	
	/**
	 * 切换城市
	 */
	boolean cityChanged = false;
	
	/**
	 * Search tag appended to tags, e.g. userType "VIP" with tag "x" sends "VIPx".
	 */
	String tag = "";
	
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.explore_activity);
		// The dialog is built and shown before any request so the user waits until a result or
		// failure dismisses it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(R.layout.loading_dialog,null);
		ImageView image = (ImageView)view.findViewById(R.id.loadingImage);
		image.setBackgroundResource(R.anim.loaindg_image_anim);
		AnimationDrawable drawable = (AnimationDrawable) image.getBackground();
		drawable.start();
		builder.setView(view);
		loadingDialog = builder.create();
		loadingDialog.setCancelable(false);
		loadingDialog.show();
		Intent intent = getIntent();
		// With no extra, isAbroad stays "", neither branch below runs and no map is set up.
		if(intent.getStringExtra("isAbroad") != null){
			isAbroad = intent.getStringExtra("isAbroad");
		}
		userType = getIntent().getStringExtra("name");
		friendName = getIntent().getStringExtra("friendName");
		cityName = getIntent().getStringExtra("cityname");
		// Must follow the extra reads: initViews sets the title from userType and starts the first
		// request, which sends cityName.
		initViews();
		
		// Only "0" sets up the map here; "1" leaves the screen unchanged, as the WebView is only
		// set up in onResume after a city change.
		if(isAbroad.equals("0")){
			mapView = (MapView)findViewById(R.id.map);
	        mapView.a(savedInstanceState);
		    mapView.setVisibility(View.VISIBLE);
		    mapView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mapView.removeView(infoWindowView);
					Log.d(getLocalClassName(), "地图被点击");
				}
			});
		}else if(isAbroad.equals("1")){
		}
	}

	
	private void initViews(){
		hiddenButton = (Button)findViewById(R.id.hiddenButton);
		hiddenButton.setVisibility(View.GONE);
		
		backButton = (Button)findViewById(R.id.backButton);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ExploreActivtiy.this.finish();
			}
		});
		titleView = (TextView)findViewById(R.id.title);
		// "VIP" and "他的" show the friend's name, "我的" shows "我的脚步", and any other type shows
		// itself.
		if(userType.equals("VIP") || userType.equals("他的")){
			titleView.setText(friendName);
		}else if(userType.equals("我的")){
			titleView.setText(userType + "脚步");
		}else{
			titleView.setText(userType);
		}
		
		searchButton = (Button)findViewById(R.id.searchButton);
		searchButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Type is "个人" for "他的"; the user code is Q, M or P, and the result comes back
				// with request code 2 in onActivityResult.
				Intent intent = new Intent(ExploreActivtiy.this,SearchActivity.class);
				if(userType.equals("他的")){
					intent.putExtra("Type","个人");
				}else{
					intent.putExtra("Type",userType);
				}
				if(userType.equals("VIP") || userType.equals("他的")){
					intent.putExtra("friendId",getIntent().getStringExtra("userId"));
					intent.putExtra("user","Q");
				}else if(userType.equals("我的")){
					intent.putExtra("friendId","-1");
					intent.putExtra("user","M");
				}else {
					intent.putExtra("user","P");
				}
				startActivityForResult(intent,2);
			}
		});

		infoWindowView = LayoutInflater.from(this).inflate(R.layout.map_infowindow_contents,null);
		// Removes the view from the map and opens PostContentActivity with the post id that
		// fillInfoWindow stored as this view's tag.
		infoWindowView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					mapView.removeView(infoWindowView);
					infoWindowClicked = false;
				Intent intent = new Intent();
				intent.putExtra("POST_ID",(String)infoWindowView.getTag());
				intent.putExtra("isAccessHomePage","Y");
				intent.putExtra("isCanViewSamePost","Y");
				intent.putExtra("isHaveAd","Y");
				intent.setClass(ExploreActivtiy.this, PostContentActivity.class);
				startActivity(intent);
			}
		});
		
		prepareUi();
		// Starts the first request; markers appear only after it completes.
		refreshMuseums();
	}
	
	private void prepareUi(){
	}
	
	/**
	 * Called with a camera centre after each successful response; it builds the markers from
	 * museums and re-registers this activity for all four implemented interfaces on every call.
	 */
	private void showMuseumMarkers(LatLng topRight){
		if(mapView == null){
			loadingDialog.dismiss();
			return;
		}
		// 每次加载完数据后重新设置地图监听并添加marker
		markerPoints = new ArrayList<LatLng>();
		aMap = mapView.getMap();
		aMap.b();
		aMap.a((com.amap.api.maps2d.c)ExploreActivtiy.this);
		aMap.a((com.amap.api.maps2d.k)this);
		aMap.a((com.amap.api.maps2d.e)ExploreActivtiy.this);
		aMap.a((com.amap.api.maps2d.f)ExploreActivtiy.this);
		// Centres the camera on the given point, passing 5, 0, 0 as the remaining camera values.
		aMap.a(CameraUpdateFactory.a(new CameraPosition(
				topRight, 5, 0, 0)));
		// A point passed to this callback shows the dialog, drops a map_point marker there and
		// requests the points around it.
		aMap.a(new com.amap.api.maps2d.h() {
			@Override
			public void a(LatLng latlng) {
				loadingDialog.show();
		      // b is used as latitude and c as longitude; loc is sent longitude first, e.g.
		      // latitude 34.1 and longitude 108.5 give "108.5|34.1".
		      latitude = latlng.b;
                longitude = latlng.c;
				aMap.a(new MarkerOptions()
						.a(latlng).a(true).a(1.0F, 1.0F)
						.a(BitmapDescriptorFactory.a(R.drawable.map_point)));
				params = new HashMap<String, String>();
				params.put("function", functionName);
				params.put("token", token);
				params.put("account", account);
				// "我的" and "他的" send "VIP" plus the tag instead of their own type.
				if(userType.equals("我的") || userType.equals("他的")){
					params.put("tags", "VIP"+tag);
				}else{
					params.put("tags", userType+tag);
				}
				params.put("offset", "0");
				params.put("gps", "1");
				params.put("loc", longitude + "|" + latitude);
		    	if(userType.equals("VIP") || userType.equals("他的")){
		    		params.put("userId",getIntent().getStringExtra("userId"));
		    	}else if(userType.equals("我的")){
		    		params.put("userId", "-1");
		    	}
				params.put("city",cityName);
				System.out.println("你所按住该点的params是---:" + params);
				requestMuseums(params);
			}

		});
		// Entries with a null latitude get no marker, so marker indices can skip numbers but
		// always equal positions in museums.
		for(int i = 0; i < museums.size(); i++){
			HpConMuseum museum = new HpConMuseum();
			museum = museums.get(i);
			if(museum.getLat() != null){
				LatLng latLng = new LatLng(Double.parseDouble(museum.getLat()),Double.parseDouble(museum.getLng()));
				// Coordinates are converted from WGS-84 to GCJ-02 before placement.
				LatLng mapPoint = GpsCorrect.transformFromWGSToGCJ(latLng);
				lastMarkerPosition = new LatLng(mapPoint.b, mapPoint.c);
				markerPoints.add(lastMarkerPosition);
				Marker marker = aMap.a(new MarkerOptions().a(true).a(1.0F, 1.0F).a(new LatLng(mapPoint.b, mapPoint.c))
						.a(BitmapDescriptorFactory.a(R.drawable.location_explore)));
				// fillInfoWindow, c(Marker) and d(Marker) parse marker.c() as an index into
				// museums, so this string and the list order must stay in step.
				marker.a("" + i);
			}
		}
		loadingDialog.dismiss();
	}
	
	/**
	 * Used by the initial and tag requests; on success it centres the camera on a fixed coordinate
	 * rather than the user's location, and on failure it only dismisses the dialog, leaving the
	 * old markers and list.
	 */
	private void requestDefaultMuseums(final HashMap<String,String> params){
		new BaseHttpAsyncTask<Void, Void, MuseumResult>(this,false) {

			@Override
			protected MuseumResult runInBackground(Void... params2) {
				
				return HttpRequestUtil.getInstance().getStreaming(params);
			}

			@Override
			protected void onResult(MuseumResult result) {
				
				museums.clear();
				museums.addAll(result.getResult());
				System.out.println("点数："+museums.size());
				LatLng topRight = new LatLng(Double.parseDouble("34.165802"),Double.parseDouble("108.573469"));
				showMuseumMarkers(topRight);
			}

			@Override
			protected void onFailure() {
				loadingDialog.dismiss();
				
			}
		}.execute();
	}

	private void refreshMuseums(){
		requestInitialMuseums();
	}
	
	/**
	 * Unlike the tap and tag requests, it sends no gps flag and no tag suffix, and loc comes from
	 * the LOCATION preference.
	 */
	private void requestInitialMuseums(){
		token = readPreference("GROUP_TOKEN");
		account = readPreference("GROUP_ACCOUNT");
		location = readPreference("LOCATION");
		params = new HashMap<String, String>();
		params.put("function", functionName);
		params.put("token", token);
		params.put("account", account);
		if(userType.equals("我的") || userType.equals("他的")){
			params.put("tags", "VIP");
		}else{
			params.put("tags", userType);
		}
		if(userType.equals("VIP") || userType.equals("他的")){
			params.put("userId",getIntent().getStringExtra("userId"));
		}else if(userType.equals("我的")){
			params.put("userId","-1");
		}
		params.put("offset", "0");
		params.put("loc",location);
		params.put("city",cityName);
		System.out.println("params:" + params);
		requestDefaultMuseums(params);
	}
	
	/**
	 * Records the marker as selected and returns a freshly inflated, filled view on every call.
	 */
	@Override
	public View a(Marker marker) {
		 selectedMarker = marker;
		 View view = getLayoutInflater().inflate(R.layout.map_infowindow_contents, null);
		 fillInfoWindow(marker,view);
		 Log.d(getLocalClassName(), "显示了infowindow");
		 return view;
	}

	/**
	 * Calls e() on the last marker passed to a(Marker), b(Marker) or d(Marker), if there is one.
	 */
	@Override
	public void a(LatLng latLng) {
		 if(selectedMarker != null){
       	  selectedMarker.e();
         }
		
	}

	/**
	 * Parses marker.c() as an index; titles longer than 5 characters are cut, e.g. "ABCDEFG"
	 * becomes "ABCDE...".
	 */
	public void fillInfoWindow(Marker marker, View view){
		int index = Integer.parseInt(marker.c());
		System.out.println("index=="+ index+"--"+marker.c());
		ImageView image = (ImageView)view.findViewById(R.id.image);
		TextView name = (TextView)view.findViewById(R.id.postName);
		ImageLoader.display(image, museums.get(index).getThumbnail());
		if(museums.get(index).getTitle().length() > 5){
			name.setText(museums.get(index).getTitle().substring(0,5) + "...");
		}else{
			name.setText(museums.get(index).getTitle());
		}
		
		// The id goes on the infoWindowView field, not on the view passed in.
		infoWindowView.setTag(museums.get(index).getId());
		Log.d("弹出图层", "postName:" + museums.get(index).getTitle() + "  name:" + museums.get(index).getTitle());
	}
	
	/**
	 * Used for map taps; it dismisses the dialog first and centres the new markers on the tapped
	 * point, since the String round trip leaves latitude and longitude unchanged.
	 */
	protected void requestMuseums(final HashMap<String,String> params){
		new BaseHttpAsyncTask<Void, Void, MuseumResult>(this,false) {

			@Override
			protected MuseumResult runInBackground(Void... params2) {
				return HttpRequestUtil.getInstance().getStreaming(params);
			}

			@Override
			protected void onResult(MuseumResult result) {
				loadingDialog.dismiss();
				museums.clear();
						museums.addAll(result.getResult());
				System.out.println("点的个数--:" + result.getResult().size());
				LatLng topRight = new LatLng(Double.parseDouble(String.valueOf(latitude)),Double.parseDouble(String.valueOf(longitude)));
				showMuseumMarkers(topRight);
			
			}

			@Override
			protected void onFailure() {
				loadingDialog.dismiss();
				
			}
		}.execute();
	}
	
	/**
	 * Like a(Marker), but the filled view also replaces infoWindowView, so the next fillInfoWindow
	 * tag lands on it.
	 */
	@Override
	public View b(Marker marker) {
		selectedMarker = marker;
		infoWindowView = getLayoutInflater().inflate(R.layout.map_infowindow_contents, null);
		fillInfoWindow(marker,infoWindowView);
		Log.d(getLocalClassName(), "显示了infocontents");
		 return infoWindowView;
	}
	
	/**
	 * Opens GalleryUrlActivity for the entry; showCoordinates is always "Y" at the test, so
	 * coordinates are sent whenever the entry has a non-empty longitude.
	 */
	@Override
	public void c(Marker marker) {
		Log.d("", "弹出图层跳转");
		int index = Integer.parseInt(marker.c());
		Intent intent = new Intent();
		String lng = museums.get(index).getLng();
		showCoordinates = "Y";
		if(showCoordinates.equals("Y")){
			if(lng != null && !lng.equals("")){
				intent.putExtra("longitude",lng);
				intent.putExtra("latitude", museums.get(index).getLat());
			}
		}
		intent.putExtra("postId", museums.get(index).getId());
		intent.putExtra("isAccessHomePage","Y");
		intent.putExtra("isCanViewSamePost", "Y");
		intent.putExtra("isHaveAd", "Y");
		intent.putExtra("mypost","");
		intent.setClass(this,GalleryUrlActivity.class);
		startActivity(intent);
	}

	/**
	 * Markers whose c() is null are ignored; every call returns true.
	 */
	@Override
	public boolean d(Marker marker) {
		if(marker.c() == null){
			return true;
		}
		marker.d();
		Log.d(getLocalClassName(), "点击了marker");
		return true;
	}
		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A city result updates isAbroad only when non-empty, shows the new name as title,
		// refetches, and flags onResume to switch between map and WebView.
		if(requestCode == 1 && resultCode == 1){
			cityChanged = true;
			String cityId = data.getStringExtra("cityId");
			String name = data.getStringExtra("cityName");
			if(!StringUtil.isEmpty(data.getStringExtra("isAbroad"))){
				isAbroad = data.getStringExtra("isAbroad");
				Log.d("isAbroad",isAbroad);
			}
			titleView.setText(name);
			Log.d("ljkl", "sdfsd" + cityId);
			refreshMuseums();
		}else if(requestCode == 2 && resultCode == 13){
			tag = data.getStringExtra("tag");
			museums.clear();
			if(aMap != null)
				aMap.b();
			token = readPreference("GROUP_TOKEN");
			account = readPreference("GROUP_ACCOUNT");
			params = new HashMap<String, String>();
			params.put("function", functionName);
			params.put("token", token);
			params.put("account", account);
	    	if(userType.equals("VIP") || userType.equals("他的")){
	    		params.put("userId",getIntent().getStringExtra("userId"));
	    	}else if(userType.equals("我的")){
	    		params.put("userId", "-1");
	    	}
			if(userType.equals("我的") || userType.equals("他的")){
				params.put("tags", "VIP"+tag);
			}else{
				params.put("tags", userType+tag);
			}
			params.put("offset", "0");
			params.put("gps", "1");
			if(!userType.equals("他的")){
				if(latitude == 0){
					params.put("loc", location);
				}else{
					params.put("loc", longitude + "|" + latitude);
				}
			}
			params.put("city",cityName);
			System.out.println("请求tag：" + params);
			requestDefaultMuseums(params);
		}
	}
	
	/**
	 * Detaches the map and WebView from their parents, releases the fields, cancels the dialog and
	 * swaps in an empty layout before super.onDestroy.
	 */
	@Override
	protected void onDestroy() {
		if (mapView != null) {
			((ViewGroup) mapView.getParent()).removeView(mapView);
			mapView.setFocusable(true);
			mapView.removeAllViews();
			mapView.c();
		}
		mapView = null;

		if (webView != null) {
			((ViewGroup) webView.getParent()).removeView(webView);
			webView.setFocusable(true);
			webView.removeAllViews();
			webView.clearHistory();
			webView.destroy();
		}
		webView = null;
		
		infoWindowView = null;
		museums.clear();
		museums = null;
		hiddenButton = null;
		backButton = null;
		titleView = null;
		searchButton = null;
		if(aMap != null)
			aMap.b();
		aMap = null;
		
		functionName = null;
		token = null;
		account = null;
		location = null;
		params.clear();
		params = null;
		isAbroad = null;
		userType = null;
		friendName = null;
		unusedText = null;
		loadingDialog.cancel();
		loadingDialog = null;
		
		if(markerPoints != null)
			markerPoints.clear();
		markerPoints = null;
		lastMarkerPosition = null;
		if(params != null)
			params.clear();
		setContentView(R.layout.empty);
		super.onDestroy();
		System.gc();
	}
	
	@Override
	protected void onPause() {
		if(mapView != null)
			mapView.b();
		super.onPause();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onResume() {
		
		// After a city change, "0" shows the map and hides the WebView, while "1" loads the local
		// asset map.html with JavaScript on and JSInterface as "native"; the flag is then cleared
		// so this runs once per change.
		super.onResume();
		if(mapView != null)
			mapView.a();
		if(cityChanged){
			if(isAbroad.equals("0")){
				mapView = (MapView)findViewById(R.id.map);
			    if(webView != null){
				    webView.setVisibility(View.GONE);
				    }
				mapView.setVisibility(View.VISIBLE);
				mapView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mapView.removeView(infoWindowView);
					}
				});
			}else if(isAbroad.equals("1")){
				webView = (WebView)findViewById(R.id.webView);
			    if(mapView != null){
				    mapView.setVisibility(View.GONE);
				    }
				webView.setVisibility(View.VISIBLE);
				webView.getSettings().setJavaScriptEnabled(true);
				webView.addJavascriptInterface(new JSInterface(this), "native");
				webView.loadUrl("file:///android_asset/map.html");
			}
			cityChanged = false;
		}
	}

}
