/*
 * Acts only on flings faster vertically than horizontally; velocityX 200 with velocityY -800 shows
 * the details, since negative Y is upward. Equal speeds, horizontal flings or a null view return
 * false, leaving the event unhandled.
 */
package com.calrifen.android.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 图片上竖直方向快速滑动：向上显示帖子详情，向下收起。其余手势留给ViewPager
 */
public class GalleryGestureListener extends GestureDetector.SimpleOnGestureListener {

	private final View details;

	public GalleryGestureListener(GalleryUrlActivity activity) {
		this(activity.scrollView);
	}

	GalleryGestureListener(View details) {
		this.details = details;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (details == null || Math.abs(velocityY) <= Math.abs(velocityX)) {
			return false;
		}
		details.setVisibility(velocityY < 0 ? View.VISIBLE : View.GONE);
		return true;
	}
}
