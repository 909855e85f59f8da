/*
 * Shows a full-screen, swipeable set of images whose URLs come from the "image_list" intent extra.
 * It opens on the page given by "position", or 0, and links a CircleIndicator to the pager.
 * ImagePagerAdapter inflates each page on demand and reads the list from the intent whenever it
 * needs the count or a URL. A photo tap on any image closes the activity.
 */
package com.calrifen.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.a.a.d.b.b_2;
import com.a.a.e_2;
import com.handmark.pulltorefresh.library.b.k;
import com.calrifen.android.R;
import com.calrifen.android.util.jazzviewpager.OutlineContainer;
import com.calrifen.android.widget.CircleIndicator;
import com.calrifen.android.widget.PostImgViewPager;
import com.calrifen.android.widget.ScaleImage;

public class DetailImageActivity extends Activity {
    PostImgViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_detail_image);
        viewPager = (PostImgViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(new ImagePagerAdapter());
        // Set after the adapter so the pager already knows how many pages exist.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
        CircleIndicator indicator = (CircleIndicator) findViewById(R.id.image_indicator);
        indicator.setViewPager(viewPager);
    }

    class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return getIntent().getStringArrayListExtra("image_list").size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.image_layout, null);
            final ScaleImage imageView = (ScaleImage) view.findViewById(R.id.image);
            e_2.a(DetailImageActivity.this).a(getIntent().getStringArrayListExtra("image_list").get(position)).a(b_2.ALL).a(true).a(imageView);
            imageView.setOnPhotoTapListener(new k.d() {
                @Override
                public void a(View view, float v, float v1) {
                    finish();
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added and returned as this page's key.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // A page may be an OutlineContainer wrapping the inflated view. In that case its first
            // child is compared with the object that instantiateItem returned.
            if (view instanceof OutlineContainer) {
                return ((OutlineContainer) view).getChildAt(0) == o;
            } else
                return view == o;
        }
    }
}
