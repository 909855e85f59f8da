package com.calrifen.android.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * Finds out whether a view under a touch point can still scroll vertically.
 */
public class CustomScrollViewUtil {

	/**
	 * @param v      the view to test (its children are tested first)
	 * @param checkV whether v itself is tested too
	 * @param dy     finger movement in px (positive = finger moves down, content scrolls to top)
	 * @param x      touch x in v's coordinates
	 * @param y      touch y in v's coordinates
	 * @return true if v or a child under (x, y) can scroll by dy
	 */
	public static boolean canScroll(View v, boolean checkV, int dy, int x, int y) {
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			int scrollX = v.getScrollX();
			int scrollY = v.getScrollY();
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);
				if (child.getVisibility() != View.VISIBLE) {
					continue;
				}
				int cx = x + scrollX;
				int cy = y + scrollY;
				if (cx >= child.getLeft() && cx < child.getRight()
						&& cy >= child.getTop() && cy < child.getBottom()
						&& canScroll(child, true, dy, cx - child.getLeft(), cy - child.getTop())) {
					return true;
				}
			}
		}
		return checkV && dy != 0 && v.canScrollVertically(-dy);
	}
}
