/*
 * Lets the user edit an existing post: the title and body come from intent extras, tags are picked
 * from a grid into a bubble field, and photos chosen in other screens are shown through the static
 * lists in Bimp. A worker thread in GridAdapter turns each newly selected path into a thumbnail
 * and a re-saved copy with its EXIF tags written back, then appends that copy's path to
 * uploadedPaths. Publishing checks the form, uploads each copy and joins the returned URLs with
 * "|". After the last upload it uploads the recording if its file exists, then sends the edit. A
 * separate camera, gallery and crop flow, keyed by request codes 1 to 3, fills numbered temp files
 * and per-slot thumbnails.
 */
package com.calrifen.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calrifen.android.R;
import com.calrifen.android.async.BaseHttpAsyncTask;
import com.calrifen.android.msg.BaseResult;
import com.calrifen.android.msg.UploadResult;
import com.calrifen.android.multiphoto.Bimp;
import com.calrifen.android.multiphoto.FilesUtils;
import com.calrifen.android.multiphoto.PhotoActivity;
import com.calrifen.android.album.SelectPhotoActivity;
import com.calrifen.android.tags.BubbleEditText;
import com.calrifen.android.tags.Hyperlink;
import com.calrifen.android.tags.OnBubbleClickListener;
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
 * Registers itself as the click listener for the tag and option buttons; publishing, grid clicks
 * and the return button use their own listeners.
 */
public class EditPostActivity extends MyBaseActivity implements OnClickListener
{

	/**
	 * Category names for tagsGrid; the ArrayAdapter is built on this same list object, and the
	 * bubble click handler may append "随手传" to it.
	 */
	private ArrayList<String> tags = new ArrayList<String>();
	private BubbleEditText tagEditText;
	private Button tagButton;
	private EditText titleEdit,contentEdit;
	private ImageView pencilIcon;
	private Dialog dialog;

	/**
	 * File URI for appDir/temp<photoIndex>.jpg; takePhoto, pickPhotoFromGallery and
	 * onActivityResult set it, and the copy, crop and compress steps read and overwrite that file.
	 */
	Uri photoUri;

	private MediaPlayer mediaPlayer = null;
	private String audioPath = null;
	private Button optionButton;

	private GridView tagsGrid;

	/**
	 * Each slot gets its own single-entry map, keyed by the slot index as a string; thumbList
	 * holds one map per slot in slot order.
	 */
	private HashMap<String, Bitmap> thumbMap = new HashMap<String, Bitmap>();
	private ArrayList<HashMap<String, Bitmap>> thumbList = new ArrayList<HashMap<String, Bitmap>>();
	private GridView picGrid;
	private GridAdapter gridAdapter;

	/**
	 * voiceUrl starts as "" but is replaced by the "voiceUrl" extra, then by an audio upload URL,
	 * or cleared by a request-4 result; it is sent as the "audio" parameter.
	 */
	String postId,postName,postContent,voiceUrl="",recordTime;
	/**
	 * Shared folder on external storage for temp<N>.jpg slot files; audioFile below is a file in
	 * the same folder.
	 */
	private String appDir=Environment.getExternalStorageDirectory().getAbsolutePath()+"/xiaotangcai";
	private String audioFile=this.appDir+"/audiorecord.m4a";
	boolean autoUpload=true;

	/**
	 * Upload URLs joined with "|" in the order results arrive, e.g. "u1" after one result and
	 * "u1|u2" after two.
	 */
	String imageUrls="";
	/**
	 * Per-slot entries, blanked to "" when a slot receives a new photo or is cleared.
	 */
	private ArrayList<String> pendingPaths = new ArrayList<String>();
	private HashMap<String, String> postParams;
	private Bitmap photoBitmap,thumbBitmap;
	private String latitude, longitude;
	//照片exif信息
	private String dateTime,imageLength,imageWidth,fNumber,make,model,flash,exposureTime,isoSpeedRatings,whiteBalance,gpsTimeStamp;
	/**
	 * Slot that the camera, gallery, crop and remove steps work on; it names temp<photoIndex>.jpg
	 * and indexes thumbList, pendingPaths and selectedFlags.
	 */
	int photoIndex;

	/**
	 * Raised once per started image upload and lowered once per successful result; reaching 0 in a
	 * result starts the audio upload or the submit.
	 */
	private int pendingUploads = 0;
	/**
	 * Slot count and the position at which the add tile is hidden; raised to 30 in initViews when
	 * the ROLEID preference is "1".
	 */
	private int maxPhotos=10;
	/**
	 * One flag per slot; onDestroy deletes the temp file of each slot whose flag is true.
	 */
	private List<Boolean> selectedFlags = new ArrayList<Boolean>();
	/**
	 * createAddBitmaps appends to this same list, so it grows by maxPhotos entries on every call.
	 */
	List<Bitmap> addBitmaps= new ArrayList<Bitmap>();
	private String currentPath="";
	/**
	 * Static, so worker threads started by any instance's loadImages run their processing loops
	 * one at a time.
	 */
	private static final Object loadLock = new Object();
	/**
	 * Paths of the re-saved copies, in processing order; uploadAllImages reads them by the same
	 * index as Bimp.selectedBitmaps.
	 */
	private List<String> uploadedPaths = new ArrayList<String>();
	private String processedPath="";

	/**
	 * Rounds the raw factor from computeSampleSize: factors up to 8 go up to the next power of two
	 * (3 gives 4, 5 gives 8), larger ones go up to a multiple of 8 (13 gives (13+7)/8*8 = 16).
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,int reqWidth, int reqHeight) {
		int initialSize=computeSampleSize(options,reqWidth,reqHeight);
		int roundedSize=0;
		if(initialSize<=8){
			roundedSize=1;
			while(roundedSize<initialSize){
				roundedSize<<=1;
			}
		}else{
			roundedSize=(initialSize+7)/8*8;
		}
		return roundedSize;
	}
	/**
	 * Opens the raw resource only so the TypedValue receives the resource's density; the stream is
	 * closed at once without being read.
	 */
	private Bitmap decodeResourceScaled(Resources res, int value){
		final DisplayMetrics metrics=res.getDisplayMetrics();
		final int density =metrics.densityDpi;
		final TypedValue value_=new TypedValue();
		final InputStream inputStream=res.openRawResource(value,value_);
		try {
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		BitmapFactory.Options options=new BitmapFactory.Options();
		options.inPreferredConfig= Bitmap.Config.ALPHA_8;
		Bitmap retBitmap=null;
		// On screens above 240 dpi the target density is set to the resource's own density, so the
		// decode is not scaled to the screen; on other screens the default decode is used and the
		// ALPHA_8 option is not applied.
		if(density>240) {
			options.inTargetDensity=value_.density;
			retBitmap = BitmapFactory.decodeResource(res,value,options);
		}else{
			retBitmap=BitmapFactory.decodeResource(res,value);
		}
		return retBitmap;
	}
	@SuppressLint("NewApi")
	private Bitmap loadScaledBitmap(Uri uri) {
		Bitmap bitmap=null;
		BitmapFactory.Options opts=null;
		try{
			opts=new BitmapFactory.Options();
			InputStream in=getContentResolver().openInputStream(Uri.parse(uri.toString()));
			opts.inJustDecodeBounds=true;
			BitmapFactory.decodeFile(uri.getPath(),opts);
			// With no minimum side (-1) and at most 4800 pixels, a 4000x3000 image gives
			// ceil(sqrt(12,000,000/4800)) = 50, which calculateInSampleSize rounds to 56.
			opts.inSampleSize=calculateInSampleSize(opts,-1,4800);
			opts.inJustDecodeBounds=false;
			byte[] bytes=readStream(in);
			// The bytes are decoded once just for this size log in KB and again below for the
			// returned bitmap.
			Log.d("图片大小","size:"+decodeBytes(bytes,opts).getByteCount()/1024);
			bitmap=decodeBytes(bytes,opts);
		}catch(Exception ex){

		}
		return bitmap;
	}
	/**
	 * Null bytes give null; null options fall back to a decode without options.
	 */
	private static Bitmap decodeBytes(byte[] bytes, BitmapFactory.Options opts){
		if(bytes!=null){
			return opts!=null? BitmapFactory.decodeByteArray(bytes, 0,bytes.length, opts): BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		}else{
			return null;
		}
	}
	/**
	 * Asks the system crop activity for a 4:3 crop of the given size, written back over the same
	 * URI through EXTRA_OUTPUT with no returned data; the result arrives in onActivityResult under
	 * requestCode. Every caller passes 800x600 and code 2.
	 */
	private void startCrop(Uri uri, int outputX, int outputY,int requestCode) {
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
		intent.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, requestCode);
	}
	/**
	 * Puts a sampled bitmap of the cropped file into the current slot, blanks its pending path,
	 * flags it for cleanup and closes the dialog; if decoding yields null, none of this happens
	 * and the dialog stays open.
	 */
	private void onPhotoFileReady(File outputFile){
		Uri uri1 = Uri.fromFile(outputFile);
		final Bitmap bitmap=loadScaledBitmap(uri1);
		if(bitmap!=null){
			Log.d("图片位置", this.photoIndex+"/");
			thumbList.get(this.photoIndex).put(this.photoIndex+"",bitmap);
			if (this.pendingPaths.size() > this.photoIndex) {
				this.pendingPaths.set(this.photoIndex, "");
			}
			this.selectedFlags.set(this.photoIndex, true);
			this.dialog.dismiss();
		}

	}
	/**
	 * Reads until end of stream in 1 KB chunks, then closes both the buffer and the input stream
	 * it was given.
	 */
	private static byte[] readStream(InputStream in) throws IOException{
		byte[] buffer=new byte[1024];
		int len=-1;
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		while((len=in.read(buffer))!=-1){
			baos.write(buffer,0,len);
		}
		byte[] ret_bytes=baos.toByteArray();
		baos.close();
		in.close();
		return ret_bytes;
	}
	/**
	 * A value of -1 turns off either limit. The lower bound is the smallest factor keeping w*h
	 * under maxNumOfPixels; the upper bound is the largest one keeping both sides at least
	 * minSideLength, or 128 when unset. A conflict returns the lower bound. For example, 4000x3000
	 * with (-1, 4800) gives lower 50 and upper 128, and returns 50.
	 */
	private static int computeSampleSize(BitmapFactory.Options options,int minSideLength,int maxNumOfPixels){
		double w=options.outWidth;
		double h=options.outHeight;
		int lowerbound=(maxNumOfPixels==-1)?1:(int)Math.ceil(Math.sqrt(w*h/maxNumOfPixels));
		int upperbound=(minSideLength==-1)?128:(int)Math.min(Math.floor(w/minSideLength),Math.floor(h/minSideLength));
		if(upperbound<lowerbound){
			return lowerbound;
		}
		if((maxNumOfPixels==-1)&&(minSideLength==-1)){
			return 1;
		}else if(minSideLength==-1){
			return lowerbound;
		}else{
			return upperbound;
		}
	}
	@SuppressWarnings("resource")
	private void copyPhotoFile(Uri uriSrc) {
		ContentResolver cp=getContentResolver();
		String fromPath="";
		try
		{
			String[] pro={MediaStore.Images.Media.DATA};
			CursorLoader loader=new CursorLoader(this,uriSrc,pro,null,null,null );
			Cursor cursor=loader.loadInBackground();
			int column=cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			fromPath=cursor.getString(column);
			cursor.close();

		} catch (RuntimeException e) {
			Log.d("获取图片经纬度", "照片不是相册里面的");
		}
		final File source=new File(fromPath);
		final File target=new File(photoUri.getPath());
		Log.d("文件copy", "from:"+source.getAbsolutePath()+" to:"+target.getAbsolutePath());
		new BaseHttpAsyncTask<Void, Void, UploadResult>(EditPostActivity.this)
		{
			@Override
			protected UploadResult runInBackground(Void... params)
			{
				Util.copyFile(source, target);
				if (photoUri != null)
				{
					try {
						File photoFile = new File(photoUri.getPath());
						ExifInterface exifInterface = new ExifInterface(photoFile.getAbsolutePath());
						Log.d("图片的地理位置", "纬度：" + exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE) + " 经度：" + exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE));
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				UploadResult result=new UploadResult();
				return result;
			}
			@Override
			protected void onResult(UploadResult result)
			{
				// The crop only starts after the copy task returns, because it edits the copied
				// file in place.
				EditPostActivity.this.startCrop(photoUri, 800, 600, 2);

			}
		}.execute();

	}

	/**
	 * Removes appDir/temp<i>.jpg if it exists; failures are only logged.
	 */
	private void deleteTempFile(String i) {
		try {
			File f=new File(appDir+"/temp"+i+".jpg");
			if (f.exists()) {
				f.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Decodes the whole file, encodes it at JPEG quality 100, then lowers the quality by 10 from
	 * 90 until the result is 130 KB or less. For example, 400 KB at 100 and 200 KB at 90 leads to
	 * a try at 80. The bytes then replace the original file. The result is always true; write
	 * errors are only logged.
	 */
	private boolean compressImage(String file) {
		Bitmap image= BitmapFactory.decodeFile(file);
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG,100,baos);
		int options=90;
		while(baos.toByteArray().length/1024>130){
			Log.d("图片压缩",baos.toByteArray().length/1024+"kb");
			baos.reset();
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
			options-=10;
			Log.d("图片压缩之后",baos.toByteArray().length/1024+"kb");
		}

		ByteArrayInputStream bais=new ByteArrayInputStream(baos.toByteArray());
		File photoFile=new File(file);
		if(photoFile.exists()){
			photoFile.delete();
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(photoFile);
			fos.write(baos.toByteArray());
			fos.flush();
			Log.i("", "已经保存");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Log.d("发跟帖的生命周期", "create");
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or the platform throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_publish_post);
		// initViews must run first, because setupTagList uses tagsGrid and the tags that initViews
		// sets up.
		initViews();
		setupTagList();
	}

	private void setupTagList()
	{
		tagsGrid.setAdapter(createTagAdapter());
		tagsGrid.setOnItemClickListener(new TagItemClickListener());
	}
	
	private ArrayAdapter<String> createTagAdapter()
	{
		return new ArrayAdapter<String>(this, R.layout.layout_tags, tags);
	}

	private class TagItemClickListener implements OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id)
		{
			// Adds the tapped category as a bubble and also appends its text and a space to the
			// field.
			String tag = tags.get(position);
			tagEditText.addTag(tag);
			tagEditText.setText(tagEditText.getText()+tag+" ");
		}
	}
	
	@Override
	protected void onResume()
	{
		Log.d("发跟帖的生命周期", "resume");
		super.onResume();
		File audioFile=new File(this.audioFile);
	}

	@Override
	protected void onRestart() {
		// Picks up photos added in another screen, because loadImages resumes from
		// Bimp.selectedIndex and only handles paths added since the last run.
		this.gridAdapter.refresh();
		super.onRestart();
	}
	@Override
	protected void onDestroy() {
		Log.d("发跟帖的生命周期", "销毁");
		super.onDestroy();
		// Releases the player, deletes the recording file, and deletes the temp file of every
		// flagged slot.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		File f=new File(this.audioFile);
		if(f.exists()){
			f.delete();
		}
		for (int j = 0; j < selectedFlags.size(); j++) {
			if (selectedFlags.get(j).equals(true)) {
				this.deleteTempFile(""+j);
			}
		}
	}
	
	private void initViews() {
		this.tagsGrid = (GridView) findViewById(R.id.list_tags);
		// Default categories; they must be in the list before setupTagList builds its adapter.
		tags.add("生活笔记");
		tags.add("旅行足迹");
		tags.add("美食记录");
		File destDir = new File(this.appDir);
		destDir.mkdir();
		this.tagEditText = (BubbleEditText) findViewById(R.id.editText_Tag);

		tagEditText.setOnBubbleClickListener(new OnBubbleClickListener() {
			
			@Override
			public void onBubbleClick(View view, Hyperlink hyperlink) {
				// After removing the bubble, "随手传" is added to tags: when other text remains it is
				// added only if absent, and only if tags is not empty, since the check sits inside
				// the loop; when that text alone remains it is added without a check.
				tagEditText.removeHyperlink(hyperlink);
				if(!tagEditText.getText().toString().trim().equals("随手传")){
					for (int i = 0; i < tags.size(); i++) {
						if (!tags.contains("随手传")) {
							tags.add("随手传");
							Log.d("分类", tagEditText.getText().toString().trim());
						}
					}
				}else{
					tags.add("随手传");
				}
				Log.d("分类", tagEditText.getEditableText().toString().trim());
			}
		});
		this.tagEditText.setBubbleDrawableRight(android.R.drawable.presence_offline);
		findViewById(R.id.zsfb_btn_return).
				setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						EditPostActivity.this.finish();
					}
				});
		this.tagButton = (Button) findViewById(R.id.zsfb_btn_tag);
		this.optionButton = (Button) findViewById(R.id.zsfb_btn_option);
		this.tagButton.setOnClickListener(this);
		this.tagButton.setTag("0");

		this.optionButton.setOnClickListener(this);
		//录音文件的存放位置
		audioPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/xiaotangcai";
		File audioDir = new File(this.audioPath);//应用录音文件夹
		audioDir.mkdir();
		audioPath += "/audiorecord.m4a";
		mediaPlayer = new MediaPlayer();
		Resources res = this.getBaseContext().getResources();
		Bitmap bmp = BitmapFactory.decodeResource(res,
				R.drawable.button_add_pic);
		// Must run before the slot loop, since maxPhotos decides how many slots, flags and
		// thumbnails are created.
		if(this.readPreference("ROLEID").equals("1")){
			this.maxPhotos=30;
		}
		// Every slot gets a fresh map holding the shared default bitmap; swapping in a new map
		// after each add keeps later put calls from touching other slots.
		for (int i = 0; i < maxPhotos; i++) {
		thumbMap.put(i+"", bmp);
		thumbList.add(thumbMap);
		thumbMap=new HashMap<String, Bitmap>();
			selectedFlags.add(false);
		}
		Intent intent = getIntent();
		this.picGrid = (GridView) findViewById(R.id.pic_selected_listview);
		this.picGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		this.gridAdapter=new GridAdapter(this);
		// Starts the worker before the adapter is attached; its messages trigger
		// notifyDataSetChanged once processing is done.
		this.gridAdapter.refresh();
		this.picGrid.setAdapter(this.gridAdapter);
		this.picGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getCount is selectedBitmaps.size()+1, so this position is the trailing add tile
				// and opens the picker; any other position opens PhotoActivity on that index under
				// "ID".
				if (position == Bimp.selectedBitmaps.size()) {
					Intent intent=new Intent(EditPostActivity.this, SelectPhotoActivity.class);
					startActivity(intent);
				}else{
					Intent intent = new Intent(EditPostActivity.this, PhotoActivity.class);
					intent.putExtra("ID", position);
					startActivity(intent);
				}
			}
		});

		this.updatePicGridLayout();
		((Button)findViewById(R.id.publish)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Uploading only starts the image uploads; submitEdit runs later from the result
				// of the last one.
				if (validateInput()) {
					uploadAllImages();
					System.out.println("参数验证完，请求发布");
				}
			}
		});

		// The post being edited comes in through intent extras; postId is sent as postDetailId.
		postId=intent.getStringExtra("postId");
		postName=intent.getStringExtra("postName");
		postContent=intent.getStringExtra("postContent");
		this.voiceUrl=intent.getStringExtra("voiceUrl");

		titleEdit=(EditText)findViewById(R.id.zsfb_title_edit);
		contentEdit=(EditText)findViewById(R.id.report_edittext);
		pencilIcon=(ImageView)findViewById(R.id.img_pencil);

		titleEdit.setText(postName);
		contentEdit.setText(postContent);
		// The pencil hint shows while the body is empty, disappears on focus, and returns on focus
		// loss if the body is still empty.
		if (contentEdit.length() == 0) {
			pencilIcon.setVisibility(View.VISIBLE);
		} else {
			pencilIcon.setVisibility(View.GONE);
		}
		contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					pencilIcon.setVisibility(View.GONE);
				}
				if(!hasFocus){
					if(contentEdit.length() == 0){
						pencilIcon.setVisibility(View.VISIBLE);
					}else{
						pencilIcon.setVisibility(View.GONE);
					}
				}
			}
		});
		// Flags the first pendingPaths.size() slots as selected, so their temp files are deleted
		// in onDestroy.
		for (int i = 0; i <pendingPaths.size(); i++) {
			Log.d("遍历帖子图片列表",i+":"+pendingPaths.get(i));
			this.selectedFlags.set(i, true);
		}
	}

	/**
	 * Lays the photo grid out as one row of fixed-width columns, one per bitmap from
	 * createAddBitmaps. For example, ten bitmaps, an item width of 80 px and a gap of 10 px give
	 * 10 columns and (80+10)*10 = 900 px.
	 */
	private void updatePicGridLayout() {

		int imageCount = (createAddBitmaps()).size();
		final int itemWidth = getResources().getDimensionPixelSize(R.dimen.image_gridview_width);
		final int itemHeight =getResources().getDimensionPixelSize(R.dimen.image_gridview_width);
		final int gap = getResources().getDimensionPixelSize(R.dimen.image_gridview_gap);
		final int rowCount = 1;

		int columnCount = imageCount/rowCount;
		// With rowCount 1 the remainder is always 0, so no column is added.
		if(columnCount%rowCount!=0){
			columnCount+=1;
		}
		final int width = (itemWidth + gap) * columnCount;
		final int height = (itemHeight + gap) * rowCount;
		final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
		picGrid.setLayoutParams(layoutParams);
		picGrid.setColumnWidth(itemWidth);
		picGrid.setStretchMode(GridView.NO_STRETCH);
		picGrid.setNumColumns(columnCount);

	}

	/**
	 * Appends maxPhotos bitmaps to addBitmaps and returns that list. The first one goes in as
	 * btn_add_pic_press when the list was empty; the rest are img_add.
	 */
	private List<Bitmap> createAddBitmaps() {
		List<Bitmap> ret_bitmaps = addBitmaps;
		for (int i = 0; i < maxPhotos; i++) {
			if (ret_bitmaps.size() != 0) {
				Bitmap bmx = decodeResourceScaled(getResources(),R.drawable.img_add);
				ret_bitmaps.add(bmx);
			} else {
				Bitmap bmx = decodeResourceScaled(getResources(),R.drawable.btn_add_pic_press);
				ret_bitmaps.add(bmx);
			}
		}
		return ret_bitmaps;
	}

	public class Holder {
	}

	/**
	 * Handles the photo dialog's buttons; each one closes the dialog if it exists before its
	 * action runs.
	 */
	public class ModifyPhotoListener implements OnClickListener {
		
		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_personalset_dialog_takephoto://拍照
				if (EditPostActivity.this.dialog != null) {
					EditPostActivity.this.dialog.dismiss();
				}
				EditPostActivity.this.takePhoto();
				break;
			case R.id.btn_personalset_dialog_chosephoto://从相册选择照片
				if (EditPostActivity.this.dialog != null) {
					EditPostActivity.this.dialog.dismiss();
				}
				EditPostActivity.this.pickPhotoFromGallery();
				break;
			case R.id.btn_personalset_dialog_delphoto:
				if (EditPostActivity.this.dialog != null) {
					EditPostActivity.this.dialog.dismiss();
				}
				EditPostActivity.this.removePhoto();
				break;
			case R.id.btn_personalset_dialog_cancel://取消
				if (EditPostActivity.this.dialog != null) {
					EditPostActivity.this.dialog.dismiss();
				}
				break;
			}
		}

		

		
	}

	/**
	 * Puts the default add-picture bitmap back into the current slot, closes the dialog, unflags
	 * the slot, blanks its pending path and deletes its temp file; this.dialog must be non-null
	 * here.
	 */
	private void removePhoto() {

		Resources res = this.getBaseContext().getResources();
		Bitmap bmp = BitmapFactory.decodeResource(res,
				R.drawable.button_add_pic);
		this.thumbList.get(photoIndex).put(photoIndex+"", bmp);
		this.dialog.dismiss();
		this.selectedFlags.set(this.photoIndex, false);
		if (this.photoIndex < pendingPaths.size()) {
			pendingPaths.set(this.photoIndex, "");
		}
		this.deleteTempFile(this.photoIndex+"");
	}

	/**
	 * Sends the edited post with credentials from preferences and the joined image URLs. On a
	 * "true" result it shows the server reason or a default message, sets result 1 and finishes;
	 * otherwise it only shows a message.
	 */
	private void submitEdit() {
		this.postParams = new HashMap<String, String>();
		this.postParams.put("token", this.readPreference("GROUP_TOKEN"));
		this.postParams.put("account", this.readPreference("GROUP_ACCOUNT"));
		this.postParams.put("postTitle", this.titleEdit.getText().toString());
		this.postParams.put("postContent", this.contentEdit.getText().toString());
		this.postParams.put("imageUrls", imageUrls);
		this.postParams.put("audio", voiceUrl);
		this.postParams.put("postDetailId", postId);
		new BaseHttpAsyncTask<Void, Void, BaseResult>(EditPostActivity.this,true) {

			@Override
			protected void onResult(BaseResult result) {
				if (result.getResult().equals("true")) {
					if (StringUtil.isEmpty(result.getReason())) {
						ToastUtil.showToast(EditPostActivity.this.getApplicationContext(), "帖子修改成功");
					}else {
						ToastUtil.showToast(EditPostActivity.this.getApplicationContext(), result.getReason());
					}
					EditPostActivity.this.setResult(1);
					EditPostActivity.this.finish();
				}else{
					if (StringUtil.isEmpty(result.getReason())) {
						ToastUtil.showToast(EditPostActivity.this.getApplicationContext(), "数据请求失败");
					}else {
						ToastUtil.showToast(EditPostActivity.this.getApplicationContext(), result.getReason());
					}
				}
			}

			@Override
			protected BaseResult runInBackground(Void... params) {
				return HttpRequestUtil.getInstance().publishEdit(postParams);
			}
		}.execute();
	}

	/**
	 * Passes only with a non-empty title and at least one processed photo; otherwise it shows the
	 * first failing message and returns false.
	 */
	private boolean validateInput() {
		boolean ret = false;

		if (StringUtil.isEmpty(titleEdit.getText().toString())) {
			ToastUtil.showToast(this, "帖子标题不能为空");
		} else if (countSelected() == 0) {
			ToastUtil.showToast(this, "未上传照片");
		}
		else
		{
			ret = true;
		}
		
		return ret;
	}
	/**
	 * The loop counts one per element, so the result equals Bimp.selectedBitmaps.size().
	 */
	private int countSelected() {
		int count = 0;
		for (int i = 0; i < Bimp.selectedBitmaps.size(); i++) {
				count++;
		}
		System.out.println("count=="+Bimp.selectedBitmaps.size());  
		return count;
	}
	
	/**
	 * uploadedPaths is read with the same index as selectedBitmaps, so only indexes present in
	 * both are uploaded. pendingUploads counts the uploads that have been started.
	 */
	private void uploadAllImages() {
		// If no index is in both lists, nothing is uploaded and pendingUploads stays 0, so neither
		// the audio upload nor submitEdit runs.
		for (int i = 0; i < Bimp.selectedBitmaps.size() && i < this.uploadedPaths.size(); i++) {
				uploadImage(this.uploadedPaths.get(i));
				this.pendingUploads++;
				Log.d("loadpath1", this.uploadedPaths.get(i));
		}
	}

	@Override
	public void onClick(View v) {
		// Reads the id without acting on it, so the tag and option buttons registered with this
		// listener do nothing.
		v.getId();
	}

	/**
	 * Shows Bimp.selectedBitmaps plus one trailing add tile. loadImages fills the list on a worker
	 * thread, and its handler repaints the grid.
	 */
	public class GridAdapter extends BaseAdapter {
		private boolean shape;
		private ArrayList<HashMap<String, Bitmap>> data;

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}
		public void refresh() {

			this.loadImages();
		}
		public void loadImages() {

			// Each call starts a new thread; the lock makes extra threads wait, and after the loop
			// each thread sends one more repaint message.
			new Thread(new Runnable() {

				@Override
				public void run() {

					// Processes only the paths added since the last run, from Bimp.selectedIndex
					// up to the end of selectedPaths, on a worker thread; one worker at a time.
					synchronized (loadLock) {
					while (Bimp.selectedIndex != (Bimp.selectedPaths.size())) {
						// Lets the catch block tell whether this path already moved the index
						// forward, so a failing path is skipped exactly once and the loop cannot
						// repeat it.
						final int startIndex = Bimp.selectedIndex;
						try {
							currentPath =Bimp.selectedPaths.get(Bimp.selectedIndex);
							ExifInterface exifInterface2=new ExifInterface(currentPath);
							latitude = exifInterface2.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
							longitude =exifInterface2.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
							dateTime=exifInterface2.getAttribute(ExifInterface.TAG_DATETIME);
							fNumber=exifInterface2.getAttribute(ExifInterface.TAG_F_NUMBER);
							make=exifInterface2.getAttribute(ExifInterface.TAG_MAKE);
							model=exifInterface2.getAttribute(ExifInterface.TAG_MODEL);
							flash=exifInterface2.getAttribute(ExifInterface.TAG_FLASH);
							exposureTime=exifInterface2.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
							isoSpeedRatings=exifInterface2.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);
							imageLength=exifInterface2.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
							imageWidth=exifInterface2.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
							whiteBalance=exifInterface2.getAttribute(ExifInterface.TAG_WHITE_BALANCE);
							gpsTimeStamp=exifInterface2.getAttribute(ExifInterface.TAG_GPS_TIMESTAMP);
							Log.d("exif", latitude+"|"+longitude+"|"+dateTime+"|"+fNumber+"|"+flash+"|"+exposureTime+"|"+isoSpeedRatings+"|"+imageLength+"|"+imageWidth+"|"+whiteBalance+"|"+gpsTimeStamp);
							System.out.println("loadpath=="+currentPath);
							// The full bitmap is saved as a new file below, and the thumbnail from
							// compressAgain is what the grid shows.
							photoBitmap=Bimp.loadBitmap(currentPath);



							thumbBitmap = Bimp.compressAgain(currentPath);
							Bimp.selectedBitmaps.add(thumbBitmap);

							// The file name without folder or extension, e.g.
							// "/sdcard/DCIM/IMG_01.jpg" gives "IMG_01".
							String newStr_=currentPath.substring(currentPath.lastIndexOf("/") + 1, currentPath.lastIndexOf("."));
							/**
							 * 保存无exif版
							 */
							FilesUtils.saveBitmap(photoBitmap, newStr_ + "");
							Log.d("newStr",newStr_);
							// The index moves forward before the EXIF copy, so an IOException
							// during the copy leaves the thumbnail in place, adds no entry to
							// uploadedPaths, and the catch does not move the index again.
							Bimp.selectedIndex++;
							// what=1 makes the handler call notifyDataSetChanged, so each
							// thumbnail appears as soon as it is added.
							Message message_=new Message();
							message_.what=1;
							handler.sendMessage(message_);



							// The copy's EXIF is edited at this path, so it has to match where
							// saveBitmap wrote the file for this name.
							processedPath=FilesUtils.saveDir+newStr_+".jpg";

							ExifInterface changedExif=new ExifInterface(processedPath);
							// Only non-null, non-empty tags are copied; the image length and width
							// read above are logged but not written back.
							if (fNumber != null&& !fNumber.equals(""))
								changedExif.setAttribute(ExifInterface.TAG_F_NUMBER,
										fNumber);
							if (dateTime != null&& !dateTime.equals(""))
								changedExif.setAttribute(ExifInterface.TAG_DATETIME,
										dateTime);
							if (latitude != null&& !latitude.equals(""))
								changedExif.setAttribute(ExifInterface.TAG_GPS_LATITUDE,
										latitude);
							if (longitude != null&& !longitude.equals(""))
								changedExif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE,
										longitude);
							if (make != null&& !make.equals(""))
								changedExif.setAttribute(ExifInterface.TAG_MAKE,
										make);
							if (model != null&& !model.equals(""))
								changedExif.setAttribute(ExifInterface.TAG_MODEL,
										model);
							if (exposureTime != null
									&& !exposureTime.equals(""))
								changedExif.setAttribute(ExifInterface.TAG_EXPOSURE_TIME,
										exposureTime);
							if (whiteBalance != null&& !whiteBalance.equals(""))
								changedExif.setAttribute(ExifInterface.TAG_WHITE_BALANCE,
										whiteBalance);
							if (isoSpeedRatings != null&& !isoSpeedRatings.equals(""))
								changedExif.setAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS,
										isoSpeedRatings);
							if (flash != null&& !flash.equals(""))
								changedExif.setAttribute(ExifInterface.TAG_FLASH,
										flash);
							if (gpsTimeStamp != null&& !gpsTimeStamp.equals(""))
								changedExif.setAttribute(ExifInterface.TAG_GPS_TIMESTAMP,
										gpsTimeStamp);
							// Writes the collected tags into the copy's file.
							changedExif.saveAttributes();

							Log.d("exif", changedExif.getAttribute(ExifInterface.TAG_F_NUMBER)+"|"+changedExif.getAttribute(ExifInterface.TAG_DATETIME)+"|"+changedExif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME)+"|"+changedExif.getAttribute(ExifInterface.TAG_FLASH)+"|"+changedExif.getAttribute(ExifInterface.TAG_GPS_LATITUDE)+"|"+changedExif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE) +"|"+changedExif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH) +"|"+changedExif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH)+"|"+changedExif.getAttribute(ExifInterface.TAG_GPS_TIMESTAMP)+"|"+changedExif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS)+"|"+changedExif.getAttribute(ExifInterface.TAG_WHITE_BALANCE)+"|"+changedExif.getAttribute(ExifInterface.TAG_MODEL));
							// Reached only when the save and EXIF copy succeed; this list is what
							// gets uploaded.
							uploadedPaths.add(processedPath);

						} catch (IOException e) {
							e.printStackTrace();
							if (Bimp.selectedIndex == startIndex) {
								Bimp.selectedIndex++;
							}
						}
					}
					}
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
			}).start();
		}

		public ArrayList<HashMap<String, Bitmap>> getData() {
			return this.data;
		}

		public void setData(ArrayList<HashMap<String, Bitmap>> data) {
			this.data = data;
		}


		@Override
		public int getCount() {
			// The extra item is the add tile.
			return Bimp.selectedBitmaps.size() + 1;
		}

		@Override
		public Object getItem(int arg0) {
			return Bimp.selectedBitmaps.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		private int selectedPosition = -1;

		public int getSelectedPosition() {
			return selectedPosition;
		}

		public void setSelectedPosition(int selectedPosition) {
			this.selectedPosition = selectedPosition;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.item_published_grida,
						parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The add tile shows btn_add_pic_press when the grid has no photos and img_add_pressed
			// for 1 to maxPhotos-1 photos. Once it reaches maxPhotos it is hidden; with maxPhotos
			// 10 it disappears after the tenth photo.
			if (position ==Bimp.selectedBitmaps.size()) {
				holder.image.setImageDrawable(getResources().getDrawable(R.drawable.btn_add_pic_press));
				if(position == maxPhotos){
					holder.image.setVisibility(View.GONE);
				}
				if(position >0 && position<maxPhotos){
					holder.image.setImageDrawable(getResources().getDrawable(R.drawable.img_add_pressed));
				}
			}else{
				holder.image.setImageBitmap(Bimp.selectedBitmaps.get(position));
			}

			return convertView;
		}

		private LayoutInflater inflater;

		public class ViewHolder {
			public ImageView image;

		}

		/**
		 * A Handler made with no Looper binds to the creating thread; this adapter is built in
		 * initViews on the UI thread, so the repaint runs there even though messages come from the
		 * worker.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 1:
						gridAdapter.notifyDataSetChanged();
						break;

				}
				super.handleMessage(msg);
			}
		};

	}
	
	/**
	 * Uploads one processed copy with credentials from preferences. On success its URL is appended
	 * and pendingUploads drops; on failure a message is shown and the counter stays up, so the
	 * edit is never submitted for that attempt.
	 */
	public void uploadImage(final String imagePath){

		new BaseHttpAsyncTask<Void, Void, UploadResult>(EditPostActivity.this)
		{
			@Override
			protected UploadResult runInBackground(Void... params)
			{
				String reqToken=EditPostActivity.this.readPreference("GROUP_TOKEN");
				String account=EditPostActivity.this.readPreference("GROUP_ACCOUNT");
				Log.i("UploadResult run:reqToken:", "***");
				Log.i("UploadResult run:account:", account);
				File photoFile =null ;
				try{
					photoFile=new File(imagePath);
				}catch(Exception e){
					e.printStackTrace();
				}
				UploadResult result = HttpRequestUtil.getInstance().uploadFile(reqToken, account,photoFile);

				return result;
			}

			@SuppressLint("NewApi")
			@Override
			protected void onResult(UploadResult result)
			{
				if(result.getResult().equals("true"))
				{
					if (StringUtil.isEmpty(result.getReason()))
					{
					}
					Log.d("返回的url", "url:"+result.getUrl());
					pendingUploads--;
					// The first URL is stored alone and later ones are appended after "|", e.g.
					// "a" and then "a|b".
					if(StringUtil.isEmpty(imageUrls))
					{
						imageUrls=result.getUrl();
						
					}else {
						imageUrls=imageUrls+"|"+result.getUrl();
						Log.d("imageUrls", imageUrls);
					}
					// 最后一张图片的地址加入后再提交
					if(pendingUploads==0)
					{
						// If a recording exists, it is uploaded first and uploadAudio submits
						// afterwards; otherwise the edit is submitted right away.
						File audio=new File(audioFile);
						if(audio.exists()){
							uploadAudio();
						}else{
							submitEdit();
						}
					}
				}else{
					if (StringUtil.isEmpty(result.getReason()))
					{
						ToastUtil.showToast(this.activity, "访问服务器失败");
					}else {
						ToastUtil.showToast(this.activity, result.getReason());
					}
				}
			}
		}.execute();
	}

	/**
	 * Creates temp<photoIndex>.jpg and lets the camera write the full photo into it; the result
	 * comes back under code 1.
	 */
	public void takePhoto() {
		File file = null;
		try {
			file=new File(this.appDir+"/temp"+this.photoIndex+".jpg");
			file.createNewFile();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		photoUri = Uri.fromFile(file);
		Uri uri = android.net.Uri.fromFile(file);
		Log.d("uri","1111"+photoUri.getPath());
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, 1);
	}

	/**
	 * Points photoUri at temp<photoIndex>.jpg without creating it and asks for any image; the
	 * code-3 result hands the picked URI to copyPhotoFile.
	 */
	public void pickPhotoFromGallery() {
		File file = null;
		try {
			file = new File(this.appDir+"/temp"+this.photoIndex+".jpg");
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
		intent.putExtra("outputFormat",Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);

		startActivityForResult(intent, 3);
	}



	/**
	 * Uploads the recording at audioFile; on success the returned URL replaces voiceUrl and
	 * submitEdit runs, on failure only a message is shown.
	 */
	public void uploadAudio() {
		new BaseHttpAsyncTask<Void, Void, UploadResult>(EditPostActivity.this)
		{
			@Override
			protected UploadResult runInBackground(Void... params)
			{
				String reqToken=EditPostActivity.this.readPreference("GROUP_TOKEN");
				String account=EditPostActivity.this.readPreference("GROUP_ACCOUNT");
				File photoFile =null ;
				try{
					photoFile=new File(audioFile);
				}catch(Exception e){
					e.printStackTrace();
				}

				UploadResult result = HttpRequestUtil.getInstance().uploadFile(reqToken, account,photoFile);
				return result;
			}

			@SuppressLint("NewApi")
			@Override
			protected void onResult(UploadResult result)
			{
				if(result.getResult().equals("true"))
				{
					if (StringUtil.isEmpty(result.getReason()))
					{
					}

					Log.d("返回的url", "url:"+result.getUrl());
					voiceUrl=result.getUrl();
					submitEdit();
				}else{
					if (StringUtil.isEmpty(result.getReason()))
					{
						ToastUtil.showToast(this.activity, "访问服务器失败");
					}else {
						ToastUtil.showToast(this.activity, result.getReason());
					}
				}
			}
		}.execute();
	}

	/**
	 * Code 1 (camera) and code 3 (gallery copy) both lead to a code-2 crop, which compresses the
	 * file and loads its thumbnail. A cancelled crop clears the slot, and code 4 with result 1
	 * stores the recording time.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == Activity.RESULT_OK)
		{
			if (requestCode == 1)
			{
				File file = null;
				try
				{
					try {
						// Rebuilds photoUri from photoIndex; createNewFile leaves an existing file
						// untouched.
						file=new File(this.appDir+"/temp"+this.photoIndex+".jpg");
						file.createNewFile();
					} catch (Exception e) {
						e.printStackTrace();
					}
					photoUri=Uri.fromFile(file);
					Log.d("uri","ddddddddddddddddd"+photoUri.getPath());
					File photoFile = new File(photoUri.getPath());
					ExifInterface exifInterface = new ExifInterface(photoFile.getAbsolutePath());
					Log.d("图片的地理位置", "纬度："+exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE)+" 经度："+exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE));
				} catch (IOException e)
				{
					e.printStackTrace();
				}
				this.startCrop(photoUri, 800, 600,2);
			}
			if (requestCode == 2) // 获取截图
			{
				if (photoUri != null)
				{
					File outputFile = new File(photoUri.getPath());
					// The compression rewrites the file in place, so the thumbnail is decoded from
					// the compressed file.
					compressImage(photoUri.getPath());
					onPhotoFileReady(outputFile);
				}
			}
			if(requestCode==3){ // 选取本地文件
				// The picked image's content URI; the copy task later starts the crop.
				copyPhotoFile(data.getData());
			}
		}
		// Cancelling the crop runs removePhoto, which also deletes the slot's temp file.
		if(resultCode == Activity.RESULT_CANCELED && requestCode == 2){
			if (photoUri != null)
			{
				removePhoto();
			}
		}
		if(requestCode==4&&resultCode==1){
			this.recordTime=data.getStringExtra("time");
			// A new recording clears the earlier URL, so the publish flow uploads the file
			// instead.
			this.voiceUrl="";
		}
	}
}
