/*
 * Shows the bitmaps in Bimp.bitmapList full-screen, one per ViewPager page. onCreate copies
 * Bimp.imagePaths and Bimp.bitmapList into instance lists and wraps each bitmap in a black-backed
 * ImageView via addPage. It then hands those views to PreviewPagerAdapter. onDestroy clears the
 * shared Bimp.bitmapList.
 */
package com.calrifen.android.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calrifen.android.R;
import com.calrifen.android.multiphoto.Bimp;

import java.util.ArrayList;
import java.util.List;

public class PreviewActivity extends Activity {

    RelativeLayout rootLayout;
    Button exitButton;
    /**
     * This count comes from the path list, while the number of pages comes from the bitmap list.
     */
    int pageCount;
    public List<String> imagePaths = new ArrayList<String>();
    public List<Bitmap> bitmaps = new ArrayList<Bitmap>();
    private ArrayList<View> pageViews = null;


    /**
     * 向Pager容器中添加一页
     *
     * @param bitmap
     */
    private void addPage(Bitmap bitmap) {
        // The list is created on the first call, so with no bitmaps it stays null.
        if (pageViews == null) {
            pageViews = new ArrayList<View>();
        }
        ImageView imageView=new ImageView(this);
        // An opaque black background fills the area around images that do not cover the page.
        imageView.setBackgroundColor(0xFF000000);
        imageView.setImageBitmap(bitmap);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        pageViews.add(imageView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_preview);
        rootLayout = (RelativeLayout) findViewById(R.id.pre_relativeLayout);
        // An alpha of 0x70 makes the root background translucent black.
        rootLayout.setBackgroundColor(0x70000000);
        for (int i = 0; i < Bimp.imagePaths.size(); i++) {
            imagePaths.add(Bimp.imagePaths.get(i));
        }
        for (int i = 0; i < Bimp.bitmapList.size(); i++) {
            bitmaps.add(Bimp.bitmapList.get(i));
        }
        pageCount = imagePaths.size();
        exitButton = (Button) findViewById(R.id.pre_bt_exit);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ViewPager viewPager = (ViewPager) findViewById(R.id.pre_viewpager);
        viewPager.setOnPageChangeListener(pageListener);
        for (int i = 0; i < bitmaps.size(); i++) {
            addPage(bitmaps.get(i));
        }
        viewPager.setAdapter(new PreviewPagerAdapter(pageViews));
    }

    @Override
    protected void onDestroy() {
        // The shared list is cleared, while this activity's own copies in bitmaps stay until it is
        // destroyed.
        Bimp.bitmapList.clear();
        super.onDestroy();
    }

    //ViewPager的适配器
    class PreviewPagerAdapter extends PagerAdapter {

        private ArrayList<View> views;
        private int count;

        /**
         * A null list, which occurs when there are no bitmaps, gives a count of 0 and so an empty
         * pager.
         */
        public PreviewPagerAdapter(ArrayList<View> views) {
            this.views = views;
            count = views == null ? 0 : views.size();
        }

        @Override
        public void destroyItem(View parent, int position, Object arg2) {
            ((ViewPager) parent).removeView(views.get(position % count));
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed whenever the data set
            // changes.
            return POSITION_NONE;
        }

        /**
         * With count equal to getCount, position % count is always the position itself.
         */
        @Override
        public Object instantiateItem(View contain, int position) {
            try {
                ((ViewPager) contain).addView(views.get(position % count), 0);
            } catch (Exception e) {
            }
            return views.get(position % count);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page object is its view, so identity is the match.
            return arg0 == arg1;
        }

    }

    //ViewPager的监听器
    //当ViewPager中页面的状态发生改变时调用
    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        // Page changes are not acted on.
        @Override
        public void onPageSelected(int arg0) {

        }

    };


}
