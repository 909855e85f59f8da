/*
 * Shows a swipeable image gallery. It reads a list of image paths and a start position from the
 * launching intent's extras, binds the paths to the gallery through an adapter and opens at that
 * position.
 */
package com.calrifen.android.activity;

import android.content.Intent;
import android.os.Bundle;

import com.calrifen.android.R;
import com.calrifen.android.annotation.ContentView;
import com.calrifen.android.annotation.ViewById;
import com.calrifen.android.widget.GuideGallery;
import com.calrifen.android.widget.ImageAdapter;

import java.util.List;

@ContentView(layoutId = R.layout.big_image)
public class BigImageActivity extends MyBaseActivity {

	@ViewById(viewId = R.id.iv_gallery)
	private GuideGallery galleryView;
	private Intent intent;
	private List<String> imagePaths;
	private int position;
	/**
	 * The extras must hold the "imagePathes" list, or the bundle or list is null and this throws;
	 * getInt returns 0 when "position" is absent, so the gallery then opens at the first image.
	 */
	protected void initGallery() {
		intent = getIntent();
		Bundle bundle = intent.getExtras();
		imagePaths = bundle.getStringArrayList("imagePathes");
		position = bundle.getInt("position");
		galleryView.setImageSize(imagePaths.size());
		ImageAdapter adapter = new ImageAdapter(BigImageActivity.this, imagePaths, R.layout.small_gallery, R.id.iv_small);
		galleryView.setAdapter(adapter);
		galleryView.setCurrentItem(position);
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate because it uses galleryView, which this class never assigns
		// itself.
		initGallery();
	}
}
