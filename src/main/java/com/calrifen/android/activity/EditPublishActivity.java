/*
 * Lets the user build a post from up to 12 photos, a title, body text, tags and an optional voice
 * clip, and then either publish it or open a preview screen. Picked or shot photo paths go into
 * Bimp.paths, and a background loader turns each one into a bitmap in Bimp.bitmaps plus a cache
 * copy with EXIF whose path is added to selectedPaths; handler messages then refresh the
 * drag-to-reorder grid. Publishing uploads every cache copy, and once the last upload succeeds it
 * joins the URLs in grid order, uploads the audio file if one exists, and posts the story. After a
 * successful post it shares to each selected platform in turn, Sina first, then QZone, then
 * WeChat. Bimp's static lists, selectedPaths and the loader lock are shared across instances, and
 * onDestroy resets them.
 */
package com.calrifen.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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

import com.flyco.sweetalert.c_2;
import com.mob.tools.utils.i;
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
import com.calrifen.android.widget.PublishSeekBar;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import wa.android.volley.DefaultRetryPolicy;
import wa.android.volley.Request;
import wa.android.volley.RequestQueue;
import wa.android.volley.Response;
import wa.android.volley.VolleyError;
import wa.android.volley.toolbox.Volley;

/**
 * Acts as the Handler.Callback that receives share results in handleMessage, the click listener
 * for the tag, record and preview views, and the image picker's result callback through a(List).
 */
public class EditPublishActivity extends MyBaseActivity implements Handler.Callback, View.OnClickListener, com.pizidea.imagepicker.a_2.b_2 {

    // 用来存储选择到的图片的路径
    public static ArrayList<String> selectedPaths = new ArrayList<String>();
    // 最多可选图片数
    public int maxPhotos = 12;
    // 获取系统时间
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
    /**
     * Formatted once, when the activity is constructed. openCamera formats a fresh one for each
     * shot, so every shot gets its own IMG_yyyyMMdd_HHmmss.jpg path.
     */
    String timestamp = dateFormat.format(new Date());
    // 获取SD卡中系统相机照片的路径
    private String cameraDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/";
    // 拍照保存路径
    private String cameraFilePath = cameraDirPath + "IMG_" + timestamp + ".jpg";
    /**
     * Source path of the photo the loader thread is working on; it is reassigned on each loop
     * pass.
     */
    private String currentPhotoPath = "";
    /**
     * Cache copy of the current photo, built from FilesUtils.cacheDirPath plus the millisecond
     * name used for the thumbnail. This is the path added to selectedPaths and later uploaded.
     */
    private String savedPhotoPath = "";
    /**
     * Bitmap from Bimp.compressAgain that is written to disk; only the most recent photo's bitmap
     * stays referenced here, and onDestroy recycles it.
     */
    private Bitmap thumbnailBitmap;
    /**
     * Bitmap from Bimp.compressBitmap that is added to Bimp.bitmaps and shown in the grid;
     * onDestroy recycles only the one for the most recent photo.
     */
    private Bitmap compressedBitmap;
    /**
     * This field and the EXIF fields after it are scratch values for the current photo. Each loop
     * pass reads all of them from the source file (null when a tag is absent) and copies only the
     * non-empty ones onto the cache copy.
     */
    private String fNumber;
    private String cameraMake;
    private String cameraModel;
    private String flashMode;
    private String exposureTime;
    private String isoSpeed;
    private String imageLength;
    private String imageWidth;
    private String whiteBalance;
    private String gpsLatitudeRef;
    private String gpsLongitudeRef;
    private String gpsTimeStamp;
    private String gpsDateStamp;
    private String gpsLatitude;
    private String gpsLongitude;
    private String photoDateTime;
    // 图片网格布局指定
    DragReorderGridView imageGrid;
    /**
     * The share fields are filled in after a successful post from the response's "link" and
     * "image" values and the edit texts, and the three share methods read them.
     */
    String shareLink;
    String shareTitle;
    String shareText;
    String shareImageUrl;
    // 发布时的加载框
    c_2 loadingDialog;
    /**
     * Enter and exit animators handed to the discard-confirmation dialog in confirmExit.
     */
    private com.flyco.a.a_2 enterAnimator;
    private com.flyco.a.a_2 exitAnimator;
    /**
     * File Uri handed to the camera as EXTRA_OUTPUT, so the shot is written straight to
     * cameraFilePath.
     */
    Uri photoUri;
    PhotoGridAdapter gridAdapter;
    ImageView exitButton;
    Button publishButton;
    EditText titleEdit;
    EditText contentEdit;
    EditTagsView tagView;
    ImageView tagFoodIcon;
    ImageView tagTravelIcon;
    ImageView tagPhotoIcon;
    ImageView wechatIcon;
    ImageView sinaIcon;
    ImageView qzoneIcon;
    private Button recordButton;
    private TextView timeText;
    /**
     * Wall-clock start of the current recording, set by startTimer; each timer tick measures
     * recordElapsed from it.
     */
    long recordStartTime;
    long recordElapsed;
    private TextView recordHintText;

    /**
     * Max is 24000 ticks. formatElapsed adds one per tick, and the handler stops recording when
     * the count reaches 24000, which at about one tick per 10 ms is at least 240 seconds.
     */
    PublishSeekBar recordProgress;

    /**
     * A new MediaRecorder is made for each take; stopRecording and onDestroy release it.
     */
    MediaRecorder recorder;

    private Button playButton;


    // 音频录制
    String audioTime;
    /**
     * Tick counter for the current take, reset by startRecording and advanced once per timer
     * message.
     */
    int elapsedTicks = 0;
    /**
     * Created in initViews so that isPlaying() calls elsewhere have an object to query;
     * playRecording replaces it for each playback.
     */
    private MediaPlayer mediaPlayer = null;
    // 录音的临时存放路径
    private String audioPath = null;
    /**
     * Raw EXIF latitude of the photo most recently inspected by the preview button's GPS search.
     */
    private String lastGpsLatitude;
    /**
     * Server URL of the uploaded clip; it is empty until uploadAudio succeeds. stopRecording
     * empties it again, and playRecording only plays while it is empty.
     */
    String audioUrl = "";
    /**
     * Number of image uploads still outstanding. uploadImages counts them up, each successful
     * upload counts one down, and reaching zero starts the audio-or-publish step.
     */
    private int pendingUploads = 0;
    /**
     * Uploaded image URLs joined with "|", for example "u1|u2|u3". Once every upload has finished
     * they are joined again in grid order.
     */
    String imageUrls = "";
    /**
     * One slot per image, indexed by the image's position in selectedPaths, so the final join
     * follows grid order whatever order the uploads finish in. Example: results for paths 2, 0 and
     * 1 arrive in that order, and the join still gives "url0|url1|url2".
     */
    private String[] uploadedUrls;
    /**
     * Created lazily by publishPost and stopped in onDestroy.
     */
    private RequestQueue publishQueue;
    /**
     * Static, so loader threads started by onCreate, onRestart or the picker callback, in any
     * instance, take turns over Bimp's shared lists instead of running at once.
     */
    private static final Object loadLock = new Object();
    /**
     * True while the loader thread is working; grid clicks are ignored until handler message 2
     * clears it.
     */
    boolean uploading = false;
    /**
     * Each share flag is toggled by its icon. After publishing, handleMessage clears a flag once
     * that platform's share finishes or is cancelled, before it moves on to the next platform.
     */
    boolean wechatSelected = false;
    boolean sinaSelected = false;
    boolean qzoneSelected = false;
    /**
     * Loop condition for ProgressTicker. The UI thread writes it and the ticker thread reads it.
     */
    private boolean recording = false;
    /**
     * Decimal latitude and longitude of the first selected photo with usable GPS EXIF, sent to the
     * preview screen; both stay empty when no photo has GPS data.
     */
    String gpsLatText = "";
    String gpsLngText = "";
    /**
     * Set as soon as a recording is started and never cleared; it is passed to the preview screen.
     */
    private boolean hasAudio = false;
    /**
     * Static reference to the latest created instance, set in onCreate.
     */
    public static Activity hostActivity;

    private String appDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xiaotangcai";
    /**
     * Same file as audioPath built in initViews. Whether it exists decides if audio is uploaded
     * before publishing, and uploadAudio deletes it after a successful upload.
     */
    private String audioFilePath = appDirPath + "/audiorecord.m4a";

    private DragReorderListener dragListener = new DragReorderListener() {

        @Override
        public void onDragStart() {
        }

        // Hands the two positions to moveItem, which swaps the path list and the bitmap list
        // together so they stay in step.
        @Override
        public void onItemMoved(int i1, int i2) {
            ((PhotoGridAdapter) imageGrid.getAdapter()).moveItem(i1, i2);
        }

        @Override
        public void onDragEnd() {
            // A 50 ms vibration marks the end of a drag.
            Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vib.vibrate(50);
        }
    };


    /**
     * Binds the views and wires their listeners. onCreate calls it before the loader and the grid
     * are set up, because the listeners and handler read these fields.
     */
    private void initViews() {
        timeText = findViewById(R.id.tv_time);
        ImageView goPrePublishButton = findViewById(R.id.gopre_publish);
        recordHintText = findViewById(R.id.txt_record);
        titleEdit = findViewById(R.id.title_edit);
        contentEdit = findViewById(R.id.content_edit);
        tagView = findViewById(R.id.edit_tagview);
        tagFoodIcon = findViewById(R.id.tag_food);
        tagTravelIcon = findViewById(R.id.tag_travel);
        tagPhotoIcon = findViewById(R.id.tag_photo);
        tagView.setOnClickListener(this);
        tagFoodIcon.setOnClickListener(this);
        tagTravelIcon.setOnClickListener(this);
        tagPhotoIcon.setOnClickListener(this);
        goPrePublishButton.setOnClickListener(this);

        // 故事选择微信
        wechatIcon = findViewById(R.id.wechat);
        // A platform icon is hidden when its app package is not installed, so its share flag can
        // never become true.
        if (!isAppInstalled("com.tencent.mm")) {
            wechatIcon.setVisibility(View.GONE);
        }
        wechatIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the flag and swaps the drawable between its normal and pressed
                // state.
                if (!wechatSelected) {
                    wechatSelected = true;
                    wechatIcon.setImageDrawable(getResources().getDrawable(R.drawable.publish_wechat_press));
                } else {
                    wechatSelected = false;
                    wechatIcon.setImageDrawable(getResources().getDrawable(R.drawable.publish_wechat));
                }
            }
        });
        // 故事选择微博
        sinaIcon = findViewById(R.id.sina);
        if (!isAppInstalled("com.sina.weibo")) {
            sinaIcon.setVisibility(View.GONE);
        }
        sinaIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!sinaSelected) {
                    sinaSelected = true;
                    sinaIcon.setImageDrawable(getResources().getDrawable(R.drawable.publish_sina_press));
                } else {
                    sinaSelected = false;
                    sinaIcon.setImageDrawable(getResources().getDrawable(R.drawable.publish_sina));
                }
            }
        });
        // 故事选择QQ空间
        qzoneIcon = findViewById(R.id.qzone);
        if (!isAppInstalled("com.tencent.mobileqq")) {
            qzoneIcon.setVisibility(View.GONE);
        }
        qzoneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!qzoneSelected) {
                    qzoneSelected = true;
                    qzoneIcon.setImageDrawable(getResources().getDrawable(R.drawable.publish_qzone_press));
                } else {
                    qzoneSelected = false;
                    qzoneIcon.setImageDrawable(getResources().getDrawable(R.drawable.publish_qzone));
                }
            }
        });

        exitButton = findViewById(R.id.exit);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmExit();
            }
        });
        publishButton = findViewById(R.id.publish);
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unfinished recording is stopped first so the audio file is complete before
                // uploadImages later checks whether it exists.
                if (validateInput()) {
                    loadingDialog.show();
                    // The record button's tag is the recording state: "1" while recording, "0"
                    // otherwise. The button is looked up further down this method, which is before
                    // any click can happen.
                    if (recordButton.getTag().equals("1")) {
                        stopRecording();
                        stopTimer();
                    }
                    uploadImages();
                }

            }
        });

        // 音频录制初始化代码
        recordButton = findViewById(R.id.btn_recording);
        playButton = findViewById(R.id.btn_recordplay);
        recordProgress = findViewById(R.id.play_progress);
        // Matches the 24000-tick stop threshold in the handler.
        recordProgress.setMax(24000);
        recordButton.setOnClickListener(this);
        recordButton.setTag("0");
        playButton.setOnClickListener(this);
        // 设定录音的临时保存路径
        audioPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/xiaotangcai";
        // Creates the app folder so MediaRecorder can write into it; if the folder already exists,
        // mkdir returns false and that is ignored.
        new File(audioPath).mkdir();
        audioPath += "/audiorecord.m4a";

        mediaPlayer = new MediaPlayer();
        File audioFile = new File(audioPath);
        // audioUrl is still empty at this point, so in practice the play button is enabled only
        // when a clip is left over from an earlier session.
        if (!StringUtil.isEmpty(audioUrl) || audioFile.exists()) {
            playButton.setEnabled(true);
        }

    }


    /**
     * 判断是否安装了指定应用
     */
    private boolean isAppInstalled(String packageName) {
        // getPackageInfo throws NameNotFoundException for a package that is not installed, which
        // leaves packageInfo null and makes the result false.
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    /**
     * 执行发布操作，先上传图片，成功后发布请求
     */
    private void uploadImages() {
        // Starts one upload per photo. The count is the smaller of the bitmap and path list sizes,
        // so only entries present in both lists are sent.
        pendingUploads = 0;
        uploadedUrls = new String[Math.min(Bimp.bitmaps.size(), selectedPaths.size())];
        // 上传所有预览图
        for (int i = 0; i < uploadedUrls.length; i++) {
            uploadImage(selectedPaths.get(i));
            pendingUploads++;
        }

    }

    /**
     * 检查输入合法性
     */
    private boolean validateInput() {
        // 标题必须
        if (StringUtil.isEmpty((titleEdit.getText().toString().trim()))) {
            ToastUtil.showToast(this, "帖子怎么可以没标题呢");
            return false;
        } else {
            // 图片必须
            int photoNum = countPhotos();
            if (photoNum == 0) {
                ToastUtil.showToast(this, "未上传照片啊");
                return false;
            } else {
                return true;
            }
        }

    }

    /**
     * 获取已选图片数量
     */
    private int countPhotos() {
        // Gives the same number as Bimp.bitmaps.size().
        int totalPhotos = 0;
        for (int i = 0; i < Bimp.bitmaps.size(); i++) {
            totalPhotos = totalPhotos + 1;
        }
        return totalPhotos;
    }

    /**
     * 发布故事到服务器并分享出去
     */
    private void publishPost() {
        // 正式发布
        SharedPreferences sp_common = this.getApplicationContext().getSharedPreferences("COMMON", Activity.MODE_PRIVATE);
        Map<String, String> map = new HashMap<String, String>();
        // 拼接请求所需参数
        map.put("function", "pubPost");
        map.put("token", sp_common.getString("GROUP_TOKEN", ""));
        map.put("account", sp_common.getString("GROUP_ACCOUNT", ""));
        map.put("postTitle", titleEdit.getText().toString());
        map.put("postContent", contentEdit.getText().toString());
        map.put("imageUrls", imageUrls);
        map.put("audio", audioUrl);
        // Longitude comes first, for example "116.40|39.90"; when nothing is stored the value is
        // just "|".
        map.put("gps", sp_common.getString("lng", "") + "|" + sp_common.getString("lat", ""));
        // Turns the list's string form into a comma list with no spaces. For example, "[美食, 旅行]"
        // becomes "美食,旅行", and an empty list "[]" becomes "".
        map.put("tags", tagView.getTags().toString().substring(1, tagView.getTags().toString().length() - 1).replaceAll(" ", ""));
        // 日志中不输出token
        Map<String, String> logMap = new HashMap<String, String>(map);
        logMap.remove("token");
        System.out.println("发布参数》》》》》" + logMap);
        // 创建网络请求
        if (publishQueue == null) {
            publishQueue = Volley.newRequestQueue(EditPublishActivity.this.getApplicationContext());
        }
        // 封装post请求
        APIRequest apiRequest = new APIRequest(Request.Method.POST, "https://mobile.api.example/pubPost",
                map, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                // json解析，随服务器而变
                try {
                    // Success is the string "true" in the "result" field; a missing field ends in
                    // the JSONException branch and only logs.
                    if (response.getString("result").equals("true")) {
                        Toast.makeText(getApplicationContext(), "发布成功", Toast.LENGTH_SHORT)
                                .show();
                        HomeFragment.needRefresh = true;
                        loadingDialog.a("发布成功").a(2);
                        // Waits 1.8 s before dismissing the dialog and starting the shares; the
                        // ticks do nothing.
                        new CountDownTimer(1800, 500) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                            }

                            @Override
                            public void onFinish() {
                                loadingDialog.dismiss();
                                try {
                                    shareLink = response.getString("link");
                                    shareTitle = titleEdit.getText().toString();
                                    shareText = " " + contentEdit.getText().toString();
                                    shareImageUrl = response.getString("image");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Only the first selected platform is started here. handleMessage
                                // continues the chain from the listener result codes, while
                                // finish() runs right away.
                                if (sinaSelected) {
                                    Log.e("发布成功", "微博分享");
                                    shareToSina();
                                } else if (qzoneSelected) {
                                    Log.e("发布成功", "空间分享");
                                    shareToQzone();
                                } else if (wechatSelected) {
                                    Log.e("发布成功", "微信分享");
                                    shareToWechatMoments();
                                }
                                finish();
                            }
                        }.start();
                    } else {
                        // On a rejected post, the server's "reason" is toasted and the dialog
                        // closes after 1.8 s.
                        loadingDialog.a("发布失败").a(1);
                        new CountDownTimer(1800, 500) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                loadingDialog.dismiss();
                            }
                        }.start();
                        Toast.makeText(getApplicationContext(), response.getString("reason"), Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (JSONException e) {
                    LogUtil.e("Json parsing error.");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // 网络错误，提示重新发布
                Toast.makeText(getApplicationContext(), "网络连接超时，请确认网络连接顺畅，重新发布", Toast.LENGTH_SHORT)
                        .show();
                loadingDialog.dismiss();

            }
        });
        // 120 s timeout, one retry and a backoff multiplier of 1.0.
        apiRequest.setRetryPolicy(new DefaultRetryPolicy(120 * 1000, 1, 1.0f));
        publishQueue.add(apiRequest);
    }

    // 微信朋友圈
    private void shareToWechatMoments() {
        // Shares the post link as a webpage card. The listener result codes are 7, 8 and 9, and
        // handleMessage has no case for them, so WeChat always ends the share chain.
        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(shareTitle);
        sp.setText(shareText);
        sp.setUrl(shareLink);
        sp.setImageUrl(shareImageUrl);
        Platform wechatMoment = ShareSDK.getPlatform(WechatMoments.NAME);
        wechatMoment.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onCancel(Platform arg0, int arg1) {
                Message message = new Message();
                message.arg1 = 9;
                message.obj = arg0;
                i.a(message, EditPublishActivity.this);
            }

            @Override
            public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
                Message message = new Message();
                message.arg1 = 7;
                message.obj = arg0;
                i.a(message, EditPublishActivity.this);
            }

            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
                Message message = new Message();
                message.arg1 = 8;
                message.obj = arg0;
                i.a(message, EditPublishActivity.this);
            }
        });
        wechatMoment.share(sp);

    }

    // 空间
    private void shareToQzone() {

        // Result codes here are 1 for complete, 2 for error and 3 for cancel. handleMessage moves
        // on to WeChat after 1 or 3, but 2 ends the chain.
        QZone.ShareParams sp = new QZone.ShareParams();
        sp.setTitle(shareTitle);
        sp.setTitleUrl(shareLink);
        sp.setText(shareText);
        sp.setImageUrl(shareImageUrl);
        sp.setSite(this.getString(R.string.app_name));
        sp.setSiteUrl(shareLink);
        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        qzone.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onCancel(Platform arg0, int arg1) {
                Message message = new Message();
                message.arg1 = 3;
                message.obj = arg0;
                i.a(message, EditPublishActivity.this);
            }

            @Override
            public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
                Message message = new Message();
                message.arg1 = 1;
                message.obj = arg0;
                i.a(message, EditPublishActivity.this);
            }

            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
                Message message = new Message();
                message.arg1 = 2;
                message.obj = arg0;
                i.a(message, EditPublishActivity.this);
            }
        });
        qzone.share(sp);
    }

    // 微博
    private void shareToSina() {
        // The image URL is appended to the text. Result codes are 4 for complete, 5 for error and
        // 6 for cancel; after 4 or 6 handleMessage tries QZone, then WeChat, and 5 ends the chain.
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        sp.setText(shareText + shareImageUrl);
        sp.setImageUrl(shareImageUrl);
        Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
        sina.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onCancel(Platform arg0, int arg1) {
                Message message = new Message();
                message.arg1 = 6;
                message.obj = arg0;
                i.a(message, EditPublishActivity.this);
            }

            @Override
            public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
                Message message = new Message();
                message.arg1 = 4;
                message.obj = arg0;
                i.a(message, EditPublishActivity.this);
            }

            @Override
            public void onError(Platform arg0, int arg1, Throwable arg2) {
                Message message = new Message();
                message.arg1 = 5;
                message.obj = arg0;
                i.a(message, EditPublishActivity.this);
            }
        });
        sina.share(sp);
    }

    // 开始或停止进度线程循环
    private void stopTimer() {
        // Only clears the flag; the ticker thread exits after its current 10 ms sleep.
        recording = false;
    }

    private void startTimer() {
        // Records the start time before the ticker thread begins, so the first tick already
        // measures from this moment.
        recordStartTime = System.currentTimeMillis();
        recording = true;
        new Thread(new ProgressTicker()).start();
    }

    /**
     * Posts a what=3 message about every 10 ms while recording is true, and the handler turns each
     * one into a time label and a progress step.
     */
    class ProgressTicker implements Runnable {
        @Override
        public void run() {
            while (recording) {
                try {
                    Thread.sleep(10);
                    Message tick = handler.obtainMessage();
                    tick.what = 3;
                    handler.sendMessage(tick);
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }

            }
        }
    }

    /**
     * 开启照相机拍照
     */
    private void openCamera() {
        // A fresh timestamp for each shot gives each one its own file, unless two shots fall
        // within the same second and then share a name. The result comes back under request code
        // 1.
        cameraFilePath = cameraDirPath + "IMG_" + dateFormat.format(new Date()) + ".jpg";
        File photofile = null;
        try {
            // 设置拍摄照片的名字及格式
            photofile = new File(cameraFilePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        photoUri = Uri.fromFile(photofile);
        // 打开安卓系统相机进行拍摄
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, 1);
    }


    /**
     * 加载选择的图片
     */
    private void processSelectedPhotos() {
        // Runs on a background thread and processes every path from Bimp.loadedCount to the end of
        // Bimp.paths, rechecking the size on each pass so paths added meanwhile are also picked
        // up.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (loadLock) {
                while (Bimp.loadedCount != Bimp.paths.size()) {
                    // Remembered so the failure handler can tell whether this path was counted
                    // before the error.
                    final int loadingIndex = Bimp.loadedCount;
                    try {
                        uploading = true;
                        currentPhotoPath = Bimp.paths.get(Bimp.loadedCount);
                        // 解析保留原文件的GPS、光圈和时间信息
                        ExifInterface exif = new ExifInterface(currentPhotoPath);
                        gpsLatitude = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                        gpsLongitude = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
                        photoDateTime = exif.getAttribute(ExifInterface.TAG_DATETIME);
                        fNumber = exif.getAttribute(ExifInterface.TAG_F_NUMBER);
                        cameraMake = exif.getAttribute(ExifInterface.TAG_MAKE);
                        cameraModel = exif.getAttribute(ExifInterface.TAG_MODEL);
                        flashMode = exif.getAttribute(ExifInterface.TAG_FLASH);
                        exposureTime = exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
                        isoSpeed = exif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);
                        imageLength = exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
                        imageWidth = exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
                        whiteBalance = exif.getAttribute(ExifInterface.TAG_WHITE_BALANCE);
                        gpsDateStamp = exif.getAttribute(ExifInterface.TAG_GPS_DATESTAMP);
                        gpsTimeStamp = exif.getAttribute(ExifInterface.TAG_GPS_TIMESTAMP);
                        gpsLongitudeRef = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
                        gpsLatitudeRef = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
                        // 设置缩略图在内存中
                        thumbnailBitmap = Bimp.compressAgain(currentPhotoPath);
                        compressedBitmap = Bimp.compressBitmap(currentPhotoPath);
                        Bimp.bitmaps.add(compressedBitmap);
                        // 以当前时间作为文件名
                        String filename = String.valueOf(System.currentTimeMillis());
                        FilesUtils.saveBitmap(thumbnailBitmap, "" + filename);
                        Bimp.loadedCount++;

                        // Refreshes the grid after each photo, before its EXIF is written.
                        Message message = new Message();
                        message.what = 1;
                        handler.sendMessage(message);
                        // 在app缩略图路径写入EXIF
                        savedPhotoPath = FilesUtils.cacheDirPath + filename + ".jpg";
                        ExifInterface editExif = new ExifInterface(savedPhotoPath);
                        // 为选择的照片设置exifFNumber
                        if (!(fNumber == null || fNumber.equals(""))) {
                            editExif.setAttribute(ExifInterface.TAG_F_NUMBER, fNumber);
                            Log.e("写入exifApertureValue", fNumber);
                        }
                        if (!(photoDateTime == null || photoDateTime.equals(""))) {
                            editExif.setAttribute(ExifInterface.TAG_DATETIME, photoDateTime);
                            Log.e("写入拍摄时间", photoDateTime);
                        }
                        if (!(gpsLatitude == null || gpsLatitude.equals(""))) {
                            editExif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, gpsLatitude);
                            Log.e("写入lat", gpsLatitude);
                        }
                        if (!(gpsLongitude == null || gpsLongitude.equals(""))) {
                            editExif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, gpsLongitude);
                            Log.e("写入lng", gpsLongitude);
                        }
                        // 保存原始文件相机信息
                        if (!(cameraMake == null || cameraMake.equals(""))) {
                            editExif.setAttribute(ExifInterface.TAG_MAKE, cameraMake);
                            Log.e("写入exifMake", cameraMake);
                        }
                        if (!(cameraModel == null || cameraModel.equals(""))) {
                            editExif.setAttribute(ExifInterface.TAG_MODEL, cameraModel);
                            Log.e("写入exifModel", cameraModel);
                        }
                        if (!(exposureTime == null || exposureTime.equals(""))) {
                            editExif.setAttribute(ExifInterface.TAG_EXPOSURE_TIME, exposureTime);
                            Log.e("写入exifExposure", exposureTime);
                        }
                        if (!(whiteBalance == null || whiteBalance.equals(""))) {
                            editExif.setAttribute(ExifInterface.TAG_WHITE_BALANCE, whiteBalance);
                            Log.e("写入exifWhiteBalance", whiteBalance);
                        }
                        if (!(isoSpeed == null || isoSpeed.equals(""))) {
                            editExif.setAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS, isoSpeed);
                            Log.e("写入exifIso", isoSpeed);
                        }
                        if (!(gpsDateStamp == null || gpsDateStamp.equals(""))) {
                            editExif.setAttribute(ExifInterface.TAG_GPS_DATESTAMP, gpsDateStamp);
                            Log.e("写入exifDateStamp", gpsDateStamp);
                        }
                        if (!(flashMode == null || flashMode.equals(""))) {
                            editExif.setAttribute(ExifInterface.TAG_FLASH, flashMode);
                            Log.e("写入exifFlash", flashMode);
                        }
                        if (!(gpsTimeStamp == null || gpsTimeStamp.equals(""))) {
                            editExif.setAttribute(ExifInterface.TAG_GPS_TIMESTAMP, gpsTimeStamp);
                            Log.e("写入exifTimeStamp", gpsTimeStamp);
                        }
                        if (!(gpsLongitudeRef == null || gpsLongitudeRef.equals(""))) {
                            editExif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, gpsLongitudeRef);
                            Log.e("写入exifLongtudeRef", gpsLongitudeRef);
                        }
                        if (!(gpsLatitudeRef == null || gpsLatitudeRef.equals(""))) {
                            editExif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, gpsLatitudeRef);
                            Log.e("写入exifLatitudeRef", gpsLatitudeRef);
                        }

                        // Writes the copied tags into the cache file.
                        editExif.saveAttributes();
                        // 作为选中图片加入列表
                        selectedPaths.add(savedPhotoPath);
                        // 读取检查新图像EXIF
                        ExifInterface checkExif = new ExifInterface(savedPhotoPath);
                        System.out.println("检查写入时间：" + checkExif.getAttribute(ExifInterface.TAG_DATETIME));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // If the error came before loadedCount was incremented, the path is
                        // dropped so the loop does not retry it forever. Example: loadedCount 2,
                        // three paths, the third unreadable, so it is removed, the size becomes 2
                        // and the loop ends.
                        if (Bimp.loadedCount == loadingIndex) {
                            Bimp.paths.remove(loadingIndex);
                        }
                    }
                }
                }
                // Sent once the loop ends, clearing the uploading flag through the handler.
                Message message1 = new Message();
                message1.what = 2;
                handler.sendMessage(message1);
            }
        }).start();
    }

    /**
     * 开始录音
     */
    private void startRecording() {
        // Records from the microphone into audioPath, overwriting the previous take, as MPEG-4
        // with AAC on API 10 and later or AMR-NB before that.
        elapsedTicks = 0;
        hasAudio = true;
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // 设置输出文件的格式
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        // 设置录音的编码
        if (android.os.Build.VERSION.SDK_INT >= 10) {
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        } else {
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        }

        recorder.setOutputFile(audioPath);
        try {
            // If prepare fails, the recorder is released and the tag stays "0", which onClick
            // checks to skip starting the timer.
            recorder.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
            return;
        } catch (IOException e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
            return;
        }
        // 录音
        recorder.start();

        // Only after start succeeds is the button marked as recording and playback disabled.
        recordButton.setTag("1");
        recordButton.setBackground(getResources().getDrawable(R.drawable.btn_pressstop));
        playButton.setEnabled(false);
    }

    /**
     * 停止录音
     */
    private void stopRecording() {
        // recorder.stop() can throw, for example when stopped very soon after starting; the
        // exception is caught so the UI still returns to idle.
        recordButton.setBackground(getResources().getDrawable(R.drawable.btn_pressplay));
        recordButton.setTag("0");
        try {
            if (recorder != null) {
                recorder.stop();
                recorder.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 播放控件可用
        playButton.setEnabled(true);
        // Clears any uploaded URL so playback uses the new local file.
        audioUrl = "";
    }

    /**
     * 播放录音
     */
    private void playRecording() {
        // Plays only the local file; each playback releases the old player and builds a new one.
        // The completion listener resets the button icon.
        if (StringUtil.isEmpty(audioUrl)) {
            try {
                mediaPlayer.release();
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(audioPath);
                mediaPlayer.prepare();
                mediaPlayer.start();
                playButton.setBackground(getResources().getDrawable(R.drawable.btn_stopplay));
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        playButton.setBackground(getResources().getDrawable(R.drawable.btn_startplay));
                    }
                });
            } catch (IOException e) {
                Log.e("AudioRecord", "播放失败");
            }
        }

    }

    private void stopPlayback() {
        mediaPlayer.stop();
        playButton.setBackground(getResources().getDrawable(R.drawable.btn_startplay));
    }

    // 退出发布前的确认框
    private void confirmExit() {
        final com.flyco.dialog.d.b_2 dialog = new com.flyco.dialog.d.b_2(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.a("是否放弃编辑").a(new String[]{"取消", "确定"}).a(enterAnimator).b(exitAnimator).show();
        dialog.a(new com.flyco.dialog.b.a_2[]{new com.flyco.dialog.b.a_2() {

            @Override
            public void a() {
                dialog.dismiss();
            }
        }, new com.flyco.dialog.b.a_2() {

            @Override
            public void a() {
                finish();
            }
        }});
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same discard confirmation as the exit icon.
        confirmExit();
    }

    // 上传录音文件，成功后发布
    public void uploadAudio() {
        // Uploads the clip with the stored token and account. On success it stores the URL,
        // deletes the local file and posts the story; on any failure it toasts and closes the
        // loading dialog.
        new BaseHttpAsyncTask<Void, Void, UploadResult>(this) {
            @Override
            protected UploadResult runInBackground(Void... voids) {
                String ut = readPreference("GROUP_TOKEN");
                String pid = readPreference("GROUP_ACCOUNT");
//                类型转换将filepath变成file类型
                File audioFile;
                try {
                    audioFile = new File(audioFilePath);
                } catch (Exception e) {
                    audioFile = null;
                    e.printStackTrace();
                }

                return HttpRequestUtil.getInstance().uploadFile(ut, pid, audioFile);
            }

            @Override
            protected void onResult(UploadResult result) {
                // Any result other than "true" shows the server reason, or a generic message when
                // the reason is empty.
                if (!result.getResult().equals("true")) {
                    if (StringUtil.isEmpty(result.getReason())) {
                        ToastUtil.showToast(activity, "访问服务器失败");
                    } else {
                        ToastUtil.showToast(activity, result.getReason());

                    }
                    loadingDialog.dismiss();
                } else {
                    System.out.println("语音上传成功，返回的声音url====" + result.getUrl());
                    audioUrl = result.getUrl();
                    new File(audioFilePath).delete();
                    publishPost();
                }
            }

            @Override
            protected void onFailure() {
                loadingDialog.dismiss();
            }
        }.execute();
    }

    // 上传单张图片，全部上传完成后上传录音或发布
    public void uploadImage(final String imagePath) {
        // Uploads one cache copy. Results are matched back to their grid slot by path, not by the
        // order they finish in.
        new BaseHttpAsyncTask<Void, Void, UploadResult>(this) {
            @Override
            protected UploadResult runInBackground(Void... voids) {
                String ut = readPreference("GROUP_TOKEN");
                String pid = readPreference("GROUP_ACCOUNT");
//                类型转换将filepath变成file类型
                File imageFile;
                try {
                    imageFile = new File(imagePath);
                } catch (Exception e) {
                    imageFile = null;
                    e.printStackTrace();
                }
                return HttpRequestUtil.getInstance().uploadFile(ut, pid, imageFile);
            }

            @Override
            protected void onResult(UploadResult result) {
                if (!result.getResult().equals("true")) {
                    if (StringUtil.isEmpty(result.getReason())) {
                        ToastUtil.showToast(activity, "访问服务器失败");
                    } else {
                        ToastUtil.showToast(activity, result.getReason());

                    }
                    loadingDialog.dismiss();
                } else {
                    System.out.println(">>>>>>>>>返回的图片url===" + result.getUrl());
                    // Slot lookup by path; for example, with selectedPaths ["p0","p1"], the URL
                    // for "p1" goes into slot 1.
                    uploadedUrls[selectedPaths.indexOf(imagePath)] = result.getUrl();
                    // Running list in the order uploads finish; it is replaced by the grid-order
                    // join when the last upload succeeds.
                    if (StringUtil.isEmpty(imageUrls)) {
                        imageUrls = result.getUrl();
                    } else {
                        imageUrls = imageUrls + "|" + result.getUrl();
                    }
                    System.out.println(">>>>>>>>>imageUrls===" + imageUrls);
                    // A failed upload does not count down, so the sequence stops there and only
                    // the dialog is dismissed.
                    pendingUploads -= 1;
                    if (pendingUploads == 0) {
                        imageUrls = TextUtils.join("|", uploadedUrls);
                        // The audio upload runs first when a recording file exists, and it calls
                        // publishPost itself once it succeeds.
                        if (new File(audioFilePath).exists()) {
                            uploadAudio();
                        } else {
                            publishPost();
                        }
                    }
                }
            }

            @Override
            protected void onFailure() {
                loadingDialog.dismiss();
            }
        }.execute();
    }

    // 完成multi paths回调
    @Override
    public void a(List<com.pizidea.imagepicker.a.a_2> list) {
        for (int i = 0; i < list.size(); i++) {
            com.pizidea.imagepicker.a.a_2 item = list.get(i);
            String path = item.a;
            Bimp.paths.add(path);
        }
        processSelectedPhotos();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_tagview:
                // Focuses the tag editor's inner field and forces the soft keyboard open.
                tagView.mEdtView.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
                break;
            // The preset icons add fixed tags; the food and travel tags also switch on the preview
            // map.
            case R.id.tag_food:
                tagView.addTag("美食");
                break;
            case R.id.tag_travel:
                tagView.addTag("旅行");
                break;
            case R.id.tag_photo:
                tagView.addTag("自拍");
                break;
            case R.id.btn_recording:
                // If a clip is playing, playback is stopped first. When startRecording fails, the
                // tag is still "0", so the timer and hint are skipped.
                if (v.getTag().equals("0")) {
                    if (mediaPlayer.isPlaying()) {
                        stopPlayback();
                        recordButton.setBackground(getResources().getDrawable(R.drawable.btn_pressstop));
                    }
                    startRecording();
                    if (!recordButton.getTag().equals("1")) {
                        break;
                    }
                    playButton.setBackground(getResources().getDrawable(R.drawable.btn_startplay));
                    recordHintText.setText("点击完成");
                    startTimer();
                } else if (v.getTag().equals("1")) {
                    stopRecording();
                    stopTimer();
                    recordHintText.setText("点击重录");
                }
                break;
            case R.id.gopre_publish:
                // The preview path runs the same checks as publishing, stops recording and
                // playback, then passes the draft to PrePublishActivity.
                if (validateInput()) {
                    gpsLatText = "";
                    gpsLngText = "";
                    if (recordButton.getTag().equals("1")) {
                        stopRecording();
                        stopTimer();
                    }
                    if (mediaPlayer.isPlaying()) {
                        stopPlayback();
                    }
                    for (int i = 0; i < selectedPaths.size(); i++) {
                        try {
                            ExifInterface exifInterface = new ExifInterface(selectedPaths.get(i));
                            lastGpsLatitude = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                            // Only the first photo with a latitude sets the coordinates, because
                            // later photos are skipped once gpsLatText is filled. A parse error
                            // clears both values so the next photo can try. Example:
                            // "39/1,54/1,36/1" with ref "N" gives 39.91.
                            if (!(lastGpsLatitude == null || lastGpsLatitude.equals("")) && gpsLatText.equals("")) {
                                gpsLatText = String.valueOf(parseExifCoordinate(exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE), exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF)));
                                gpsLngText = String.valueOf(parseExifCoordinate(exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE), exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF)));
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException | NullPointerException e) {
                            gpsLatText = "";
                            gpsLngText = "";
                        }
                    }
                    Intent data = new Intent(this, PrePublishActivity.class);
                    data.putExtra("lat", gpsLatText);
                    data.putExtra("lng", gpsLngText);
                    data.putExtra("title", titleEdit.getText().toString());
                    data.putExtra("content", contentEdit.getText().toString());
                    // Sends the local clip path, not an uploaded URL.
                    data.putExtra("audio", audioPath);
                    data.putExtra("has_audio", hasAudio);
                    data.putStringArrayListExtra("loadpaths", selectedPaths);
                    data.putStringArrayListExtra("tags", (ArrayList<String>) tagView.getTags());
                    // The map is shown ("Y") when the tags include the food or travel preset.
                    if(tagView.getTags().contains("美食") || tagView.getTags().contains("旅行")) {
                        data.putExtra("isMapShow", "Y");
                    } else {
                        data.putExtra("isMapShow", "N");
                    }
                    startActivity(data);
                }
                break;
            case R.id.btn_recordplay:
                if (mediaPlayer.isPlaying()) {
                    stopPlayback();
                } else {
                    playRecording();
                }
                break;
            default:
                break;
        }
    }


    /**
     * 拍照和录音时间结果回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // A camera shot is queued in Bimp.paths; processSelectedPhotos later turns any
                    // path past Bimp.loadedCount into a grid item.
                    Bimp.paths.add(cameraFilePath);
                    System.gc();
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case 2:
                    if (photoUri != null) {
                    }
                    break;
            }
        }
        // 录音时间结果代码
        if (requestCode == 4 && resultCode == 1) {
            audioTime = data.getStringExtra("time");
            Log.d("正式发布", "audioTime:" + audioTime);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Moves the share chain on from Sina to QZone to WeChat. Each completed or cancelled share
        // clears its flag and starts the next selected platform, while error codes and the WeChat
        // codes fall through and stop the chain.
        switch (msg.arg1) {
            case 1:// 成功
            case 3: // 取消
                qzoneSelected = false;
                if (wechatSelected) {
                    Log.e("发布成功", "微信分享");
                    shareToWechatMoments();
                }
                break;
            case 4:
            case 6:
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
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views and listeners first, then the picker callback and the loader, then
        // the grid. The loader's handler messages are handled on the main thread only after
        // onCreate returns, by which time gridAdapter exists.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(com.calrifen.android.R.layout.activity_edit_publish);
        enterAnimator = new com.flyco.a.b.a_2();
        exitAnimator = new com.flyco.a.c.a_2();
        // 第三方分享初始化
        hostActivity = this;
        ShareSDK.initSDK(this);

        // 绑定编辑界面UI元素
        initViews();
        // 相册选图完成回调
        com.pizidea.imagepicker.a_2.a().a(this);

        // 加载选中的图片
        processSelectedPhotos();
        imageGrid = (DragReorderGridView) findViewById(R.id.drag_gridview);
        gridAdapter = new PhotoGridAdapter();
        imageGrid.setAdapter(gridAdapter);
        imageGrid.setDragReorderListener(dragListener);
        // 底部九宫格
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
                // Taps are ignored while photos are loading. The last cell, whose index equals the
                // bitmap count, opens the source chooser; any other cell opens PhotoActivity with
                // its position as "ID".
                if (!uploading) {
                    if (arg2 == Bimp.bitmaps.size()) {
                        final CustomDialog dialog = new CustomDialog(EditPublishActivity.this, R.style.CustomDialog1);
                        dialog.setContentView(R.layout.chosemodedialog); // 自定义的xml文件

                        // 从相册选择的按钮
                        Button bt = (Button) dialog.findViewById(R.id.dialog_photo);
                        ScaleAnimation animation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);

                        animation.setDuration(600L);
                        bt.startAnimation(animation);
                        bt.setOnClickListener(new android.view.View.OnClickListener() {
                            public void onClick(View v) {
                                dialog.dismiss();
                                Intent photoIntent = new Intent();
                                // 初始化图片选择器
                                com.pizidea.imagepicker.a_2.a().b(1);
                                com.pizidea.imagepicker.a_2.a().a(false);
                                photoIntent.setClass(EditPublishActivity.this,
                                        ImagesGridActivity.class);
                                // Picker results come back through the a(List) callback;
                                // onActivityResult has no branch for 1433.
                                startActivityForResult(photoIntent, 1433);
                            }
                        });
                        Button bt1 = (Button) dialog.findViewById(R.id.dialog_camera);
                        ScaleAnimation animation1 = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);

                        animation1.setDuration(300L);
                        bt1.startAnimation(animation1);
                        bt1.setOnClickListener(new android.view.View.OnClickListener() {
                            public void onClick(View v) {
                                dialog.dismiss();
                                Bimp.isEnabled = true;
                                // The camera result comes back under request code 1.
                                openCamera();
                            }
                        });

                        LinearLayout video_layout = (LinearLayout) dialog.findViewById(R.id.video_layout);
                        // 隐藏视频模块
                        video_layout.setVisibility(View.GONE);

                        // 显示对话框
                        dialog.show();

                    } else {
                        Intent intent = new Intent(EditPublishActivity.this, PhotoActivity.class);
                        intent.putExtra("ID", arg2);
                        startActivity(intent);
                    }
                }
            }

        });

        // 提交后加载动画框
        loadingDialog = new c_2(this, 5);
        // Not cancelable, so back cannot close it while a publish is running; the response and
        // error handlers dismiss it.
        loadingDialog.setCancelable(false);

    }

    /**
     * Convert an EXIF coordinate given in degrees, minutes and seconds to decimal degrees.
     *
     * @param exifCoordinate Coordinate angle, minute and second of the degree.
     * @param direction      Coordinate direction
     * @return decimal degrees, negative for south or west.
     */
    private float parseExifCoordinate(final String exifCoordinate, final String direction) {

        try {
            // 根据","拆分成度、分、秒3个部分
            final String[] dmsArray = exifCoordinate.split(",");
            // 度的部分拆分成2个数字
            final String[] degrees = dmsArray[0].split("/");
            // 得到的两个数字相除得到度值
            final double degreeValue = Double.parseDouble(degrees[0].trim()) / Double.parseDouble(degrees[1].trim());
            // 获取分的部分
            final String[] minutes = dmsArray[1].split("/");
            // 将分的两个数字相除得到的分值
            final double minuteValue = Double.parseDouble(minutes[0].trim()) / Double.parseDouble(minutes[1].trim());
            // 秒的部分
            final String[] seconds = dmsArray[2].split("/");
            // 将秒的两个数字相除得到的秒值
            final double secondValue = Double.parseDouble(seconds[0].trim()) / Double.parseDouble(seconds[1].trim());
            // 度+分除以60+秒除以3600，为度分秒转换成的度的小数
            final double result = secondValue / 3600D + (degreeValue + minuteValue / 60D);
            // 如果是南纬或西经则为负值
            if (direction.equals("S") || direction.equals("W")) {
                return (float) -result;
            } else {
                return (float) result;
            }
        } catch (final NumberFormatException e) {
            throw new IllegalArgumentException();
        } catch (final ArrayIndexOutOfBoundsException e) {
            throw new IllegalArgumentException();
        }

    }

    /**
     * 进度条计算和格式转换（mm:ss.cc）
     */
    private String formatElapsed(long milli) {
        // Example: 83456 ms gives 83 s, so 1 minute, 23 seconds and 45 hundredths, shown as
        // "01:23.45". Minutes wrap at 60.
        long seconds = milli / 1000;
        long minutes = seconds / 60;
        long centis = (milli % 1000) / 10;
        seconds = seconds % 60;
        minutes = minutes % 60;
        // Side effect: each call adds one tick to the progress bar, so the bar counts timer
        // messages rather than milliseconds.
        elapsedTicks += 1;
        recordProgress.setProgress(elapsedTicks);

        return String.format("%02d:%02d.%02d", minutes, seconds, centis);
    }

    /**
     * what 1 follows each loaded photo, what 2 marks the end of a loader run, and what 3 is a
     * recording tick, which also stops the take at 24000 ticks.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    gridAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    gridAdapter.notifyDataSetChanged();
                    uploading = false;
                    Log.e("加载完毕", "*****");
                    break;
                case 3:
                    recordElapsed = System.currentTimeMillis() - recordStartTime;
                    timeText.setText(formatElapsed(recordElapsed));
                    // Hitting the tick cap stops recording in the same way as a second tap on the
                    // record button.
                    if (elapsedTicks == 24000) {
                        stopTimer();
                        stopRecording();
                        recordHintText.setText("点击重录");
                    }
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Shows one cell per bitmap plus a trailing add cell. Every photo cell can be dragged.
     */
    class PhotoGridAdapter extends BaseAdapter implements DragReorderListAdapter {

        @Override
        public boolean canDrag(int index) {
            // The add cell, whose index equals the bitmap count, cannot be dragged.
            return index < Bimp.bitmaps.size();
        }

        /**
         * Swaps the two entries in both lists together; for example, paths [a,b,c] swapped between
         * 0 and 2 become [c,b,a], with the bitmaps following.
         */
        public void moveItem(int oldPos, int newPos) {
            if (oldPos != newPos) {
                //如果位置与原位置不一样，则更新数据源
                Collections.swap(selectedPaths, oldPos, newPos);
                Collections.swap(Bimp.bitmaps, oldPos, newPos);
                notifyDataSetChanged();

            }
        }

        @Override
        public int getCount() {
            return Bimp.bitmaps.size() == 12 ? 12 : Bimp.bitmaps.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return Bimp.bitmaps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = LayoutInflater.from(EditPublishActivity.this).inflate(R.layout.grid_item, null);
            ImageView item_image = (ImageView) convertView.findViewById(R.id.item_image);
            RelativeLayout.LayoutParams picParams = (RelativeLayout.LayoutParams) item_image.getLayoutParams();
            // Square cells sized to a quarter of the screen width less 72 dp. Example: a 1080 px
            // screen at 3x density gives (1080 − 216) / 4 = 216 px, with 5 dp margins on each
            // side.
            picParams.width = (getWindowManager().getDefaultDisplay().getWidth() - DpPx.dpToPx(EditPublishActivity.this, 72)) / 4;
            picParams.height = (getWindowManager().getDefaultDisplay().getWidth() - DpPx.dpToPx(EditPublishActivity.this, 72)) / 4;
            picParams.setMargins(DpPx.dpToPx(EditPublishActivity.this, 5), DpPx.dpToPx(EditPublishActivity.this, 5), DpPx.dpToPx(EditPublishActivity.this, 5), DpPx.dpToPx(EditPublishActivity.this, 5));
            item_image.setLayoutParams(picParams);
            if (position == -1) {
                convertView.setVisibility(View.INVISIBLE);
            }
            // 添加图片按钮
            if (position == Bimp.bitmaps.size()) {
                item_image.setImageDrawable(getResources().getDrawable(R.drawable.btn_add_pic_press));
                if (position == maxPhotos) {
                    item_image.setVisibility(View.GONE);
                }
                if (position > 0 && position < maxPhotos) {
                    item_image.setImageDrawable(getResources().getDrawable(R.drawable.img_add_pressed));
                }
            } else {
                item_image.setImageBitmap(Bimp.bitmaps.get(position));
            }
            return convertView;
        }
    }

    /**
     * 释放播放器、图片和录音资源
     */
    @Override
    protected void onDestroy() {
        // Stops sharing, clears the file cache, releases the player and the request queue,
        // recycles the last bitmaps, resets the shared photo state and releases the recorder.
        ShareSDK.stopSDK(this);
        FilesUtils.clearCache();
        if (mediaPlayer.isPlaying())
            stopPlayback();
        mediaPlayer.release();
        if (publishQueue != null) {
            publishQueue.stop();
        }
        if (thumbnailBitmap != null && !thumbnailBitmap.isRecycled()) {
            // 回收并且置为null
            thumbnailBitmap.recycle();
            thumbnailBitmap = null;
            System.gc();
        }
        if (compressedBitmap != null && !compressedBitmap.isRecycled()) {
            // 回收并且置为null
            compressedBitmap.recycle();
            compressedBitmap = null;
            System.gc();
        }
        // Bimp's lists and selectedPaths are static, so they are cleared here to keep the next
        // instance from showing this draft; the reset happens only when at least one bitmap was
        // loaded.
        if (Bimp.bitmaps.size() != 0) {
            Bimp.paths.clear();
            Bimp.bitmaps.clear();
            Bimp.loadedCount = 0;
            selectedPaths.clear();
        }
        if (Bimp.lastBitmap != null && !Bimp.lastBitmap.isRecycled()) {
            // 回收并且置为null
            Bimp.lastBitmap.recycle();
            Bimp.lastBitmap = null;
        }
        if(recorder != null) {
            recorder.release();
        }
        super.onDestroy();
    }

    /**
     * 回到页面时加载新选择的图片
     */
    @Override
    protected void onRestart() {
        // Picks up paths added while the activity was away. A second run while another is active
        // waits on loadLock and ends at once when nothing is left to load.
        processSelectedPhotos();
        super.onRestart();
    }
}
