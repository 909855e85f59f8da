/*
 * Shows one post's detail screen. onCreate reads the stored token and account and the intent's
 * postId and coordinates, builds the views, decides from the active network whether voice may
 * start by itself, and then requests the post content. The content response fills the header
 * texts, QR image, collect star, photo pager and voice button, and then starts the comment load,
 * which parses JSON into HpConTwo items and resizes the comment list to fit. Voice playback state
 * lives in static fields (mediaPlayer, playPosition, isPlaying, voiceButton), and startPlayback
 * and stopPlayback each do their player work on a new thread. Button handlers send collect,
 * follow, comment and praise requests through BaseHttpAsyncTask and update labels and state from
 * the result.
 */
package com.calrifen.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.imageloader.core.ImageLoader;
import com.calrifen.android.R;
import com.calrifen.android.async.BaseHttpAsyncTask;
import com.calrifen.android.model.DiscussForm;
import com.calrifen.android.model.HeadImg;
import com.calrifen.android.model.HpConTwo;
import com.calrifen.android.msg.BaseResult;
import com.calrifen.android.msg.PostContentResult;
import com.calrifen.android.msg.PublishTypeResult;
import com.calrifen.android.multiphoto.FilesUtils;
import com.calrifen.android.util.CircularImageView;
import com.calrifen.android.util.DisplayUtil;
import com.calrifen.android.util.HttpRequestUtil;
import com.calrifen.android.util.StringUtil;
import com.calrifen.android.util.ToastUtil;
import com.calrifen.android.util.cameratools.DebugTools;
import com.calrifen.android.util.jazzviewpager.JazzViewAdapter;
import com.calrifen.android.util.jazzviewpager.JazzyViewPager;
import com.calrifen.android.widget.ActionSheetDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Activity for a single post, opened with a "postId" extra and optional "latitude" and "longitude"
 * extras.
 */
public class GalleryUrlActivity extends MyBaseActivity {

    TextView postTimeView, postNameView, descriptionView, userNameView;
    /**
     * postDescription starts as "" so share() can measure it before the content arrives, and
     * isCollected starts as "Y" until the response replaces it. postId is overwritten in onCreate
     * from the intent, and the other strings stay null until the content or the intent sets them.
     */
    String userId,isFollowed,token,account,latitude,longitude,postId = "",userName,postTime,postName,voiceUrl,postDescription = ""
            ,isCollected = "Y",followActionText;
    /**
     * Set to the first image URL of the content response and used as the share image. It stays
     * null when the response carries no images.
     */
    String firstImageUrl;
    CircularImageView headImageView;
    private Button closeButton,shareButton;
    Button sendButton;
    ImageButton reportButton;
    ScrollListView commentList;
    LinearLayout commentLayout;
    EditText commentInput;
    /**
     * Shared request map that loadPostDetail, reportPost and collectPost each replace with a new
     * map. loadPostContent's background task reads this field rather than its own argument, so the
     * field must hold the detail request when that task runs.
     */
    HashMap<String, String> params;
    public JazzyViewPager photoPager;
    Animation loadingAnimation;
    ImageView loadingImage;
    JazzViewAdapter imageAdapter;

    /**
     * commentFormVisible is set to true when the comment button opens the form. closed is set to
     * true by the close button and by onDestroy.
     */
    boolean closed,commentFormVisible = false;
    /**
     * Static, so playback state outlives one activity instance. A new mediaPlayer is created for
     * each playback. playPosition holds the offset in milliseconds saved by stopPlayback and is
     * used to resume. isPlaying is the toggle state read by the voice button, the route button,
     * onStop and onDestroy.
     */
    static MediaPlayer mediaPlayer;
    static int playPosition;
    static boolean isPlaying = false;
    /**
     * Cache path for the current clip. playVoice computes it, and downloadVoice's background task
     * reads it, so playVoice must set it before a download starts.
     */
    String localAudioPath;
    //录音存放的目录
    private String voiceDir = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/voicebox/Voice/";
    CommentAdapter commentAdapter = null;
    /**
     * Static, so the player's completion callback and the playback threads can reach the button
     * without a reference to this instance.
     */
    static Button voiceButton;
    ImageView reportView;
    ScrollView scrollView;
    GestureDetector gestureDetector;
    TextView goodCountView;

    TextView titleView,dateView,cityView,tagsView,likeCountView;
    RelativeLayout headerLayout;
    /**
     * Replaced on each successful comment load. showDiscussList then refills the four parallel
     * lists below from it in the same order, so index i in each list belongs to the same comment.
     */
    ArrayList<HpConTwo> discussList = new ArrayList<HpConTwo>();
    List<String> discussUserNames = new ArrayList<String>();
    List<String> discussDates = new ArrayList<String>();
    List<String> discussContents = new ArrayList<String>();
    List<String> discussImages = new ArrayList<String>();
    /**
     * Filled from the content response and used by report, collect, share and the report screen.
     * It stays empty until that response arrives. The comment calls use postId instead.
     */
    String postDetailId = "";
    /**
     * Handed to the pager adapter in setupPhotoPager and rebuilt from the response's head images
     * when the content loads.
     */
    ArrayList<String> imageUrls = new ArrayList<String>();
    ImageView qrImageView;
    Button collectButton;
    private Button commentButton;
    /**
     * Static. After each content load it is recycled and set to null if it holds a bitmap that has
     * not yet been recycled.
     */
    static Bitmap qrBitmap;
    Button routeButton;

    /**
     * Set once in onCreate from the network type. When it is false, playVoice neither streams nor
     * downloads a clip that is not cached, but a cached clip still plays.
     */
    private boolean autoPlayAllowed = false;

    /**
     * Makes the list tall enough to show every row inside the surrounding scroll view. Each row is
     * measured without constraints, and the row heights are summed with one divider between each
     * pair of neighbours. For example, three rows of 100px with a 2px divider give 300 + 2 × 2 =
     * 304px. Nothing changes when the list has no adapter.
     */
    private void fitListHeight(ScrollListView list) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = list.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
                // listAdapter.getCount()返回数据项的数目
                View listItem = listAdapter.getView(i, null, list);
                // 计算子项View 的宽高
                listItem.measure(0, 0);
                // 统计所有子项的总高度
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = list.getLayoutParams();
            params.height = totalHeight
                    + (list.getDividerHeight() * (listAdapter.getCount() - 1));
            // listView.getDividerHeight()获取子项间分隔符占用的高度
            // params.height最后得到整个ListView完整显示需要的高度
            list.setLayoutParams(params);
        }
    };

    private void loadHeadImage(CircularImageView iv, String url) {
        ImageLoader.displayImageWithDefault(iv, url, R.drawable.head_default);
    }

    /**
     * The cache name is voiceDir plus "." plus the last URL segment, so ".../v/clip.amr" maps to
     * voiceDir + ".clip.amr". A cached file plays whatever the network is. Otherwise the URL is
     * streamed and downloaded at the same time, but only when autoPlayAllowed is true. The voice
     * button also goes through here, so tapping it on a disallowed network with no cached clip
     * does nothing. A null or empty URL does nothing.
     */
    private void playVoice(String voiceUrl) {
        //如果音频存在
        if(voiceUrl!=null&&!voiceUrl.equals("")){
            //将音频的地址由url转成所要存存放的位置
            localAudioPath = voiceDir + "." + fileNameFromUrl(voiceUrl);
            //返回音频是否已经下载完成
            File file = new File(localAudioPath);
            System.out.println("audio=="+localAudioPath+"--file=="+file);
            if (file.exists()) {
                DebugTools.showLog("superPlay", "如果文件已经存在,说明已下载过，就播放这个文件");
                //播放音频
                startPlayback(localAudioPath);
            } else {
                if (autoPlayAllowed) {
                    startPlayback(voiceUrl);
                    downloadVoice(voiceUrl);
                }

            }
        }

    }

    /**
     * Runs the detail request in the background and applies the response on completion. On
     * success, the views are filled, the pager data is replaced, and the comments are loaded. On
     * failure, the server reason is shown as a toast, or a generic message when the reason is
     * empty.
     */
    private void loadPostContent(HashMap<String, String> params) {
        new BaseHttpAsyncTask<Void, Void, PostContentResult>(GalleryUrlActivity.this, true) {
            @Override
            protected void onPrepare() {
            }

            @Override
            protected PostContentResult runInBackground(Void... arg0) {
                // Reads the params field. loadPostDetail stores there the same map it passes in,
                // so both refer to the same request.
                PostContentResult result = HttpRequestUtil.getInstance().getPostContent(GalleryUrlActivity.this.params);
                return result;
            }

            @Override
            protected void onResult(final PostContentResult result) {
                if (result.getResult().equals("true")) {
                    userId = result.getUserId();
                    isFollowed = result.getIsFollowed();
                    //设置用户头像
                    String userImageUrl = result.getUserImage();
                    ImageLoader.displayImage(headImageView, userImageUrl);
                    // With no QR code the view is hidden. Otherwise the image is loaded, and a
                    // long press offers to save the bitmap currently shown.
                    String result_qrcode = result.getQRCode();
                    if(result_qrcode == null){
                        qrImageView.setVisibility(View.GONE);
                    }else {
                        ImageLoader.displayImage(qrImageView,result_qrcode);
                        qrImageView.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                //长按二维码，将二维码保存到手机
                                new ActionSheetDialog(GalleryUrlActivity.this)
                                        .builder().setCancelable(true).setCanceledOnTouchOutside(true)
                                        .addSheetItem("保存二维码到手机？", ActionSheetDialog.SheetItemColor.Black,
                                                new ActionSheetDialog.OnSheetItemClickListener() {
                                                    @Override
                                                    public void onClick(int which

                                                    ) {
                                                        Bitmap bitmap = ((BitmapDrawable)qrImageView.getDrawable()).getBitmap();

                                                        // The saved file is named after the post name with a
                                                        // fixed suffix.
                                                        FilesUtils.saveBitmap(bitmap,result.getPostName()+"二维码");
                                                        Toast.makeText(GalleryUrlActivity.this,"保存成功，请到format文件下查看",Toast.LENGTH_SHORT).show();

                                                    }
                                                }).show();
                                // Returning false reports the long press as not consumed.
                                return false;
                            }
                        });
                    }
                    // "Y" shows the filled star, and any other value shows the empty one.
                    isCollected = result.getIs_collect();
                    if (isCollected.equals("Y")) {
                        collectButton.setBackgroundResource(R.drawable.starred);
                    } else {
                        collectButton.setBackgroundResource(R.drawable.star);
                    }
                    //设置发表时间
                    postTime = result.getPostTime();
                    postTimeView.setText(postTime);
                    //设置发表者用户名
                    userName = result.getUserName();
                    userNameView.setText(userName);
                    //设置微展题目
                    postName = result.getPostName();
                    postNameView.setText(postName);
                    //设置微展描述
                    postDescription = result.getPostDescript();
                    descriptionView.setText(result.getPostDescript() +"\n\n\n");
                    //设置标题
                    if (result.getPostName().length() > 8) {
                        titleView.setText(result.getPostName().substring(0, 8) + "...");
                    } else {
                        titleView.setText(result.getPostName());
                    }
                    //设置发表日期
                    dateView.setText(postTime);
                    //设置发表地点
                    cityView.setText(result.getcityName());
                    //设置发表赞数
                    likeCountView.setText(result.getCount_good());
                    //设置微展标签
                    tagsView.setText(result.gettags());
                    Log.d("photo_tags",
                            result.gettags().toString());
                    postDetailId = result.getPostDetailId();
                    //设置音频路径
                    voiceUrl = result.getVoiceUrl();
                    // The voice button appears only when there is a voice URL, and playVoice may
                    // then start the clip by itself, depending on the cache and autoPlayAllowed.
                    if (voiceUrl != null && !voiceUrl.equals("")) {
                        voiceButton.setVisibility(View.VISIBLE);
                        //播放音频
                        playVoice(voiceUrl);
                    }
                    else {
                        voiceButton.setVisibility(View.GONE);
                    }
                    System.out.println("voiceUrl=="+voiceUrl);

                    //设置赞数
                    goodCountView.setText(result.getCount_good());
                    // Refilled in response order. When the response has no images, chageData is
                    // not called and firstImageUrl keeps its previous value.
                    imageUrls.clear();
                    for (HeadImg headImg : result.getHeadImgList()) {
                        imageUrls.add(headImg.getImage());

                    }

                    if (imageUrls.size() != 0) {
                        firstImageUrl = imageUrls.get(0);
                        DebugTools.showLog("list.get(0)", imageUrls.get(0));

                        imageAdapter.chageData(imageUrls);

                    }


                    // Comments load only after the content succeeds. They are keyed by postId,
                    // which was set in onCreate.
                    loadDiscuss();
                    if (qrBitmap != null && !qrBitmap.isRecycled()) {
                        qrBitmap.recycle();   // 回收图片所占的内存
                        qrBitmap = null;
                        System.gc();  // 提醒系统及时回收

                    }
                } else {
                    if (StringUtil.isEmpty(result.getReason()))
                        ToastUtil.showToast(getApplicationContext(), "数据请求失败");
                    else ToastUtil.showToast(getApplicationContext(), result.getReason());
                }
            }
        }.execute();
    }

    /**
     * The background task reads localAudioPath at run time and copies the stream in 1024-byte
     * chunks. Any exception is printed and swallowed, and onResult does nothing with the empty
     * result. After a failure no file exists at the cache name, so the next play streams again, if
     * allowed.
     */
    private void downloadVoice(final String url) {
        DebugTools.showLog("downloadRecord", "下载地址：" + url);
        new BaseHttpAsyncTask<Void, Void, PublishTypeResult>(GalleryUrlActivity.this) {
            @Override
            protected PublishTypeResult runInBackground(Void... arg0) {
                DebugTools.showLog("downloadRecord", "AsyncTask：" + localAudioPath);
                try {
                    URL myURL = new URL(url);
                    URLConnection conn = myURL.openConnection();
                    InputStream is = conn.getInputStream();
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    // The copy takes the cache name only once it is complete, so a broken or
                    // unfinished download is never played as the cached clip.
                    File cached = new File(localAudioPath);
                    OutputStream os = new FileOutputStream(cached.getPath() + ".part");
                    while ((len = is.read(buffer)) != -1) {
                        os.write(buffer, 0, len);
                    }
                    os.flush();
                    os.close();
                    is.close();
                    new File(cached.getPath() + ".part").renameTo(cached);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                PublishTypeResult result = new PublishTypeResult();


                return result;
            }

            @Override
            protected void onResult(final PublishTypeResult result) {
            }
        }.execute();
    }

    /**
     * The stop icon and isPlaying are set at once on the calling thread. Preparing then happens on
     * a new thread, because prepare() on a URL blocks until enough data is buffered. That thread
     * has no Looper, so MediaPlayer delivers the completion callback on the main looper, and the
     * listener can touch voiceButton directly.
     */
    private void startPlayback(final String url) {
        voiceButton.setBackgroundResource(R.drawable.stop);
        isPlaying = true;


        new Thread() {
            public void run() {
                try {
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(url);
                    mediaPlayer.prepare();
                    // Stop was tapped while the clip was preparing: it is not started.
                    if (!isPlaying) {
                        mediaPlayer.release();
                        return;
                    }

                    mediaPlayer.start();
                    // Resumes where stopPlayback paused. For example, a clip stopped at 12000 ms
                    // restarts from there, and 0 means a fresh start.
                    if (playPosition > 0) {
                        mediaPlayer.seekTo(playPosition);
                    }
                    // On completion the player is released and the position cleared, so the next
                    // tap starts from the beginning.
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            playPosition = 0;
                            isPlaying = false;
                            voiceButton.setBackgroundResource(R.drawable.start);
                        }
                    });
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    // A data source that cannot be read or prepared resets the toggle, and the
                    // start icon is restored through runOnUiThread because this code runs on the
                    // background thread.
                    Log.e("AudioRecord", "播放失败");
                    isPlaying = false;
                    runOnUiThread(new Runnable() {
                        public void run() {
                            voiceButton.setBackgroundResource(R.drawable.start);
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Returns the text after the last "/". For example, "a/b/c.mp3" gives "c.mp3". A trailing
     * slash gives the segment before it, because split drops trailing empty strings, so "a/b/"
     * gives "b". Any query string stays part of the name.
     */
    private String fileNameFromUrl(String url) {
        String[] result = url.split("/");
        DebugTools.showLog("convertUrlToFileName", "：" + result[result.length - 1]);

        return result[result.length - 1];
    }

    /**
     * Must run after initViews has found photoPager. The adapter starts with the imageUrls list,
     * and the content load later passes the new URLs through chageData.
     */
    private void setupPhotoPager() {
        imageAdapter = new JazzViewAdapter(photoPager, imageUrls, getApplicationContext());
        photoPager.setAdapter(imageAdapter);
    }
    /**
     * Binds every view and handler. onCreate runs it after reading the intent, because the route
     * button is hidden based on latitude. It also starts the loading spinner and hides the scroll
     * view.
     */
    private void initViews() {
        postTimeView = (TextView) findViewById(R.id.postTimeView);
        postNameView = (TextView) findViewById(R.id.postNameView);
        descriptionView = (TextView) findViewById(R.id.descriptionView);
        userNameView = (TextView) findViewById(R.id.userNameView);
        goodCountView = (TextView)findViewById(R.id.goodCountView);

        cityView  = (TextView) findViewById(R.id.cityView);
        dateView = (TextView) findViewById(R.id.dateView);
        titleView = (TextView) findViewById(R.id.titleView);
        likeCountView = (TextView)findViewById(R.id.likeCountView);
        tagsView = (TextView)findViewById(R.id.tagsView);
        loadingImage = (ImageView)findViewById(R.id.loadingImage);
        loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate);
        loadingImage.startAnimation(loadingAnimation);

        headerLayout = (RelativeLayout)findViewById(R.id.headerLayout);

        photoPager = (JazzyViewPager) findViewById(R.id.photoPager);
        scrollView = (ScrollView)findViewById(R.id.scrollView);
        scrollView.setVisibility(View.GONE);
        scrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // If we did not call this, the OnGestureListener would never be triggered.
                return gestureDetector.onTouchEvent(event);
            }

        });
        // Created after the touch listeners are registered. This is enough because the listeners
        // read it only on touch, and touches arrive after onCreate returns.
        gestureDetector = new GestureDetector(this, new GalleryGestureListener(this));

        photoPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // If we did not call this, the OnGestureListener would never be triggered.
                return gestureDetector.onTouchEvent(event);
            }

        });
        voiceButton = (Button) findViewById(R.id.voiceButton);
        // Toggles playback: when idle it goes through playVoice, with its cache and network rules,
        // and otherwise it stops and keeps the position.
        voiceButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!isPlaying) {
                    Log.d(getLocalClassName(), "开始播放语音");
                    playVoice(voiceUrl);
                } else {
                    Log.d(getLocalClassName(), "停止播放语音");
                    stopPlayback();
                }

            }
        });
        closeButton = (Button) findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                closed = true;
            }
        });
        // The button with id likeButton calls reportPost, which sends phrasePost and raises the
        // good count on success.
        reportButton = (ImageButton) findViewById(R.id.likeButton);
        reportButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                reportPost();
            }
        });
        commentButton = (Button) findViewById(R.id.talkButton);
        commentButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // commentLayout is assigned only here, so it stays null until this button has been
                // tapped once.
                commentLayout = (LinearLayout) findViewById(R.id.layout);
                commentLayout.setVisibility(View.VISIBLE);
                commentFormVisible = true;
                commentInput.requestFocus();
                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard's current state rather than forcing it open.
                im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

            }
        });
        shareButton = (Button) findViewById(R.id.shareButton);
        shareButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                share();
            }
        });
        collectButton = (Button) findViewById(R.id.collectButton);
        collectButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                collectPost();
            }
        });
        headImageView = (CircularImageView) findViewById(R.id.headImageView);
        headImageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                System.out.println("isFollowed=="+isFollowed);
                // isFollowed is set only once the post content has loaded; before that the tap
                // offers nothing.
                if (isFollowed == null) {
                    return;
                }
                // The sheet label follows the current isFollowed: "true" offers to unfollow, and
                // anything else offers to follow.
                if (isFollowed.equals("true")) {
                    followActionText = "取消关注";
                } else {
                    followActionText = "关注";
                }
                new ActionSheetDialog(GalleryUrlActivity.this)
                        .builder().setCancelable(true).setCanceledOnTouchOutside(true)
                        .addSheetItem(followActionText, ActionSheetDialog.SheetItemColor.Black,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which

                                    ) {
                                        followUser();

                                    }
                                }).show();
            }
        });
        reportView = (ImageView)findViewById(R.id.reportView);
        reportView.setImageResource(R.drawable.warnicon);
        reportView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(GalleryUrlActivity.this, ReportActivity.class);
                // Before the content arrives, this passes the initial empty postDetailId.
                intent.putExtra("POSTDETAIL_ID", postDetailId);
                startActivity(intent);
            }
        });

        routeButton = (Button)findViewById(R.id.routeButton);
        // Posts without a latitude get no route button.
        if(latitude==null||latitude.equals("")){
            routeButton.setVisibility(View.GONE);
        }
        routeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Playback is stopped before leaving for the route screen. The post name comes
                // from the on-screen text, and the coordinates from the intent.
                if (isPlaying) {
                    stopPlayback();
                }
                Intent intent = new Intent(GalleryUrlActivity.this, RoadWayActivity.class);
                intent.putExtra("placeName", postNameView.getText().toString());
                intent.putExtra("longitude", longitude);
                intent.putExtra("latitude", latitude);
                startActivity(intent);
            }
        });

        commentInput = (EditText) findViewById(R.id.commentInput);
        sendButton = (Button) findViewById(R.id.sendButton);
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Text that is empty or only whitespace is rejected with a toast. Otherwise
                // sendDiscuss sends the trimmed text.
                if (commentInput.getText().toString().trim().length() == 0) {
                    Toast.makeText(GalleryUrlActivity.this.getApplicationContext(), "您还没有评论呢", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    sendDiscuss();
                }
            }
        });
        commentList = (ScrollListView) findViewById(R.id.commentList);
        commentAdapter = new CommentAdapter(this);
        commentList.setAdapter(commentAdapter);
        System.out.println("图片list=="+imageUrls);

        qrImageView = (ImageView)findViewById(R.id.qrImageView);

    }

    /**
     * The icon and isPlaying change at once, so a startPlayback still preparing sees isPlaying as
     * false and releases its player instead of starting. The background thread pauses first so
     * that getCurrentPosition records the resume point, then releases the player and clears the
     * reference, so the next play builds a new player.
     */
    final void stopPlayback() {
        voiceButton.setBackgroundResource(R.drawable.start);
        isPlaying = false;
        new Thread() {
            public void run() {
                if (mediaPlayer != null) {
                    try {

                        mediaPlayer.pause();
                        playPosition = mediaPlayer.getCurrentPosition();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * Posts the comment in the background, reading token and account again from preferences and
     * the comment text from the input. On success it clears the input, reloads the comments, hides
     * the keyboard and closes the form. On failure it shows the server reason, or a generic
     * message when the reason is empty.
     */
    final void sendDiscuss() {
        new BaseHttpAsyncTask<Void, Void, BaseResult>(this) {
            @Override
            protected BaseResult runInBackground(Void... arg0) {
                String token = readPreference("GROUP_TOKEN");
                String account = readPreference("GROUP_ACCOUNT");
                DiscussForm form = new DiscussForm();
                form.setFunction("discuss");
                form.setToken(token);
                form.setAccount(account);
                form.setPostDetailId(postId);
                form.setDiscussContent(commentInput.getText().toString().trim());
                BaseResult result = HttpRequestUtil.getInstance().discuss(form);
                return result;
            }

            @Override
            protected void onResult(final BaseResult result) {
                // On success the reason, or a plain success toast, is shown, and the form is reset
                // and reloaded.
                if (result.getResult().equals("true")) {
                    if (StringUtil.isEmpty(result.getReason()))
                        ToastUtil.showToast(context, "评论成功！");
                    else
                        ToastUtil.showToast(context, result.getReason());
                    commentInput.setText("");
                    loadDiscuss();
                    hideKeyboard();
                    commentLayout.setVisibility(View.GONE);
                } else {
                    if (StringUtil.isEmpty(result.getReason()))
                        ToastUtil.showToast(context, "访问服务器失败");
                    else ToastUtil.showToast(context, result.getReason());
                }
            }
        }.execute();
    }

    /**
     * Requests the comments for postId with discussUser "0". A "result" value of "false" means
     * there are no comments and leaves the list unchanged. Otherwise "result" must be an array,
     * which getString still accepts because Android's org.json turns any value into its text. A
     * missing key throws JSONException, which is logged, and the four display lists are then left
     * as they were.
     */
    final void loadDiscuss() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("function", "getDiscuss");
        params.put("token", token);
        params.put("account", account);
        params.put("postDetailId", postId);
        params.put("discussUser", "0");

        requestVo("http://mobile.api.photoshow.example/getDiscuss", params, new OnVORequestedListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONTokener parser = new JSONTokener(result);
                    JSONObject jsonObj = (JSONObject) parser.nextValue();

                    if (!jsonObj.getString("result").equals("false")) {
                        discussList = new ArrayList<HpConTwo>();
                        JSONArray jsonArray = jsonObj.getJSONArray("result");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jObject = jsonArray.getJSONObject(i);
                            HpConTwo hptwo = new HpConTwo();
                            hptwo.setId(jObject.getString("id"));
                            hptwo.setPost_id(jObject.getString("post_id"));
                            hptwo.setUser_id(jObject.getString("user_id"));
                            hptwo.setUser_name(jObject.getString("username"));
                            hptwo.setImage(jObject.getString("image"));
                            hptwo.setDiscussContent(jObject.getString("discussContent"));
                            hptwo.setDate(jObject.getString("date"));
                            discussList.add(hptwo);
                        }
                        // Cleared before showDiscussList appends again, so a reload after posting
                        // does not duplicate rows.
                        discussUserNames.clear();
                        discussDates.clear();
                        discussContents.clear();
                        discussImages.clear();
                        showDiscussList();
                    }
                } catch (JSONException ex) {
                    Log.v("RegisterActivity", "JSONException异常");
                }
            }

            @Override
            public void onError(String result) {
                if (result != null) {
                    Log.d("Failed", result.toString());
                }
            }

        });
    }

    /**
     * Appends each comment's name, date, text and image URL to the parallel lists. It also builds
     * an 80dp circular view with 5dp side margins and loads the commenter's head image into it.
     * The adapter is notified before fitListHeight, so the measurement sees the new rows.
     */
    final void showDiscussList() {
        HpConTwo hptwo;
        for (int i = 0; i < discussList.size(); i++) {
            hptwo = discussList.get(i);
            discussUserNames.add(hptwo.getUser_name());
            discussDates.add(hptwo.getDate());
            discussContents.add(hptwo.getDiscussContent());
            int imageWidth = DisplayUtil.dip2px(this, 80);
            int marginLeft = DisplayUtil.dip2px(this, 5);
            int marginRight = DisplayUtil.dip2px(this, 5);
            CircularImageView imageView = new CircularImageView(this);
            LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(imageWidth, imageWidth);
            pp.setMargins(marginLeft, 0, marginRight, 5);
            imageView.setLayoutParams(pp);
            imageView.setBorderWidth(4);
            imageView.setBorderColor(getResources().getColor(R.color.white));
            loadHeadImage(imageView, hptwo.getImage());
            discussImages.add(hptwo.getImage());
        }
        commentAdapter.notifyDataSetChanged();
        fitListHeight(commentList);
    }

    /**
     * Sets the soft-input mode and then toggles the keyboard with the same call the comment button
     * uses to open it, so the effect depends on whether the keyboard is showing.
     */
    final void hideKeyboard() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Builds a one-key share with the post name as title, a link built from postDetailId, and
     * firstImageUrl as the image. It initialises the SDK on every call. Before the content loads,
     * postDetailId is empty and firstImageUrl is null.
     */
    final void share() {
        ShareSDK.initSDK(GalleryUrlActivity.this);
        OnekeyShare oks = new OnekeyShare();
//关闭sso授权
        oks.disableSSOWhenAuthorize();

        // 分享时Notification的图标和文字
        oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
        oks.setTitle(postName);
        oks.setTitleUrl("http://mobile.photoshow.example/show/?p="+postDetailId.toString());
        // text是分享文本
        String shareText;
        // Descriptions under 100 characters are kept whole. Longer ones are cut to 100 and get
        // "..." appended, so a 150-character text becomes 103. postDescription is "" until the
        // content response sets it.
        if (postDescription.length() < 100) shareText = postDescription;
        else shareText = postDescription.substring(0, 100) + "...";
        oks.setText(shareText+" http://mobile.photoshow.example/show/?p="+postDetailId.toString());
        oks.setImageUrl(firstImageUrl);
        oks.setUrl("http://mobile.photoshow.example/show/?p="+postDetailId.toString());
        oks.setComment("评论");
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl("http://mobile.photoshow.example/show/?p="+postDetailId.toString());

// 启动分享GUI
        oks.show(GalleryUrlActivity.this);
    }

    /**
     * Replaces the params field with a phrasePost request for postDetailId. On success, the number
     * shown in goodCountView is parsed and raised by one, for example "12" becomes "13", and the
     * server reason or a default toast is shown.
     */
    final void reportPost() {
        params = new HashMap<String, String>();
        params.put("function", "reportPost");
        params.put("token", token);
        params.put("account", account);
        params.put("postDetailId", postDetailId);
        new BaseHttpAsyncTask<Void, Void, BaseResult>(GalleryUrlActivity.this, true) {
            @Override
            protected void onPrepare() {
            }

            @Override
            protected BaseResult runInBackground(Void... arg0) {
                BaseResult result = HttpRequestUtil.getInstance().phrasePost(params);
                return result;
            }

            @Override
            protected void onResult(final BaseResult result) {
                if (result.getResult().equals("true")) {
                    int currentCount = Integer.parseInt(goodCountView.getText().toString());
                    currentCount++;
                    goodCountView.setText("" + (currentCount));
                    if (StringUtil.isEmpty(result.getReason()))
                        ToastUtil.showToast(getApplicationContext(), "好评成功");
                    else ToastUtil.showToast(getApplicationContext(), result.getReason());
                } else {
                    if (StringUtil.isEmpty(result.getReason()))
                        ToastUtil.showToast(getApplicationContext(), "好评失败");
                    else ToastUtil.showToast(getApplicationContext(), result.getReason());
                }
            }
        }.execute();
    }

    /**
     * Sends unfollow when isFollowed is "true" and follow otherwise, with token and account read
     * from preferences. isFollowed flips only on a success with an empty reason. When a reason
     * comes back it is shown, and the state stays as it was.
     */
    final void followUser() {
        new BaseHttpAsyncTask<Void, Void, BaseResult>(this) {
            @Override
            protected BaseResult runInBackground(Void... arg0) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("token", readPreference("GROUP_TOKEN"));
                params.put("account", readPreference("GROUP_ACCOUNT"));
                params.put("follow_userId", userId);
                BaseResult result;
                if (isFollowed.equals("true")) {
                    result = HttpRequestUtil.getInstance().requestQxGuanZhu(params);
                } else {
                    result = HttpRequestUtil.getInstance().requestGuanZhu(params);
                }
                return result;
            }

            @Override
            protected void onResult(final BaseResult result) {
                if (result.getResult().equals("true")) {
                    if (StringUtil.isEmpty(result.getReason())) {
                        if (isFollowed.equals("true")) {
                            ToastUtil.showToast(context, "取消关注！");
                            isFollowed = "false";
                        } else {
                            ToastUtil.showToast(context, "关注成功！");
                            isFollowed = "true";
                        }

                    } else ToastUtil.showToast(context, result.getReason());
                } else {
                    if (StringUtil.isEmpty(result.getReason()))
                        ToastUtil.showToast(context, "访问服务器失败");
                    else ToastUtil.showToast(context, result.getReason());
                }
            }
        }.execute();
    }

    /**
     * Sends iscancel as "Y" when isCollected is "Y" and "N" otherwise. On success, isCollected
     * flips between "Y" and "N", and the star shows the new state. On failure nothing changes but
     * the toast.
     */
    final void collectPost() {
        String iscancel;
        if (isCollected.equals("Y")) {
            iscancel = "Y";
        } else {
            iscancel = "N";
        }
        params = new HashMap<String, String>();
        params.put("function", "collectPost");
        params.put("token", token);
        params.put("account", account);
        params.put("postDetailId", postDetailId);
        params.put("iscancel", iscancel);
        System.out.println("params=="+params);
        new BaseHttpAsyncTask<Void, Void, BaseResult>(GalleryUrlActivity.this, true) {
            @Override
            protected void onPrepare() {
            }

            @Override
            protected BaseResult runInBackground(Void... arg0) {
                BaseResult result = HttpRequestUtil.getInstance().collectPost(params);
                return result;
            }

            @Override
            protected void onResult(final BaseResult result) {
                if (result.getResult().equals("true")) {
                    System.out.println("iscollect=="+isCollected);
                    isCollected = isCollected.equals("Y") ? "N" : "Y";
                    if (isCollected.equals("N")) {
                        collectButton.setBackgroundResource(R.drawable.star);
                    }
                    if (isCollected.equals("Y")) {
                        collectButton.setBackgroundResource(R.drawable.starred);
                    }
                    if (StringUtil.isEmpty(result.getReason()))
                        ToastUtil.showToast(getApplicationContext(), "收藏成功");
                    else ToastUtil.showToast(getApplicationContext(), result.getReason());
                } else {
                    if (StringUtil.isEmpty(result.getReason()))
                        ToastUtil.showToast(getApplicationContext(), "收藏失败");
                    else ToastUtil.showToast(getApplicationContext(), result.getReason());
                }
            }
        }.execute();
    }

    /**
     * Stores the detail request in the params field before calling loadPostContent, whose
     * background task reads that field.
     */
    private void loadPostDetail() {
        params = new HashMap<String, String>();
        params.put("function", "getDetail");
        params.put("token", token);
        params.put("account", account);
        params.put("pageType", "4");
        params.put("postId", postId);
        loadPostContent(params);
    }

    /**
     * The order matters: preferences and intent extras come before initViews, which reads
     * latitude. setupPhotoPager comes after initViews, which finds photoPager. autoPlayAllowed is
     * settled before loadPostDetail, whose response may start the voice.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_gallery);
        token = readPreference("GROUP_TOKEN");
        account = readPreference("GROUP_ACCOUNT");
        StreamingActivity.shouldRefresh = false;
        Intent i = getIntent();
        postId = i.getStringExtra("postId");
        latitude = i.getStringExtra("latitude");
        longitude = i.getStringExtra("longitude");
        initViews();
        setupPhotoPager();//加载图片
        ConnectivityManager conectionManager = (ConnectivityManager)GalleryUrlActivity.this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conectionManager.getActiveNetworkInfo();
        // On a mobile connection, autoplay is allowed unless the subtype is CDMA or GPRS. On Wi-Fi
        // it is allowed. With no active network, or any other type, it stays false.
        if (networkInfo != null &&networkInfo.getType()==ConnectivityManager.TYPE_MOBILE) {
            // CDMA、GPRS网络下不自动播放语音
            if (networkInfo.getSubtype() != TelephonyManager.NETWORK_TYPE_CDMA
                    && networkInfo.getSubtype() != TelephonyManager.NETWORK_TYPE_GPRS
                    && networkInfo.getSubtype() != TelephonyManager.NETWORK_TYPE_GPRS) {
                autoPlayAllowed = true;
            }
        }
        else if(networkInfo != null &&networkInfo.getType() == ConnectivityManager.TYPE_WIFI){
            autoPlayAllowed = true;

        }
        loadPostDetail();
    }

    @Override
    protected void onDestroy() {
        // Clears the static flag on PostContentActivity and drops view and list references. params
        // is always set here, because onCreate assigns it through loadPostDetail.
        PostContentActivity.isStopAllowed = false;
        closed = true;
        postId = null;
        userId = null;
        isFollowed = null;
        latitude = null;
        longitude = null;
        userNameView = null;
        postTimeView = null;
        headImageView = null;
        params.clear();
        params = null;
        commentAdapter = null;
        ImageLoader.release(this);
        imageAdapter = null;
        if (photoPager != null) {
            photoPager.setAdapter(null);
            photoPager = null;
        }
        imageUrls.clear();
        imageUrls = null;
        // Stops and releases the shared player, and resets playPosition, so the next instance
        // starts its clip from the beginning.
        if (isPlaying) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        playPosition = 0;
        closeButton = null;
        reportButton = null;
        reportView = null;
        routeButton = null;
        collectButton = null;
        commentButton = null;
        shareButton = null;
        sendButton = null;
        commentInput = null;
        commentList = null;
        discussList = null;
        discussUserNames.clear();
        discussUserNames = null;
        discussDates.clear();
        discussDates = null;
        discussContents.clear();
        discussContents = null;
        discussImages.clear();
        discussImages = null;
        qrImageView = null;

        // Swaps in the overut layout before the superclass finishes destroying the activity.
        setContentView(R.layout.overut);
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        if (isPlaying) {
            stopPlayback();
        }
        super.onStop();
    }

}
