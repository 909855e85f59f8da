/*
 * Shows the bitmaps held in Bimp.bitmaps full screen in a ViewPager, one per page, with the
 * confirm button hidden and the exit button closing the screen. ImagePagerAdapter builds each page
 * on demand as a new ImageView and leaves filling it to the subclass's show.
 */
package com.calrifen.android.multiphoto;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.calrifen.android.R;

import java.util.List;

/**
 * 已选照片全屏浏览，从extra "ID"指定的那张开始
 */
public class PhotoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android throws if a window feature is requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_preview);
		findViewById(R.id.pre_bt_ok).setVisibility(View.GONE);
		findViewById(R.id.pre_bt_exit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ViewPager pager = (ViewPager) findViewById(R.id.pre_viewpager);
		// The adapter keeps the list itself, not a copy. A change in its size must be followed by
		// notifyDataSetChanged, or ViewPager throws.
		pager.setAdapter(new ImagePagerAdapter<Bitmap>(Bimp.bitmaps) {
			@Override
			protected void show(ImageView imageView, Bitmap image) {
				imageView.setImageBitmap(image);
			}
		});
		// Comes after setAdapter. ViewPager clamps an index outside 0..count-1 to the nearest
		// page.
		pager.setCurrentItem(getIntent().getIntExtra("ID", 0));
	}

	/** One black-backed page an image; show puts the image into its view. Also ImagePreviewActivity's. */
	public abstract static class ImagePagerAdapter<T> extends PagerAdapter {
		private final List<T> images;

		public ImagePagerAdapter(List<T> images) {
			this.images = images;
		}

		protected abstract void show(ImageView imageView, T image);

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so identity is the match.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(container.getContext());
			imageView.setBackgroundColor(0xFF000000);
			show(imageView, images.get(position));
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
