/*
 * Base activity that sets up each screen from its annotations, posts form parameters to a server
 * through a Volley queue, and routes the result to an OnVORequestedListener. Replies whose result
 * is "false" with the illegal-parameter reason clear the stored GROUP_TOKEN and open
 * LoginActivity. All other replies go to onSuccess. Failures are mapped to MSG_* codes and posted
 * to messageHandler, which shows a dialog and then calls voListener.onError. Network checks store
 * their listener in networkListener, so returning from wireless settings through onActivityResult
 * repeats the same check.
 */
package com.calrifen.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import c.a.a.a.b_2;

import com.calrifen.android.R;
import com.calrifen.android.annotation.ContentView;
import com.calrifen.android.annotation.ViewById;
import com.calrifen.android.application.XiaoTangCaiApplication;
import com.calrifen.android.util.StringUtil;
import com.calrifen.android.util.ToastUtil;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import wa.android.common.baseactivity.BaseActivity;
import wa.android.volley.Request.Method;
import wa.android.volley.RequestQueue;
import wa.android.volley.Response;
import wa.android.volley.VolleyError;
import wa.android.volley.toolbox.StringRequest;
import wa.android.volley.toolbox.Volley;

/**
  * 
  * ClassName:         MyBaseActivity 
  * 本应用基类<br/>
 * 1. 封装网络请求操作  2.数据应答处理<br/>
 */
public class MyBaseActivity extends BaseActivity{
	/**
	 * Saved by checkNetworkStatus so that MSG_CHECK_NETWORK and the return from wireless settings
	 * rerun the check with the same listener.
	 */
	protected OnNetworkStatusCheckedListener networkListener;
	/**
	 * Set by each requestVo call, so messageHandler reports errors to the most recent caller, even
	 * for an older request that fails later.
	 */
	protected OnVORequestedListener voListener;
	
	/**
	 * These are the what codes for messageHandler. requestVo leaves msg.what at 0 when it finds no
	 * code, and no code here is 0, so that case skips the handler.
	 */
	protected final int MSG_RESPONSE = 0x10;
	protected final int MSG_SERVER_ADDRESS_ERROR = 0x11;
	protected final int MSG_SESSION_TIMEOUT = 0x12;
	protected final int MSG_SERVER_ERROR = 0x13;
	protected final int MSG_NOT_FOUND = 0x14;
	protected final int MSG_OTHER_ERROR = 0x17;
	protected final int MSG_ILLEGAL_PARAMS = 0x18;
	protected final int MSG_TOAST = 0x15;
	/**
	 * MSG_TIMEOUT and MSG_IO_ERROR share one "request timed out" dialog in messageHandler.
	 */
	protected final int MSG_TIMEOUT = 0x1F;
	protected final int MSG_IO_ERROR = 0x16;
	protected final int MSG_NETWORK_ERROR = 0x19;

	/**
	 * Request code for the wireless settings screen; onActivityResult uses it to rerun the network
	 * check.
	 */
	protected final int REQUEST_WIRELESS_SETTINGS = 0x20;
	
	protected final int MSG_CHECK_NETWORK = 0x30;


	/**
	 * When true, a session timeout goes straight to login with no dialog.
	 */
	protected boolean reloginOnTimeout = false;
	/**
	 * The OK button of an error dialog returns to login only when the current activity's class
	 * equals this; null falls back to LoginActivity.
	 */
	protected Class<?> dialogReturnClass = LoginActivity.class;
	protected Class<?> reloginClass = LoginActivity.class;
	
	/**
	 * Read and written only through the synchronized accessors. A new request made while this is
	 * true shows a toast but is still sent, and whichever request finishes first clears the flag.
	 */
	protected boolean requestInProgress=false;

	private RequestQueue mRequestQueue;
	
	/**
	 * Created during activity construction, so it runs on that thread's looper; error callbacks
	 * post here to show dialogs and toasts.
	 */
	@SuppressLint("HandlerLeak")
	protected final Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject jsonObject;
			switch (msg.what) {
				// The reply must parse to a JSON object with a "result" field. A missing field
				// throws JSONException, which is only printed, so neither onSuccess nor onError is
				// called.
				case MSG_RESPONSE:
					if (voListener != null) {
					JSONTokener jsonParser=null;
						try {
							jsonParser= new JSONTokener((String) msg.obj);
							jsonObject = (JSONObject) jsonParser.nextValue();

							//是否非法参数
							String result = jsonObject.getString("result");
							Log.v("result",result);
							// A false result with the illegal-parameter reason drops GROUP_TOKEN,
							// opens LoginActivity and finishes the tracked activities; any other
							// reply goes to onSuccess unchanged.
							if(result.equals("false")){
								if(jsonObject.getString("reason").equals("非法参数")){
									deletePreference("GROUP_TOKEN");
									Intent intent=new Intent(getApplicationContext(),LoginActivity.class);
									startActivity(intent);
									XiaoTangCaiApplication.finishActivitiesWithLog();
								}else{
									Log.d("MyBaseActivity","不是非法参数");
									voListener.onSuccess((String) msg.obj);
								}
							}else{
								Log.d("MyBaseActivity","不是非法参数");
								voListener.onSuccess((String) msg.obj);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				case MSG_SERVER_ADDRESS_ERROR:
					// The isFinishing check avoids showing a dialog on a window that is closing;
					// onError below runs either way.
					if (!isFinishing()){
						new AlertDialog.Builder(MyBaseActivity.this).setMessage(
								"无法获取服务，服务地址出错!").setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// OK sends the user to login only if this activity is the
										// dialog-return class, which is LoginActivity by default;
										// on any other activity it just closes the dialog.
										if(MyBaseActivity.this.getClass().equals(getDialogReturnClass())){
											MyBaseActivity.this.goToLogin();
										}
									}
								}).show();
					}
					if (voListener != null) {
						voListener.onError((String) msg.obj);
					}
					break;
				case MSG_TOAST:
					Toast.makeText(getBaseContext(),(String) msg.obj,Toast.LENGTH_SHORT).show();
					break;
				case MSG_SESSION_TIMEOUT:
					// Unlike the other error dialogs, this one cannot be cancelled, and OK always
					// goes to login.
					if (reloginOnTimeout){
						MyBaseActivity.this.goToLogin();
					}
					else{
						if (!isFinishing()){
							new AlertDialog.Builder(MyBaseActivity.this)
									.setTitle("提示信息：")
									.setMessage(R.string.error_sessionTimeOut_pleaseRelogin)
									.setCancelable(false)
									.setPositiveButton("OK",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													MyBaseActivity.this.goToLogin();
												}
											}).show();
						}
					}
					if (voListener != null) {
						voListener.onError((String) msg.obj);
					}
					break;
				case MSG_SERVER_ERROR:
					Log.d("访问失败","。。。。。。。。。。。。。");
					if (!isFinishing()){
						new AlertDialog.Builder(MyBaseActivity.this).setMessage(
								"系统发生异常!").setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										if(MyBaseActivity.this.getClass().equals(getDialogReturnClass())){
											MyBaseActivity.this.goToLogin();
										}
									}
								}).show();
					}
					if (voListener != null) {
						voListener.onError((String) msg.obj);
					}
					break;
				case MSG_NOT_FOUND:
					if (!isFinishing()){
						new AlertDialog.Builder(MyBaseActivity.this).setMessage(
								"找不到服务!").setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										if(MyBaseActivity.this.getClass().equals(getDialogReturnClass())){
											MyBaseActivity.this.goToLogin();
										}
									}
								}).show();
					}
					if (voListener != null) {
						voListener.onError((String) msg.obj);
					}
					break;
			case MSG_TIMEOUT:
				case MSG_IO_ERROR:
					if (!isFinishing()){
						new AlertDialog.Builder(MyBaseActivity.this).setMessage(
								"请求超时!").setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										if(MyBaseActivity.this.getClass().equals(getDialogReturnClass())){
											MyBaseActivity.this.goToLogin();
										}
									}
								}).show();
					}
					if (voListener != null) {
						voListener.onError((String) msg.obj);
					}
					break;
				case MSG_OTHER_ERROR:
					if (!isFinishing()){
						new AlertDialog.Builder(MyBaseActivity.this).setMessage(
								"其他错误!").setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										if(MyBaseActivity.this.getClass().equals(getDialogReturnClass())){
											MyBaseActivity.this.goToLogin();
										}
									}
								}).show();
					}
					if (voListener != null) {
						voListener.onError((String) msg.obj);
					}
					break;
				case MSG_ILLEGAL_PARAMS:
					if (!isFinishing()){
						new AlertDialog.Builder(MyBaseActivity.this).setMessage(
								"服务器地址或参数不合法！").setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										if(MyBaseActivity.this.getClass().equals(getDialogReturnClass())){
											MyBaseActivity.this.goToLogin();
										}
									}
								}).show();
					}
					if (voListener != null) {
						voListener.onError((String) msg.obj);
					}
					break;
				case MSG_NETWORK_ERROR:
					if (!isFinishing()){
						new AlertDialog.Builder(MyBaseActivity.this).setMessage(
								"网络异常！").setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										if(MyBaseActivity.this.getClass().equals(getDialogReturnClass())){
											MyBaseActivity.this.goToLogin();
										}
									}
								}).show();
					}
					if (voListener != null) {
						voListener.onError((String) msg.obj);
					}
					break;

					
				// isNetworkAvailable posts this when offline, so the settings prompt is shown from
				// the handler rather than inside the caller's check.
				case MSG_CHECK_NETWORK:
					if (!isFinishing()){
						checkNetworkStatus(networkListener);
					}
					break;
				default:
					break;
			}

		}
	};

	private Class<?> getDialogReturnClass() {
		return dialogReturnClass!=null?dialogReturnClass:LoginActivity.class;
	}

	/*
	 * 此页面的初始化注入**/
	private void injectViews(Activity activity){
		// The annotations are read from the runtime subclass, and getDeclaredFields sees only
		// fields declared directly on that class, not inherited ones.
		Class<?> clazz=activity.getClass();
		ContentView cv=clazz.getAnnotation(ContentView.class);
		if(cv!=null){
			// The layout must be set before the findViewById calls below, or every lookup returns
			// null.
			activity.setContentView(cv.layoutId());
		}
		Field[] fields=clazz.getDeclaredFields();
		for(Field field:fields){
			ViewById reviewById=field.getAnnotation(ViewById.class);
			if(reviewById!=null){
				boolean isAccessible=field.isAccessible();
				// Access is forced only to inject private fields and is restored afterwards;
				// failed assignments are printed and skipped.
				field.setAccessible(true);
				try {
					field.set(activity, activity.findViewById(reviewById.viewId()));
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
				field.setAccessible(isAccessible);
			}
		}
	}

	private Class<?> getReloginClass() {
		if (reloginClass != null)
			return reloginClass;
		else
			return LoginActivity.class;
	}


	private void goToLogin(){
		Intent intent = new Intent();
		// FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing instance of the relogin
		// class in the task, and finish() also ends this one.
		intent.setClass(this, getReloginClass());
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/**检查网络状况及状态*/
	protected void checkNetworkStatus(
			final OnNetworkStatusCheckedListener listener) {
		// Either prompts to open wireless settings when no active network is available, or calls
		// onNetworkAvailable at once. Cancel only dismisses the dialog, so the listener is not
		// called; OK leads back through onActivityResult for another check.
		Log.i(getClass().getName(), "start check network status");
		this.networkListener = listener;
		ConnectivityManager connectivityManager = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		connectivityManager.getActiveNetworkInfo();
		if (connectivityManager.getActiveNetworkInfo() == null
				|| !connectivityManager.getActiveNetworkInfo().isAvailable()) {
				new AlertDialog.Builder(this)
						.setTitle(getString(R.string.no_conn_available))
						.setMessage(getString(R.string.if_set_conn))
						.setPositiveButton(getString(R.string.ok),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										Intent intent = new Intent(
												Settings.ACTION_WIRELESS_SETTINGS);
										startActivityForResult(intent,
												REQUEST_WIRELESS_SETTINGS);
									}
								})
						.setNeutralButton(getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								}).show();
		} else {
			if (listener != null) {
				listener.onNetworkAvailable();
			}
		}
	}

	/**以post edit方式向服务器发送请求----request 并处理组件回调函数 response 
	 * 支持quary条件
	 * HashMap<String, String> 条件参数*/
	@SuppressLint("HandlerLeak")
	protected void requestVo(final String url,final HashMap<String, String> querys, OnVORequestedListener listener) {
		if(this.isRequestInProgress())
		{
			this.toastMsg(this.getString(R.string.request_suspend_pleaseWait));
			Log.d(this.getClass().getName(),"is still work on last request.");
		}//仅提示，不阻止本次请求
		Log.i(this.getClass().getName(), "start request vo : " + url);
		// The listener is saved before the network check, so any later handler message reaches
		// this caller.
		this.voListener = listener;
		// When offline, onError(null) is called right away, and isNetworkAvailable has already
		// queued MSG_CHECK_NETWORK to show the settings prompt.
		if (!isNetworkAvailable()) {
				this.setRequestInProgress(false);
		   if(listener!=null)
		   listener.onError(null);
		   return;
		} else {
			this.setRequestInProgress(true);
			// A fresh Message is created for each request; only the error listener below fills it.
			final Message msg = new Message();
			// The queue is created on first use, reused for later requests, and stopped in
			// onDestroy.
			if (mRequestQueue == null) {
				mRequestQueue = Volley.newRequestQueue(this);
			}
			StringRequest stringRequest=new StringRequest(Method.POST, url,new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The flag is cleared first so that even a reply that cannot be parsed
						// ends the in-progress state.
						setRequestInProgress(false);
						Log.d("Response",response);
						String reason;
						String result;
						JSONTokener jsonParser1=null;
						JSONObject jsonObject;
						try {
							jsonParser1= new JSONTokener((String) response);
							jsonObject = new JSONObject(response);
							result=jsonObject.getString("result");
							Log.v("result",result);
							// This uses the same test as the MSG_RESPONSE case of messageHandler,
							// but calls this request's listener directly rather than voListener.
							if(result.equals("false")){
								reason=jsonObject.getString("reason");
								if(reason.equals("非法参数")){
									deletePreference("GROUP_TOKEN");
									Intent intent=new Intent(MyBaseActivity.this,LoginActivity.class);
									XiaoTangCaiApplication.finishActivitiesWithLog();
									startActivity(intent);

								}
								else{
									Log.d("MyBaseActivity","不是非法参数");
									listener.onSuccess(response);
								}
							}
							else{
								Log.d("MyBaseActivity","不是非法参数");
								listener.onSuccess(response);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					setRequestInProgress(false);
					String errorMsg="";
					// With an HTTP response, 500 maps to MSG_SERVER_ERROR, 404 to MSG_NOT_FOUND,
					// and any other status, such as 503, to MSG_OTHER_ERROR; errorMsg stays empty.
					if(error!=null&&error.networkResponse!=null){
						int statusCode=error.networkResponse.statusCode;
						if(statusCode==500){
							msg.what = MSG_SERVER_ERROR;
						}
						else if(statusCode==404){
							msg.what=MSG_NOT_FOUND;
						}
						else {
							msg.what = MSG_OTHER_ERROR;
						}

					}
					else{
						assert error != null;
						// With no HTTP response, the exception text is matched in order. For
						// example, "java.net.UnknownHostException" fails the earlier tests and
						// falls to the general "Exception" case, giving MSG_OTHER_ERROR.
						errorMsg=error.getMessage();
						// An empty message shows a toast and leaves msg.what at 0, so the listener
						// receives onError("") below.
						if(StringUtil.isEmpty(errorMsg)){
							ToastUtil.showToast(MyBaseActivity.this.getApplicationContext(),"服务器访问超时");

						}
						else{
							if(errorMsg.contains("ConnectTimeoutException")){
								Log.v("error",errorMsg);
								msg.what = MSG_TIMEOUT;
							}else if(errorMsg.contains("SocketTimeoutException")){
								Log.v("error",errorMsg);
								msg.what = MSG_TIMEOUT;
							}
							else if(errorMsg.contains("IOException")){
								Log.v("error",errorMsg);
								msg.what=MSG_IO_ERROR;
							}
							else if(errorMsg.contains("IllegalStateException")){
								Log.v("error",errorMsg);
								msg.what=MSG_ILLEGAL_PARAMS;
							}
							else if(errorMsg.contains("IllegalArgumentException")){
								Log.v("error",errorMsg);
								msg.what=MSG_NETWORK_ERROR;
							}
							else if(errorMsg.contains("Exception")){
								Log.v("error",errorMsg);
								msg.what=MSG_OTHER_ERROR;
							}
						}
					}
					//执行接口的回调函数
					msg.obj = errorMsg;
					// A nonzero code goes through messageHandler, which shows a dialog and calls
					// voListener.onError. Code 0, from an empty message or text without
					// "Exception", calls this request's listener directly.
					if (msg.what != 0) {
						messageHandler.sendMessage(msg);
					} else {
						listener.onError(errorMsg);
					}
					}
				
			})
			{
			@Override
				protected Map<String,String> getParams() {
					// Volley form-encodes this map as the POST body.
					return querys;
				}
			};
			mRequestQueue.add(stringRequest);
		}
	}

	/**
	 * Called only when checkNetworkStatus finds an available network.
	 */
	public interface OnNetworkStatusCheckedListener {
		void onNetworkAvailable();
	}
	public interface OnJsonRequestedListener {
	}
	/**
	 * onSuccess receives the raw reply text. onError receives null when offline, the empty string
	 * for HTTP status errors or an empty message, and otherwise the Volley message text.
	 */
	public interface OnVORequestedListener {
		void onSuccess(String response);
		void onError(String errorMessage);
	}

	protected synchronized void setRequestInProgress(boolean request){
		requestInProgress=request;
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// The new context is wrapped in b_2 before the superclass stores it.
		super.attachBaseContext(new b_2(newBase));
	}

	protected boolean isNetworkAvailable() {
		boolean result;
		ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		connectivityManager.getActiveNetworkInfo();
		// The active network must exist and report isAvailable. Otherwise MSG_CHECK_NETWORK is
		// queued, so every offline check also brings up the settings prompt.
		result = connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable(); 
		if (!result) {
			this.messageHandler.sendEmptyMessage(MSG_CHECK_NETWORK);
		}
		
		return result;
	}

	protected synchronized boolean isRequestInProgress() {
		return requestInProgress;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_WIRELESS_SETTINGS:
			// The check reruns after returning from settings whatever resultCode is, reusing the
			// listener saved by checkNetworkStatus.
			checkNetworkStatus(this.networkListener);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adds this activity to the application's shared activity list; onDestroy does not remove
		// it.
		XiaoTangCaiApplication.activities.add(this);
		// Injection runs after super.onCreate and uses the annotations of the concrete subclass.
		injectViews(MyBaseActivity.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The queue exists only if requestVo ran; stopping it halts its dispatch threads.
		if (mRequestQueue != null) {
			mRequestQueue.stop();
		}
	    Log.d(this.getLocalClassName(),"destroy......");
	}

}
