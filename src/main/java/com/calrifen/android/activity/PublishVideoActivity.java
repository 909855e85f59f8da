/*
 * Lets the user publish the video named by the intent extra videoPath as a post with a title,
 * content, tags and a stored location, and then optionally share it. initViews plays the video,
 * saves one frame as a cover image and puts the video and cover paths into selectedPaths. The
 * publish button checks the title, starts one uploadFile task per path and shows the loading
 * dialog. Each successful upload appends its URL to uploadedImageUrls and lowers
 * pendingUploadCount, and at zero publishPost sends the form with Volley. After a successful post,
 * the selected share targets run one at a time, with handleMessage reacting to the result codes
 * that the share listeners build. onDestroy stops the share SDK and deletes the saved files and
 * the source video.
 */
package com.calrifen.android.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.flyco.a.a_2;
import com.flyco.dialog.d.b_2;
import com.flyco.sweetalert.c_2;
import com.mob.tools.utils.i;
import com.calrifen.android.R;
import com.calrifen.android.async.BaseHttpAsyncTask;
import com.calrifen.android.fragments.HomeFragment;
import com.calrifen.android.msg.UploadResult;
import com.calrifen.android.multiphoto.FilesUtils;
import com.calrifen.android.util.EditTagsView;
import com.calrifen.android.util.HttpRequestUtil;
import com.calrifen.android.util.LogUtil;
import com.calrifen.android.util.StringUtil;
import com.calrifen.android.util.ToastUtil;
import com.calrifen.android.util.api.APIRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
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
 * 视频发布页面
 * 功能：发布传入的视频及其缩略图，并可分享到微博、QQ空间、微信朋友圈。
 */
public class PublishVideoActivity extends MyBaseActivity implements Handler.Callback, View.OnClickListener {

    /**
     * Both animators are created in onCreate and handed to the quit dialog in showQuitDialog.
     */
    private a_2 enterAnimator;
    private a_2 exitAnimator;

    Uri videoUri;
    EditText titleEdit;
    EditText contentEdit;
    EditText tagEdit;
    EditTagsView tagView;
    ImageView wechatButton, sinaButton, qzoneButton, tagFood, tagTravel, tagPhoto;

    /**
     * Read once from preferences in onCreate and sent as the gps parameter, longitude first.
     */
    String latitude, longitude;
    /**
     * Filled only after a successful publish, from the response's link and image fields plus the
     * title and content text, and read by the three share methods.
     */
    String shareLink, shareTitle, shareText, shareImageUrl;
    /**
     * videoPath comes from the intent extra and is both an upload source and the file deleted in
     * onDestroy; fileName names the cover frame saved through FilesUtils.
     */
    String videoPath, fileName;
    /**
     * Shown once uploads start; dismissed by an upload failure, a network error, or the timer that
     * follows a server answer.
     */
    c_2 loadingDialog;
    private HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
    private ArrayList<HashMap<String, Bitmap>> bitmapCacheList = new ArrayList<HashMap<String, Bitmap>>();

    /**
     * Built from the external storage root when the activity object is created; initViews makes
     * the directory.
     */
    private String saveDirectory = Environment.getExternalStorageDirectory().getAbsolutePath()+"/publisher_media";
    /**
     * Holds the URLs of successful uploads joined by |; uploadAllFiles resets it before each
     * publish attempt.
     */
    String uploadedImageUrls = "";
    /**
     * Counts started uploads that have not yet reported success; publishPost runs when it drops
     * back to zero.
     */
    private int pendingUploadCount = 0;
    private MediaPlayer mediaPlayer = null;
    /**
     * Index 0 holds the video path and index 1 holds the cover image path, added in that order by
     * initViews.
     */
    private List<String> selectedPaths = new ArrayList<String>();
    /**
     * Share choices toggled by the three platform buttons. They decide which shares run after a
     * successful publish, and handleMessage clears each one as its share completes or is
     * cancelled.
     */
    boolean wechatSelected = false;
    boolean sinaSelected = false;
    boolean qzoneSelected = false;

    /**
     * Wires every view and then prepares the upload list; onCreate must first set loadingDialog
     * and the location, because the publish button and publishPost use them.
     */
    private void initViews() {
        //初始化分享
        ShareSDK.initSDK(this);
        titleEdit = (EditText)findViewById(R.id.title_edit);
        contentEdit = (EditText)findViewById(R.id.content_edit);
        tagEdit = (EditText)findViewById(R.id.edit_tag);
        tagView = (EditTagsView)findViewById(R.id.edit_tagview);
        tagFood = (ImageView) findViewById(R.id.tag_food);
        tagTravel = (ImageView) findViewById(R.id.tag_travel);
        tagPhoto = (ImageView) findViewById(R.id.tag_photo);
        //标签添加监听
        tagView.setOnClickListener(this);
        tagFood.setOnClickListener(this);
        tagTravel.setOnClickListener(this);
        tagPhoto.setOnClickListener(this);

        //分享到微信朋友圈
        wechatButton = (ImageView) findViewById(R.id.wechat);
        // When a platform's app is missing, its button is hidden, so its flag is never set and the
        // share chain skips that platform.
        if (isAppInstalled("com.tencent.mm") == false) {
            wechatButton.setVisibility(View.GONE);
        }
        wechatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the flag and swaps in the pressed or the normal icon, so the icon
                // always matches the flag.
                if (!wechatSelected) {
                    wechatSelected = true;
                    wechatButton.setImageDrawable(getResources().getDrawable(R.drawable.wechat_press));
                }else{
                    wechatSelected = false;
                    wechatButton.setImageDrawable(getResources().getDrawable(R.drawable.wechat));
                }


            }
        });

        //分享到新浪微博
        sinaButton = (ImageView) findViewById(R.id.sina);
        if (isAppInstalled("com.sina.weibo") == false) {
            sinaButton.setVisibility(View.GONE);
        }
        sinaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle as the WeChat button, applied to the Weibo flag and icons.
                if (!sinaSelected) {
                    sinaSelected = true;
                    sinaButton.setImageDrawable(getResources().getDrawable(R.drawable.sina_press));
                }else{
                    sinaSelected = false;
                    sinaButton.setImageDrawable(getResources().getDrawable(R.drawable.sina));
                }

            }
        });

        //分享到QQ空间
        qzoneButton = (ImageView) findViewById(R.id.qzone);
        if (isAppInstalled("com.tencent.mobileqq") == false) {
            qzoneButton.setVisibility(View.GONE);
        }
        qzoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!qzoneSelected) {
                    qzoneSelected = true;
                    qzoneButton.setImageDrawable(getResources().getDrawable(R.drawable.qzone_press));
                }else{
                    qzoneSelected = false;
                    qzoneButton.setImageDrawable(getResources().getDrawable(R.drawable.qzone));
                }
            }
        });

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        VideoView videoView = (VideoView) findViewById(R.id.video_catched);
        videoPath = getIntent().getStringExtra("videoPath");
        // The video goes in at index 0, so uploadAllFiles starts its upload first.
        selectedPaths.add(0, videoPath);

        // Playback starts only for a non-empty path; when the intent extra is absent, videoPath is
        // null.
        if (videoPath != null && !videoPath.equals("")) {

            videoView.setVisibility(View.VISIBLE);
            videoView.setMediaController(new MediaController(this));
            videoView.setVideoPath(videoPath);
            videoView.start();
        }

        //生成视频缩略图
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(videoPath);
        FilesUtils.saveBitmap(media.getFrameAtTime(), fileName);
        try {
            media.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The cover path is built from FilesUtils.savePath and the fileName given to saveBitmap,
        // plus .jpg, and goes in at index 1.
        String coverImage = FilesUtils.savePath + fileName + ".jpg";
        selectedPaths.add(1, coverImage);

        // mkdir creates only the last directory level, and its result is ignored, so a directory
        // that already exists causes no error.
        File file = new File(saveDirectory);//创建保存目录
        file.mkdir();

        ((ImageView) findViewById(R.id.zsfb_btn_return)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Asks before leaving, like the back key, and also toggles the soft keyboard.
                showQuitDialog();
                toggleSoftKeyboard();
            }
        });

        ((Button) findViewById(R.id.publish)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Only the title is checked. Uploads start only for a non-blank title, and the
                // loading dialog stays up until a result arrives.
                if (validateInput()) {
                    //上传图片和视频文件
                    uploadAllFiles();
                    loadingDialog.show();
                }
            }
        });
    }

    /*
    *判断app是否已安装
     */
    private boolean isAppInstalled(String packagename) {
        // getPackageInfo throws NameNotFoundException for a package that is not installed, so the
        // catch is the not-installed path and leaves packageInfo null.
        PackageInfo packageInfo = null;

        try {
            packageInfo = getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }


    private void showQuitDialog() {
        final b_2 dialog = new b_2(this);
        // Touching outside does not close the dialog, so the user has to pick an answer.
        dialog.setCanceledOnTouchOutside(false);
        dialog
                .a("是否放弃编辑")
                .a(new String[]{"取消", "确定"})//
                .a(enterAnimator)//
                .b(exitAnimator)//
                .show();
        // The callback array holds two entries: the first only dismisses the dialog, and the
        // second finishes the activity and drops the edit.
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
    /**
     * Runs once the last upload succeeds. It builds the pubPost form from the uploaded URLs, text
     * fields, tags and stored location, sends it on a new Volley queue, and drives the loading
     * dialog and the share chain from the answer.
     */
    private void publishPost() {
        SharedPreferences sp = getApplicationContext().getSharedPreferences("COMMON", Context.MODE_PRIVATE);
        //处理图片和视频地址字符串
        String[] url = uploadedImageUrls.split("\\|");
        Log.d("urls", uploadedImageUrls);
        String videoUrl = url[0];
        String imageUrls = url[1];
        Log.d("video_url", videoUrl);
        Log.d("image_url", imageUrls);
        Map<String, String> params = new HashMap<String, String>();
        params.put("function", "pubPost");
        // Token and account come from the COMMON preferences, and an absent key sends an empty
        // string.
        params.put("token", sp.getString("GROUP_TOKEN", ""));
        params.put("account", sp.getString("GROUP_ACCOUNT", ""));
        params.put("postTitle", titleEdit.getText().toString());
        params.put("postContent", contentEdit.getText().toString());
        params.put("imageUrls", imageUrls);
        params.put("video", videoUrl);
        // Drops the first and last characters of the tags' string form and removes all spaces; a
        // form of "[美食, 旅行]" becomes "美食,旅行".
        params.put("tags", tagView.getTags().toString().substring(1, tagView.getTags().toString().length()-1).replaceAll(" ",""));
        // Longitude comes first: lng 120.1 and lat 30.2 give "120.1|30.2".
        params.put("gps", longitude + "|" + latitude);
        //日志中不输出token
        Map<String, String> loggedParams = new HashMap<String, String>(params);
        loggedParams.remove("token");
        System.out.println("发布参数》》》》》" + loggedParams);
        // A new queue is made for each publish and stopped in both callbacks, so it lasts only for
        // this one request.
        final RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext().getApplicationContext());
        APIRequest APIRequest = new APIRequest(Request.Method.POST, "https://mobile.api.publisher.example/pubPost", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                requestQueue.stop();
                //网络请求的返回值
                System.out.println(">>返回值>>" + response);
                try {
                    // result is compared as the string "true" and any other value takes the
                    // failure branch. A missing key throws JSONException, which is only logged and
                    // leaves the loading dialog showing.
                    if (response.getString("result").equals("true")) {
                        Toast.makeText(getApplicationContext(), "发布成功", Toast.LENGTH_SHORT).show();
                        HomeFragment.needRefresh=true;
                        loadingDialog.a(2);
                        // Waits 1800 ms before closing the dialog; onTick fires about every 500 ms
                        // and does nothing, so only onFinish has an effect.
                        CountDownTimer timer = new CountDownTimer(1800, 500) {
                            @Override
                            public void onTick(long l) {
                            }

                            @Override
                            public void onFinish() {
                                loadingDialog.dismiss();
                                try{
                                    // link and image are read from the response inside one try, so
                                    // a missing link key skips the remaining assignments and
                                    // leaves those share fields unset.
                                    shareLink = response.getString("link");
                                    shareTitle = titleEdit.getText().toString();
                                    shareText = " " + contentEdit.getText().toString();
                                    shareImageUrl = response.getString("image");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                // Starts the chain at the first selected platform in the order
                                // Weibo, QZone, WeChat, and handleMessage starts the later ones.
                                // With nothing selected the activity finishes here.
                                if (sinaSelected) {
                                    Log.e("发布成功","微博分享");
                                    shareToSinaWeibo();
                                }else if(qzoneSelected){
                                    Log.e("发布成功","空间分享");
                                    shareToQZone();
                                }else if(wechatSelected){
                                    Log.e("发布成功","微信分享");
                                    shareToWechatMoments();
                                }else{
                                    finish();
                                }
                            }
                        };
                        timer.start();

                    } else {
                        // Shows the server's reason and closes the dialog after the same 1.8 s
                        // delay. The activity stays open, and pressing publish again re-uploads
                        // both files from scratch.
                        Toast.makeText(getApplicationContext(), response.getString("reason"), Toast.LENGTH_SHORT).show();
                        loadingDialog.a(1);
                        CountDownTimer timer = new CountDownTimer(1800, 500) {
                            @Override
                            public void onTick(long l) {
                            }

                            @Override
                            public void onFinish() {
                                loadingDialog.dismiss();
                            }
                        };
                        timer.start();

                    }
                } catch (JSONException e) {
                    LogUtil.e("Json parsing error.");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network failures and timeouts both end up here, and the dialog closes at once,
                // with no delay.
                requestQueue.stop();
                Toast.makeText(getApplicationContext(), "网络连接超时，请确认网络连接顺畅，重新发布", Toast.LENGTH_SHORT).show();
                loadingDialog.dismiss();
            }
        });
        // 120 000 ms timeout, one retry and a backoff multiplier of 1.0, so the retry gets the
        // same timeout.
        APIRequest.setRetryPolicy(new DefaultRetryPolicy(2 * 60 * 1000, 1, 1.0f));
        requestQueue.add(APIRequest);
    }

    /**
     * Shares the post as a web page with title, text, link and cover image URL. Each listener
     * callback builds a Message with code 7, 8 or 9 and the platform, and passes it with this
     * activity to i.a.
     */
    private void shareToWechatMoments() {
        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(shareTitle);
        sp.setText(shareText);
        sp.setUrl(shareLink);
        sp.setImageUrl(shareImageUrl);
        Platform mWechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
        mWechatMoments.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> stringObjectHashMap) {
                Message msg = new Message();
                msg.arg1 = 7;
                msg.obj = platform;
                i.a(msg, PublishVideoActivity.this);
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                Message msg = new Message();
                msg.arg1 = 8;
                msg.obj = platform;
                i.a(msg, PublishVideoActivity.this);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                Message msg = new Message();
                msg.arg1 = 9;
                msg.obj = platform;
                i.a(msg, PublishVideoActivity.this);
            }
        });
        mWechatMoments.share(sp);
    }

    /**
     * Joins year, month, day, hour, minute and second with no separators or zero padding, so the
     * result length varies. MONTH is zero-based, hence the +1, and HOUR is the 12-hour field with
     * values 0 to 11.
     */
    public static String getDate() {
        Calendar ca = Calendar.getInstance();
        int year = ca.get(Calendar.YEAR); // 获取年份
        int month = ca.get(Calendar.MONTH); // 获取月份
        int day = ca.get(Calendar.DATE); // 获取日
        int minute = ca.get(Calendar.MINUTE); // 分
        int hour = ca.get(Calendar.HOUR); // 小时
        int second = ca.get(Calendar.SECOND); // 秒

        String date = "" + year + (month + 1) + day + hour + minute + second;

        return date;
    }


    /**
     * The title links to shareLink, and the site uses the app's name and also points at shareLink.
     * Outcomes are coded 1 for complete, 2 for error and 3 for cancel.
     */
    private void shareToQZone() {
        QZone.ShareParams sp = new QZone.ShareParams();
        sp.setTitle(shareTitle);
        sp.setTitleUrl(shareLink);
        sp.setText(shareText);
        sp.setImageUrl(shareImageUrl);
        sp.setSite(getString(R.string.app_name));
        sp.setSiteUrl(shareLink);
        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        qzone.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> stringObjectHashMap) {
                Message msg = new Message();
                msg.arg1 = 1;
                msg.obj = platform;
                i.a(msg, PublishVideoActivity.this);
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                Message msg = new Message();
                msg.arg1 = 2;
                msg.obj = platform;
                i.a(msg, PublishVideoActivity.this);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                Message msg = new Message();
                msg.arg1 = 3;
                msg.obj = platform;
                i.a(msg, PublishVideoActivity.this);
            }
        });
        qzone.share(sp);
    }

    /**
     * Weibo gets only text and an image. The text is shareText, which starts with a space,
     * followed directly by the image URL; outcomes are coded 4, 5 and 6.
     */
    private void shareToSinaWeibo() {
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        sp.setText(shareText + shareImageUrl);
        sp.setImageUrl(shareImageUrl);
        Platform sinaweibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        sinaweibo.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> stringObjectHashMap) {
                Message msg = new Message();
                msg.arg1 = 4;
                msg.obj = platform;
                i.a(msg, PublishVideoActivity.this);
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                Message msg = new Message();
                msg.arg1 = 5;
                msg.obj = platform;
                i.a(msg, PublishVideoActivity.this);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                Message msg = new Message();
                msg.arg1 = 6;
                msg.obj = platform;
                i.a(msg, PublishVideoActivity.this);
            }
        });
        sinaweibo.share(sp);
    }

    /**
     * Trims before checking, so a title of spaces only is rejected with a toast, while content and
     * tags may be empty.
     */
    private boolean validateInput() {
        boolean ret = false;
        if (StringUtil.isEmpty(titleEdit.getText().toString().trim())) {
            ToastUtil.showToast(this, "帖子标题不能为空");
        }else {
            ret = true;
        }
        return ret;
    }

    /**
     * Resets the URL string and the counter, then starts one upload per path and counts it. With
     * the two paths from initViews the counter ends at 2, and the second successful result brings
     * it back to 0.
     */
    private void uploadAllFiles() {
        pendingUploadCount = 0;
        uploadedImageUrls = "";
        for (int i = 0; i < selectedPaths.size(); i++) {
            uploadFile(selectedPaths.get(i));
            pendingUploadCount++;
            Log.d("loadpath1", selectedPaths.get(i));
        }
    }

    /**
     * Asks the window for a visible keyboard, then toggles the current keyboard between shown and
     * hidden.
     */
    public void toggleSoftKeyboard() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    //上传数据文件
    public void uploadFile(final String path) {

        // runInBackground reads the stored token and account and uploads the file at path.
        // onResult then updates the shared URL string and counter.
        new BaseHttpAsyncTask<Void, Void, UploadResult>(this) {

            @Override
            protected UploadResult runInBackground(Void... params) {
                String token = readPreference("GROUP_TOKEN");
                String account = readPreference("GROUP_ACCOUNT");
                File file = null;
                try {
                    file = new File(path);
                    Log.i("UploadResult run:no:", path);
                } catch (Exception e) {
                    e.printStackTrace();

                }

                return HttpRequestUtil.getInstance().uploadFile(token, account, file);
            }

            @Override
            protected void onResult(UploadResult result) {
                // On failure it shows the reason carried by the result, or a generic server-access
                // message when that reason is empty.
                if (result.getResult().equals("true")) {
                    Log.d("返回的url", "url:" + result.getUrl());
                    // The first URL stands alone and each later one is appended after |, so two
                    // successes give "u1|u2".
                    if (StringUtil.isEmpty(uploadedImageUrls)) {
                        uploadedImageUrls = result.getUrl();
                        Log.d("imageUrls", uploadedImageUrls);
                    } else {
                        uploadedImageUrls = uploadedImageUrls + "|" + result.getUrl();
                        Log.d("imageUrls", uploadedImageUrls);
                    }
                    // The post is sent only when every started upload has reported success. A
                    // failed upload skips this decrement, so publishPost is not reached for that
                    // batch; the toast is shown and the loading dialog is dismissed.
                    pendingUploadCount--;
                    if (pendingUploadCount == 0) {
                        publishPost();
                    }
                } else {
                    loadingDialog.dismiss();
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
     * Runs the share chain in the order Sina Weibo, then QZone, then WeChat Moments. A complete
     * (4, 1) or cancel (6, 3) clears that platform's flag and starts the next selected one. Errors
     * (5, 2), every WeChat code (7–9) and an empty remainder end the chain and finish the activity.
     * Returns false in every case.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.arg1) {
            case 1:
                qzoneSelected = false;
                if (wechatSelected) {
                    Log.e("发布成功","微信分享");
                    shareToWechatMoments();
                } else {
                    finish();
                }
                break;
            case 3:
                qzoneSelected = false;
                if (wechatSelected) {
                    Log.e("发布成功","微信分享");
                    shareToWechatMoments();
                } else {
                    finish();
                }
                break;
            case 4:
                sinaSelected = false;
                if (qzoneSelected) {
                    Log.e("发布成功","空间分享");
                    shareToQZone();
                }else if(wechatSelected) {
                    Log.e("发布成功","微信分享");
                    shareToWechatMoments();
                } else {
                    finish();
                }
                break;
            case 6:
                sinaSelected = false;
                if (qzoneSelected) {
                    Log.e("发布成功","空间分享");
                    shareToQZone();
                }else if(wechatSelected) {
                    Log.e("发布成功","微信分享");
                    shareToWechatMoments();
                } else {
                    finish();
                }
                break;
            default:
                finish();
                break;
        }
        // Returning false tells the Handler that this callback did not fully handle the message.
        return false;
    }
    @Override
    public void onBackPressed() {
        // The back key goes through the quit dialog instead of closing the screen directly; only
        // the dialog's confirm button finishes the activity.
        showQuitDialog();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_tagview:
                  // Moves focus to the tag view's inner edit field and toggles the keyboard, so
                  // typed text goes into a new tag.
                  tagView.mEdtView.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.tag_food:
                // Each preset icon adds one fixed tag text, and every tap calls addTag again.
                tagView.addTag("美食");
                break;
            case R.id.tag_travel:
                tagView.addTag("旅行");
                break;
            case R.id.tag_photo:
                tagView.addTag("自拍");
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, because Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_publish_post);
        // Both animators are created once here and reused by every quit dialog this activity
        // shows.
        enterAnimator = new com.flyco.a.b.a_2();
        exitAnimator = new com.flyco.a.c.a_2();
        // The loading dialog is created before initViews wires the publish button that shows
        // it. It cannot be cancelled, so it stays up until a response timer dismisses it.
        loadingDialog = new c_2(this, 5);
        loadingDialog.setCancelable(false);
        // Location is read once here, before initViews, and is reused unchanged by
        // publishPost.
        latitude = readPreference("lat");
        longitude = readPreference("lng");

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //分享退出
        ShareSDK.stopSDK(this);
        //删除保存的素材
        FilesUtils.deleteDir();
        FilesUtils.deleteFile(videoPath);
        // The caches, path list and views are cleared and set to null, so the finished activity
        // drops its references to them.
        bitmapCache.clear();
        bitmapCache = null;
        bitmapCacheList.clear();
        bitmapCacheList = null;
        selectedPaths = null;
        contentEdit = null;
        videoUri = null;
        // mediaPlayer starts as null and is released only when it has been set.
        if (mediaPlayer!=null){
            mediaPlayer.release();
        }

    }

}
