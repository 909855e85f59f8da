/*
 * Runs the app's main screen: a bottom bar of five tabs that switches three long-lived fragments,
 * plus a freshly built user fragment, inside R.id.container, and a publish tab that opens a dialog
 * for picking images, taking a photo or recording a short video. onCreate fills the static
 * Context, SharedPreferences, realm and badge fields that the static loadUnreadMessages depends
 * on. It also saves the device installation and, once that save succeeds, posts the installation's
 * object id to the server through updateDeviceInfo. The "type" extra of an incoming intent picks a
 * follow-up screen, both in onCreate and in onNewIntent. Camera and recorder results come back
 * through onActivityResult, while images from the picker arrive through the a(List) callback.
 */
package com.calrifen.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.AlibabaSDK;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.PushService;
import com.avos.avoscloud.SaveCallback;
import com.duanqu.qupai.engine.session.MovieExportOptions;
import com.duanqu.qupai.engine.session.ProjectOptions;
import com.duanqu.qupai.engine.session.ThumbnailExportOptions;
import com.duanqu.qupai.engine.session.UISettings;
import com.duanqu.qupai.engine.session.VideoSessionCreateInfo;
import com.duanqu.qupai.sdk.android.QupaiService;
import com.duanqu.qupai.utils.AppGlobalSetting;
import com.flyco.dialog.d.c_2;
import com.calrifen.android.R;
import com.calrifen.android.fragments.HomeFragment;
import com.calrifen.android.fragments.MapFragment;
import com.calrifen.android.fragments.NewEliteFragment;
import com.calrifen.android.fragments.UserFragment;
import com.calrifen.android.model.ImageExif;
import com.calrifen.android.multiphoto.Bimp;
import com.calrifen.android.qupai.Contant;
import com.calrifen.android.qupai.RecordResult;
import com.calrifen.android.qupai.RequestCode;
import com.calrifen.android.realm.MessageObject;
import com.calrifen.android.util.CustomDialog;
import com.calrifen.android.util.LogUtil;
import com.calrifen.android.util.StringUtil;
import com.calrifen.android.util.api.APIRequest;
import com.calrifen.android.widget.BadgeView;

import io.realm.g;
import io.realm.j;
import io.realm.o;
import io.realm.p;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
 * Implements View.OnClickListener for the five bottom tabs, and the picker's b_2 interface so that
 * a(List) can receive selected images once onResume has passed this activity to the picker.
 */
public class MainPageActivity extends FragmentActivity implements View.OnClickListener, com.pizidea.imagepicker.a_2.b_2 {
    /**
     * The five bottom tab containers; onClick tells them apart by view id.
     */
    LinearLayout eliteTab, homeTab, publishTab, exploreTab, userTab;
    /**
     * Tab icons; onClick swaps each one between its plain and "press" drawable so that only the
     * chosen tab shows the pressed icon.
     */
    ImageView eliteIcon, homeIcon, publishIcon, exploreIcon, userIcon;
    /**
     * Tab labels; the chosen tab gets the green rgb(104, 175, 6) and the rest get R.color.black.
     */
    TextView eliteLabel, homeLabel, publishLabel, exploreLabel, userLabel;

    /**
     * Holds the home, elite and explore fragments at indexes 0, 1 and 2, which onClick uses to
     * show them; the user fragment is never put in this list.
     */
    private ArrayList<Fragment> fragments;
    /**
     * The fragment now visible in the container; each tab switch hides it first, so it must always
     * point at a fragment that is added to the container.
     */
    private Fragment currentFragment;
    /**
     * Show and dismiss animations handed to the exit dialog in onBackPressed; both are built once
     * in onCreate.
     */
    private com.flyco.a.a_2 inAnimation;
    private com.flyco.a.a_2 outAnimation;
    /**
     * Application context kept statically so that the static loadUnreadMessages and
     * getRequestQueue can work without an activity instance; it is set in onCreate before
     * loadUnreadMessages is first called.
     */
    public static Context appContext;
    /**
     * Lazily created by getRequestQueue and then shared by both server calls in this class.
     */
    private static RequestQueue requestQueue;

    /**
     * Built in onCreate and used by the static loadUnreadMessages listener to store incoming
     * MessageObject rows and to count the unread ones.
     */
    private static g realm;
    /**
     * Set to this activity in onCreate so that it can be reached through a static field.
     */
    public static Activity currentActivity;
    /**
     * Static so that the static loadUnreadMessages can show or hide it; it is assigned at the end
     * of onCreate.
     */
    public static BadgeView unreadBadge;
    /**
     * Kept as a field so that a second tap on the home tab can reach its streamingFragment and
     * refresh it.
     */
    HomeFragment homeFragment;

    /**
     * Shortest and longest clip lengths passed to setDurationRange; openQupaiRecorder fills both
     * from Contant before building the project options.
     */
    private float minDuration;
    private float maxDuration;
    /**
     * Video bitrate for the export options, taken from Contant.maxFileSize in openQupaiRecorder.
     */
    private int videoBitrate;
    /**
     * Path and thumbnail paths of the last recorded video, read from RecordResult in
     * onActivityResult.
     */
    String videoPath;
    String[] thumbnails;
    /**
     * Pattern yyyyMMdd_HHmmss gives a second-resolution stamp; openCamera recomputes it so that
     * each photo gets its own file name, but two shots within the same second would share one.
     */
    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
    /**
     * Target file for the camera app, placed in DCIM with a fixed prefix plus the timestamp;
     * openCamera rebuilds it and onActivityResult adds it to Bimp.selectedPaths.
     */
    private String photoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/小棠菜" + timeStamp + ".jpg";
    /**
     * File URI handed to the camera as EXTRA_OUTPUT; onActivityResult reads the photo back from
     * its path, so it must be set by openCamera before request code 1 returns.
     */
    Uri photoUri;

    /**
     * Replaced with a new instance for each photo in onActivityResult before it is filled and
     * appended to imageExifList.
     */
    private ImageExif imageExif = new ImageExif();
    /**
     * Gains one entry for every photo result that reaches the EXIF step, holding its date and raw
     * GPS strings.
     */
    ArrayList<ImageExif> imageExifList = new ArrayList<>();
    /**
     * The "COMMON" preferences, static so that loadUnreadMessages can read LAST_UPDATE and
     * GROUP_TOKEN; set in onCreate before that first call.
     */
    static SharedPreferences commonPrefs;
    /**
     * Decimal coordinates produced by parseGpsCoordinates; once set they are not overwritten by
     * later photos, because that method writes them only while they are empty.
     */
    String longitude, latitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so the no-title request comes
        // right after super.onCreate.
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main_page);

        // Published statically before anything else runs.
        currentActivity = MainPageActivity.this;

        //Fragment首页初始化
        homeFragment = new HomeFragment();
        // Only these three fragments live for the whole activity; the user fragment is rebuilt on
        // each tap of its tab.
        NewEliteFragment eliteFragment = new NewEliteFragment();
        MapFragment exploreFragment = new MapFragment();

        //放入队列
        fragments = new ArrayList<Fragment>();
        // List order fixes the indexes onClick relies on: 0 is home, 1 is elite, 2 is explore.
        fragments.add(homeFragment);
        fragments.add(eliteFragment);
        fragments.add(exploreFragment);

        //添加所有Fragment
        getSupportFragmentManager().beginTransaction().add(R.id.container, homeFragment).add(R.id.container, eliteFragment).hide(eliteFragment).add(R.id.container, exploreFragment).hide(exploreFragment).commit();
        // All three fragments are added in one transaction with elite and explore hidden, so home
        // is the one visible and becomes the current fragment.
        currentFragment = homeFragment;

        inAnimation = new com.flyco.a.a.a_2();
        outAnimation = new com.flyco.a.c.a_2();

        //给整个app配置一个RealmConfiguration对象
        realm = g.b(new j.a_2(MainPageActivity.this).a());

        // Opened here because loadUnreadMessages, called a few lines below, reads LAST_UPDATE and
        // GROUP_TOKEN through this static field.
        commonPrefs = getSharedPreferences("COMMON", 0);

        // Must be set before loadUnreadMessages, because getRequestQueue builds the Volley queue
        // from this context.
        appContext = getApplicationContext();

        // Pushes that arrive without their own target open this activity by default.
        PushService.setDefaultPushCallback(this, MainPageActivity.class);

        Log.e("该设备--obj-id: ", AVInstallation.getCurrentInstallation().getObjectId());
        AVInstallation installation = AVInstallation.getCurrentInstallation();
        // Saving runs asynchronously; updateDeviceInfo is called only from the success branch, so
        // the server never receives the id from a failed save.
        installation.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    Log.e("保存成功：", AVInstallation.getCurrentInstallation().toString());
                    updateDeviceInfo();
                } else {
                    Log.e("保存失败：", e + "---#######---" + AVInstallation.getCurrentInstallation().toString());
                }
            }
        });

        //加载未读系统消息
        loadUnreadMessages();

        //配置底部菜单
        eliteTab = (LinearLayout) findViewById(R.id.bottom_elite);
        // Every tab uses this activity as its click listener; onClick branches on the view id.
        homeTab = (LinearLayout) findViewById(R.id.bottom_shouye);
        publishTab = (LinearLayout) findViewById(R.id.bottom_fabu);
        exploreTab = (LinearLayout) findViewById(R.id.bottom_tansuo);
        userTab = (LinearLayout) findViewById(R.id.bottom_user);

        eliteTab.setOnClickListener(this);
        homeTab.setOnClickListener(this);
        publishTab.setOnClickListener(this);
        exploreTab.setOnClickListener(this);
        userTab.setOnClickListener(this);

        //底部菜单ICON
        eliteIcon = (ImageView) findViewById(R.id.bottom_img_elite);
        // Icons are looked up once here and reused by every branch of onClick.
        homeIcon = (ImageView) findViewById(R.id.bottom_img_home);
        publishIcon = (ImageView) findViewById(R.id.bottom_img_publish);
        exploreIcon = (ImageView) findViewById(R.id.bottom_img_explore);
        userIcon = (ImageView) findViewById(R.id.bottom_img_user);

        //底部菜单标签
        eliteLabel = (TextView) findViewById(R.id.bottom_text_elite);
        // Labels are kept alongside the icons so that onClick can recolor both together.
        homeLabel = (TextView) findViewById(R.id.bottom_text_home);
        publishLabel = (TextView) findViewById(R.id.bottom_text_publish);
        exploreLabel = (TextView) findViewById(R.id.bottom_text_explore);
        userLabel = (TextView) findViewById(R.id.bottom_text_user);

        //默认显示首页
        homeIcon.setImageDrawable(getResources().getDrawable(R.drawable.mainpage_bottom_homepress));
        // Matches the initial state where the home fragment is the visible one.
        homeLabel.setTextColor(Color.rgb(104, 175, 6));

        // The "type" extra chooses a follow-up screen opened over this one: MedalActivity for
        // "badge", WebActivity for "system", Message_secActivity for "upvote", "comment" and
        // "newfriend", while "detail_back" only shows the home fragment's tag button; any other
        // value opens nothing.
        String type = getIntent().getStringExtra("type");
        if (type.equals("badge")) {
            Intent intent = new Intent(MainPageActivity.this, MedalActivity.class);
            intent.putExtra("badge_name", getIntent().getStringExtra("badge_name"));
            intent.putExtra("desc", getIntent().getStringExtra("desc"));
            intent.putExtra("image", getIntent().getStringExtra("image"));
            startActivity(intent);
        } else if (type.equals("detail_back")) {
            HomeFragment.tagButton.setVisibility(View.VISIBLE);
        } else if (type.equals("system")) {
            Intent intent = new Intent(MainPageActivity.this, WebActivity.class);
            intent.putExtra("link", getIntent().getStringExtra("link"));
            intent.putExtra("title", getIntent().getStringExtra("title"));
            startActivity(intent);
        } else if (type.equals("upvote")) {
            Log.e("测试", "点击进入赞");
            Intent intent = new Intent(MainPageActivity.this, Message_secActivity.class);
            intent.putExtra("from", "upvote");
            startActivity(intent);
        } else if (type.equals("comment")) {
            Log.e("测试", "点击进入评论");
            Intent intent = new Intent(MainPageActivity.this, Message_secActivity.class);
            intent.putExtra("from", "comment");
            startActivity(intent);
        } else if (type.equals("newfriend")) {
            Log.e("测试", "点击进入关注");
            Intent intent = new Intent(MainPageActivity.this, Message_secActivity.class);
            intent.putExtra("from", "newfriend");
            startActivity(intent);
        }

        // Assigned after loadUnreadMessages has queued its request; the listener that uses it runs
        // only once the response comes back, after onCreate has returned.
        unreadBadge = (BadgeView) findViewById(R.id.user_notify_icon);
    }

    /**
     * Handles an intent delivered to an existing instance with the same type routing as onCreate,
     * except that "detail_back" is not handled here; the intent is used directly and is not stored
     * with setIntent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if (intent.getStringExtra("type").equals("badge")) {
            Intent intent2 = new Intent(MainPageActivity.this, MedalActivity.class);
            intent2.putExtra("badge_name", intent.getStringExtra("badge_name"));
            intent2.putExtra("desc", intent.getStringExtra("desc"));
            intent2.putExtra("image", intent.getStringExtra("image"));
            startActivity(intent2);
        } else if (intent.getStringExtra("type").equals("system")) {
            Intent intent2 = new Intent(MainPageActivity.this, WebActivity.class);
            intent2.putExtra("link", intent.getStringExtra("link"));
            intent2.putExtra("title", intent.getStringExtra("title"));
            startActivity(intent2);
        } else if (intent.getStringExtra("type").equals("upvote")) {
            Intent intent2 = new Intent(MainPageActivity.this, Message_secActivity.class);
            intent2.putExtra("from", "upvote");
            startActivity(intent2);
        } else if (intent.getStringExtra("type").equals("newfriend")) {
            Intent intent2 = new Intent(MainPageActivity.this, Message_secActivity.class);
            intent2.putExtra("from", "newfriend");
            startActivity(intent2);
        } else if (intent.getStringExtra("type").equals("comment")) {
            Intent intent2 = new Intent(MainPageActivity.this, Message_secActivity.class);
            intent2.putExtra("from", "comment");
            startActivity(intent2);
        }

    }

    //加载未读系统消息
    public static void loadUnreadMessages() {
        //请求参数
        Map<String, String> param = new HashMap<>();
        // Fetches server messages newer than last_update, stores each one as unread and updates
        // the badge; needs commonPrefs, appContext, realm and unreadBadge to be set already, which
        // onCreate ensures.
        param.put("function", "message");
        // On the first run there is no LAST_UPDATE, so the current time in seconds is sent, for
        // example 1700000000000 ms becomes "1700000000"; in that case only messages from now on
        // are asked for.
        if (commonPrefs.getString("LAST_UPDATE", "").equals("")) {
            param.put("last_update", String.valueOf(System.currentTimeMillis() / 1000));
        } else {
            param.put("last_update", commonPrefs.getString("LAST_UPDATE", ""));
        }
        // GROUP_TOKEN falls back to an empty string when it has never been stored.
        param.put("token", commonPrefs.getString("GROUP_TOKEN", ""));

        System.out.println("--^^系统消息^^--" + param);

        RequestQueue queue = getRequestQueue();
        // The listener runs asynchronously; the badge and preference updates inside it happen only
        // when a response arrives.
        APIRequest request = new APIRequest(Request.Method.POST, "https://mobile.api.example/message", param, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    System.out.println("--^^消息结果^^--" + response);
                    // A non-empty "result" array means new messages, so the badge is shown right
                    // away; the unread query below then checks the stored count again.
                    if (response.getJSONArray("result").length() > 0) {
                        // Each array entry becomes one MessageObject; a missing key makes
                        // getString throw JSONException, which skips the remaining entries and the
                        // LAST_UPDATE write below.
                        for (int i = 0; i < response
                                .getJSONArray("result").length(); i++) {
                            MessageObject messageObject = new MessageObject();
                            messageObject.setSender(response.getJSONArray("result").getJSONObject(i).getString("sender"));
                            messageObject.setTitle(response.getJSONArray("result").getJSONObject(i).getString("title"));
                            messageObject.setContent(response.getJSONArray("result").getJSONObject(i).getString("content"));
                            messageObject.setSend_time(response.getJSONArray("result").getJSONObject(i).getString("send_time"));
                            messageObject.setLink(response.getJSONArray("result").getJSONObject(i).getString("link"));
                            messageObject.setType(response.getJSONArray("result").getJSONObject(i).getString("type"));
                            messageObject.setFrom_user_id(response.getJSONArray("result").getJSONObject(i).getString("from_user_id"));
                            messageObject.setFrom_user_name(response.getJSONArray("result").getJSONObject(i).getString("from_user_name"));
                            messageObject.setFrom_user_image(response.getJSONArray("result").getJSONObject(i).getString("from_user_image"));
                            messageObject.setPost_id(response.getJSONArray("result").getJSONObject(i).getString("post_id"));
                            messageObject.setPost_image(response.getJSONArray("result").getJSONObject(i).getString("post_image"));
                            // New messages always start as unread; the query below counts them
                            // through this flag.
                            messageObject.setUnread(true);
                            messageObject.setId(response.getJSONArray("result").getJSONObject(i).getString("id"));

                            // Each message is written through its own b(), b(messageObject), c()
                            // sequence on the shared realm field.
                            realm.b();
                            realm.b(messageObject);
                            realm.c();

                        }
                        unreadBadge.setVisibility(View.VISIBLE);
                    }

                    // Counts all stored rows whose unread flag is true, including those saved in
                    // earlier calls, so the badge reflects the whole stored backlog and not only
                    // this response.
                    o<MessageObject> messageObjectsQuery2 = realm.a(MessageObject.class);
                    messageObjectsQuery2.a("unread", true);
                    p<MessageObject> messageObjectList2 = messageObjectsQuery2.a();
                    // The badge is hidden only when no unread row remains.
                    if (messageObjectList2.size() == 0) {
                        unreadBadge.setVisibility(View.INVISIBLE);
                    } else {
                        unreadBadge.setVisibility(View.VISIBLE);
                    }
                    Log.e("????mainpage????", "mainpage---" + messageObjectList2.size());

                    // The time is stored only after a parse without errors, so a failed response
                    // makes the next call ask again from the previous time.
                    SharedPreferences.Editor prefsPrivateEditor = appContext.getSharedPreferences(
                            "COMMON", 0).edit();
                    // Stored in seconds as a string, the same unit and form sent as last_update.
                    prefsPrivateEditor.putString("LAST_UPDATE", (System.currentTimeMillis() / 1000 + ""));
                    prefsPrivateEditor.commit();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.e(error.toString() + "str:" + error.getMessage() + "param:" + param);
            }
        });
        // A 120000 ms timeout with one retry and a backoff multiplier of 1.0, so a retried attempt
        // gets the same 120 s timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(120000,
                1, 1.0f));
        queue.add(request);
    }

    /**
     * Creates the queue on the first call and returns the same instance after that; appContext
     * must be set before the first call.
     */
    private static RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(appContext);
        }
        return requestQueue;
    }

    //更新设备信息
    private void updateDeviceInfo() {
        // Reads the same "COMMON" file that onCreate opened, for the group token.
        SharedPreferences userPrefs = this.getSharedPreferences("COMMON",
                Context.MODE_PRIVATE);

        //请求参数
        final Map<String, String> param = new HashMap<>();
        // Sends the installation's object id together with the group token; it is called only
        // after the installation save has succeeded, so the object id is already assigned.
        param.put("function", "updateDevice");
        param.put("token", userPrefs.getString("GROUP_TOKEN", ""));
        param.put("device_id", AVInstallation.getCurrentInstallation().getObjectId());

        Log.e("update参数", "----" + param);

        RequestQueue queue = getRequestQueue();
        // Only logs the outcome: a "result" of "true" counts as success and any other value as
        // failure.
        APIRequest request = new APIRequest(Request.Method.POST, "https://mobile.api.example/updateDevice", param, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    LogUtil.i(response.getString("result"));
                    // Compares the string form of "result", so both a JSON true and the text
                    // "true" count as success.
                    if (response.getString("result").equals("true")) {
                        Log.e("保持设备ID", "成功");
                    } else {
                        Log.e("保持设备ID", "失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // 超时或无网络时没有networkResponse
                String json = error.networkResponse != null ? new String(error.networkResponse.data) : "";
                LogUtil.e(error.toString() + "str:" + json + "param:" + param);
            }
        });
        // Uses the same 120 s timeout with one retry as loadUnreadMessages.
        request.setRetryPolicy(new DefaultRetryPolicy(120000,
                1, 1.0f));
        queue.add(request);
    }

    //弹出发布选择对话框
    private void showChooseModeDialog() {
        // Builds the publish dialog, whose three buttons are image picker, camera and video; each
        // one dismisses the dialog before starting its flow.
        final CustomDialog dialog = new CustomDialog(this,
                R.style.CustomDialog1);
        dialog.setContentView(R.layout.chosemodedialog);
        Button dialog_photo = (Button) dialog.findViewById(R.id.dialog_photo);
        // Scales from 0 to full size around the button's own center (pivot type 1 is relative to
        // self, pivot 0.5); the 600, 300 and 900 ms durations make the camera, photo and video
        // buttons finish one after another.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, 1, 0.5F, 1, 0.5F);
        scaleAnimation.setDuration(600L);
        dialog_photo.startAnimation(scaleAnimation);

        // onActivityResult has no branch for code 1433; images chosen in the grid come back
        // through the a(List) callback instead.
        dialog_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                //打开选择照片
                Intent intent = new Intent();
                // Configures the shared picker instance before the grid screen starts.
                com.pizidea.imagepicker.a_2.a().b(1);
                com.pizidea.imagepicker.a_2.a().a(false);
                intent.setClass(MainPageActivity.this, ImagesGridActivity.class);
                startActivityForResult(intent, 1433);
            }
        });

        //拍照
        Button dialog_camera = (Button) dialog.findViewById(R.id.dialog_camera);
        ScaleAnimation scaleAnimation2 = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, 1, 0.5F, 1, 0.5F);
        scaleAnimation2.setDuration(300L);
        dialog_camera.startAnimation(scaleAnimation2);
        // Sets Bimp.isEnabled before opening the camera; onActivityResult opens the publish screen
        // only while it is true and then clears it.
        dialog_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Bimp.isEnabled = true;
                openCamera();
            }
        });

        //视频
        Button dialog_video = (Button) dialog.findViewById(R.id.dialog_video);
        ScaleAnimation scaleAnimation3 = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, 1, 0.5F, 1, 0.5F);
        scaleAnimation3.setDuration(900L);
        dialog_video.startAnimation(scaleAnimation3);
        dialog_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The recorder result comes back through onActivityResult with
                // RequestCode.requestCode.
                openQupaiRecorder();
            }
        });
        // The button animations start before the dialog is shown.
        dialog.show();
    }

    //打开趣拍短视频录制界面
    private void openQupaiRecorder() {

        // Without the service nothing can be recorded, so the method shows a toast and returns
        // before any recorder setup.
        QupaiService qupaiService = AlibabaSDK.getService(QupaiService.class);
        if (qupaiService == null) {
            Toast.makeText(this, "插件没有初始化，无法获取 QupaiService", Toast.LENGTH_LONG).show();
            return;
        }

        //设置视频长度
        maxDuration = Contant.defaultTextSize;
        // The duration and bitrate fields are filled from Contant on every call, just before they
        // go into the options below.
        minDuration = Contant.defaultLineWidth;
        //设置视频码率
        videoBitrate = Contant.maxFileSize;

        // Recorder UI options: editor, importer and skin beautifier on, guide off.
        UISettings recordSettings = new UISettings() {

            @Override
            public boolean hasEditor() {
                return true;
            }

            @Override
            public boolean hasGuide() {
                return false;
            }

            @Override
            public boolean hasImporter() {
                return true;
            }

            @Override
            public boolean hasSkinBeautifer() {
                return true;
            }
        };

        // The "+faststart" muxer flag moves the MP4 index to the front of the file, so the video
        // can start playing before it is fully downloaded.
        MovieExportOptions encodeOptions = new MovieExportOptions.Builder()
                .setVideoBitrate(videoBitrate)
                .configureMuxer("movflags", "+faststart")
                .build();

        // Records square 480x480 video at 30 fps, within the duration range set above.
        ProjectOptions projectOptions = new ProjectOptions.Builder()
                .setVideoSize(480, 480)
                .setVideoFrameRate(30)
                .setDurationRange(minDuration, maxDuration)
                .get();

        // Asks for a single thumbnail, which is why onActivityResult reads only thumbnails[0].
        ThumbnailExportOptions thumbnailOptions = new ThumbnailExportOptions.Builder()
                .setCount(1)
                .get();

        // Beauty skin is off by default in the session even though the UI setting offers the
        // beautifier.
        VideoSessionCreateInfo info = new VideoSessionCreateInfo.Builder()
                .setBeautySkinOn(false)
                .setMovieExportOptions(encodeOptions)
                .setThumbnailExportOptions(thumbnailOptions)
                .build();

        // Recording must be set up with these options before showRecordPage is called.
        qupaiService.initRecord(info, projectOptions, recordSettings);

        new Intent();

        qupaiService.hasMroeMusic(null);

        //启动趣拍录制界面
        AppGlobalSetting mAppGlobalSetting = new AppGlobalSetting(getApplicationContext());
        // Defaults to true when the preference is absent; after the page is shown it is saved as
        // false, so the first call passes true and every later call passes false.
        Boolean hasVideoInUserList = mAppGlobalSetting.getBooleanGlobalItem(
                "Qupai_has_video_exist_in_user_list_pref", true);
        qupaiService.showRecordPage(this, RequestCode.requestCode, hasVideoInUserList);
        mAppGlobalSetting.saveGlobalConfigItem("Qupai_has_video_exist_in_user_list_pref", false);
    }

    //相机拍照
    private void openCamera() {
        // Rebuilds the timestamp and path on each call so that a new photo does not overwrite the
        // previous one.
        timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        photoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/小棠菜" + timeStamp + ".jpg";
        File file = null;
        try {
            file = new File(photoPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("拍照", "---" + file);
        // photoUri keeps the target file for onActivityResult, which reads the photo from its
        // path.
        photoUri = Uri.fromFile(file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // Request code 1 is the one onActivityResult handles as a camera result.
        startActivityForResult(intent, 1);
    }

    /**
     * Picker callback: appends each selected item's path field a to Bimp.selectedPaths in list
     * order and then opens the edit screen; an empty list still opens it.
     */
    @Override
    public void a(List<com.pizidea.imagepicker.a.a_2> list) {
        for (int i = 0; i < list.size(); i++) {
            Bimp.selectedPaths.add(list.get(i).a);
        }
        Intent intent = new Intent();
        intent.setClass(MainPageActivity.this, EditPublishActivity.class);
        startActivity(intent);
    }

    /**
     * Passes this activity to the picker each time it resumes, before super.onResume.
     */
    @Override
    protected void onResume() {
        com.pizidea.imagepicker.a_2.a().a(this);
        super.onResume();
    }

    /**
     * Handles the camera (code 1) and recorder (RequestCode.requestCode) results when resultCode
     * is RESULT_OK; any other combination only reaches super.onActivityResult.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                  Intent data) {
        //拍照后
        if (resultCode == RESULT_OK && requestCode == 1) {
            // The camera has written the photo to photoUri, so its EXIF can be read from that
            // path.
            Log.e("拍照", "$$$$$点击OK");
            try {
                System.out.println("htc>>" + photoUri);
                System.out.println("htc>>" + photoUri.getPath());
                File imageFile = new File(photoUri.getPath());
                ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());

                // getAttribute returns null when a tag is absent; the raw strings are stored as
                // they are, and parseGpsCoordinates skips the conversion when either GPS string is
                // empty.
                String gpsLat = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                String gpsLong = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
                String datetime = exif.getAttribute(ExifInterface.TAG_DATETIME);
                Log.e("exif", datetime + "|" + gpsLat + "|" + gpsLong);

                // A fresh ImageExif per photo keeps the entries already in imageExifList from
                // changing.
                imageExif = new ImageExif();
                imageExif.setOriginaldate(datetime);
                imageExif.setLat(gpsLat);
                imageExif.setLng(gpsLong);
                imageExifList.add(imageExif);

                // Turns the rational degree, minute and second strings into decimal degrees in the
                // latitude and longitude fields.
                parseGpsCoordinates(gpsLat, gpsLong);
                System.out.println("图片的地理位置:  纬度：" + gpsLat + " 经度：" + gpsLong);

                //处理图片
                Bimp.selectedPaths.add(photoPath);

                //进入发布页面
                if (Bimp.isEnabled == true) {
                    // The edit screen opens only when the camera was started from the dialog,
                    // which set the flag; the flag is cleared so that it needs setting again
                    // before the next photo.
                    Intent intent = new Intent();
                    intent.setClass(MainPageActivity.this, EditPublishActivity.class);
                    startActivity(intent);
                    Bimp.isEnabled = false;
                }
            } catch (IOException e) {
                // An EXIF read failure skips the path append and the publish screen for this
                // photo.
                e.printStackTrace();
            }
            System.gc();
        } else if (RESULT_OK == resultCode && requestCode == RequestCode.requestCode) {
            //获取短视频数据
            RecordResult result = new RecordResult(data);
            // One thumbnail was requested, so thumbnails[0] is the only entry this branch reads.
            videoPath = result.getPath();          //视频本地路径
            thumbnails = result.getThumbnail();    //缩略图路径数组
            int duration = (int) result.getDuration();   //视频时长
            Log.e("视频路径:", videoPath + "图片路径:" + thumbnails[0]);

            //数据处理
            //拷贝到另一文件夹
            try {
                // The copy goes to a new file in this folder, named after the current
                // milliseconds, for example 1700000000000.mp4.
                String pathStr = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xiaotangcai/";
                String path = pathStr + System.currentTimeMillis() + ".mp4";
                File file = new File(videoPath);
                int bytesum = 0; // 文件大小
                int byteread = 0; // 读取的字节数
                InputStream in = null;
                FileOutputStream out = null;
                // The copy runs only when the recorded file exists; the publish screen below is
                // started in either case with the destination path.
                if (file.exists()) {
                    in = new FileInputStream(videoPath);
                    try {
                        // FileOutputStream throws if the target folder does not exist; the outer
                        // catch then logs it and the publish screen is not opened.
                        out = new FileOutputStream(path);
                        // Copies in 1444-byte chunks until read returns -1; each write uses
                        // byteread so that a short last chunk is written without stale bytes.
                        byte[] buffer = new byte[1444];
                        while ((byteread = in.read(buffer)) != -1) {
                            bytesum += byteread;
                            out.write(buffer, 0, byteread);
                        }
                    } finally {
                        // out stays null when opening it failed, so it is closed only if it was
                        // opened, while in is always closed.
                        if (out != null) {
                            out.close();
                        }
                        in.close();
                    }
                }

                Log.e("视频", "复制完成");
                // Only the copied path is passed on, not the recorder's original path.
                Intent intent = new Intent();
                intent.setClass(MainPageActivity.this, PublishVideoActivity.class);
                intent.putExtra("videoPath", path);
                startActivity(intent);

            } catch (Exception e) {
                System.out.println("复制单个文件操作出错");
                e.printStackTrace();
            }

            //删除趣拍草稿
            QupaiService qupaiService = AlibabaSDK.getService(QupaiService.class);
            // The draft is deleted after the copy attempt, whether or not the copy succeeded.
            qupaiService.deleteDraft(this.getApplicationContext(), data);
        }
        // Runs for every result, including those handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 把EXIF中"度,分,秒"形式的有理数换算成十进制度数
    private void parseGpsCoordinates(String latRef, String lngRef) {
        // Each argument is expected as three comma-separated rationals such as
        // "30/1,15/1,3600/100"; a string without the expected "/" or "," makes substring throw.
        if (!StringUtil.isEmpty(latRef) && !StringUtil.isEmpty(lngRef)) {
            // The degree rational splits at the first "/" and the first ","; for "30/1,..." this
            // gives a = 30/1 = 30.
            String latAA = latRef.substring(0, latRef.indexOf("/"));
            String latAB = latRef.substring(latRef.indexOf("/") + 1, latRef.indexOf(","));
            // A zero denominator in a double division gives Infinity or NaN instead of throwing.
            double a = Double.parseDouble(latAA) / Double.parseDouble(latAB);
            String latBA = latRef.substring(latRef.indexOf(",") + 1);
            String latRefBA = latBA.substring(0, latBA.indexOf("/"));
            String latRefBB = latBA.substring(latBA.indexOf("/") + 1, latBA.indexOf(","));
            double b = Double.parseDouble(latRefBA) / Double.parseDouble(latRefBB);
            String latCA = latBA.substring(latBA.indexOf(",") + 1);
            String latCAA = latCA.substring(0, latCA.indexOf("/"));
            String latCAB = latCA.substring(latCA.indexOf("/") + 1);
            double c = Double.parseDouble(latCAA) / Double.parseDouble(latCAB);

            // Worked case: a = 30, b = 15/1 = 15, c = 3600/100 = 36 gives 30 + 15/60 + 36/3600 =
            // 30 + 0.25 + 0.01 = 30.26.
            double latValue = b / 60.0 + a + c / 3600.0;

            Log.d("经纬度计算", "a:" + a + " b:" + b + " c:" + c + "  end:" + latValue);

            // Longitude is parsed in the same three steps into d, e and f.
            String lngAA = lngRef.substring(0, lngRef.indexOf("/"));
            String lngAB = lngRef.substring(lngRef.indexOf("/") + 1, lngRef.indexOf(","));
            double d = Double.parseDouble(lngAA) / Double.parseDouble(lngAB);
            String lngBA = lngRef.substring(lngRef.indexOf(",") + 1);
            String lngRefBA = lngBA.substring(0, lngBA.indexOf("/"));
            String lngRefBB = lngBA.substring(lngBA.indexOf("/") + 1, lngBA.indexOf(","));
            double e = Double.parseDouble(lngRefBA) / Double.parseDouble(lngRefBB);
            String lngCA = lngBA.substring(lngBA.indexOf(",") + 1);
            String lngCAA = lngCA.substring(0, lngCA.indexOf("/"));
            String lngCAB = lngCA.substring(lngCA.indexOf("/") + 1);
            double f = Double.parseDouble(lngCAA) / Double.parseDouble(lngCAB);

            // Same sum as for latitude: degrees plus minutes/60 plus seconds/3600.
            double lngValue = e / 60.0 + d + f / 3600.0;

            Log.d("经纬度计算", "a:" + d + " b:" + e + " c:" + f + "  end:" + lngValue);

            // Fields are filled only while empty, so after the first photo with GPS data later
            // photos leave the stored coordinates unchanged.
            if (StringUtil.isEmpty(latitude)) {
                latitude = "" + latValue;
            }
            if (StringUtil.isEmpty(longitude)) {
                longitude = "" + lngValue;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each tab branch shows its fragment and then resets all five icons and labels, giving
        // only the chosen tab the pressed drawable and green label; the publish tab only opens the
        // dialog.
        switch (v.getId()) {
            case R.id.bottom_elite:

                // Hiding currentFragment first means exactly one fragment stays visible.
                getSupportFragmentManager().beginTransaction().hide(currentFragment).show(fragments.get(1)).commit();
                currentFragment = fragments.get(1);

                eliteIcon.setImageDrawable(getResources().getDrawable(R.drawable.mainpage_bottom_elitepress));
                eliteLabel.setTextColor(Color.rgb(104, 175, 6));
                homeIcon.setImageDrawable(getResources().getDrawable(R.drawable.mainpage_bottom_home));
                homeLabel.setTextColor(getResources().getColor(R.color.black));
                publishIcon.setImageDrawable(getResources().getDrawable(R.drawable.mainpage_bottom_pub));
                publishLabel.setTextColor(getResources().getColor(R.color.black));
                exploreIcon.setImageDrawable(getResources().getDrawable(R.drawable.mainpage_bottom_explore));
                exploreLabel.setTextColor(getResources().getColor(R.color.black));
                userIcon.setImageDrawable(getResources().getDrawable(R.drawable.mainpage_bottom_my));
                userLabel.setTextColor(getResources().getColor(R.color.black));
                break;

            case R.id.bottom_shouye:
                //刷新首页流
                if (currentFragment == fragments.get(0)) {
                    // A tap on home while home is already shown refreshes its stream instead of
                    // switching fragments.
                    homeFragment.streamingFragment.onRefresh();
                } else {
                    // Otherwise home becomes the visible fragment; the icons are updated in both
                    // cases.
                    getSupportFragmentManager().beginTransaction().hide(currentFragment).show(fragments.get(0)).commit();
                    currentFragment = fragments.get(0);
                }

                eliteIcon.setImageDrawable(getResources().getDrawable(R.drawable.mainpage_bottom_elite));
                eliteLabel.setTextColor(getResources().getColor(R.color.black));
                homeIcon.setImageDrawable(getResources().getDrawable(R.drawable.mainpage_bottom_homepress));
                homeLabel.setTextColor(Color.rgb(104, 175, 6));
                publishIcon.setImageDrawable(getResources().getDrawable(R.drawable.mainpage_bottom_pub));
                publishLabel.setTextColor(getResources().getColor(R.color.black));
                exploreIcon.setImageDrawable(getResources().getDrawable(R.drawable.mainpage_bottom_explore));
                exploreLabel.setTextColor(getResources().getColor(R.color.black));
                userIcon.setImageDrawable(getResources().getDrawable(R.drawable.mainpage_bottom_my));
                userLabel.setTextColor(getResources().getColor(R.color.black));
                break;

            case R.id.bottom_tansuo:
                // Index 2 is the explore fragment added in onCreate.
                getSupportFragmentManager().beginTransaction().hide(currentFragment).show(fragments.get(2)).commit();
                currentFragment = fragments.get(2);

                eliteIcon.setImageDrawable(getResources().getDrawable(R.drawable.mainpage_bottom_elite));
                eliteLabel.setTextColor(getResources().getColor(R.color.black));
                homeIcon.setImageDrawable(getResources().getDrawable(R.drawable.mainpage_bottom_home));
                homeLabel.setTextColor(getResources().getColor(R.color.black));
                publishIcon.setImageDrawable(getResources().getDrawable(R.drawable.mainpage_bottom_pub));
                publishLabel.setTextColor(getResources().getColor(R.color.black));
                exploreIcon.setImageDrawable(getResources().getDrawable(R.drawable.mainpage_bottom_explorepress));
                exploreLabel.setTextColor(Color.rgb(104, 175, 6));
                userIcon.setImageDrawable(getResources().getDrawable(R.drawable.mainpage_bottom_my));
                userLabel.setTextColor(getResources().getColor(R.color.black));
                break;

            case R.id.bottom_user:
                // A new UserFragment is built on every tap, so its content is created fresh each
                // time.
                UserFragment fragment = new UserFragment();
                // The "user" tag finds the instance added by a previous tap; removing it keeps at
                // most one user fragment in the container.
                Fragment oldUserFragment = getSupportFragmentManager().findFragmentByTag("user");
                FragmentTransaction userTransaction = getSupportFragmentManager().beginTransaction().hide(currentFragment);
                if (oldUserFragment != null) {
                    userTransaction.remove(oldUserFragment);
                }
                // The removal, the add and the hide of the current fragment commit together in a
                // single transaction.
                userTransaction.add(R.id.container, fragment, "user").commit();
                currentFragment = fragment;

                eliteIcon.setImageDrawable(getResources().getDrawable(R.drawable.mainpage_bottom_elite));
                eliteLabel.setTextColor(getResources().getColor(R.color.black));
                homeIcon.setImageDrawable(getResources().getDrawable(R.drawable.mainpage_bottom_home));
                homeLabel.setTextColor(getResources().getColor(R.color.black));
                publishIcon.setImageDrawable(getResources().getDrawable(R.drawable.mainpage_bottom_pub));
                publishLabel.setTextColor(getResources().getColor(R.color.black));
                exploreIcon.setImageDrawable(getResources().getDrawable(R.drawable.mainpage_bottom_explore));
                exploreLabel.setTextColor(getResources().getColor(R.color.black));
                userIcon.setImageDrawable(getResources().getDrawable(R.drawable.mainpage_bottom_mypress2));
                userLabel.setTextColor(Color.rgb(104, 175, 6));
                break;

            case R.id.bottom_fabu:

                // The publish tab changes neither the visible fragment nor the tab highlight.
                showChooseModeDialog();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not leave at once: it shows a two-button dialog, and the activity finishes
        // only when the second button is tapped.
        final c_2 dialog = new c_2(this);
        dialog.a("亲,真的要走吗?再玩一会儿吧~(●_●)").a(1)
                .c(23.0f).a(new String[]{"继续逛逛", "残忍退出"}).a(new int[]{Color.parseColor("#383838"),
                Color.parseColor("#D4D4D4")})
                .a(new float[]{16.0f, 16.0f}).a(inAnimation)
                .b(outAnimation).show();
        // The callbacks match the button texts by position: the first one dismisses the dialog and
        // the second one calls c() and then finishes the activity.
        dialog.a(new com.flyco.dialog.b.a_2[]{new com.flyco.dialog.b.a_2() {
            @Override
            public void a() {
                dialog.dismiss();
            }
        }, new com.flyco.dialog.b.a_2() {
            @Override
            public void a() {
                dialog.c();
                finish();
            }
        }});
    }
}
