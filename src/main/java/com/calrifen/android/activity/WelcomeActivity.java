/*
 * Splash screen that, 1.5 s after start, asks the server whether a newer version exists than the
 * installed versionCode. If the server says yes, a two-choice dialog either starts a download or
 * moves on. The download runs on its own thread and writes "update_package" under external
 * storage, reporting to the handler, which moves the bar and starts the install when the file is
 * done. With no update, or when the user declines, the app opens LoginActivity if no GROUP_TOKEN
 * is stored and MainPageActivity otherwise. newVersionUrl, downloadDir, downloadProgress and
 * cancelled are shared between the response callback, the download thread, the handler and the
 * cancel button.
 */
package com.calrifen.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.a.a_2;
import com.flyco.dialog.d.b_2;
import com.calrifen.android.R;
import com.calrifen.android.util.LogUtil;
import com.calrifen.android.util.api.APIRequest;
import com.calrifen.android.widget.NumberProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import wa.android.volley.DefaultRetryPolicy;
import wa.android.volley.Request;
import wa.android.volley.RequestQueue;
import wa.android.volley.Response;
import wa.android.volley.VolleyError;
import wa.android.volley.toolbox.Volley;

public class WelcomeActivity extends MyBaseActivity {
	/**
	 * Stays 0 if the package lookup fails, and is then sent as "0" in the version check.
	 */
	int versionCode = 0;
	private a_2 inAnimation;
	private a_2 outAnimation;
	URL newVersionUrl;
	/**
	 * 保存应用程序在下载时保存到手机中的路径
	 */
	private String downloadDir;
	/**
	 * 记录下载进度的百分比
	 */
	private int downloadProgress;
	/**
	 * 更新下载时的自定义的进度条、标识当前是否取消下载
	 */
	private NumberProgressBar updateProgressBar;
	TextView updateText;
	/**
	 * Set true by the dialog's cancel button; the download loop tests it after each chunk it
	 * writes.
	 */
	private boolean cancelled = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 关闭标题栏
		setContentView(R.layout.activity_welcome_1);
		inAnimation = new com.flyco.a.b.a_2();
		outAnimation = new com.flyco.a.c.a_2();
		try {
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The delay only holds the splash for 1500 ms; checkVersion then runs once on the Timer's
		// thread.
		Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
					checkVersion();
			}
		};
		timer.schedule(task, 1500);
	}

	private void checkVersion() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("function", "updateVersion");
		params.put("app_id", "2");
		params.put("version_code", String.valueOf(versionCode));
		System.out.println("请求数据"+params);
		// A fresh queue is made for each check, and both callbacks stop it once the single request
		// has answered.
		final RequestQueue queue = Volley.newRequestQueue(getApplicationContext());
		APIRequest request = new APIRequest(Request.Method.POST, "http://api.sample-host.example/updateVersion"
				, params, new Response.Listener() {

			public void handleVersionResponse(JSONObject response) {
				try {
					System.out.println("welcome>>>"+response);
					//当前版本不是最新版本：
					if (response.getString("result").equals("true")) {
						try {
							newVersionUrl  = new URL(response.getString("newVersionUrl"));
						} catch (MalformedURLException e) {
							e.printStackTrace();
						}
						System.out.println("newurl=="+newVersionUrl);
						final b_2 dialog2 = new b_2(WelcomeActivity.this);
						dialog2.a("已发现新版本，是否立即更新？").a(new String[]{"是", "否"})
								.a(inAnimation)
								.b(outAnimation)
								.show();
						// The first callback opens the progress dialog and resets cancelled; the
						// second takes the same login-or-main-page route as the no-update branch.
						dialog2.a(new com.flyco.dialog.b.a_2[]{new com.flyco.dialog.b.a_2() {
							@Override
							public void a() {
								showProgressDialog();
								cancelled = false;

							}
						}, new com.flyco.dialog.b.a_2() {
							@Override
							public void a() {
								// An empty stored token means no login, so the user goes to
								// LoginActivity; any other value opens MainPageActivity with an
								// empty "type" extra.
								if (readPreference("GROUP_TOKEN").equals("")) {
									Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
									startActivity(intent);
									finish();
								} else {
									Intent intent = new Intent(WelcomeActivity.this, MainPageActivity.class);
									intent.putExtra("type", "");
									startActivity(intent);
									finish();
								}
							}
						}});

					} else {
						if (readPreference("GROUP_TOKEN").equals("")) {
							Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
							startActivity(intent);
							finish();
						} else {
							Intent intent = new Intent(WelcomeActivity.this, MainPageActivity.class);
							intent.putExtra("type", "");
							startActivity(intent);
							finish();
						}
					}

				} catch (JSONException e) {
					LogUtil.e("Json parsing error.");
				}
			}


			@Override
			public void onResponse(Object o) {
				queue.stop();
				handleVersionResponse((JSONObject)o);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				queue.stop();
				Toast.makeText(getApplicationContext(), "未检测到网络，请检查", Toast.LENGTH_SHORT).show();
			}
		});

		// Uses a 120000 ms initial timeout, one retry and a backoff multiplier of 1.0, so the
		// retry waits the same 120000 ms.
		request.setRetryPolicy(new DefaultRetryPolicy(2 * 60 * 1000,
				1, 1.0F));
		queue.add(request);
	}
	/**
	 *根据下载进度更新进度条，下载完成后安装
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					updateProgressBar.setProgress(downloadProgress);
					break;
				case 2:
					// 下载完成后开始安装软件
					installApk();
					break;
				default:
					break;
			}
		}
	};

	/**
	 *新建子线程下载更新包
	 */
	private Runnable downloadTask = new Runnable() {
		@Override
		public void run() {
			try {

				HttpURLConnection conn = (HttpURLConnection) newVersionUrl
						.openConnection();
				conn.connect();
				// The percentage below is count divided by this length: 512 of 2048 bytes read
				// gives (512/2048)*100 = 25.
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				String sdpath = Environment.getExternalStorageDirectory() + "/";
				downloadDir = sdpath + "download";
				File file = new File(downloadDir);
				if (!file.exists()) {
					file.mkdir();
				}
				File mFile1 = new File(downloadDir, "update_package");
				FileOutputStream fos = new FileOutputStream(mFile1);

				int count = 0;
				byte[] buf = new byte[1024];

				// 当点击取消时，则停止下载
				do {
					int numread = is.read(buf);
					count += numread;
					// 当前下载的百分比进度
					downloadProgress = (int) (((float) count / length) * 100);
					// 更新进度
					handler.sendEmptyMessage(1);
					// A read of zero or less means the stream has ended, so the install message is
					// sent and the loop is left; a cancel ends the loop through the while test and
					// sends no install message.
					if (numread <= 0) {
						// 下载完成通知安装
						handler.sendEmptyMessage(2);
						break;
					}
					// 写入文件
					fos.write(buf, 0, numread);
				} while (!cancelled);

				fos.close();
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 下载软件
	 *
	 */
	   private void showProgressDialog() {
		   AlertDialog.Builder builder = new AlertDialog.Builder(this);
		   LayoutInflater inflater = LayoutInflater.from(this);
		   View view = inflater.inflate(R.layout.update_progress, null);
		   ImageView progress = (ImageView) view.findViewById(R.id.update_img);
		   progress.setBackgroundResource(R.drawable.frame);
		   AnimationDrawable animationDrawable = (AnimationDrawable) progress.getBackground();
		   // 开始动画
		   animationDrawable.start();
		   // These views are found before startDownload runs, so updateProgressBar is already set
		   // when the first progress message arrives.
		   updateProgressBar = (NumberProgressBar) view.findViewById(R.id.update_progress);
		   updateText = (TextView) view.findViewById(R.id.update_tv);
		   builder.setView(view);
		   builder.setCancelable(false);
		   builder.setNegativeButton("取消", new
				   DialogInterface.OnClickListener() {

					   @Override
					   public void onClick(DialogInterface dialog, int which) {
						   dialog.dismiss();
						   cancelled = true;
					   }
				   });
		   AlertDialog dialog = builder.create();
		   dialog.show();

		   startDownload();

	   }

	   /**
	   *开一线程下载
	   */
	   private void startDownload() {
		   new Thread(downloadTask).start();
	   }

	   /**
	   *下载完成后调用该处进行安装
	   */
	   protected void installApk() {
		   // Uses the same directory and file name as the download thread; downloadDir is only set
		   // once that thread has started.
		   File file = new File(downloadDir, "update_package");
		   if (file.exists()) {
		       Intent intent = new Intent(Intent.ACTION_VIEW);
		       // Opens the downloaded file through a file URI with the package-archive MIME type,
		       // so the system installer can handle it.
		       intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
		       startActivity(intent);
		   }
	   }

   
   @Override
	protected void onDestroy() {
		setContentView(R.layout.view_null); 
		super.onDestroy();
	}
}
