/*
 * Shows a map of voice-guide museums around a saved location, and plays a museum's audio when its
 * marker is tapped. onCreate builds a non-cancelable loading dialog. initViews then builds a
 * CameraPosition from the saved lat and lng preferences and runs addMuseumMarkers on the
 * still-empty list, and requestGuideData starts a "streaming" request whose result refills museums
 * and draws the markers again. Each museum marker is given the string of its list index, and the
 * marker callbacks parse that string back to find the museum. A long press drops a marker and
 * reloads the list for that point. The fields player and isPlaying are shared by playAudio,
 * stopAudio, the completion callback and the lifecycle methods.
 */
package com.calrifen.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.calrifen.android.R;
import com.calrifen.android.async.BaseHttpAsyncTask;
import com.calrifen.android.model.HpConMuseum;
import com.calrifen.android.msg.MuseumResult;
import com.calrifen.android.util.GpsCorrect;
import com.calrifen.android.util.HttpRequestUtil;
import com.calrifen.android.util.LogUtil;
import com.calrifen.android.util.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The overridden one-letter methods below implement the interfaces listed here.
 */
public class GuideTwoActivity extends MyBaseActivity implements com.amap.api.location.e,
		com.amap.api.maps2d.c, com.amap.api.maps2d.e, com.amap.api.maps2d.f, com.amap.api.maps2d.k,
		com.amap.api.maps2d.q {

	Button guideButton;
	Button backButton;
	Button hiddenButton;
	/**
	 * Raw "LOCATION" preference, sent unchanged as the loc parameter of the first request.
	 */
	String location;
	/** 播放语音 */
	MediaPlayer player;
	/**定位动画对话框*/
	Dialog loadingDialog;
	/*标题图层相关*/
	private RelativeLayout titleLayout;
	private TextView titleText;
	/* 地图相关 */
	private MapView mapView;
	com.amap.api.maps2d.a_2 map;
	private com.amap.api.maps2d.r locationSource;
	private com.amap.api.location.f locationClient;
	String account;
	String token;
	HashMap<String, String> params;
	private LatLng point;
	private List<LatLng> points;
	/**
	 * Marker whose info view was built last; the marker click handler compares it by reference to
	 * choose between stopping and switching audio.
	 */
	private com.amap.api.maps2d.model.d selectedMarker;
	/*地址坐标相关*/
	double longitude;
	/**
	 * Coordinates of the most recent long press, which are sent as the loc of the reload request.
	 */
	double latitude;
	
	/*infowindow布局*/
	private View infoView;
	/**
	 * A marker's string is its index in this list, so the list must not change between drawing
	 * markers and reading them back. onDestroy sets it to null, and the async callbacks check for
	 * that before using it.
	 */
	List<HpConMuseum> museums = new ArrayList<HpConMuseum>();

	/**
	 * 把marker对应的博物馆信息填入信息窗口
	 */
	@SuppressWarnings("deprecation")
	private void bindMarkerInfo(final com.amap.api.maps2d.model.d marker, View view) {
		// The marker's string was written as the museum's index when the marker was drawn; a
		// non-numeric value makes parseInt throw NumberFormatException.
		int index = Integer.parseInt(marker.c());
		// 初始化页面
		ImageView simpleImage = (ImageView) view
				.findViewById(R.id.infoto_img);
		TextView simpleText = (TextView) view.findViewById(R.id.info_desc);
		
		// 设置值
		com.d.a.m_2.a(simpleImage,
				museums.get(index).getThumbnail());
		// Titles longer than five characters are cut to five characters plus "...". For example, a
		// seven-character title shows its first five characters and then the ellipsis.
		if(museums.get(index).getTitle().length()>5)
		{
			simpleText.setText(museums.get(index).getTitle().substring(0, 5)+"...");
		}else{
		simpleText.setText(museums.get(index).getTitle());
		}
		// Both callers pass the field infoView itself as view, so the museum id lands on the view
		// they return.
		infoView.setTag(museums.get(index).getId());

	}
	/*默认是没有播放语音*/
	boolean markerClicked = false;
	/**
	 * True from prepareAsync until completion, stop or failure, so it can be true before any sound
	 * is heard.
	 */
	boolean isPlaying = false;
	/*播放声音的方法*/
	private void playAudio(String url) {
		try {

			// The previous player is stopped while playing and released whenever it still exists. A
			// finished player has already released itself and set player to null in its completion
			// callback.
			if (player != null && player.isPlaying()) {
				player.stop();
				player.release();
			} else if (player != null) {
				player.release();
			}

			player = new MediaPlayer();
			// On completion the current player is released and cleared, so the next playAudio call
			// finds player null and creates a new one.
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer arg0) {
					if (player != null) {
						try {
							player.release();
						} catch (Exception e) {
						}
					}
					player = null;
					isPlaying = false;
				}
			});
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					ToastUtil.showToast(
							getApplicationContext(), "语音播放失败");
					// Returning false means the error is not treated as handled, and MediaPlayer
					// then calls the completion listener, which releases the player and clears
					// isPlaying.
					return false;
				}
			});
			player.setDataSource(url);
			// prepareAsync() returns at once, and playback starts once the stream is ready.
			player.prepareAsync();
			// Set before the stream is prepared, so a quick second tap already counts as playing.
			isPlaying = true;
		} catch (IOException e) {
			// An IOException from setDataSource lands here; the player is reset, released and
			// cleared so that no half-set-up instance is kept.
			Log.e("AudioRecord", "播放失败");
			player.reset();
			player.release();
			player = null;
			isPlaying = false;
			ToastUtil.showToast(
					getApplicationContext(), "语音播放失败");
		}
	}
	/*请求语音导游列表*/
	private void loadMuseums(final HashMap<String, String> params) {
		// Runs getStreaming with the given params away from the UI thread. A result replaces
		// museums entirely and redraws every marker.
		new BaseHttpAsyncTask<Void, Void, MuseumResult>(this, false) {
			@Override
			protected MuseumResult runInBackground(Void... arg0) {
				return HttpRequestUtil.getInstance().getStreaming(params);
			}
			@Override
			protected void onFailure() {
				// museums is null only after onDestroy, so a response that arrives after the
				// activity is destroyed is dropped.
				if (museums == null) {
					return;
				}
				// Failure dismisses the dialog here; on success, addMuseumMarkers dismisses it.
				loadingDialog.dismiss();
				ToastUtil.showToast(getApplicationContext(), "加载失败");
			}
			@Override
			protected void onResult(MuseumResult result) {
				if (museums == null) {
					return;
				}
				museums.clear();
				museums.addAll(result.getResult());
				addMuseumMarkers();
			}
		}.execute();
	}
    /*请求数据 */
	private void requestGuideData() {
		token = readPreference("GROUP_TOKEN");
		account = readPreference("GROUP_ACCOUNT");
		location = readPreference("LOCATION");
		params = new HashMap<String, String>();
		params.put("function", "streaming");
		params.put("token", token);
		params.put("account", account);
		params.put("tags", "语音导游");
		params.put("offset", "0");
		params.put("gps", "1");
		// The first load sends the stored location string; a long-press reload sends "lng|lat"
		// instead.
		params.put("loc", location);
		System.out.println("params--:" + params);
		loadMuseums(params);
	}

	/**
	 * 初始化地图等值等
	 */
	private void initViews() {
		// The map is fetched and positioned only once. The lat and lng preferences must hold
		// numeric strings, or parseDouble throws.
		if (map == null) {
			map = mapView.getMap();
			LatLng latlng = new LatLng(Double.parseDouble(readPreference("lat")) ,
					Double.parseDouble(readPreference("lng")));
				map.a(com.amap.api.maps2d.p.a(new CameraPosition(latlng, 16, 0, 0)));
			// 第一次进入，还没有List<HpConMuseum>
			addMuseumMarkers();
		}
		guideButton = (Button) findViewById(R.id.guide_btn);
		guideButton.setVisibility(View.GONE);
		backButton = (Button) findViewById(R.id.back_btn);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleLayout = (RelativeLayout) findViewById(R.id.titleback_layout);
		titleText = (TextView) titleLayout.findViewById(R.id.textview_mystyle);
		titleText.setText("语音导游");
		hiddenButton = (Button) findViewById(R.id.button_hidden);
		hiddenButton.setVisibility(View.GONE);
		// This first bubble view is replaced each time an info view is built for a marker.
		infoView = LayoutInflater.from(GuideTwoActivity.this).inflate(
				R.layout.signature_bubble_layout, null);
		
	}

	/*添加博物馆标试点*/
	final void addMuseumMarkers() {
		// 设置自定义定位蓝点
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.a(com.amap.api.maps2d.model.a_2
				.a(R.drawable.dot1));
		// 精度圈设置透明
		myLocationStyle.b(Color.argb(0, 0, 0, 180));
		myLocationStyle.a(Color.argb(0, 0, 0, 180));
		myLocationStyle.a(1f);

		map.b();
		map.a(myLocationStyle);
		map.a((com.amap.api.maps2d.q) this);
		map.c().a(true);
		map.a(true);
		map.a(new com.amap.api.maps2d.m_2() {
					@Override
					public void a(Location arg0) {
						LogUtil.i("onMyLocationChange");
						System.out.println("amap.Locationchange");
					}
				});
       /*addmarker标试点*/
		points = new ArrayList<LatLng>();
		for (int i = 0; i < museums.size(); i++) {
			HpConMuseum museum = museums.get(i);
			/* WGS-84转GCJ-02 */
			LatLng gcj = GpsCorrect.transformFromWGSToGCJ(new LatLng(
					Double.parseDouble(museum.getLat()),
					Double.parseDouble(museum.getLng())));
			this.point = new LatLng(gcj.b,
					gcj.c);
			points.add(this.point);
			map.a(new MarkerOptions()
					.a(1.0f, 1.0f)
					.a(new LatLng(this.point.b,
							this.point.c))
					.a(com.amap.api.maps2d.model.a_2
							.a(R.drawable.msg_guide)))
					.a("" + i);
		}
		map.a((com.amap.api.maps2d.c) this);
		map.a((com.amap.api.maps2d.k) this);
		map.a((com.amap.api.maps2d.e) this);
		map.a((com.amap.api.maps2d.f) this);
		// This runs after both the first empty draw and every successful load, so it is where the
		// loading dialog is closed on success.
		loadingDialog.dismiss();
		// The long-press handler is set again on every call to addMuseumMarkers.
		map.a(new com.amap.api.maps2d.h(){
			@Override
			public void a(LatLng arg0) {
				// arg0.b is used as latitude and arg0.c as longitude.
				System.out.println("Long click==="+arg0.b+"|"+arg0.c);
				//获取长按所在的经纬度;
				latitude = arg0.b;
				longitude = arg0.c;
				//添加一个marker到这个点;
				map.a(new MarkerOptions()
				.a(arg0)
				.a(true)
				.a(1.0f, 1.0f)
				.a(com.amap.api.maps2d.model.a_2
						.a(R.drawable.defaultpoint))
			);
				//按这个点重新加载;
				params = new HashMap<String, String>();
				params.put("function", "streaming");
				params.put("token", token);
				params.put("account", account);
				params.put("tags", "语音导游");
				params.put("offset", "0");
				params.put("gps", "1");
				// Longitude comes first. For example, a press at latitude 39.9 and longitude 116.4
				// sends "116.4|39.9".
				params.put("loc", longitude+"|"+latitude);
				loadMuseums(params);
				// Shown after the request is started; the response path closes it through
				// addMuseumMarkers or onFailure.
				loadingDialog.show();
			}});
	}

	/*停止播放声音*/
	private void stopAudio() {
		// isPlaying is cleared even when there is no player.
		isPlaying = false;
		if (player != null) {
			try {
				player.stop();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The release runs even if stop throws, for example when the player was never
				// prepared.
				player.release();
				player = null;
			}
		}
	}

	
	/**
	 * Builds a new bubble view for the marker each time and records the marker as selected; b
	 * below does the same.
	 */
	@Override
	public View a(com.amap.api.maps2d.model.d marker) {
		this.selectedMarker = marker;
		infoView = getLayoutInflater().inflate(R.layout.signature_bubble_layout,
				null);
		bindMarkerInfo(marker, infoView);
		Log.d(getLocalClassName(), "显示了infocontents");
		return infoView;
	}

	/**
	 * Drops the location source and tears down the location client. onDestroy also calls this.
	 */
	@Override
	public void a() {
		// 停止定位
		this.locationSource = null;
		if (locationClient != null) {
			locationClient.a((com.amap.api.location.e) this);
			locationClient.a();
		}
		locationClient = null;
		System.out.println("停止定位");
	}

	@Override
	public void a(AMapLocation arg0) {
		LogUtil.i("onLocationChanged:" + arg0);
		System.out.println("定位成功回调");
		// A location is passed on only while a source is active and the location is not null.
		if (locationSource != null && arg0 != null) {
			if (arg0.a().a() == 0) {
				locationSource.a(arg0);
				map.a(com.amap.api.maps2d.p.a(map.a().b,
						map.a().c));
			}
		}
	}

	@Override
	public void a(LatLng arg0) {
		// A tap on the map stops audio only once a marker has been selected.
		if (selectedMarker != null) {
			selectedMarker.e();// 收缩查看内容
			stopAudio();
		}
	}

	@Override
	public void a(com.amap.api.maps2d.r arg0) {
		// 激活定位
		this.locationSource = arg0;
		// The client is created once; later activations only replace locationSource.
		if (locationClient == null) {
			locationClient = com.amap.api.location.f.a((Activity) this);
			locationClient.a(true);
			locationClient.a("lbs", 5000, 10, this);
			System.out.println("请求定位方法");
		}
		System.out.println("激活定位");
	}



	@Override
	public View b(com.amap.api.maps2d.model.d marker) {
		
		this.selectedMarker = marker;
		infoView = getLayoutInflater().inflate(R.layout.signature_bubble_layout,
				null);
		bindMarkerInfo(marker, infoView);
		Log.d(getLocalClassName(), "显示了infocontents");
		
		return infoView;
	}

	@Override
	public void c(com.amap.api.maps2d.model.d marker) {

		// Any playing audio is stopped before GalleryUrlActivity opens with the museum id.
		// Coordinates are added only when lng is non-empty.
		markerClicked = false;
		if (isPlaying) {
			stopAudio();
		}
		Intent intent = new Intent(GuideTwoActivity.this,
				GalleryUrlActivity.class);
		String lng = museums.get(Integer.parseInt(marker.c()))
				.getLng();
		if (lng != null && !lng.equals("")) {
			intent.putExtra("longitude",
					 museums.get(
							Integer.parseInt(marker.c())).getLng());
			intent.putExtra("latitude",
					 museums.get(
							Integer.parseInt(marker.c())).getLat());
		}
		intent.putExtra("postId",
				 museums.get(Integer.parseInt(marker.c()))
						.getId());
		intent.putExtra("mypost", "");
		startActivity(intent);
	}

	@Override
	public boolean d(com.amap.api.maps2d.model.d marker) {
		// A marker with a null string returns true and leaves the audio alone.
		if (marker.c() == null) {
			return true;
		}
		marker.d();
		Log.d(getLocalClassName(), "点击了marker");
		markerClicked = false;
		String url =  museums.get(Integer.parseInt(marker.c()))
				.getAudio_Url();
		System.out.println("voiceUrl__----_:" + url);

		// If nothing is playing, the audio starts. If something is playing, tapping the selected
		// marker again stops it, and tapping another marker switches to that marker's audio.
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
		return false;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.museum_five_layout);
		mapView = (MapView) findViewById(R.id.map_two);
		// The MapView receives the activity's lifecycle calls here and in onResume, onPause,
		// onSaveInstanceState and onDestroy.
		mapView.a(savedInstanceState);
		//保持屏幕和电量
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		AlertDialog.Builder builder = new AlertDialog.Builder(GuideTwoActivity.this);
		View view = LayoutInflater.from(
				GuideTwoActivity.this).inflate(
				R.layout.loading_anim_layout, null);
		ImageView anim_img = (ImageView) view
				.findViewById(R.id.loading_anim_img);
		anim_img.setBackgroundResource(R.drawable.loading_anim);
		AnimationDrawable anim = (AnimationDrawable) anim_img.getBackground();
		anim.start();
		builder.setView(view);
		loadingDialog = builder.create();
		loadingDialog.setCancelable(false);
		// The dialog must exist before this, because initViews reaches addMuseumMarkers, which
		// dismisses it. It is shown afterwards so it stays up during the first load.
		initViews();
		loadingDialog.show();
		// The dialog is already showing, so it covers this first request.
		requestGuideData();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Location updates are stopped before the map view is torn down.
		a();
		mapView.c();
		mapView = null;
		infoView = null;
		museums.clear();
		// With museums set to null, any async callback that arrives later returns early.
		museums = null;
		guideButton = null;
		backButton = null;
		titleLayout = null;
		titleText = null;
		hiddenButton=null;
		if (points != null)
			points.clear();
		points = null;
		if (params != null)
			params.clear();
		params = null;
		point = null;
		if (isPlaying) {
			player.stop();
			player.release();
		}
		player = null;
		token = null;
		account = null;
		// player is already null here, so this call only resets isPlaying.
		stopAudio();
		System.gc();
		setContentView(R.layout.activity_quit_layout);
	}

	@Override
	public void onLocationChanged(Location arg0) {

		LogUtil.i("onLocationChanged");

	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.b();
	}

	@Override
	public void onProviderDisabled(String arg0) {
		LogUtil.i("onProviderDisabled");

	}

	@Override
	public void onProviderEnabled(String arg0) {
		LogUtil.i("onProviderEnabled");

	}
	/*
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.a();
	}
	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.b(outState);
	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
		LogUtil.i("onStatusChanged");

	}

	@Override
	protected void onStop() {
		// Audio stops when the activity leaves the screen, not only when it is destroyed.
		if (isPlaying) {
			stopAudio();
		}
		super.onStop();
	}

}
