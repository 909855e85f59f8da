/*
 * Hosts the main streaming screen: it places a StreamingFragment with empty tags, user id and city
 * into a container, starts location updates through the AMap manager, and routes three buttons to
 * the menu, the post publisher and a fragment reload. Each location callback that passes the check
 * in a stores the coordinates and city in preferences. Pressing back twice within two seconds
 * closes all activities and exits the app. On restart the fragment is replaced again while the
 * static shouldRefresh flag is set.
 */
package com.calrifen.android.activity;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;

import com.amap.api.location.AMapLocation;
import com.calrifen.android.R;
import com.calrifen.android.application.XiaoTangCaiApplication;
import com.calrifen.android.fragments.StreamingFragment;
import com.calrifen.android.multiphoto.Bimp;
import com.calrifen.android.util.ToastUtil;

/**
 * 主页活动展示，包含该页的导航
 *
 */
public class StreamingActivity extends MyBaseActivity implements OnClickListener, com.amap.api.location.e{

	private Button publishPostButton;
	private Button menuButton;
	private ImageView refreshButton;
	
	StreamingFragment streamingFragment;
	/**
	 * Time of the last back press that showed the exit prompt; starting at 0 makes the first press
	 * always prompt.
	 */
	long lastBackPressTime = 0;
	/**
	 * Static, so it is shared by every instance and can be set without a reference to this
	 * activity.
	 */
	static boolean shouldRefresh = false;
	boolean pendingRefresh = false;
	
	com.amap.api.location.f aMapManager;
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_streaming);
		publishPostButton = (Button)findViewById(R.id.streaming_publishpost_buttonId);
		publishPostButton.setOnClickListener(this);
		menuButton = (Button) findViewById(R.id.streaming_menu_buttonId);
		menuButton.setOnClickListener(this);
		refreshButton = (ImageView) findViewById(R.id.streaming_refresh_buttonId);
		refreshButton.setOnClickListener(this);
		
		initLocation();
		
		showStreamingFragment();
	}
    
    private void showStreamingFragment(){
    	// Each call creates a new fragment, sets its fields before the commit, and replaces
    	// whatever streaming_replace_layout holds.
    	streamingFragment = new StreamingFragment();
    	streamingFragment.tags = "";
    	streamingFragment.userId = "";
    	streamingFragment.city = "";
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.replace(R.id.streaming_replace_layout, streamingFragment).commit();
    }
	
    private void initLocation() {
		aMapManager = com.amap.api.location.f.a((Activity) this);
		aMapManager.a("lbs", -1L, 15.0F,
				this);
		aMapManager.a(true);
	}

	@Override
	public void a(AMapLocation arg0) {
		if (arg0 != null && arg0.a().a() == 0) {
			// Coordinates are stored as "longitude|latitude" under LOCATION and also separately as
			// lat and lng, with c() stored under MyPreferences.CITY.
			writePreference("LOCATION",
					arg0.getLongitude() + "|" + arg0.getLatitude());

			writePreference("lat",
					String.valueOf(arg0.getLatitude()));

			writePreference("lng",
					String.valueOf(arg0.getLongitude()));
			writePreference(MyPreferences.CITY,arg0.c());
			System.out.println("高德定位成功-------" + arg0.getLongitude() + "|"
					+ arg0.getLatitude() + "|" + arg0.c());
		}
	}
	
	/** 
	 * Called when the activity is about to be destroyed. 
	 */
	@Override
	protected void onDestroy() {

		menuButton = null;
		publishPostButton = null;
		refreshButton = null;
		
		super.onDestroy();
	}
	
	// 两次返回点击退出应用
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// 当在两秒内连续点击返回键，则退出应用
			if (System.currentTimeMillis() - lastBackPressTime > 2000) {
				ToastUtil.showToast(this, "再次点击退出本应用");
				lastBackPressTime = System.currentTimeMillis();
			} else {
				XiaoTangCaiApplication.finishAllActivities();
				XiaoTangCaiApplication.exitApp();
			}
			// Back presses are always consumed here, so the default handling never runs for them.
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View arg0) {
		Intent intent;

		switch (arg0.getId()) {

		case R.id.streaming_menu_buttonId:
			intent = new Intent(this, MenuActivity.class);
			startActivity(intent);
			break;
		case R.id.streaming_publishpost_buttonId:
			// Static flag set before the start call, so it already holds true when
			// PublishPostActivity is created.
			Bimp.selectOnStart = true;
			intent = new Intent();
			intent.setClass(this, PublishPostActivity.class);
			startActivity(intent);
			break;
		case R.id.streaming_refresh_buttonId:
			if (streamingFragment != null) {
				streamingFragment = null;
			}
			// Reload means a brand-new fragment instance replacing the old one.
			showStreamingFragment();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRestart() {
		System.out.println("restart");

		// shouldRefresh is not cleared here, so while it stays true every restart replaces the
		// fragment.
		if (shouldRefresh) {
			showStreamingFragment();
		}
		super.onRestart();
	}

	@Override
	public void onLocationChanged(Location location) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}
	
}
