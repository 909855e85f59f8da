/*
 * Shows a pull-to-refresh list of coupon codes fetched from the server for the group token and
 * account kept in preferences. onCreate builds the views and starts a first load under a progress
 * dialog. Pull-down and pull-up both go through loadCouponCodes, which requests items from "0" up
 * to loadedCount and replaces the adapter's list with the reply, so paging works by growing the
 * request size rather than by appending.
 */
package com.calrifen.android.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.calrifen.android.R;
import com.calrifen.android.adapter.CouponCodeAdapter;
import com.calrifen.android.application.XiaoTangCaiApplication;
import com.calrifen.android.async.BaseHttpAsyncTask;
import com.calrifen.android.model.CouponCode;
import com.calrifen.android.msg.CouponCodeResult;
import com.calrifen.android.util.HttpRequestUtil;
import com.calrifen.android.util.StringUtil;
import com.calrifen.android.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CouponCodeActivity extends MyBaseActivity {

	/*上拉刷新*/
    private PullToRefreshListView refreshListView;
	private CouponCodeAdapter adapter;
	private ProgressDialog loadingDialog;
	private ArrayList<CouponCode> couponCodes = new ArrayList<CouponCode>();
	/**
	 * The item count sent with the next request; it is reset to pageSize on refresh and grown
	 * after each non-empty reply.
	 */
	private int loadedCount;//已经加载的优惠码的数量
	private int pageSize = 6;//每次加载多少条数据

	private void initViews() {
		((Button) this.findViewById(R.id.my_btn_home)).setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Home closes every activity tracked by the application, not just this one.
				XiaoTangCaiApplication.finishAllActivities();
			}
		});
		((Button) this.findViewById(R.id.my_btn_return)).setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		
		//以下上拉刷新
        refreshListView = (PullToRefreshListView) this.findViewById(R.id.index_yhm_listview);
        refreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                //下拉加载（最新的数据）
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
                // Shows the current abbreviated date and time as the last-updated text.
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                loadCouponCodes(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                //上拉加载（更早的数据）
                loadCouponCodes(false);
            }
        });

		adapter = new CouponCodeAdapter(couponCodes, this);
		refreshListView.setAdapter(adapter);
		loadCouponCodes(true);
		loadingDialog = ProgressDialog.show(this, null, "正在加载，请稍候...");
	}


	private void loadCouponCodes(final boolean refresh) {
		//请求最新优惠码
		new BaseHttpAsyncTask<Void, Void, CouponCodeResult>(this,false) {

			@Override
			protected CouponCodeResult runInBackground(Void... params) {
				//下拉刷新
				if (refresh){
					// Pull-down resets the count to one page, so a refresh asks for the first 6
					// codes again; pull-up keeps the grown count.
					loadedCount = pageSize;
				}
				// The third argument is the fixed start "0" and the fourth is the count as a
				// string.
				return HttpRequestUtil.getInstance().getCouponCodeList(readPreference("GROUP_TOKEN"),readPreference("GROUP_ACCOUNT"),"0",loadedCount+"");
			}

			@Override
			protected void onTaskFinished() {
                // The refresh animation is ended only when one is running, since the first load
                // starts from code rather than a pull.
                if (refreshListView.isRefreshing()) {
                    refreshListView.onRefreshComplete();
                }
				if (loadingDialog.isShowing()) loadingDialog.dismiss();
			}

			@Override
			protected void onResult(CouponCodeResult result) {
				// Success is signalled by the string "true" in the result field.
				if (result.getResult().equals("true")) {
					List<CouponCode> arrayList = result.getCouponCodeList();
					// Each reply holds the full range from the start, so the old items are cleared
					// first; a null or empty list leaves the view empty and loadedCount unchanged.
					adapter.getData().clear();
					if (arrayList != null && arrayList.size() > 0){
						for (CouponCode couponCode : arrayList) {
							adapter.getData().add(couponCode);
						}
						// This sets the next request to the number just received plus one page. For
						// example, a refresh asks for 6; if 6 come back, loadedCount becomes 12, so
						// the next pull-up asks for 12.
						loadedCount = arrayList.size() + pageSize;
					}
					adapter.notifyDataSetChanged();

				} else {
					// On failure the shown list is kept, and a toast gives the server's reason or
					// a generic failure message when the reason is empty.
					if (StringUtil.isEmpty(result.getReason()))
						ToastUtil.showToast(CouponCodeActivity.this.getApplicationContext(), "数据请求失败");
					else {
						ToastUtil.showToast(CouponCodeActivity.this.getApplicationContext(), result.getReason());
					}
				}
			}
		}.execute();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar must be removed before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_yhm_index);
		initViews();
	}
}
