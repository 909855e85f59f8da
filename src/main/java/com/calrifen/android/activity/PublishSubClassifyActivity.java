/*
 * Lists publish sub-types passed in the starting intent and, when one is tapped, stores its id on
 * the passed form and posts the form to the server in a background task. The form and the list
 * come from the intent extras "form" and "pubTypeList", which initViews reads once. A "true"
 * result shows the server's reason, or a default success message, and closes all activities. Any
 * other result shows the reason, or a default failure message, and stays on this screen.
 */
package com.calrifen.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.calrifen.android.R;
import com.calrifen.android.adapter.PublishClassifyAdapter;
import com.calrifen.android.application.XiaoTangCaiApplication;
import com.calrifen.android.async.BaseHttpAsyncTask;
import com.calrifen.android.model.PubType;
import com.calrifen.android.model.PublishForm;
import com.calrifen.android.msg.BaseResult;
import com.calrifen.android.util.HttpRequestUtil;
import com.calrifen.android.util.StringUtil;
import com.calrifen.android.util.ToastUtil;

import java.util.ArrayList;

/**
 * 子分类的显示及点击事件
 * 
 */
public class PublishSubClassifyActivity extends MyBaseActivity {
	/**
	 * Form being published, taken from the intent and given the chosen type id just before it is
	 * sent.
	 */
	PublishForm form;
	private void initViews() {
		Button homeButton = (Button) findViewById(R.id.zsfb_btn_home);
		// Opens the main page on top of this screen without finishing it.
		homeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(PublishSubClassifyActivity.this,
						MainPageActivity.class);
				startActivity(intent);
			}
		});
		Intent intent = getIntent();
		form = (PublishForm) intent.getSerializableExtra("form");
		pubTypes = (ArrayList<PubType>) intent
				.getSerializableExtra("pubTypeList");
		ListView classifyList = (ListView) findViewById(R.id.index_zsfb_listview);
		PublishClassifyAdapter adapter = new PublishClassifyAdapter(pubTypes,
				this);
		classifyList.setAdapter(adapter);
		classifyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes pubTypes directly because the adapter was built from that
				// same list.
				PubType type =pubTypes.get(position);
				form.setPubTypeId(type.getPubTypeId());
				publish();
			}
		});

	}

	/**
	 * The empty list is replaced in initViews by the list from the intent extra.
	 */
	ArrayList<PubType> pubTypes = new ArrayList<PubType>();

	private void publish() {
		new BaseHttpAsyncTask<Void, Void, BaseResult>(this) {
			@Override
			protected BaseResult runInBackground(Void... params) {
				// Runs off the main thread and hands the server's BaseResult to onResult.
				return HttpRequestUtil.getInstance().publish(form);
			}

			@Override
			protected void onResult(BaseResult result) {
				// Only the exact string "true" counts as success, and every other value takes the
				// failure branch.
				if (result.getResult().equals("true")) {
					if (StringUtil.isEmpty(result.getReason())) {
						ToastUtil.showToast(activity, "发布成功！");
					} else {
						ToastUtil.showToast(activity, result.getReason());
					}
					// Success closes every activity through the application helper, not just this
					// one.
					XiaoTangCaiApplication.finishAllActivities();

				} else {
					if (StringUtil.isEmpty(result.getReason())) {
						ToastUtil.showToast(activity, "访问服务器失败");
					} else {
						ToastUtil.showToast(activity, result.getReason());
					}
				}
			}
		}.execute();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title bar must be removed before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_publish_classify);
		initViews();
	}
}
