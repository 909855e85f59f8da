/*
 * Shows another user's profile: a map of that user's footprints, the nickname, following and
 * follower counts, a follow button and links to related screens. onCreate binds the map view,
 * reads the avatar URL and builds one Volley queue, then initViews wires the views, and only after
 * that do loadFootprints and loadUserInfo post their requests on the queue. The streaming reply
 * fills items and calls addMarkers to draw the markers, while the getUser reply fills the counts
 * and decides whether followButton shows. followUser is reached only from that button, and
 * isFollowed, set by either reply, goes back to the caller through onBackPressed.
 */
package com.calrifen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.a.a.d.b.b_2;
import com.a.a.e_2;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.handmark.pulltorefresh.library.SvgImageView;
import com.calrifen.android.R;
import com.calrifen.android.model.HpConMuseum;
import com.calrifen.android.util.GpsCorrect;
import com.calrifen.android.util.LogUtil;
import com.calrifen.android.util.ToastUtil;
import com.calrifen.android.util.api.APIRequest;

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

public class NewGzItemActivity extends MyBaseActivity implements OnClickListener {

	UiSettings uiSettings;
	ImageView xtcBadge;
	SvgImageView headPhoto;
	private MapView mapView;
	private AMap aMap;
	TextView username, followingCount, followerCount;
	LinearLayout allLinear;// 所有的标记点
	LinearLayout medalLinear;// 勋章

	private List<HpConMuseum> museums = new ArrayList<HpConMuseum>();
	/**
	 * Holds every entry appended from the streaming reply, in arrival order; addMarkers walks the
	 * whole list.
	 */
	ArrayList<JSONObject> items = new ArrayList<JSONObject>();
	JSONArray streamResult;
	LatLng lastLatLng;
	/**
	 * Rebuilt by each addMarkers call with the converted point of every item that has a lat value;
	 * lastLatLng ends as the last of them.
	 */
	List<LatLng> latLngList;
	String tempText1, tempText2, tempText3, avatarUrl;
	ImageView followButton;// 关注好友按钮
	/**
	 * Stays "" until getUser answers, then holds the server's string, or "true" once a follow
	 * succeeds; onBackPressed returns it to the caller.
	 */
	String isFollowed = "";// 是否关注
	/**
	 * Created in onCreate before either load call, and stopped in onDestroy.
	 */
	private RequestQueue mRequestQueue;// 本界面共用的请求队列
	


	/**
	 * 日志用的参数，不含令牌
	 */
	private static Map<String, String> withoutToken(Map<String, String> params) {
		// Works on a copy so that removing the token for logging leaves the map being sent
		// unchanged, e.g. {function, token, account} logs as {function, account}.
		Map<String, String> copy = new HashMap<String, String>(params);
		copy.remove("token");
		return copy;
	}

	/**
	 * 用户信息
	 */
	private void loadUserInfo() {
		// All three requests read their credentials from the same private "COMMON" preferences; a
		// missing key is sent as "".
		final SharedPreferences sp = getApplicationContext()
				.getSharedPreferences("COMMON", Context.MODE_PRIVATE);

		// 将参数封装成Map
		final Map<String, String> map = new HashMap<String, String>();
		map.put("function", "getUser");
		map.put("token", sp.getString("GROUP_TOKEN", ""));
		map.put("account", sp.getString("GROUP_ACCOUNT", ""));
		// The userId extra names the profile being shown; every request and every screen started
		// from here reuses it.
		map.put("userId", getIntent().getStringExtra("userId"));

		// 新建一个请求队列 类似于httpclient
		APIRequest request = new APIRequest(Request.Method.POST,
				"https://mobile.api.example/getUser",
				map,
				// 然后就是侦听部分
				new Response.Listener<JSONObject>() {

					@Override
					// 重写回调方法，这个回调会打印我们请求的结果
					public void onResponse(JSONObject json) {
						LogUtil.i(json.toString());
						// onDestroy nulls followingCount, so a reply that arrives after the screen
						// is gone stops here instead of touching released views.
						if (followingCount == null) {
							return;
						}
						try {
							followingCount.setText("关注："+json.getJSONObject("result").get("following_count"));
							followerCount.setText("粉丝："+json.getJSONObject("result").get("follower_count"));
							isFollowed = json.getJSONObject("result").getString("isFollowed");
                            username.setText(json.getJSONObject("result").getString("nick_name"));
							// Only the exact string "true" counts as followed; any other value,
							// such as "false", takes the else branch.
							if (isFollowed.equals("true")) {
								followButton.setVisibility(View.GONE);
							} else { // 还没有关注二人
								// When the server's user_id equals the logged-in GROUP_USERID this
								// is the viewer's own profile, so no follow button appears.
								if (json.getJSONObject("result").getString("user_id").equals(sp.getString("GROUP_USERID",""))){
									followButton.setVisibility(View.GONE);
								}
								else {
									followButton.setVisibility(View.VISIBLE);
									followButton.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											// The 500 ms fade from 1.0 to 0.0 with fillAfter
											// leaves the button invisible while its visibility
											// stays VISIBLE; the follow request starts at once
											// without waiting for the fade.
											AlphaAnimation aa = new AlphaAnimation(1.0f,0.0f);
											aa.setDuration(500);
											aa.setFillAfter(true);
											followButton.startAnimation(aa);
											followUser();
										}
									});
								}
							}
							//认证用户 XTC
							if (json.getJSONObject("result").getString("social_type").equals("XTC")){
								xtcBadge.setVisibility(View.VISIBLE);
							}

						} catch (JSONException e) {
							// A missing key stops the remaining updates where it occurs, e.g.
							// without nick_name, isFollowed is already set but username, the
							// button and the badge stay untouched.
							e.printStackTrace();
						}
					}
				},

				// 然后是异常侦听
				new Response.ErrorListener() {
					@Override
					// 同样是重写异常回调方法。
					public void onErrorResponse(VolleyError arg0) {

						// When the server answered, its body is decoded with the platform default
						// charset; otherwise only the exception message is logged.
						String errStr = arg0.networkResponse != null
								? new String(arg0.networkResponse.data)
								: arg0.getMessage();

						LogUtil.e(arg0.toString() + "str:" + errStr + "param:"
								+ withoutToken(map));

					}
				});
		// A 120000 ms timeout with one retry and multiplier 1.0 means at most two attempts, each
		// allowed the same 120 seconds.
		request.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1.0f));

		// 班请求队列加入
		mRequestQueue.add(request);

	}

	/*
	 * 获取该用户的足迹，在高德地图上显示各个点
	 */
	private void loadFootprints() {
		final SharedPreferences sp = getApplicationContext()
				.getSharedPreferences("COMMON", Context.MODE_PRIVATE);

		// 将参数封装成Map
		final Map<String, String> params = new HashMap<String, String>();
		params.put("function", "streaming");
		params.put("token", sp.getString("GROUP_TOKEN", ""));
		params.put("account", sp.getString("GROUP_ACCOUNT", ""));
		params.put("tags", "");
		// Only offset 0 is ever requested, so only what the server returns for that offset reaches
		// the map.
		params.put("offset", "0");
		params.put("userId", getIntent().getStringExtra("userId"));
		System.out.println("--^^^^--" + withoutToken(params));
		// 新建一个请求队列 类似于httpclient
		APIRequest request = new APIRequest(Request.Method.POST,
				"https://mobile.api.example/streaming",
				params,
				// 然后就是侦听部分
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject json) {
						try {
							// If "result" is missing, the JSONException skips both the appending
							// and the marker redraw.
							streamResult = json.getJSONArray("result");
							for (int i = 0; i < streamResult.length(); i++) {
								JSONObject jsonObject = streamResult
										.getJSONObject(i);
                                items.add(jsonObject);
							}
                            // Runs once, after the whole array is appended, so markers are drawn
                            // from the full list.
                            addMarkers();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				},

				// 然后是异常侦听
				new Response.ErrorListener() {
					@Override
					// 同样是重写异常回调方法。
					public void onErrorResponse(VolleyError arg0) {

                          LogUtil.e( arg0.toString()+ "str:"
								+ arg0.getMessage() + "param:" + withoutToken(params));

					}
				});
		request.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1.0f));

		// 班请求队列加入
		mRequestQueue.add(request);

	}

	/**
	 * 初始化地图和界面
	 */
	private void initViews() {

		// 地图数据
		if (aMap == null) {
			// The null check means the map is fetched and its callback registered only once.
			aMap = mapView.getMap();
			aMap.a(new AMap.e(){
				@Override
				public void a(LatLng latLng) {
					// The callback ignores the LatLng it receives and always opens ExploreActivity
					// for this user, passing "他的", the name extra as friendName, and isAbroad "0".
					Intent intent = new Intent(NewGzItemActivity.this,ExploreActivity.class);
					intent.putExtra("name","他的");
					intent.putExtra("userId",getIntent().getStringExtra("userId"));
					intent.putExtra("friendName",getIntent().getStringExtra("name"));
					//非交互跨洋
					intent.putExtra("isAbroad", "0");
					startActivity(intent);
				}
			});
			// items is still empty here because the streaming request is sent later in onCreate,
			// so this call only moves the camera and applies the UI settings.
			addMarkers();
		}

		/* 头像 */
		headPhoto = (SvgImageView) findViewById(R.id.head_photo);
		username = (TextView) findViewById(R.id.username);
		followingCount = (TextView) findViewById(R.id.guanzhu);
		followerCount = (TextView) findViewById(R.id.fensi);
		allLinear = (LinearLayout) findViewById(R.id.all_linear);
		medalLinear = (LinearLayout) findViewById(R.id.medal_linear);
		allLinear.setOnClickListener(this);
		medalLinear.setOnClickListener(this);

		followButton = (ImageView) findViewById(R.id.btn_gz);
		// 后退按钮
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Relies on avatarUrl having been read from the intent in onCreate before initViews runs.
		e_2.a(NewGzItemActivity.this).a(
				avatarUrl).a(b_2.ALL).a(headPhoto);
		// Bound here, before loadUserInfo is called, so the getUser reply can show it.
		xtcBadge = (ImageView)findViewById(R.id.xtc_biaoshi);

		// 关注
		followingCount.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewGzItemActivity.this,
						GuanzhuActivity.class);
				intent.putExtra("name", "关注");
				intent.putExtra("userId",
						getIntent().getStringExtra("userId"));
				intent.putExtra("from", "其他");
				startActivity(intent);
			}
		});
		// 粉丝
		followerCount.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewGzItemActivity.this,
						GuanzhuActivity.class);
				intent.putExtra("name", "粉丝");
				intent.putExtra("userId",
						getIntent().getStringExtra("userId"));
				intent.putExtra("from", "其他");
				startActivity(intent);
			}
		});

	}

	/**
	 * Posts a follow of the shown user with the stored credentials; only success changes
	 * isFollowed, while an error is just logged and the faded button stays faded.
	 */
	private void followUser() {
		final SharedPreferences sp = getApplicationContext()
				.getSharedPreferences("COMMON", Context.MODE_PRIVATE);
		// 将参数封装成Map
		final Map<String, String> params = new HashMap<String, String>();
		params.put("function", "follow");
		params.put("token", sp.getString("GROUP_TOKEN", ""));
		params.put("account", sp.getString("GROUP_ACCOUNT", ""));
		params.put("follow_userId", getIntent().getStringExtra("userId"));
		System.out.println("^^^关注参数：^^^^" + withoutToken(params));
		// 新建一个请求队列 类似于httpclient
		APIRequest request = new APIRequest(Request.Method.POST,
				"https://mobile.api.example/follow",
				params,
				// 然后就是侦听部分
				new Response.Listener<JSONObject>() {

					@Override
					// 重写回调方法，这个回调会打印我们请求的结果
					public void onResponse(JSONObject json) {
                        LogUtil.i(json.toString());
						// The reply body is not inspected; any successful response counts as a
						// completed follow.
						ToastUtil.showToast(NewGzItemActivity.this,"关注成功");
						isFollowed = "true";
					}
				},

				// 然后是异常侦听
				new Response.ErrorListener() {
					@Override
					// 同样是重写异常回调方法。
					public void onErrorResponse(VolleyError arg0) {

                        LogUtil.e( arg0.toString()+ "str:"
								+ arg0.getMessage() + "param:" + withoutToken(params));

					}
				});
		request.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1.0f));

		// 班请求队列加入
		mRequestQueue.add(request);

	}

	/**
	 * 在地图上添加marker
	 */
	private void addMarkers() {
        // Every call resets the camera to this fixed point at zoom 2 with no tilt or bearing,
        // wherever the footprints lie.
        LatLng startPosition = new LatLng(35.3349, 103.2319);
		//设置地图中心
        aMap.a(CameraUpdateFactory.a(new CameraPosition(startPosition, 2, 0, 0)));
		uiSettings = aMap.c();
		uiSettings.a(false);
		uiSettings.c(false);
		uiSettings.d(false);

		Display display = getWindowManager().getDefaultDisplay();
		Point outSize = new Point();
		display.getSize(outSize);

		// Replaced on each call, so points from an earlier call never carry over.
		latLngList = new ArrayList<LatLng>();
		// 添加多个地点图标
		for (int i = 0; i < items.size(); i++) {
			System.out.println(items.get(i));

			try {
				// isNull is true both for an absent key and for JSON null, so such items get no
				// point and no marker.
				if (!items.get(i).isNull("lat")) {
					// toString followed by parseDouble accepts lat and lng given either as numbers
					// or as numeric strings, e.g. 39.9 or "39.9".
					LatLng wgsLngLat = new LatLng(Double.parseDouble(items
							.get(i).get("lat").toString()), Double
							.parseDouble(items.get(i).get("lng").toString())); // 这是原始点的位置
					LatLng gcjLngLat = GpsCorrect.transformFromWGSToGCJ(wgsLngLat); //转换了的点
					lastLatLng = new LatLng(gcjLngLat.b, gcjLngLat.c);
					// The point is recorded before "type" is read, so an item without a type still
					// lands in latLngList even though the JSONException skips its marker.
					latLngList.add(lastLatLng);
					// Icon choice: exactly "美食" gets the food icon, any type containing "语音导游"
					// (e.g. "语音导游-博物馆") gets the voice icon, and everything else gets the others
					// icon.
					if (items.get(i).getString("type").equals("美食")){

						aMap.a(new MarkerOptions()
                                .a(true)
                                .a(1.0f, 1.0f)
								.a(new LatLng(gcjLngLat.b,
										gcjLngLat.c))
                                .a(BitmapDescriptorFactory.a(R.drawable.map_food_marker))
                        ); // ///marker显示的图片
					}
					else if (items.get(i).getString("type").contains("语音导游")){
						aMap.a(new MarkerOptions()
                                .a(true)
                                .a(1.0f, 1.0f)
								.a(new LatLng(gcjLngLat.b,
										gcjLngLat.c))
                                .a(BitmapDescriptorFactory.a(R.drawable.map_yuyin_marker))
                        ); // ///marker显示的图片
					}
					else{
						aMap.a(new MarkerOptions()
                                .a(true)
                                .a(1.0f, 1.0f)
								.a(new LatLng(gcjLngLat.b,
										gcjLngLat.c))
                                .a(BitmapDescriptorFactory.a(R.drawable.map_others_marker))
                        ); // ///marker显示的图片
					}
				}
			} catch (JSONException e) {
				// Only the failing item is skipped; the loop goes on with the next one.
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onBackPressed() {
		// Result code 2 carries isFollowed so the caller can refresh its follow state; it is "" if
		// getUser never answered.
		Intent data = new Intent();
		data.putExtra("isFollowed",isFollowed);
		setResult(2,data);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.all_linear:
			Intent intent1 = new Intent(NewGzItemActivity.this,MyHomePageActivity.class);
			intent1.putExtra("userId", getIntent().getStringExtra("userId"));
			// Sends the name as currently displayed, which is the layout's default text if getUser
			// has not answered yet.
			intent1.putExtra("user_name", username.getText().toString());
			intent1.putExtra("is_gone", "gone");
			startActivity(intent1);
			break;
		case R.id.medal_linear:
                   Intent intent2 = new Intent(this,HisMedalActivity.class);
				   intent2.putExtra("userId",getIntent().getStringExtra("userId"));
				   intent2.putExtra("name",getIntent().getStringExtra("name"));
				   startActivity(intent2);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_gz_item);
		// mapView must be bound before initViews, which takes the map from it.
		mapView = (MapView) findViewById(R.id.map);
		mapView.a(savedInstanceState);
		avatarUrl = getIntent().getStringExtra("avatar");
		mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		initViews();

		// The two requests share the queue and write separate fields and views, so their replies
		// may arrive in either order.
		loadFootprints();
		// 用户信息
		loadUserInfo();


	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The fields are nulled after the queue stops, and the null check in the getUser reply
		// relies on followingCount being null.
		mRequestQueue.stop();
		mapView.c();
		headPhoto = null;
		username = null;
		followingCount = null;
		followerCount = null;
		 museums.clear();
		museums = null;
		latLngList = null;
		lastLatLng = null;
        avatarUrl = null;
        tempText1 = null;
        tempText2 = null;
        tempText3 = null;
		setContentView(R.layout.view_null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.b();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.a();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// try catch防止异常
		try {
			// An OutOfMemoryError from this call is swallowed, so the rest of the state is still
			// saved without the map's part.
			mapView.b(outState);
		} catch (OutOfMemoryError ex) {
		}
	}


}
