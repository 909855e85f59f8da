/*
 * Pages through the image list from the image picker's a_2.a().g(), loading each picture as its
 * page is shown. Exit finishes without a result, so the caller receives RESULT_CANCELED, while OK
 * returns RESULT_OK. The extra only sets the starting page; when it is missing, paging starts at
 * 0.
 */
package com.calrifen.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.a.a.e_2;
import com.calrifen.android.R;
import com.calrifen.android.multiphoto.PhotoActivity;

import java.util.List;

/**
 * 选图时的大图预览：从extra "key_pic_selected"那张开始，"完成"以RESULT_OK返回
 */
public class ImagePreviewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_preview);
		findViewById(R.id.pre_bt_exit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.pre_bt_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
		final List<com.pizidea.imagepicker.a.a_2> images = com.pizidea.imagepicker.a_2.a().g();
		ViewPager pager = (ViewPager) findViewById(R.id.pre_viewpager);
		pager.setAdapter(new PhotoActivity.ImagePagerAdapter<com.pizidea.imagepicker.a.a_2>(images) {
			@Override
			protected void show(ImageView imageView, com.pizidea.imagepicker.a.a_2 image) {
				e_2.c(imageView.getContext()).a(image.a).a(imageView);
			}
		});
		pager.setCurrentItem(getIntent().getIntExtra("key_pic_selected", 0));
	}
}
