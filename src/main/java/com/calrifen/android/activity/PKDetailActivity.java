/*
 * Shows one PK entry: its competing posts, the days left and a join control, all loaded from the
 * server for the post ID passed in the launching intent. onCreate wires the views. initList then
 * builds a fresh adapter, and refreshPostList sends token, account and post ID to loadPostList.
 * That method's background request fills the adapter and updates the screen. When a child screen
 * started for result returns 1, the list is reloaded the same way and result 1 is passed on to
 * this screen's caller.
 */
package com.calrifen.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.calrifen.android.R;
import com.calrifen.android.adapter.PKDetailPostListAdapter;
import com.calrifen.android.application.XiaoTangCaiApplication;
import com.calrifen.android.async.BaseHttpAsyncTask;
import com.calrifen.android.model.PKDetailPost;
import com.calrifen.android.msg.PKDetailPostListResult;
import com.calrifen.android.util.HttpRequestUtil;
import com.calrifen.android.util.StringUtil;
import com.calrifen.android.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class PKDetailActivity extends MyBaseActivity
{
	private Button backButton;

	/**
	 * Shows the remaining days with a 天 suffix and is set only after a successful load.
	 */
	TextView remainDaysView;
	/**
	 * Hidden when the current group account owns the parent post or the PK already holds four
	 * posts; nothing here makes it visible again.
	 */
	TextView joinButton;

	private ListView postListView;
	PKDetailPostListAdapter adapter;
	private ArrayList<PKDetailPost> postList = new ArrayList<PKDetailPost>();

	private Button exitButton;
	
	String postId;
	/**
	 * A value of "Y" marks a finished PK, which makes loadPostList pick a winner.
	 */
	String isOver;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Code 1 is the join flow started from joinButton; a result of 1 reloads the list and
		// reports success upward.
		if (requestCode == 1 && resultCode == 1)
		{
			initList();
			// 标注跳转成功
			setResult(1);
		}

		if (requestCode == 2 && resultCode == 1)
		{
			initList();
			// 标注跳转成功
			setResult(1);
		}
	}

	private void loadPostList(final HashMap<String, String> params, boolean isRefresh)
	{
		new BaseHttpAsyncTask<Void, Void, PKDetailPostListResult>(PKDetailActivity.this, true)
		{
			@Override
			protected PKDetailPostListResult runInBackground(Void... voids)
			{
				return HttpRequestUtil.getInstance().getPKDetailPostList(params);
			}

			@Override
			protected void onResult(PKDetailPostListResult result)
			{
				// On success the adapter's data is replaced rather than appended, so repeated
				// reloads do not duplicate posts.
				if (result.getResult().equals("true"))
				{
					adapter.getData().clear();
					adapter.getData().addAll(result.getPostList());
					adapter.notifyDataSetChanged();
					adapter.setMasterPostId(result.getParentpostId());
					
					// 已结束的PK标出票数最多的帖子
					if (isOver.equals("Y")) {
						if (result.getPostList().size() > 0) {
							// A linear scan finds the most tickets. The strict < keeps the
							// earliest post on ties, so counts 3, 7, 7 give index 1, which is
							// passed to the adapter as the string "1".
							int maxNum = Integer.parseInt(result.getPostList().get(0).getTicketNum());
							int maxIndex = 0;
							for (int i = 0;i < result.getPostList().size(); i++) {
								if (maxNum < Integer.parseInt(result.getPostList().get(i).getTicketNum()))
								{
									maxNum = Integer.parseInt(result.getPostList().get(i).getTicketNum());
									maxIndex = i;
								}
							}
							
							adapter.setWinner(""+maxIndex);
						}
					}
					
					remainDaysView.setText(result.getRemainDays() + "天");
					
					// The stored group account is compared with the parent post's user ID to
					// detect the owner.
					if (readPreference("GROUP_ACCOUNT").equals(result.getParentuserid())
							|| result.getPostList().size() == 4)
					{
						joinButton.setVisibility(View.INVISIBLE);
					}
				}
				else
				{
					// A failure shows the server's reason, or a generic message when the reason is
					// empty.
					if (StringUtil.isEmpty(result.getReason()))
					{
						ToastUtil.showToast(getApplicationContext(), "数据请求失败");
					}
					else
					{
						ToastUtil.showToast(getApplicationContext(), result.getReason());
					}
				}
			}
		}.execute();
	}

	private String groupToken;
	private String groupAccount;
	private HashMap<String, String> requestParams;

	private void initList()
	{
		// Each call builds a new adapter over the same postList field, rebinds it and then
		// requests data.
		postListView = (ListView) findViewById(R.id.pk_detail_postlist_id);
		adapter = new PKDetailPostListAdapter(postList, this, "Y", "Y", "Y");
		postListView.setAdapter(adapter);
		refreshPostList(false);
	}

	private void refreshPostList(boolean isRefresh)
	{
		// Credentials are re-read from preferences on every request, so a changed login is picked
		// up on reload.
		groupToken = readPreference("GROUP_TOKEN");
		groupAccount = readPreference("GROUP_ACCOUNT");
		requestParams = new HashMap<String, String>();
		requestParams.put("token", groupToken);
		requestParams.put("account", groupAccount);
		requestParams.put("postid", postId);

		loadPostList(requestParams, isRefresh);
	}

	private void initViews()
	{
		exitButton = (Button) findViewById(R.id.pk_detail_exit_id);
		exitButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				XiaoTangCaiApplication.exitApp();
			}
		});

		backButton = (Button) findViewById(R.id.pk_detail_back_id);
		backButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		
		remainDaysView = (TextView)findViewById(R.id.pk_detail_remaindays);
		
		joinButton = (TextView)findViewById(R.id.pk_detail_join_id);
		joinButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(PKDetailActivity.this, SelectPostToPKActivity.class);
				intent.putExtra("POST_ID", postId);
				startActivityForResult(intent, 1);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// This must run before setContentView, because Android rejects window features requested
		// after content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_pk_detail);
		Intent intent = getIntent();
		postId = intent.getStringExtra("POST_ID");
		isOver = intent.getStringExtra("isOver");

		// Views are set up first so that remainDaysView and joinButton exist when the load result
		// is applied.
		initViews();
		initList();
	}
}
