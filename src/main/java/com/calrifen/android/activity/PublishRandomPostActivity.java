/*
 * Lets the user write a titled post, attach a camera photo and a recorded audio clip, and publish
 * it with the device's coordinates. On creation the screen deletes any old recording, shows a
 * loading dialog and starts a location request. The first fix closes the dialog, stores latitude
 * and longitude as strings and uploads the file at photoPath. A new photo goes through camera,
 * crop and in-place JPEG compression, and is uploaded again if a fix already exists. Publishing
 * checks the title, uploads a pending recording first while audioUrl is empty, then builds a
 * PublishForm from imageUrls, audioUrl and the coordinates and sends it on a background task.
 */
package com.calrifen.android.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.calrifen.android.R;
import com.calrifen.android.application.XiaoTangCaiApplication;
import com.calrifen.android.async.BaseHttpAsyncTask;
import com.calrifen.android.model.PublishForm;
import com.calrifen.android.msg.BaseResult;
import com.calrifen.android.msg.UploadResult;
import com.calrifen.android.util.HttpRequestUtil;
import com.calrifen.android.util.StringUtil;
import com.calrifen.android.util.ToastUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

//随机发布帖子
public class PublishRandomPostActivity extends MyBaseActivity {
	/**
	 * Built by takePhoto from photoPath and used as camera output, crop input and crop output, so
	 * the cropped image overwrites the photo in the same file.
	 */
	Uri photoUri;// 图片的Uri
	String photoPath;

	/**
	 * Created in initViews; onResume checks for a file at audioPath to label the record button.
	 */
	private String workDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xiaotangcai";
	String audioPath = workDir + "/audiorecord.m4a";
	ProgressDialog progressDialog;
	/**
	 * Uploaded image URLs joined with "|"; reset to empty before a new photo is uploaded again.
	 */
	String imageUrls = "";
	String audioUrl = "";
	/**
	 * Set only by the publish button when a recording must be uploaded first; uploadAudio's
	 * success handler then builds and submits the form. It is never cleared.
	 */
	boolean publishAfterAudio = false;
	LocationClient locationClient;
	BDLocationListener myListener;
	/**
	 * Null until the first fix; onActivityResult treats a non-null latitude as "location done",
	 * and before a fix the gps string concatenates to "null|null".
	 */
	String latitude;
	String longitude;
	/**
	 * First taken from the "form" extra, then replaced by each buildPublishForm call.
	 */
	PublishForm publishForm;

	// 控件
	private Button photoPickButton;
	private Button closeButton;
	private Button publishButton;
	private Button recordButton;
	private Button takePhotoButton;
	private EditText titleEdit;
	private EditText contentEdit;
	private RelativeLayout rootLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_publish_random_post);
		// Both takePhoto and uploadImages read this path, so the camera writes to and the upload
		// reads from the same file.
		photoPath = getIntent().getStringExtra("photoPath");
		// 每次界面打开后都要清空录制地文件
		File audioFile = new File(audioPath);
		if (audioFile.exists()) {
			audioFile.delete();
		}
		initViews();
	}
	
	//初始化控件
	private void initViews() {
		// Runs before the views are wired, so the loading dialog and location request start as
		// soon as the screen opens.
		initLocation();
		publishForm = (PublishForm) getIntent().getSerializableExtra("form");
		photoPickButton = (Button) findViewById(R.id.btn_photo_pick);
		// mkdir creates only the last directory level and its result is ignored when the folder
		// already exists.
		new File(workDir).mkdir();
		photoPickButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				XiaoTangCaiApplication.finishAllActivities();
			}
		});
		closeButton = (Button) findViewById(R.id.btn_close);
		closeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		recordButton = (Button) findViewById(R.id.btn_record);
		recordButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Opened without a result; when the user returns, onResume re-checks the audio
				// file and updates this button's label.
				Intent intent = new Intent();
				intent.setClass(PublishRandomPostActivity.this, AddAudioActivity.class);
				startActivity(intent);
			}
		});
		takePhotoButton = (Button) findViewById(R.id.btn_takephoto);
		takePhotoButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showKeyboard();
				takePhoto();
			}
		});
		publishButton = (Button) findViewById(R.id.btn_publish_submit);
		publishButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the title is required; an empty content field is sent as an empty string.
				if (checkTitle()) {
					// 录好的语音还没上传时，先上传，上传完再发布
					if (StringUtil.isEmpty(audioUrl) && new File(audioPath).exists()) {
						// The return below defers building the form until uploadAudio has set
						// audioUrl; if that upload fails nothing is published and the user must
						// press again.
						publishAfterAudio = true;
						uploadAudio();
						return;
					}
					// Must precede submitPublish, whose background task reads the publishForm
					// field.
					buildPublishForm();
					submitPublish();
				}
			}
		});
		titleEdit = (EditText) findViewById(R.id.et_conent_title);
		contentEdit = (EditText) findViewById(R.id.et_content);
		rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
		rootLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showKeyboard();
			}
		});
	}

	// 获取系统时间
	@SuppressLint("SimpleDateFormat")
	public static String gettime() {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_hhmmss");// 设置日期格式
		return df.format(c.getTime());
	}

	// 构建发布表单
	final void buildPublishForm() {
		// Same preference keys the upload tasks read, so uploads and publish use one account and
		// token.
		String token = readPreference("GROUP_TOKEN");
		String account = readPreference("GROUP_ACCOUNT");

		publishForm = new PublishForm();
		publishForm.setAccount(account);
		// audioUrl stays empty until the audio upload succeeds; the publish button uploads a
		// recorded clip first.
		publishForm.setAudio(audioUrl);
		publishForm.setFunction("pubPostfile");
		// Longitude comes first, e.g. "116.3|39.9".
		publishForm.setGps(longitude + "|" + latitude);
		publishForm.setImageUrls(imageUrls);
		publishForm.setIspro("N");
		publishForm.setPostContent(contentEdit.getText().toString());
		publishForm.setPostTitle(titleEdit.getText().toString());
		publishForm.setToken(token);
	}

	final boolean checkTitle() {
		if (StringUtil.isEmpty(titleEdit.getText().toString())) {
			ToastUtil.showToast(this, "帖子标题不能为空");
			return false;
		}
		return true;
	}

	// 定位初始化
	private void initLocation() {
		// The dialog is cancelable; once it is dismissed, isShowing is false and a later fix
		// stores no coordinates and uploads nothing.
		progressDialog = ProgressDialog.show(this, null, "正在加载，请稍后...");
		progressDialog.setCancelable(true);
		locationClient = ((XiaoTangCaiApplication) getApplication()).getLocationClient();
		myListener = new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Stopped on the first callback, so one fix is taken per screen; a null location
				// returns with the dialog still showing.
				locationClient.stop();
				if (location == null) {
					return;
				}
				// 定位成功后关闭加载框并上传图片
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
					Log.d("xiaotangcai", "发帖子时候定位的经纬度" + location.getLongitude() + "," + location.getLatitude());
					latitude = location.getLatitude() + "";
					longitude = location.getLongitude() + "";
					uploadImages();
				}
			}

			@Override
			public void onReceivePoi(BDLocation location) {
			}
		};
		// The client is the application's shared instance, and this listener is added each time
		// the screen is created and removed in onDestroy.
		locationClient.registerLocationListener(myListener); // 注册监听函数
		locationClient.start();
		locationClient.requestLocation();
		Log.d("xiaotangcai", "发帖子时候发起定位请求");
	}

	// 提交发布
	final void submitPublish() {
		// runInBackground performs the HTTP publish with the current publishForm and onResult
		// handles the reply.
		BaseHttpAsyncTask<Void, Void, BaseResult> task = new BaseHttpAsyncTask<Void, Void, BaseResult>(this) {

			@Override
			protected BaseResult runInBackground(Void... params) {
				return HttpRequestUtil.getInstance().publish(publishForm);
			}

			@Override
			protected void onResult(BaseResult baseResult) {
				// Any result other than the exact string "true" counts as failure; the server's
				// reason is shown when present, else a generic message.
				if (!baseResult.getResult().equals("true")) {
					if (StringUtil.isEmpty(baseResult.getReason())) {
						ToastUtil.showToast(context, "访问服务器失败");
					} else {
						ToastUtil.showToast(context, baseResult.getReason());
					}
					
				}else {
					if (StringUtil.isEmpty(baseResult.getReason())) {
						ToastUtil.showToast(context, "发布成功！");
					} else {
						ToastUtil.showToast(context, baseResult.getReason());
					}
					//关闭所有的Activity
					XiaoTangCaiApplication.finishAllActivities();
				}
			}
		};
		task.execute();
	}

	// 拍照
	public void takePhoto() {
		File file = null;
		try {
			file = new File(photoPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		photoUri = Uri.fromFile(file);
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		startActivityForResult(openCameraIntent, 1);
	}

	/**
	 * Asks a crop activity for a 4:3 region scaled to outputX by outputY and written back to uri;
	 * return-data false keeps the image in the file rather than the result intent. 1536 by 1152 is
	 * exactly 4:3 (384 × 4, 384 × 3).
	 */
	private void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 4);
		intent.putExtra("aspectY", 3);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Re-encodes the file as JPEG, starting at quality 100 and dropping by 5 per pass until the
	 * size is within 130 KB, then overwrites the file. Because of integer division the loop runs
	 * while the length is at least 131 × 1024 = 134144 bytes. The caller ignores the returned
	 * value.
	 */
	private boolean compressImage(String imgPath) {
		Bitmap image = BitmapFactory.decodeFile(imgPath);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100;
		ByteArrayOutputStream baos2 = new ByteArrayOutputStream();
		image.compress(CompressFormat.JPEG, 100, baos);
		// 压缩到130KB以内
		while (baos.toByteArray().length / 1024 > 130) {
			options -= 5;
			baos.reset();
			baos.reset();
			image.compress(CompressFormat.JPEG, options, baos);
			if ((baos.toByteArray().length >= 133120) && (baos.toByteArray().length <= 102400)) {
				options += 7;
				baos.reset();
			}
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		File file = new File(imgPath);
		// The old file is removed before the compressed bytes are written under the same name.
		if (file.exists()) {
			file.delete();
		}
		try {
			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(baos.toByteArray());
				fos.flush();
			} finally {
				fos.close();
			}
			Log.i("", "已经保存");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Runs once the first location fix arrives, and again after a new photo is cropped, and uploads
	 * whatever file is at photoPath at that moment.
	 */
	public void uploadImages() {
		// Token, account and the photo file are read on the background side at run time, so the
		// latest crop at photoPath is what gets sent.
		BaseHttpAsyncTask<Void, Void, UploadResult> task = new BaseHttpAsyncTask<Void, Void, UploadResult>(this) {

			@Override
			protected UploadResult runInBackground(Void... params) {
				String token = readPreference("GROUP_TOKEN");
				String account = readPreference("GROUP_ACCOUNT");
				File file = null;
				try {
					file = new File(photoPath);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Log.i("UploadResult run:account:", account);
				return HttpRequestUtil.getInstance().uploadFile(token, account, file);
			}

			@Override
			protected void onResult(UploadResult uploadResult) {
				if (!uploadResult.getResult().equals("true")) {
					if (StringUtil.isEmpty(uploadResult.getReason())) {
						ToastUtil.showToast(context, "访问服务器失败");
					} else {
						ToastUtil.showToast(context, uploadResult.getReason());
					}
				} else {
					if (StringUtil.isEmpty(uploadResult.getReason())) {
					}
					Log.d("返回的url", "url:" + uploadResult.getUrl());
					// Every successful image upload with a recording on disk also starts an audio
					// upload; with publishAfterAudio false this only stores audioUrl.
					File audioFile = new File(audioPath);
					if (audioFile.exists()) {
						uploadAudio();
					}
					// Appends the new URL, e.g. "u1" then "u1|u2".
					if(StringUtil.isEmpty(imageUrls)){
						imageUrls = uploadResult.getUrl();
					}else{
						imageUrls = imageUrls +"|"+uploadResult.getUrl();
					}
				}

			}

		};
		task.execute();
	}

	/**
	 * Uploads the file at audioPath with the same token and account as images; on failure audioUrl
	 * stays empty, so the next publish press uploads again.
	 */
	public void uploadAudio() {
		BaseHttpAsyncTask<Void, Void, UploadResult> task = new BaseHttpAsyncTask<Void, Void, UploadResult>(this) {

			@Override
			protected UploadResult runInBackground(Void... params) {
				String token = readPreference("GROUP_TOKEN");
				String account = readPreference("GROUP_ACCOUNT");
				File file = null;
				try {
					file = new File(audioPath);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return HttpRequestUtil.getInstance().uploadFile(token, account, file);
			}

			@Override
			protected void onResult(UploadResult uploadResult) {
				if (!uploadResult.getResult().equals("true")) {
					if (StringUtil.isEmpty(uploadResult.getReason())) {
						ToastUtil.showToast(context, "访问服务器失败");
					} else {
						ToastUtil.showToast(context, uploadResult.getReason());
					}
				} else {
					if (StringUtil.isEmpty(uploadResult.getReason())) {
					}
					Log.d("返回的url", "url:" + uploadResult.getUrl());
					// Set before the publish check, so buildPublishForm below already sees the new
					// URL.
					audioUrl = uploadResult.getUrl();
					if (publishAfterAudio) {
						buildPublishForm();
						submitPublish();
					}
				}

			}

		};
		task.execute();
	}

	/**
	 * The soft-input mode asks for the keyboard to be visible, and toggleSoftInput then flips its
	 * current state, so a call while the keyboard is shown can hide it.
	 */
	public void showKeyboard() {
		// 强制显示键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK; a cancelled camera or crop does nothing.
		if (resultCode == -1) {
			if (requestCode == 1) {
				// The crop result returns under request code 2.
				cropImage(photoUri, 1536, 1152, 2);
			}
			// 判断用户处理剪切照片后的Intent
			if (requestCode == 2) {
				if (photoUri != null) {
					new File(photoUri.getPath());
					compressImage(photoUri.getPath());
					// 定位已完成时，重新上传新拍的照片
					if (latitude != null) {
						// Cleared so the new photo's URL replaces the old one; if no fix has
						// arrived yet, the first fix's handler uploads the cropped photo instead.
						imageUrls = "";
						uploadImages();
					}
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-evaluated on every resume so the label reflects a recording made on the audio screen.
		File audioFile = new File(audioPath);
		if (!audioFile.exists()) {
			recordButton.setBackgroundResource(R.drawable.circle_button_no);
			recordButton.setText("未录制语音");
		} else {
			recordButton.setBackgroundResource(R.drawable.circle_button_yes);
			recordButton.setText("已录制语音");
		}
	}

	@Override
	protected void onDestroy() {
		if (locationClient != null) {
			// The location client is shared by the application, so only this screen's listener is
			// removed before stopping it.
			locationClient.unRegisterLocationListener(myListener);
			locationClient.stop();
		}
		locationClient = null;
		photoPickButton = null;
		closeButton = null;
		publishButton = null;
		recordButton = null;
		takePhotoButton = null;
		titleEdit = null;
		contentEdit = null;
		photoUri = null;
		progressDialog = null;
		rootLayout = null;
		super.onDestroy();
		// 每次界面关闭后都要清空录制地文件
		File audioFile = new File(audioPath);
		if (audioFile.exists()) {
			audioFile.delete();
		}
	}
}
