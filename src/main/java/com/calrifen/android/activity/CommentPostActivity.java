/*
 * Lists the comments of one post, chosen by the "postId" extra, in a pull-to-refresh list. Each
 * load sends the stored token and account, the post id and paging values to the server. It then
 * replaces the adapter's data with the returned posts and sets the title from the first post's
 * name. The comment button opens a publish screen, and the list reloads when that screen returns
 * result code 1.
 */
package com.calrifen.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calrifen.android.R;
import com.calrifen.android.adapter.PostListAdapter;
import com.calrifen.android.application.XiaoTangCaiApplication;
import com.calrifen.android.async.BaseHttpAsyncTask;
import com.calrifen.android.model.HpConMuseum;
import com.calrifen.android.msg.FirstPageResult;
import com.calrifen.android.util.HttpRequestUtil;
import com.calrifen.android.util.StringUtil;
import com.calrifen.android.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Description: 显示所有评论的activity
 */
public class CommentPostActivity extends MyBaseActivity {
	private Button exitButton;
	private Button backButton;
	private Button commentButton;
	TextView titleView;
	PullToRefreshListView listView;
	PostListAdapter listAdapter;
	String postId;
	String postName;
	/**
	 * Requests always begin at page 1, and pageLength, the number of entries asked for, grows
	 * after each successful load, so paging fetches the whole list again rather than appending to
	 * it.
	 */
	private int pageStart=1;
	int pageLength=80;
	HashMap<String, String> requestParams;
	private ArrayList<HpConMuseum> postList=new ArrayList<HpConMuseum>();
	String pageTypeFlag;
	private String showWhereToGo;
	
	private void initViews(){
		titleView = (TextView) findViewById(R.id.comment_post_activity_subContent);
		exitButton = (Button) findViewById(R.id.post_exit);
		exitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				XiaoTangCaiApplication.exitApp();
			}
		});
		backButton = (Button) findViewById(R.id.post_back);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView=(PullToRefreshListView) findViewById(R.id.comment_post_list);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// 更新显示的label  
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Pull-down resets the page length to 80. Pull-up keeps the grown length, asking
				// for 80 more entries than are shown.
				loadPosts(false,true);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				loadPosts(false,false);
			}
		});
		
		listAdapter=new PostListAdapter(postList, this, "N", "N", "N", showWhereToGo);
		listView.setAdapter(listAdapter);
		commentButton = (Button) findViewById(R.id.comment_post_activity_commentbtn);
		commentButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(CommentPostActivity.this,PublishCommentPostActivity.class);
				intent.putExtra("postId", postId);
				intent.putExtra("pageTypeFlg", pageTypeFlag);
				// Request code 1 is checked in onActivityResult, which reloads when the opened
				// screen returns result code 1.
				startActivityForResult(intent, 1);
			}
		});
	}
	final void loadPosts(boolean showProgress,boolean isFresh){
		// A fresh load asks again for only the first 80 entries.
		if(isFresh){
			pageLength=80;
		}
		requestParams=new HashMap<String, String>();
		requestParams.put("token", readPreference("GROUP_TOKEN"));
		requestParams.put("account", readPreference("GROUP_ACCOUNT"));
		requestParams.put("postDetailId", postId);
		requestParams.put("postPageStart", String.valueOf(pageStart));
		requestParams.put("postPageLength", String.valueOf(pageLength));
		BaseHttpAsyncTask<Void, Void, FirstPageResult> task=new BaseHttpAsyncTask<Void, Void, FirstPageResult>(this, showProgress) {
			@Override
			protected void onTaskFinished() {
				// Ends the pull-to-refresh state only when one is active.
				if(listView.isRefreshing()){
					listView.onRefreshComplete();
				}
			}
			@Override
			protected void onResult(FirstPageResult data) {
				if(data.getResult().equals("true")){
					CommentPostActivity.this.postName=data.getPostList().get(0).getPostName();
					titleView.setText(postName);
					// The result replaces the list rather than extending it, because each request
					// covers everything from page 1.
					listAdapter.getData().clear();
					listAdapter.getData().addAll(data.getPostList());
					listAdapter.notifyDataSetChanged();
					// Sets the size of the next request. For example, 80 entries shown gives 160,
					// so a pull-up asks for 80 beyond what is on screen.
					pageLength=listAdapter.getData().size()+80;
				}else{
					// Shows a generic failure message when the server gives no reason.
					if(StringUtil.isEmpty(data.getReason())){
						ToastUtil.showToast(getApplicationContext(), "数据请求失败");
					}else{
						ToastUtil.showToast(getApplicationContext(), data.getReason());
					}
				}
			}
			@Override
			protected FirstPageResult runInBackground(Void... arg0) {
				return HttpRequestUtil.getInstance().getCommentPost(requestParams);
			}
			
		};
		task.execute();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==1&&resultCode==1){
			loadPosts(true,true);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		 setContentView(R.layout.comment_post_activity);
		 postId=getIntent().getStringExtra("postId");
		 pageTypeFlag=getIntent().getStringExtra("pageTypeFlg");
		 System.out.println("pagetype===="+pageTypeFlag);
		 // Read before initViews, because the adapter is built with this value.
		 showWhereToGo=getIntent().getStringExtra("isShowTheWhereToGo");
		 initViews();
		 // The first load passes the progress flag and resets the page length to 80.
		 loadPosts(true,true);
	}

}
