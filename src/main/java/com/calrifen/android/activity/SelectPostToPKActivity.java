/*
 * Shows a pull-to-refresh list of posts for the parent post id passed in as the POST_ID extra, and
 * lets the user go home, cancel, or open PublishPKPostActivity to create a new post. onCreate
 * reads the id, builds the views and adapter in initViews, then calls loadPosts, whose background
 * task fills the adapter's rows from HttpRequestUtil.getChosePost. Requests always start at
 * pageStart and ask for 80 more rows than are already shown, so each successful fetch replaces the
 * whole list. A result code of 1 from the publish screen is passed up and closes this screen too.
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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calrifen.android.R;
import com.calrifen.android.adapter.ChosePostListAdapter;
import com.calrifen.android.application.XiaoTangCaiApplication;
import com.calrifen.android.async.BaseHttpAsyncTask;
import com.calrifen.android.model.Post;
import com.calrifen.android.msg.FirstPageResult;
import com.calrifen.android.util.HttpRequestUtil;
import com.calrifen.android.util.StringUtil;
import com.calrifen.android.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectPostToPKActivity extends MyBaseActivity {
	
	PullToRefreshListView postListView;
	HashMap<String, String> requestParams;
	ChosePostListAdapter postAdapter;
	String parentPostId;
	private Button homeButton;
	private Button cancelButton;
	private Button newPostButton;
	/**
	 * Sent as postPageStart on every request and not changed here, so each request begins at the
	 * same page.
	 */
	private int pageStart = 1;
	/**
	 * Number of posts requested: reset to 80 for a pull-down load and raised to the shown count
	 * plus 80 after each successful load.
	 */
	int pageLength = 80;
	private ArrayList<Post> posts = new ArrayList<Post>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_selectpost_topk);
		
		// getStringExtra gives null when POST_ID is absent; the value is sent as parentpostId and
		// handed to both the adapter and the publish screen.
		parentPostId = getIntent().getStringExtra("POST_ID");
		
		initViews();
		
		// The first load shows the progress dialog and, being a pull-down load, starts at 80 rows.
		loadPosts(true,true);
	}
	
	private void initViews() {
		homeButton = (Button)findViewById(R.id.selectpost_topk_home_buttonid);
		homeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				XiaoTangCaiApplication.finishAllActivities();
				
			}
		});
		
		cancelButton = (Button) findViewById(R.id.selectpost_topk_cancel_buttonId);
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				finish();
				
			}
		});
		
		postListView = (PullToRefreshListView) findViewById(R.id.selectpost_topk_listViewid);
		// Callback a stamps the header and reloads with the length reset to 80, while b keeps the
		// enlarged length, so b fetches the shown rows plus 80 more.
		postListView.setOnRefreshListener(new com.handmark.pulltorefresh.library.i<ListView>() {

			@Override
			public void a(PullToRefreshBase<ListView> refreshView) {
				
				String label = DateUtils.formatDateTime(
						getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// Do work to refresh the list here.
				loadPosts(false,true);
				
			}

			@Override
			public void b(PullToRefreshBase<ListView> refreshView) {
				
				loadPosts(false,false);
				
			}
		});
		
		// The adapter is attached before any load finishes so onResult can fill it through
		// getData.
		postAdapter = new ChosePostListAdapter(posts, this);
		postListView.setAdapter(postAdapter);
		
		newPostButton = (Button) findViewById(R.id.selectpost_topk_new_buttonId);
		newPostButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//新建贴子
				
				Intent intent = new Intent(SelectPostToPKActivity.this,
						PublishPKPostActivity.class);
				intent.putExtra("postId", parentPostId);
				// Request code 1 lets onActivityResult pick out the publish screen's reply.
				startActivityForResult(intent, 1);
			}
		});
		
	}

	void loadPosts(boolean isShowDialog,final boolean isPullDown){
		// Non-pull-down loads reuse the length left by the last successful load.
		if (isPullDown) {
			this.pageLength = 80;
		} 
		
		// 封装post请求参数
		requestParams = new HashMap<>();
		requestParams.put("token", readPreference("GROUP_TOKEN"));
		requestParams.put("account",
				readPreference("GROUP_ACCOUNT"));
		requestParams.put("parentpostId", parentPostId);
		requestParams.put("postPageStart", pageStart + "");
		requestParams.put("postPageLength", pageLength + "");

		BaseHttpAsyncTask<Void, Void, FirstPageResult> task = new BaseHttpAsyncTask<Void, Void, FirstPageResult>(
				SelectPostToPKActivity.this, isShowDialog) {

			@Override
			protected FirstPageResult runInBackground(Void... params) {
				return HttpRequestUtil.getInstance().getChosePost(requestParams);
			}

			@Override
			protected void onResult(FirstPageResult result) {
				
				// Success is the string "true"; the adapter's rows are then replaced wholesale.
				// Example: 80 requested and 50 returned makes pageLength 130 for the next
				// non-pull-down load.
				if (result.getResult().equals("true")) {
					
					postAdapter.getData().clear();
					
					postAdapter.getData().addAll(result.getPostList());
					postAdapter.setMasterPostId(parentPostId);
					
					postAdapter.notifyDataSetChanged();
					pageLength = postAdapter.getData().size() + 80;
					
				} else {
					// Falls back to a generic failure message when the server gives no reason.
					if (StringUtil.isEmpty(result.getReason())) {
						ToastUtil.showToast(getApplicationContext(), "数据请求失败");
					} else {
						ToastUtil
								.showToast(getApplicationContext(), result.getReason());
					}
				}
			}

			@Override
			protected void onTaskFinished() {
				// 下拉刷新完成
				if (postListView.i()) {
					postListView.j();
				}
			}
			
		};
		task.execute();
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only result code 1 from the publish screen is acted on: it is passed up with
		// setResult(1) and this screen closes, so the caller sees the same outcome.
		if (requestCode == 1 && resultCode == 1) {
			
			setResult(1);
			finish();
		}
		
	}
}
