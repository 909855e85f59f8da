package com.calrifen.android.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * GuideGallery that advances to the next page every getTimeInterval() ms once
 * startAutoScroll() was called (wrapping to the first page), as long as the
 * adapter has more than one page. Paused while the user touches it and while detached.
 */
public class AutoScrollViewPager extends GuideGallery {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean autoScroll = false;
	private boolean touching = false;

	private final Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			if (!autoScroll) {
				return;
			}
			PagerAdapter adapter = getAdapter();
			if (!touching && adapter != null && adapter.getCount() > 1) {
				int next = (getCurrentItem() + 1) % adapter.getCount();
				setCurrentItem(next, next != 0);
			}
			schedule();
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAutoScroll() {
		setAutoPlay(true);
		autoScroll = true;
		schedule();
	}

	private void schedule() {
		handler.removeCallbacks(scrollTask);
		handler.postDelayed(scrollTask, Math.max(1, getTimeInterval()));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			touching = true;
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			touching = false;
			if (autoScroll) {
				schedule();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (autoScroll) {
			schedule();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(scrollTask);
		super.onDetachedFromWindow();
	}
}
