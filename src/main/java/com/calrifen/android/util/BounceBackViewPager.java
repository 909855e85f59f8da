/*
 * Lets the user drag the pages past the first or last page and springs them back on release.
 * dispatchTouchEvent sees each gesture before the pager does: moves feed trackOverscroll, which
 * builds a damped offset in overscroll; dispatchDraw shifts all children by that offset; up or
 * cancel calls bounceBack, which animates the offset to zero. A new down cancels a running bounce,
 * so the finger picks up from the offset shown.
 */
package com.calrifen.android.util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;

/**
 * ViewPager that lets the first and last page be pulled past the edge and springs back on release.
 */
public class BounceBackViewPager extends ViewPager {

	/**
	 * Each pixel of finger travel past the edge moves the pages half a pixel.
	 */
	private static final float DAMPING = 0.5f;

	private float lastX;
	private float overscroll;
	private ValueAnimator bounceAnimator;

	public BounceBackViewPager(Context context) {
		super(context);
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	public BounceBackViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastX = ev.getX();
				if (bounceAnimator != null) {
					bounceAnimator.cancel();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Positive when the finger moves right since the previous event.
				float dx = ev.getX() - lastX;
				lastX = ev.getX();
				trackOverscroll(dx);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				bounceBack();
				break;
		}
		// Every event still reaches the pager, so normal paging keeps working alongside the pull.
		return super.dispatchTouchEvent(ev);
	}

	// pulls only when the pager itself cannot scroll any further that way
	private void trackOverscroll(float dx) {
		if (getAdapter() == null || getAdapter().getCount() == 0) {
			return;
		}
		// The pull is capped at a quarter of the width; on a 1080 px pager overscroll stays within
		// -270 to 270.
		float max = getWidth() / 4f;
		// Once a pull has started, it follows the finger in both directions and is clamped at 0,
		// so it never flips to the opposite edge within one drag.
		if (overscroll > 0 || (overscroll == 0 && dx > 0 && !canScrollHorizontally(-1))) {
			overscroll = Math.max(0, Math.min(max, overscroll + dx * DAMPING));
			invalidate();
		} else if (overscroll < 0 || (overscroll == 0 && dx < 0 && !canScrollHorizontally(1))) {
			overscroll = Math.min(0, Math.max(-max, overscroll + dx * DAMPING));
			invalidate();
		}
	}

	private void bounceBack() {
		if (overscroll == 0) {
			return;
		}
		bounceAnimator = ValueAnimator.ofFloat(overscroll, 0);
		bounceAnimator.setDuration(250);
		bounceAnimator.setInterpolator(new DecelerateInterpolator());
		bounceAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Each animation frame writes the offset back and redraws, so dispatchDraw follows
				// the spring.
				overscroll = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		bounceAnimator.start();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (overscroll != 0) {
			canvas.save();
			// Only the drawing is shifted; the pager's scroll position and page are unchanged.
			canvas.translate(overscroll, 0);
			super.dispatchDraw(canvas);
			canvas.restore();
		} else {
			super.dispatchDraw(canvas);
		}
	}
}
