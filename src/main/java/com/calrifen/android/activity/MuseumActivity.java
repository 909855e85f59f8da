/*
 * Shows a museum post stream in a RecyclerStreamingFragment placed in R.id.container, with the
 * title taken from the "tag" extra. onCreate reads the extras, sets up the title bar (most of its
 * buttons hidden) and adds the fragment with tags built from "博物馆" and the tag. When
 * SearchActivity returns with request 2 and result 13, showFragment puts a new fragment in place
 * using the returned tag. onDestroy drops its view references and swaps in an empty layout.
 */
package com.calrifen.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.services.geocoder.GeocodeSearch;
import com.calrifen.android.R;
import com.calrifen.android.fragments.RecyclerStreamingFragment;

public class MuseumActivity extends FragmentActivity {
	private Button mapButton, classButton, extraIconButton, homeButton;
	private Button returnButton;
	private TextView titleView;
	RecyclerStreamingFragment streamingFragment;


	String isAbroad = "";
	String tag = "";
	String cachedText;

	private void initViews() {

		homeButton = (Button)findViewById(R.id.index_lxzj_title_btn_home);
		homeButton.setVisibility(View.GONE);
		returnButton = (Button)findViewById(R.id.btn_return);
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		classButton = (Button)findViewById(R.id.index_lxzj_title_btn_class);
		classButton.setVisibility(View.GONE);
		classButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MuseumActivity.this,SearchActivity.class);
				intent.putExtra("Type","博物馆");
				intent.putExtra("user","P");
				startActivityForResult(intent, 2);
			}
		});

		mapButton = (Button)findViewById(R.id.index_lxzj_title_btn_map);
		// onActivityResult replaces the fragment only while this tag equals "list"; within this
		// class it is set nowhere else.
		mapButton.setTag("list");

		mapButton.setVisibility(View.INVISIBLE);
		mapButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MuseumActivity.this,ExploreActivity.class);
				intent.putExtra("name","博物馆");
				// getStringExtra returns null when "isAbroad" was not passed, and "0" is sent in
				// that case.
				if(isAbroad==null) {
					intent.putExtra("isAbroad","0");
				}else{
					intent.putExtra("isAbroad",isAbroad);
				}
				startActivity(intent);
			}
		});

		extraIconButton = (Button)findViewById(R.id.index_lxzj_title_extra_icon);
		extraIconButton.setVisibility(View.GONE);

		LayoutInflater inflater = LayoutInflater.from(this);
		View popContentView = inflater.inflate(R.layout.layout_map_popup_item, null);
	}


	/**
	 * Each call builds a new fragment instead of updating the old one; replace then takes the old
	 * fragment out of R.id.container.
	 */
	private void showFragment(String tags){
		streamingFragment = new RecyclerStreamingFragment();
		streamingFragment.tags = tags;
        streamingFragment.userId = "";
        streamingFragment.city = "";
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, streamingFragment)
				.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For result 13, data must be non-null and carry the "tag" extra.
		if(requestCode==2&&resultCode==13) {
			tag = data.getStringExtra("tag");
			if (mapButton.getTag().equals("list")) {
				// 替换fragment
				showFragment("博物馆" + tag);
			}
		}
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_museumctivity);
		Intent intent = getIntent();
		isAbroad = intent.getStringExtra("isAbroad");
		intent.getStringExtra("pageType");
		initViews();
		GeocodeSearch mGeocodeSearch = new GeocodeSearch(this);

		tag= getIntent().getStringExtra("tag");
		System.out.println("Museum  tag=="+tag);
		titleView = (TextView) findViewById(R.id.index_lxzj_title_text);

		titleView.setText(tag);
		streamingFragment = new RecyclerStreamingFragment();
		streamingFragment.tags = "博物馆," + tag;
        streamingFragment.userId = "";
        streamingFragment.city = "";
        getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, streamingFragment)
				.commit();
	}

	@Override
	protected void onDestroy() {
		// The fields are cleared and the content is swapped for view_null before super.onDestroy
		// runs.
		titleView = null;
		classButton = null;
		extraIconButton = null;
		mapButton = null;
		homeButton = null;
		returnButton = null;
		isAbroad = null;
		tag = null;
		cachedText = null;
		setContentView(R.layout.view_null);
		System.gc();
		super.onDestroy();
	}
}
