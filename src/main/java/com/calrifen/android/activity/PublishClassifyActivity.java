/*
 * Lists publishing categories fetched from the server and opens a publish screen for the tapped
 * one. The categories arrive asynchronously into pubTypes, which the adapter displays. A tap
 * passes the chosen PubType on: to PublishRandomPostActivity together with the incoming photoPath
 * when the launching "type" extra is "2", otherwise to PublishPostActivity.
 */
package com.calrifen.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import com.calrifen.android.R;
import com.calrifen.android.adapter.PublishClassifyAdapter;
import com.calrifen.android.application.XiaoTangCaiApplication;
import com.calrifen.android.async.BaseHttpAsyncTask;
import com.calrifen.android.model.PubType;
import com.calrifen.android.msg.PublishTypeResult;
import com.calrifen.android.util.HttpRequestUtil;
import com.calrifen.android.util.StringUtil;
import com.calrifen.android.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class PublishClassifyActivity extends MyBaseActivity {
	/**
	 * Shared by the adapter and the click handler, so a tapped list position indexes straight into
	 * it.
	 */
	ArrayList<PubType> pubTypes = new ArrayList<PubType>();
	private Button exitButton;

	private ListView typeListView;
	PublishClassifyAdapter adapter;
	/**
	 * Defaults to empty so the equals check still works when no type extra is passed.
	 */
	String publishType = ""; // 为 "2" 时进入随手拍发布页
	String photoPath;

	private void initViews() {
		exitButton = (Button) findViewById(R.id.publish_classify_exit_id);
		exitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				XiaoTangCaiApplication.exitApp();
			}
		});

        typeListView = (ListView) findViewById(R.id.publish_classify_listview);
		adapter = new PublishClassifyAdapter(pubTypes, this);
		typeListView.setAdapter(adapter);
		typeListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// PubType is cast to Serializable for the extra, and the receiving screen reads it
				// under "pubType".
				intent.putExtra("pubType", (Serializable) pubTypes.get(position));
				if (publishType.equals("2")) {
					intent.setClass(PublishClassifyActivity.this,
							PublishRandomPostActivity.class);
					// The photo path is taken from this screen's own launching intent and
					// forwarded unchanged.
					photoPath = PublishClassifyActivity.this.getIntent()
							.getStringExtra("photoPath");
					intent.putExtra("photoPath", photoPath);
				} else
					intent.setClass(PublishClassifyActivity.this,
							PublishPostActivity.class);
				startActivity(intent);
			}
		});
	}

	public void getPublishType() {
		new BaseHttpAsyncTask<Void, Void, PublishTypeResult>(
				PublishClassifyActivity.this) {
			@Override
			protected PublishTypeResult runInBackground(Void... voids) {
				// Token and account are read inside the background step; "Y" and an empty string
				// are sent as fixed arguments.
				String token = readPreference("GROUP_TOKEN");
				String account = readPreference("GROUP_ACCOUNT");
				return HttpRequestUtil.getInstance().getPublishTypeList(token,
						"Y", "", account);
			}

			@Override
			protected void onResult(PublishTypeResult result) {
				if (result.getResult().equals("true")) {
					// Results are appended rather than replacing existing items, so the list holds
					// a single copy only while this runs once per screen.
					pubTypes.addAll(result.getPubTypeList());

					adapter.notifyDataSetChanged();
				} else {
					// A failure toasts the server's reason, or a generic message when none is
					// given.
					if (StringUtil.isEmpty(result.getReason())) {
						ToastUtil.showToast(context, "访问服务器失败");
					} else {
						ToastUtil.showToast(context,
								result.getReason());
					}
				}
			}
		}.execute();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (null != getIntent().getStringExtra("type"))
			publishType = getIntent().getStringExtra("type");
		// Requested before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_publish_classify);

		// The request starts before initViews creates the adapter, so onResult relies on the
		// result arriving after onCreate has finished.
		getPublishType();
		initViews();
	}

}
