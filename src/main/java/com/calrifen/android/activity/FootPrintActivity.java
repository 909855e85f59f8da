/*
 * Shows a streaming list of posts for one page type, either "美食" or "旅行", read from the launching
 * intent. initViews wires the header buttons, and onCreate then reads the intent extras and shows
 * a first StreamingFragment with an empty city. Picking a city in CityActivity, or a tag in
 * SearchActivity, comes back through onActivityResult, which builds a new StreamingFragment with
 * the chosen city or combined tag and swaps it into R.id.listView. pageType, cityText and
 * exploreButton are shared between the click handlers and onActivityResult.
 */
package com.calrifen.android.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrifen.android.R;
import com.calrifen.android.fragments.StreamingFragment;
import com.calrifen.android.model.HpConMuseum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FootPrintActivity extends MyBaseActivity {

	private ArrayList<HpConMuseum> museumItems = new ArrayList<HpConMuseum>();
	StreamingFragment streamingFragment;
	/**
	 * Replaced in onCreate by the "isAbroad" extra, so it is null when the launching intent has no
	 * such extra.
	 */
	String isAbroad = "";
	boolean loaded = false;
	private List<HpConMuseum> visibleMuseums = new ArrayList<HpConMuseum>();

	private RelativeLayout headerLayout;
	TextView cityText;
	private HashMap<String, String> pageParams;
	private Button searchButton;
	private Button exploreButton;
	String curCity;
	/**
	 * Holds the last tag returned by SearchActivity; it is appended to pageType to build the
	 * fragment's tags.
	 */
	String tag = "";
	String pageType;
	boolean tagChanged = false;

	/**
	 * The listeners read pageType, isAbroad and curCity when clicked, not when attached, so
	 * calling this before onCreate reads the extras still gives them the intent values.
	 */
	private void initViews() {
		((Button) findViewById(R.id.left_button))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						FootPrintActivity.this.finish();
					}
				});
		((Button) findViewById(R.id.right_button)).setVisibility(View.GONE);

		this.searchButton = (Button) findViewById(R.id.title_search);
		this.searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FootPrintActivity.this,
						SearchActivity.class);
				// Any pageType other than the two known values sends SearchActivity no extras.
				if (pageType.equals("美食")) {
					intent.putExtra("Type", "美食");
					intent.putExtra("user", "P");
				} else if (pageType.equals("旅行")) {
					intent.putExtra("Type", "旅行");
					intent.putExtra("user", "P");
				}
				// Request code 2 is matched in onActivityResult, together with result code 13, to
				// take the chosen tag.
				FootPrintActivity.this.startActivityForResult(intent, 2);
			}
		});
		this.exploreButton = (Button) findViewById(R.id.title_filter);
		// This tag is what onActivityResult checks before it applies a search tag; the shown code
		// sets it only here.
		this.exploreButton.setTag("list");
		this.exploreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(FootPrintActivity.this,
						ExploreActivtiy.class);
				if (pageType.equals("美食")) {
					intent.putExtra("name", "美食");
				} else if (pageType.equals("旅行")) {
					intent.putExtra("name", "旅行");
				}
				// A missing "isAbroad" extra is passed on as "0" instead of null.
				if (isAbroad==null) {
					intent.putExtra("isAbroad", "0");
				} else {
					intent.putExtra("isAbroad",isAbroad);
				}
				// Sends the shown title text, which stays "中国" until a city has been picked.
				intent.putExtra("cityname",cityText.getText());
				System.out.println("isAbroad==" + isAbroad);
				startActivity(intent);
			}
		});
		this.headerLayout = (RelativeLayout) findViewById(R.id.header_layout);
		this.cityText = (TextView) findViewById(R.id.title_text);
		this.cityText.setText("中国");
		this.headerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Read again on each click, so CityActivity always gets the current stored
				// preference value.
				curCity= FootPrintActivity.this.readPreference(MyPreferences.CURRENT_CITY);
				intent.putExtra("curCity", curCity);
				intent.putExtra("pageType", pageType);
				intent.setClass(FootPrintActivity.this, CityActivity.class);
				// Request code 1 pairs with result code 14 in onActivityResult.
				FootPrintActivity.this.startActivityForResult(intent, 1);
			}
		});
	}

	/**
	 * Must run after pageType is set, because it copies pageType into the fragment's tags.
	 */
	private void showStreamingFragment() {
		streamingFragment = new StreamingFragment();
		streamingFragment.tags=pageType;
		streamingFragment.userId="";
		streamingFragment.city="";
		// The first list has an empty user and city; later city or tag picks replace this
		// fragment.
		getFragmentManager().beginTransaction()
				.replace(R.id.listView, streamingFragment).commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// city picked in CityActivity
		if ((requestCode == 1) && (resultCode == 14)) {
			// Needs CityActivity to return a "city" extra, since toString() is called on it
			// directly.
			cityText.setText(data.getStringExtra("city").toString());
			// Only the two known page types rebuild the list; for any other value the title
			// changes but the old fragment stays.
			if (pageType.equals("美食")) {
				streamingFragment = new StreamingFragment();
				streamingFragment.tags=pageType;
				streamingFragment.userId="";
				streamingFragment.city=cityText.getText().toString();
				getFragmentManager().beginTransaction()
						.replace(R.id.listView, streamingFragment).commit();
			} else if (pageType.equals("旅行")) {
				streamingFragment = new StreamingFragment();
				streamingFragment.tags=pageType;
				streamingFragment.userId="";
				streamingFragment.city=cityText.getText().toString();
				getFragmentManager().beginTransaction()
						.replace(R.id.listView, streamingFragment).commit();
			}
		}
		// tag picked in SearchActivity
		if ((requestCode == 2) && (resultCode == 13)) {
			// Tag flow: for request code 2 with result code 13, the returned tag is stored here.
			tag=data.getStringExtra("tag");
			System.out.println("tag="+tag+"pageType="+pageType+"$$$$"+exploreButton.getTag());
			if (exploreButton.getTag()
					.equals("list")) {

				if (pageType.equals("美食")) {
					streamingFragment = new StreamingFragment();
					// The tag is appended with no separator, so pageType "旅行" and tag "A" give
					// tags "旅行A". The city from the title is kept.
					streamingFragment.tags=pageType+tag;
					streamingFragment.userId="";
					streamingFragment.city=cityText.getText().toString();
					getFragmentManager().beginTransaction()
							.replace(R.id.listView, streamingFragment).commit();
				} else if (pageType.equals("旅行")) {
					streamingFragment = new StreamingFragment();
					streamingFragment.tags=pageType+tag;
					streamingFragment.userId="";
					streamingFragment.city=cityText.getText().toString();
					getFragmentManager().beginTransaction()
							.replace(R.id.listView, streamingFragment).commit();
				}

			}
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ts_item);

		this.initViews();
		Intent intent = getIntent();
		// May be null; the explore handler then sends "0".
		isAbroad = intent.getStringExtra("isAbroad");
		pageType = intent.getStringExtra("pageType");
		intent.getStringExtra("userId");
		// Shows the first list right away, filtered only by pageType.
		showStreamingFragment();
	}

	@Override
	protected void onDestroy() {
		// The lists are cleared and the view references dropped before super.onDestroy().
		museumItems.clear();
		museumItems = null;
		visibleMuseums.clear();
		visibleMuseums = null;
		headerLayout = null;
		cityText = null;
		pageParams = null;
		searchButton = null;
		exploreButton = null;
		if (museumItems != null) {
			museumItems.clear();
		}
		isAbroad = null;
		curCity = null;
		System.gc();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
