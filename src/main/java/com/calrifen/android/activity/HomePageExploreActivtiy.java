/*
 * Shows posts on a map screen and opens a post's detail page when its marker is chosen. onCreate
 * puts up a loading dialog that cannot be cancelled, then initViews wires the buttons and calls
 * refreshData. If a saved "longitude|latitude" preference exists, the post request goes out at
 * once; otherwise locationPending is set and the location listener sends the request after the
 * first fix. loadFirstPage fetches in the background and replaces the post and region lists. It
 * then draws markers through initMap when isAbroad is "0", or passes the posts as JSON to a local
 * WebView page when it is "1".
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.MyLocationData.Builder;
import com.calrifen.android.R;
import com.calrifen.android.application.XiaoTangCaiApplication;
import com.calrifen.android.async.BaseHttpAsyncTask;
import com.calrifen.android.model.Classify;
import com.calrifen.android.model.Country;
import com.calrifen.android.model.Post;
import com.calrifen.android.model.Province;
import com.calrifen.android.model.SortType;
import com.calrifen.android.model.SubClassify;
import com.calrifen.android.msg.FirstPageResult;
import com.calrifen.android.util.GpsCorrect;
import com.calrifen.android.util.HttpRequestUtil;
import com.calrifen.android.util.StringUtil;
import com.calrifen.android.util.ToastUtil;
import com.calrifen.android.widget.ClassifyDialog;
import com.calrifen.android.widget.ClassifyDialog.DialogDismissListerner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

/*
 * 地图版--探索界面
 */
public class HomePageExploreActivtiy extends MyBaseActivity implements com.amap.api.maps2d.c, com.amap.api.maps2d.e, 
com.amap.api.maps2d.f, com.amap.api.maps2d.k{
	MapView mapView = null;
	private BaiduMap baiduMap = null;
	private WebView webView = null;

	// 弹出图层view
	View infoWindowView;
	/**
	 * Only ever cleared, when the info window view is clicked.
	 */
	boolean infoShowing = false;
	/**
	 * The first request made while cityId is empty uses city "443" and clears this flag; later
	 * requests with an empty cityId send the saved GPS string instead.
	 */
	boolean isFirstLoad = true;

	// 接口参数字段
	String functionType = "streaming";// String
	String pageType = "17";
	/**
	 * Sent as postPageStart and postPageLength; the classify dismiss listener resets them to 1 and
	 * 100.
	 */
	int postPageIndex = 1;// Int
	int postPageSize = 100;// Int
	/**
	 * Stays -1 until a successful response is parsed into it.
	 */
	int postPageCount = -1;// int
	/**
	 * Sent as isGetCity and isGetClassify; no code here reassigns them.
	 */
	String getCityFlag = "Y";// String
	String getClassifyFlag = "Y";// String

	// 界面输入字段
	String showCity = "";
	/**
	 * Filled from the located city on the first successful response while it is empty, then handed
	 * to CityActivity as "curCity".
	 */
	String curCity = "";
	String sortTypeId = "";
	String classifyId = "";
	String classifySubId = "";
	/**
	 * Empty means no city was chosen; set from the CityActivity result.
	 */
	String cityId = "";
	/**
	 * Sent as "viewSamePostDId"; nothing here changes it from empty.
	 */
	String viewSamePostId = "";
	// 界面展示字段
	String city = "";// 反地理编码，得到当前城市需输入经纬度

	// 业务字段
	List<Classify> classifyList = new ArrayList<Classify>();
	HashMap<String, ArrayList<SubClassify>> subClassifyMap = new HashMap<String, ArrayList<SubClassify>>();
	List<SortType> sortTypeList = new ArrayList<SortType>();
	List<Post> postList = new ArrayList<Post>();

	/**
	 * Filled by loadMarkerIcons, which appends each time it runs, so repeated calls add the same
	 * ids again.
	 */
	private List<Integer> iconResIds = new ArrayList<Integer>();
	
	// 业务变量
	int layout1Id = -1;
	int layout2Id = -1;
	int layout3Id = -1;

	/**
	 * "0" selects the native MapView and "1" the WebView page. It comes from the intent and may be
	 * replaced by the city picker result.
	 */
	String isAbroad = "";
	/**
	 * Set when the city picker returns so the next onResume rebuilds the visible map; cleared
	 * there.
	 */
	boolean isReturning = false;
	
	String groupToken;
	String groupAccount;
	/**
	 * Stored as "longitude|latitude", the format written by the location listener.
	 */
	String savedLocation;

	/**
	 * Rebuilt from scratch for every request, so no key carries over from a previous one.
	 */
	HashMap<String, String> requestParams;

	// 运行定位
	LocationClient locationClient;

	double longitude;
	double latitude;
	
	String friendId;
	
	String myFlag;

	// 国家城市省份列表
	ArrayList<Province> homeProvinces = new ArrayList<Province>();
	ArrayList<Country> abroadCountries = new ArrayList<Country>();
	
	private Button topButton;
	private Button closeButton;
	private RelativeLayout cityLayout;
	private Button searchButton;
	private Button extraButton;
	TextView cityText;

	// 地图相关控件定义
	private AMap aMap;
	/**
	 * Index i holds the converted position of postList index i; fillInfoWindow relies on this
	 * match.
	 */
	private List<LatLng> postLatLngs;
	private Marker selectedMarker;
	private LatLng lastLatLng;

	/**
	 * Besides covering the first load, its showing state gates the location listener: fixes that
	 * arrive after it is dismissed are ignored.
	 */
	Dialog loadingDialog;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_homedetail_map);
        
        // Builds a dialog around the animated loading image and shows it; loadFirstPage's
        // onTaskFinished dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	View dialogView = LayoutInflater.from(this).inflate(R.layout.activity_loading, null);
     	ImageView imageView = (ImageView) dialogView.findViewById(R.id.loading_cybercat);
    	imageView.setBackgroundResource(R.anim.loading);
    	AnimationDrawable catAnimationDrawable = (AnimationDrawable) imageView.getBackground();
    	catAnimationDrawable.start();
    	builder.setView(dialogView);
    	loadingDialog = builder.create();
    	loadingDialog.setCancelable(false);
    	loadingDialog.show();
        
        Intent intent = getIntent();
        isAbroad = intent.getStringExtra("isAbroad");
        friendId = intent.getStringExtra("friendId");
        myFlag = intent.getStringExtra("my");
        intent.getStringExtra("pageTye");
        Log.d("探索页面", "friendId"+friendId);

        // initViews ends by calling refreshData, so the request can be started before mapView and
        // webView are looked up below.
        initViews();

        mapView = (MapView) findViewById(R.id.map);
        mapView.a(savedInstanceState);
        mapView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the map removes any info window view added to it.
				mapView.removeView(infoWindowView);
			}
		});

        webView = (WebView) findViewById(R.id.webview_map);
      
        Log.d(getLocalClassName(), isAbroad);
        // Only "0" and "1" are handled; any other value leaves both map views at their layout
        // visibility.
        if(isAbroad.equals("0")){
        	mapView.setVisibility(View.VISIBLE);
        	loadMarkerIcons();
        }else if (isAbroad.equals("1")) {
        	webView.setVisibility(View.VISIBLE);		
            // 设置web支持javascript
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            // Exposes an empty JSInterface to the page's scripts under the name "native".
            webView.addJavascriptInterface(new JSInterface(), "native");
    	    // The page loaded here must define the loadMap script function that loadMap below
    	    // calls.
    	    webView.loadUrl("file:///android_asset/map.html");
		}
        
    };
    
    /** 以"native"名称提供给网页脚本的本地对象 */
    public final class JSInterface {  
        
    }  

    /**
     * Finds the controls and sets their listeners, inflates the info window view, then starts the
     * first data load through refreshData.
     */
    private void initViews(){
    	topButton = (Button) findViewById(R.id.btn_top);
    	topButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				XiaoTangCaiApplication.finishAllActivities();
			}
		});
    	
    	closeButton = (Button) findViewById(R.id.btn_canol);
    	closeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    	
    	cityLayout = (RelativeLayout) findViewById(R.id.top_city_layout);
    	cityLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("curCity", curCity);
				intent.putExtra("selectedCity", showCity);
				intent.putExtra("homeProvinceList", homeProvinces);
				intent.putExtra("abroadCountryList", abroadCountries);
				intent.setClass(HomePageExploreActivtiy.this, CityActivity.class);
				// Request code 1 is matched in onActivityResult together with result code 1.
				startActivityForResult(intent, 1);
			}
		});
    	
    	cityText = (TextView) cityLayout.findViewById(R.id.top_title);
    	
    	searchButton = (Button) findViewById(R.id.btn_sort);
    	searchButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent in = new Intent(HomePageExploreActivtiy.this,SearchActivity.class);
				in.putExtra("Type", "tansuo");
				in.putExtra("userId", friendId);
				// "Y" sends user "M" and "N" sends user "Q"; any other value sends no "user"
				// extra.
				if (myFlag.equals("Y")) {
					in.putExtra("user", "M");
				}
				else if (myFlag.equals("N")) {
					in.putExtra("user", "Q");
				}
				startActivity(in);
				
			}
		});
    	
    	// Its tag holds the post id set by fillInfoWindow. Clicking it opens that post with
    	// request code 2, whose result 1 refreshes the data.
    	infoWindowView = LayoutInflater.from(this).inflate(R.layout.map_window, null);
    	infoWindowView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mapView.removeView(infoWindowView);
				infoShowing = false;
				Intent intent = new Intent();
				intent.putExtra("POST_ID", (String) infoWindowView.getTag());
				intent.putExtra("isCanAccessHomePage", "Y");
				intent.putExtra("isCanViewSamePost", "Y");
				intent.putExtra("isHaveAd", "N");
				intent.setClass(HomePageExploreActivtiy.this, PostContentActivity.class);
				startActivityForResult(intent, 2);
			}
		});

    	initPlaceholder();
    	refreshData();
    }

    private void initPlaceholder() {

    }

    /**
     * Rebuilds the native map for the current postList. It clears the old info window and
     * positions list, then registers this activity for the four callback interfaces. Finally it
     * moves the camera and adds one marker for the device position followed by one per post.
     */
    private void initMap(LatLng latLng) {
    	mapView.removeView(infoWindowView);
    	postLatLngs = new ArrayList<LatLng>();
		aMap = mapView.getMap();
		aMap.b();
		aMap.a((com.amap.api.maps2d.c) this);
		aMap.a((com.amap.api.maps2d.k) this);
		aMap.a((com.amap.api.maps2d.e) this);
		aMap.a((com.amap.api.maps2d.f) this);
       
		if(latLng!=null){
			// CameraPosition takes target, zoom, tilt and bearing. With cityId "443", which the
			// first load sets when no city was chosen, the camera opens at zoom 6; any other city
			// opens at zoom 11.
			if (cityId.equals("443")) {
				aMap.a(com.amap.api.maps2d.p.a(
	        			new CameraPosition(latLng, 6, 0, 0)));  
			}else{
				aMap.a(com.amap.api.maps2d.p.a(
	        			new CameraPosition(latLng, 11, 0, 0)));  
			}
               
		}
		
		// The device marker uses myLocationData, which both request paths set before loadFirstPage
		// runs.
		aMap.a(new MarkerOptions().a(1.0F, 1.0F).a(
				new LatLng(myLocationData.latitude, myLocationData.longitude))
				.a(com.amap.api.maps2d.model.a_2.a(R.drawable.dingwei)));
        
		// Latitude and longitude come as strings and go through Double.parseDouble, so a post with
		// a non-numeric coordinate throws here.
		for(int i=0; i<postList.size(); i++){
			Post post = new Post();
			post = postList.get(i);
			LatLng post_ll = new LatLng(Double.parseDouble(post.getLatitude()),Double.parseDouble(post.getLongitude()));
			// Each post position passes through GpsCorrect.transformFromWGSToGCJ before it is
			// stored and drawn.
			post_ll = GpsCorrect.transformFromWGSToGCJ(post_ll);
			lastLatLng = new LatLng(post_ll.b, post_ll.c);
			postLatLngs.add(lastLatLng);
			// The post index i is passed as a string on each post marker. The click and
			// info-window handlers parse the marker's c() string back into an index into postList
			// and postLatLngs.
			aMap.a(new MarkerOptions().a(1.0F, 1.0F)
					.a(new LatLng(post_ll.b, post_ll.c))
					.a(com.amap.api.maps2d.model.a_2.a(R.drawable.marker_post))).a(i+"");
		}
    }
    
    
    /**
     * Every reload, whether first load, city change, returning from a post or a classify change,
     * goes through this method.
     */
    final void refreshData() {
    	loadLocationAndPosts();
    }
    
    /** 加载定位，并且将经纬度、功能类型以及token和account作为参数加载数据 */
    private void loadLocationAndPosts() {
    	// 判断是否保存了经纬度字段

		if (StringUtil.isEmpty(readPreference("LOCATION"))) {
			// Tells the location listener that no request went out, so the listener must send it.
			locationPending = true;
			Log.d(getLocalClassName(), "GPS为空，需要获取");
		} else {
			
			groupToken = readPreference("GROUP_TOKEN");
			groupAccount = readPreference("GROUP_ACCOUNT");
			savedLocation = readPreference("LOCATION");
			// Longitude is before the "|" and latitude after it; for example "121.47|31.23" gives
			// longitude 121.47 and latitude 31.23.
			myLocationData = new Builder()
					.latitude(
							Double.parseDouble(savedLocation.substring(savedLocation
									.indexOf("|") + 1)))
					.longitude(
							Double.parseDouble(savedLocation.substring(0,
									savedLocation.indexOf("|")))).build();
			requestParams = new HashMap<String, String>();
			requestParams.put("function", functionType);
			requestParams.put("token", groupToken);
			requestParams.put("account", groupAccount);
			requestParams.put("pageType", pageType);
			requestParams.put("postPageStart", "" + postPageIndex);
			requestParams.put("postPageLength", "" + postPageSize);
			requestParams.put("isGetCity", getCityFlag);
			requestParams.put("isGetClassify", getClassifyFlag);
			requestParams.put("sorttypeId", sortTypeId);
			// Key names are sent exactly as spelled here, including "calssifyId" and
			// "calssifysubId".
			requestParams.put("calssifyId", classifyId);
			requestParams.put("calssifysubId", classifySubId);

			// Example: on first entry with no city chosen, city "443" is sent. If cityId is later
			// empty again, "curCitygps" carries the saved "lng|lat" string instead. Once a city is
			// picked, its id is sent.
			if (StringUtil.isEmpty(cityId)) {
				if (isFirstLoad) {
					cityId = 443 + "";
					requestParams.put("city", 443 + "");
					isFirstLoad = false;
				} else {
					requestParams.put("curCitygps", savedLocation);				
				}
			} else {
				requestParams.put("city", cityId);
			}
			requestParams.put("viewSamePostDId", viewSamePostId);
			// Both "0" and "1" send returnGpsType "2"; any other value omits the key.
			if (isAbroad.equals("0")) {
				requestParams.put("returnGpsType", "2");
			} else if (isAbroad.equals("1")) {
				requestParams.put("returnGpsType", "2");
			}

			if (!StringUtil.isEmpty(friendId)) {
				requestParams.put("friend_id", friendId);
			}
			
			loadFirstPage(requestParams);
			Log.d(getLocalClassName(), "GPS不为空，直接调用接口");
		}

    	// The listener is registered and the client started on every refresh.
    	locationClient = ((XiaoTangCaiApplication) getApplication()).getLocationClient();
    	locationClient.registerLocationListener(locationListener);

    	locationClient.start();
		locationClient.requestLocation();
	}

	/** 定位监听器 */
	BDLocationListener locationListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(final BDLocation location) {

			// Stopping at once limits each start to one delivered fix.
			locationClient.stop();
			
			// A null fix, or one arriving after loadFirstPage dismissed the dialog, is dropped
			// without saving the location.
			if (location == null || loadingDialog == null
					|| !loadingDialog.isShowing())
				return;
			myLocationData = new MyLocationData.Builder()
					.latitude(location.getLatitude())
					.longitude(location.getLongitude())
					.accuracy(location.getRadius())
					.direction(location.getDerect()).build();

			Log.d("经纬度",location.getLongitude()+","+location.getLatitude());

			longitude = location.getLongitude();
			latitude = location.getLatitude();
			// Written in the "longitude|latitude" form that loadLocationAndPosts parses on the
			// next refresh.
			writePreference("LOCATION", location.getLongitude() + "|"
					+ location.getLatitude());

			groupToken = readPreference("GROUP_TOKEN");
			groupAccount = readPreference("GROUP_ACCOUNT");
			savedLocation = readPreference("LOCATION");
			city = location.getCity();

			// Shows the located city until a successful response replaces the text with showCity.
			cityText.setText(city);
			// 开始加载网络数据
			requestParams = new HashMap<String, String>();
			requestParams.put("function", functionType);
			requestParams.put("token", groupToken);
			requestParams.put("account", groupAccount);
			requestParams.put("pageType", pageType);
			requestParams.put("postPageStart", "" + postPageIndex);
			requestParams.put("postPageLength", "" + postPageSize);
			requestParams.put("isGetCity", getCityFlag);
			requestParams.put("isGetClassify", getClassifyFlag);
			requestParams.put("sorttypeId", sortTypeId);
			requestParams.put("calssifyId", classifyId);
			requestParams.put("calssifysubId", classifySubId);

			if (StringUtil.isEmpty(cityId)) {
				if (isFirstLoad) {
					cityId = 443 + "";
					requestParams.put("city", 443 + "");
					isFirstLoad = false;
				} else {
					requestParams.put("curCitygps", savedLocation);
					
				}
			} else {
				requestParams.put("city", cityId);
			}
			requestParams.put("viewSamePostDId", viewSamePostId);
			if (isAbroad.equals("0")) {
				requestParams.put("returnGpsType", "2");
			} else if (isAbroad.equals("1")) {
				requestParams.put("returnGpsType", "2");
			}
			if (!StringUtil.isEmpty(friendId)) {
				requestParams.put("friend_id", friendId);
			}
			
			// True means the saved-location path sent nothing, so this fix sends the request.
			// Otherwise a request already went out, and the flag is set true so a later fix
			// arriving while the dialog still shows would send one.
			if (locationPending) {
				loadFirstPage(requestParams);
				Log.d(getLocalClassName(), "GPS为空，获取完毕，调用接口");
			}else{
				Log.d(getLocalClassName(), "GPS不为空，已经调用接口，无需再次调用");
				locationPending = true;
			}
			
		}

		@Override
		public void onReceivePoi(BDLocation location) {

		}
	};
	
	/**
	 * Runs HttpRequestUtil.getFirstPage off the UI thread. onTaskFinished dismisses the loading
	 * dialog, and onResult applies the response to the lists and the visible map.
	 */
	private void loadFirstPage(final HashMap<String, String> requestParams) {
		new BaseHttpAsyncTask<Void, Void, FirstPageResult>(
				HomePageExploreActivtiy.this, false) {
			@Override
			protected FirstPageResult runInBackground(final Void... params) {
				final FirstPageResult result = HttpRequestUtil.getInstance()
						.getFirstPage(requestParams);
				return result;
			}

			@Override
			protected void onTaskFinished() {
				if (loadingDialog.isShowing())
					loadingDialog.dismiss();
			}

			@Override
			protected void onResult(final FirstPageResult result) {
				// Success is the literal string "true"; anything else shows the reason, or a
				// generic failure toast when the reason is empty.
				if (result.getResult().equals("true")) {

					showCity = result.getShowCity();

					if(StringUtil.isEmpty(curCity)){
						// city is only set by the location listener, so on the saved-location path
						// this copies whatever city holds at that moment.
						curCity = city;
					}
					cityText.setText(showCity);

					// All four collections are cleared, but only postList and classifyList are
					// refilled from the response.
					postList.clear();
					classifyList.clear();
					subClassifyMap.clear();
					sortTypeList.clear();
					
					postList.addAll(result.getPostList());
					classifyList.addAll(result.getClassifyList());
					
					// Fresh list objects rather than clear(), so lists already handed to
					// CityActivity through an intent are not emptied.
					homeProvinces = new ArrayList<Province>();
					abroadCountries = new ArrayList<Country>();
					
					homeProvinces.addAll(result.getHomeProvinceList());
					abroadCountries.addAll(result.getAbroadCountryList());
					
					// Integer.parseInt throws if the page count is missing or not numeric.
					postPageCount = Integer.parseInt(result.getPostPagecount());
					Log.d("所有帖子个数", result.getPostPagecount()+"个"+postPageCount);
					// 初始化界面
					String centerLng = result.getShowCenterLng();
					String centerLat = result.getShowCenterLat();
					// The response's center coordinates drive both map kinds: initMap gets a
					// LatLng, and loadMap gets the raw strings.
					if(isAbroad.equals("0")){
						LatLng center = new LatLng(Double.parseDouble(centerLat), Double.parseDouble(centerLng));
						initMap(center);
						
					}else if (isAbroad.equals("1")) {
						try {
							// Jackson serialises postList to JSON for the page script. On a
							// serialisation exception the trace is printed and the web map is not
							// updated.
							loadMap(centerLng, centerLat,
									new ObjectMapper().writeValueAsString(postList));
						} catch (JsonGenerationException e) {
							e.printStackTrace();
						} catch (JsonMappingException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}			
				} else {
					if (StringUtil.isEmpty(result.getReason())) {
						ToastUtil.showToast(getApplicationContext(), "数据请求失败");
					} else {
						ToastUtil.showToast(getApplicationContext(),
								result.getReason());
					}
				}
			}
		}.execute();
	};
	   
    
    /**
     * Calls the page's loadMap(lng, lat, posts) through a javascript: URL. The coordinates are
     * trimmed before parsing, so surrounding spaces are accepted.
     */
    private void loadMap(String centerLng, String centerLat, String jsonPosts) {  
    	double lng = Double.parseDouble(centerLng.trim());
    	double lat = Double.parseDouble(centerLat.trim());
    	// "%" becomes "%25" so percent signs in post text survive the URL decoding of javascript:
    	// URLs; for example "50%" is sent as "50%25".
    	webView.loadUrl("javascript:loadMap("+lng+","+lat+","+jsonPosts.replace("%", "%25")+")");   
    }  
    
    /**
     * Appends 26 drawable ids in a fixed order to iconResIds.
     */
    private void loadMarkerIcons() {
		iconResIds.add(R.drawable.tu01);
		iconResIds.add(R.drawable.tu02);
		iconResIds.add(R.drawable.tu03);
		iconResIds.add(R.drawable.tu04);
		iconResIds.add(R.drawable.tu05);
		iconResIds.add(R.drawable.tu06);
		iconResIds.add(R.drawable.tu07);
		iconResIds.add(R.drawable.tu08);
		iconResIds.add(R.drawable.tu09);
		iconResIds.add(R.drawable.tu10);
		iconResIds.add(R.drawable.tu11);
		iconResIds.add(R.drawable.tu12);
		iconResIds.add(R.drawable.tu13);
		iconResIds.add(R.drawable.tu14);
		iconResIds.add(R.drawable.tu15);
		iconResIds.add(R.drawable.tu16);
		iconResIds.add(R.drawable.tu18);
		iconResIds.add(R.drawable.tu19);
		iconResIds.add(R.drawable.tu20);
		iconResIds.add(R.drawable.tu21);
		iconResIds.add(R.drawable.tu22);
		iconResIds.add(R.drawable.tu23);
		iconResIds.add(R.drawable.tu24);
		iconResIds.add(R.drawable.tu25);
		iconResIds.add(R.drawable.tu26);
		iconResIds.add(R.drawable.tu27);
	}
    
    /**
	 * 监听amap地图的click事件回调
	 */
	@Override
	public void a(LatLng latLng) {
		// On a map tap, calls e() on the marker last handed to an info-window callback, if there
		// is one.
		if (selectedMarker != null) {
			selectedMarker.e();
		}
		
	}

    /** 
	 * 监听amap地图的InfoWindowAdapter的getInfoWindow事件回调
	 */
	@Override
	public View a(Marker marker) {
		// Records the marker and fills a freshly inflated view, which is returned without
		// replacing the infoWindowView field.
		selectedMarker = marker;
		View view = this.getLayoutInflater().inflate(R.layout.map_window,
                null);
		
		fillInfoWindow(marker, view);
        Log.d(getLocalClassName(), "显示了infowindow");
		return view;
	}

	/**
	 * 监听amap地图的InfoWindowAdapter的getInfoContents事件回调
	 */
	@Override
	public View b(Marker marker) {
		// Unlike a(Marker), this stores the new view in infoWindowView, the field that
		// fillInfoWindow tags with the post id.
		selectedMarker = marker;
		
		infoWindowView = this.getLayoutInflater().inflate(R.layout.map_window, null);
		
		fillInfoWindow(marker, infoWindowView);
		
        Log.d(getLocalClassName(), "显示了infocontents");
        
		return infoWindowView;
	}

	/**
	 * 监听amap地图的Click事件回调
	 */
	@Override
	public void c(Marker marker) {
		Log.d("", "弹出图层跳转");
		
		// The marker's c() string is parsed as an index into postList; a non-numeric string throws
		// NumberFormatException.
		int idx = Integer.parseInt(marker.c());
		
		String following_count = postList.get(idx).getFollow_count();
		// This local empty string, not the field of the same name, is what goes out as "mypost".
		String pageType = "";
		
		Intent intent = new Intent();

		postList.get(idx).getLongitude();
		// A follow count of exactly "1" opens CommentPostActivity. Any other value, including
		// null, opens PostContentActivity with the advert flag "Y".
		if (following_count!=null && following_count.equals("1")) {
			intent.putExtra("postId", postList.get(idx)
					.getPostId());
			intent.putExtra("pageTypeFlg", "1"); // 帖子详情页面
			intent.setClass(HomePageExploreActivtiy.this,
					CommentPostActivity.class);
			startActivity(intent);
		}else{
			// 跳转至帖子详情页面
			intent.putExtra("POST_ID", postList.get(idx)
					.getPostId());
			intent.putExtra("isAccessHomePage", "Y"); // 可以访问个人主页
			intent.putExtra("isCanViewSamePost", "Y");
			intent.putExtra("isHaveAd", "Y");
			intent.putExtra("mypost", pageType);
			intent.setClass(HomePageExploreActivtiy.this,
					PostContentActivity.class);
			startActivity(intent);
		}

		
		
	}

	/** 监听amap地图marker的click事件回调 */
	@Override
	public boolean d(Marker marker) {
		// Markers whose c() string is empty are ignored. Both branches return true.
		if (StringUtil.isEmpty(marker.c())) {
			return true;
		}
		marker.d();
        Log.d(getLocalClassName(), "点击了marker");
		return true;
	}

	/** 填充infowindow布局。 */
	public void fillInfoWindow(Marker marker, View view) {

		// The same parsed index selects entries from postLatLngs and postList, so the two lists
		// must stay in step.
		int idx = Integer.parseInt(marker.c());
		LatLng latLng = postLatLngs.get(idx);

		ImageView imageView = (ImageView) view.findViewById(R.id.window_img);
		TextView postNameView = (TextView) view.findViewById(R.id.window_name);
		TextView nameView = (TextView) view.findViewById(R.id.window_small_name);
         
        com.d.a.m_2.a(imageView, postList.get(idx).getImageurl_90());
        // Names longer than 5 characters are cut to their first 5 plus "..."; for example "Sunset
        // Beach" shows as "Sunse...".
        if (postList.get(idx).getPostName().length()>5) {
        	postNameView.setText(postList.get(idx).getPostName().substring(0, 5)+"...");
		}else{
			postNameView.setText(postList.get(idx).getPostName());
		}
        if (postList.get(idx).getName().length()>5) {
        	nameView.setText(postList.get(idx).getName().substring(0, 5)+"...");
		}else{
			nameView.setText(postList.get(idx).getName());
		}
        // The tag is always set on the infoWindowView field, not on the view parameter. The click
        // listener on that view reads the tag back as the post id.
        infoWindowView.setTag(postList.get(idx).getPostId());
        
        Log.d("弹出图层", "postName:"+postList.get(idx).getPostName()+"  name:"+postList.get(idx).getName());
       
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// onActivityResult runs before onResume, so isReturning set here is seen by the onResume
		// that follows the city picker.
		if (requestCode == 1 && resultCode == 1) {
			isReturning = true;
			cityId = data.getStringExtra("cityId");
			String selectedCity = data.getStringExtra("cityName");
			// An empty or missing isAbroad keeps the current mode.
			if (!StringUtil.isEmpty(data.getStringExtra("isAbroad"))) {
				isAbroad = data.getStringExtra("isAbroad");
				Log.d("isAbroad", isAbroad);
			}
			cityText.setText(selectedCity);
			Log.d("ljkl", "sdfsd"+cityId);
			refreshData();
		}
		// Result 1 from the post page started with request code 2 reloads the posts.
		if (requestCode == 2 && resultCode == 1) {
			refreshData();
		}
	}
    
    @Override
    protected void onDestroy() {
    	// Each view is detached from its parent before being torn down.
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
    		// The WebView is destroyed only after it is removed from the hierarchy and its history
    		// is cleared.
    		webView.destroy();
		}
    	webView = null;
    	
    	classifyDialog  = null;
    	infoWindowView = null;
    	if (iconResIds != null) {
    		iconResIds.clear();
		}
		
    	iconResIds = null;
    	classifyList.clear();
		classifyList = null;
    	subClassifyMap.clear();
    	subClassifyMap = null;
    	sortTypeList.clear();
    	sortTypeList = null;
    	postList.clear();
    	postList = null;
    	homeProvinces.clear();
    	homeProvinces = null;
    	abroadCountries.clear();
    	abroadCountries = null;
    	
    	topButton = null;
    	closeButton=null;
    	cityLayout = null;
    	cityText = null;
    	searchButton = null;
    	extraButton = null;
    	
    	if (postLatLngs!=null) {
    		postLatLngs.clear();
		}
    			
    	postLatLngs = null;
    	lastLatLng = null;
    	if (requestParams!=null) {
    		requestParams.clear();
		}
    	requestParams = null;
    	classifyDialog = null;    	
    	
    	// Stopping the client and unregistering the listener keeps fixes from reaching this
    	// activity after it is destroyed.
    	if (locationClient != null) {
    		locationClient.stop();
    		locationClient.unRegisterLocationListener(locationListener);
		}
    	locationClient = null;
    	
    	super.onDestroy();
    	System.gc();
    }

    @Override
    protected void onPause() {
    	super.onPause();
    	mapView.b();
    }

    @SuppressLint("SetJavaScriptEnabled")
	@Override
    protected void onResume() {

    	super.onResume();
  
    	if (mapView != null) {

    		mapView.a();
		}
    	
    	// After a city change, shows the view matching the possibly new isAbroad. "0" reattaches
    	// the map tap listener and appends the icons again; "1" looks up the WebView and reloads
    	// the page. The flag is then cleared so this runs once per return.
    	if (isReturning) {
			if (isAbroad.equals("0")) {
				if (webView != null) {
					webView.setVisibility(View.GONE);
				}
				mapView.setVisibility(View.VISIBLE);
				mapView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mapView.removeView(infoWindowView);
					}
				});
	        	loadMarkerIcons();
			}else if(isAbroad.equals("1")){
				webView = (WebView) findViewById(R.id.webview_map);
				if (mapView != null) {
					mapView.setVisibility(View.GONE);
				}
				webView.setVisibility(View.VISIBLE);
				// 设置web支持javascript
	            WebSettings webSettings = webView.getSettings();
	            webSettings.setJavaScriptEnabled(true);
	            webView.addJavascriptInterface(new JSInterface(), "native");
	    	    webView.loadUrl("file:///android_asset/map.html");
			}
			isReturning = false;
		}
    }
    
	ClassifyDialog classifyDialog;
	
	/** 监听请求定分类，或者排序列表 */
	DialogDismissListerner dismissListener = new DialogDismissListerner() {

		// Copies the dialog's three selections into the request fields and reloads from the first
		// page.
		@Override
		public void onDismiss() {
			Log.v("1--layout", classifyDialog.getLayout1Id() + "");
			layout1Id = classifyDialog.getLayout1Id();
			// layout2Id changes only when getisTwoItem is false, while classifySubId below always
			// takes getLayout2Id.
			if (!classifyDialog.getisTwoItem()) {
				Log.v("2--layout", classifyDialog.getLayout2Id() + "");
				layout2Id = classifyDialog.getLayout2Id();
			}
			Log.v("3--layout", classifyDialog.getLayout3Id() + "");
			layout3Id = classifyDialog.getLayout3Id();

			// 此处刷新数据
			classifyId = classifyDialog.getLayout1Id() + "";
			classifySubId = classifyDialog.getLayout2Id() + "";
			sortTypeId = classifyDialog.getLayout3Id() + "";

			postPageIndex = 1;
			postPageSize = 100;

			refreshData();

		}
	};

	/** 定位模块管理 */
	MyLocationData myLocationData;

	/**
	 * Shared between loadLocationAndPosts and the location listener to decide which of them sends
	 * the request.
	 */
	boolean locationPending = false;
	
}
