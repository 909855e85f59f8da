/*
 * Shows a pull-to-refresh list of HpConMuseum posts fetched through HttpRequestUtil.getStreaming,
 * with buttons to publish, open a menu and jump back to the top. onCreate starts location updates,
 * wires up the list (which fires the first load) and then shows a non-cancelable animated loading
 * dialog that the task callbacks dismiss. Pulling down rebuilds requestParams with offset "0" and
 * replaces the list. Pulling up reuses that map with the offset read from LAST_POST_ID, which each
 * non-empty load overwrites with its last item's id. A location fix can trigger a silent reload,
 * and the back key needs two presses to exit.
 */
package com.calrifen.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calrifen.android.R;
import com.calrifen.android.adapter.PostListAdapter;
import com.calrifen.android.application.XiaoTangCaiApplication;
import com.calrifen.android.async.BaseHttpAsyncTask;
import com.calrifen.android.model.Classify;
import com.calrifen.android.model.HpConMuseum;
import com.calrifen.android.model.SortType;
import com.calrifen.android.model.SubClassify;
import com.calrifen.android.msg.MuseumResult;
import com.calrifen.android.multiphoto.Bimp;
import com.calrifen.android.util.HttpRequestUtil;
import com.calrifen.android.util.StringUtil;
import com.calrifen.android.util.ToastUtil;
import com.calrifen.android.widget.ClassifyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 地点流页面
 * 
 */
public class NewMainActivity extends MyBaseActivity implements View.OnClickListener {
	PullToRefreshListView refreshListView;
	PostListAdapter postAdapter;
	private Button publishButton;
	private Button menuButton;
	private ImageView backToTopButton;
	private String groupToken;
	private String groupAccount;
	/**
	 * Holds the LAST_POST_ID value read just before each next-page request, where it is sent as
	 * "offset".
	 */
	private String lastOffset;
	private String function = "streaming";
	private String initialOffset = "0";
	private int pageNumber = 1;
	private String isFirstPage = "N";
	private String showFlag = "Y";
	private TextView titleView;
	LocationClient locationClient;
	private BDLocationListener locationListener;
	/**
	 * requestStreaming builds this map fresh and loadNextPage then mutates it, so loadNextPage
	 * relies on requestStreaming having run first; initList ensures this during onCreate.
	 */
	private HashMap<String, String> requestParams;
	String layout3Value = "";
	String layout1Value = "";
	String layout2Value = "";
	private String hasFlag = "N";
	ClassifyDialog classifyDialog;
	private List<Classify> classifies = new ArrayList<Classify>();
	private HashMap<String, ArrayList<SubClassify>> subClassifyMap = new HashMap<String, ArrayList<SubClassify>>();
	private List<SortType> sortTypes = new ArrayList<SortType>();
	private ArrayList<HpConMuseum> museums = new ArrayList<HpConMuseum>();
	int layout1Id = -1;
	int layout2Id = -1;
	int layout3Id = -1;
 
	Dialog loadingDialog;

	/**
	 * Starting at 0 means the first back press always shows the toast, because the current time is
	 * far more than 2000 ms past zero.
	 */
	long lastBackPressTime = 0;// 再次点击退出前的时间

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.new_activity_home);
		getIntent();

		titleView = (TextView) findViewById(R.id.title);
		initButtons();

		startLocation();
		// initList already launches the first request, so the loading dialog below is created
		// after that request has started.
		initList(); 

		// 定义一个进度条
		AlertDialog.Builder mAlertdialog = new AlertDialog.Builder(this);
		View dialogView = LayoutInflater.from(this).inflate(
				R.layout.activity_loading, null);
		ImageView mImage = (ImageView) dialogView.findViewById(R.id.loadImage);
		mImage.setBackgroundResource(R.drawable.sp_loading_in);
		// 加载动画
		AnimationDrawable anim = (AnimationDrawable) mImage.getBackground();
		// 播放动画
		anim.start();
		mAlertdialog.setView(dialogView);
		// 进度条
		loadingDialog = mAlertdialog.create();
		// 设置不可取消
		loadingDialog.setCancelable(false);
		loadingDialog.show();
	}
 

	private void initButtons() {
		publishButton = (Button) findViewById(R.id.btn_publish);
		publishButton.setOnClickListener(this);
		menuButton = (Button) findViewById(R.id.btn_menu);
		menuButton.setOnClickListener(this);
		backToTopButton = (ImageView) findViewById(R.id.btn_backToTop);
		backToTopButton.setOnClickListener(this);
		 
	}

	private void executeMoreStreamingTask(final HashMap<String, String> map,
			boolean silent) {
		new BaseHttpAsyncTask<Void, Void, MuseumResult>(this, false) {

			@Override
			protected MuseumResult runInBackground(Void... params) {
				return HttpRequestUtil.getInstance().getStreaming(map);
			}

			@Override
			protected void onTaskFinished() {
				if (refreshListView.i()) {
					refreshListView.j();
				}
			}

			@Override
			protected void onResult(MuseumResult result) {
				// On an empty page the method returns early, so neither the list nor LAST_POST_ID
				// changes, and the next pull-up sends the same offset again.
				if (result.getResult().isEmpty()) {
					return;
				}
				// Element 0 is dropped. For example, if 6 items come back, items 1 to 5 are
				// appended (5 rows). If exactly one item comes back, nothing is appended, but its
				// id is still stored below.
				postAdapter.getData().addAll(
						result.getResult().subList(1,
								result.getResult().size()));
				postAdapter.notifyDataSetChanged();
				// 存储当前最后一条的id
				HpConMuseum hpConMuseum = result.getResult().get(
						result.getResult().size() - 1);
				writePreference(MyPreferences.LAST_POST_ID, hpConMuseum.getId());
				// The non-cancelable dialog shown in onCreate is dismissed here and when the
				// first-page task finishes, whether it succeeds or fails.
				loadingDialog.dismiss();
			}
		}.execute();
	}

	private void executeStreamingTask(final HashMap<String, String> map,
			boolean silent) {
		new BaseHttpAsyncTask<Void, Void, MuseumResult>(this, false) {

			@Override
			protected MuseumResult runInBackground(Void... params) {
				return HttpRequestUtil.getInstance().getStreaming(map);
			}

			@Override
			protected void onTaskFinished() {
				if (refreshListView.i()) {
					refreshListView.j();
				}
				// The dialog is dismissed here as well as in onResult.
				loadingDialog.dismiss();
			}

			@Override
			protected void onResult(MuseumResult result) {
				// Clearing before adding makes a pull-down refresh replace the list rather than
				// merge into it; an empty result leaves the list empty.
				postAdapter.getData().clear();
				postAdapter.getData().addAll(result.getResult());
				postAdapter.notifyDataSetChanged();
				// With an empty result, the previously stored LAST_POST_ID is kept.
				if (!result.getResult().isEmpty()) {
					// 存储当前最后一条的id
					HpConMuseum hpConMuseum = result.getResult().get(
							result.getResult().size() - 1);
					writePreference(MyPreferences.LAST_POST_ID, hpConMuseum.getId());
				}
				loadingDialog.dismiss();
			}
		}.execute();
	}

	private void initList() {
		refreshListView = (PullToRefreshListView) this
				.findViewById(R.id.pull_refresh_list);
		refreshListView
				.setOnRefreshListener(new com.handmark.pulltorefresh.library.i<ListView>() {

					@Override
					public void a(
							PullToRefreshBase<ListView> refreshView) {
						// Do work to refresh the list here.
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// Do work to refresh the list here.

						requestStreaming(true);

					}

					@Override
					public void b(
							PullToRefreshBase<ListView> refreshView) {
						// Do work to refresh the list here.
						loadNextPage();
					}
				});
		postAdapter = new PostListAdapter(museums, this, "Y", "Y", "Y", "Y");
		refreshListView.setAdapter(postAdapter);
		// First load, requested non-silently.
		requestStreaming(false);
	}

	/**
	 * Rereads GROUP_TOKEN and GROUP_ACCOUNT on every call, and always sends empty tags and offset
	 * "0", so paging restarts from the beginning.
	 */
	final void requestStreaming(boolean silent) {
		groupToken = readPreference("GROUP_TOKEN");
		groupAccount = readPreference("GROUP_ACCOUNT");
		requestParams = new HashMap<String, String>();
		requestParams.put("function", function);
		requestParams.put("token", groupToken);
		requestParams.put("account", groupAccount);
		requestParams.put("tags", "");
		requestParams.put("offset", "0");

		executeStreamingTask(requestParams, silent);
	}

	private void startLocation() {
		// 如果地理位置为空
		if (StringUtil.isEmpty(readPreference("LOCATION"))) {
			locationReady = true;
		}
		locationClient = new LocationClient(getApplicationContext());
		LocationClientOption locationOption = new LocationClientOption();
		locationOption.setOpenGps(true); // 打开Gps
		locationOption.setAddrType("all"); // 返回的定位结果包含地址信息
		locationOption.setCoorType("gcj02"); // 返回的定位结果使用gcj02坐标系
		// 1800000 ms is 30 minutes.
		locationOption.setScanSpan(1800000); // 半小时定位一次
		locationOption.disableCache(true); // 禁止启用缓存定位
		locationOption
		.setProdName("com.jierui.android_xiaotangcai");
		locationOption.setPriority(1);
		locationClient.setLocOption(locationOption);
		locationListener = new BDLocationListener() {
			public void onReceiveLocation(BDLocation location) {
				// The client is stopped before the fix type is checked, so a rejected fix also
				// stops it.
				locationClient.stop();
				int locType = location.getLocType();
				// Only GPS, network or cache fixes are accepted; any other type returns without
				// writing preferences or reloading.
				if (locType != BDLocation.TypeGpsLocation
						&& locType != BDLocation.TypeNetWorkLocation
						&& locType != BDLocation.TypeCacheLocation) {
					return;
				}
				// Receive Location
				StringBuffer sb = new StringBuffer(256);
				// Stored as "longitude|latitude", for example "120.5|30.2".
				sb.append(location.getLongitude() + "|"
						+ location.getLatitude());
				writePreference("LOCATION", sb.toString());
				writePreference(MyPreferences.CITY, location.getCity());
				if (locationReady) {
					requestStreaming(true);
				} else {
					locationReady = true;
				}
			}

			public void onReceivePoi(BDLocation poiLocation) {
			}
		};
		locationClient.registerLocationListener(locationListener); // 注册监听函数
		locationClient.start();
		// The listener is registered before start and requestLocation, so the first result reaches
		// it.
		locationClient.requestLocation();
	}

	final void loadNextPage() {
		lastOffset = readPreference(MyPreferences.LAST_POST_ID);
		requestParams.put("tags", "");
		requestParams.put("offset", lastOffset);
		executeMoreStreamingTask(requestParams, true);
	}

	/**
	 * Shared between startLocation and the location listener; it decides whether an accepted fix
	 * reloads the list or only sets the flag.
	 */
	boolean locationReady = false;
	/**
	 * 选完标签后
	 获取Layout的三个选项的 内容
	 */
	ClassifyDialog.DialogDismissListerner dismissListener = new ClassifyDialog.DialogDismissListerner() {

		@Override
		public void onDismiss() {
			Log.d("1--layout", "" + classifyDialog.getLayout1Id());
			layout1Id = classifyDialog.getLayout1Id();
			if (!classifyDialog.getisTwoItem()) {
				Log.d("2--layout", "" + classifyDialog.getLayout2Id());
				layout2Id = classifyDialog.getLayout2Id();
				layout2Value = "" + classifyDialog.getLayout2Id();
			}
			Log.d("3--layout", "" + classifyDialog.getLayout3Id());
			layout3Id = classifyDialog.getLayout3Id();
			layout1Value = "" + classifyDialog.getLayout1Id();
			layout3Value = "" + classifyDialog.getLayout3Id();
			requestStreaming(false);
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// For example, a press at t=10000 shows the toast and records 10000; a second press at
			// t=11500 is 1500 ms later, at most 2000, so the app exits.
			if (System.currentTimeMillis() - lastBackPressTime > 2000) {
				ToastUtil.showToast(NewMainActivity.this, "再次点击退出本应用");
				// 更新点击时间
				lastBackPressTime = System.currentTimeMillis();
			} else {
				XiaoTangCaiApplication.finishAllActivities();
				XiaoTangCaiApplication.exitApp();
			}
			// Returning true consumes the back key, so the default handling does not run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_publish:
			// Bimp.selectOnStart is set before the publish screen is launched.
			Bimp.selectOnStart = true;
			intent = new Intent();
			intent.setClass(NewMainActivity.this,
					PublishPostActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_menu:
			intent = new Intent(this, MenuTwoActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_backToTop:
			((ListView) refreshListView.getRefreshableView()).setSelection(0);
			break; 
	
		default:
			break;
		}
	}

}
