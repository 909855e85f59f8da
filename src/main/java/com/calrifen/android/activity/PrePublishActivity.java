/*
 * Previews a post being composed, with its title, content, tags, optional audio, optional map
 * marker and the selected photos, and publishes it when the publish button is pressed. The post
 * data come from the launching intent's extras and the static Bimp.selectedBitmaps list, and the
 * account values come from the "COMMON" shared preferences. Publishing is a callback chain.
 * startPublish starts one upload task per image, and each successful upload appends its URL to
 * imageUrls and decrements pendingUploads. When that count reaches zero, the audio file is
 * uploaded if it exists, and then publishPost sends everything collected. The photos sit in a
 * RecyclerView whose attached header holds the post details, and scrolling slides bottomBar out of
 * view or back in.
 */
package com.calrifen.android.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.d.b.b_2;
import com.a.a.e_2;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.flyco.sweetalert.c_2;
import com.handmark.pulltorefresh.library.SvgImageView;
import com.calrifen.android.R;
import com.calrifen.android.async.BaseHttpAsyncTask;
import com.calrifen.android.flowlayout.FlowLayout;
import com.calrifen.android.fragments.HomeFragment;
import com.calrifen.android.msg.UploadResult;
import com.calrifen.android.multiphoto.Bimp;
import com.calrifen.android.util.GpsCorrect;
import com.calrifen.android.util.HttpRequestUtil;
import com.calrifen.android.util.LogUtil;
import com.calrifen.android.util.StringUtil;
import com.calrifen.android.util.ToastUtil;
import com.calrifen.android.util.api.APIRequest;
import com.calrifen.android.widget.DpPx;
import com.calrifen.android.widget.RecyclerViewHeader;
import com.calrifen.android.widget.RoundImageView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import wa.android.volley.DefaultRetryPolicy;
import wa.android.volley.Request;
import wa.android.volley.RequestQueue;
import wa.android.volley.Response;
import wa.android.volley.VolleyError;
import wa.android.volley.toolbox.Volley;

public class PrePublishActivity extends MyBaseActivity implements View.OnClickListener {
    private RecyclerView photoRecycler;
    private RecyclerViewHeader header;
    private MapView mapView;
    private AMap map;
    private SvgImageView headImage;
    private TextView usernameText;
    private TextView titleText;
    private Button audioButton;
    private TextView timeText;
    private TextView cityText;
    private LinearLayout locationLayout;
    private RelativeLayout timePlaceLayout;
    private TextView contentText;
    private FlowLayout tagsLayout;
    private RelativeLayout bottomBar;

    /**
     * Replaced with a new instance before each playback and on publish, and released in onDestroy.
     */
    private MediaPlayer player = null;
    /**
     * Tracks whether bottomBar has been moved off screen, so that repeated scroll callbacks in the
     * same direction start only one animation.
     */
    boolean toolHidden = false;

    /**
     * Takes the status bar height as the top of the window's visible display frame. That value is
     * 0 when nothing is laid out yet, and only then is the system dimen looked up by reflection.
     * If both fail, 0 is returned.
     */
    public static int getStatusBarHeight(Activity act) {// 用于获取状态栏的高度
        Rect frame = new Rect();
        act.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int mTitleHeight = frame.top;// 状态栏高度
        if (mTitleHeight == 0) {
            // 取不到时通过反射读取系统的状态栏高度
            Class<?> c = null;
            Object obj = null;
            Field field = null;
            int x = 0;
            try {
                c = Class.forName("com.android.internal.R$dimen");
                obj = c.newInstance();
                field = c.getField("status_bar_height");
                // The static field holds a resource id, not a size, so it is turned into pixels by
                // getDimensionPixelSize on the next line.
                x = Integer.parseInt(field.get(obj).toString());
                mTitleHeight = act.getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mTitleHeight;
    }

    /**
     * Must run after setContentView. Both buttons route to this activity's onClick, and bottomBar
     * is kept for hideTool and showTool.
     */
    private void initButtons(){
        findViewById(R.id.exit).setOnClickListener(this);
        findViewById(R.id.publish).setOnClickListener(this);
        bottomBar=(RelativeLayout)findViewById(R.id.bottom_bar);
    }

    /**
     * Created in onCreate, shown when publish is pressed, and dismissed on every upload or network
     * failure or when a result timer ends.
     */
    c_2 loadingDialog;

    /**
     * Starts one upload per selected bitmap, using the path at the same index of the "loadpaths"
     * extra, so that list must hold at least as many entries as Bimp.selectedBitmaps. With no
     * selected bitmaps the audio upload or the post starts directly.
     */
    private void startPublish(){
        // Resetting here keeps URLs from an earlier failed attempt out of the new imageUrls.
        imageUrls = "";
        pendingUploads = 0;
        for(int i=0;i<Bimp.selectedBitmaps.size();i++){
            /**上传图片文件*/
            String uri=getIntent().getStringArrayListExtra("loadpaths").get(i);
            uploadImage(uri);
            // Counts outstanding image uploads. uploadImage's result handler decrements it and
            // moves on only when it reaches zero.
            ++pendingUploads;
        }
        // With no images the loop starts nothing, so the next step must be started here rather
        // than from an upload callback.
        if (Bimp.selectedBitmaps.size() == 0) {
            // The "audio" extra is a file path, and whether that file still exists decides if
            // there is a recording to upload.
            if (new File(getIntent().getStringExtra("audio")).exists()) {
                uploadAudio();
            } else {
                publishPost();
            }
        }
    }

    /**post发布**/
    private void publishPost(){
        // The token and account fall back to empty strings when they are missing from the
        // preferences.
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("COMMON", Activity.MODE_PRIVATE);
        final Map<String, String> params = new HashMap<String, String>();
        params.put("function", "pubPost");
        params.put("token", prefs.getString(
                "GROUP_TOKEN", ""));
        params.put("account", prefs.getString(
                "GROUP_ACCOUNT", ""));
        params.put("postTitle", getIntent().getStringExtra("title"));
        params.put("postContent", getIntent().getStringExtra("content"));
        // imageUrls is "|"-joined, and audioUrl is empty unless an audio upload succeeded.
        params.put("imageUrls", imageUrls);
        params.put("audio", audioUrl);
        // Sent as "lng|lat" from the stored preferences, for example "120.1|30.2", or just "|"
        // when neither is stored.
        params.put("gps",prefs.getString("lng","")+"|"+prefs.getString("lat", ""));
        // ArrayList.toString gives "[travel, food]". Cutting the first and last characters and
        // removing every space gives "travel,food". Spaces inside a tag are removed as well.
        params.put("tags",getIntent().getStringArrayListExtra("tags").toString().substring(1,getIntent().getStringArrayListExtra("tags").toString().length()-1).replaceAll(" ",""));
        // A copy without the token is used only for the console log.
        Map<String, String> logParams = new HashMap<String, String>(params);
        logParams.remove("token");
        System.out.println("发布参数》》》》》" + logParams);
        // A new queue is made on each call, and each response callback stops it.
        final RequestQueue queue = Volley.newRequestQueue(getApplicationContext()
                .getApplicationContext());// 创建一个RequestQueue对象。
        APIRequest request = new APIRequest(Request.Method.POST,
                "https://mobile.api.sample.example/pubPost", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        queue.stop();
                        try {
                            // Success is decided only by the response's "result" string being
                            // exactly "true".
                            if (response.getString("result").equals("true")) {
                                Toast.makeText(getApplicationContext(),
                                        "发布成功", Toast.LENGTH_SHORT).show();
                                HomeFragment.needRefresh=true;
                                loadingDialog.a("发布成功").a(2);
                                // The 1800 ms timer does nothing on ticks and only delays
                                // onFinish, which dismisses the dialog and then closes both this
                                // activity and EditPublishActivity.hostActivity.
                                new CountDownTimer(1800, 500) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                    }
                                    @Override
                                    public void onFinish() {
                                        loadingDialog.dismiss();
                                        finish();
                                        EditPublishActivity.hostActivity.finish();
                                    }
                                }.start();
                            } else {
                                // On a rejected post this activity stays open, so publish can be
                                // pressed again, and the server's "reason" is shown in a toast.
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
                                Toast.makeText(getApplicationContext(),
                                        response.getString("reason"),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            LogUtil.e("Json parsing error.");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Covers timeouts and other network errors. The dialog is dismissed so the user
                // can retry.
                queue.stop();
                loadingDialog.dismiss();
                Toast.makeText(getApplicationContext(), "网络连接超时，请确认网络连接顺畅，重新发布", Toast.LENGTH_SHORT)
                        .show();
            }
        });
        // Volley waits 120000 ms, retries once, and keeps the same timeout on the retry because
        // the backoff multiplier is 1.0.
        request.setRetryPolicy(new DefaultRetryPolicy(
                120000, 1, 1.0f));
        queue.add(request);
    }

    /**
     * Collects uploaded image URLs in completion order, not selection order, for example "u2|u1"
     * if the second image finishes first.
     */
    String imageUrls = "";
    private int pendingUploads = 0;
    /**
     * This field is not cleared by startPublish, so a retry after a successful audio upload still
     * sends this URL.
     */
    String audioUrl = "";

    private void hideTool() {
        Log.d("TAG", "------------hideTool-----------");
        // yDelta is the decor height minus the status bar, which is the bar's bottom edge at rest.
        // With decor 1920, status 75 and bar 150, the bar moves from y 1695 to 1845, just below
        // the visible area.
        int yDelta = getWindow().getDecorView().getHeight() - PrePublishActivity.getStatusBarHeight(this);
        ObjectAnimator animator = ObjectAnimator.ofFloat(bottomBar, "y",
                new float[]{yDelta - bottomBar.getHeight(), yDelta});
        animator.setDuration(300);
        animator.start();
        toolHidden = true;
    }

    private void showTool() {
        Log.d("TAG", "------------showTool-----------");
        // Runs the same travel as hideTool in reverse, bringing the bar back to yDelta minus its
        // height.
        int yDelta = getWindow().getDecorView().getHeight() - PrePublishActivity.getStatusBarHeight(this);
        ObjectAnimator animator = ObjectAnimator.ofFloat(bottomBar, "y",
                new float[]{yDelta, yDelta - bottomBar.getHeight()});
        animator.setDuration(300);
        animator.start();
        toolHidden = false;
    }

    /**
     * Uploads the file named by the "audio" extra on a background task with the stored token and
     * account. On success the URL is kept, the local file is deleted and the post is sent. Because
     * the file is deleted, a later retry finds no file and goes straight to publishPost with the
     * stored audioUrl.
     */
    public void uploadAudio() {
        new BaseHttpAsyncTask<Void, Void, UploadResult>(PrePublishActivity.this) {
            @Override
            protected UploadResult runInBackground(Void... arg0) {
                String token = getSharedPreferences("COMMON",
                        Activity.MODE_PRIVATE).getString(
                        "GROUP_TOKEN", "");
                String account = getSharedPreferences("COMMON",
                        Activity.MODE_PRIVATE)
                        .getString("GROUP_ACCOUNT", "");
                File uploadFile = null;

                // If the extra is missing, the File constructor throws, the exception is caught
                // and uploadFile stays null.
                try {
                    uploadFile = new File(getIntent().getStringExtra("audio"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return HttpRequestUtil.getInstance().uploadFile(token, account,
                        uploadFile);
            }
            @Override
            protected void onResult(final UploadResult result) {
                if (result.getResult().equals("true")) {
                    System.out.println("语音上传成功，返回的声音url====" + result.getUrl());
                    //将上传后的url及map中的信息POST至服务器
                    audioUrl = result.getUrl();
                    new File(getIntent().getStringExtra("audio")).delete();
                    publishPost();
                } else {
                    // A failed upload ends this attempt. The reason is shown, or a generic message
                    // when the server gave none.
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
     * uri图片格式
     * */
    public void uploadImage(final String uri) {
        // Uploads one image path on a background task. The result handler appends the returned URL
        // and, on the last pending upload, moves the chain on.
        new BaseHttpAsyncTask<Void, Void, UploadResult>(PrePublishActivity.this) {
            @Override
            protected UploadResult runInBackground(Void... arg0) {
                String token = getSharedPreferences("COMMON",
                        Activity.MODE_PRIVATE).getString(
                        "GROUP_TOKEN", "");
                String account = getSharedPreferences("COMMON",
                        Activity.MODE_PRIVATE)
                        .getString("GROUP_ACCOUNT", "");
                File uploadFile = null;

                try {
                    uploadFile = new File(uri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return HttpRequestUtil.getInstance().uploadFile(token, account,
                        uploadFile);
            }
            @Override
            protected void onResult(final UploadResult result) {
                if (result.getResult().equals("true")) {
                    System.out.println(">>>>>>>>>返回的图片url==="
                            + result.getUrl());
                    //将上传后的url及map中的信息POST至服务器
                    if (StringUtil.isEmpty(imageUrls)) {
                        imageUrls = result.getUrl();
                    } else {
                        imageUrls += "|" + result.getUrl();
                    }
                    System.out.println(">>>>>>>>>imageUrls===" + imageUrls);
                    --pendingUploads;
                    // Only the last image to finish continues the chain, choosing the audio upload
                    // when the recording file exists and otherwise the post.
                    if (pendingUploads == 0) {
                        if (new File(getIntent().getStringExtra("audio")).exists()) {
                            uploadAudio();
                        } else {
                            publishPost();
                        }
                    }
                } else {
                    // pendingUploads is not decremented on failure, so the count never reaches
                    // zero and no post is sent for this attempt.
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

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.exit:
                finish();
                break;
            // Playback is stopped by releasing the player and creating a fresh one before the
            // uploads start.
            case R.id.publish:
                loadingDialog.show();
                if(player.isPlaying()){
                    player.release();
                }
                if(player!=null){
                    player.release();
                    player=new MediaPlayer();
                }
                startPublish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_pre_publish);
        initButtons();
        loadingDialog = new c_2(this,5);
        loadingDialog.setCancelable(false);
        photoRecycler = (RecyclerView) findViewById(R.id.detail_photo_recycler);
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        photoRecycler.setLayoutManager(layoutManager);
        // The details header is attached to the photo list so it scrolls together with the photos.
        header = RecyclerViewHeader.fromXml(getApplicationContext(),
                R.layout.detail_header_layout);
        mapView = (MapView) header.findViewById(R.id.map);
        mapView.a(savedInstanceState);
        header.attachTo(photoRecycler);
        photoRecycler.setAdapter(new PostPhotoAdapter());
        // A positive dy, which scrolls toward later photos, hides the bar. Any other dy, including
        // 0, shows it again.
        photoRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(dy > 0)
                {
                    if(!toolHidden) {
                        hideTool();
                    }
                }
                else
                {
                    if(toolHidden) {
                        showTool();
                    }
                }
            }
        });
        RelativeLayout.LayoutParams infoParams= (RelativeLayout.LayoutParams) mapView.getLayoutParams();
        infoParams.width= getWindowManager().getDefaultDisplay().getWidth();
        // The map height is 9/16 of the screen width, for example 1080 px wide gives 607 px high.
        infoParams.height=(int) (infoParams.width*0.5625f);
        mapView.setLayoutParams(infoParams);
        headImage = (SvgImageView) header
                .findViewById(R.id.img_posthead);
        e_2.a(this).a(
                getSharedPreferences("COMMON",
                        Activity.MODE_PRIVATE).getString(
                        "GROUP_HEADIMAGE", "")).a(true)
                .a(b_2.ALL).a(headImage);
        // onClick has no case for this view, so a tap on the head image does nothing.
        headImage.setOnClickListener(this);

        usernameText = (TextView) header
                .findViewById(R.id.txt_postUsername);
        usernameText.setText(getSharedPreferences(
                "COMMON",
                Activity.MODE_PRIVATE).getString(
                "GROUP_NAME", ""));

        titleText = (TextView) header
                .findViewById(R.id.post_title);
        titleText.setText(getIntent().getStringExtra("title"));
        contentText=(TextView) header
                .findViewById(R.id.post_content);
        contentText.setText(getIntent().getStringExtra("content"));
        audioButton = (Button) header
                .findViewById(R.id.cont_radio_btn);
        // The player is always created, so that publish and onDestroy have an instance to release
        // even when there is no audio.
        player=new MediaPlayer();
        if(getIntent().getBooleanExtra("has_audio",false)){
            audioButton.setVisibility(View.VISIBLE);
            audioButton
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Works as a toggle. A stopped player is not reused, and each play
                            // releases it and prepares a new one synchronously from the "audio"
                            // path.
                            if(player.isPlaying()){
                                player.stop();
                                audioButton.setBackground(getResources().getDrawable(R.drawable.btn_play));
                            }else {
                                try {
                                    player.release();
                                    player=new MediaPlayer();
                                    player.setDataSource(getIntent().getStringExtra("audio"));
                                    player.prepare();
                                    player.start();
                                    audioButton.setBackground(getResources().getDrawable(R.drawable.btn_pause));
                                    // Returns the button to the play icon when the clip ends.
                                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            audioButton.setBackground(getResources().getDrawable(R.drawable.btn_play));
                                        }
                                    });
                                } catch (IOException e) {
                                    // On failure only a log entry is written, and the button keeps
                                    // its play icon.
                                    Log.e("AudioRecord", "播放失败");
                                }
                            }

                        }
                    });
        }else{
            audioButton.setVisibility(View.GONE);
        }
        timeText=(TextView) header
                .findViewById(R.id.postTime);
        locationLayout=(LinearLayout) header.findViewById(R.id.post_location);
        timePlaceLayout=(RelativeLayout)header.findViewById(R.id.time_place);
        timePlaceLayout.setVisibility(View.GONE);//不显示时间地点
        cityText=(TextView) header.findViewById(R.id.post_city);
        tagsLayout=(FlowLayout)header.findViewById(R.id.content_flowlayout);
        int margin =DpPx.dpToPx(this, 4.0f);
        // Each tag becomes a CheckBox in the flow layout with 4 dp margins on every side, and the
        // boxes are not wired to anything.
        for(int i = 0; i < getIntent().getStringArrayListExtra("tags").size(); i ++){
            final CheckBox cb = (CheckBox) LayoutInflater.from(this).inflate(R.layout.checkbox, null, false);
            cb.setText(getIntent().getStringArrayListExtra("tags").get(i));
            cb.setTextSize(12);
            cb.setTextColor(getResources().getColor(R.color.box_uncheck));
            FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT, FlowLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, margin, margin, margin);
            tagsLayout.addView(cb, params);
        }
        Log.e("预览",getIntent().getStringArrayListExtra("tags").contains("旅行")+"");
        // The map is hidden when "lat" is empty or when "isMapShow" is "N". Otherwise both "lat"
        // and "lng" must parse as doubles.
        if(getIntent().getStringExtra("lat").equals("")){
            mapView.setVisibility(View.GONE);
        }else{
            if(getIntent().getStringExtra("isMapShow").equals("N")){
                mapView.setVisibility(View.GONE);
            }else {
                // The null check keeps the map setup from running more than once.
                if (map == null) {
                    map = mapView.getMap();
                    UiSettings settings = map.c();
                    settings.a(false);
                    settings.c(false);
                    settings.d(false);
                    settings.e(false);

                    LatLng latLng_right = new LatLng(Double.parseDouble(getIntent().getStringExtra("lat")), Double.parseDouble(getIntent().getStringExtra("lng")));
                    // The intent coordinates pass through GpsCorrect before being used for both
                    // the marker and the camera.
                    latLng_right = GpsCorrect.transformFromWGSToGCJ(latLng_right);
                    // An anchor of 1.0, 1.0 pins the icon's bottom-right corner to the position.
                    com.amap.api.maps2d.model.MarkerOptions markerOption_right = new MarkerOptions().a(true)
                            .anchor(1.0f, 1.0f)
                            .position(new LatLng(latLng_right.latitude, latLng_right.longitude))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_others_marker));
                    map.addMarker(markerOption_right);

                    // Centres the camera on the marker at zoom level 15.
                    CameraUpdate cameraUpdate_right = CameraUpdateFactory.newLatLngZoom(latLng_right, 15);// 新建一个缩放级别
                    map.a(cameraUpdate_right);// 设置缩放级别
                    map.a(new AMap.e() {
                        @Override
                        public void a(LatLng latLng) {
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the last player instance, whether or not it was playing.
        if(player!=null){
            player.release();
        }
    }

    /**
     * Has one row per entry of Bimp.selectedBitmaps. The header is added by RecyclerViewHeader and
     * is not counted here.
     */
    class PostPhotoAdapter extends RecyclerView.Adapter<PostPhotoAdapter.PhotoViewHolder> {
        @Override
        public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }
        @Override
        public void onBindViewHolder(PhotoViewHolder holder, final int position) {
            bindHolder(holder, position);
        }

        public PhotoViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(parent.getContext(), R.layout.postdetail_item_layout, null);
            return new PhotoViewHolder(view);
        }
        /**
         * Sizes each image from the screen width by orientation: portrait at 2/3 width, landscape
         * at full width, square at 3/4 width. The height keeps the aspect ratio using integer
         * maths. For example, on a 1080 screen a 600x800 bitmap gets 720x960 and a square one gets
         * 810x810.
         */
        public void bindHolder(PhotoViewHolder holder, final int position) {
            RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) holder.postImage.getLayoutParams();
            if(Bimp.selectedBitmaps.get(position).getWidth()<Bimp.selectedBitmaps.get(position).getHeight()) {//竖长大图
                imageParams.width = getWindowManager().getDefaultDisplay().getWidth()/3*2;
                imageParams.height = (getWindowManager().getDefaultDisplay().getWidth()/3*2)*Bimp.selectedBitmaps.get(position).getHeight()/Bimp.selectedBitmaps.get(position).getWidth();
            }else if(Bimp.selectedBitmaps.get(position).getWidth()>Bimp.selectedBitmaps.get(position).getHeight()) {//横长大图
                imageParams.width = getWindowManager().getDefaultDisplay().getWidth();
                imageParams.height = getWindowManager().getDefaultDisplay().getWidth()*Bimp.selectedBitmaps.get(position).getHeight()/Bimp.selectedBitmaps.get(position).getWidth();
            }else{//相等
                imageParams.width = getWindowManager().getDefaultDisplay().getWidth()/4*3;
                imageParams.height = (getWindowManager().getDefaultDisplay().getWidth()/4*3)*Bimp.selectedBitmaps.get(position).getHeight()/Bimp.selectedBitmaps.get(position).getWidth();
            }
            holder.postImage.setLayoutParams(imageParams);
            holder.postImage.setImageBitmap(Bimp.selectedBitmaps.get(position));
            // The click listener is empty, so a tap on a photo does nothing.
            holder.postImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        @Override
        public int getItemCount() {
            return Bimp.selectedBitmaps.size();
        }

        /**
         * Looks up the row's views once, when the row is created.
         */
        class PhotoViewHolder extends RecyclerView.ViewHolder{
            RoundImageView postImage;
            ImageView videoIcon;
            RelativeLayout relateLayout;
            RecyclerView relateRecycler;

            public PhotoViewHolder(View view){
                super(view);
                postImage = (RoundImageView) view.findViewById(R.id.postImage);
                videoIcon = (ImageView) view.findViewById(R.id.img_video);
                relateLayout=  (RelativeLayout) view.findViewById(R.id.relate_layout);
                relateRecycler=(RecyclerView)view.findViewById(R.id.relate_recycler);
            }
        }
    }



}
