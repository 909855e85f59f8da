package com.calrifen.android.stackview;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Draws the pages after the current one as a stack of cards behind it: each deeper card is smaller
 * and shifted up (HORIZONTAL) or left (VERTICAL); the current card slides away to reveal the next.
 */
public class StackPageTransformer implements ViewPager.PageTransformer {

	public enum Orientation {
		HORIZONTAL,
		VERTICAL
	}

	private final int visibleCount;
	private final Orientation orientation;
	private final float scaleStep;

	public StackPageTransformer(int visibleCount, Orientation orientation) {
		this.visibleCount = Math.max(1, visibleCount);
		this.orientation = orientation == null ? Orientation.HORIZONTAL : orientation;
		this.scaleStep = 0.3f / this.visibleCount;
	}

	@Override
	public void transformPage(View page, float position) {
		int width = page.getWidth();
		int height = page.getHeight();
		page.setPivotX(width / 2f);
		page.setPivotY(height / 2f);
		if (position <= 0) {
			// current (or leaving) card moves off with the finger
			page.setTranslationX(0);
			page.setTranslationY(0);
			page.setScaleX(1);
			page.setScaleY(1);
			page.setAlpha(position <= -1 ? 0 : 1);
			return;
		}
		// cards behind: undo the pager's sideways offset and stack them
		float scale = 1 - scaleStep * position;
		float shift = position * (orientation == Orientation.HORIZONTAL ? height : width) * scaleStep / 2f;
		page.setTranslationX(-width * position - (orientation == Orientation.VERTICAL ? shift : 0));
		page.setTranslationY(orientation == Orientation.HORIZONTAL ? -shift : 0);
		page.setScaleX(scale);
		page.setScaleY(scale);
		if (position > visibleCount - 1) {
			page.setAlpha(Math.max(0, visibleCount - position));
		} else {
			page.setAlpha(1);
		}
	}
}
