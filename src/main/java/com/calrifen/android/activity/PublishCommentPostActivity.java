/*
 * Runs the screen for writing a reply to an existing post: a title, a body, photos placed in a
 * grid of slots, and an optional voice recording. A photo is taken with the camera or picked from
 * the gallery, cropped into a temp file named after its slot, compressed, and shown in that slot;
 * GPS coordinates are read from each photo's EXIF data along the way. Publishing validates the
 * input, uploads every selected photo, then the recording if one exists, then fetches the publish
 * types, and finally sends the reply. Every step of a photo flow relies on currentPosition, which
 * must be set before the camera or gallery is launched. The flows are tied together by request
 * codes: 1 is the camera, 3 the gallery, 2 the crop and 4 the recorder.
 */
package com.calrifen.android.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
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

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.calrifen.android.R;
import com.calrifen.android.application.XiaoTangCaiApplication;
import com.calrifen.android.async.BaseHttpAsyncTask;
import com.calrifen.android.model.PubType;
import com.calrifen.android.model.PublishForm;
import com.calrifen.android.msg.BaseResult;
import com.calrifen.android.msg.PublishTypeResult;
import com.calrifen.android.msg.UploadResult;
import com.calrifen.android.publish.adapter.PublishPicAdapter;
import com.calrifen.android.util.HttpRequestUtil;
import com.calrifen.android.util.StringUtil;
import com.calrifen.android.util.ToastUtil;
import com.calrifen.android.util.Util;
import com.calrifen.android.util.cameratools.DebugTools;
import com.calrifen.android.widget.DelAlertDialog;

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
 * 发表跟帖
 */
public class PublishCommentPostActivity extends MyBaseActivity{

	private Button closeButton;
	private Button publishButton;
	private Button tipButton;
	private RelativeLayout inputLayout;
	
	private Button takePhotoButton;
	private Button deletePhotoButton;
	private Button albumButton;
	private Button cancelButton;
	private ImageView deleteIcon;
	/**
	 * The bottom sheet built by showPhotoMenu. It is package-private so the static
	 * ModifyPhotoListener can dismiss it; removePhoto and onPhotoFileReady dismiss it too.
	 */
	Dialog photoDialog;
    private GridView photoGrid;
    private Button audioButton;
    private Button photoCountButton;
    private EditText titleEdit;
    private EditText contentEdit;
    
    /**
     * Only a scratch map for initViews. Each loop pass fills the current map, adds it to
     * photoSlots, then swaps in a fresh one, so after the loop this field holds an empty map that
     * is not in photoSlots.
     */
    private HashMap<String,Bitmap> slotBitmaps = new HashMap<String,Bitmap>();
    /**
     * One single-entry map per slot, keyed by the slot index as a string ("0", "1", ...), holding
     * either the placeholder or the photo shown. The adapter reads this list directly.
     */
    private ArrayList<HashMap<String,Bitmap>> photoSlots = new ArrayList<HashMap<String,Bitmap>>();
    PublishPicAdapter picAdapter;
    /**
     * File URI of temp<currentPosition>.jpg in saveDir. The camera writes there, the crop reads
     * and overwrites it, and the upload later reads the same file by slot index.
     */
    Uri photoUri;
    
	LocationClient locationClient;
	BDLocationListener locationListener;
	/**
	 * Decimal degrees stored as strings, null until a photo with EXIF GPS is parsed or a location
	 * fix arrives. Each later source overwrites both values, so the last one processed wins.
	 */
	String latitude;
	String longitude;
	ProgressDialog loadingDialog;
	/**
	 * Raw bytes of the most recently decoded photo, filled by decodePhotoUri.
	 */
	private byte[] imageBytes;
	
	/**
	 * Slot index set by showPhotoMenu. It names the temp file and picks the grid slot for every
	 * later step of that photo flow.
	 */
	int currentPosition;
	/**
	 * Duration string returned by AddAudioActivity under request code 4, and handed back to it as
	 * the "time" extra when it is opened again.
	 */
	String   audioTime;
	/**
	 * Every temp<i>.jpg and the recording audiorecord.m4a live in this directory on external
	 * storage.
	 */
	String saveDir = Environment.getExternalStorageDirectory().getAbsolutePath()+"/xiaotangcai";
	String audioFilePath = saveDir + "/audiorecord.m4a";
	String postId;
	/**
	 * Read from the "pageTypeFlg" intent extra. When it is "1", the GPS tip dialog is skipped, and
	 * a missing photo location can fall back to the device location.
	 */
	String pageTypeFlag;
	HashMap<String,String> publishParams;
	/**
	 * Cleared once the user confirms the tip dialog, so this activity instance shows it at most
	 * once.
	 */
	boolean showTip = true;
	
	/**
	 * Uploaded photo URLs joined with "|" in the order the uploads finish. uploadSelectedPhotos
	 * resets it before each publish.
	 */
	String imageUrls = "";
	String audioUrl = "";
	String pubTypeId;
	ArrayList<PubType>  pubTypes = new ArrayList<PubType>();
	
	/**
	 * Rounds the raw factor from computeSampleSize up to a power of two when it is 8 or less, and
	 * otherwise up to a multiple of 8. For example, 3 becomes 4, 5 becomes 8, 8 stays 8, and 10
	 * becomes (10+7)/8*8 = 16.
	 */
	public static int calculateSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
	    int initialSize = computeSampleSize(options, minSideLength, maxNumOfPixels);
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
	 * Decodes the photo at a file URI into a small bitmap for the grid. It also keeps the full
	 * bytes in imageBytes. Any exception ends in null, including a failed decode that reaches the
	 * size log, and a null leaves the slot unchanged.
	 */
	@SuppressLint("NewApi")
	private Bitmap decodePhotoUri(Uri photoUri) {

		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			InputStream is = getContentResolver().openInputStream(Uri.parse(photoUri.toString()));

			// In bounds-only mode, decodeFile fills outWidth and outHeight without decoding any
			// pixels. The path comes from photoUri.getPath(), so this works only for file URIs,
			// which is what onPhotoFileReady passes.
			options.inJustDecodeBounds = true;

			//读取图片尺寸
			BitmapFactory.decodeFile(photoUri.getPath(), options);

			//计算要采样的大小
			options.inSampleSize = calculateSampleSize(options, -1, 4800);
			// The sample size targets at most 4800 pixels. For an 800 by 600 crop result,
			// computeSampleSize gives ceil(sqrt(480000/4800)) = 10, which rounds up to 16, so the
			// bitmap is about fifty pixels wide.
			options.inJustDecodeBounds = false;

			//把流的数据读入到字节流中用于做上传用
			imageBytes = readStream(is);

			//统计加载出来的图片的大小
			Bitmap b2 = decodeBytes(imageBytes, options);
			// The photo is decoded once here for the size log and again for the return value, so
			// every call decodes the bytes twice.
			Log.d("图片大小", "size:" + b2.getByteCount()/1024);
			//返回结果
			return decodeBytes(imageBytes, options);
		}catch (Exception e){

		}
		return null;
	}
	
	/**
	 * Returns null when there is no data, and uses the default options when opts is null.
	 */
	private static Bitmap decodeBytes(byte[] data, BitmapFactory.Options opts) {
	    return (data != null)
	            ? (opts != null)
	                    ? BitmapFactory.decodeByteArray(data, 0, data.length, opts)
	                    : BitmapFactory.decodeByteArray(data, 0, data.length)
	            : null;
	}
	
	//在上传图片的时候显示菜单：拍照和相册
	private void showPhotoMenu(final int i){
		// The slot index is recorded before any button can start a photo flow, because every later
		// step reads currentPosition. Each call inflates a fresh layout and rebinds the button
		// fields to it.
		this.currentPosition = i;
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_picture, null);

		takePhotoButton = (Button) layout.findViewById(R.id.take_photo_button);
		takePhotoButton.setOnClickListener(new ModifyPhotoListener(this));
		albumButton = (Button) layout.findViewById(R.id.album_button);
		albumButton.setOnClickListener(new ModifyPhotoListener(this));
		cancelButton = (Button) layout.findViewById(R.id.cancel_button);
		cancelButton.setOnClickListener(new ModifyPhotoListener(this));
		deletePhotoButton = (Button) layout.findViewById(R.id.delete_photo_button);
		deleteIcon = (ImageView)layout.findViewById(R.id.desc_icon);
		deletePhotoButton.setOnClickListener(new ModifyPhotoListener(this));
		// The delete entry appears only when the slot already holds a user photo, so an empty slot
		// offers only camera, album and cancel.
		if(selectedFlags.get(currentPosition)){
			deletePhotoButton.setVisibility(View.VISIBLE);
			deleteIcon.setVisibility(View.VISIBLE);
		}
		
		photoDialog = new Dialog(this, R.style.theme_dialog_alert);
		photoDialog.setContentView(layout);
		photoDialog.setCanceledOnTouchOutside(false);
		Window w = photoDialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		w.setGravity(Gravity.BOTTOM);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		lp.width = width;
		// The dialog sits at the bottom, spans the full screen width, and is 40% of the screen
		// height; for example, a 1920-pixel screen gives 768.
		lp.height = (int)(height * 0.4);
		w.setAttributes(lp);
		w.setWindowAnimations(R.style.dialog_photo_animstyle);
		photoDialog.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				
			}
		});
	
		photoDialog.show();
	}
	//裁剪图片的方法
	private void cropPhoto(final Uri uri, int width, int height, final int requestCode){
		// Launches the system crop on a 4:3 frame, matching the 800 by 600 output every caller
		// asks for. The same URI is the input and EXTRA_OUTPUT, and return-data is false, so the
		// result exists only as the overwritten temp file. onActivityResult reaches that file
		// through photoUri.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 4);
		intent.putExtra("aspectY", 3);
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, requestCode);
	}
	
	private void onPhotoFileReady(File  photoFile){
		Uri fileUri = Uri.fromFile(photoFile);
		Bitmap bitmap = decodePhotoUri(fileUri);
		
		//显示选中的照片
		if(bitmap != null){
			Log.d("图片位置", currentPosition + "/");
			// The bitmap goes into the map that already belongs to the slot, under the same key,
			// so the adapter sees the change without the list being rebuilt.
			photoSlots.get(currentPosition).put("" + currentPosition, bitmap);
			picAdapter.notifyDataSetChanged();
			selectedFlags.set(currentPosition, true);
			photoDialog.dismiss();
			if(countSelected() != 0){
				photoCountButton.setBackgroundResource(R.drawable.shape_orange_background);
				// The remaining count is maxPhotoCount minus the selected slots; with 10 slots and
				// 3 photos this shows 7.
				photoCountButton.setText("还可选" + (maxPhotoCount - countSelected()) + "张");
				Log.d("展示图片", "还可选" + (maxPhotoCount - countSelected()) + "张");
				ToastUtil.showToast(getApplicationContext(), "还可选" + (maxPhotoCount - countSelected()) + "张");
			}else{
				photoCountButton.setBackgroundResource(R.drawable.shape_gray_background);
				photoCountButton.setText("未上传照片");
			}
		}
	}
	//解析gps的位置
	private void parseGpsCoordinates(String lati,String longi){
		// Turns the EXIF GPS rational strings "d/dd,m/md,s/sd" into decimal degrees. Both strings
		// must be present; if either is empty, the stored coordinates stay as they were. For
		// example, "31/1,12/1,3000/100" gives 31 + 12/60 + 30/3600 = 31.2083.
		if(!StringUtil.isEmpty(lati) && !StringUtil.isEmpty(longi)){
			//纬度
			String latDegNum = lati.substring(0, lati.indexOf("/"));	
			String latDegDen = lati.substring(lati.indexOf("/") + 1, lati.indexOf(","));
			double latDeg = Double.parseDouble(latDegNum) / Double.parseDouble(latDegDen);	
			
			String latRest = lati.substring(lati.indexOf(",") + 1);
			String latMinNum = latRest.substring(0, latRest.indexOf("/"));	
			String latMinDen = latRest.substring(latRest.indexOf("/") + 1, latRest.indexOf(","));
			double latMin = Double.parseDouble(latMinNum) / Double.parseDouble(latMinDen);
			
			String latSecPart = latRest.substring(latRest.indexOf(",") + 1);
			String latSecNum = latSecPart.substring(0, latSecPart.indexOf("/"));	
			String latSecDen = latSecPart.substring(latSecPart.indexOf("/") + 1);
			double latSec = Double.parseDouble(latSecNum) / Double.parseDouble(latSecDen);		
			// Minutes count as sixtieths and seconds as 3600ths of a degree.
			double result = latDeg + latMin/60 + latSec/3600;
			Log.d("经纬度计算", "a:" + latDeg + " b:" + latMin + " c:" + latSec + "  end:" + result);
			
			//经度
			String lonDegNum = longi.substring(0, longi.indexOf("/"));	
			String lonDegDen = longi.substring(longi.indexOf("/") + 1, longi.indexOf(","));
			double lonDeg = Double.parseDouble(lonDegNum) / Double.parseDouble(lonDegDen);	
			
			String lonRest = longi.substring(longi.indexOf(",") + 1);
			String lonMinNum = lonRest.substring(0, lonRest.indexOf("/"));	
			String lonMinDen = lonRest.substring(lonRest.indexOf("/") + 1, lonRest.indexOf(","));
			double lonMin = Double.parseDouble(lonMinNum) / Double.parseDouble(lonMinDen);
			
			String lonSecPart = lonRest.substring(lonRest.indexOf(",") + 1);
			String lonSecNum = lonSecPart.substring(0, lonSecPart.indexOf("/"));	
			String lonSecDen = lonSecPart.substring(lonSecPart.indexOf("/") + 1);
			double lonSec = Double.parseDouble(lonSecNum) / Double.parseDouble(lonSecDen);	
			double result2 = lonDeg + lonMin/60 + lonSec/3600;
			Log.d("经纬度计算", "a:" + lonDeg + " b:" + lonMin + " c:" + lonSec + "  end:" + result2);
			
			latitude = "" + result;
			longitude = "" + result2;
			if(StringUtil.isEmpty(latitude)){
				latitude = "" + result;
			}
			if(StringUtil.isEmpty(longitude)){
				longitude = "" + result2;
			}
		}
	}
	
	
	/**
	 * Copies the stream to its end in 1 KB chunks and then closes it, so the caller must not read
	 * the input stream afterwards.
	 */
	private static byte[] readStream(InputStream inStream) throws IOException {  
        byte[] buffer = new byte[1024];  
        int len = -1;  
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();  
        while ((len = inStream.read(buffer)) != -1) {  
            outStream.write(buffer, 0, len);  
        }  
        byte[] data = outStream.toByteArray();  
        outStream.close();  
        inStream.close();  
        return data;  
    }
	
	private static int computeSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;

		// lowerBound is the smallest factor that keeps w*h/factor² at or below maxNumOfPixels, and
		// -1 turns this limit off. upperBound is the largest factor that keeps both sides at or
		// above minSideLength, with 128 when that limit is off.
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math
				.ceil(Math.sqrt(w * h / maxNumOfPixels));
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(
				Math.floor(w / minSideLength), Math.floor(h / minSideLength));

		// When the two limits conflict, the pixel limit wins.
		if (upperBound < lowerBound) {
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
	 * Handles a gallery pick. It resolves the picked URI to a file path through the MediaStore
	 * DATA column, copies that file into this slot's temp file, reads the copy's EXIF GPS on a
	 * background thread, and then starts the crop on the UI thread.
	 */
	private void copyPickedPhoto(Uri uri) {

		getContentResolver();
		//获取原图片
		String filePath = "";
		try{
			String[] proj = {MediaStore.Images.Media.DATA};
			// 好像是android多媒体数据库的封装接口，具体的看Android文档
			android.support.v4.content.CursorLoader loader = new android.support.v4.content.CursorLoader(this, uri, proj, null, null,null);
			// 按我个人理解 这个是获得用户选择的图片的索引值
			Cursor cursor = loader.loadInBackground();
			// If the query throws, filePath stays empty and only a log line marks it; the copy
			// below still runs with that path.
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			// 将光标移至开头 ，这个很重要，不小心很容易引起越界
			cursor.moveToFirst();
			// 最后根据索引值获取图片路径
			filePath = cursor.getString(column_index);
			cursor.close();
		}catch (RuntimeException e){
			//抛异常说明图片不是相册里面的
			Log.d("获取图片经纬度","照片不是相册里面的");
		}

		final File fromFile = new File(filePath);
		// The copy target is the temp file that pickPhoto put into photoUri. The crop overwrites
		// its own input, so it must work on this copy and never on the gallery file.
		final File toFile = new File(photoUri.getPath());
		//复制文件
		Log.d("文件copy", "from:" + fromFile.getAbsolutePath() + " to:" + toFile.getAbsolutePath());
		
		// The GPS is read from the copy before the crop rewrites it. parseGpsCoordinates runs on
		// the background thread here and writes latitude and longitude from there.
		new BaseHttpAsyncTask<Void,Void,UploadResult>(this){
			@Override
			protected UploadResult runInBackground(Void... params) {
				Util.copyFile(fromFile, toFile);
				//获取图片的地理位置
				if(photoUri != null){
					try {
						File file = new File(photoUri.getPath());
						ExifInterface exif = new ExifInterface(file.getAbsolutePath());
						String latitudeString = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
						String longtitudeString = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
						
						parseGpsCoordinates(latitudeString,longtitudeString);
						Log.d("图片的地理位置", "纬度：" + latitudeString + " 经度：" + longtitudeString);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				return new UploadResult();
			}

			@Override
			protected void onResult(UploadResult ret) {
				// Uses request code 2, the same one the camera path uses, so both sources end in
				// the same crop handling in onActivityResult.
				cropPhoto(photoUri, 800, 600, 2);
			}
			
		}.execute();;
	}
	
	/**
	 * Every temp file follows the pattern saveDir/temp<name>.jpg, the same one used by takePhoto,
	 * pickPhoto, onActivityResult and uploadPhoto. Failures are only printed.
	 */
	private void deleteTempFile(String name){
		try {
			File file = new File(saveDir + "/" + "temp" + name + ".jpg");
			if(file.exists()){
				file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Re-encodes the cropped file in place as a JPEG of at most about 130 KB, measured in whole
	 * kilobytes. It first encodes at quality 100, then retries at 90, 80, 70 and so on while the
	 * size is still over the limit. For example, 400 KB at quality 100, then 250 at 90, 140 at 80
	 * and 120 at 70 stops at 70. It returns true whatever the write does.
	 */
	private boolean compressPhoto(String path){
		int quality = 90;
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();  
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		while (baos.toByteArray().length/1024> 130) {//循环判断如果压缩后图片是否大于130kb,大于继续压缩
			Log.d("图片压缩",baos.toByteArray().length/1024+"kb");
			  baos.reset();//重置baos即清空baos 
			  bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);//这里压缩quality%，把压缩后的数据存放到baos中     
			  quality -= 10;//每次都减少10
			  Log.d("图片压缩之后",baos.toByteArray().length/1024+"kb");
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		// The old file is deleted and written again under the same path, so photoUri and the
		// upload path keep pointing at the compressed image.
		File f = new File(path);
		if (f.exists()) {
			f.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(f);
			out.write(baos.toByteArray());
			out.flush();
			out.close();
			Log.i("", "已经保存");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return true;
	}
    /**
     * 初始化所有View视图
     */
	private void initViews() {
		// Creates the save directory, sets the slot count, builds the grid and binds every button;
		// it also reads the post id and page flag from the intent.
		tipButton = (Button) findViewById(R.id.tip_button);
		//创建保存目录
		File dir = new File(saveDir);
		dir.mkdir();
		
		tipButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishes every activity the application tracks, not just this one.
				XiaoTangCaiApplication.finishAllActivities();
			}
		});   
		
		closeButton = (Button) findViewById(R.id.close_button);
		closeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PublishCommentPostActivity.this.finish();
			}
		});	
		
		//initialize photo grid
		Bitmap bitmapSlot = BitmapFactory.decodeResource(getBaseContext().getResources(),
				R.drawable.photo_slot);
		
		// A ROLEID of "1" raises the slot count from 10 to 30. This must happen before the loop
		// below, because the loop fixes the length of both photoSlots and selectedFlags.
		if(this.readPreference("ROLEID").equals("1")){
			this.maxPhotoCount = 30;
		}
		for(int i = 0; i < maxPhotoCount; i++){
			slotBitmaps.put("" + i, bitmapSlot);
			// photoSlots and selectedFlags grow together, so index i in each refers to the same
			// slot.
			photoSlots.add(slotBitmaps);
			slotBitmaps = new HashMap<String,Bitmap>();
			selectedFlags.add(false);
		}
		
		photoGrid = (GridView) findViewById(R.id.photo_grid);
		photoGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		picAdapter = new PublishPicAdapter(photoSlots, this);
		photoGrid.setAdapter(picAdapter);
		photoGrid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, final int position,
					long arg3) {
				//提示上传的照片需包含GPS信息
				if(!readPreference("tipCount").equals("0") && showTip&&!pageTypeFlag.equals("1")){
					// The tip appears only while the "tipCount" preference is not "0", it has not
					// been confirmed in this instance, and the page flag is not "1". Closing it
					// without confirming does not open the menu.
					final DelAlertDialog dialog = new DelAlertDialog(PublishCommentPostActivity.this, "上传的图片需是开启GPS后拍摄的照片，第一张图片的坐标是您图集地理位置的依据");
					dialog.setPositiveListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The preference counts down by one on each confirmation, so after
							// enough confirmations the tip stops for good.
							int count = Integer.parseInt(PublishCommentPostActivity.this.readPreference("tipCount")) - 1;
							PublishCommentPostActivity.this.writePreference("tipCount", "" + count);
							showTip = false;
							showPhotoMenu(position);
							dialog.dismiss();
						}
					});
					dialog.show();
				}else{
					showPhotoMenu(position);
				}
			}
	    });	
		
		
		//idicates if audio is recorded, if not show "not recorded" tip 
		audioButton = (Button)findViewById(R.id.audio_button);
		audioButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The recorder gets the previous duration only when one exists, and it answers
				// with request code 4.
				Intent intent = new Intent();
				//声音时长不为空才传
				if(!StringUtil.isEmpty(audioTime)){
					intent.putExtra("time", audioTime);
				}
				intent.setClass(PublishCommentPostActivity.this, AddAudioActivity.class);
				startActivityForResult(intent,4);
			}
		});
		 
		//显示已选照片数量
		photoCountButton = (Button)findViewById(R.id.photo_number_button);
		photoCountButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Log.d("","dddddddddddddddd");
				showSoftInput();
			}
		});
		
		publishButton = (Button)findViewById(R.id.publish_button);
		publishButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//校验输入
				if(!validateInput()){
					return;
				}
				//上传照片
				uploadSelectedPhotos();
			}
		});
		
		// pageTypeFlag is read here, after the grid listener that uses it is created; the listener
		// reads it only on click, so it has been set by then.
		Intent intent = getIntent();
		postId= intent.getStringExtra("postId");
		pageTypeFlag = intent.getStringExtra("pageTypeFlg");
		DebugTools.showLog("pageTypeFlg::::",pageTypeFlag);
		titleEdit = (EditText) findViewById(R.id.title_edit); 
		contentEdit = (EditText)findViewById(R.id.content_edit);
		inputLayout = (RelativeLayout) findViewById(R.id.input_layout);
		inputLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showSoftInput();
			}
		});
	}
	
	/**
	 * Puts the placeholder back into the current slot, clears its flag, updates the count label
	 * and deletes the slot's temp file. A canceled crop also lands here, so it clears the slot
	 * even when the slot held a photo before.
	 */
	final void removePhoto(){
		Bitmap bitmapSlot = BitmapFactory.decodeResource(getBaseContext().getResources(),
				R.drawable.photo_slot);
		photoSlots.get(currentPosition).put("" + currentPosition, bitmapSlot);
		picAdapter.notifyDataSetChanged();
		photoDialog.dismiss();
		selectedFlags.set(currentPosition, false);
		
		if(countSelected() != 0){
			photoCountButton.setBackgroundResource(R.drawable.shape_orange_background);
			photoCountButton.setText("还可选" + (maxPhotoCount - countSelected()) + "张");
		}else{	
			photoCountButton.setBackgroundResource(R.drawable.shape_gray_background);
			photoCountButton.setText("未上传照片");
		}
		deleteTempFile(currentPosition + "");
	}
	
	//发布帖子的分类
	final void loadPublishTypes(){
		// Fetches the publish types and, only on success, replaces pubTypes and calls submitPost.
		// A failure shows a toast and ends the publish chain.
		new BaseHttpAsyncTask<Void,Void,PublishTypeResult>(PublishCommentPostActivity.this){
			@Override
			protected PublishTypeResult runInBackground(Void... params) {
				String token = readPreference("GROUP_TOKEN");
				String account = readPreference("GROUP_ACCOUNT");
				PublishTypeResult ret = HttpRequestUtil.getInstance().getPublishTypeList(token, "N", pubTypeId,account);
				return ret;
			}

			@Override
			protected void onResult(PublishTypeResult ret) {
				if(!ret.getResult().equals("true")){
					if(StringUtil.isEmpty(ret.getReason())){
						ToastUtil.showToast(context, "访问服务器失败");
					}else{		
						ToastUtil.showToast(context, ret.getReason());
					}
				}else{
					pubTypes.clear();
					pubTypes.addAll(ret.getPubTypeList());
					//提交帖子数据
					submitPost();
				}
			}				
		}.execute();
	}

	//上传数据到服务器
	final void submitPost(){
		// Sends the reply using the fields filled earlier in the chain: imageUrls from the photo
		// uploads, audioUrl from the audio upload and the coordinates from EXIF or a location fix.
		final String token = readPreference("GROUP_TOKEN");
		final String account = readPreference("GROUP_ACCOUNT");
		
		final PublishForm publishForm = new PublishForm();
		publishForm.setAccount(account);
		publishForm.setAudio(audioUrl);
		publishForm.setFunction("pubPostfile");
		publishForm.setGps(longitude + "|" + latitude);
		publishForm.setIspro("N");
		publishForm.setPostContent(contentEdit.getText().toString());
		publishForm.setPostTitle(titleEdit.getText().toString());
		publishForm.setPubTypeId("");
		publishForm.setToken(token);
		
		publishParams = new HashMap<String,String>();
		publishParams.put("token", readPreference("GROUP_TOKEN"));
		publishParams.put("account", readPreference("GROUP_ACCOUNT"));
		publishParams.put("postTitle", titleEdit.getText().toString());
		publishParams.put("postContent", contentEdit.getText().toString());
		publishParams.put("imageUrls", imageUrls);
		publishParams.put("audio", audioUrl);
		// The gps value puts longitude first, as "longitude|latitude", and mainPostId ties the
		// reply to the post id taken from the intent.
		publishParams.put("gps", longitude + "|" + latitude);
		publishParams.put("mainPostId",postId);
		
		new BaseHttpAsyncTask<Void,Void,BaseResult>(this,true){
			@Override
			protected BaseResult runInBackground(Void... params) {
				BaseResult ret = HttpRequestUtil.getInstance().publishComment(publishParams);
				return ret;
			}

			@Override
			protected void onResult(BaseResult ret) {				
				// On success the activity returns result code 1 to its caller and closes; a
				// failure leaves the form as it was so the user can publish again.
				if(ret.getResult().equals("true")){
					DebugTools.showToast(context, "上传成功");
					setResult(1);
					PublishCommentPostActivity.this.finish();
				}else{
					if(StringUtil.isEmpty(ret.getReason())){
						ToastUtil.showToast(getApplicationContext(), "数据请求失败");
					}else{		
						ToastUtil.showToast(getApplicationContext(), ret.getReason());
					}
				}
			}				
		}.execute();
		
	}

	/**
	 * Checks in order that there is a title, at least one photo, and a latitude, and stops at the
	 * first failure. The body text is not checked. When the page flag is "1" and there is no
	 * latitude, it offers the device location; confirming calls requestLocation, which uploads
	 * once a fix arrives, while this method still returns false.
	 */
	final boolean validateInput(){

		boolean flag = true;
		//标题不能为空
		if(StringUtil.isEmpty(titleEdit.getText().toString())){
			ToastUtil.showToast(this, "帖子标题不能为空");
			flag = false;
		}else  if(countSelected() == 0){
			ToastUtil.showToast(this, "未上传照片");
			flag = false;
		}else if(StringUtil.isEmpty(latitude)){
			if(pageTypeFlag != null&&pageTypeFlag.equals("1")){
					final DelAlertDialog dialog = new DelAlertDialog(this,"照片中不含GPS信息，是否使用当前位置作为帖子位置？");
					dialog.setPositiveListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							requestLocation();
							dialog.dismiss();
						}
					});
					dialog.show();
					flag = false;
			}else{
				ToastUtil.showToast(this, "照片中必须有一张包含GPS信息");
				flag = false;
			}
		}

		return flag;
	}
	
	/**
	 * Counts the slots whose flag is true.
	 */
	private int countSelected(){
		int result = 0;
		for(int i = 0;i<selectedFlags.size();i++){
			if(selectedFlags.get(i).equals(true)){
				Log.d("已经选择的位置", "" + i);
				result++;
			}
		}
		return result;
	}
	
	
	/**
	 * Shows a cancelable progress dialog, then requests a single fix from the application's shared
	 * LocationClient.
	 */
	final void requestLocation(){
		loadingDialog = ProgressDialog.show(PublishCommentPostActivity.this, null,"正在加载，请稍后...");
		loadingDialog.setCancelable(true);
		
		locationClient = ((XiaoTangCaiApplication)getApplication()).locationClient;
		// The LocationClient is shared from the application, and every call registers another
		// listener on it; onDestroy takes the last one off.
		locationClient.registerLocationListener(locationListener = new BDLocationListener() {
			
			@Override
			public void onReceivePoi(BDLocation arg0) {
				
			}
			
			@Override
			public void onReceiveLocation(BDLocation location) {
				locationClient.stop();
				// The fix is used only while the progress dialog is still showing, so if the user
				// cancels the dialog, the fix is dropped and nothing is uploaded. The client is
				// stopped on the first callback, whatever its content.
				if(location != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					Log.d("xiaotangcai", "发帖子时候定位的经纬度" + location.getLongitude() + "," + location.getLatitude());
					latitude = location.getLatitude() + "";
					longitude = location.getLongitude() + "";
					//上传照片
					uploadSelectedPhotos();
				}
			}
		});
		
		locationClient.start();
		locationClient.requestLocation();
		Log.d("xiaotangcai", "发帖子时候发起定位请求");
	}
	

	//上传图片到服务器
	int pendingUploadCount = 0;
	/**
	 * It counts the selected slots into pendingUploadCount and only then starts the uploads. The
	 * count must be complete before any upload can finish, because uploadPhoto's callback tests it
	 * for zero. Each call starts again from zero and from no image URLs, so a publish after a
	 * failed upload sends every photo once.
	 */
	final void uploadSelectedPhotos(){
		pendingUploadCount = 0;
		imageUrls = "";
		//还需要上传几张照片
		for(int i = 0;i<selectedFlags.size();i++){
			if(selectedFlags.get(i).equals(true)){
				Log.d("已经选择的位置", "" + i);
				pendingUploadCount++;
			}
		}
		
		for(int i = 0;i<selectedFlags.size();i++){
			if(selectedFlags.get(i).equals(true)){
				// The slot index is the temp file suffix, so slot 3 uploads temp3.jpg.
				uploadPhoto(""+ i);
			}
		}		
	}
	
	/**
	 * The default is 10. onCreate clears only temp files 0 through 29, which covers the largest
	 * value of 30.
	 */
	private int maxPhotoCount = 10;
	/**
	 * True when a slot holds a user photo. This list drives the count label, the uploads and the
	 * temp file cleanup in onDestroy.
	 */
	private List<Boolean> selectedFlags = new ArrayList<Boolean>();
	/**
	 * Creates the empty temp file for the current slot, stores its URI in photoUri, and asks the
	 * camera to write the picture there under request code 1.
	 */
	public void takePhoto(){
		File file = null; 
		try {
			file = new File(saveDir + "/" + "temp" + currentPosition + ".jpg");
			file.createNewFile();  
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		photoUri = Uri.fromFile(file);
		Uri uri = Uri.fromFile(file);
		Log.d("uri", "1111" + photoUri.getPath());
		
		Intent  intent = new Intent("android.media.action.IMAGE_CAPTURE");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, 1);
	}
	
	/**
	 * Uploads temp<name>.jpg and, on success, counts it down and records its URL. A failure shows
	 * a toast and keeps the count above zero.
	 */
	public void uploadPhoto(final String name){
		new BaseHttpAsyncTask<Void,Void,UploadResult>(PublishCommentPostActivity.this){
			@Override
			protected UploadResult runInBackground(Void... params) {
				String token = readPreference("GROUP_TOKEN");
				String account = readPreference("GROUP_ACCOUNT");
				File file = null; 
				try {
					file = new File(saveDir + "/" + "temp" + name + ".jpg");
				} catch (Exception e) {
					e.printStackTrace();
				} 
				return HttpRequestUtil.getInstance().uploadFile(token, account, file);
			}

			@Override
			protected void onResult(UploadResult ret) {				
				if(!ret.getResult().equals("true")){
					if(StringUtil.isEmpty(ret.getReason())){
						ToastUtil.showToast(context, "访问服务器失败");
					}else{		
						ToastUtil.showToast(context, ret.getReason());
					}
				}else{
					if(StringUtil.isEmpty(ret.getReason())){
					}else{
									
					}
					Log.d("返回的url", "url:" + ret.getUrl());
					// Only a successful upload decrements the counter. If any photo fails, the
					// count does not reach zero, and neither the audio upload nor the post that
					// follows it starts until the user publishes again.
					pendingUploadCount--;
					if(pendingUploadCount == 0){
						File audioFile = new File(audioFilePath);
						if(audioFile.exists()){
							uploadAudio();
						}else{
							//没有上传声音，直接上传帖子数据
							loadPublishTypes();
						}
					}
					// The chain started above runs asynchronously, so this append, made in the
					// same UI-thread callback, is in place before submitPost reads imageUrls. Two
					// uploads give "url1|url2".
					if(StringUtil.isEmpty(imageUrls)){
						imageUrls = ret.getUrl();
					}else{
						imageUrls = imageUrls + "|" + ret.getUrl();
					}
				}
			}				
		}.execute();;
	}
	
	/**
	 * Points photoUri at the current slot's temp file, which copyPickedPhoto fills later, and
	 * opens an image picker under request code 3.
	 */
	public void pickPhoto(){
		File file = null; 
		try {
			file = new File(saveDir + "/" + "temp" + currentPosition + ".jpg");
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		photoUri = Uri.fromFile(file);
		Uri uri = Uri.fromFile(file);
		
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, 3);
	}
	
	/**
	 * Uploads the recording. On success it stores the URL and continues to loadPublishTypes; a
	 * failure ends the chain with a toast.
	 */
	public void uploadAudio(){
		new BaseHttpAsyncTask<Void,Void,UploadResult>(PublishCommentPostActivity.this){
			@Override
			protected UploadResult runInBackground(Void... params) {
				String token = readPreference("GROUP_TOKEN");
				String account = readPreference("GROUP_ACCOUNT");
				File file = null; 
				try {
					file = new File(audioFilePath);
				} catch (Exception e) {
					e.printStackTrace();
				} 
				
				return HttpRequestUtil.getInstance().uploadFile(token, account, file);							
			}

			@Override
			protected void onResult(UploadResult ret) {				
				if(!ret.getResult().equals("true")){
					if(StringUtil.isEmpty(ret.getReason())){
						ToastUtil.showToast(context, "访问服务器失败");
					}else{		
						ToastUtil.showToast(context, ret.getReason());
					}
				}else{
					if(StringUtil.isEmpty(ret.getReason())){
					}else{
						
					}
					Log.d("返回的url", "url:" + ret.getUrl());
					audioUrl = ret.getUrl();
					
					//上传音频完成，再上传帖子
					loadPublishTypes();
				}
			}				
		}.execute();;
	}
	
	public void showSoftInput(){
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		InputMethodManager  imm =  (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		// toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown.
		imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * Routes each result by request code. The camera (1) reads EXIF GPS and then crops, the crop
	 * (2) compresses and shows the photo or clears the slot if canceled, the gallery (3) copies
	 * and then crops, and the recorder (4) returns its duration.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK){
			if(requestCode == 1){
				File file = null; 
				try {
					file = new File(saveDir + "/" + "temp" + currentPosition + ".jpg");
					// createNewFile leaves an existing file alone, so the camera's picture is
					// kept. photoUri is then rebuilt from currentPosition.
					file.createNewFile();  
				} catch (Exception e) {
					e.printStackTrace();
				} 
				
				photoUri = Uri.fromFile(file);
				
				Log.d("uri", "ddddddddddddddddd" + photoUri.getPath());
				//获取图片的地理位置
				try {
					File f = new File(photoUri.getPath());
					ExifInterface exif = new ExifInterface(f.getAbsolutePath());
					String latitudeString = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
					String longtitudeString = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
					
					// The GPS is read before the crop, which rewrites this same file.
					parseGpsCoordinates(latitudeString,longtitudeString);
					Log.d("图片的地理位置", "纬度：" + latitudeString + " 经度：" + longtitudeString);
				} catch (IOException e) {
					e.printStackTrace();
				}				
				
				cropPhoto(photoUri, 800, 600, 2);				
			}
			
			if(requestCode == 2 && photoUri != null){
				
				File photoFile = new File(photoUri.getPath());
				// Compression rewrites the file before decoding, so the grid and the later upload
				// both use the compressed image.
				compressPhoto(photoUri.getPath());
				onPhotoFileReady(photoFile);	
			}
			
			// Request code 3 is the gallery pick. copyPickedPhoto starts the crop once its file
			// copy is done.
			if(requestCode == 3){
				copyPickedPhoto(data.getData());
			}
		}else if(resultCode == RESULT_CANCELED){
			if(requestCode == 2 && photoUri != null){
				removePhoto();
			}
		}
		
		// The recorder answers with RESULT_FIRST_USER rather than RESULT_OK, so this check sits
		// outside both branches above.
		if(requestCode == 4 && resultCode == RESULT_FIRST_USER){
			audioTime = data.getStringExtra("time");
			Log.d("发布跟帖", "audioTime:" + audioTime);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("发跟帖的生命周期", "create");
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_publish_post);
         
		//音频文件存在的话，则删除
		File audioFile = new File(audioFilePath);
		// A recording left over from an earlier session is removed. uploadPhoto decides whether to
		// upload audio only by whether this file exists, and onResume shows the recorder state the
		// same way.
		if(audioFile.exists()){
			audioFile.delete();
		}
		// Thirty is the largest slot count, so this clears every temp file any earlier session
		// could have left.
		int maxPhoto = 30;
		for(int i = 0;i<maxPhoto;i++){
			deleteTempFile(i + "");
		}
		
		initViews();
	}

	@Override
	protected void onDestroy() {
		slotBitmaps.clear();
		slotBitmaps = null;
		photoSlots.clear();
		photoSlots = null;
		picAdapter = null;
		pubTypes.clear();
		pubTypes = null;
		if(locationClient != null){
			locationClient.stop();
			// Removes the listener that the last requestLocation call registered on the shared
			// client.
			locationClient.unRegisterLocationListener(locationListener);
		}
		locationClient = null;
		tipButton = null;
		closeButton = null;
		publishButton = null;
		takePhotoButton = null;
		deletePhotoButton = null;
		albumButton = null;
		cancelButton = null;
		deleteIcon = null;
		photoGrid = null;
		photoDialog = null;
	    audioButton = null;
	    photoCountButton = null;
	    titleEdit = null;
	    contentEdit = null;
	    photoUri = null;
	    imageBytes = null;
	    loadingDialog = null;
	    inputLayout = null;
	    
		super.onDestroy();
		// Only the files of selected slots are deleted here, so this loop must run before
		// selectedFlags is cleared below.
		File audioFile = new File(audioFilePath);
		if(audioFile.exists()){
			audioFile.delete();
		}
		for(int i = 0;i<selectedFlags.size();i++){
			if(selectedFlags.get(i).equals(true)){
				deleteTempFile(i +"");
			}
		}
		
		selectedFlags.clear();
		selectedFlags = null;	
	}

	@Override
	protected void onResume() {
		Log.d("发跟帖的生命周期", "resume");
		super.onResume();
		File audioFile = new File(audioFilePath);
		// Runs again after returning from the recorder, so the label shows whether a recording
		// file now exists.
		if(!audioFile.exists()){
			audioButton.setBackgroundResource(R.drawable.shape_light_gray_background);
			audioButton.setText("未录制语音");
		}else{	
			audioButton.setBackgroundResource(R.drawable.shape_green_background);
			audioButton.setText("已录制语音");
		}
	}

	/**
	 * A static click handler that holds the activity and dispatches on the clicked view's id.
	 * Every branch dismisses the photo dialog before acting.
	 */
	public static class ModifyPhotoListener implements OnClickListener {
	    final PublishCommentPostActivity activity;

	    public ModifyPhotoListener(PublishCommentPostActivity createPostActivity) {
	        activity = createPostActivity;
	    }

		@Override
		public void onClick(View v) {
			
			switch(v.getId()){
				case R.id.take_photo_button:{
					if(activity.photoDialog != null){
						activity.photoDialog.dismiss();
					}
					activity.takePhoto();				
					break;
				}
				case R.id.album_button:{
					if(activity.photoDialog != null){
						activity.photoDialog.dismiss();
					}
					activity.pickPhoto();
					break;
				}
				case R.id.cancel_button:{
					if(activity.photoDialog != null){
						activity.photoDialog.dismiss();
					}
					break;
				}
				case R.id.delete_photo_button:{
					if(activity.photoDialog != null){
						activity.photoDialog.dismiss();
					}
					// removePhoto dismisses the dialog a second time and then clears the current
					// slot.
					activity.removePhoto();
					break;
				}
			}
		}
	}

}
