/*
 * Shows a menu screen with a swipeable pager and two buttons. One button replaces this screen with
 * the streaming feed. The other opens the post publishing screen on top of it. On creation the
 * screen publishes itself through a static field and flags the streaming screen to refresh.
 */
package com.calrifen.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.calrifen.android.R;
import com.calrifen.android.multiphoto.Bimp;

public class MenuTwoActivity extends FragmentActivity {
	/**
	 * Holds the last created instance; assigned in onCreate and never cleared here.
	 */
	public static MenuTwoActivity instance;
	Button streamButton;
	Button publishButton;
	ViewPager viewPager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_menutwo);
		
		StreamingActivity.shouldRefresh=true;
		
		instance = this;
		
		streamButton = (Button) findViewById(R.id.button_stream);
		streamButton
			.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(MenuTwoActivity.this, StreamingActivity.class);
					intent.putExtra("pageType", "");
					intent.putExtra("userId", "");
					startActivity(intent);
					// Finishing makes the streaming screen replace the menu rather than stack
					// above it.
					finish();
				}
			});
		publishButton = (Button) findViewById(R.id.button_publish);
		publishButton
			.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Static flag set before launch; unlike the stream button, this one leaves the
					// menu open underneath.
					Bimp.selectOnStart=true;
					 Intent intent=new Intent();
		                intent.setClass(MenuTwoActivity.this, PublishPostActivity.class);
		                MenuTwoActivity.this.startActivity(intent);					
				}
			});
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(new MenuPagerAdapter(this, getSupportFragmentManager()));
		// Starts on the second page (index 1), smooth-scrolling to it.
		viewPager.setCurrentItem(1,true);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int index) {
				
			}
			
			@Override
			public void onPageScrolled(int index, float percent,
					int pixelOffset) {
			}
			
			@Override
			public void onPageSelected(int index) {
			}
		});
	}
}
