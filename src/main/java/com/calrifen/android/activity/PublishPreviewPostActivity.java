/*
 * Lets the user compose a post with a title, body, tags, up to 12 photos in a drag-reorderable
 * grid and an optional recorded voice clip, then uploads and publishes it and can share it
 * afterwards. Picked or captured image paths are queued in the static Bimp.imagePaths. A
 * background loader copies each one into a saved JPEG with its EXIF tags and hands the thumbnail
 * and saved path to uiHandler, which appends them to Bimp.thumbnails and savedImagePaths at the
 * same index. Publishing uploads every saved image, then the clip if its file exists, then sends
 * the post request. After a successful post the first selected share platform is called, and
 * handleMessage moves on to the next one as each share completes or is cancelled.
 */
package com.calrifen.android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.flyco.dialog.d.b_2;
import com.flyco.sweetalert.c_2;
import com.mob.tools.utils.UIHandler;
import com.calrifen.android.R;
import com.calrifen.android.async.BaseHttpAsyncTask;
import com.calrifen.android.draggridview.DragReorderGridView;
import com.calrifen.android.draggridview.DragReorderListAdapter;
import com.calrifen.android.draggridview.DragReorderListener;
import com.calrifen.android.fragments.HomeFragment;
import com.calrifen.android.msg.UploadResult;
import com.calrifen.android.multiphoto.Bimp;
import com.calrifen.android.multiphoto.FilesUtils;
import com.calrifen.android.multiphoto.PhotoActivity;
import com.calrifen.android.util.CustomDialog;
import com.calrifen.android.util.EditTagsView;
import com.calrifen.android.util.HttpRequestUtil;
import com.calrifen.android.util.LogUtil;
import com.calrifen.android.util.StringUtil;
import com.calrifen.android.util.ToastUtil;
import com.calrifen.android.util.api.APIRequest;
import com.calrifen.android.widget.DpPx;
import com.calrifen.android.widget.NumberProgressBar;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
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

/**
 * Receives picker results through a(List), share outcomes through handleMessage(Message) as a
 * Handler.Callback, and taps on the tag views and recording buttons through onClick.
 */
public class PublishPreviewPostActivity extends MyBaseActivity implements Callback, OnClickListener,
        com.pizidea.imagepicker.a_2.b_2 {

    /**
     * Codes carried in Message.arg1 from the share listeners to handleMessage; the unsuffixed trio
     * belongs to the QZone share. Only the QZone and Sina complete and cancel codes are handled
     * there.
     */
    private static final int SDK_SHARE_COMPLETE = 1;
    private static final int SDK_SHARE_CANCEL = 3;
    private static final int SDK_SHARE_ERROR = 2;
    private static final int SDK_SHARE_COMPLETE_SINA = 4;
    private static final int SDK_SHARE_ERROR_SINA = 5;
    private static final int SDK_SHARE_CANCEL_SINA = 6;
    private static final int SDK_SHARE_COMPLETE_WECHAT = 7;
    private static final int SDK_SHARE_ERROR_WECHAT = 8;
    private static final int SDK_SHARE_CANCEL_WECHAT = 9;

    /**
     * Filled from the post response and the edit fields just before the first share call, and read
     * by all three share methods.
     */
    String shareTitle, shareImageUrl, shareText, shareLink;

    /**
     * Compared with the add cell's position in getView; getCount caps the grid with its own
     * literal 12.
     */
    public int maxPhotos = 12;// 允许最大照片数
    private String currentImagePath = "";
    /**
     * Scratch EXIF values for the image being loaded, written only by the loader thread. Each is
     * reassigned from getAttribute for every image, so a tag missing from one image is null for it
     * rather than left over from the previous image.
     */
    private String gpsLatitude, gpsLongitude, photoDateTime, fNumber, cameraMake, cameraModel, flashMode, exposureTime, isoSpeed,
            imageLength, imageWidth, whiteBalance, gpsLongitudeRef, gpsLatitudeRef, gpsTimeStamp, gpsDateStamp;
    /**
     * The most recent full and thumbnail bitmaps produced by the loader; onDestroy recycles them
     * if they are still held.
     */
    private Bitmap fullBitmap, thumbnailBitmap;

    // 照片拖动排序


    DragReorderGridView photoGridView;
    ImageGridAdapter imageAdapter;


    // 图片
    Uri cameraImageUri;
    /**
     * Saved JPEG path for each loaded photo; uiHandler appends it in the same step as its
     * thumbnail and moveItem swaps both lists together.
     */
    private ArrayList<String> savedImagePaths = new ArrayList<String>();
    private String processedImagePath = "";
    private String appDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/";
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
    String timestamp = dateFormat.format(new Date());
    /**
     * Computed once per activity instance from the construction time, as IMG_yyyyMMdd_HHmmss.jpg
     * under appDirectory, so every capture started from this instance targets this same file.
     */
    private String cameraImagePath = appDirectory + "IMG_" + timestamp + ".jpg";

    // 标题
    EditText titleEdit, contentEdit;

    // 录音
    private Button recordButton, playButton;
    NumberProgressBar playProgress;
    MediaRecorder mediaRecorder;
	Timer recordTimer;
	String audioTime;
    TextView timerText;
	/**
	 * Tick counters for the recording clock. Each 10 ms tick bumps recordTenths, and the carries
	 * in startRecordTimer make the display read minutes:seconds.hundredths.
	 */
	private long recordTenths, recordSeconds, recordTensOfSeconds, recordMinutes, recordHours;
    private String cameraDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xiaotangcai";
    /**
     * Names the same file as recordedAudioPath, so the clip recorded here is what uploadAudio
     * sends, and its presence decides whether uploadAudio runs at all.
     */
    private String audioUploadPath = cameraDirectory + "/audiorecord.m4a";
    /**
     * Counts recording ticks; the progress bar shows this value divided by 100.
     */
    int playbackTicks = 0;
    private MediaPlayer mediaPlayer = null;
    private String recordedAudioPath = null;
    /**
     * URL of the uploaded clip, empty while the current recording has not been uploaded. It is
     * sent as the audio parameter, and stopRecording resets it.
     */
    String audioUrl = "";

    // 上传相关
    private int pendingUploads = 0;
    /**
     * Uploaded image URLs joined by "|", e.g. "u1|u2|u3", in grid order.
     */
    String imageUrls = "";
    /**
     * Saved image path to uploaded URL, in grid order; null until that upload succeeds.
     */
    private Map<String, String> uploadedUrls = new LinkedHashMap<String, String>();
    /**
     * Created on the first submitPost call and stopped in onDestroy.
     */
    private RequestQueue publishQueue;
    c_2 progressDialog;

    // 标签
    EditTagsView tagsView;
    ImageView foodTagButton, travelTagButton, photoTagButton;

    // 发布
    TextView publishButton;

    // 退出
    ImageView exitButton;

    // 分享
    ImageView wechatButton, sinaButton, qzoneButton;
    /**
     * Toggled by the share buttons. A button hidden because its app is missing can't be tapped, so
     * its flag stays false. handleMessage clears the Sina and QZone flags as their shares finish.
     */
    boolean wechatSelected = false;
    boolean sinaSelected = false;
    boolean qzoneSelected = false;

	
    
	/**
	 * Binds views and listeners; onCreate calls it after setContentView, so every findViewById
	 * resolves against the publish layout.
	 */
	private void initViews(){
		    titleEdit = (EditText) findViewById(R.id.title_edit);
		contentEdit = (EditText) findViewById(R.id.content_edit); 
		 // 标签
        tagsView = (EditTagsView) findViewById(R.id.edit_tagview);
        foodTagButton = (ImageView) findViewById(R.id.tag_food);
        travelTagButton = (ImageView) findViewById(R.id.tag_travel);
        photoTagButton = (ImageView) findViewById(R.id.tag_photo);
        tagsView.setOnClickListener(this);
        foodTagButton.setOnClickListener(this);
        travelTagButton.setOnClickListener(this);
        photoTagButton.setOnClickListener(this);
        // 分享
        wechatButton = (ImageView) findViewById(R.id.wechat);
        // The toggle is hidden unless isAppInstalled finds the package; the same check guards the
        // Sina and QZone toggles below.
        if (!isAppInstalled("com.tencent.mm")) wechatButton.setVisibility(View.GONE);
        wechatButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Each tap flips the flag and swaps in the pressed or normal icon to match it.
                if(!wechatSelected){
                    wechatSelected = true;
                    wechatButton.setImageDrawable(getResources().getDrawable(R.drawable.publish_wechat_press));
                }else{
                    wechatSelected = false;
                    wechatButton.setImageDrawable(getResources().getDrawable(R.drawable.publish_wechat));
                }
            }
        });
        sinaButton = (ImageView) findViewById(R.id.sina);
        if (!isAppInstalled("com.sina.weibo")) sinaButton.setVisibility(View.GONE);
        sinaButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(!sinaSelected){
                    sinaSelected = true;
                    sinaButton.setImageDrawable(getResources().getDrawable(R.drawable.publish_sina_press));
                }else{
                    sinaSelected = false;
                    sinaButton.setImageDrawable(getResources().getDrawable(R.drawable.publish_sina));
                }
            }
        });
        qzoneButton = (ImageView) findViewById(R.id.qzone);
        if (!isAppInstalled("com.tencent.mobileqq")) qzoneButton.setVisibility(View.GONE);
        qzoneButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if(!qzoneSelected){
                    qzoneSelected = true;
                    qzoneButton.setImageDrawable(getResources().getDrawable(R.drawable.publish_qzone_press));
                }else{
                    qzoneSelected = false;
                    qzoneButton.setImageDrawable(getResources().getDrawable(R.drawable.publish_qzone));
                }
            }
        });
		 
		// 退出
        exitButton = (ImageView) findViewById(R.id.exit);
        exitButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
        
        // 发布
        publishButton = (TextView) findViewById(R.id.publish);
        publishButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Publishing starts only when validateInput passes. An ongoing recording is
                // stopped first so the clip file is complete before uploadAllImages leads on to
                // uploadAudio.
                if(validateInput()){
                    progressDialog.show();
                    if (recordButton.getTag().equals("1")) {//是否正在录音
                        stopRecording();
                    }
                    uploadAllImages();
                }
            }
        });
        
        // 录音
        recordButton = (Button) findViewById(R.id.btn_recording);
        playButton = (Button) findViewById(R.id.btn_recordplay);
        playProgress = (NumberProgressBar) findViewById(R.id.play_progress);

        // Scale of 250. With playbackTicks/100 shown and the automatic stop on tick 24000, which
        // does not increment, a full-length recording ends at 23999/100 = 239.
        playProgress.setMax(250);// 播放进度条
        recordButton.setOnClickListener(this);
        // Tag "0" means idle and "1" means recording; onClick and the publish handler branch on
        // it, and startRecording and stopRecording switch it.
        recordButton.setTag("0");
        playButton.setOnClickListener(this);
        // mkdir creates the folder before the recorder writes into it; the clip then lives at
        // audiorecord.m4a inside it, the same file as audioUploadPath.
        recordedAudioPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xiaotangcai";
        (new File(recordedAudioPath)).mkdir();
        recordedAudioPath = recordedAudioPath + "/audiorecord.m4a";
        mediaPlayer = new MediaPlayer();
        File audioFile = new File(recordedAudioPath);
        // Playback is enabled at start only if a clip URL is held or a clip file from an earlier
        // session is still on disk.
        if (!StringUtil.isEmpty(audioUrl) || audioFile.exists()) {
            playButton.setEnabled(true);
        }
        timerText=(TextView) findViewById(R.id.tv_Count);
	}
	
	

    /**
     * Returns false when the package manager throws NameNotFoundException for the given package
     * name, and true when it returns package info.
     */
    private boolean isAppInstalled(String url){
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(url, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }
    /**
     * Starts one upload per thumbnail, using the path at the same index in savedImagePaths, so the
     * two lists must stay index-aligned (see moveItem). An upload that fails still decrements
     * pendingUploads, but then the post is not submitted.
     */
    private void uploadAllImages() {

        // 遍历图片
        uploadedUrls.clear();
        // Each path is put with a null value before its upload starts, so a null left at the end
        // marks an upload that failed when uploadImage checks containsValue(null).
        for (int i = 0; i < Bimp.thumbnails.size(); i++) {
            uploadedUrls.put(savedImagePaths.get(i), null);
            uploadImage(savedImagePaths.get(i));
            pendingUploads++;
        }

    }

    // 验证输入
    private boolean validateInput() {
        // The title must contain non-whitespace text and at least one photo must be loaded. Each
        // failure shows its own toast and returns before anything is uploaded.
        if (StringUtil.isEmpty(titleEdit.getText().toString().trim())) {
            ToastUtil.showToast(this, "帖子怎么可以没标题呢");
            return false;
        } else if (countSelectedPhotos() == 0) {
            ToastUtil.showToast(this, "未上传照片啊");
            return false;
        } else {
            return true;
        }
    }

    /**
     * Always equals Bimp.thumbnails.size(), so only photos the loader has finished are counted,
     * not paths still waiting in the queue.
     */
    private int countSelectedPhotos() {
        int count = 0;
        for (int j = 0; j < Bimp.thumbnails.size(); j++) {
            count++;
        }
        return count;
    }

    /**
     * Sends the post with the joined imageUrls and audioUrl, so it must run only after uploadImage
     * or uploadAudio has set them. Tags go as a comma list: a tag list printing as "[美食, 旅行]"
     * loses its brackets and every space and becomes "美食,旅行".
     */
    private void submitPost() {

        // Token, account, lng and lat come from the COMMON preferences. Missing keys are sent as
        // empty strings, so gps becomes "|" when neither coordinate is stored.
        final SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("COMMON", 0);

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("function", "pubPost");
        params.put("token", sharedPreferences.getString("GROUP_TOKEN", ""));
        params.put("account", sharedPreferences.getString("GROUP_ACCOUNT", ""));
        params.put("postTitle", titleEdit.getText().toString());
        params.put("postContent", contentEdit.getText().toString());
        params.put("imageUrls", imageUrls);
        params.put("audio", audioUrl);
        params.put("gps", sharedPreferences.getString("lng", "") + "|" + sharedPreferences.getString("lat", ""));
        // 去掉标签列表两端的括号和其中的空格
        params.put("tags", tagsView.getTags().toString().substring(1, tagsView.getTags().toString().length()-1).replaceAll(" ", ""));
        // The token is removed from a copy only, so the printed map leaves it out while the
        // request still sends it.
        Map<String, Object> logParams = new HashMap<String, Object>(params);
        logParams.remove("token");
        System.out.println("发布参数》》》》》"+logParams);
        if (publishQueue == null) {
            publishQueue = Volley.newRequestQueue(getApplicationContext().getApplicationContext());
        }
        APIRequest pubPostRequest = new APIRequest(Request.Method.POST, "https://mobile.api.postshare.example/pubPost", params,
                new Response.Listener<JSONObject>() {

                    public void handleResponse(final JSONObject response) {
                        try {
                            // Only a result of "true" counts as success. Any other value takes the
                            // failure branch, and a missing key throws JSONException, which is
                            // only logged.
                            if (response.getString("result").equals("true")) {

                                Toast.makeText(getApplicationContext(), "发布成功", Toast.LENGTH_SHORT).show();
                                HomeFragment.needRefresh = true;
                                progressDialog.a("发布成功").a(2);
                                // Waits 1.8 s after setting the success text before dismissing and
                                // moving on; the 500 ms ticks do nothing.
                                new CountDownTimer(1800, 500) {

                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                    }

                                    @Override
                                    public void onFinish() {
                                        progressDialog.dismiss();
                                        // 处理第三方分享
                                        try {
                                            // A missing link or image key is only logged, and
                                            // sharing then uses whatever those fields held before.
                                            shareLink = response.getString("link");
                                            shareTitle = titleEdit.getText().toString();
                                            shareText = " " + contentEdit.getText().toString();
                                            shareImageUrl = response.getString("image");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // Only the first selected platform is started here, in the
                                        // order Sina, QZone, WeChat Moments; handleMessage starts
                                        // the next one when that share completes or is cancelled.
                                        if (sinaSelected) {
                                            Log.e("发布成功", "微博分享");
                                            shareToSinaWeibo();
                                        } else if (qzoneSelected) {
                                            Log.e("发布成功", "空间分享");
                                            shareToQzone();
                                        } else if (wechatSelected) {
                                            Log.e("发布成功", "微信分享");
                                            shareToWechatMoments();
                                        }

                                        // The activity finishes right after the first share call,
                                        // without waiting for its result.
                                        finish();
                                    }
                                }.start();
                            } else {

                                // On failure the server's reason is shown as a toast and the
                                // dialog closes after 1.8 s. Title, content and photos are left in
                                // place.
                                progressDialog.a("发布失败").a(1);
                                new CountDownTimer(1800, 500) {

                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                    }

                                    @Override
                                    public void onFinish() {
                                        progressDialog.dismiss();
                                    }
                                }.start();
                                Toast.makeText(getApplicationContext(), response.getString("reason"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            LogUtil.e("Json parsing error.");
                        }
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        handleResponse(response);
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), "网络连接超时，请确认网络连接顺畅，重新发布", Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }
                }
        );
        // Timeout of 120 000 ms, one retry and a backoff multiplier of 1 for the publish request.
        pubPostRequest.setRetryPolicy(new DefaultRetryPolicy(120000,1,1f));
        publishQueue.add(pubPostRequest);
    }

    /**
     * Shares the post as a web-page card with title, text, link and image. Its result codes have
     * no case in handleMessage, so this share always ends the chain.
     */
    private void shareToWechatMoments() {
        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(shareTitle);
        sp.setText(shareText);
        sp.setUrl(shareLink);
        sp.setImageUrl(shareImageUrl);

        Platform wechatPlatform = ShareSDK.getPlatform(WechatMoments.NAME);
        // Each callback puts its outcome code in arg1 and the platform in obj, and routes the
        // message through UIHandler to this activity's handleMessage.
        wechatPlatform.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
                Message msg = new Message();
                msg.arg1 = SDK_SHARE_ERROR_WECHAT;
                msg.obj = arg0;
                UIHandler.sendMessage(msg, PublishPreviewPostActivity.this);
            }

            @Override
            public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
                Message msg = new Message();
                msg.arg1 = SDK_SHARE_COMPLETE_WECHAT;
                msg.obj = arg0;
                UIHandler.sendMessage(msg, PublishPreviewPostActivity.this);
            }

            @Override
            public void onCancel(Platform arg0, int arg1) {
                Message msg = new Message();
                msg.arg1 = SDK_SHARE_CANCEL_WECHAT;
                msg.obj = arg0;
                UIHandler.sendMessage(msg, PublishPreviewPostActivity.this);
            }
        });
        wechatPlatform.share(sp);
    }

    /**
     * The post link is used as both the title link and the site link, with the app name as the
     * site. Its complete and cancel results move the chain on to WeChat Moments if that is
     * selected.
     */
    private void shareToQzone() {
        QZone.ShareParams sp = new QZone.ShareParams();
        sp.setTitle(shareTitle);
        sp.setTitleUrl(shareLink);
        sp.setText(shareText);
        sp.setImageUrl(shareImageUrl);
        sp.setSite(getString(R.string.app_name));
        sp.setSiteUrl(shareLink);
        Platform qzonePlatform = ShareSDK.getPlatform(QZone.NAME);
        qzonePlatform.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
                Message msg = new Message();
                msg.arg1 = SDK_SHARE_ERROR;
                msg.obj = arg0;
                UIHandler.sendMessage(msg, PublishPreviewPostActivity.this);
            }

            @Override
            public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
                Message msg = new Message();
                msg.arg1 = SDK_SHARE_COMPLETE;
                msg.obj = arg0;
                UIHandler.sendMessage(msg, PublishPreviewPostActivity.this);
            }

            @Override
            public void onCancel(Platform arg0, int arg1) {
                Message msg = new Message();
                msg.arg1 = SDK_SHARE_CANCEL;
                msg.obj = arg0;
                UIHandler.sendMessage(msg, PublishPreviewPostActivity.this);
            }
        });
        qzonePlatform.share(sp);
    }

    private void shareToSinaWeibo() {
        SinaWeibo.ShareParams weibo = new SinaWeibo.ShareParams();
        // The image URL is appended to the text, which begins with a space added in onFinish, so
        // the image link appears in the post body as well as being set as the image.
        weibo.setText(shareText+shareImageUrl);
        weibo.setImageUrl(shareImageUrl);
        Platform weiboPlatform = ShareSDK.getPlatform(SinaWeibo.NAME);
        weiboPlatform.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
                Message msg = new Message();
                msg.arg1 = SDK_SHARE_ERROR_SINA;
                msg.obj = arg0;
                UIHandler.sendMessage(msg, PublishPreviewPostActivity.this);
            }

            @Override
            public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
                Message msg = new Message();
                msg.arg1 = SDK_SHARE_COMPLETE_SINA;
                msg.obj = arg0;
                UIHandler.sendMessage(msg, PublishPreviewPostActivity.this);
            }

            @Override
            public void onCancel(Platform arg0, int arg1) {
                Message msg = new Message();
                msg.arg1 = SDK_SHARE_CANCEL_SINA;
                msg.obj = arg0;
                UIHandler.sendMessage(msg, PublishPreviewPostActivity.this);
            }
        });
        weiboPlatform.share(weibo);
    }

    /**
     * Launches the system camera with request code 1, writing into cameraImagePath;
     * onActivityResult then queues that path for the loader.
     */
    private void takePhoto() {

        // 照片文件路径
        File imagePhoto = null;
        try {
            imagePhoto = new File(cameraImagePath);

        } catch (Exception e) {
            e.printStackTrace();
        }
        cameraImageUri = Uri.fromFile(imagePhoto);
        // 调用相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        startActivityForResult(intent, 1);

    }

    /**
     * Background loader for every queued path in Bimp.imagePaths from index Bimp.loadedCount
     * onward. For each image it saves a full bitmap as <millis>.jpg under FilesUtils.saveDir,
     * copies the source's EXIF tags onto that file, and then sends what=1 so the thumbnail and path
     * are added on the main thread. It sends what=2 when none remain.
     */
    private void processSelectedImages() {

        // Decoding, saving and EXIF I/O run on a new thread; everything the UI needs goes back
        // through uiHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    // Bimp.loadedCount marks how far the queue has been loaded, so each run
                    // handles only paths added since the last one; with three queued paths and
                    // loadedCount 1, indices 1 and 2 are loaded.
                    if (Bimp.loadedCount == Bimp.imagePaths.size()) {
                        break;
                    }
                    try {
                        isLoadingImages = true;
                        currentImagePath = Bimp.imagePaths.get(Bimp.loadedCount);
                        // The index advances before the work, so an image whose loading throws
                        // IOException is skipped rather than tried again on a later run.
                        Bimp.loadedCount++;

                        // EXIF
                        ExifInterface exifInterface = new ExifInterface(currentImagePath);
                        gpsLatitude = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                        gpsLongitude = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
                        photoDateTime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
                        fNumber = exifInterface.getAttribute(ExifInterface.TAG_F_NUMBER);
                        cameraMake = exifInterface.getAttribute(ExifInterface.TAG_MAKE);
                        cameraModel = exifInterface.getAttribute(ExifInterface.TAG_MODEL);
                        flashMode = exifInterface.getAttribute(ExifInterface.TAG_FLASH);
                        exposureTime = exifInterface.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
                        isoSpeed = exifInterface.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);
                        imageLength = exifInterface.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
                        imageWidth = exifInterface.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
                        whiteBalance = exifInterface.getAttribute(ExifInterface.TAG_WHITE_BALANCE);
                        gpsDateStamp = exifInterface.getAttribute(ExifInterface.TAG_GPS_DATESTAMP);
                        gpsTimeStamp = exifInterface.getAttribute(ExifInterface.TAG_GPS_TIMESTAMP);
                        gpsLongitudeRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
                        gpsLatitudeRef = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);

                        // 生成大图与缩略图，大图另存为文件
                        fullBitmap = Bimp.loadBitmap(currentImagePath);
                        thumbnailBitmap = Bimp.compressAgain(currentImagePath);
                        // The current time in milliseconds names the saved copy.
                        String basePathPath = "" + System.currentTimeMillis();
                        FilesUtils.saveBitmap(fullBitmap, basePathPath);

                        // Assumes saveBitmap writes the bitmap to <name>.jpg directly under
                        // FilesUtils.saveDir.
                        processedImagePath = FilesUtils.saveDir + basePathPath + ".jpg";

                        // 将EXIF写入
                        ExifInterface newExif = new ExifInterface(processedImagePath);
                        // 当EXIF有信息时才写入
                        if (fNumber != null && !fNumber.equals("")) {
                            // A tag is copied only when the source had a non-empty value, so no
                            // empty string is ever written into the saved file; the same check
                            // guards every tag below.
                            newExif.setAttribute(ExifInterface.TAG_F_NUMBER, fNumber);
                            Log.e("写入exifApertureValue", fNumber);
                        }
                        if (photoDateTime != null && !photoDateTime.equals("")) {
                            newExif.setAttribute(ExifInterface.TAG_DATETIME, photoDateTime);
                            Log.e("写入拍摄时间", photoDateTime);
                        }
                        if (gpsLatitude != null && !gpsLatitude.equals("")) {
                            newExif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, gpsLatitude);
                            Log.e("写入lat", gpsLatitude);
                        }
                        if (gpsLongitude != null && !gpsLongitude.equals("")) {
                            newExif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, gpsLongitude);
                            Log.e("写入lng", gpsLongitude);
                        }
                        if (cameraMake != null && !cameraMake.equals("")) {
                            newExif.setAttribute(ExifInterface.TAG_MAKE, cameraMake);
                            Log.e("写入exifMake", cameraMake);
                        }
                        if (cameraModel != null && !cameraModel.equals("")) {
                            newExif.setAttribute(ExifInterface.TAG_MODEL, cameraModel);
                            Log.e("写入exifModel", cameraModel);
                        }
                        if (exposureTime != null && !exposureTime.equals("")) {
                            newExif.setAttribute(ExifInterface.TAG_EXPOSURE_TIME, exposureTime);
                            Log.e("写入exifExposure", exposureTime);
                        }
                        if (whiteBalance != null && !whiteBalance.equals("")) {
                            newExif.setAttribute(ExifInterface.TAG_WHITE_BALANCE, whiteBalance);
                            Log.e("写入exifWhiteBalance", whiteBalance);
                        }
                        if (isoSpeed != null && !isoSpeed.equals("")) {
                            newExif.setAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS, isoSpeed);
                            Log.e("写入exifIso", isoSpeed);
                        }
                        if (gpsDateStamp != null && !gpsDateStamp.equals("")) {
                            newExif.setAttribute(ExifInterface.TAG_GPS_DATESTAMP, gpsDateStamp);
                            Log.e("写入exifDateStamp", gpsDateStamp);
                        }
                        if (flashMode != null && !flashMode.equals("")) {
                            newExif.setAttribute(ExifInterface.TAG_FLASH, flashMode);
                            Log.e("写入exifFlash", flashMode);
                        }
                        if (gpsTimeStamp != null && !gpsTimeStamp.equals("")) {
                            newExif.setAttribute(ExifInterface.TAG_GPS_TIMESTAMP, gpsTimeStamp);
                            Log.e("写入exifTimeStamp", gpsTimeStamp);
                        }
                        if (gpsLongitudeRef != null && !gpsLongitudeRef.equals("")) {
                            newExif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, gpsLongitudeRef);
                            Log.e("写入exifLongtudeRef", gpsLongitudeRef);
                        }
                        if (gpsLatitudeRef != null && !gpsLatitudeRef.equals("")) {
                            newExif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, gpsLatitudeRef);
                            Log.e("写入exifLatitudeRef", gpsLatitudeRef);
                        }

                        // Writes the collected tags into the saved JPEG; until this call the
                        // setAttribute changes exist only in newExif.
                        newExif.saveAttributes();
                        // The thumbnail and saved path are handed to the main thread together,
                        // only after the EXIF write succeeds. An IOException before this point
                        // leaves the image out of the grid and out of savedImagePaths.
                        Message message = new Message();
                        message.what = 1;
                        message.obj = new Object[]{thumbnailBitmap, processedImagePath};
                        uiHandler.sendMessage(message);

                        // 验证写入
                        ExifInterface newExifCheck = new ExifInterface(processedImagePath);
                        // Re-reads the saved file only to print its date tag after the write.
                        System.out.println("检查写入时间：" + newExifCheck.getAttribute(ExifInterface.TAG_DATETIME));

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
                // Sent once the queue is drained, including when nothing was queued at the start.
                Message message2 = new Message();
                message2.what = 2;
                uiHandler.sendMessage(message2);
            }
        }).start();
    }

    // 开始录音
    private void startRecording() {
        // Records microphone audio into recordedAudioPath as MPEG-4, replacing any earlier clip at
        // that path.
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);//录制麦克风里的声音，需要在Manifest里添加录音权限
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        // AAC needs API 10 or later; older devices get AMR-NB in the same container.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {// API 10 及以上的压缩法
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);//设置音频编码器
        } else {
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);//设置音频编码器
        }
        mediaRecorder.setOutputFile(recordedAudioPath);

        // If prepare fails, the recorder is released and nulled and the method returns before the
        // tag, timer or buttons change, so the UI stays idle.
        try {
            mediaRecorder.prepare();
        } catch (IllegalStateException | IOException e) {
            e.printStackTrace();
            mediaRecorder.release();
            mediaRecorder = null;
            return;
        }
        mediaRecorder.start();
        recordButton.setTag("1");
        recordButton.setBackground(getResources().getDrawable(R.drawable.btn_pressstop));
        startRecordTimer();
        // Playback stays disabled while the file is being recorded.
        playButton.setEnabled(false);
    }


    // 停止录音
    private void stopRecording() {
        // The button is reset to idle first, so the state flag is cleared even if stopping the
        // recorder throws.
        recordButton.setBackground(getResources().getDrawable(R.drawable.btn_pressplay));
        recordButton.setTag("0");

        // MediaRecorder.stop throws a RuntimeException when called too soon after start; it is
        // caught so the recorder is still released in finally.
        try {
            if (mediaRecorder != null) {
                mediaRecorder.stop();//停止录制
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mediaRecorder != null) {
                mediaRecorder.release();//释放资源
            }
        }
        // recordTimer is set here because callers only stop while the tag is "1", and only a
        // successful startRecording sets that tag, right before starting the timer.
        recordTimer.cancel();
        playButton.setEnabled(true);
        // Clearing audioUrl marks the new clip as not uploaded, which is the condition
        // playRecording requires before playing.
        audioUrl = "";
    }

    // 播放录音
    private void playRecording() {
        // Plays the local file only when audioUrl is empty; while a URL is held this does nothing.
        if (StringUtil.isEmpty(audioUrl)) {// 说明录音重做，尚未重新传给服务器
            try {
                // The old player is released and a fresh one is created for each playback, so each
                // play prepares the file anew.
                mediaPlayer.release();
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(recordedAudioPath);
                mediaPlayer.prepare();
                mediaPlayer.start();
                playButton.setBackground(getResources().getDrawable(R.drawable.btn_stopplay));

                // 播放完成后把play按钮图标换回来
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        playButton.setBackground(getResources().getDrawable(R.drawable.btn_startplay));
                    }
                });

            } catch (IOException e) {
                Log.e("AudioRecord", "播放失败");
            }
        }
    }

    // 录音计时
    private void startRecordTimer() {
        // The Handler is bound to the thread that calls this method, the main thread when started
        // from onClick, so the posted tick work and view updates run there.
        final Handler handler = new Handler();
        recordTimer = new Timer();
        recordTenths = recordSeconds = recordTensOfSeconds = recordMinutes = recordHours = 0;
        playbackTicks = 0;
        TimerTask recordTimerTask = new TimerTask() {
            @Override
            public void run() {
                // The tick count, carrying and every view update happen on the main thread
                // through this handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Carry chain for each 10 ms tick: recordTenths counts ticks 0-9,
                        // recordSeconds counts tenths of a second, recordTensOfSeconds counts
                        // seconds 0-9, recordMinutes counts tens of seconds 0-5, and recordHours
                        // counts minutes.
                        recordTenths++;
                        if (recordTenths > 9) {
                            recordTenths = 0;
                            recordSeconds++;
                            if (recordSeconds > 9) {
                                recordSeconds = 0;
                                recordTensOfSeconds++;
                                if (recordTensOfSeconds > 9) {
                                    recordTensOfSeconds = 0;
                                    recordMinutes++;
                                    if (recordMinutes > 5) {
                                        recordMinutes = 0;
                                        recordHours++;
                                        if (recordHours == 4) {
                                            recordTimer.cancel();
                                        }
                                    }
                                }
                            }
                        }
                        // After 1234 ticks the counters, from recordTenths upward, are 4, 3, 2, 1,
                        // 0, giving "00:12.34".
                        String recordTimeString = "0" + recordHours + ":" + recordMinutes + "" + recordTensOfSeconds + "." + recordSeconds + "" + recordTenths;
                        timerText.setText(recordTimeString);
                        // All counters are zero with recordHours at 4 only on tick 24000 (4 × 6 ×
                        // 10 × 10 × 10), four minutes of nominal 10 ms ticks, where recording
                        // stops automatically.
                        if (recordHours == 4 && recordMinutes == 0 && recordTensOfSeconds == 0 && recordSeconds == 0 && recordTenths == 0) {
                            stopRecording();
                            recordTimer.cancel();
                        } else {
                            playbackTicks++;
                            // Integer division, so 1234 ticks give progress 12.
                            playProgress.setProgress(playbackTicks / 100);
                        }

                    }
                });
            }
        };

        // Runs the first tick at once and then one every 10 ms.
        recordTimer.schedule(recordTimerTask, 0, 10);
    }

    // 停止播放
    private void stopPlayback() {
        // Only stops the player; playRecording releases it and creates a new one before the next
        // playback.
        mediaPlayer.stop();
        playButton.setBackground(getResources().getDrawable(R.drawable.btn_startplay));
    }

    // 退出对话框
    private void showExitDialog() {
        // Touching outside does not close the dialog. The first listener passed in dismisses it
        // and the second finishes the activity.
        final b_2 dialog = new b_2(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.a("是否放弃编辑").a(new String[]{"取消", "确定"}).a(enterAnimation).b(exitAnimation).show();
        dialog.a(new com.flyco.dialog.b.a_2[]{new com.flyco.dialog.b.a_2() {
            @Override
            public void a() {
                dialog.dismiss();
            }
        }, new com.flyco.dialog.b.a_2() {
            @Override
            public void a() {
				PublishPreviewPostActivity.this.finish();
            }
        }});
    }

    /**
     * Assigned in onCreate and passed to the exit dialog by showExitDialog.
     */
    private com.flyco.a.a_2 enterAnimation;
    private com.flyco.a.a_2 exitAnimation;

    /**
     * Uploads the clip with the stored token and account. On failure it dismisses progressDialog
     * and shows the server's reason, or a generic message when the reason is empty.
     */
    public void uploadAudio() {
        new BaseHttpAsyncTask<Void, Void, UploadResult>(this) {
            @Override
            protected UploadResult runInBackground(Void... params) {
                String token = readPreference("GROUP_TOKEN");
                String account = readPreference("GROUP_ACCOUNT");
                File evidenceFile = null;
                try {
                    evidenceFile = new File(audioUploadPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return HttpRequestUtil.getInstance().uploadFile(token, account, evidenceFile);
            }

            @Override
            protected void onResult(UploadResult result) {
                if (result.getResult().equals("true")) {
                    System.out.println("语音上传成功，返回的声音url====" + result.getUrl());
                    // The local clip is deleted once its URL is stored, so a later publish from
                    // this screen skips uploadAudio but still sends this audioUrl.
                    audioUrl = result.getUrl();
                    (new File(audioUploadPath)).delete();
					// The post goes out only after audioUrl is set, so the clip URL is included in
					// the request.
					submitPost();

                } else {
                    progressDialog.dismiss();
                    if (StringUtil.isEmpty(result.getReason())) {
                        ToastUtil.showToast(activity, "访问服务器失败");
                    } else {
                        ToastUtil.showToast(activity, result.getReason());
                    }
                }
            }
        }.execute();

    }


    /**
     * Uploads one saved image and records its URL. When the last pending upload finishes and all
     * succeeded, imageUrls is joined in grid order and the clip is uploaded first if its file
     * exists; otherwise the post goes out directly.
     */
    public void uploadImage(final String imagePath) {
        new BaseHttpAsyncTask<Void, Void, UploadResult>(this) {
            @Override
            protected UploadResult runInBackground(Void... params) {
                String token = readPreference("GROUP_TOKEN");
                String account = readPreference("GROUP_ACCOUNT");
                File evidenceFile = null;
                try {
                    evidenceFile = new File(imagePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return HttpRequestUtil.getInstance().uploadFile(token, account, evidenceFile);
            }

            @Override
            protected void onResult(UploadResult result) {
                // Runs once per image whether or not its upload succeeded; a failure leaves that
                // path's value null and shows a toast.
                if (result.getResult().equals("true")) {
                    System.out.println(">>>>>>>>>返回的图片url===" + result.getUrl());
                    uploadedUrls.put(imagePath, result.getUrl());

                } else {
                    if (StringUtil.isEmpty(result.getReason())) {
                        ToastUtil.showToast(activity, "访问服务器失败");
                    } else {
                        ToastUtil.showToast(activity, result.getReason());
                    }
                }

                // Only the result that brings the count to zero continues; with three images, the
                // last result to arrive, in any order, does the join.
                pendingUploads--;
                if (pendingUploads == 0) {// 所有照片上传结束
                    // One failed image blocks the whole post: the dialog is dismissed and nothing
                    // is submitted, so the user must publish again.
                    if (uploadedUrls.containsValue(null)) {
                        progressDialog.dismiss();
                        return;
                    }
                    imageUrls = "";
                    // Values come out in insertion order, which is grid order from
                    // uploadAllImages, so a.jpg→u1 and b.jpg→u2 join to "u1|u2" even if b finished
                    // first.
                    for (String url : uploadedUrls.values()) {
                        if (StringUtil.isEmpty(imageUrls)) {
                            imageUrls = url;
                        } else {
                            imageUrls = imageUrls + "|" + url;
                        }
                    }

                    System.out.println(">>>>>>>>>imageUrls===" + imageUrls);

					// The clip is uploaded only if its file exists. Because uploadAudio deletes
					// the file after success, later publishes go straight to submitPost.
					if(new File(audioUploadPath).exists()){
						uploadAudio();
					}else{
						submitPost();
					}
                }
            }
        }.execute();

    }

    /**
     * Each picked item contributes its a field as the path to load.
     */
    @Override
    public void a(List<com.pizidea.imagepicker.a.a_2> images) {
        // Only queued: onRestart loads them when the picker closes.
        for (int i = 0; i < images.size(); i++) {
            Bimp.imagePaths.add(images.get(i).a);
        }
    }

    /**
     * Grid over Bimp.thumbnails, plus one trailing add cell while fewer than 12 photos are loaded.
     * Every photo cell can be dragged.
     */
    class ImageGridAdapter extends BaseAdapter implements DragReorderListAdapter {

        /**
         * Collections.swap exchanges only the two positions, so dragging from 0 to 2 turns [A, B,
         * C] into [C, B, A]. Both lists are swapped together so each thumbnail keeps its own saved
         * path.
         */
        public void moveItem(int startPosition, int endPosition) {
            if (startPosition != endPosition) {

                Collections.swap(savedImagePaths, startPosition, endPosition);// 交换文件路径列表位置
                Collections.swap(Bimp.thumbnails, startPosition, endPosition);// 交换缩略图列表位置
                notifyDataSetChanged();
            }

        }

        @Override
        public boolean canDrag(int position) {

            // Only photo cells can be dragged; the trailing add cell at index thumbnails.size()
            // cannot.
            return position < Bimp.thumbnails.size();
        }

        @Override
        public int getCount() {

            // Three photos give four cells, the last being the add cell; at 12 photos the add cell
            // is dropped.
            return (Bimp.thumbnails.size() == 12) ? 12 : Bimp.thumbnails.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return Bimp.thumbnails.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view is inflated on every call, and convertView is not reused.
            View view = LayoutInflater.from(PublishPreviewPostActivity.this).inflate(R.layout.grid_item, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.item_image);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            // Square cells a quarter of the display width after 40 dp: 1080 px wide at 3 px per dp
            // gives (1080 - 120) / 4 = 240 px per side.
            layoutParams.width = (getWindowManager().getDefaultDisplay().getWidth() - DpPx.dpToPx(PublishPreviewPostActivity.this, 40)) / 4;
            layoutParams.height = (getWindowManager().getDefaultDisplay().getWidth() - DpPx.dpToPx(PublishPreviewPostActivity.this, 40)) / 4;
            layoutParams.setMargins(DpPx.dpToPx(PublishPreviewPostActivity.this, 5), DpPx.dpToPx(PublishPreviewPostActivity.this, 5), DpPx.dpToPx(PublishPreviewPostActivity.this, 5),
                    DpPx.dpToPx(PublishPreviewPostActivity.this, 5));
            imageView.setLayoutParams(layoutParams);
            if (position == -1) view.setVisibility(View.INVISIBLE);

            // The cell just past the last photo is the add button.
            if (position == Bimp.thumbnails.size()) {
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.btn_add_pic_press));
                if (position == maxPhotos) {
                    imageView.setVisibility(View.GONE);
                }
                // With no photos the add cell keeps btn_add_pic_press; once any photo is loaded it
                // switches to img_add_pressed.
                if (position > 0 && position < maxPhotos) {
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.img_add_pressed));
                }
            } else {
                imageView.setImageBitmap(Bimp.thumbnails.get(position));
            }

            return view;
        }
    }

    private DragReorderListener dragListener = new DragReorderListener() {

        @Override
        public void onDragStart() {

        }

        @Override
        public void onItemMoved(int startPosition, int endPosition) {

            // Drag moves are applied through the adapter so both backing lists stay in step.
            ImageGridAdapter adapter = (ImageGridAdapter) photoGridView.getAdapter();
            adapter.moveItem(startPosition, endPosition);
        }

        @Override
        public void onDragEnd() {
            // Vibrates for 50 ms when a drag ends.
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(50);// 停顿50ms触动
        }
    };

    /**
     * Built during construction on the main thread, so messages from the loader thread are handled
     * there. what=1 carries one loaded image, added here; what=2 means loading is done and grid
     * clicks are allowed again.
     */
    Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The pair is unpacked and appended to both lists in one main-thread step, so
                    // Bimp.thumbnails and savedImagePaths grow together and keep one index per
                    // photo.
                    Object[] loaded = (Object[]) msg.obj;
                    Bimp.thumbnails.add((Bitmap) loaded[0]);
                    savedImagePaths.add((String) loaded[1]);
                    imageAdapter.notifyDataSetChanged();
                    break;

                case 2:
                    imageAdapter.notifyDataSetChanged();
                    // Clears the flag that onItemClick checks, so the add and photo cells respond
                    // again.
                    isLoadingImages = false;
                    Log.e("加载完毕", "*****");
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    // 分享结束（成功或取消）后继续分享到下一个已选平台
    @Override
    public boolean handleMessage(Message msg) {

        // Moves the share chain forward. QZone complete or cancel goes on to WeChat Moments if
        // selected, and Sina complete or cancel goes to QZone, or else to WeChat Moments. Error
        // codes and WeChat codes fall through, so an error ends the chain. Each handled case first
        // clears the finished platform's flag.
        switch (msg.arg1) {
            case SDK_SHARE_COMPLETE:
                qzoneSelected = false;
                if (wechatSelected) {
                    Log.e("发布成功", "微信分享");
                    shareToWechatMoments();// 分享到微信朋友圈
                }
                break;

            case SDK_SHARE_CANCEL:
                qzoneSelected = false;
                if (wechatSelected) {
                    Log.e("发布成功", "微信分享");
                    shareToWechatMoments();// 分享到微信朋友圈
                }
                break;

            case SDK_SHARE_COMPLETE_SINA:
                sinaSelected = false;
                if (qzoneSelected) {
                    Log.e("发布成功", "空间分享");
                    shareToQzone();
                } else if (wechatSelected) {
                    Log.e("发布成功", "微信分享");
                    shareToWechatMoments();
                }
                break;

            case SDK_SHARE_CANCEL_SINA:
                sinaSelected = false;
                if (qzoneSelected) {
                    Log.e("发布成功", "空间分享");
                    shareToQzone();
                } else if (wechatSelected) {
                    Log.e("发布成功", "微信分享");
                    shareToWechatMoments();
                }
                break;
        }
        // Returns false for every message.
        return false;
    }

    //显示Activity返回的数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a camera capture with request code 1 and RESULT_OK queues a path; a cancelled
        // capture adds nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:// 拍照
                    // The path is only queued here; the next call to processSelectedImages loads
                    // it.
                    Bimp.imagePaths.add(cameraImagePath);
                    System.gc();
                    break;
                case 2:
                    if (cameraImageUri != null) {

                    }
                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (requestCode == 2) {
                if (cameraImageUri != null) {

                }
            }
        }

        // Request code 4 with result code 1 stores the returned time string in audioTime.
        if (requestCode == 4 && resultCode == 1) {
            audioTime = data.getStringExtra("time");
            Log.d("正式发布", "audioTime:" + audioTime);
        }

    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation through the same dialog as the exit button.
        showExitDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_tagview:
                // Tapping the tag view focuses its text field and toggles the soft keyboard.
                tagsView.mEdtView.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);// 控制软键盘显示
                break;
            case R.id.tag_food:
                tagsView.addTag("美食");
                break;
            case R.id.tag_travel:
                tagsView.addTag("旅行");
                break;
            case R.id.tag_photo:
                tagsView.addTag("自拍");
                break;
            case R.id.btn_recording:
                // The button's tag chooses between start and stop; starting while a clip plays
                // stops playback first.
                if (v.getTag().equals("0")) {
                    if (mediaPlayer.isPlaying()) {
                        stopPlayback();
                        recordButton.setBackground(getResources().getDrawable(R.drawable.btn_pressstop));
                    }
                    startRecording();
                    playButton.setBackground(getResources().getDrawable(R.drawable.btn_startplay));
                } else if (v.getTag().equals("1")) {
                    stopRecording();
                }
                break;
            case R.id.btn_recordplay:
                // The play button toggles between stopping a playing clip and starting playback.
                if (mediaPlayer.isPlaying()) {
                    stopPlayback();
                } else {
                    playRecording();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_publish_preview_post);

        // The dialog animations are created here, before any tap can open showExitDialog.
        enterAnimation = new com.flyco.a.b.a_2();
        exitAnimation = new com.flyco.a.c.a_2();

        // ShareSDK is initialised here and stopped in onDestroy.
        ShareSDK.initSDK(this);
        initViews();
        // 相册选图完成回调
        com.pizidea.imagepicker.a_2.a().a(this);
        // Loads anything already queued in Bimp.imagePaths. It starts before imageAdapter is
        // assigned below, but uiHandler's messages are handled on the main thread only after
        // onCreate returns, when the adapter exists.
        processSelectedImages();
        photoGridView = (DragReorderGridView) findViewById(R.id.drag_gridview);
        imageAdapter = new ImageGridAdapter();
        photoGridView.setAdapter(imageAdapter);
        photoGridView.setDragReorderListener(dragListener);

        photoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // Taps are ignored while isLoadingImages is set, from a loader's first image until
                // its what=2 message.
                if (!isLoadingImages) {
                    // The add cell opens a choice of album or camera; any photo cell opens
                    // PhotoActivity at its position.
                    if (position == Bimp.thumbnails.size()) {
                        // 自定义选择方式对话框
                        final CustomDialog dialog = new CustomDialog(PublishPreviewPostActivity.this, R.style.CustomDialog1);
                        dialog.setContentView(R.layout.chosemodedialog);
                        /*
                         *相册选择按钮
                         */
                        Button button1 = (Button) dialog.findViewById(R.id.dialog_photo);
                        ScaleAnimation scaleAnimation1 = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
                        scaleAnimation1.setDuration(600);
                        button1.startAnimation(scaleAnimation1);
                        button1.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // 从相册选择
                                Intent intent = new Intent();
                                // Sets the picker up with b(1) and a(false) before
                                // ImagesGridActivity opens. Picked images come back through
                                // a(List), not through onActivityResult, which has no case for
                                // request code 1433.
                                com.pizidea.imagepicker.a_2.a()
                                        .b(1);
                                com.pizidea.imagepicker.a_2.a()
                                        .a(false);
                                intent.setClass(PublishPreviewPostActivity.this, ImagesGridActivity.class);
                                startActivityForResult(intent, 1433);
                            }

                        });
                        /*
                         *拍照按钮
                         */
                        Button button2 = (Button) dialog.findViewById(R.id.dialog_camera);
                        ScaleAnimation scaleAnimation2 = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
                        scaleAnimation2.setDuration(300);
                        button2.startAnimation(scaleAnimation2);
                        button2.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                Bimp.isEnabled = true;
                                takePhoto();// 调用相机拍照
                            }

                        });
                        /*
                         *隐藏录像按钮
                         */
                        LinearLayout recordVideoLayout = (LinearLayout) dialog.findViewById(R.id.video_layout);
                        recordVideoLayout.setVisibility(View.GONE);
                        dialog.show();

                    } else {
                        // The grid position is passed as ID; it matches the index into
                        // Bimp.thumbnails because photo cells come first.
                        Intent intent = new Intent(PublishPreviewPostActivity.this, PhotoActivity.class);
                        intent.putExtra("ID", position);
                        startActivity(intent);
                    }
                }

            }
        });
        // Created last in onCreate; the publish button is the first to show it.
        progressDialog = new c_2(this, 5);
        progressDialog.setCancelable(false);
    }

    @Override
    protected void onRestart() {
        // Loads whatever was queued while another activity was in front, such as picker results.
        processSelectedImages();
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        // Bimp's static lists and counter outlive this activity, so the cleanup below resets them
        // for the next instance.
        ShareSDK.stopSDK(this);
        FilesUtils.deleteDir();
        if (fullBitmap != null && !fullBitmap.isRecycled()) {
            fullBitmap.recycle();
            fullBitmap = null;
            System.gc();
        }
        if (thumbnailBitmap != null && !thumbnailBitmap.isRecycled()) {
            thumbnailBitmap.recycle();
            thumbnailBitmap = null;
            System.gc();
        }
        // The queue, thumbnails and loadedCount are reset only when at least one thumbnail was
        // loaded; paths queued without any thumbnail remain.
        if (Bimp.thumbnails.size() != 0) {
            Bimp.imagePaths.clear();
            Bimp.thumbnails.clear();
            Bimp.loadedCount = 0;
        }
        if (Bimp.lastBitmap != null && !Bimp.lastBitmap.isRecycled()) {
            Bimp.lastBitmap.recycle();
            Bimp.lastBitmap = null;
        }
        if (mediaRecorder != null) {
            mediaRecorder.release();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Stops the publish queue if a post was ever submitted.
        if (publishQueue != null) {
            publishQueue.stop();
        }
        super.onDestroy();

    }

    /**
     * Set by the loader thread while images load and cleared by uiHandler on what=2; onItemClick
     * ignores grid taps while it is true.
     */
    boolean isLoadingImages = false;
}
