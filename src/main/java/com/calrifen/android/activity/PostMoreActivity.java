/*
 * Shows the extra-options screen for one post and acts on it. onCreate takes the post id from the
 * launching intent, builds the views and their click handlers, then asks the server for the post's
 * details. The reply fills the shared "Y"/"N" flag strings and counters, and bindPostData turns
 * them into text, lit stars and which rows and buttons become visible. Each user action (praise,
 * collect toggle, add friend, apply to be master, delete) runs its own background request built
 * from the account and token read from preferences, and reports the outcome in a toast. The score
 * and edit screens are started for a result, and onActivityResult either reloads the details or
 * closes this screen.
 */
package com.calrifen.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.calrifen.android.R;
import com.calrifen.android.application.XiaoTangCaiApplication;
import com.calrifen.android.async.BaseHttpAsyncTask;
import com.calrifen.android.msg.BaseResult;
import com.calrifen.android.msg.PostMoreResult;
import com.calrifen.android.util.HttpRequestUtil;
import com.calrifen.android.util.StringUtil;
import com.calrifen.android.util.ToastUtil;
import com.calrifen.android.widget.DelAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * readPreference supplies the account and token values that every request in this class sends with
 * its parameters.
 */
public class PostMoreActivity extends MyBaseActivity {

    private LinearLayout contentLayout;

    private Button closeAppButton;
    private Button backButton;
    private Button scoreButton;
    private TextView personNameView,postTimeView,shareCountView;
    /**
     * Its text is parsed back into an int by praisePost, so it must only ever hold the plain
     * number from the server or from that increment.
     */
    TextView praiseCountView;
    private Button scoreButton1,scoreButton2,scoreButton3,scoreButton4,scoreButton5,praiseButton;
    /**
     * Its label and background are kept in step with the collected flag by both bindPostData and
     * the toggleCollect reply.
     */
    Button collectButton;

    private Button shareButton;
    private Button addFriendButton;

    private RelativeLayout homePageLayout,collectLayout,reportLayout,commentLayout;

    private RelativeLayout editLayout,beMasterLayout;
    private RelativeLayout deleteLayout;

    /**
     * Filled from the detail reply and forwarded unchanged to the comment screen as "pageTypeFlg".
     */
    String pageTypeFlag;
    /**
     * Starts empty but is replaced in onCreate by the "POSTDETAIL_ID" extra; if that extra is
     * absent this becomes null, which every request then sends and which makes the
     * postId.toString() calls in showShareDialog throw.
     */
    String postId="";
    String postName="";
    /**
     * Replaced in initViews by the intent's "imageList" extra, which may be null, and passed on
     * unchanged to the edit screen.
     */
    ArrayList<String> imageList = new ArrayList<String>();
    String voiceUrl;

    /**
     * Values sent under the "function" key, which tells the server which operation a request
     * performs.
     */
    private String detailFunction = "getDetailMore";
    private String collectFunction = "collectPost";
    private String reportFunction = "reportPost";
    private String shareFunction = "sharePost";
    private String addFriendFunction = "addfriendpost";
    private String pageType = "4";

    String postTime;
    String praiseNum;
    String shareNum;
    String postContent;

    String postPersonName;
    String postPersonId;

    /**
     * Shared parameter map, rebuilt before each request; the background tasks read this field when
     * they run rather than a copy taken at creation, so each one sends whichever map was assigned
     * last before its runInBackground.
     */
    HashMap<String,String> mapParam;

    /**
     * Permission and state flags are "Y"/"N" strings compared with equals, so a null from the
     * server makes bindPostData throw; until the reply arrives these defaults apply, with
     * collected starting as "Y".
     */
    String canReport="Y";
    String canScore="Y";
    String curScore;
    String canViewSamePost = "N";
    String canBeMaster = "N";
    String canCollect = "N";
    String collected="Y";
    String canAccessHomePage = "N";
    String canMakeFriend = "N";
    String canPraise = "N";
    String canEdit = "N";
    String canDelete = "N";

    /**
     * account and token are reread from preferences before each request rather than cached once.
     */
    private String account;
    private String token;

    private String shareUrlPrefix = "http://mobile.sharesite.example/show/?postid="+postId;
    private String imageUrl = "";
    private final static String sharePicPath = Environment.getExternalStorageDirectory()
            .getAbsolutePath()+"/share-pic.png";

    /**
     * 请求帖子详情数据
     */
    private void loadPostMore(HashMap<String,String> params) {
        // The value returned by runInBackground is handed to onResult, which updates the fields
        // and views from the reply.
        new BaseHttpAsyncTask<Void, Void, PostMoreResult>(this, true){

            @Override
            protected void onPrepare() {
            }

            @Override
            protected PostMoreResult runInBackground(Void... params) {
                // Reads the field, not the params argument; loadPostDetail assigns the field
                // before calling, so both hold the same map here.
                return HttpRequestUtil.getInstance().getPostMore(mapParam);
            }

            protected void onResult(PostMoreResult result) {
                // Success is signalled by the string "true"; anything else, including a missing
                // reason, falls through to a toast.
                if (result.getResult().equals("true")) {
                    postTime = result.getPostTime();
                    postPersonName = result.getPostPersionName();
                    postPersonId = result.getPostPersionId();
                    praiseNum = result.getPraiseNum();
                    shareNum = result.getShareNum();
                    canReport = result.getIsCanReport();
                    canCollect = result.getIsCanCollect();
                    canEdit = result.getIsCanEdit();
                    canDelete = result.getIsCanDelete();

                    collected = result.getIsCollected();
                    pageTypeFlag = result.getPageTypeFlg();

                    canScore = result.getScore().getIsCanScore();
                    curScore = result.getScore().getCurScore();

                    canPraise = result.getIsCanPraise();
                    // The server value is taken only when the launching intent already set this to
                    // "Y"; otherwise it stays "N" and the comment row remains hidden whatever the
                    // server says.
                    if( canViewSamePost.equals("Y")) {
                        canViewSamePost = result.getIsCanViewSamePost();
                    }
                    // When the poster's name equals the logged-in account, home-page access is
                    // switched off, overriding the value the intent supplied.
                    if(postPersonName.equals(readPreference("GROUP_ACCOUNT"))){
                        canAccessHomePage = "N";
                    }
                    canBeMaster = result.getIsCanBeMaster();
                    canMakeFriend = result.getIsCanMakeFriend();

                    // Views are bound only on success; a failed reply leaves whatever the screen
                    // showed before.
                    bindPostData();
                } else {
                    if (StringUtil.isEmpty(result.getReason())) {
                        ToastUtil.showToast(getApplicationContext(), "数据请求失败");
                    } else {
                        ToastUtil.showToast(getApplicationContext(), result.getReason());
                    }
                }
            }

        }.execute();
    }

    /**
     * Must run after setContentView so the lookups find the views, and before initData because it
     * loads the intent flags that the detail reply reads.
     */
    private void initViews() {

        contentLayout = (LinearLayout) this.findViewById(R.id.content_layout);

        // 退出
        closeAppButton = (Button) this.findViewById(R.id.btn_close);
        closeAppButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                XiaoTangCaiApplication.exitApp();
            }
        });

        // 返回
        backButton = (Button) this.findViewById(R.id.btn_back);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        // 打分
        scoreButton= (Button) this.findViewById(R.id.btn_appraise);
        scoreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent();
                i.setClass(PostMoreActivity.this, ScoreActivity.class);
                i.putExtra("POSTDETAIL_ID", postId);
                // Request code 28 is matched in onActivityResult to reload the details after
                // scoring.
                startActivityForResult(i, 28);
            }
        });

        // 发布人
        personNameView = (TextView)this.findViewById(R.id.tv_person_name);

        // 发布时间
        postTimeView = (TextView)this.findViewById(R.id.tv_post_time);

        // 点赞次数
        praiseCountView = (TextView)this.findViewById(R.id.tv_praise);

        // 分享次数
        shareCountView = (TextView)this.findViewById(R.id.tv_share);

        // 分数
        scoreButton1 = (Button)this.findViewById(R.id.btn_score_1);
        scoreButton2 = (Button)this.findViewById(R.id.btn_score_2);
        scoreButton3 = (Button)this.findViewById(R.id.btn_score_3);
        scoreButton4 = (Button)this.findViewById(R.id.btn_score_4);
        scoreButton5 = (Button)this.findViewById(R.id.btn_score_5);

        // 点赞，收藏，分享，加好友按钮
        praiseButton = (Button)this.findViewById(R.id.btn_praise);
        praiseButton .setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                praisePost();
            }
        });
        collectButton = (Button)this.findViewById(R.id.btn_collect);
        collectButton.setOnClickListener(new OnClickListener() {

            @Override 
            public void onClick(View arg0) {
                toggleCollect();
            }
        });
        shareButton = (Button)this.findViewById(R.id.btn_share);
        shareButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showShareDialog();
            }
        });
        addFriendButton = (Button)this.findViewById(R.id.btn_addfriend);
        addFriendButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                addFriend();
            }
        });
        collectLayout = (RelativeLayout)this.findViewById(R.id.layout_collect);

        // 举报
        reportLayout = (RelativeLayout)this.findViewById(R.id.layout_report);
        reportLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent();
                i.setClass(PostMoreActivity.this, ReportActivity.class);
                i.putExtra("POSTDETAIL_ID", postId);
                startActivity(i);
            }
        });

        // 评论
        commentLayout = (RelativeLayout)this.findViewById(R.id.layout_comment);
        commentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.putExtra("postId", postId);
                i.putExtra("pageTypeFlg", pageTypeFlag);
                i.setClass(PostMoreActivity.this, PublishCommentPostActivity.class);
                startActivity(i);
            }
        });

        // 成为分享达人
        beMasterLayout = (RelativeLayout)this.findViewById(R.id.layout_be_master);
        beMasterLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                beMaster();
            }
        });

        // 发布人帖子主页
        homePageLayout = (RelativeLayout)this.findViewById(R.id.layout_home_page);
        // The intent value overrides the default "N"; the detail reply may later force it back to
        // "N" for the user's own posts.
        if (getIntent().getStringExtra("isCanAccessHomePage") != null) {
            canAccessHomePage = getIntent().getStringExtra("isCanAccessHomePage");
        }
        // 发布人帖子主页
        homePageLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The row is always clickable, but the click does nothing unless the flag is "Y";
                // postPersonId is only known once the detail reply has arrived.
                if (canAccessHomePage.equals("Y")){
                    Log.d("发布人按钮","点击");
                    Intent intent = new Intent(PostMoreActivity.this, FriendHomePageActivity.class);
                    intent.putExtra("friendId",postPersonId);
                    startActivity(intent);
                }
            }
        });

        // Has to be set here, before initData, because the detail reply updates this flag only
        // when it is already "Y".
        if (getIntent().getStringExtra("isCanViewSamePost") != null) {
            canViewSamePost = getIntent().getStringExtra("isCanViewSamePost");
        }

        if (getIntent().getStringExtra("imageUrl") != null) {
            imageUrl = getIntent().getStringExtra("imageUrl");
        }
        if (getIntent().getStringExtra("postName") != null) {
            postName = getIntent().getStringExtra("postName");
        }
        // These extras are read without null checks and passed through unchanged to the edit
        // screen.
        postContent = getIntent().getStringExtra("postContent");
        imageList = getIntent().getStringArrayListExtra("imageList");
        voiceUrl = getIntent().getStringExtra("voiceUrl");
        editLayout = (RelativeLayout) this.findViewById(R.id.layout_edit);
        editLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PostMoreActivity.this,EditPostActivity.class);
                intent.putExtra("postId",postId);
                intent.putExtra("postName",postName);
                intent.putExtra("imageList",imageList);
                intent.putExtra("postContent",postContent);
                intent.putExtra("voiceUrl",voiceUrl);
                // Request code 2 pairs with onActivityResult, where result code 1 closes this
                // screen as well.
                startActivityForResult(intent,2);
            }
        });
        deleteLayout = (RelativeLayout) this.findViewById(R.id.layout_delete);
        deleteLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the positive button calls deletePost; the negative one just dismisses, so
                // no request is made without confirmation.
                final DelAlertDialog dialog = new DelAlertDialog(PostMoreActivity.this,"是否删除该帖子？");
                dialog.setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        deletePost();
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Runs after initViews, so the reply can bind into views that already exist.
     */
    private void initData() {
        loadPostDetail();
    }

    /**
     * 请求帖子详情
     */
    private void loadPostDetail() {

        // Token and account are read fresh on every call, so a reload after scoring uses the
        // current login values.
        token = readPreference("GROUP_TOKEN");
        account = readPreference("GROUP_ACCOUNT");
        mapParam = new HashMap<String, String>();
        mapParam.put("function", detailFunction);
        mapParam.put("token", token);
        mapParam.put("account", account);
        mapParam.put("pageType", pageType);
        mapParam.put("postDetailId", postId);
        // Also reused by onActivityResult to refresh the screen after the score screen returns.
        loadPostMore(mapParam);

    }

    /**
     * 绑定数据
     */
    final void bindPostData(){
        personNameView.setText( postPersonName );
        postTimeView.setText( postTime );
        praiseCountView.setText(praiseNum);
        shareCountView.setText(shareNum);
        // Integer.valueOf throws NumberFormatException on a null or non-numeric score; a value
        // from 1 to 5 lights that many stars, e.g. "3" lights buttons 1 to 3, while 0, negatives
        // or anything above 5 light none.
        int scr = Integer.valueOf(curScore);
        if(scr >=0) {
            Log.d("得分。。。。",scr+"分");
            if (scr==1) {
                scoreButton1.setBackgroundResource(R.drawable.mybight_star);
            }
            if (scr==2) {
                scoreButton1.setBackgroundResource(R.drawable.mybight_star);
                scoreButton2.setBackgroundResource(R.drawable.mybight_star);
            }
            if (scr==3) {
                scoreButton1.setBackgroundResource(R.drawable.mybight_star);
                scoreButton2.setBackgroundResource(R.drawable.mybight_star);
                scoreButton3.setBackgroundResource(R.drawable.mybight_star);
            }
            if (scr==4) {
                scoreButton1.setBackgroundResource(R.drawable.mybight_star);
                scoreButton2.setBackgroundResource(R.drawable.mybight_star);
                scoreButton3.setBackgroundResource(R.drawable.mybight_star);
                scoreButton4.setBackgroundResource(R.drawable.mybight_star);
            }
            if (scr==5) {
                scoreButton1.setBackgroundResource(R.drawable.mybight_star);
                scoreButton2.setBackgroundResource(R.drawable.mybight_star);
                scoreButton3.setBackgroundResource(R.drawable.mybight_star);
                scoreButton4.setBackgroundResource(R.drawable.mybight_star);
                scoreButton5.setBackgroundResource(R.drawable.mybight_star);
            }
        }

        // Each flag can only make its view visible here; a value of "N" leaves the view in
        // whatever state it already had.
        if (canScore.equals("Y")) {
            scoreButton.setVisibility(View.VISIBLE);
        }
        if (canReport.equals("Y")) {
            reportLayout.setVisibility(View.VISIBLE);
        }

        Log.d("是否显示跟帖集",""+ canViewSamePost);
        if (canViewSamePost.equals("Y")){
            commentLayout.setVisibility(View.VISIBLE);
        }

        // Exactly one of these branches runs for "Y" or "N"; any other value leaves the button
        // unchanged.
        if  (collected.equals("N")) {
            collectButton.setBackgroundResource(R.drawable.collect_mybited);
            collectButton.setText(R.string.collect_button);
            }
        if  (collected.equals("Y")) {
            collectButton.setBackgroundResource(R.drawable.mybight_collected);
            collectButton.setText(R.string.cancel_collect_button);
        }
        if (canMakeFriend.equals("Y")){
            addFriendButton.setVisibility(View.VISIBLE);
        }
        if (canCollect.equals("Y")){
            collectLayout.setVisibility(View.VISIBLE);
        }
        if (canPraise.equals("Y")){
            praiseButton.setVisibility(View.VISIBLE);
        }
        if (canPraise.equals("Y")){
            praiseButton.setVisibility(View.VISIBLE);
        }
        if (canBeMaster.equals("Y")){
            beMasterLayout.setVisibility(View.VISIBLE);
        }

        if (canEdit.equals("Y")){
            editLayout.setVisibility(View.VISIBLE);
        }

        if (canDelete.equals("Y")) {
            deleteLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 点赞
     */
    final void praisePost() {

        // Builds its own parameter map for the praise request and stores it in the shared field
        // that runInBackground reads.
        token = readPreference("GROUP_TOKEN");
        account = readPreference("GROUP_ACCOUNT");
        mapParam = new HashMap<String, String>();
        mapParam.put("function", reportFunction);
        mapParam.put("token", token);
        mapParam.put("account", account);
        mapParam.put("postDetailId", postId);

        new BaseHttpAsyncTask<Void, Void, BaseResult>(this, true){

            @Override
            protected void onPrepare() {
            }

            @Override
            protected BaseResult runInBackground(Void... params) {
                return HttpRequestUtil.getInstance().phrasePost(mapParam);
            }

            protected void onResult(BaseResult result) {
                if (result.getResult().equals("true")) {
                    // Bumps the shown count locally instead of reloading, e.g. "12" becomes "13";
                    // an empty or non-numeric label throws NumberFormatException here.
                    int currentPraised = Integer.parseInt (praiseCountView.getText().toString());
                    currentPraised++;
                    praiseCountView.setText(currentPraised+"");
                    if (StringUtil.isEmpty(result.getReason())) {
                        ToastUtil.showToast(getApplicationContext(), "好评成功");
                    } else {
                        ToastUtil.showToast(getApplicationContext(), result.getReason());
                    }
                } else {
                    if (StringUtil.isEmpty(result.getReason())) {
                        ToastUtil.showToast(getApplicationContext(), "好评失败");
                    } else {
                        ToastUtil.showToast(getApplicationContext(), result.getReason());
                    }
                }
            }

        }.execute();

    }

    /**
     * Sends the poster's id as "user_id"; it stays null until the detail reply arrives, and the
     * button only becomes visible after that reply when canMakeFriend is "Y".
     */
    final void addFriend() {
        token = readPreference("GROUP_TOKEN");
        account = readPreference("GROUP_ACCOUNT");
        mapParam = new HashMap<String, String>();
        mapParam.put("function", addFriendFunction);
        mapParam.put("token", token);
        mapParam.put("account", account);
        mapParam.put("user_id", postPersonId);
        new BaseHttpAsyncTask<Void, Void, BaseResult>(PostMoreActivity.this, true){

            @Override
            protected void onPrepare() {
            }

            @Override
            protected BaseResult runInBackground(Void... params) {
                return HttpRequestUtil.getInstance().addFriend(mapParam);
            }

            protected void onResult(BaseResult result) {
                if (result.getResult().equals("true")) {
                    if (StringUtil.isEmpty(result.getReason())) {
                        ToastUtil.showToast(getApplicationContext(), "好友申请发送成功");
                    } else {
                        ToastUtil.showToast(getApplicationContext(), result.getReason());
                    }
                } else {
                    if (StringUtil.isEmpty(result.getReason())) {
                        ToastUtil.showToast(getApplicationContext(), "数据请求失败");
                    } else {
                        ToastUtil.showToast(getApplicationContext(), result.getReason());
                    }
                }
            }
        }.execute();
    }


    final void beMaster() {
        new  BaseHttpAsyncTask<Void, Void, BaseResult> (PostMoreActivity.this, true) {

            @Override
            protected BaseResult runInBackground(Void... params) {
                // Unlike the other requests, the map is built inside runInBackground with no
                // "function" key, so preferences are read on that side and the shared mapParam is
                // left untouched.
                HashMap<String,String> paramMap = new HashMap<String,String>();
                paramMap.put("account",readPreference("GROUP_ACCOUNT"));
                paramMap.put("token",readPreference("GROUP_TOKEN"));
                paramMap.put("postDetailId",PostMoreActivity.this.postId);
                return HttpRequestUtil.getInstance().beMaster(paramMap);
            }

            @Override
            protected void onResult(BaseResult baseResult) {
                if (baseResult.getResult().equals("true")) {
                    if (StringUtil.isEmpty(baseResult.getReason())) {
                        ToastUtil.showToast(getApplicationContext(), "申请成功！");
                    } else {
                        ToastUtil.showToast(getApplicationContext(), baseResult.getReason());
                    }
                } else {
                    if (StringUtil.isEmpty(baseResult.getReason())) {
                        ToastUtil.showToast(getApplicationContext(), "申请失败！");
                    } else {
                        ToastUtil.showToast(getApplicationContext(), baseResult.getReason());
                    }
                }
            }
        }.execute();
    }


    final void deletePost() {
        new  BaseHttpAsyncTask<Void, Void, BaseResult> (PostMoreActivity.this, true) {

            @Override
            protected BaseResult runInBackground(Void... params) {
                // Built per call like beMaster's map, so a concurrent request cannot swap the
                // parameters this deletion sends.
                HashMap<String,String> paramMap = new HashMap<String,String>();
                paramMap.put("account",readPreference("GROUP_ACCOUNT"));
                paramMap.put("token",readPreference("GROUP_TOKEN"));
                paramMap.put("postDetailId",PostMoreActivity.this.postId);
                return HttpRequestUtil.getInstance().delPost(paramMap);
            }

            @Override
            protected void onResult(BaseResult baseResult) {
                if (baseResult.getResult().equals("true")) {
                    // Result code 1 is set before finishing so the caller can tell the post was
                    // deleted; the toast uses the application context, so it still shows after
                    // this screen closes.
                    setResult(1);
                    finish();
                    if (StringUtil.isEmpty(baseResult.getReason())) {
                        ToastUtil.showToast(getApplicationContext(), "删除成功！");
                    } else {
                        ToastUtil.showToast(getApplicationContext(), baseResult.getReason());
                    }
                } else {
                    if (StringUtil.isEmpty(baseResult.getReason())) {
                        ToastUtil.showToast(getApplicationContext(), "删除失败！");
                    } else {
                        ToastUtil.showToast(getApplicationContext(), baseResult.getReason());
                    }
                }
            }
        }.execute();
    }

    /**
     * 收藏
     */
    public void toggleCollect() {

        // The flag sent depends on the current state: collected "Y" sends iscancel "N", and any
        // other value sends "Y".
        token = readPreference("GROUP_TOKEN");
        account = readPreference("GROUP_ACCOUNT");
        String cancelFlag;
        if (collected.equals("Y")) {
            cancelFlag = "N";
        } else {
            cancelFlag = "Y";
        }

        mapParam = new HashMap<String, String>();
        mapParam.put("function", collectFunction);
        mapParam.put("token", token);
        mapParam.put("account", account);
        mapParam.put("postDetailId", postId);
        mapParam.put("iscancel",cancelFlag);

        new BaseHttpAsyncTask<Void, Void, BaseResult>(this, true){

            @Override
            protected void onPrepare() {
            }

            @Override
            protected BaseResult runInBackground(Void... params) {
                return HttpRequestUtil.getInstance().collectPost(mapParam);
            }

            protected void onResult(BaseResult result) {
                if (result.getResult().equals("true")) {
                    // The local state flips only after the server confirms, e.g. "Y" becomes "N"
                    // and the button returns to the collect label and background.
                    collected = collected.equals("Y")?"N":"Y"; // toggle
                    if  (collected.equals("N")) {
                        collectButton.setBackgroundResource(R.drawable.collect_mybited);
                        collectButton.setText(R.string.collect_button);
                    }
                    if  (collected.equals("Y")) {
                        collectButton.setBackgroundResource(R.drawable.mybight_collected);
                        collectButton.setText(R.string.cancel_collect_button);
                    }

                    if (StringUtil.isEmpty(result.getReason())) {
                        ToastUtil.showToast(getApplicationContext(), "收藏成功");
                    } else {
                        ToastUtil.showToast(getApplicationContext(), result.getReason());
                    }
                } else {
                    if (StringUtil.isEmpty(result.getReason())) {
                        ToastUtil.showToast(getApplicationContext(), "收藏失败");
                    } else {
                        ToastUtil.showToast(getApplicationContext(), result.getReason());
                    }
                }
            }

        }.execute();

    }

    /**
     * Starts the SDK on every call, then fills the share sheet: the title comes from the postName
     * extra (empty if absent), the image from the imageUrl extra, and every link from postId.
     */
    final void showShareDialog() {
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        // 分享时Notification的图标和文字
        oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
        // title标题
        oks.setTitle(postName);
        // titleUrl是标题的网络链接
        oks.setTitleUrl("http://mobile.sharesite.example/show/?p="+postId.toString());
        // text是分享文本
        oks.setText(postName+"http://mobile.sharesite.example/show/?p="+postId.toString());
        // 设置分享图片
        oks.setImageUrl(imageUrl);
        // The same post link is used for the title link, the text, this url and the site url, so a
        // link format change needs all four updated.
        oks.setUrl("http://mobile.sharesite.example/show/?p="+postId.toString());
        // comment是我对这条分享的评论
        oks.setComment("评论");
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://mobile.sharesite.example/show/?p="+postId.toString());

        // 启动分享GUI
        oks.show(this);
    }

    /**
     * Score result 28 with RESULT_OK reloads the details; edit result 2 with result code 1 passes
     * result code 2 up to the caller and closes this screen too.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 打分返回后重新加载
        if (requestCode == 28 && resultCode == RESULT_OK ) {
            loadPostDetail();
        }

        // 编辑帖子返回
        if (requestCode == 2 && resultCode == 1) {
            setResult(2);
            this.finish();
        }
    }

    /**
     * The window feature has to be requested before setContentView, and postId must be read before
     * initData sends it to the server.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cd_post_detail_more);
        postId = getIntent().getStringExtra("POSTDETAIL_ID");
        initViews();
        initData();
    }

}
