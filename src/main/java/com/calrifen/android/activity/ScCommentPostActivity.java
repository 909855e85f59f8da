/*
 * Shows the comment posts of one post in a pull-to-refresh list and lets the user add a comment.
 * onCreate reads postId, pageTypeFlg and isShowTheWhereToGo from the intent, builds the views and
 * loads once with progress shown. Each load sends token, account, postDetailId, a start and a
 * length, then replaces the adapter's whole list with the returned posts and titles the screen
 * with the first post's name. Pulling up does not fetch a following page; it repeats the request
 * from the same start with a larger length. Returning from the comment screen with result code 1
 * reloads from the reset length.
 */
package com.calrifen.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calrifen.android.adapter.ScPostListAdapter;
import com.calrifen.android.application.XiaoTangCaiApplication;
import com.calrifen.android.async.BaseHttpAsyncTask;
import com.calrifen.android.model.HpConMuseum;
import com.calrifen.android.model.Post;
import com.calrifen.android.msg.FirstPageResult;
import com.calrifen.android.util.HttpRequestUtil;
import com.calrifen.android.util.StringUtil;
import com.calrifen.android.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ScCommentPostActivity extends MyBaseActivity
{
  TextView titleView;
  String postId;
  String pageType;
  PullToRefreshListView listView;
  ScPostListAdapter postAdapter;
  private ArrayList<HpConMuseum> posts = new ArrayList<>();
  HashMap<String, String> requestParams;
  /**
   * Passed as the last argument of the list adapter.
   */
  private String showWhereToGoFlag;
  /**
   * Never changed in this class, so every request starts at 1.
   */
  private int pageIndex = 1;
  /**
   * Reset to 80 on a refresh and grown after each success: if a load shows 30 posts, the next
   * pull-up asks for 110 from start 1.
   */
  int pageLength = 80;
  private Button homeButton;
  private Button backButton;
  private Button commentButton;
  String postName;

  private void initViews()
  {
    this.titleView = ((TextView)findViewById(2131427385));
    this.homeButton = ((Button)findViewById(2131427383));
    this.homeButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        XiaoTangCaiApplication.finishAllActivities();
      }
    });
    this.backButton = ((Button)findViewById(2131427384));
    this.backButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        ScCommentPostActivity.this.finish();
      }
    });
    this.listView = ((PullToRefreshListView)findViewById(2131427387));
    this.listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
    {
      @Override
      public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
      {
        // The pull header shows when this refresh began.
        String label = DateUtils.formatDateTime(ScCommentPostActivity.this.getApplicationContext(), System.currentTimeMillis(), 524305);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        // refresh true resets the length to 80 before requesting.
        ScCommentPostActivity.this.loadPosts(false, true);
      }

      @Override
      public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
      {
        // refresh false keeps the grown length, which is what makes the pull-up show more posts.
        ScCommentPostActivity.this.loadPosts(false, false);
      }
    });
    this.postAdapter = new ScPostListAdapter(this.posts, this, "N", "N", "N", this.showWhereToGoFlag);
    this.listView.setAdapter(this.postAdapter);
    this.commentButton = ((Button)findViewById(2131427386));
    this.commentButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        // Request code 1 matches the check in onActivityResult so a new comment can trigger a
        // reload.
        Intent intent = new Intent(ScCommentPostActivity.this, PublishCommentPostActivity.class);
        intent.putExtra("postId", ScCommentPostActivity.this.postId);
        intent.putExtra("pageTypeFlg", ScCommentPostActivity.this.pageType);
        ScCommentPostActivity.this.startActivityForResult(intent, 1);
      }
    });
  }

  final void loadPosts(boolean showProgress, boolean refresh)
  {
    if (refresh)
      this.pageLength = 80;
    // A fresh map on each call, since the background task reads the field when it runs.
    this.requestParams = new HashMap<>();
    this.requestParams.put("token", readPreference("GROUP_TOKEN"));
    this.requestParams.put("account", readPreference("GROUP_ACCOUNT"));
    this.requestParams.put("postDetailId", this.postId);
    this.requestParams.put("postPageStart", "" + this.pageIndex);
    this.requestParams.put("postPageLength", "" + this.pageLength);
    new BaseHttpAsyncTask<Void, Void, FirstPageResult>(this, showProgress)
    {
      @Override
      protected FirstPageResult runInBackground(Void... params)
      {
        return HttpRequestUtil.getInstance().getCommentPost(ScCommentPostActivity.this.requestParams);
      }

      @Override
      protected void onTaskFinished()
      {
        // Completes the pull animation if one is running.
        if (ScCommentPostActivity.this.listView.isRefreshing())
          ScCommentPostActivity.this.listView.onRefreshComplete();
      }

      @Override
      protected void onResult(FirstPageResult result)
      {
        if (result.getResult().equals("true"))
        {
          // Reads the first entry, so a successful result is expected to hold at least one post.
          ScCommentPostActivity.this.postName = ((Post)result.getPostList().get(0)).getPostName();
          ScCommentPostActivity.this.titleView.setText(ScCommentPostActivity.this.postName);
          // The whole list is replaced rather than appended because each request starts from the
          // same index.
          ScCommentPostActivity.this.postAdapter.getData().clear();
          ScCommentPostActivity.this.postAdapter.getData().addAll(result.getPostList());
          ScCommentPostActivity.this.postAdapter.notifyDataSetChanged();
          // The next request asks for 80 more than now shown.
          ScCommentPostActivity.this.pageLength = (80 + ScCommentPostActivity.this.postAdapter.getData().size());
        }
        else if (StringUtil.isEmpty(result.getReason()))
        {
          ToastUtil.showToast(ScCommentPostActivity.this.getApplicationContext(), "数据请求失败");
        }
        else
        {
          ToastUtil.showToast(ScCommentPostActivity.this.getApplicationContext(), result.getReason());
        }
      }
    }
    .execute(new Void[0]);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Only result code 1 from the comment screen triggers a reload; other results keep the current
    // list.
    if ((requestCode == 1) && (resultCode == 1))
      loadPosts(true, true);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    requestWindowFeature(1);
    setContentView(2130903046);
    this.postId = getIntent().getStringExtra("postId");
    this.pageType = getIntent().getStringExtra("pageTypeFlg");
    System.out.println("pagetype====" + this.pageType);
    this.showWhereToGoFlag = getIntent().getStringExtra("isShowTheWhereToGo");
    initViews();
    // Initial load shows progress and starts from the default length of 80.
    loadPosts(true, true);
  }
}
