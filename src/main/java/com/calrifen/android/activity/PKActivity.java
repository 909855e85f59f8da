/*
 * Shows PK competition posts in a pull-to-refresh list loaded with the "firstPgList" request and
 * pageType "6", plus a classify filter dialog. requestFirstPage builds requestParams from the
 * stored token, account and LOCATION, with a page length of 80. Pulling up resends the same map
 * with a larger postPageLength, so each load fetches from page start 1 and replaces the whole
 * list. Each successful result also refills classifies and sortTypes, which the filter dialog and
 * its dismiss listener read. Choosing a filter reloads the list and retitles the screen.
 */
package com.calrifen.android.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calrifen.android.R;
import com.calrifen.android.adapter.PKPostListAdapter;
import com.calrifen.android.application.XiaoTangCaiApplication;
import com.calrifen.android.async.BaseHttpAsyncTask;
import com.calrifen.android.model.Classify;
import com.calrifen.android.model.Post;
import com.calrifen.android.model.SortType;
import com.calrifen.android.model.SubClassify;
import com.calrifen.android.msg.FirstPageResult;
import com.calrifen.android.util.HttpRequestUtil;
import com.calrifen.android.util.StringUtil;
import com.calrifen.android.util.ToastUtil;
import com.calrifen.android.widget.ClassifyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * PK比赛页面
 * 
 * 
 */
public class PKActivity extends MyBaseActivity {
	private Button exitButton;
	private Button filterButton;
	PullToRefreshListView refreshListView;
    PKPostListAdapter postAdapter;
	private String groupToken;
	private String groupAccount;
	private String function = "firstPgList";
	/**
	 * The size of one page; requestFirstPage resets pageLength to this, and each result adds it on
	 * top of the current row count.
	 */
	int defaultPageSize = 80;
	private String pageType = "6";
	private int pageStart = 1;
	/**
	 * The postPageLength that loadMorePosts sends, recomputed after every successful result.
	 */
	int pageLength;
	private String isGetCity = "N";
	private String isGetClassify = "Y";
	private String curCity;
	String sortTypeId = "";
	String classifyId = "";
	private String viewSamePostId = "N";
	private HashMap<String, String> requestParams;
	TextView titleView;
	ClassifyDialog classifyDialog;
	private ArrayList<Post> posts = new ArrayList<Post>();
	List<Classify> classifies = new ArrayList<Classify>();
	HashMap<String, ArrayList<SubClassify>> subClassifyMap = new HashMap<String, ArrayList<SubClassify>>();
	List<SortType> sortTypes = new ArrayList<SortType>();
	int layout1Id = -1;
	int layout2Id = -1;
	int layout3Id = -1;
	ProgressDialog loadingDialog;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The list is reloaded, with the progress dialog, only when request code 1 comes back with
		// result code 1.
		if (requestCode == 1 && resultCode == 1) {
			requestFirstPage(false);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_pk);
		getIntent();

		titleView = (TextView) findViewById(R.id.title);

		initButtons();

		initList();

	}

	private void initButtons() {
		exitButton = (Button) findViewById(R.id.menu_left_btn);
		exitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishes all activities through the application class.
				XiaoTangCaiApplication.finishAllActivities();
			}
		});
		filterButton = (Button) findViewById(R.id.btn_good_filter);
		filterButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog gets the classifies filled by the last successful load (empty before
				// any load), with layout1Id as the current selection.
				classifyDialog = new ClassifyDialog(PKActivity.this,
						classifies, layout1Id, true);
				classifyDialog
						.setOnDialogDismissListerner(dismissListener);
				classifyDialog.showDialog();
			}
		});

	}

	
	private void executeFirstPageTask(final HashMap<String, String> map,
			boolean silent) {
		// A silent call shows no progress dialog.
		if (!silent) {
			// 启动进度条
			loadingDialog = ProgressDialog.show(PKActivity.this, null,
					"正在加载，请稍候...");
		}
		new BaseHttpAsyncTask<Void, Void, FirstPageResult>(this, false) {

			@Override
			protected FirstPageResult runInBackground(Void... params) {
				return HttpRequestUtil.getInstance().getFirstPage(map);
			}

			@Override
			protected void onTaskFinished() {
				if (refreshListView.i()) {
					refreshListView.j();
				}
				if(loadingDialog.isShowing()&&loadingDialog!=null){
				loadingDialog.dismiss();
				}
			}

			@Override
			protected void onResult(FirstPageResult result) {
				// The result is compared with the string "true". Any other value shows the
				// server's reason, or a default message when the reason is empty, and leaves the
				// list as it was.
				if (result.getResult().equals("true")) {
					postAdapter.getData().clear();
					// setShowShit(true) is called only when the title reads "已结束"; nothing in this
					// class sets it back.
					if(titleView.getText().equals("已结束")){
					postAdapter.setShowShit(true);
					}
					classifies.clear();
					subClassifyMap.clear();
					sortTypes.clear();
					postAdapter.getData().addAll(result.getPostList());
					postAdapter.notifyDataSetChanged();
					// Next request length is the current row count plus 80. For example, 80 posts
					// give 160 and 37 posts give 117, and the next pull-up asks for that many rows
					// from start 1.
					pageLength = postAdapter.getData().size()+defaultPageSize;
					classifies.addAll(result.getClassifyList());
					sortTypes.addAll(result.getSortTypeList());
				} else {
					if (StringUtil.isEmpty(result.getReason())) {
						ToastUtil.showToast(getApplicationContext(), "数据请求失败");
					} else {
						ToastUtil.showToast(getApplicationContext(),
								result.getReason());
					}
				}

			}
		}.execute();
	}

	private void initList() {
		refreshListView = (PullToRefreshListView) this
				.findViewById(R.id.pk_pull_refresh_list);
		refreshListView
				.setOnRefreshListener(new com.handmark.pulltorefresh.library.i<ListView>() {

					@Override
					public void a(
							PullToRefreshBase<ListView> refreshView) {
						// Do work to refresh the list here.
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// Do work to refresh the list here.

						requestFirstPage(true);

					}

					@Override
					public void b(
							PullToRefreshBase<ListView> refreshView) {
						// Do work to refresh the list here.
						loadMorePosts();
					}
				});
		postAdapter = new PKPostListAdapter(posts, this, "Y", "Y", "Y");
		refreshListView.setAdapter(postAdapter);
		requestFirstPage(false);
	}

	/**
	 * Resetting pageLength to 80 makes a refresh, a filter change or a returned child screen start
	 * again at a single page.
	 */
	final void requestFirstPage(boolean silent) {
		groupToken = readPreference("GROUP_TOKEN");
		groupAccount = readPreference("GROUP_ACCOUNT");
		curCity = readPreference("LOCATION");
		requestParams = new HashMap<String, String>();
		requestParams.put("function", function);
		requestParams.put("token", groupToken);
		requestParams.put("account", groupAccount);
		requestParams.put("pageType", pageType);
		requestParams.put("postPageStart", pageStart + "");
		pageLength = defaultPageSize;
		requestParams.put("postPageLength", pageLength + "");
		requestParams.put("isGetCity", isGetCity);
		requestParams.put("isGetClassify", isGetClassify);
		requestParams.put("curCitygps", curCity);
		requestParams.put("sorttypeId", sortTypeId);
		requestParams.put("calssifyId", classifyId);
		requestParams.put("viewSamePostDId", viewSamePostId);

		executeFirstPageTask(requestParams, silent);

	}


	/**
	 * Reuses the map from the last requestFirstPage (initList ensures one exists) and changes only
	 * postPageLength; the call is silent.
	 */
	final void loadMorePosts() {
		requestParams.put("postPageLength", pageLength + "");
		executeFirstPageTask(requestParams, true);
	}
	 
	/**
	选完标签后
	获取Layout的三个选项的 内容
	 */
	ClassifyDialog.DialogDismissListerner dismissListener = new ClassifyDialog.DialogDismissListerner() {

		@Override
		public void onDismiss() {
			Log.d("1--layout", "" + classifyDialog.getLayout1Id());
			layout1Id = classifyDialog.getLayout1Id();
			if (!classifyDialog.getisTwoItem()) {
				Log.d("2--layout", "" + classifyDialog.getLayout2Id());
				layout2Id = classifyDialog.getLayout2Id();
			}
			Log.d("3--layout", "" + classifyDialog.getLayout3Id());
			layout3Id = classifyDialog.getLayout3Id();
			// The first layout's id becomes classifyId and the third's becomes sortTypeId, both as
			// decimal strings.
			classifyId = "" + classifyDialog.getLayout1Id();
			sortTypeId = "" + classifyDialog.getLayout3Id();
			requestFirstPage(false);
			// The reload above runs asynchronously, so this search uses the sortTypes from the
			// previous load; if no id matches, the title stays unchanged.
			for (SortType sortType : sortTypes) {
				if (sortType.getId().equals(sortTypeId)) {
					titleView.setText(sortType.getName());
				}
			}

		}
	};

}
