/*
 * Lets a user compose a post with a title, body, one or more photos in a grid of slots and an
 * audio recording, then sends it to the server as a chain of requests. Each slot's image comes
 * from the camera or the gallery into a temp<index>.jpg file under storageDir, is cropped to 4:3
 * at 800x600, compressed to about 130 KB and shown as a downsampled bitmap, and its entry in
 * selectedPhotoFlags marks it filled. currentIndex and photoUri carry the chosen slot and its file
 * from the picker dialog through the activity-result callbacks. Submitting validates the form,
 * uploads every flagged photo, then the audio, then fetches publish types and finally posts all
 * fields with the collected URLs. Coordinates come from the photos' EXIF GPS tags, with a fixed
 * fallback pair when none were read.
 */
package com.calrifen.android.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.calrifen.android.R;
import com.calrifen.android.application.XiaoTangCaiApplication;
import com.calrifen.android.async.BaseHttpAsyncTask;
import com.calrifen.android.model.PubType;
import com.calrifen.android.msg.BaseResult;
import com.calrifen.android.msg.PublishTypeResult;
import com.calrifen.android.msg.UploadResult;
import com.calrifen.android.publish.adapter.PublishPicAdapter;
import com.calrifen.android.util.HttpRequestUtil;
import com.calrifen.android.util.StringUtil;
import com.calrifen.android.util.ToastUtil;
import com.calrifen.android.util.Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 发布同类
 */
public class PublishPKPostActivity extends MyBaseActivity {

	private RelativeLayout contentLayout;
	private Button testButton, finishButton,submitButton,cameraButton,deleteButton,albumButton;
	private EditText titleEdit,contentEdit;
	private TextView titleText;
	private Button cancelButton;
	private ImageView deleteIcon;
	private GridView photoGrid;
	PublishPicAdapter adapter;
	/**
	 * Scratch map used only while building the grid; after each slot is added it is replaced, so
	 * every slot owns a separate one-entry map.
	 */
	private HashMap<String, Bitmap> currentPhotoMap = new HashMap<String, Bitmap>();
	/**
	 * One entry per grid slot, each a map from the slot's index string to the bitmap shown there;
	 * the adapter reads this list directly, so changes need notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, Bitmap>> photoList = new ArrayList<HashMap<String, Bitmap>>();

	/**
	 * The bottom sheet from showPhotoDialog; clearPhoto and applyPhoto dismiss it, so they assume
	 * it has been shown at least once.
	 */
	Dialog pickerDialog;

	/**
	 * Slot chosen in the picker dialog; takePhoto, pickPhotoFromGallery, the result callbacks,
	 * clearPhoto and applyPhoto all read it to pick the temp file name and grid entry.
	 */
	int currentIndex;

	// 录音保存路径
	String storageDir = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/xiaotangcai";
	/**
	 * Its existence alone decides whether audio counts as recorded: validateInput, onResume and
	 * uploadAudio all check or read this path.
	 */
	String audioPath = storageDir + "/audiorecord.m4a";

	private Button audioButton,photoCountButton;
	ProgressDialog progressDialog;

	/**
	 * Temp file of the slot being edited; it is the camera output, the gallery copy destination,
	 * and the crop input and output all at once.
	 */
	Uri photoUri;
	String latitude,longitude;
	boolean enabled = true;
	private LocationClient locationClient;

	/**
	 * uploadedImageUrls collects photo URLs joined by "|"; audioUrl is set by uploadAudio; both go
	 * into the final post.
	 */
	String uploadedImageUrls="",audioUrl="";
	ArrayList<PubType> pubTypes=new ArrayList<PubType>();
	HashMap<String, String> postParams;
	String pubTypeId,parentPostId;
	String audioTime;
	/**
	 * Count of photo uploads still outstanding; reaching zero in a success callback is what starts
	 * the audio upload.
	 */
	int pendingUploads =0 ;

	/**
	 * 初始化界面
	 */
	private void initViews(){
		testButton=(Button)this.findViewById(R.id.testButton);
		File file = new File(storageDir);
		// Creates only the last folder level; the temp photo files and the audio file all live
		// directly in this folder.
		file.mkdir();
		testButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				XiaoTangCaiApplication.finishAllActivities();
			}
		});

		finishButton=(Button)this.findViewById(R.id.finishButton);
		finishButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Bitmap bitmap = BitmapFactory.decodeResource(
				getBaseContext().getResources(), R.drawable.ic_launcher);
		
		
		// 最多传几张照片
		String roleId=readPreference("ROLEID");
		// Role "1" gets 30 slots, anyone else the default 10; onCreate clears temp files 0 to 29,
		// which covers both limits.
		if(roleId.equals("1"))
			maxPagers=30;
		// Each slot starts with the launcher icon as a placeholder and a false flag, so photoList
		// and selectedPhotoFlags have the same length and are indexed by the same position.
		for (int j = 0; j < maxPagers; j++) {
			currentPhotoMap.put("" + j, bitmap);
			photoList.add(currentPhotoMap);
			// A new map is needed here; reusing one would put the same map in every slot, and
			// setting one slot's bitmap would change them all.
			currentPhotoMap = new HashMap<String, Bitmap>();

			selectedPhotoFlags.add(false);
		}

		
		photoGrid = (GridView) this.findViewById(R.id.myGridView);
		// A selector drawable with color 0 is fully transparent, so tapped cells show no
		// highlight.
		photoGrid.setSelector(new ColorDrawable(0)); 

		adapter = new PublishPicAdapter(photoList, this);
		photoGrid.setAdapter(adapter);
		photoGrid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				showPhotoDialog(position);
			}
		});
	
		audioButton=(Button)this.findViewById(R.id.audioButton);
		audioButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The saved duration is passed back when present, so the recorder screen can show
				// the existing recording; the result arrives as request code 4.
				Intent intent=new Intent();
				if(!StringUtil.isEmpty(audioTime)){
					intent.putExtra("time", audioTime);
				}
				intent.setClass(PublishPKPostActivity.this, AddAudioActivity.class);
				startActivityForResult(intent, 4);
			}
		});
		
		photoCountButton=(Button)this.findViewById(R.id.photoCountButton);
		photoCountButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d("", "dddddddddddddddd");
				showSoftInput();
			}
		});
		
		
		submitButton=(Button)this.findViewById(R.id.submitButton);
		submitButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Starts the upload chain: photos, then audio, then publish types, then the post
				// itself.
				if (validateInput())
					uploadPhotos();
			}
		});
		
		// Sent as parentpostId in submitPost; it is null when the caller gave no "postId" extra.
		parentPostId=getIntent().getStringExtra("postId");
		
		titleEdit=(EditText)this.findViewById(R.id.titleEdit);
		
		contentEdit=(EditText)this.findViewById(R.id.contentEdit);
		titleText=(TextView)this.findViewById(R.id.titleText);
		titleText.setText("同类发布");
		
		contentLayout=(RelativeLayout)this.findViewById(R.id.contentLayout);
		contentLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showSoftInput();
			}
		});
		
	}

	/**
	 * 清空了某一张现在的图片，恢复成默认图片
	 */
	final void clearPhoto() {
		// Puts the placeholder back in the current slot, clears its flag, refreshes the counter
		// button and deletes the slot's temp file, so the slot behaves as never filled.
		Bitmap bitmap = BitmapFactory.decodeResource(
				getBaseContext().getResources(), R.drawable.ic_launcher);
		photoList.get(currentIndex).put("" + currentIndex, bitmap);
		adapter.notifyDataSetChanged();
		pickerDialog.dismiss();
		selectedPhotoFlags.set(currentIndex, false);
		// 计算剩余可选图片张数
		if (countSelectedPhotos() != 0) {
			photoCountButton
					.setBackgroundResource(R.drawable.publish_icon_title_notnull);
			// Remaining slots equal the maximum minus filled slots, for example 10 - 3 = 7.
			photoCountButton.setText("还可选" + (maxPagers-countSelectedPhotos()) + "张");
		} else {
			photoCountButton
					.setBackgroundResource(R.drawable.publish_icon_title_null);
			photoCountButton.setText("未上传照片");
		}
		deleteTempPhoto(currentIndex+"");
		
	}

	/**
	 * 获取可发布类别
	 */
	final void fetchPublishTypes() {
		BaseHttpAsyncTask<Void, Void, PublishTypeResult> getData = new BaseHttpAsyncTask<Void, Void, PublishTypeResult>(
				PublishPKPostActivity.this) {

			@Override
			protected PublishTypeResult runInBackground(Void... params) {
				String token = readPreference("GROUP_TOKEN");
				String account = readPreference("GROUP_ACCOUNT");
				PublishTypeResult result = HttpRequestUtil.getInstance()
						.getPublishTypeList(token, "N", pubTypeId,
								account);
				return result;

			}

			@Override
			protected void onResult(PublishTypeResult result) {
				// On success the list is replaced rather than appended to, and only then is the
				// post sent; a failure here ends the chain with a toast.
				if (result.getResult().equals("true")) {
					pubTypes.clear();
					pubTypes.addAll(result.getPubTypeList());
					submitPost();
				} else {
					if (StringUtil.isEmpty(result.getReason()))
						ToastUtil.showToast(context, "访问服务器失败");
					else
						ToastUtil.showToast(context, result.getReason());
				}
			}
		};
		getData.execute();
	}

	/**
	 * 发布信息
	 */
	final void submitPost() {
		// Builds the request from current field values, so title and content edits made during the
		// uploads are still included.
		postParams=new HashMap<String, String>();
		postParams.put("token", readPreference("GROUP_TOKEN"));
		postParams.put("account", readPreference("GROUP_ACCOUNT"));
		postParams.put("postTitle", titleEdit.getText().toString());
		postParams.put("postContent", contentEdit.getText().toString());
		postParams.put("imageUrls", uploadedImageUrls);
		postParams.put("audio", audioUrl);
		// Coordinates are sent longitude first, as "longitude|latitude".
		postParams.put("gps", longitude+"|"+latitude);
		postParams.put("parentpostId", parentPostId);
		BaseHttpAsyncTask<Void, Void, BaseResult> getData = new BaseHttpAsyncTask<Void, Void, BaseResult>(
				this, true) {

			@Override
			protected BaseResult runInBackground(Void... params) {
				BaseResult result = HttpRequestUtil.getInstance()
						.publishPKPost(postParams);
				return result;
			}

			@Override
			protected void onResult(BaseResult result) {
				if (result.getResult().equals("true")) {
					// Result code 1 tells the caller the post was created; the toast uses the
					// application context because this activity is finishing.
					setResult(1);
					finish();

					if (StringUtil.isEmpty(result.getReason()))
						ToastUtil.showToast(getApplicationContext(), "发布成功");
					else
						ToastUtil.showToast(getApplicationContext(), result.getReason());
				} else {
					if (StringUtil.isEmpty(result.getReason()))
						ToastUtil.showToast(getApplicationContext(), "数据请求失败");
					else
						ToastUtil.showToast(getApplicationContext(), result.getReason());
				}
			}
		};
		getData.execute();
	}

	/**
	 * 验证字段
	 */
	final boolean validateInput() {
		if (StringUtil.isEmpty(titleEdit.getText().toString())) {
			ToastUtil.showToast(this, "帖子标题不能为空");
			return false;
		}

		else if (StringUtil.isEmpty(contentEdit.getText().toString())) {
			ToastUtil.showToast(this, "帖子内容不能为空");
			return false;
		}
		else if(countSelectedPhotos()==0){
			ToastUtil.showToast(this, "未上传照片");
			return false;
		}else if(!new File(audioPath).exists()){
			ToastUtil.showToast(this, "未上传录音");
			return false;
		}
		else if (StringUtil.isEmpty(latitude)) {
			latitude="40.07599638888889";
			longitude="116.34872436111111";
			return true;
		}
		else
			return true;
	}
	
	/**
	 * 计算已选择图片张数
	 * @return
	 */
	private int countSelectedPhotos()
	{
		int count=0;
		for(int i=0;i<selectedPhotoFlags.size();i++)
		{
			if(selectedPhotoFlags.get(i).equals(true)){
				Log.d("已经选择的位置", ""+i);
				count++;
			}
		}
		return count;
	}
	
	/**
	 * 批量上传的同时，计算待上传的数目
	 */
	final void uploadPhotos()
	{
		// Both values are reset so a second submit starts fresh instead of adding to an earlier
		// count or URL list.
		pendingUploads = 0;
		uploadedImageUrls = "";
		// The full count must be set before any upload starts, otherwise an early success could
		// bring the counter to zero too soon and start the audio upload while photos are still
		// pending.
		for(int i=0;i<selectedPhotoFlags.size();i++)
		{
			if(selectedPhotoFlags.get(i).equals(true)){
				Log.d("已经选择的位置", ""+i);
				pendingUploads++;
			}
		}
		for(int i=0;i<selectedPhotoFlags.size();i++)
		{
			if(selectedPhotoFlags.get(i).equals(true)){
				// The slot index is passed as the file suffix, so slot 2 uploads temp2.jpg.
				uploadPhoto(""+i);
				
			}
		}
	}

	/**
	 * 上传图片
	 * 
	 * @param path
	 */
	public void uploadPhoto(final String path) {

		BaseHttpAsyncTask<Void, Void, UploadResult> getData = new BaseHttpAsyncTask<Void, Void, UploadResult>(
				PublishPKPostActivity.this) {

			@Override
			protected UploadResult runInBackground(Void... params) {

				String token = readPreference("GROUP_TOKEN");
				String account = readPreference("GROUP_ACCOUNT");
				File file = null;
				try {
					file = new File(storageDir + "/temp" + path
							+ ".jpg");
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				UploadResult result = HttpRequestUtil.getInstance()
						.uploadFile(token, account, file);
				
				return result;

			}

			@Override
			protected void onResult(UploadResult result) {
				if (result.getResult().equals("true")) {
					if (StringUtil.isEmpty(result.getReason())) {
					}
					Log.d("返回的url", "url:"+result.getUrl());
					// The URL is appended after the audio upload is started; it still runs inside
					// this same callback.
					pendingUploads--;
					//所有照片都上传成功后上传录音
					if(pendingUploads==0)
						uploadAudio();
					
					// URLs are joined in the order the results come back, not in slot order, for
					// example "u1" then "u1|u3".
					if(StringUtil.isEmpty(uploadedImageUrls))
						uploadedImageUrls=result.getUrl();
					else 
						uploadedImageUrls+="|"+result.getUrl();

				} else {
					if (StringUtil.isEmpty(result.getReason()))
						ToastUtil.showToast(context, "访问服务器失败");
					else
						ToastUtil.showToast(context, result.getReason());
				}
			}
		};
		getData.execute();
	}

	/**
	 * 拍照
	 */
	public void takePhoto() {
		File file=null;
		try {
			file = new File(storageDir + "/temp" + currentIndex
					+ ".jpg");
			file.createNewFile();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		photoUri = Uri.fromFile(file);
		Uri uri = Uri.fromFile(file);
		Log.d("uri", "1111"+photoUri.getPath());
		Intent photoInt = new Intent("android.media.action.IMAGE_CAPTURE");
		photoInt.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(photoInt, 1);

	}

	@Override
	protected void onDestroy(){
		// Drops references to views, lists and bitmaps before the base teardown; the file cleanup
		// afterwards needs only storageDir, audioPath and selectedPhotoFlags.
		currentPhotoMap.clear();
		currentPhotoMap=null;
		photoList.clear();
		photoList=null;
		adapter=null;
		pubTypes.clear();
		pubTypes=null;
		if (locationClient != null) {
			locationClient.stop();
		}
		locationClient=null;
		testButton=null;
		finishButton=null;
		submitButton=null;
		cameraButton=null;
		deleteButton=null;
		albumButton=null;
		cancelButton=null;
		deleteIcon=null;
		photoGrid=null;
		pickerDialog=null;
		audioButton=null;
		photoCountButton=null;
		titleEdit=null;
		contentEdit=null;
		photoUri=null;
		imageBytes=null;
		progressDialog=null;
		contentLayout=null;

		super.onDestroy();
		
		// Removes the recording and every filled slot's temp file, so an unfinished post leaves no
		// files behind; unflagged slots were already cleaned by clearPhoto or onCreate.
		File file = new File(audioPath);
		if (file.exists())
			file.delete();
		for(int i=0;i<selectedPhotoFlags.size();i++){
			if(selectedPhotoFlags.get(i).equals(true))
			
				deleteTempPhoto(""+i);
		}
		selectedPhotoFlags.clear();
		selectedPhotoFlags=null;
	}

	/**
	 * 选择一张照片
	 */
	public void pickPhotoFromGallery() {

		File file=null;
		try {
			file = new File(storageDir + "/temp" + currentIndex
					+ ".jpg");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		photoUri = Uri.fromFile(file);
		Uri uri = Uri.fromFile(file);
		// 实例化Intent对象
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);

		intent.setType("image/*");
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, 3);
	}

	/**
	 * 上传音频
	 */
	public void uploadAudio() {

		BaseHttpAsyncTask<Void, Void, UploadResult> getData = new BaseHttpAsyncTask<Void, Void, UploadResult>(
				PublishPKPostActivity.this
				) {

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
				UploadResult result = HttpRequestUtil.getInstance()
						.uploadFile(token, account, file);
				return result;

			}

			@Override
			protected void onResult(UploadResult result) {
				if (result.getResult().equals("true")) {
					
					if (StringUtil.isEmpty(result.getReason())) {
					}
					
					Log.d("返回的url", "url:"+result.getUrl());
					audioUrl=result.getUrl();
					fetchPublishTypes();
				} else {
					if (StringUtil.isEmpty(result.getReason()))
						ToastUtil.showToast(context, "访问服务器失败");
					else
						ToastUtil.showToast(context, result.getReason());
				}
			}
		};
		getData.execute();
	}


	/**
	 * 显示系统键盘
	 */
	public void showSoftInput(){
		// 显示系统默认键盘输入法
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		// toggleSoftInput flips the keyboard state, so a second tap can hide a keyboard the first
		// tap showed.
		InputMethodManager ims = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		ims.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * 
	 * @param uri
	 *            裁剪原图uri
	 * @param outputX
	 *            裁剪后输出图像宽
	 * @param outputY
	 *            裁剪后输出图像高
	 * @param requestCode
	 *            请求码
	 */
	private void startCrop(Uri uri, int outputX, int outputY,
			int requestCode) {
		// The crop reads and writes the same uri, so the slot's temp file is replaced in place;
		// with return-data false the cropped image arrives as that file, not in the result intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// A 4:3 aspect matches the 800x600 output size passed by every caller.
		intent.putExtra("aspectX", 4);
		intent.putExtra("aspectY", 3);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra("output", uri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, requestCode);
	}

	/**
	 * 复制图片到中转文件夹（压缩之前的图片）
	 * @param uri
	 */
	private void copyImageToTemp(Uri uri) {
		// Resolves the picked content uri to a file path through the MediaStore DATA column; if
		// the query throws, the cursor is closed and sourcePath keeps its initial value.
		getContentResolver();
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = null;
        String sourcePath="";
        
        try {
    		cursor = new CursorLoader(this, uri, proj, null, null, null).loadInBackground();
    		int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
    		cursor.moveToFirst();
    		sourcePath = cursor.getString(columnIndex);
    		cursor.close();
        }
        catch (RuntimeException e) {
        	if (cursor != null)
        		cursor.close();
        	Log.d("获取图片经纬度", "照片不是相册里面的");   	
        }
        
		final File from = new File(sourcePath);
		final File to = new File(photoUri.getPath());
		Log.d("文件copy", "from:" + from.getAbsolutePath() + " to:"
				+ to.getAbsolutePath());

		// The file copy and EXIF read run in the background task, and the crop starts only in
		// onResult, after the copy has finished.
		BaseHttpAsyncTask<Void, Void, UploadResult> getData = new BaseHttpAsyncTask<Void, Void, UploadResult>(
				this) {
			@Override
			protected UploadResult runInBackground(Void... params) {
				Util.copyFile(from, to);
				if(photoUri!=null){
					File myImageFile;
					try {
						myImageFile = new File(photoUri.getPath());
						ExifInterface exifInterface = new ExifInterface(
								myImageFile.getAbsolutePath());
						String latitude = exifInterface
								.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
						String longitude = exifInterface
								.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
						// Reads GPS from the copied file, so a gallery photo's location can update
						// latitude and longitude just as a camera photo's does.
						parseGpsCoordinates(latitude, longitude);
						Log.d("图片的地理位置", "纬度：" + latitude + " 经度：" + longitude);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				return new UploadResult();
			}

			@Override
			protected void onResult(UploadResult result) {
				// Request code 2 sends the cropped file to compressPhoto and applyPhoto in
				// onActivityResult.
				startCrop(photoUri, 800, 600, 2);
			}

		};
		getData.execute();
	}

	/**
	 * 解析照片经纬度信息
	 * @param latitude
	 * @param longitude
	 */
	private void parseGpsCoordinates(String latitude, String longitude) {
		// 如果为空的话，沿用上一张照片的经纬度
		if ((!StringUtil.isEmpty(latitude)) && !StringUtil.isEmpty(longitude)) {

			double a, b, c, end1;
			String first, second, third;
			// Each part is a fraction: the numerator before "/" divided by the denominator after
			// it, then the string is cut after the next comma.
			first = latitude.substring(0, latitude.indexOf("/"));
			second = latitude.substring(latitude.indexOf("/") + 1,
					latitude.indexOf(","));
			a = Double.parseDouble(first) / Double.parseDouble(second);

			latitude = latitude.substring(latitude.indexOf(",") + 1);
			first = latitude.substring(0, latitude.indexOf("/"));
			second = latitude.substring(latitude.indexOf("/") + 1,
					latitude.indexOf(","));
			b = Double.parseDouble(first) / Double.parseDouble(second);

			latitude = latitude.substring(latitude.indexOf(",") + 1);
			first = latitude.substring(0, latitude.indexOf("/"));
			// The last part has no trailing comma, so the denominator runs to the end of the
			// string.
			second = latitude.substring(latitude.indexOf("/") + 1);
			c = Double.parseDouble(first) / Double.parseDouble(second);

			// Minutes divide by 60 and seconds by 3600, for example "39/1,54/1,3600/100" gives 39
			// + 54/60 + 36/3600 = 39.91.
			end1 = a + b / 60 + c / 3600;
			Log.d("经纬度计算", "a:" + a + " b:" + b + " c:" + c + "  end:" + end1);

			double a2, b2, c2, end2;
			first = longitude.substring(0, longitude.indexOf("/"));
			second = longitude.substring(longitude.indexOf("/") + 1,
					longitude.indexOf(","));
			a2 = Double.parseDouble(first) / Double.parseDouble(second);

			longitude = longitude.substring(longitude.indexOf(",") + 1);
			first = longitude.substring(0, longitude.indexOf("/"));
			second = longitude.substring(longitude.indexOf("/") + 1,
					longitude.indexOf(","));
			b2 = Double.parseDouble(first) / Double.parseDouble(second);

			longitude = longitude.substring(longitude.indexOf(",") + 1);
			first = longitude.substring(0, longitude.indexOf("/"));
			second = longitude.substring(longitude.indexOf("/") + 1);
			c2 = Double.parseDouble(first) / Double.parseDouble(second);

			end2 = a2 + b2 / 60 + c2 / 3600;
			Log.d("经纬度计算", "a:" + a2 + " b:" + b2 + " c:" + c2 + "  end:" + end2);

			this.latitude = end1 + "";
			this.longitude = end2 + "";
			if (StringUtil.isEmpty(this.latitude))
				this.latitude = end1 + "";
			if (StringUtil.isEmpty(this.longitude))
				this.longitude = end2 + "";

		}
	}
	
	/**
	 * Gives a raw sample factor: lowerBound is the smallest factor that keeps width*height under
	 * maxNumOfPixels, upperBound is the largest that keeps both sides at or above minSideLength,
	 * and -1 turns a limit off; with only the pixel limit, a 800x600 image and 4800 pixels gives
	 * ceil(sqrt(480000/4800)) = 10.
	 */
	private static int computeInitialSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
				.sqrt(w * h / maxNumOfPixels));
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math
				.floor(w / minSideLength), Math.floor(h / minSideLength));

		// When the limits conflict, the pixel limit wins, because the larger factor gives the
		// smaller image.
		if (upperBound < lowerBound) {
			// return the larger one when there is no overlapping zone.
			return lowerBound;
		}

		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}

	/**
	 * Rounds the raw factor up to a power of two when it is 8 or less (5 becomes 8), and otherwise
	 * up to a multiple of 8; for the 800x600 example, 10 becomes (10 + 7) / 8 * 8 = 16.
	 */
	public static int calculateSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		int initialSize = computeInitialSampleSize(options, minSideLength,
				maxNumOfPixels);

		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}

		return roundedSize;
	}

	/**
	 * Reads the stream to its end in 1 KB chunks and closes both streams; the caller's stream
	 * cannot be reused afterwards.
	 */
	private static byte[] readAllBytes(InputStream inputStream)
			throws IOException {
		final int bufLen = 1024;
		byte[] buf = new byte[bufLen];
		int readLen;

		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		while ((readLen = inputStream.read(buf)) != -1)
			outputStream.write(buf, 0, readLen);

		byte[] data = outputStream.toByteArray();
		outputStream.close();
		inputStream.close();
		return data;
	}

	/**
	 * Returns null when bits is null, and uses default decoding when opts is null.
	 */
	private static Bitmap decodeBitmap(byte[] bits, BitmapFactory.Options opts) {
		Bitmap bm = null;

		if (bits != null) {
			if (opts != null) {
				bm = BitmapFactory.decodeByteArray(bits, 0, bits.length, opts);
			} else {
				bm = BitmapFactory.decodeByteArray(bits, 0, bits.length);
			}
		}

		return bm;
	}

	/**
	 * Holds the raw bytes of the last image loaded by loadScaledBitmap until onDestroy clears it.
	 */
	private byte[] imageBytes;

	@SuppressLint("NewApi")
	private Bitmap loadScaledBitmap(Uri uri) {
		Bitmap bm = null;

		// Resolver内容解析提供器
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			InputStream is = null;
			ContentResolver cr = getContentResolver(); // 获得解析器
			is = cr.openInputStream(Uri.parse(uri.toString()));

			opts.inJustDecodeBounds = true;
			// Bounds are read from uri.getPath(), which only works for file uris such as the
			// Uri.fromFile value applyPhoto passes in.
			BitmapFactory.decodeFile(uri.getPath(), opts);
			int dim = 4800;
			opts.inSampleSize = calculateSampleSize(opts, -1, dim);
			opts.inJustDecodeBounds = false;
			imageBytes = readAllBytes(is);
			Log.d("图片大小", "size:"+decodeBitmap(imageBytes, opts).getByteCount()/1024);
			bm = decodeBitmap(imageBytes, opts);

		} catch (Exception e) {
		}

		return bm;
	}

	
	
	
	/**
	 * Slot count for the grid and the upper bound in the remaining-slots text; initViews raises it
	 * to 30 for role "1" before building the grid.
	 */
	private int maxPagers=10;
	/**
	 * One flag per grid slot, true once a cropped photo has been applied; it drives counting,
	 * uploading and temp-file cleanup.
	 */
	private List<Boolean> selectedPhotoFlags = new ArrayList<Boolean>();

	/**
	 * 展示图片已选择对话框
	 */
	private void showPhotoDialog(int position) {

		// Stored before the dialog is built so every button and every later activity result acts
		// on this slot.
		currentIndex = position;

		LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final View pickerView = factory.inflate(R.layout.alert_edit_photo, null);

		cameraButton = (Button) pickerView.findViewById(R.id.cameraButton);
		cameraButton.setOnClickListener(new ModifyPhotoListener(
				this));
		albumButton = (Button) pickerView.findViewById(R.id.albumButton);
		albumButton.setOnClickListener(new ModifyPhotoListener(
				this));
		cancelButton = (Button) pickerView.findViewById(R.id.cancelButton);
		cancelButton.setOnClickListener(new ModifyPhotoListener(
				this));

		deleteButton = (Button) pickerView.findViewById(R.id.deleteButton);
		deleteIcon = (ImageView) pickerView.findViewById(R.id.deleteIcon);
		deleteButton.setOnClickListener(new ModifyPhotoListener(
				this));

		// The delete button and icon are made visible only for a slot that already has a photo.
		if (selectedPhotoFlags.get(currentIndex)) {
			deleteButton.setVisibility(View.VISIBLE);
			deleteIcon.setVisibility(View.VISIBLE);
		}

		pickerDialog = new Dialog(this, R.style.ChooserTheme);
		pickerDialog.setContentView(pickerView);
		pickerDialog.setCanceledOnTouchOutside(false);
		Window dialogWindow = pickerDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		dialogWindow.setGravity(Gravity.BOTTOM);
		DisplayMetrics d = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(d);
		int screenWidth = d.widthPixels;
		int screenHeight = d.heightPixels;
		lp.width = screenWidth;
		// Docked at the bottom at full width and 40% of the screen height, for example 768 px on a
		// 1920 px tall screen.
		lp.height = (int) (screenHeight * 0.4);
		dialogWindow.setAttributes(lp);
		dialogWindow.setWindowAnimations(R.style.ChooserWindowAnim);
		pickerDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface dialog) {

					}
				});

		pickerDialog.show();
	}
	
	/**
	 * One listener handles all four dialog buttons by view id, closing the dialog before the
	 * chosen action starts.
	 */
	public class ModifyPhotoListener implements OnClickListener {

		PublishPKPostActivity activity;

		public ModifyPhotoListener(PublishPKPostActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cameraButton:
				if (pickerDialog != null) {
					pickerDialog.dismiss();
				}
				activity.takePhoto();
				break;
			case R.id.cancelButton:
				if (pickerDialog != null) {
					pickerDialog.dismiss();
				}
				break;
			case R.id.deleteButton:
				if (pickerDialog != null) {
					pickerDialog.dismiss();
				}
				activity.clearPhoto();
				break;
			case R.id.albumButton:
				if (pickerDialog != null) {
					pickerDialog.dismiss();
				}
				activity.pickPhotoFromGallery();
				break;
			}
		}

	}

	
	/**
	 * 将图片压缩130kb以内
	 */
	private boolean compressPhoto(String imagepath) {

		Bitmap src = BitmapFactory.decodeFile(imagepath);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		src.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
		int options = 90;
		// 循环判断如果压缩后图片是否大于130kb,大于继续压缩
		while (baos.toByteArray().length / 1024 > 130) {
			Log.d("图片压缩", baos.toByteArray().length / 1024 + "kb");
			// 重置baos即清空baos
			baos.reset();
			// 这里压缩options%，把压缩后的数据存放到baos中
			src.compress(Bitmap.CompressFormat.JPEG, options, baos);
			// 每次都减少10
			options -= 10;
			Log.d("图片压缩之后", baos.toByteArray().length / 1024 + "kb");

		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(
				baos.toByteArray());

		// The old file is deleted before being rewritten, so imagepath then holds only the
		// compressed bytes; the method returns true even when the write fails.
		File file = new File(imagepath);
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
	 * 显示照片
	 * @param imgFile
	 */
	private void applyPhoto(File imgFile) {
		// 压缩图片文件大小以及分辨率
		Bitmap showBitmap = loadScaledBitmap(Uri.fromFile(imgFile));
		if (showBitmap != null) {
			// 在数据结构中更改对应项为压缩后文件

			Log.d("图片位置", currentIndex + "/");

			photoList.get(currentIndex).put("" + currentIndex, showBitmap);

			adapter.notifyDataSetChanged();

			selectedPhotoFlags.set(currentIndex, true);
			pickerDialog.dismiss();

			// 计算剩余可选图片张数
			if (countSelectedPhotos() != 0) {
				photoCountButton
						.setBackgroundResource(R.drawable.publish_icon_title_notnull);
				photoCountButton.setText("还可选" + (maxPagers-countSelectedPhotos()) + "张");
				Log.d("展示图片", "还可选" + (maxPagers-countSelectedPhotos()) + "张");
				ToastUtil.showToast(getApplicationContext(), "还可选"
						+ (maxPagers-countSelectedPhotos()) + "张");
			} else {
				photoCountButton
						.setBackgroundResource(R.drawable.publish_icon_title_null);
				photoCountButton.setText("未上传照片");
			}

		}
	}
	
	/**
	 * Deletes temp<path>.jpg in storageDir if it exists; a missing file is not an error.
	 */
	private void deleteTempPhoto(String path){
		try {
			File temp = new File(storageDir + "/temp" + path
					+ ".jpg");
			if (temp.exists()) {
				temp.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	 
	 /**
	  * 初始化界面
	  */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("发跟帖的生命周期", "create");
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.post_publish_pk);
		
		// Clears any recording and temp files 0 to 29 left from an earlier session before the grid
		// is built, so no slot starts out looking filled.
		File audioFile = new File(audioPath);
		if(audioFile.exists())
			audioFile.delete();
		for(int i=0;i<30;i++)
			deleteTempPhoto(i+"");
		
		initViews();
	}
	
	
	@Override
	protected void onResume(){
		Log.d("发跟帖的生命周期", "resume");
		super.onResume();
		// Runs on return from the recorder as well, so the button shows whether a recording exists
		// now.
		File file = new File(audioPath);

		if (!file.exists()) {
			audioButton
					.setBackgroundResource(R.drawable.publish_icon_title_record_null);
			audioButton.setText("未录制语音");
		} else {
			audioButton
					.setBackgroundResource(R.drawable.publish_icon_title_record_notnull);
			audioButton.setText("已录制语音");
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestcode, int resultcode, Intent data) {
		// Request codes: 1 camera, 2 crop, 3 gallery, 4 recorder; the first three act only on
		// RESULT_OK.
		if (resultcode == RESULT_OK) {

	
			// 回调拍照，无需建立相册
			if (requestcode == 1) {
				File file=null;
				try {
					try {
						// photoUri is rebuilt from currentIndex here rather than relying on the
						// value set in takePhoto.
						file = new File(storageDir + "/temp"
								+ currentIndex + ".jpg");
						file.createNewFile();
					} catch (Exception e) {
						e.printStackTrace();
					}
					photoUri = Uri.fromFile(file);
					Log.d("uri", "ddddddddddddddddd"+photoUri.getPath());
					File myImageFile = new File(photoUri.getPath());
					ExifInterface exifInterface = new ExifInterface(
							myImageFile.getAbsolutePath());
					String latitude = exifInterface
							.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
					String longitude = exifInterface
							.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
					parseGpsCoordinates(latitude, longitude);
					Log.d("图片的地理位置", "纬度：" + latitude + " 经度：" + longitude);
				} catch (IOException e) {
					e.printStackTrace();
				}

				// Crop runs even if the EXIF read failed, since that exception is caught above.
				startCrop(photoUri, 800, 600, 2);

			}

			// 回调裁剪
			if (requestcode == 2) {

				if (photoUri != null) {

					File imgFile = new File(photoUri.getPath());
					// 压缩图片文件大小以及分辨率
					compressPhoto(photoUri.getPath());
					applyPhoto(imgFile);
				}
			}

			// 回调从相册选择图片
			if (requestcode == 3) {

				// The gallery returns a content uri in the result intent; it is resolved and
				// copied into the slot's temp file before cropping.
				copyImageToTemp(data.getData());

			}
		}else if((resultcode == RESULT_CANCELED)){
			//取消裁剪的时候恢复成默认图片
			if (requestcode == 2) {
				// A cancelled crop clears the slot, so a half-finished pick leaves the placeholder
				// and no temp file.
				if (photoUri != null) {
					clearPhoto();
				}
							
			}
		}
		
		// Checked outside the RESULT_OK branch because the recorder reports success with result
		// code 1, which differs from RESULT_OK (-1) and RESULT_CANCELED (0).
		if(requestcode==4){
			if(resultcode==1){
				audioTime=data.getStringExtra("time");
				Log.d("正式发布", "audioTime:"+audioTime);
				}
			}
	}

}
