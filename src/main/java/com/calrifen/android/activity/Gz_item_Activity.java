/*
 * Shows a friend's feed in a StreamingFragment filtered by that friend's userId, with buttons to
 * search their posts, open their explore page or go back. onCreate reads the from, name and userId
 * extras before setupFragment, because the fragment needs userId. A search started with request
 * code 2 that returns result code 13 swaps in a fragment filtered by the returned tag.
 */
package com.calrifen.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.calrifen.android.R;
import com.calrifen.android.fragments.StreamingFragment;
import com.calrifen.android.model.HpConMuseum;

import java.util.ArrayList;

public class Gz_item_Activity extends MyBaseActivity {
	TextView titleView;
	private Button backButton;
	private Button hiddenButton;
	private Button searchButton;
	private Button exploreButton;
	StreamingFragment fragment;
	private ArrayList<HpConMuseum> museums = new ArrayList<HpConMuseum>();
	String tag = "";
	String source;//来自哪个页面
	String friendName;//朋友昵称
	String userId;//朋友userId
	/**
	 * 初始化并显示fragment
	 */
	private void setupFragment() {
		// The fields are set before the commit; replace removes any fragment already in the
		// container.
		fragment = new StreamingFragment();
		fragment.tags = "";
		fragment.userId = userId;
		fragment.city = "";
		getFragmentManager().beginTransaction().replace(R.id.gz_main_fragment, fragment).commit();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must match. If the tag extra is missing, "" + tag produces the text "null".
		if (resultCode == 13 && requestCode == 2) {
			tag = data.getStringExtra("tag");
			fragment = new StreamingFragment();
			fragment.tags =  "" + tag;
			fragment.userId = userId;
			fragment.city = "";
			getFragmentManager().beginTransaction().replace(R.id.gz_main_fragment,  fragment)
					.commit();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gz_item_layout);
		titleView = (TextView) findViewById(R.id.item_title);
		source = getIntent().getStringExtra("from");
		friendName = getIntent().getStringExtra("name");//这个时候name是friendName;
	    userId = getIntent().getStringExtra("userId");
		/*替换fragment*/
		setupFragment();
		// If the name extra is missing, the title starts with "null".
		titleView.setText(friendName+"的世界");// 设置标题文字
		
		/*搜索按钮*/
		searchButton = (Button) findViewById(R.id.gz_line1_search);
		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent searchIntent = new Intent(Gz_item_Activity.this,
						SearchActivity.class);
				searchIntent.putExtra("Type", "个人");
				searchIntent.putExtra("user", "");
				searchIntent.putExtra("friendId", userId);
				// Request code 2 is the one that onActivityResult checks for.
				startActivityForResult(searchIntent, 2);
			}
		});
		/*进入朋友的探索页*/
		exploreButton = (Button) findViewById(R.id.gz_item_explore);
		exploreButton.setOnClickListener(new View.OnClickListener() {

	            @Override
			public void onClick(View v) {
				Intent exploreIntent = new Intent();
				exploreIntent.setClass(Gz_item_Activity.this, ExploreActivity.class);
				exploreIntent.putExtra("name", "他的");
				exploreIntent.putExtra("userId", userId);
				exploreIntent.putExtra("friendName", friendName);
				exploreIntent.putExtra("isAbroad","0");
				startActivity(exploreIntent);
			}
		});
		backButton = (Button) findViewById(R.id.gz_line1_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		hiddenButton = (Button) findViewById(R.id.back_btn);
		hiddenButton.setVisibility(View.GONE);
	}


	@Override
	protected void onDestroy() {
		// References are cleared before super.onDestroy, which is called last.
		backButton = null;
		hiddenButton = null;
		exploreButton = null;
		searchButton = null;
		museums.clear();
		museums = null;
		tag = null;
		source = null;
		friendName = null;
		userId = null;
		System.gc();
		setContentView(R.layout.activity_quit_layout);
		super.onDestroy();
	}
}
