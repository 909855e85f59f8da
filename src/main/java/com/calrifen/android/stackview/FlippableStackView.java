package com.calrifen.android.stackview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager that shows its pages as a stack of cards (see StackPageTransformer).
 */
public class FlippableStackView extends ViewPager {

	public FlippableStackView(Context context) {
		super(context);
	}

	public FlippableStackView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Shows up to visibleCount cards at once, stacked according to orientation. */
	public void initStack(int visibleCount, StackPageTransformer.Orientation orientation) {
		setOffscreenPageLimit(Math.max(1, visibleCount));
		// reversed drawing order keeps the current card on top of the ones behind it
		setPageTransformer(true, new StackPageTransformer(visibleCount, orientation));
		setOverScrollMode(OVER_SCROLL_NEVER);
	}
}
