/*
 * A ViewPager for an image carousel that ignores all touches when set to single, tracks the
 * direction of a user swipe, and keeps a row of dot indicators in step with the selected page.
 * pageChangeListener does the tracking: scroll-state changes mark whether the user is dragging,
 * pixel offsets during that drag set moveLeft or moveRight, and page selection swaps the grey and
 * white dot images in pointContainer. imageSize must be set before a page is selected, since
 * positions are reduced modulo it so that more pages than images still map onto the dots.
 */
package com.calrifen.android.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calrifen.android.R;

public class GuideGallery extends ViewPager {
    /**
     * 指定的imageview的个数
     */
    private int imageSize;                    // 图片的个数，这个是必须要知道的信息
    private int currentIndicator;            // 当前活动的索引，主要用于点点位置的更改

    /**
     * 是否是只有一张图片(有可能传进来只有一张图片，这时候就不响应触摸)
     */
    private boolean single;                // 判断是否只有一张图片
    private boolean moveLeft = false;        // 朝左滑动
    private boolean moveRight = false;        // 朝右滑动
    private boolean userScrolling = false;    // 用户在滑动
    private int lastPosition = -1;        // PageScroll位置
    /**
     *  是否自动播放
     */
    private boolean autoPlay = false;
    /**
     * 轮播时间
     */
    private long timeInterval = 6 * 1000;    // 轮播时间间隔为6s
    /**
     * 底部点点的容器
     */
    public LinearLayout pointContainer;        // 点点容器

    public GuideGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getImageSize() {
        return imageSize;
    }

    public boolean getMoveLeft() {
        return moveLeft;
    }

    public boolean getMoveRight() {
        return moveRight;
    }

    public long getTimeInterval() {
        return timeInterval;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With single set, neither interception nor touch handling reaches ViewPager, so a
        // one-image pager cannot be swiped.
        return !single && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !single && super.onTouchEvent(event);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    public void setSingle(boolean single) {
        this.single = single;
    }

    public void setTimeInterval(long timeInterval) {
        this.timeInterval = timeInterval;
    }

    /**
     * 检测用户触发滑动事件
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        /**
         * 状态改变：1 开始触摸屏幕，2 开始滑动，0 结束滑动
         */
        @Override
        public void onPageScrollStateChanged(int state) {
            // ViewPager's states are 1 dragging, 2 settling and 0 idle; only a finger drag counts
            // as user scrolling.
            if (state == 1) {
                userScrolling = true;
            } else {
                userScrolling = false;
            }

            if (state == 2) {
                // Once the pager starts settling, both direction flags are cleared.
                moveLeft = moveRight = false;
            }
        }

        /**
         * 滑动时调用，position 表示滑动的哪一个View页位置
         * positionOffset 表示页面偏移量
         * positionOffsetPixels 像素为单位的实际偏移
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (userScrolling) {
                // lastPosition holds the previous pixel offset, not a page index; a shrinking
                // offset sets moveRight, a growing one moveLeft, and an equal one clears both.
                if (lastPosition > positionOffsetPixels) {
                    moveRight = true;
                    moveLeft = false;
                } else if (lastPosition < positionOffsetPixels) {
                    moveRight = false;
                    moveLeft = true;
                } else if (lastPosition == positionOffsetPixels) {
                    moveLeft = moveRight = false;
                }
            }
            // Updated even when the user is not scrolling, so the next comparison starts from the
            // current offset.
            lastPosition = positionOffsetPixels;
        }

        /**
         * 当切换到某一位置时调用，position表示当前的位置
         */
        @Override
        public void onPageSelected(int position) {
            // With imageSize 3, page 7 maps to dot 1; an imageSize of 0 makes this divide by zero.
            int targetIndicator = position % imageSize;
            if (pointContainer != null) {
                // pointContainer's children must be ImageViews in dot order, at least imageSize of
                // them.
                ImageView currentPoint = (ImageView) pointContainer.getChildAt(currentIndicator);
                ImageView targetPoint = (ImageView) pointContainer.getChildAt(targetIndicator);
                currentPoint.setImageResource(R.drawable.ic_point_grey);            //旧位置换图标
                targetPoint.setImageResource(R.drawable.ic_point_white);            //新位置换图标
                // Remembered so the next selection greys the dot lit here; it starts at 0, so the
                // first selection greys dot 0.
                currentIndicator = targetIndicator;
            }
        }
    };
}
