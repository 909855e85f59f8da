/*
 * Shows the user's collection by hosting a RecyclerStreamingFragment whose tags are set to the
 * collection title, with empty userId and city, below a title bar whose return button finishes the
 * activity. onCreate removes the window title before setting the layout, then binds the buttons
 * and places the fragment in R.id.container. onDestroy clears the view references and swaps in an
 * empty layout before the superclass teardown.
 */
package com.calrifen.android.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.calrifen.android.R;
import com.calrifen.android.application.XiaoTangCaiApplication;
import com.calrifen.android.fragments.RecyclerStreamingFragment;

/**
 * 
 * ClassName:         MyCollectionActivity <br/> 
 * 我的收藏<br/>
 * @see       com.calrifen.android.fragments.RecyclerStreamingFragment
 */
public class MyCollectionActivity extends FragmentActivity {

	private Button returnButton;
	private Button homeButton;
	private TextView titleText;
	
	RecyclerStreamingFragment streamingFragment;
	
	String collectionTitle;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mycollection);
		titleText=(TextView)findViewById(R.id.shbj_title_text);
		titleText.setText("收藏");
		initViews();
		loadCollectionFragment("收藏");
	}
	
	private void loadCollectionFragment(String theme) {
		// replace, not add, so the container holds only this fragment after the commit.
		streamingFragment = new RecyclerStreamingFragment();
		streamingFragment.tags = theme;
		streamingFragment.userId = "" ;
		streamingFragment.city = "";
		streamingFragment.emptyMessage = "您还没有收藏，为旅行计划做一些准备吧";
		getSupportFragmentManager().beginTransaction()
		   .replace(R.id.container, streamingFragment)
		     .commit();
	}

	private void initViews() {
		homeButton = (Button) findViewById(R.id.shbj_btn_home);
		// The home button is invisible, so its finishAllActivities handler never receives taps.
		homeButton.setVisibility(View.INVISIBLE);

		homeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				XiaoTangCaiApplication.finishAllActivities();
			}
		});

		returnButton = (Button) findViewById(R.id.btn_return);
		returnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		//释放资源
		homeButton=null;
		returnButton=null;
		titleText=null;
		streamingFragment=null;
        collectionTitle=null;
		// An empty layout is set before super.onDestroy so the old view tree is detached from the
		// window.
		setContentView(R.layout.view_null);
		super.onDestroy();
	}
}
