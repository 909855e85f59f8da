/*
 * Home page for another user, taking friendId, friendName and postDetailId from the launching
 * intent and isAbroad from a stored preference. initViews sets the friend's name as the title and
 * gives each navigation button a handler. Each handler starts a screen with friendId and "my" set
 * to "N", and each handler except the life-note one also passes isAbroad. Back only finishes this
 * screen, while exit calls XiaoTangCaiApplication.exitApp().
 */
package com.calrifen.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.calrifen.android.R;
import com.calrifen.android.application.XiaoTangCaiApplication;

public class FriendHomePageActivity extends MyBaseActivity {

	private TextView titleView;
	private Button backButton;
	private Button exitButton;
	private Button footPrintButton;
	private Button secondFootPrintButton;
	private Button lifeNoteButton;
	private Button exploreButton;
	private String friendId;
	private String friendName;
	private String postDetailId = "";
	private String detailMoreAction = "getDetailMore";
	private String pageTypeCode = "4";
	String isAbroad;

	/**
	 * Must run after onCreate has read friendId, friendName and isAbroad, because the title and
	 * the click handlers read those fields.
	 */
	private void initViews() {
		this.titleView = (TextView) this.findViewById(R.id.title_text);
		// Runs after onCreate's optional "好友主页" title, so the friend's name replaces that text.
		this.titleView.setText(friendName);
		Log.d("text", titleView.toString());

		this.exploreButton = (Button) this
				.findViewById(R.id.homepage_explore_button);
		this.exploreButton
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("friendId", friendId);
						intent.putExtra("isAbroad", isAbroad);
						// "my" is "N" in every intent built here.
						intent.putExtra("my", "N");
						intent.setClass(FriendHomePageActivity.this,
								HomePageExploreActivtiy.class);
						startActivity(intent);
					}
				});

		this.footPrintButton = (Button) this
				.findViewById(R.id.homepage_footprint_button);
		this.footPrintButton
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("friendId", friendId);
						intent.putExtra("isAbroad", isAbroad);
						// Both footprint buttons open HomePageFootPrintActivity and differ only in
						// pageType: "2" here and "4" for the food button.
						intent.putExtra("pageType", "2");
						intent.putExtra("my", "N");
						intent.setClass(FriendHomePageActivity.this,
								HomePageFootPrintActivity.class);
						startActivity(intent);
					}
				});

		this.lifeNoteButton = (Button) this
				.findViewById(R.id.homepage_lifenote_button);
		this.lifeNoteButton
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("friendId", friendId);
						// No isAbroad is sent to the life-note screen.
						intent.putExtra("pageType", "3");
						intent.putExtra("my", "N");
						intent.setClass(FriendHomePageActivity.this,
								HomePageLifeNoteActivity.class);
						startActivity(intent);
					}
				});

		this.secondFootPrintButton = (Button) this
				.findViewById(R.id.homepage_food_button);
		this.secondFootPrintButton
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("friendId", friendId);
						intent.putExtra("isAbroad", isAbroad);
						// Same target as the footprint button, but with pageType "4".
						intent.putExtra("pageType", "4");
						intent.putExtra("my", "N");
						intent.setClass(FriendHomePageActivity.this,
								HomePageFootPrintActivity.class);
						startActivity(intent);
					}
				});

		this.exitButton = (Button) this
				.findViewById(R.id.homepage_exit_button);
		this.exitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the back button, this leaves the whole app through the application class,
				// not just this activity.
				XiaoTangCaiApplication.exitApp();
			}
		});

		this.backButton = (Button) this
				.findViewById(R.id.homepage_back_button);
		this.backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FriendHomePageActivity.this.finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_homepage);
		this.titleView = (TextView) this.findViewById(R.id.title_text);
		// Any non-null "title" extra shows this fixed text, whatever its value.
		if (getIntent().getStringExtra("title") != null) {
			this.titleView.setText("好友主页");
		}

		this.friendId = getIntent().getStringExtra("friendId");
		// Taken from preferences, not from the intent, and forwarded to the explore and footprint
		// screens.
		isAbroad = this.readPreference("isAbroad");
		this.friendName = getIntent().getStringExtra("friendName");
		this.postDetailId = getIntent().getStringExtra("postDetailId");
		// Called last, so every field it uses is already set.
		initViews();
	}

}
