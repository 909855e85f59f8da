/*
 * Draws a map route from the device's current position to a target passed in as "longitude" and
 * "latitude" string extras. onCreate sets up the map and calls initViews, which selects car mode,
 * creates the RouteSearch with this activity as listener and starts location updates. Each
 * location fix in onLocationChanged sets startPoint, converts the target into endPoint and calls
 * searchRoute; the drive or walk callback then draws the first returned path. The car and walk
 * buttons change routeMode and search again once both points exist. onDestroy stops location and
 * releases the map.
 */
package com.calrifen.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.calrifen.android.R;
import com.calrifen.android.aMapOverlay.DrivingRouteOverlay;
import com.calrifen.android.aMapOverlay.WalkRouteOverlay;
import com.calrifen.android.routeSearch.ToastUtil;
import com.calrifen.android.util.GpsCorrect;

/**
 * 从当前位置到目标经纬度的驾车/步行路线规划页面。
 */
public class RoadWayActivity extends Activity implements View.OnClickListener, AMapLocationListener, RouteSearch.OnRouteSearchListener {
	private AMap aMap;
	private MapView mapView;
	private AMapLocationClient locationClient;
	private RouteSearch routeSearch;

	private LatLonPoint startPoint;
	private LatLonPoint endPoint;
	private String longitude;
	private String latitude;

	/**
	 * Per-mode options passed unchanged into the matching route query; the select methods set
	 * driveMode and walkMode to 1, while busMode stays 0.
	 */
	private int busMode = 0;
	private int driveMode = 0;
	private int walkMode = 0;

	private ProgressBar progressBar;
	private ImageView carButton, walkButton;
	/**
	 * searchRoute reads this to choose the query type; the buttons only ever set 2 or 3, and the
	 * bus callback does nothing.
	 */
	private int routeMode = 2;// 1代表公交模式，2代表驾车模式，3代表步行模式

	private void initViews() {
		if (aMap == null) {
			aMap = mapView.getMap();
		}

		progressBar = (ProgressBar) findViewById(R.id.roadway_progressbar);
		// The bar stays visible until a drive or walk callback hides it.
		progressBar.setVisibility(View.VISIBLE);

		/** 按下标题返回按钮，跳转到上一页 */
		Button btn_return = (Button) this.findViewById(R.id.roadway_btn_return);
		btn_return.setOnClickListener(this);

		carButton = (ImageView) findViewById(R.id.ib_roadway_car);
		carButton.setOnClickListener(this);

		walkButton = (ImageView) findViewById(R.id.ib_roadway_walk);
		walkButton.setOnClickListener(this);

		routeSearch = new RouteSearch(this);
		routeSearch.setRouteSearchListener(this);

		// Runs before startLocation so routeMode is already 2 when the first fix triggers a
		// search.
		selectCarMode();

		startLocation();
	}

	private void searchRoute(final LatLonPoint start, final LatLonPoint end) {
		progressBar.setVisibility(View.VISIBLE);

		final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(start, end);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Each call issues at most one query; a routeMode outside 1 to 3 issues none, and
				// the progress bar then stays visible.
				if (routeMode == 1) {
					RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo, busMode, null,
							0);
					routeSearch.b(query);
				} else if (routeMode == 2) {
					Log.e("路径规划", "驾车");
					RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, driveMode, null,
							null, "");
					routeSearch.b(query);
				} else if (routeMode == 3) {
					RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, walkMode);
					routeSearch.b(query);
				}
			}
		}).run();

	}

	/**
	 * 开始定位
	 */
	private void startLocation() {
		// The null check stops repeated calls from creating a second client and listener.
		if (locationClient == null) {
			locationClient = new AMapLocationClient(this);
			// 设置定位回调监听
			locationClient.setLocationListener(this);
			//初始化定位参数  
			AMapLocationClientOption mLocationOption = new AMapLocationClientOption();  
			//设置定位模式为高精度模式  
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			mLocationOption.c(true);
			mLocationOption.b(true);
			mLocationOption.d(true);
			mLocationOption.a(false);
			mLocationOption.a(2000L);
			// 设置定位参数  
			locationClient.setLocationOption(mLocationOption);
			locationClient.a();
			Log.e("amaps", "启动定位");
		}

	}

	/**
	 * 选中开车模式
	 */
	private void selectCarMode() {
		routeMode = 2;
		driveMode = 1;
		carButton.setImageResource(R.drawable.car_pressed);
		walkButton.setImageResource(R.drawable.runner);
	}

	/**
	 * 选中走路模式
	 */
	private void selectWalkMode() {
		routeMode = 3;
		walkMode = 1;
		carButton.setImageResource(R.drawable.car);
		walkButton.setImageResource(R.drawable.runner_pressed);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_roadway);

		mapView = (MapView) findViewById(R.id.roadway_map);
		mapView.a(savedInstanceState);

		Intent intent = getIntent();
		// Both extras must parse as doubles, because onLocationChanged passes them to
		// Double.parseDouble and would throw otherwise.
		longitude = intent.getStringExtra("longitude");
		latitude = intent.getStringExtra("latitude");
		Log.e("longitude", longitude);
		Log.e("latitude", latitude);

		initViews();
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		if (aMapLocation != null)
		{
			// Every non-null fix rebuilds both points and starts a new search, so the route is
			// recomputed as the position updates.
			startPoint = new LatLonPoint(aMapLocation.getLatitude(), aMapLocation.getLongitude());

			// 国内时把目标坐标从WGS84转换为GCJ-02
			LatLng gpsLatlng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
			// The test uses the device's position, not the target; the target is converted from
			// WGS84 to GCJ-02 only when the device is inside China, and otherwise its raw
			// coordinates are used.
			if (GpsCorrect.outOfChina(aMapLocation.getLatitude(), aMapLocation.getLongitude()))
			{
				Log.e("当前位置", "在国外");
			} else
			{
				Log.e("当前位置", "在国内");
				gpsLatlng = GpsCorrect.transformFromWGSToGCJ(gpsLatlng);
			}
			endPoint = new LatLonPoint(gpsLatlng.b, gpsLatlng.c);

			System.out.println("startPoint==" + startPoint);
			System.out.println("endPoint==" + endPoint);

			searchRoute(startPoint, endPoint);
		}
		
	}

	@Override
	public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int errorCode)
	{
		// The bar is hidden before the code is checked, so the spinner clears on every outcome.
		progressBar.setVisibility(View.GONE);
		Log.e("驾车回调", "...");
		// 驾车路径规划算路
		if (errorCode == 1000)
		{
			// 算路成功
			if (result != null && result.a() != null && result.a().size() > 0)
			{
				// 获取路径
				DrivePath drivePath = (DrivePath) result.a().get(0);
				// Only the first returned path is drawn, even when several are offered.
				aMap.b();
				// 构造驾车路线渲染类
				DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(this, aMap, drivePath, result.b(),
						result.c());
				// removeFromMap runs before addToMap so this overlay's items are not added twice;
				// zoomToSpan then fits the camera to the route.
				drivingRouteOverlay.removeFromMap();
				drivingRouteOverlay.addToMap();
				drivingRouteOverlay.zoomToSpan();

			} else
			{
				ToastUtil.showTextRes(this, R.string.no_result);
			}
		} else if (errorCode == 3000)
		{
			// Codes 3000 to 3003 each get their own message; any other code except 1000 is
			// reported as unknown.
			ToastUtil.showText(this, "错误码:" + errorCode + "--规划点（包括起点、终点、途经点）不在中国陆地范围内");
		} else if (errorCode == 3001)
		{
			ToastUtil.showText(this, "错误码:" + errorCode + "规划点（包括起点、终点、途经点）附近搜不到路");
		} else if (errorCode == 3002)
		{
			ToastUtil.showText(this, "错误码:" + errorCode + "路线计算失败，通常是由于道路连通关系导致");
		} else if (errorCode == 3003)
		{
			ToastUtil.showText(this, "错误码:" + errorCode + "步行算路起点、终点距离过长导致算路失败");
		} else
		{
			ToastUtil.showText(this, "错误码:" + errorCode + "未知错误");
		}

	}

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
		// Handled the same way as onDriveRouteSearched: code 1000 with at least one path draws the
		// first WalkPath, and otherwise the code picks the toast.
		progressBar.setVisibility(View.GONE);
		// 步行路径规划算路
		if (errorCode == 1000)
		{
			// 算路成功
			if (result != null && result.a() != null && result.a().size() > 0)
			{
				WalkPath walkPath = (WalkPath) result.a().get(0);
				aMap.b();
				// 构造步行算路渲染类
				WalkRouteOverlay walkrouteOverlay = new WalkRouteOverlay(this, aMap, walkPath, result.b(), result.c());
				walkrouteOverlay.removeFromMap();
				walkrouteOverlay.addToMap();
				walkrouteOverlay.zoomToSpan();
			} else
			{
				ToastUtil.showTextRes(this, R.string.no_result);
			}
		} else if (errorCode == 3000)
		{
			ToastUtil.showText(this, "错误码:" + errorCode + "--规划点（包括起点、终点、途经点）不在中国陆地范围内");
		} else if (errorCode == 3001)
		{
			ToastUtil.showText(this, "错误码:" + errorCode + "规划点（包括起点、终点、途经点）附近搜不到路");
		} else if (errorCode == 3002)
		{
			ToastUtil.showText(this, "错误码:" + errorCode + "路线计算失败，通常是由于道路连通关系导致");
		} else if (errorCode == 3003)
		{
			ToastUtil.showText(this, "错误码:" + errorCode + "步行算路起点、终点距离过长导致算路失败");
		} else
		{
			ToastUtil.showText(this, "错误码:" + errorCode + "未知错误");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.roadway_btn_return:
			this.finish();
			break;

		case R.id.ib_roadway_car:
			selectCarMode();

			// Before the first location fix both points are null, so only the mode and icons
			// change, and the next fix searches with the new mode.
			if (startPoint != null && endPoint != null)
			{
				searchRoute(startPoint, endPoint);
			}

			break;
		case R.id.ib_roadway_walk:
			selectWalkMode();

			if (startPoint != null && endPoint != null)
			{
				searchRoute(startPoint, endPoint);
			}

			break;
		}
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

	@Override
	protected void onDestroy()
	{
		// This is null when startLocation never ran.
		if (locationClient != null) {
			locationClient.b();
			locationClient.e();
		}
		locationClient = null;
		this.endPoint = null;
		this.startPoint = null;
		
		progressBar = null;
		carButton = null;
		walkButton = null;
		
		// aMap and mapView are used here before their fields are cleared; aMap is set in
		// initViews, so this depends on onCreate having completed.
		aMap.b();
		aMap = null;
		
		routeSearch = null;
		
		mapView.c();
		mapView.removeAllViews();
		mapView = null;
		System.gc();
		setContentView(R.layout.view_null);
		super.onDestroy();
	}

}
