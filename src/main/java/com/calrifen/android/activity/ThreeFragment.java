/*
 * Home screen of the app as a support-library fragment. onCreateView inflates the layout,
 * initViews wires the fixed buttons to start other activities, and loadHomeData posts the stored
 * token and account through requestVo to fetch an icon list. On success the JSON is parsed into
 * homeIcons, isAbroad is kept and saved, and showHomeIcons lays out up to six round icons.
 * Failures become Message codes for the shared handler, which shows a dialog and reports to the
 * current voListener. The requesting flag, voListener, requestQueue and networkListener are shared
 * between these paths, and onDestroy cancels this fragment's requests before nulling the fields.
 */
package com.calrifen.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.image.loader.ImageLoader;
import com.calrifen.android.R;
import com.calrifen.android.activity.MyBaseActivity.OnNetworkStatusCheckedListener;
import com.calrifen.android.activity.MyBaseActivity.OnVORequestedListener;
import com.calrifen.android.application.XiaoTangCaiApplication;
import com.calrifen.android.model.HpCon;
import com.calrifen.android.util.CircularImageView;
import com.calrifen.android.util.DisplayUtil;
import com.calrifen.android.util.StringUtil;
import com.calrifen.android.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import wa.android.volley.Request;
import wa.android.volley.RequestQueue;
import wa.android.volley.Response;
import wa.android.volley.VolleyError;
import wa.android.volley.toolbox.StringRequest;
import wa.android.volley.toolbox.Volley;

// 首页fragment
public class ThreeFragment extends Fragment {

	/**
	 * Bound from rootView in initViews; most of them get a click listener there that starts
	 * another activity.
	 */
	Button topButton;
	Button travelButton;
	Button lifeNoteButton;
	Button exploreButton;
	Button foodButton;
	Button guideButton;
	Button personalInfoButton;
	Button shareButton;
	CircularImageView headImageView;
	/**
	 * Reassigned for every icon built in showHomeIcons, so after the loop it refers to the last
	 * icon created.
	 */
	private CircularImageView iconView;

	/**
	 * Sent as the "function" form field of the home-page request.
	 */
	private String functionName = "homePgConIconList";
	/**
	 * Replaced by a new list on each successful response, so icons from an earlier response are
	 * not kept; showHomeIcons reads only this list.
	 */
	ArrayList<HpCon> homeIcons = new ArrayList<HpCon>();
	private String groupToken;
	private String groupAccount;
	/**
	 * Null until a successful response arrives; the explore button sends "0" while it is null, but
	 * the travel, food and guide buttons pass it through as it is.
	 */
	String isAbroad;

	/**
	 * Built fresh in loadHomeData and cleared in onDestroy.
	 */
	private HashMap<String, String> requestParams;
	/**
	 * Created lazily by the first requestVo call that finds a network, and torn down in onDestroy.
	 */
	private RequestQueue requestQueue;

	private LocationClient locationClient;
	private BDLocationListener locationListener;
	View rootView;

	/**
	 * True from the moment a request is queued until its response, its error or a missing network
	 * clears it; read and written only through the synchronized accessors below.
	 */
	protected boolean requesting = false;

	/**
	 * Reads the "COMMON" preferences and returns an empty string for a missing key, so the token
	 * and account sent are never null.
	 */
	private String getPref(String key) {
		return getActivity().getSharedPreferences("COMMON", Context.MODE_PRIVATE).getString(key, "");
	}

	/**
	 * Shows the headimg drawable as the default for the icon.
	 */
	private void loadImage(ImageView imageView, String url) {
		ImageLoader.displayImageWithDefault(imageView, url, R.drawable.headimg);
	}

	/**
	 * Posts params as a form to url with Volley and routes the outcome to voListener. The listener
	 * is also stored in the voListener field so the handler's cases can report to it. A request
	 * already in flight only triggers a toast and a log: the method does not return, so the new
	 * request still goes out and replaces the stored listener.
	 */
	private void requestVo(String url,
			final HashMap<String, String> params,
			final OnVORequestedListener voListener) {
		if (isRequesting()) {
			Toast.makeText(getActivity(), getString(R.string.error_request_conflict), Toast.LENGTH_SHORT).show();
			Log.d(getClass().getName(), "is still work on last request.");
		}
		Log.i(getClass().getName(), "start request vo : " + url);
		this.voListener = voListener;

		// isNetworkAvailable has already posted msgCheckNetwork; the caller gets onError(null),
		// which loadHomeData's listener does not log.
		if (!isNetworkAvailable()) {
			setRequesting(false);
			if(voListener != null) {
				voListener.onError(null);
			}
		} else {
			setRequesting(true);
			// One Message per request, filled in only on the error path and then sent to handler.
			final Message message = new Message();

			StringRequest sr = new StringRequest(Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String result) {
							// The flag is cleared before parsing, so it is reset even when the
							// body is not valid JSON.
							setRequesting(false);
							Log.d("Response", result);

							JSONTokener jsonParser = new JSONTokener(result);
							try {
								JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
								String result1 = jsonObject.getString("result");
								Log.v("result", result1);
								// A "false" result whose reason is the illegal-parameter string
								// finishes the app's activities and opens LoginActivity without
								// calling the listener. Any other reason, and every non-"false"
								// result, hands the raw body to onSuccess, which parses it again.
								if (result1.equals("false")) {
									String reason = jsonObject.getString("reason");
									if (reason.equals("非法参数")) {
										Intent intent = new Intent(getActivity(), LoginActivity.class);
										XiaoTangCaiApplication.finishActivitiesWithLog();
										startActivity(intent);
									} else {
										Log.d("MyBaseActivity", "不是非法参数");
										voListener.onSuccess(result);
									}
								} else {
									Log.d("MyBaseActivity", "不是非法参数");
									voListener.onSuccess(result);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
				public void onErrorResponse(VolleyError volleyError) {					
					setRequesting(false);
					String reason = "";
					// With an HTTP response the status picks the code: 500 gives msgSystemError
					// (19), 404 gives msgNotFound (20), and any other status, such as 403, gives
					// msgOtherError (23).
					if(volleyError != null && volleyError.networkResponse != null) {
						int code = volleyError.networkResponse.statusCode;
						if(code == 500) {
							message.what = msgSystemError;
						} else if(code == 404) {
							message.what = msgNotFound;
						} else {
							message.what = msgOtherError;
						}
					} else {
						// Without an HTTP response the exception text decides, tested in this
						// order. An empty message only shows a toast, and a message that matches
						// none of the substrings adds nothing; in both cases message.what stays 0,
						// which no handler case matches.
						assert volleyError != null;
						reason = volleyError.getMessage();
						if(StringUtil.isEmpty(reason)) {
							ToastUtil.showToast(getActivity(), "服务器访问超时");
						} else if(reason.contains("ConnectTimeoutException")) {
							//连接超时
							Log.v("error", reason);
							message.what = msgTimeout;
						} else if(reason.contains("SocketTimeoutException")) {
							//等待响应超时
							Log.v("error", reason);
							message.what = msgTimeout;
						} else if(reason.contains("IOException")) {
							//输入输出异常
							Log.v("error", reason);
							message.what = msgIoError;
						} else if(reason.contains("IllegalStateException")) {
							//服务器地址或参数不合法
							Log.v("error", reason);
							message.what = msgInvalidUrl;
						} else if(reason.contains("IllegalArgumentException")) {
							//网络异常
							Log.v("error", reason);
							message.what = msgNetworkError;
						} else if(reason.contains("Exception")) {
							//其他异常
							Log.v("error", reason);
							message.what = msgOtherError;
						}
					}
					// For a matched code the handler case also calls voListener.onError with
					// msg.obj, which is never set here. The listener therefore first sees null
					// from the handler and then reason from the direct call below.
					handler.sendMessage(message);
					voListener.onError(reason);
				}
			}) {
				@Override
				protected Map<String, String> getParams() {
					return params;
				}
			};
			if (requestQueue == null) {
				requestQueue = Volley.newRequestQueue(getActivity());
			}
			// The tag lets onDestroy drop every pending request of this fragment with
			// cancelAll(this).
			sr.setTag(this);
			requestQueue.add(sr);
		}	
	}

	boolean initialized = false;

	/**
	 * The dialog OK buttons call goToLogin only when the hosting activity's class equals this
	 * class; after onDestroy nulls activityClass it falls back to LoginActivity.
	 */
	final Class<?> getTargetClass() {
		return activityClass != null ? activityClass : LoginActivity.class;
	}

	/**
	 * The activity goToLogin opens; LoginActivity is used when fallbackClass is null.
	 */
	private Class<?> getFallbackClass() {
		return fallbackClass != null ? fallbackClass : LoginActivity.class;
	}

	/**
	 * Reads the group token and account saved in "COMMON" and posts them with functionName to
	 * fetch the home icons.
	 */
	private void loadHomeData() {
		groupToken = getPref("GROUP_TOKEN");
		groupAccount = getPref("GROUP_ACCOUNT");

		requestParams = new HashMap<String, String>();
		requestParams.put("function", functionName);
		requestParams.put("token", groupToken);
		requestParams.put("account", groupAccount);

		requestVo("http://mobile.api.app-server.example/homePgConIconList", requestParams,
				new OnVORequestedListener() {
					@Override
					public void onSuccess(String result) {
						// 处理结果
						try {
							JSONTokener jsonParser = new JSONTokener(result);
							JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
							String response = jsonObject.getString("result");
							// Every hpConList entry must have id, name and image. A missing key
							// throws and abandons the loop, so showHomeIcons is not called and
							// homeIcons keeps only the entries parsed before that.
							if (response.equals("true")) {
								isAbroad = jsonObject.getString("isAbroad");
								saveString("isAbroad", isAbroad);
								homeIcons = new ArrayList<HpCon>();
								JSONArray hpConList = jsonObject.getJSONArray("hpConList");
								for (int i = 0; i < hpConList.length(); i++) {
									JSONObject jsonObject2 = hpConList.getJSONObject(i);
									HpCon hpCon = new HpCon();
									hpCon.setId(jsonObject2.getString("id"));
									hpCon.setName(jsonObject2.getString("name"));
									hpCon.setImage(jsonObject2.getString("image"));
									homeIcons.add(hpCon);
								}
								showHomeIcons();
							} else if (response.equals("false")) {
								Toast.makeText(getActivity(), jsonObject.getString("reason"), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							Log.v("RegisterActivity", "JSONException异常");
						}
					}				

					@Override
					public void onError(String error) {
						// 请求失败
						if(error != null) {
							Log.d("Failed", error);
						}
					}
				});

	}

	/**
	 * Besides returning the result, this posts msgCheckNetwork when no network is available, so
	 * the handler can show the network dialog without the caller doing it.
	 */
	private boolean isNetworkAvailable() {
		// 得到网络连接信息
		boolean result = false;
		ConnectivityManager manager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		// 去进行判断网络是否连接
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		if (manager.getActiveNetworkInfo() != null) {
			result = manager.getActiveNetworkInfo().isAvailable();
		}
		if (!result) {
			handler.sendEmptyMessage(msgCheckNetwork);
		}
		return result;
	}

	/**
	 * Message.what codes for handler. requestVo's error path sets 19, 20, 22, 23, 24, 25 or 31,
	 * and isNetworkAvailable sends 48. msgWirelessSettings (32) is used as the request code for
	 * the wireless settings screen.
	 */
	protected final int msgServiceError = 17;
	protected final int msgFailure = 18;
	protected final int msgResult = 16;
	protected final int msgCheckNetwork = 48;
	protected final int msgSystemError = 19;
	protected final int msgNotFound = 20;
	protected final int msgOtherError = 23;
	protected final int msgTimeout = 31;
	protected final int msgIoError = 22;
	protected final int msgNetworkError = 25;
	protected final int msgInvalidUrl = 24;
	protected final int msgToast = 21;
	protected final int msgWirelessSettings = 32;

	/**
	 * CLEAR_TOP reuses an existing instance of the target in the back stack, and the hosting
	 * activity is finished as well.
	 */
	final void goToLogin() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), getFallbackClass());
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		getActivity().finish();
	}

	/**
	 * Read only by the msgFailure case: when true it goes straight to goToLogin with no dialog.
	 */
	protected boolean returnToLogin = false;

	/**
	 * Created with the no-argument constructor, so it is bound to the Looper of the thread that
	 * builds the fragment. Each dialog case checks isFinishing first so that no dialog is shown
	 * over a closing activity.
	 */
	protected final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msgServiceError:
				if(!getActivity().isFinishing()) {
					new AlertDialog.Builder(getActivity())
					.setMessage("无法获取服务，服务地址出错!")
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog,
								int which) {
							if(getActivity().getClass().equals(getTargetClass())){
								goToLogin();
							}
						}
					}).show();
				}
				if(voListener != null) {
					voListener.onError((String)msg.obj);
				}
				break;
			// Applies the same illegal-parameter check as onResponse, but here it starts
			// LoginActivity before finishing the app's activities.
			case msgResult:
				if (voListener != null) {
					// message.obj is the result of the request
					String result = (String) msg.obj;
					JSONTokener jsonParser = new JSONTokener(result);
					try {
						JSONObject jsonObject = (JSONObject) jsonParser.nextValue();
						String result1 = jsonObject.getString("result");
						Log.v("result", result1);
						if(result1.equals("false")) {
							String reason = jsonObject.getString("reason");
							if(reason.equals("非法参数")) {
								Intent intent = new Intent(getActivity().getApplicationContext(), LoginActivity.class);
								startActivity(intent);
								XiaoTangCaiApplication.finishActivitiesWithLog();
							} else {
								Log.d("MyBaseActivity", "不是非法参数");
								voListener.onSuccess((String)msg.obj);	
							}
						} else {
							Log.d("MyBaseActivity", "不是非法参数");
							voListener.onSuccess((String)msg.obj);
						}				
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case msgFailure:
				// Unlike the other dialogs, this one cannot be cancelled, and its OK button always
				// calls goToLogin, whatever the host class.
				if(returnToLogin) {
					goToLogin();
				} else {
					if(!getActivity().isFinishing()) {
						new AlertDialog.Builder(getActivity())
						.setTitle("提示信息：")
						.setMessage(R.string.prompt_login_failure)
						.setCancelable(false)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								goToLogin();
							}

						})
						.show();
					}
				}
				if(voListener != null) {
					voListener.onError((String)msg.obj);
				}
				break;
			case msgNotFound:
				if(!getActivity().isFinishing()) {
					new AlertDialog.Builder(getActivity())
					.setMessage("找不到服务!")
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog,
								int which) {
							if(getActivity().getClass().equals(getTargetClass())){
								goToLogin();
							}
						}
					}).show();
				}
				if(voListener != null) {
					voListener.onError((String)msg.obj);
				}
				break;
			case msgSystemError:
				Log.d("访问失败", "。。。。。。。。。。。。。");
				if(!getActivity().isFinishing()) {
					new AlertDialog.Builder(getActivity())
					.setMessage("系统发生异常!")
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
						public void onClick(
								DialogInterface dialog,
								int which) {
							if(getActivity().getClass().equals(getTargetClass())){
								goToLogin();
							}
						}
					}).show();
				}
				if(voListener != null) {
					voListener.onError((String)msg.obj);
				}
				break;
			case msgOtherError:
				if(!getActivity().isFinishing()) {
					new AlertDialog.Builder(getActivity()).setMessage("其他错误!")
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if(getActivity().getClass().equals(getTargetClass())){
								goToLogin();
							}
						}
					}).show();
				}
				if(voListener != null) {
					voListener.onError((String)msg.obj);
				}
				break;
			case msgToast:				
				Toast.makeText(getActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			// Uses the networkListener last stored by checkNetwork; since this code is sent only
			// when no network was found, checkNetwork will normally show its dialog rather than
			// notify the listener.
			case msgCheckNetwork:
				if(!getActivity().isFinishing()) {
					checkNetwork(networkListener);
				}				
				break;
			// Both codes fall through to the same timeout dialog.
			case msgIoError:
			case msgTimeout:
				if(!getActivity().isFinishing()) {
					new AlertDialog.Builder(getActivity()).setMessage("请求超时!")
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if(getActivity().getClass().equals(getTargetClass())){
								goToLogin();
							}
						}
					}).show();
				}
				if(voListener != null) {
					voListener.onError((String)msg.obj);
				}
				break;
			case msgInvalidUrl:
				if(!getActivity().isFinishing()) {
					new AlertDialog.Builder(getActivity()).setMessage("服务器地址或参数不合法!")
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if(getActivity().getClass().equals(getTargetClass())){
								goToLogin();
							}
						}
					}).show();
				}
				if(voListener != null) {
					voListener.onError((String)msg.obj);
				}
				break;
			case msgNetworkError:
				if(!getActivity().isFinishing()) {
					new AlertDialog.Builder(getActivity()).setMessage("网络异常!")
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if(getActivity().getClass().equals(getTargetClass())){
								goToLogin();
							}
						}
					}).show();
				}
				if(voListener != null) {
					voListener.onError((String)msg.obj);
				}
				break;
			}
		}
	};

	/**
	 * Needs rootView, so it runs after the inflate in onCreateView.
	 */
	private void initViews() {
		topButton = (Button) rootView.findViewById(R.id.top);
		travelButton = (Button) rootView.findViewById(R.id.travel);
		travelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("isAbroad", isAbroad);
				intent.putExtra("pageType", "旅行");
				intent.putExtra("userId", "");
				intent.setClass(getActivity(), FootPrintActivity.class);
				startActivity(intent);
			}
		});
		lifeNoteButton = (Button) rootView.findViewById(R.id.life_note);
		lifeNoteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), LifeNoteActivity.class);
				intent.putExtra("isPhoto", "N");
				intent.putExtra("pageType", "生活");
				intent.putExtra("userId", "");
				startActivity(intent);
			}
		});
		personalInfoButton = (Button) rootView.findViewById(R.id.personal_info);
		personalInfoButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(getActivity(),PersonalInfoActivity.class));
			}
		});
		exploreButton = (Button) rootView.findViewById(R.id.explore);
		exploreButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// Explore is the only button that replaces a missing isAbroad with "0".
				if(isAbroad == null) {
					intent.putExtra("isAbroad", "0");
				} else {
					intent.putExtra("isAbroad", isAbroad);
				}
				intent.putExtra("name", "探索");
				intent.setClass(getActivity(), ExploreActivtiy.class);
				startActivity(intent);
			}
		});
		foodButton = (Button) rootView.findViewById(R.id.food);
		foodButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("isAbroad", isAbroad);
				intent.putExtra("pageType", "美食");
				intent.putExtra("userId", "");
				intent.setClass(getActivity(), FootPrintActivity.class);
				startActivity(intent);
			}
		});
		guideButton = (Button) rootView.findViewById(R.id.guide);
		guideButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 判断GPS是否正常启动
				if (!isGpsEnabled()) {
					// 返回开启GPS导航设置界面
					ToastUtil.showToast(getActivity(), "请先打开GPS开关");
					Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivityForResult(intent, 0);
					return;
				} else {
					// 打开导览页面
					Intent intent = new Intent();
					intent.putExtra("isAbroad", isAbroad);
					intent.setClass(getActivity(), GuideTwoActivity.class);
					startActivity(intent);
				}
			}
		});
		headImageView = (CircularImageView) rootView.findViewById(R.id.head_picture);
		// The avatar URL comes from "COMMON" and is shown without the default drawable that
		// loadImage uses.
		ImageLoader.displayImage(headImageView, getPref("GROUP_HEADIMAGE"));
	}

	protected OnNetworkStatusCheckedListener networkListener;

	/**
	 * Stores listener for later msgCheckNetwork handling. It calls onNetworkAvailable only when a
	 * network is available; otherwise it shows a dialog whose confirm button opens the wireless
	 * settings and whose cancel button just closes it.
	 */
	protected void checkNetwork(final OnNetworkStatusCheckedListener listener) {
		networkListener = listener;
		ConnectivityManager connMgr = (ConnectivityManager) getActivity()
				.getSystemService(Activity.CONNECTIVITY_SERVICE);
		// 去进行判断网络是否连接
		NetworkInfo info = connMgr.getActiveNetworkInfo();
		boolean result = false;
		if (info != null) {
			result = info.isAvailable();
		}

		if (!result) {
			new AlertDialog.Builder(getActivity())
			.setTitle(getString(R.string.prompt))
			.setMessage(getString(R.string.error_check_network))
			.setPositiveButton(getString(R.string.confirm),
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
					// Started with request code msgWirelessSettings (32).
					startActivityForResult(new Intent(
							Settings.ACTION_WIRELESS_SETTINGS),
							msgWirelessSettings);
				}
			})
			.setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog,
						int which) {
					dialog.cancel();
				}
			})
			.show();
		} else if (listener != null) {
			listener.onNetworkAvailable();
		}
	}

	/**
	 * apply writes to disk asynchronously, but later reads from the same preferences already see
	 * the new value.
	 */
	protected void saveString(String key, String value) {
		SharedPreferences preference = getActivity().getSharedPreferences("COMMON", Context.MODE_PRIVATE);
		Editor editor = preference.edit();
		editor.putString(key, value);
		editor.apply();
	}

	protected Class<?> activityClass = LoginActivity.class;
	protected Class<?> fallbackClass = LoginActivity.class;
	protected OnVORequestedListener voListener;

	/**
	 * Synchronized on the fragment, so the Volley callbacks and requestVo see one consistent value
	 * of the flag.
	 */
	protected synchronized void setRequesting(boolean requesting) {
		this.requesting = requesting;
	}

	protected synchronized boolean isRequesting() {
		return this.requesting;
	}

	/**
	 * Adds one circular icon per entry, at most six. For example, with 8 entries count is 6:
	 * indices 0, 2 and 4 go into the even layout and 1, 3 and 5 into the odd layout. Each icon is
	 * 100dp square with 5dp side margins, and a click opens NewFriendHomePageActivity for that
	 * entry.
	 */
	protected void showHomeIcons() {
		// 最多显示6个图标
		int count = homeIcons.size() >= 6 ? 6 : homeIcons.size();
		for (int i = 0; i < count; i++) {
			HpCon hpCon = homeIcons.get(i);
			LinearLayout oddLayout = (LinearLayout) rootView.findViewById(R.id.odd);
			LinearLayout evenLayout = (LinearLayout) rootView.findViewById(R.id.even);

			int height = DisplayUtil.dip2px(this, 100.0F);
			int width = DisplayUtil.dip2px(this, 100.0F);
			int rightMargin = DisplayUtil.dip2px(this, 5.0F);
			int leftMargin = DisplayUtil.dip2px(this, 5.0F);
			int bottomMargin = DisplayUtil.dip2px(this, 5.0F);

			iconView = new CircularImageView(getActivity());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(height, height);
			params.setMargins(leftMargin, 0, rightMargin, 5);

			LinearLayout.LayoutParams paramsTextView = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
			paramsTextView.setMargins(leftMargin, 0, rightMargin, bottomMargin);

			iconView.setLayoutParams(params);
			iconView.setBorderWidth(4);
			iconView.setBorderColor(getResources().getColor(R.color.group_chat_name_text_color));
			loadImage(iconView, homeIcons.get(i).getImage());
			iconView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), NewFriendHomePageActivity.class);
					// The entry is read back from the clicked view's tag, which is set just below,
					// so each icon opens its own entry.
					HpCon hpCon = (HpCon) v.getTag();
					intent.putExtra("pageType", "VIP");
					intent.putExtra("userId", hpCon.getId() + "");
					intent.putExtra("friendName", hpCon.getName());
					intent.putExtra("isAbroad", isAbroad);
					startActivity(intent);
				}
			});
			
			iconView.setTag(hpCon);
			// Placement follows the index parity, so the two layouts alternate.
			if(i % 2 != 0) {
				oddLayout.addView(iconView);
			} else {
				evenLayout.addView(iconView);
			}
			
			// An icon with a null or empty name is still added and still counts toward the six,
			// but it is hidden.
			if(hpCon.getName() == null || hpCon.getName().equals("")) {
				iconView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Asks LocationManager whether the GPS provider is switched on.
	 */
	protected boolean isGpsEnabled() {
		LocationManager locationManager = ((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE));
		return locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated with attachToRoot false because the fragment manager attaches the
		// returned view itself.
		rootView = LayoutInflater.from(getActivity()).inflate(
				R.layout.activity_home_page2, container, false);

		initViews();
		// Runs after initViews, so the layouts and fields that the asynchronous response uses are
		// already bound.
		loadHomeData();


		return rootView;
	}

	@Override
	public void onDestroy() {
		// Pending requests tagged with this fragment are cancelled before the queue stops, so
		// Volley does not deliver their callbacks into the fields nulled below.
		if (requestQueue != null) {
			requestQueue.cancelAll(this);
			requestQueue.stop();
			requestQueue = null;
		}
		// The location listener is unregistered before the client is stopped.
		if (locationClient != null) {
			locationClient.unRegisterLocationListener(locationListener);
			locationClient.stop();
		}
		locationClient = null;
		locationListener = null;
		exploreButton = null;
		guideButton = null;
		foodButton = null;
		lifeNoteButton = null;
		travelButton = null;
		shareButton = null;
		isAbroad = null;
		locationListener = null;
		homeIcons.clear();
		homeIcons = null;
		functionName = null;
		groupToken = null;
		groupAccount = null;
		requestParams.clear();
		requestParams = null;
		rootView = null;
		voListener = null;
		networkListener = null;
		// With these nulled, getTargetClass and getFallbackClass both return LoginActivity.
		activityClass = null;
		fallbackClass = null;
		super.onDestroy();
	}
}
