package com.calrifen.android.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for zoomable image pages: multi-touch events from a zooming child can make the
 * pager's touch handling throw IllegalArgumentException (pointer index out of range);
 * such events are ignored instead of crashing.
 */
public class PostImgViewPager extends ViewPager {

	public PostImgViewPager(Context context) {
		super(context);
	}

	public PostImgViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
