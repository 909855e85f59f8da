/*
 * Runs the compose-a-post screen: title, text, bubble tags, a grid of chosen photos fed by the
 * grid adapter, and an optional voice clip recorded to audioFilePath. Submitting goes through
 * validateForm, then uploadPhotos, which starts one upload per thumbnail using processedPaths.
 * Each successful upload adds its URL to imageUrls and lowers pendingUploads; at zero the voice
 * file is uploaded if present, and then publishPost sends the form. The location comes either from
 * a camera photo's EXIF through parseGpsCoordinates or from the shared location client behind the
 * locating dialog. Photo state lives in Bimp's static lists, which this screen shares with the
 * adapter and the picker and clears in onDestroy.
 */
package com.calrifen.android.activity;

import static android.media.ExifInterface.TAG_DATETIME;
import static android.media.ExifInterface.TAG_GPS_LATITUDE;
import static android.media.ExifInterface.TAG_GPS_LONGITUDE;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.calrifen.android.R;
import com.calrifen.android.album.SelectPhotoActivity;
import com.calrifen.android.application.XiaoTangCaiApplication;
import com.calrifen.android.async.BaseHttpAsyncTask;
import com.calrifen.android.model.PubType;
import com.calrifen.android.model.PublishForm;
import com.calrifen.android.msg.BaseResult;
import com.calrifen.android.msg.UploadResult;
import com.calrifen.android.multiphoto.Bimp;
import com.calrifen.android.multiphoto.PhotoActivity;
import com.calrifen.android.tags.BubbleEditText;
import com.calrifen.android.tags.Hyperlink;
import com.calrifen.android.tags.OnBubbleClickListener;
import com.calrifen.android.util.HttpRequestUtil;
import com.calrifen.android.util.StringUtil;
import com.calrifen.android.util.ToastUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PublishPostActivity extends MyBaseActivity implements
		View.OnClickListener {
	/**
	 * Photo limit: 30 when the stored ROLEID is 1 and 10 otherwise; the adapter hides the add cell
	 * when the thumbnail count reaches it.
	 */
	public int maxPhotoCount;
	/**
	 * Filled by createBitmapString; only its size is used, to count grid columns.
	 */
	List<Bitmap> bs = new ArrayList<Bitmap>();
	private FrameLayout tagContainer;
	private Button submitButton;
	EditText titleEdit;
	EditText contentEdit;
	Uri photoUri;
	private ImageView imageView;
	private byte[] imageBytes;
	ImageView tagHint;
	private GridView photoGrid;
	private HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
	private ArrayList<HashMap<String, Bitmap>> dataList = new ArrayList<HashMap<String, Bitmap>>();
	private Button backButton;
	PublishPostActivity$GridAdapter photoAdapter;
	private String appDir = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/xiaotangcai";
	/**
	 * Resolves to the same file as audioRecordPath in initViews, so the recorder writes it and the
	 * upload and cleanup code read it.
	 */
	String audioFilePath = appDir + "/audiorecord.m4a";
	private String lastPhotoPath = "";
	boolean ready = true;

	String latitude;
	String longitude;
	/**
	 * Upload results joined with |, built by uploadImage and sent by publishPost.
	 */
	String imageUrls = "";
	String audioUrl = "";
	String dateTime;
	String fNumber;
	String gpsLongitude;
	String gpsLatitude;
	private ArrayList<PubType> pubTypes = new ArrayList<PubType>();
	private ArrayList<PubType> selectedPubTypes = new ArrayList<PubType>();
	/**
	 * Uploads started but not yet answered with success; publishing waits for this to fall to
	 * zero.
	 */
	int pendingUploads = 0;

	private LocationClient locationClient;
	private BDLocationListener locationListener;
	int countdownSeconds;
	private List<Boolean> selectedTypes = new ArrayList<Boolean>();
	private GridView tagGrid;
	Dialog dialog;
	MediaRecorder mediaRecorder;
	TextView countdownText;
	Button playButton;
	private MediaPlayer player = null;
	private String audioRecordPath = null;
	private Button recordButton;
	private ImageButton deleteButton;
	ArrayList<String> tagList = new ArrayList<String>();
	Timer timer;
	BubbleEditText tagEditText;
	EditText tagInput;
	private RelativeLayout layout;

	/**
	 * Opens the raw resource only to fill value with the density of the resource's source folder.
	 * Above 240 dpi the decode targets that density, so the bitmap is not scaled up to the screen
	 * (a 320 dpi asset on a 480 dpi screen keeps its pixel size), and the ALPHA_8 preference
	 * applies. At 240 dpi or below the default decode is used.
	 */
	public static Bitmap loadScaledBitmap(Resources res, int resId) {
		final int screenDensity = res.getDisplayMetrics().densityDpi;

		TypedValue value = new TypedValue();
		try {
			res.openRawResource(resId, value).close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.ALPHA_8;

		if (screenDensity > 240) {
			opts.inTargetDensity = value.density;
			return BitmapFactory.decodeResource(res, resId, opts);
		} else {
			return BitmapFactory.decodeResource(res, resId);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_publish);
		// 保存图片路径
		Intent intent = getIntent();
		photoPath = intent.getStringExtra("photoPath");
		selectedPubTypes.clear();
		// A leftover recording from an earlier visit is deleted, since uploadImage's result starts
		// the voice upload whenever this file exists.
		File file = new File(audioFilePath);
		if (file.exists())

		{
			file.delete();
		}
		initViews();
		setupTagList();

	}

	/**
	 * Each input is an EXIF rational triple of degrees, minutes and seconds, each part written
	 * num/den. For 31/1,12/1,3600/100 the parts are 31, 12 and 36, so the result is 31 + 12/60 +
	 * 36/3600 = 31.21. Both strings must be non-empty, and the results go only into a latitude or
	 * longitude that is still empty, so a location already found is kept.
	 */
	private void parseGpsCoordinates(String gpsLat, String gpsLon) {
		if (StringUtil.isEmpty(gpsLat) == false) {
			if (StringUtil.isEmpty(gpsLon) == false) {

				double num1, num2, num3;

				num1 = Double.parseDouble(gpsLat.substring(0,
						gpsLat.indexOf("/")));
				num2 = Double.parseDouble(gpsLat.substring(gpsLat.indexOf("/")
						+ 1, gpsLat.indexOf(",")));
				double degrees = num1 / num2;
				String afterDegrees = gpsLat.substring(gpsLat.indexOf(",") + 1);
				num1 = Double.parseDouble(afterDegrees.substring(0, afterDegrees.indexOf("/")));
				num2 = Double.parseDouble(afterDegrees.substring(afterDegrees.indexOf("/") + 1,
						afterDegrees.indexOf(",")));
				double minutes = num1 / num2;
				String afterMinutes = afterDegrees.substring(afterDegrees.indexOf(",") + 1);
				num1 = Double.parseDouble(afterMinutes.substring(0, afterMinutes.indexOf("/")));
				num2 = Double.parseDouble(afterMinutes.substring(afterMinutes.indexOf("/") + 1));
				double seconds = num1 / num2;
				double end = degrees + minutes / 60 + seconds / 3600;
				Log.d("经纬度计算", "a:" + degrees + " b:" + minutes + " c:" + seconds + "  end:" + end);

				num1 = Double.parseDouble(gpsLon.substring(0,
						gpsLon.indexOf("/")));
				num2 = Double.parseDouble(gpsLon.substring(
						gpsLon.indexOf("/") + 1, gpsLon.indexOf(",")));
				degrees = num1 / num2;
				afterDegrees = gpsLon.substring(gpsLon.indexOf(",") + 1);
				num1 = Double.parseDouble(afterDegrees.substring(0, afterDegrees.indexOf("/")));
				num2 = Double.parseDouble(afterDegrees.substring(afterDegrees.indexOf("/") + 1,
						afterDegrees.indexOf(",")));
				minutes = num1 / num2;
				afterMinutes = afterDegrees.substring(afterDegrees.indexOf(",") + 1);
				num1 = Double.parseDouble(afterMinutes.substring(0, afterMinutes.indexOf("/")));
				num2 = Double.parseDouble(afterMinutes.substring(afterMinutes.indexOf("/") + 1));
				seconds = num1 / num2;
				double end2 = degrees + minutes / 60 + seconds / 3600;
				Log.d("经纬度计算", "a:" + degrees + " b:" + minutes + " c:" + seconds + "  end:" + end2);
				if (StringUtil.isEmpty(latitude)) {
					latitude = end + "";
				}
				if (StringUtil.isEmpty(longitude)) {
					longitude = end2 + "";
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		bitmapCache.clear();
		bitmapCache = null;

		dataList.clear();
		dataList = null;
		photoAdapter = null;
		pubTypes.clear();
		pubTypes = null;
		// The listener is removed before the shared client is stopped, so that client no longer
		// calls into this finished screen.
		if (locationClient != null) {
			locationClient.unRegisterLocationListener(locationListener);
			locationClient.stop();
		}
		locationClient = null;
		processedPaths = null;
		contentEdit = null;
		photoUri = null;
		imageBytes = null;
		layout = null;
		imageView = null;
		File file = new File(audioFilePath);
		if (file.exists())

		{
			file.delete();
		}
		// 释放播放器对象,避免内存泄露
		if (player != null) {
			player.release();
		}
		if (timer != null) {
			timer.cancel();
		}
		if (mediaRecorder != null) {
			mediaRecorder.release();
		}
		// Static photo state is reset only when thumbnails exist; setting loadedCount to 0 lets
		// the next loader start from the first path.
		if (Bimp.bitmaps.size() != 0) {
			Bimp.paths.clear();
			Bimp.bitmaps.clear();
			Bimp.loadedCount = 0;
			currentPhotoPath = null;
		}
		if (previewBitmap != null && previewBitmap.isRecycled() == false) {
			previewBitmap.recycle();
			previewBitmap = null;
			System.gc();
		}
		if (thumbBitmap != null && thumbBitmap.isRecycled() == false) {
			thumbBitmap.recycle();
			thumbBitmap = null;
			System.gc();
		}
		if (Bimp.lastBitmap != null && Bimp.lastBitmap.isRecycled() == false) {
			Bimp.lastBitmap.recycle();
			Bimp.lastBitmap = null;
		}

	}
	private void initViews() {
		imageView = ((ImageView) findViewById(R.id.imageView));
		tagGrid = (GridView) findViewById(R.id.gv_tag);
		// Built-in category labels shown in the tag grid through createTagAdapter.
		tagList.add("生活笔记");
		tagList.add("旅行足迹");
		tagList.add("美食记录");
		File appFolder = new File(appDir);
		appFolder.mkdir();// 创建文件夹

		playButton = (Button) findViewById(R.id.play);
		recordButton = (Button) findViewById(R.id.record);
		tagContainer = (FrameLayout) findViewById(R.id.tag_container);
		tagInput = (EditText) findViewById(R.id.tag_input);
		tagHint = (ImageView) findViewById(R.id.tag_hint);
		// The hint image shows only when the field has lost focus and is empty.
		tagInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					tagHint.setVisibility(View.GONE);
				}
				if (!hasFocus) {
					if (tagInput.length() == 0)
						tagHint.setVisibility(View.VISIBLE);
					else
						tagHint.setVisibility(View.GONE);

				}

			}
		});
		tagEditText = (BubbleEditText) findViewById(R.id.btet_bubble);
		tagEditText.setOnBubbleClickListener(new OnBubbleClickListener() {

			@Override
			public void onBubbleClick(View paramView, Hyperlink paramLink) {

				tagEditText.handleBubbleClick(paramLink);
				// When the text is not exactly the 随手传 label, that label is added to tagList only
				// if it is absent; otherwise it is appended without that check.
				if (!tagEditText.getText().toString().trim().equals("随手传"))
				{
					for (int i = 0; i < tagList.size(); i++)
					{
						if (tagList.contains("随手传") == false)
						{
							tagList.add("随手传");
							Log.d("分类", tagEditText.getText().toString().trim());
						} 
					}
					  
						
				}else{
					tagList.add("随手传");
				}
				Log.d("分类", tagEditText.getEditableText().toString().trim());
			}
		});
		tagEditText
				.setBubbleDrawableRight(android.R.drawable.presence_offline);
		backButton = (Button) findViewById(R.id.btn_top_left);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				showKeyboard();
				System.out.println("点击返回按钮");
			}
		});
		countdownText = (TextView) findViewById(R.id.count_down);
		recordButton.setOnClickListener(this);
		// The tag records the recording state for onClick: 0 means idle, 1 means recording.
		recordButton.setTag("0");
		playButton.setOnClickListener(this);
		audioRecordPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/xiaotangcai";
		File audioRecordFolder = new File(audioRecordPath);
		audioRecordFolder.mkdir();
		audioRecordPath = audioRecordPath + "/audiorecord.m4a";
		player = new MediaPlayer();
		File audioFile = new File(audioRecordPath);
		if ((StringUtil.isEmpty(audioUrl) == false) || (audioFile.exists())) {
			deleteButton.setEnabled(true);
			deleteButton.setBackgroundResource(R.drawable.btn_delete_style);
		}
		if (readPreference("ROLEID").equals("1")) {
			maxPhotoCount = 30;
		} else {
			maxPhotoCount = 10;
		}
		photoGrid = (GridView) findViewById(R.id.phoneGrid);
		photoGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The activity is both the adapter's owner and its inflation context; refresh starts
		// loading any paths already in Bimp.paths before the grid is attached.
		photoAdapter = new PublishPostActivity$GridAdapter(this, this);
		photoAdapter.refresh();
		photoGrid.setAdapter(photoAdapter);
		photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The position equal to the thumbnail count is the add cell and opens the picker;
				// any other position opens the viewer with its index passed as ID.
				if (arg2 == Bimp.bitmaps.size()) {
					startActivity(new Intent(PublishPostActivity.this,
							SelectPhotoActivity.class));
				} else {
					Intent intent = new Intent(PublishPostActivity.this,
							PhotoActivity.class);
					intent.putExtra("ID", arg2);
					startActivity(intent);
				}
			}

		});
		adjustPhotoGrid();
		submitButton = (Button) findViewById(R.id.btn_top_right);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uploads, and through them publishing, start only after the form passes
				// validation.
				if (validateForm()) {
					uploadPhotos();
				}

			}
		});
		getIntent();

		titleEdit = (EditText) findViewById(R.id.et_title);
		contentEdit = (EditText) findViewById(R.id.tag_input);

	}

	// 压缩图片
	private boolean compressImage(String path) {
		// Quality starts at 100 and drops by 5 while the JPEG is over 130 KB by integer division,
		// that is while it holds at least 131 × 1024 = 134144 bytes. The file at path is then
		// replaced with the result, and true is returned in every case.
		int options = 100;
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
		// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		while (baos.toByteArray().length / 1024 > 130) { // 循环判断如果压缩后图片是否大于130kb,大于继续压缩
			options -= 5;// 每次都减少5
			baos.reset();// 重置baos即清空baos
			baos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			if (baos.toByteArray().length >= 130 * 1024 && baos.toByteArray().length <= 100 * 1024) {
				options += 7;
				baos.reset();
			}
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		// Deleted first, then rewritten with the compressed bytes.
		File f = new File(path);
		if (f.exists()) {
			f.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(f);
			try {
				out.write(baos.toByteArray());
				out.flush();
			} finally {
				out.close();
			}
			Log.i("", "已经保存");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}

	private void setupTagList() {
		tagGrid.setAdapter(createTagAdapter());
		tagGrid.setOnItemClickListener(new TypeItemClickListener(this));
	}

	private ArrayAdapter<String> createTagAdapter() {
		return new ArrayAdapter<String>(this, R.layout.textview_type_tag,
				tagList);
	}

	/**
	 * Each call appends maxPhotoCount bitmaps, the very first being the launcher icon and the rest
	 * the add icon, so the list grows with every call; adjustPhotoGrid calls it once, from
	 * initViews.
	 */
	private List<Bitmap> createBitmapString() {
		for (int i = 0; i < maxPhotoCount; i++) {
			if (bs.size() != 0) {
				bs.add(loadScaledBitmap(getResources(),
						R.drawable.icon_addpic_unfocused));
			} else {
				bs.add(loadScaledBitmap(getResources(), R.drawable.ic_launcher));
			}

		}
		return bs;
	}

	/**
	 * Lays the grid out as one row with a column per photo slot. With maxPhotoCount 10, a column
	 * width of 80 px and a stretch width of 10 px, the grid is 900 px wide and 90 px tall.
	 */
	private void adjustPhotoGrid() {
		int gridWidth;
		int colunmWidth;
		int strentchWidth;
		int rowCount;
		int columnCount = createBitmapString().size();
		Resources res = getResources();
		colunmWidth = (int) res.getDimensionPixelSize(R.dimen.colunmWidth);
		gridWidth = (int) res.getDimensionPixelSize(R.dimen.colunmWidth);
		strentchWidth = (int) res.getDimensionPixelSize(R.dimen.strentchWidth);
		rowCount = 1;

		// With rowCount 1, the division and the remainder check leave the count unchanged.
		columnCount = columnCount / rowCount;
		if (columnCount % rowCount != 0) {
			columnCount += 1;
		}
		int totalWidth = (gridWidth + strentchWidth) * columnCount;
		int columnWidth = gridWidth;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				totalWidth, rowCount * (colunmWidth + strentchWidth));
		photoGrid.setLayoutParams(layoutParams);
		photoGrid.setColumnWidth(columnWidth);
		// Stretch mode 0 is GridView.NO_STRETCH, so columns keep the width set above.
		photoGrid.setStretchMode(0);
		photoGrid.setNumColumns(columnCount);
	}

	/**
	 * Called last in the submit chain, after every image upload and the optional voice upload have
	 * succeeded.
	 */
	final void publishPost() {
		new BaseHttpAsyncTask<Void, Void, BaseResult>(this) {
			@Override
			protected BaseResult runInBackground(Void... params) {
				BaseResult userResult = null;

				String token = readPreference("GROUP_TOKEN");
				String account = readPreference("GROUP_ACCOUNT");
				PublishForm form = new PublishForm();

				form.setAccount(account);
				form.setAudio(audioUrl);
				form.setFunction("pubPostfile");
				
				
				// Longitude comes first, for example 121.47|31.23.
				form.setGps(longitude+"|"+latitude);
				form.setImageUrls(imageUrls);
				form.setIspro("N");
				form.setPostTitle(titleEdit.getText().toString());
				form.setPostContent(contentEdit.getText().toString());
				// Empty bubble text sends no tags; otherwise formatTags turns the text into a
				// comma list.
				if (tagEditText.getText().toString().equals("")) {

					form.setTags("");
				} else {
					String formtags = formatTags(tagEditText.getText()
							.toString());
					Log.d("form_tags", formtags);
					form.setTags(formtags);

				}

				Intent intent = getIntent();
				// A missing extra leaves the type id unset on the form.
				PubType pubType = (PubType) intent
						.getSerializableExtra("pubType");
				// 从分类页进入时带着所选的发布类型
				if (pubType != null) {
					form.setPubTypeId(pubType.getPubTypeId());
				}
				form.setToken(token);
				userResult = HttpRequestUtil.getInstance().publish(form);
				return userResult;
			}

			@Override
			protected void onResult(BaseResult result) {
				// Success is the literal string true. On failure the server's reason is shown, or
				// a generic message when the reason is empty.
				if (!result.getResult().equals("true")) {
					if (StringUtil.isEmpty(result.getReason())) {
						ToastUtil.showToast(this.context, "访问服务器失败");
					} else {
						ToastUtil.showToast(this.context, result.getReason());
					}
					dialog.dismiss();
				} else {
					dialog.dismiss();
					if (StringUtil.isEmpty(result.getReason())) {
						ToastUtil.showToast(this.context, "发布成功！");
					} else {
						ToastUtil.showToast(this.context, result.getReason());
					}
					// On success the screen moves to StreamingActivity and finishes, which leads
					// to onDestroy clearing the shared photo state.
					Intent intent = new Intent(PublishPostActivity.this,
							StreamingActivity.class);
					startActivity(intent);
					finish();
				}
			}
		}.execute();
	}

	Bitmap previewBitmap;
	Bitmap thumbBitmap;
	/**
	 * A title and at least one photo are required. A missing location does not block submission:
	 * the locating dialog is shown and true is still returned, so uploads run while the location
	 * is requested, and publishPost uses whatever latitude and longitude hold when it runs.
	 */
	final boolean validateForm() {
		if (StringUtil.isEmpty(titleEdit.getText().toString().trim())) {
			ToastUtil.showToast(this, "帖子标题不能为空");
			return false;
		} else if (getPhotoCount() == 0) {
			ToastUtil.showToast(this, "未上传照片");
			return false;
		} else if (StringUtil.isEmpty(latitude)) {
			showLocatingDialog();
			return true;
		} else
			return true;

	}

	/**
	 * 获得上传的照片数量
	 */
	private int getPhotoCount() {
		// Equals Bimp.bitmaps.size(), so photos still being loaded are not counted.
		int count = 0;
		for (int i = 0; i < Bimp.bitmaps.size(); i++) {
			count++;
		}
		return count;
	}

	/**
	 * 定位中对话框
	 */
	private void showLocatingDialog() {
		// The dialog is not cancelable and stays up until publishPost's result dismisses it. The
		// listener writes coordinates only while it is showing. The client is shared through the
		// application, and each call replaces this screen's listener.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		View layout = inflater.inflate(R.layout.layout_dialog_locating, null);
		ImageView anim = (ImageView) layout.findViewById(R.id.anim);

		// The background must be an animation-list drawable, since it is cast to AnimationDrawable
		// and started.
		anim.setBackgroundResource(R.drawable.music_bar_play_anim);
		AnimationDrawable frameAnimation = (AnimationDrawable) anim
				.getBackground();
		frameAnimation.start();

		builder.setView(layout);
		dialog = builder.create();
		dialog.setCancelable(false);

		dialog.show();
		// 开始定位

		locationClient = ((XiaoTangCaiApplication) getApplication()).locationClient;
		if (locationListener != null) {
			locationClient.unRegisterLocationListener(locationListener);
		}
		locationListener = new BDLocationListener() {

			@Override
			public void onReceivePoi(BDLocation arg0) {

			}

			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location != null && dialog.isShowing()) {
					Log.d("xiaotangcai", "发帖子时候定位的经纬度" + location.getLongitude()
							+ "," + location.getLatitude());
					latitude = "" + location.getLatitude();
					longitude = "" + location.getLongitude();
				}

			}
		};
		locationClient.registerLocationListener(locationListener);
		locationClient.start();
		locationClient.requestLocation();
		Log.d("xiaotangcai", "发帖子时候发起定位请求");
	}

	/**
	 * 上传多张照片
	 */
	final void uploadPhotos() {
		// Both are reset so a repeated submit starts from an empty URL list.
		pendingUploads = 0;
		imageUrls = "";
		// Index j into processedPaths assumes the two lists match position by position.
		// pendingUploads is counted after each start, and the zero test in uploadImage's result
		// expects every start to be counted before any result is handled. A failed upload never
		// lowers the count, so that submission does not publish.
		for (int j = 0; j < Bimp.bitmaps.size(); j++) {
			// 调用自定义上传照片的方法，需要将图片的路径传进去
			String img_url = (String) processedPaths.get(j);
			uploadImage(img_url);
			pendingUploads++;
			Log.d("loadpath1", processedPaths.get(j));
		}

	}

	private void startRecording() {
		mediaRecorder = new MediaRecorder();

		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		// AAC is used from API 10 (GINGERBREAD_MR1) up, and AMR narrowband below that.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		} else {
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		}
		mediaRecorder.setOutputFile(audioRecordPath);
		try {
			mediaRecorder.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			mediaRecorder.release();
			mediaRecorder = null;
			return;
		} catch (IOException e) {
			e.printStackTrace();
			mediaRecorder.release();
			mediaRecorder = null;
			return;
		}
		// start runs only after prepare succeeded; on failure the recorder is released.
		mediaRecorder.start();
		// Tag 1 makes the next record click stop the recording; play stays disabled while
		// recording.
		recordButton.setTag("1");
		recordButton.setText("停止录音");
		startCountdown();
		playButton.setEnabled(false);
		playButton.setTextColor(getResources().getColor(R.color.gray));
	}

	/**
	 * Also reached from the countdown at zero. MediaRecorder.stop throws when nothing was
	 * captured; that is caught so the buttons still reset. Clearing audioUrl makes playRecording
	 * use the new local file, and result code 1 with time set to true is returned to the caller.
	 */
	final void stopRecording() {

		recordButton.setText("重新录音");
		recordButton.setTag("0");
		try {
			if (mediaRecorder != null) {
				mediaRecorder.stop();
				mediaRecorder.release();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		playButton.setEnabled(true);
		playButton.setTextColor(getResources().getColor(R.color.black));
		audioUrl = "";
		Intent intent = new Intent();
		intent.putExtra("time", "true");
		setResult(1, intent);

	}

	private void playRecording() {
		try {
			// Plays only the local recording, and only while no uploaded URL is stored; a fresh
			// player is made for each play.
			if (StringUtil.isEmpty(audioUrl)) {
				player.release();
				player = new MediaPlayer();
				player.setDataSource(audioRecordPath);
				player.prepare();

				player.start();
				playButton.setText("停止播放");

				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						playButton.setText("按下试听");
					}
				});
			}
		} catch (IOException e) {
			Log.e("AudioRecord", "播放失败");
		}
	}

	private void stopPlayback() {
		player.stop();
		playButton.setText("按下试听");
	}

	/**
	 * Limits a recording to 240 seconds. The task runs on the Timer thread at once and then every
	 * 1000 ms, and its UI work is posted to the main thread. The first tick shows 239秒, and the
	 * 240th stops recording.
	 */
	private void startCountdown() {
		final Handler handler = new Handler();
		timer = new Timer();
		countdownSeconds = 240;
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				countdownSeconds--;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (countdownSeconds <= 0) {
							stopRecording();
							timer.cancel();


						} else {
							countdownText.setText(countdownSeconds + "秒");
						}
					}
				});
			}
		}, 0, 1000);
	}

	/**
	 * Turns bubble text into a comma list: each space becomes a comma, everything from the last
	 * comma on is dropped, and 『 and 』 are removed. For 『a』 『b』 with a trailing space, the result
	 * is a,b. The input must contain a space, since the cut is made at the last comma.
	 */
	public static String formatTags(String tags) {
		String t = tags.replaceAll(" ", ",");
		String newTags = t.substring(0, t.lastIndexOf(","));
		Pattern p = Pattern.compile("[『』]");
		Matcher m = p.matcher(newTags);
		newTags = m.replaceAll("").trim();
		return newTags;

	}

	/**
	 * Uploads the clip at audioFilePath. Success stores its URL and calls publishPost; failure
	 * dismisses the dialog when one exists and shows the reason.
	 */
	public void uploadAudio() {
		new BaseHttpAsyncTask<Void, Void, UploadResult>(
				PublishPostActivity.this) {
			@Override
			protected UploadResult runInBackground(Void... params) {

				UploadResult userResult = null;
				String token = readPreference("GROUP_TOKEN");
				String account = readPreference("GROUP_ACCOUNT");
				File file = null;
				try {
					file = new File(audioFilePath);
				} catch (Exception e) {

					e.printStackTrace();
				}

				userResult = HttpRequestUtil.getInstance().uploadFile(token,
						account, file);
				return userResult;
			}

			@Override
			protected void onResult(UploadResult result) {
				if (!result.getResult().equals("true")
						) {
					if (dialog != null) {
						dialog.dismiss();
					}
					if (StringUtil.isEmpty(result.getReason())) {
						ToastUtil.showToast(this.context, "访问服务器失败");
					} else {
						ToastUtil.showToast(this.context, result.getReason());
					}
				} else {
					
						if (StringUtil.isEmpty(result.getReason())) {

						}
					 
					Log.d("返回的url", "url:" + result.getUrl());
					
						audioUrl = result.getUrl();
					
					publishPost();

				}
			}
		}.execute();

	}
	public void uploadImage(final String img_url) {
		new BaseHttpAsyncTask<Void, Void, UploadResult>(
				PublishPostActivity.this) {
			@Override
			protected UploadResult runInBackground(Void... params) {

				UploadResult userResult = null;
				String token = readPreference("GROUP_TOKEN");
				String account = readPreference("GROUP_ACCOUNT");
				File file = null;
				try {
					file = new File(img_url);
				} catch (Exception e) {

					e.printStackTrace();
				}

				userResult = HttpRequestUtil.getInstance().uploadFile(token,
						account, file);
				return userResult;
			}

			@Override
			protected void onResult(UploadResult result) {
				if (!result.getResult().equals("true")
						) {
					if (dialog != null) {
						dialog.dismiss();
					}
					if (StringUtil.isEmpty(result.getReason())) {
						ToastUtil.showToast(this.context, "访问服务器失败");
					} else {
						ToastUtil.showToast(this.context, result.getReason());
					}
				} else {
					
						if (StringUtil.isEmpty(result.getReason())) {

						}
					 
					Log.d("返回的url", "url:" + result.getUrl());
					// URLs are joined with | in the order results arrive, for example u1|u2.
					if (StringUtil.isEmpty(imageUrls)) {
						imageUrls = result.getUrl();
					} else {
						imageUrls = imageUrls + "|" + result.getUrl();
						Log.d("imageUrls", imageUrls);
					}
					// Only successful results lower the count. At zero, the voice clip is uploaded
					// first when its file exists; otherwise the post is published directly.
					pendingUploads--;
					if (pendingUploads == 0) {
						File audioFile = new File(audioFilePath);
						if(audioFile.exists())
						{
							uploadAudio();
						}else{
							publishPost();
					}
					}

				}
			}
		}.execute();

	}

	/** 弹出输入法窗口 */
	public void showKeyboard() {
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Recomputes the limit from ROLEID on each call, replacing any value set through
	 * setPicAvailableCount.
	 */
	public int getPicAvailableCount() {
		if (readPreference("ROLEID").equals("1")) {
			maxPhotoCount = 30;
		} else {
			maxPhotoCount = 10;
		}
		return maxPhotoCount;
	}

	public void setPicAvailableCount(int paramInt) {
		maxPhotoCount = paramInt;
	}

	private String photoPath;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 is a camera capture at photoUri. Its EXIF GPS fills an empty location, the
		// file is recompressed in place, and a path is added to Bimp.paths while the list holds
		// fewer than 9.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				try {
					File photoFile = new File(photoUri.getPath());
					ExifInterface exif1 = new ExifInterface(photoFile.getAbsolutePath());
					String gpsLatitude = exif1.getAttribute(TAG_GPS_LATITUDE);
					String gpsLongitude = exif1.getAttribute(TAG_GPS_LONGITUDE);
					exif1.getAttribute(TAG_DATETIME);
					parseGpsCoordinates(gpsLatitude, gpsLongitude);
					Log.d("图片的地理位置", "纬度：" + gpsLatitude + " 经度：" + gpsLongitude);
					
					compressImage(photoUri.getPath());
					if (Bimp.paths.size() < 9) {
						Bimp.paths.add(lastPhotoPath);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				System.gc();
			}
			
			if (requestCode == 2 && photoUri != null) {
				System.out.println("剪裁剪裁结束");
				new File(photoUri.getPath());
			}
			if (requestCode == 3) {
				data.getData();
			}
		} else if (resultCode == RESULT_CANCELED) {
			if (requestCode == 2 && photoUri != null) {
			}
		}

		// Request 4 with result code 1 returns the recording length in the time extra; this is
		// checked independently of RESULT_OK.
		if (requestCode == 4) {
			if (resultCode == 1) {
				// 得到新Activity 关闭后返回的数据
				audioTime = data.getStringExtra("time");
				Log.d("正式发布", "audioTime:" + audioTime);
			}
		}

	}

	String audioTime;

	/**
	 * From here to gpsLongitudeRef, the fields (processedPaths included) are written by the grid
	 * adapter's loader thread for the photo being processed.
	 */
	String currentPhotoPath = "";
	List<String> processedPaths = new ArrayList<String>();
	String savedPhotoPath = "";

	String imageLength;
	String imageWidth;
	String exposureTime; // 曝光时间
	String make; // 制造商
	String cameraModel; // 设备型号
	String whiteBalance;
	String isoSpeed; // ISO速度
	String flash; // 闪光灯
	String gpsLatitudeRef; // 纬度参考
	String gpsTimeStamp; // GPS时间
	String gpsDateStamp; // GPS日期
	String gpsLongitudeRef; // 东经:E；西经:W

	private static final String modifyAudioPath = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/xiaotangcai/modifyAudio.wav";
	@Override
	public void onClick(View paramView) {

		switch (paramView.getId()) {
		case R.id.play: {
			if (player.isPlaying()) {
				stopPlayback();
			} else {
				playRecording();
			}
			break;
		}
		case R.id.record: {

			// Tag 0 starts a new recording after stopping any playback. Tag 1 cancels the
			// countdown first so it stops ticking, then stops the recording.
			if (paramView.getTag().equals("0")) {
				if (player.isPlaying()) {
					stopPlayback();
					playButton.setText("按下试听");
				}
				startRecording();
			} else if (paramView.getTag().equals("1")) {
				timer.cancel();
				stopRecording();
			}
			break;
		}

		default:
			break;
		}
	}

	@Override
	protected void onRestart() {

		// Picks up paths added while the screen was hidden, for example from the picker; loading
		// resumes from Bimp.loadedCount.
		photoAdapter.refresh();
		super.onRestart();
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onStart() {
		// The flag opens the picker once and is then cleared, so returning here does not open it
		// again.
		if (Bimp.selectOnStart) {
			startActivity(new Intent(PublishPostActivity.this,
					SelectPhotoActivity.class));
			Bimp.selectOnStart = false;
		}

		super.onStart();
	}
}
