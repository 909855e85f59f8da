/*
 * Collects a free-text report about one post and sends it to the server. onCreate reads the post
 * id from the launching intent into postDetailId, then initViews wires the buttons. The submit
 * button passes non-empty text to submitReport, which adds the stored token and account.
 * postReport then sends the map on a BaseHttpAsyncTask, and its onResult closes the page only on
 * success.
 */
package com.calrifen.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.calrifen.android.R;
import com.calrifen.android.async.BaseHttpAsyncTask;
import com.calrifen.android.msg.BaseResult;
import com.calrifen.android.util.HttpRequestUtil;
import com.calrifen.android.util.StringUtil;
import com.calrifen.android.util.ToastUtil;

import java.util.HashMap;

/**
 * @ClassName: ReportActivity
 * @Description: 举报方法
 */
public class ReportActivity extends MyBaseActivity {
	private EditText reportEditText;
	/**
	 * onCreate replaces this with the "POSTDETAIL_ID" extra; getStringExtra returns null when that
	 * extra is missing, so the request then carries a null id.
	 */
	private String postDetailId = "";

	/**
	 * 举报方法
	 */
	private void initViews() {
		Button btn_home = (Button) this.findViewById(R.id.report_title_btn_home);
		btn_home.setVisibility(View.GONE);

		Button reCheck = (Button) this.findViewById(R.id.recheck_report_button);
		reportEditText = (EditText)findViewById(R.id.report_edittext);
		

		/** 按下标题返回按钮，跳转到上一页 */
		Button btn_return = (Button) this.findViewById(R.id.report_title_btn_return);
		btn_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ReportActivity.this.finish();
			}
		});
		/** 按下举报提交按钮,提交举报内容和ID */
		reCheck.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String content = reportEditText.getText().toString();
				if (content != null) {
					// Only the empty string is rejected; text made only of spaces still passes and
					// is submitted.
					if (!content.equals("")) {
						submitReport(content);
						
					} else {
						toastMsg("举报内容不能为空");
					}
				} else {
					toastMsg("举报内容不能为空");
				}
			}
		});
	}

		
	

	/**
	 * 提交服务器
	 * 
	 * @param postContent
	 *            举报的内容
	 */
	private void submitReport( String postContent) {
		// Token and account are whatever readPreference returns for these keys, and they are sent
		// unchanged with the report.
		String token = readPreference("GROUP_TOKEN");
		String account = readPreference("GROUP_ACCOUNT");
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("function", "report");
		hashMap.put("token", token);
		hashMap.put("account", account);
		hashMap.put("postDetailId", postDetailId);
		hashMap.put("reportContent", postContent);
		postReport(hashMap);
		
	}

	/**
	 * 提交举报
	 * 
	 * @param postParams
	 *            请求参数
	 */
	private void postReport(final HashMap<String, String> postParams) {
		new BaseHttpAsyncTask<Void, Void, BaseResult>(this, true) {
			@Override
			protected BaseResult runInBackground(Void... params) {
				return HttpRequestUtil.getInstance().reportPost(postParams);
			}

			@Override
			protected void onTaskFinished() {

			}

			@Override
			protected void onResult(BaseResult result) {
				// Success means the result string is exactly "true"; any other value takes the
				// failure branch, which leaves the page open so the text can be sent again.
				if (result.getResult().equals("true")) {
					ReportActivity.this.finish();
					// In both branches a non-empty server reason replaces the default message; the
					// application context is used because finish has already been called on this
					// activity.
					if (StringUtil.isEmpty(result.getReason())) {
						ToastUtil.showToast(getApplicationContext(), "举报成功");
					} else {
						ToastUtil.showToast(getApplicationContext(), result.getReason());
					}
				} else {
					if (StringUtil.isEmpty(result.getReason())) {
						ToastUtil.showToast(getApplicationContext(), "举报失败");
					} else {
						ToastUtil.showToast(getApplicationContext(), result.getReason());
					}
					

				}
			}
		}.execute();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_report_context);

		Intent intent = getIntent();
		postDetailId = intent.getStringExtra("POSTDETAIL_ID");

		initViews();
	}
}
