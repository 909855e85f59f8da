/*
 * Home screen that, on creation, makes sure a photo directory exists on external storage, starts a
 * location request behind a loading dialog, and wires the menu and publish buttons to their
 * screens. The location listener stops the client on its first callback, stores
 * "longitude|latitude" under the LOCATION preference and closes the dialog. Camera results go
 * through onActivityResult: request code 1 starts a crop of photoUri that reports back with code
 * 2, and code 2 recompresses the file in place, records it in the media store and opens the
 * quick-post screen with its path. Back must be pressed twice within two seconds to leave the app.
 */
package com.calrifen.android.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.image.loader.ImageLoader;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calrifen.android.R;
import com.calrifen.android.application.XiaoTangCaiApplication;
import com.calrifen.android.model.HpCon;
import com.calrifen.android.model.Post;
import com.calrifen.android.multiphoto.Bimp;
import com.calrifen.android.util.StringUtil;
import com.calrifen.android.util.ToastUtil;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

@SuppressLint("SdCardPath")
public class MainActivity extends MyBaseActivity implements OnClickListener{

	
	private PullToRefreshListView listView;
	Context appContext;
	/**
	 * Never assigned here, so it keeps its default of 0.
	 */
	private int initialCount; // 初始个数
	private Button publishButton;
	private Button menuButton;
	private String xiaotangcaiDir = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/xiaotangcai";
	/**
	 * Time in milliseconds of the last back press that showed the exit hint. Starting at 0 means
	 * the first press always shows the hint, because the current time minus 0 is far above 2000.
	 */
	long lastBackPressTime = 0;
	// homepage icons列表
	private ArrayList<HpCon> homeIcons = new ArrayList<HpCon>();
	private String homeIconListKey = "homePgConIconList";
	private String cachedPath;

	private Button button1;
	private Button button2;
	private Button button3;
	private Button button4;
	private Button button5;
	private Button button6;
	private Button button7;
	private Button button8;
	private Button button9;
	private Button button10;
	private Button button11;
	
	private HashMap<String, String> extras;

	// 调用照相机返回图片文件
	private File photoDir;
	private String photoDirPath;
	/**
	 * Static, so it is computed once when the class is initialized and every photo in the process
	 * uses the same name. The prefix is a 14-digit timestamp from gettime, with the hour in
	 * 12-hour form.
	 */
	private static final String photoFileName = gettime() + "xiaotangcai.jpg";
	Uri photoUri;

	private BDLocationListener locationListener;
	LocationClient locationClient;
	/**
	 * Set to true when no location is stored yet, or once a fix has been written to preferences.
	 */
	boolean locationReady = false;
	ProgressDialog loadingDialog;
	
	// 帖子列表----start
	private ArrayList<Post> posts = new ArrayList<Post>();
	// 加载更多--start
	private int pageNumber = 1;// page number
	/**
	 * Field initializers run in order and initialCount is still 0 here, so this starts at 0.
	 */
	private int listOffset = initialCount;
	// 加载更多--end
	private int selectedIndex = -1;
	// 帖子列表----end

	
	/**
	 * 初始化view
	 */
	private void initViews() {
		listView = (PullToRefreshListView) findViewById(R.id.list);
				
		// 菜单
		menuButton = (Button) findViewById(R.id.btn_menu);
		menuButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				
				Intent intent = new Intent(MainActivity.this,MenuActivity.class);
				startActivity(intent);
				
			}
		});

		// 发布
		publishButton = (Button) findViewById(R.id.btn_publish);
		publishButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The static flag is set before the intent is sent, so it is already true when
				// PublishPostActivity starts.
				Bimp.selectOnStart = true;
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, PublishPostActivity.class);
				MainActivity.this.startActivity(intent);
			}
		});

	}
	

	// 裁剪图片
	private void cropImage(Uri uri, int outputX, int outputY, int requestCode) {

		// Screen width in pixels drives the crop aspect ratio. Integer division keeps it close to
		// 4:3. For example, width 1080 gives 1080/4*3 = 810, so the ratio is 1080:810.
		int width = getWindowManager().getDefaultDisplay().getWidth();

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", width);
		intent.putExtra("aspectY", width / 4 * 3);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		// The output target is the input URI, so the cropped image overwrites the source file.
		// With return-data set to false, the result is read from that file and not from the
		// returned intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, requestCode);
	}

	// 将相机照得的图片存储到相册中
	private void saveImageToGallery(Uri uri, String displayName) {
		// Looks up gallery rows whose display name matches. It inserts a new row when there is
		// none and otherwise updates every matching row with the same values. The DATA column
		// points at the file path.
		ContentResolver resolver = appContext.getContentResolver();

		ContentValues values = new ContentValues(5);
		values.put(Images.ImageColumns.DISPLAY_NAME, displayName);
		values.put(Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
		values.put(Images.ImageColumns.MIME_TYPE, "image/jpeg");
		values.put(Images.ImageColumns.ORIENTATION, 0);
		values.put(Images.ImageColumns.DATA, uri.getPath());

		String[] columns = new String[] { Images.ImageColumns._ID };

		String selection = Images.ImageColumns.DISPLAY_NAME + "=?";
		String[] selectionArgs = { displayName };
		Cursor cursorGallery = resolver.query(
				Images.Media.EXTERNAL_CONTENT_URI, columns, selection,
				selectionArgs, null);

		if (cursorGallery.getCount() == 0) {
			resolver.insert(Images.Media.EXTERNAL_CONTENT_URI, values);
		} else {
			resolver.update(Images.Media.EXTERNAL_CONTENT_URI, values,
					selection, selectionArgs);
		}

		cursorGallery.close();
	}

	@SuppressLint("SimpleDateFormat")
	private boolean compressImage(String filePath) {
		// Encodes the bitmap at quality 100, then lowers the quality by 5 until the encoded size
		// in whole kilobytes is at most 130. For example, 140,000 bytes is 136 KB, so it
		// re-encodes at 95. Integer division lets up to 134,143 bytes pass.
		int options = 100;
		try {
			Bitmap bitmap = BitmapFactory.decodeFile(filePath);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			while (baos.toByteArray().length / 1024 > 130) {
				options -= 5;
				baos.reset();
				bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
			}

			ByteArrayInputStream isBm = new ByteArrayInputStream(
					baos.toByteArray());

			File file = new File(filePath);// 指定文件的路径
			// The old file is deleted and rewritten with the recompressed bytes under the same
			// path, so callers can keep using photoUri.
			if (file.exists()) {
				file.delete();
			}

			FileOutputStream fos = new FileOutputStream(file);
			try {
				byte[] tm = baos.toByteArray();
				fos.write(tm);

				fos.flush();
			} finally {
				fos.close();
			}
			Log.i("", "已经保存");
		} catch (Exception e) {
			// On any exception, a timestamp and the exception text are appended to a text file on
			// the SD card, and the method carries on.
			File crashFile = new File("/sdcard/Exception.txt");
			if (!crashFile.exists()) {
				try {
					crashFile.createNewFile();
				} catch (Exception e2) {
				}
			}

			SimpleDateFormat sdf = new SimpleDateFormat(
					"yyyy-MM-dd hh:mm:ss");
			String str = sdf.format(new Date()).toString();

			FileWriter nextfw = null;

			try {
				nextfw = new FileWriter(crashFile, true);
				BufferedWriter nextbw = new BufferedWriter(nextfw);
				String nextout = str + "[]" + e;
				nextbw.write(nextout + "\n");
				nextbw.newLine();
				nextbw.flush();
				nextbw.close();
				nextfw.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		// Returns true whether or not compression succeeded.
		return true;

	}

	/**
	 * 定位
	 */
	private void initLocation() {
		// Back can cancel the dialog, but touches outside it cannot. If the dialog is already gone
		// when a fix arrives, the callback below discards that fix.
		loadingDialog = ProgressDialog.show(MainActivity.this, null, "正在加载，请稍后...");
		loadingDialog.setCancelable(true);
		loadingDialog.setCanceledOnTouchOutside(false);
		
		if(StringUtil.isEmpty(readPreference("LOCATION"))){
			locationReady = true;
		}
		locationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setCoorType("gcj02"); // 设置坐标类型
		// Requests repeat every 30 minutes (30 × 60 × 1000 ms), but the listener stops the client
		// on the first callback.
		option.setScanSpan(30 * 60 * 1000); // 设置发起定位请求的间隔时间为30分钟
		option.disableCache(true); // 禁止启用缓存定位
		option.setProdName("com.example.android_xiaotangcai");
		option.setPriority(1); // 设置定位优先级
		locationClient.setLocOption(option);

		locationListener = new BDLocationListener() {

			@Override
			public void onReceivePoi(BDLocation location) {
			}

			@Override
			public void onReceiveLocation(BDLocation location) {
				// Stopping first makes this a single fix. The location is saved only while the
				// dialog is still showing.
				locationClient.stop();
				if (location != null) {
					if (loadingDialog.isShowing()) {
						Log.d("经纬度", location.getLongitude() + ","
								+ location.getLatitude());
						writePreference("LOCATION",
								location.getLongitude() + "|"
										+ location.getLatitude());
						if (!locationReady) {
							locationReady = true;
						}
						loadingDialog.dismiss();
					}
				}
			}
		};
		locationClient.registerLocationListener(locationListener);
		locationClient.start();
		locationClient.requestLocation();
	}
	
	/**
	 * 获取当前时间
	 * @return 格式化的当前时间
	 */
    @SuppressLint("SimpleDateFormat")
	public static String gettime() {  

        // The pattern yields 14 digits. "hh" is the 12-hour clock, so morning and afternoon hours
        // give the same digits.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddhhmmss");  

        Calendar c = Calendar.getInstance();  

        String date = dateFormat.format(c.getTime());  

        return date;  

    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 1 is the camera result and is followed by a crop that reports as code 2. Code 2
		// compresses the image, records it in the gallery and opens the quick-post screen with
		// type "2" and the file path.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				cropImage(photoUri, 1536, 1152, 2);
			}

			if (requestCode == 2) {
				compressImage(photoUri.getPath());
				saveImageToGallery(photoUri, photoFileName);

				// 跳转到随手记页面
				Intent intent = new Intent(MainActivity.this,
						PublishRandomPostActivity.class);
				intent.putExtra("type", "2");
				intent.putExtra("photoPath", photoUri.getPath());
				startActivity(intent);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// 跳转好友主页
		Intent intent = new Intent(MainActivity.this,
				FriendHomePageActivity.class);
		// The clicked view's tag must be an HpCon. Its id and name are passed to the friend page.
		HpCon hpCon = (HpCon) v.getTag();
		intent.putExtra("friendId", "" + hpCon.getId());
		intent.putExtra("friendName", hpCon.getName());
		MainActivity.this.startActivity(intent);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// 获取全局应用程序Application
		appContext = getApplicationContext();

		// 获取手机分辨率
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;// 屏幕宽（像素，如：480px）
		
		// The same directory path as xiaotangcaiDir. mkdirs also creates any missing parents.
		photoDirPath = Environment.getExternalStorageDirectory()
				+ "/xiaotangcai";
		
		photoDir = new File(photoDirPath);
		if (!photoDir.exists()) {
			photoDir.mkdirs();
		}


		// Location starts first so its loading dialog is up while the views are wired.
		initLocation();
		initViews();
		
		
	}

	@Override
	protected void onDestroy() {

		// The listener is unregistered before the client stops, so no late callback reaches a
		// destroyed activity.
		if (locationClient != null) {
			locationClient.unRegisterLocationListener(locationListener);
			locationClient.stop();
		}
		locationClient = null;
		locationListener = null;
		ImageLoader.release(this);

		
		button1 = null;
		button2 = null;
		button3 = null;
		button4 = null;
		button5 = null;
		button6 = null;
		button7 = null;
		button8 = null;
		button9 = null;
		button10 = null;
		button11 = null;

		cachedPath = null;
		locationClient = null;
		locationListener = null;
		photoUri = null;

		homeIcons = null;

		extras = null;

		// Relies on initLocation having created the dialog in onCreate.
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		loadingDialog = null;

		super.onDestroy();
	}

	// 监听轻按返回按钮事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			// Presses 1.5 s apart finish all activities and exit. Presses 2.5 s apart show the
			// hint again and reset the timestamp.
			if (System.currentTimeMillis() - lastBackPressTime > 2000) {
				ToastUtil.showToast(MainActivity.this, "再次点击退出本应用");
				lastBackPressTime = System.currentTimeMillis();
			} else {
				// 两秒内再次按返回键时退出应用
				XiaoTangCaiApplication.finishAllActivities();
				XiaoTangCaiApplication.exitApp();
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
