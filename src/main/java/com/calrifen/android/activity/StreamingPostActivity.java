/*
 * Shows streaming items in a wide grid sized from the screen height, loads them over HTTP, and
 * reloads them once a Baidu location fix arrives. onCreate sizes the grid in initViews, starts the
 * location client, then sets up the adapter, which triggers the first load without a dialog.
 * loadStreaming builds the request from the stored group token and account, and loadMuseums runs
 * it in the background, replacing the adapter's rows and saving the last item's id. The location
 * listener stores position and city in preferences and uses waitingForLocation to decide whether
 * to reload.
 */
package com.calrifen.android.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.calrifen.android.R;
import com.calrifen.android.adapter.PostListAdapter;
import com.calrifen.android.async.BaseHttpAsyncTask;
import com.calrifen.android.model.HpConMuseum;
import com.calrifen.android.msg.MuseumResult;
import com.calrifen.android.util.DisplayUtil;
import com.calrifen.android.util.HttpRequestUtil;
import com.calrifen.android.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class StreamingPostActivity extends MyBaseActivity implements OnClickListener {
	
	PostListAdapter adapter;
	private GridView gridView;
	private RelativeLayout rootLayout;
	
	private ArrayList<HpConMuseum> museums = new ArrayList<HpConMuseum>();
	private HashMap<String, String> requestParams;
	private String groupToken;
	private String groupAccount;
	/**
	 * Sent as the function parameter on every streaming request.
	 */
	private String function = "streaming";
	
	LocationClient locationClient;
	private BDLocationListener locationListener;
	/**
	 * True when no location was stored at startup, so the first accepted fix reloads the grid;
	 * otherwise that fix only sets it to true.
	 */
	boolean waitingForLocation = false;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_streaming_post);
		
		// initViews must run first because initAdapter attaches to the gridView it looks up.
		initViews();
		
        startLocation();
		
		// 初始化适配器
		initAdapter();
		
	}
    
    private void initViews(){
    	rootLayout = (RelativeLayout)findViewById(R.id.streaming_post_root_layoutId);
    	gridView = (GridView)findViewById(R.id.streaming_post_grid);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int mScreenHeight = dm.heightPixels;
		
		int cellWidth = calculateCellWidth(mScreenHeight);
		int cellHeight = calculateCellHeight(mScreenHeight);
		
		int horizontalSpacing = getResources().getDimensionPixelSize(R.dimen.act_home_grid_horizontal_spacing);
		// 31 columns in one wide grid of four rows; spacing is added on both axes. Example:
		// cellWidth 580, cellHeight 435 and spacing 10 give a width of 590 × 31 = 18290 px and a
		// height of 4 × 445 = 1780 px.
		int itemNum = 29 + 2;
		
		android.widget.LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((cellWidth + horizontalSpacing) * itemNum,
				4*(cellHeight + horizontalSpacing));
		gridView.setLayoutParams(layoutParams);
		gridView.setColumnWidth(cellWidth);
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setNumColumns(itemNum);
    }
    
    public int calculateCellHeight(int height){
    	DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int mScreenHeight = dm.heightPixels;
		// Four rows share the screen height left after rootLayout and five 4dp gaps. Example:
		// screen 1920 px, rootLayout 120 px and gaps of 12 px give (1920 - 120 - 60) / 4 = 435.
		int cellHeight = (mScreenHeight - rootLayout.getHeight() - DisplayUtil.dip2px(getApplicationContext(), 4.0f)*5)/4;
		return cellHeight;
    }
    
    public int calculateCellWidth(int height){
    	// Cells keep a 4:3 width-to-height ratio with integer division, so a height of 435 gives
    	// 580.
    	int cellWidth = calculateCellHeight(height)*4/3;
		return cellWidth;
    }
    
    private void startLocation() {
		// Checked before the client starts, so the flag reflects only a location stored earlier.
		if (StringUtil.isEmpty(readPreference("LOCATION"))) {
			waitingForLocation = true;
		}
		// 添加百度定位
		locationClient = new LocationClient(getApplicationContext());
		LocationClientOption option = new LocationClientOption();

		option.setOpenGps(true);
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setCoorType("gcj02");
		// Scan span is in milliseconds: 1800000 is thirty minutes between periodic fixes.
		option.setScanSpan(1800000);
		option.disableCache(true);
		option.setProdName("com.example.streamingapp");
		option.setPriority(1);
		locationClient.setLocOption(option);
		locationListener = new BDLocationListener() {

			@Override
			public void onReceivePoi(BDLocation arg0) {

			}

			@Override
			public void onReceiveLocation(BDLocation arg0) {
				// The client is stopped on the first callback, whatever its fix type.
				locationClient.stop();
				int locType = arg0.getLocType();
				// Only GPS, network and cache fix types are kept; any other type writes nothing
				// and triggers no reload.
				if (locType != BDLocation.TypeGpsLocation
						&& locType != BDLocation.TypeNetWorkLocation
						&& locType != BDLocation.TypeCacheLocation) {
					return;
				}
				writePreference("LOCATION",
						arg0.getLongitude() + "|" + arg0.getLatitude());

				writePreference(MyPreferences.CITY,arg0.getCity());

				if (waitingForLocation) {
					// This reload shows the progress dialog, unlike the first load.
					loadStreaming(true);
				} else {
					waitingForLocation = true;
				}
			}
		};
		locationClient.registerLocationListener(locationListener);
		locationClient.start();
		locationClient.requestLocation();

	}
    
    private void loadStreaming(boolean isShowDialog){
    	// Token and account are re-read on each call, so the latest stored values are sent.
    	groupToken = readPreference("GROUP_TOKEN");
		groupAccount = readPreference("GROUP_ACCOUNT");

		requestParams = new HashMap<String, String>();
		requestParams.put("function", function);
		requestParams.put("token", groupToken);
		requestParams.put("account", groupAccount);
		requestParams.put("tags", "");
		requestParams.put("offset", "0");
		
		loadMuseums(requestParams,isShowDialog);
    }
    
    private void initAdapter(){
    	adapter = new PostListAdapter(museums,StreamingPostActivity.this,"Y","Y","Y","N");
    	gridView.setAdapter(adapter);
    	
    	// The first load runs without a progress dialog.
    	loadStreaming(false);
    }
    
    private void loadMuseums(final HashMap<String, String> map, boolean isShowDialog) {

		BaseHttpAsyncTask<Void, Void, MuseumResult> task = new BaseHttpAsyncTask<Void, Void, MuseumResult>(
				StreamingPostActivity.this, isShowDialog) {

			@Override
			protected MuseumResult runInBackground(Void... params) {
				return HttpRequestUtil.getInstance().getStreaming(map);
			}

			@Override
			protected void onResult(MuseumResult result) {

				// Results replace what is already shown, since every request starts at offset 0.
				adapter.getData().clear();
				adapter.getData().addAll(result.getResult());
				adapter.notifyDataSetChanged();
				
				//写入最后加载项的ID
				if (!result.getResult().isEmpty()) {
					// Stores the last returned item's id under streamingPostLastLoadTime; an empty
					// result leaves the stored value unchanged.
					HpConMuseum lastLoadM = result.getResult().get(result.getResult().size() - 1);
					writePreference(MyPreferences.streamingPostLastLoadTime, lastLoadM.getId());
				}
			}

			@Override
			protected void onTaskFinished() {
			}
		};
		task.execute();
	}

	@Override
	protected void onDestroy() {
		if (locationClient != null) {
			// Detaches the listener and stops the client so no location callback reaches this
			// activity after it is destroyed.
			locationClient.unRegisterLocationListener(locationListener);
			locationClient.stop();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View arg0) {
		
	}

}
