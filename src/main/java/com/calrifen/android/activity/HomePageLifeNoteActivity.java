/*
 * Shows a pull-to-refresh list of posts tagged 生活, fetched from the streaming endpoint for either
 * the current user or a friend. onCreate reads the intent extras, sets the title and buttons, and
 * shows a blocking loading dialog. It then builds the list, and that step triggers loadFirstPage.
 * Pages are chained through the LAST_OFFSET preference: each successful load stores the id of the
 * last returned post, and loadNextPage sends that id as the offset in the shared requestParams
 * map. That map is built by loadFirstPage or by a tag search returned through onActivityResult
 * with request code 2.
 */
package com.calrifen.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calrifen.android.R;
import com.calrifen.android.adapter.MonthListTwoAdapter;
import com.calrifen.android.application.XiaoTangCaiApplication;
import com.calrifen.android.async.BaseHttpAsyncTask;
import com.calrifen.android.model.Classify;
import com.calrifen.android.model.HpConMuseum;
import com.calrifen.android.model.SortType;
import com.calrifen.android.model.SubClassify;
import com.calrifen.android.msg.MuseumResult;
import com.calrifen.android.util.HttpRequestUtil;
import com.calrifen.android.widget.ClassifyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *  主页 里的  生活笔记
 */
public class HomePageLifeNoteActivity extends MyBaseActivity {

    /**
     * Sent as the "function" parameter in every request map this activity builds.
     */
    private String function = "streaming";
    private HashMap<String, String> requestParams;
    /**
     * The default "3" is always overwritten in onCreate by the "pageType" extra before any code
     * reads it.
     */
    private String pageType = "3";// 分类

    private Button closeButton;
    private Button homeButton;
    private Button searchButton;
    private TextView titleView;
    MonthListTwoAdapter adapter;
    PullToRefreshListView listView;
    Dialog loadingDialog;

    private int pageIndex = 1;
    private String groupToken;
    private String groupAccount;
    String nextOffset;

    private String allowEdit = "N";
    private String allowShare = "Y";
    String layout3Value = "";
    String layout1Value = "";
    String layout2Value = "";
    private String showAll = "N";
    private List<Classify> classifyList = new ArrayList<Classify>();
    private HashMap<String, ArrayList<SubClassify>> subClassifyMap = new HashMap<String, ArrayList<SubClassify>>();
    private List<SortType> sortTypes = new ArrayList<SortType>();
    private ArrayList<HpConMuseum> museumList = new ArrayList<HpConMuseum>();// 数据源
    ClassifyDialog classifyDialog;
    int layout1Id = -1;
    int layout2Id = -1;
    int layout3Id = -1;

    private String allowReply = "Y";
    String friendId;
    String isMyPage;

    /**
     * Copies the category ids picked in the dialog into the layout fields, then reloads from
     * offset 0.
     */
    ClassifyDialog.DialogDismissListerner dismissListener = new ClassifyDialog.DialogDismissListerner() {
        @Override
        public void onDismiss() {
            Log.d("1--layout", "" + classifyDialog.getLayout1Id());
            layout1Id = classifyDialog.getLayout1Id();
            // The second-level id is only taken when the dialog reports that it is not in two-item
            // mode, so layout2Id keeps its old value otherwise.
            if (!classifyDialog.getisTwoItem()) {
                Log.d("2--layout", "" + classifyDialog.getLayout2Id());
                layout2Id = classifyDialog.getLayout2Id();
                layout2Value = "" + classifyDialog.getLayout2Id();
            }
            Log.d("3--layout", "" + classifyDialog.getLayout3Id());
            layout3Id = classifyDialog.getLayout3Id();
            layout1Value = "" + classifyDialog.getLayout1Id();
            layout3Value = "" + classifyDialog.getLayout3Id();
            loadFirstPage(false);
        }
    };

    /**
     * Must run after pageType is read from the intent, because that value decides whether the
     * search button is hidden or wired.
     */
    private void initButtons() {
        homeButton = (Button) findViewById(R.id.homeButton);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XiaoTangCaiApplication.finishAllActivities();
            }
        });
        // 关闭按钮
        closeButton = (Button) findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // 搜索按钮
        searchButton = (Button) findViewById(R.id.searchButton);
        // For pageType "5" the search button is removed and gets no listener.
        if (pageType.equals("5")) {
            searchButton.setVisibility(View.GONE);
        } else {
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(HomePageLifeNoteActivity.this, SearchActivity.class);
                    intent.putExtra("Type", "lifenote");
                    intent.putExtra("friendId", friendId);// 传朋友的ID
                    intent.putExtra("user", "Q");// 传对象
                    // Request code 2 is the one onActivityResult checks for, with result codes 1
                    // and 13.
                    startActivityForResult(intent, 2);
                }
            });
        }
    }

    /**
     * Fetches a page off the main thread and appends every returned post, so callers clear the
     * adapter first when they want a fresh list.
     */
    private void loadStreaming(final HashMap<String, String> requestParams, boolean refresh) {
        new BaseHttpAsyncTask<Void, Void, MuseumResult>(this, false) {
            @Override
            protected MuseumResult runInBackground(Void... params) {
                return HttpRequestUtil.getInstance().getStreaming(requestParams);
            }

            @Override
            protected void onTaskFinished() {
                if (listView.i()) {
                    listView.j();
                }
            }

            @Override
            protected void onResult(MuseumResult result) {
                adapter.getData().addAll(result.getResult());
                adapter.notifyDataSetChanged();
                // The last post's id becomes the offset for the next page; an empty first page
                // stores "0" so the next pull starts from the beginning.
                if (result.getResult().size() > 0) {
                    HpConMuseum lastItem = result.getResult().get(result.getResult().size() - 1);
                    writePreference(MyPreferences.LAST_OFFSET, lastItem.getId());
                } else {
                    System.out.println("没有帖子：" + MyPreferences.LAST_OFFSET);
                    writePreference(MyPreferences.LAST_OFFSET, "0");
                }
                // The loading dialog shown in onCreate is only dismissed here or in
                // loadStreamingPage's onResult.
                loadingDialog.dismiss();
            }
        }.execute();
    }

    private void initListView() {
        listView = (PullToRefreshListView) findViewById(R.id.myHomeStreaming);
        // Both pull directions load the next page; the first one also stamps the header with the
        // current date and time as the last update label.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void a(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                loadNextPage();
            }

            @Override
            public void b(PullToRefreshBase<ListView> refreshView) {
                loadNextPage();
            }
        });

        // allowReply is passed at construction, so the "N" set for pageType "5" in onCreate must
        // already be in place when this runs.
        adapter = new MonthListTwoAdapter(museumList, HomePageLifeNoteActivity.this, allowReply, "Y", "N", "N");
        listView.setAdapter(adapter);

        // This first call also initializes requestParams, which loadNextPage then mutates.
        loadFirstPage(false);

    }

    /**
     * Works like loadStreaming but handles a follow-up page, whose first returned post is skipped.
     */
    private void loadStreamingPage(final HashMap<String, String> requestParams, boolean refresh) {
        new BaseHttpAsyncTask<Void, Void, MuseumResult>(this, false) {
            @Override
            protected MuseumResult runInBackground(Void... params) {
                return HttpRequestUtil.getInstance().getStreaming(requestParams);
            }

            @Override
            protected void onTaskFinished() {
                if (listView.i()) {
                    listView.j();
                }
            }

            @Override
            protected void onResult(MuseumResult result) {
                // An empty page adds nothing and leaves LAST_OFFSET unchanged, so the next pull
                // repeats the same offset.
                if (result.getResult().size() == 0) {
                    adapter.getData().addAll(result.getResult());
                    adapter.notifyDataSetChanged();
                } else {
                    // Skips index 0 and appends the rest; a page of 3 posts adds 2.
                    adapter.getData().addAll(result.getResult().subList(1, result.getResult().size()));
                    adapter.notifyDataSetChanged();
                    // The offset advances even when the page held one post and nothing was
                    // appended.
                    HpConMuseum lastItem = result.getResult().get(result.getResult().size() - 1);
                    writePreference(MyPreferences.LAST_OFFSET, lastItem.getId());
                }
                loadingDialog.dismiss();
            }
        }.execute();
    }

    // 加载第一页的数据
    final void loadFirstPage(boolean refresh) {
        // Token and account are reread from preferences on every first-page load instead of being
        // cached.
        groupToken = readPreference("GROUP_TOKEN");
        groupAccount = readPreference("GROUP_ACCOUNT");
        requestParams = new HashMap<String, String>();
        requestParams.put("function", function);
        requestParams.put("token", groupToken);
        requestParams.put("account", groupAccount);
        requestParams.put("tags", "生活");
        // isMyPage comes from the "my" extra and must be non-null. "Y" sends userId "-1", "N"
        // sends the friend id, and any other value sends no userId.
        if (isMyPage.equals("Y")) {
            requestParams.put("userId", "-1");
        } else if(isMyPage.equals("N")){
            requestParams.put("userId", friendId);
        }
        // Starting at offset "0" gives the first page; later pages take their offset from
        // LAST_OFFSET.
        requestParams.put("offset", "0");
        // 第一次请求时，传递0。
        loadStreaming(requestParams, refresh);
    }

    // 加载下一页的数据
    final void loadNextPage() {
        // Reuses the map from the last first-page or tag-search load, so tags and userId stay the
        // same and only the offset changes.
        nextOffset = readPreference(MyPreferences.LAST_OFFSET);
        requestParams.put("offset", nextOffset);
        loadStreamingPage(requestParams, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1 clears the list and reloads with the default tag. Result 13 clears the
        // list first.
        if (requestCode == 2 && resultCode == 1) {// 搜索返回
            adapter.getData().clear();
            loadFirstPage(false);
        } else if (requestCode == 2 && resultCode == 13) {// 搜索标签
            // The search screen's tag is appended to the fixed tag; a tag "旅行" gives tags "生活,旅行".
            String tag = data.getStringExtra("tag");
            adapter.getData().clear();
            groupToken = readPreference("GROUP_TOKEN");
            groupAccount = readPreference("GROUP_ACCOUNT");
            requestParams = new HashMap<String, String>();
            requestParams.put("function", function);
            requestParams.put("token", groupToken);
            requestParams.put("account", groupAccount);
            // This map replaces the shared one, so later pulls keep paging within the searched
            // tag.
            requestParams.put("tags", "生活," + tag);
            if (isMyPage.equals("Y")) {
                requestParams.put("userId", "-1");
            } else if(isMyPage.equals("N")){
                requestParams.put("userId", friendId);
            }
            requestParams.put("offset", "0");
            // 第一次请求时，传递0。
            loadStreaming(requestParams, false);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE); /// 让标题不见的方法
        setContentView(R.layout.activity_streaming);

        Intent myIntent = getIntent();
        // pageType must be present in the intent, since equals is called on it right below and in
        // initButtons.
        pageType = myIntent.getStringExtra("pageType");
        friendId = myIntent.getStringExtra("friendId");// 朋友的ID
        isMyPage = myIntent.getStringExtra("my");
        titleView = (TextView) findViewById(R.id.titleTextView);

        // Values other than "3", "4" or "5" leave the title as set by the layout.
        if (pageType.equals("3")) {
            titleView.setText("生活");
        } else if (pageType.equals("4")) {
            titleView.setText("时尚格调");
        } else if (pageType.equals("5")) {
            titleView.setText("私有");
            allowReply = "N";
        }

        // Buttons are wired only after pageType is known.
        initButtons();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View view = LayoutInflater.from(this).inflate(R.layout.progress_dialog_custom, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.spinnerImageView);
        imageView.setBackgroundResource(R.drawable.spinner_48_outer_holo);
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
        animationDrawable.start();

        builder.setView(view);
        loadingDialog = builder.create();
        // Not cancelable, so it stays up until a load's onResult dismisses it.
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        // Runs last because it starts the first load, and that load's result dismisses the dialog
        // created above.
        initListView();
    }


}
