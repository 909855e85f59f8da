package com.calrifen.android.widget;

/**
 * Scroll callback of CustomScrollView.
 */
public interface ScrollViewListener {

	void onScrollChanged(CustomScrollView scrollView, int x, int y, int oldx, int oldy);
}
