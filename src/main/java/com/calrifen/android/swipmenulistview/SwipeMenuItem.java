/*
 * Holds one swipe-menu button's settings as resource ids and a pixel width. MenuRow.bind reads
 * them, and there a width of 0 or less means 90 dp.
 */
package com.calrifen.android.swipmenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a SwipeMenu: background (drawable or colour resource), icon, width in px.
 */
public class SwipeMenuItem {
	private final Context context;
	private int backgroundRes;
	private int iconRes;
	private int width;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public void setBackground(int resId) {
		this.backgroundRes = resId;
	}

	public void setIcon(int resId) {
		this.iconRes = resId;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}

	public Drawable getBackground() {
		// A resource id of 0 means none and gives null. Otherwise a new Drawable is loaded from
		// the context's resources and theme on every call.
		return backgroundRes == 0 ? null : context.getResources().getDrawable(backgroundRes, context.getTheme());
	}

	public Drawable getIcon() {
		return iconRes == 0 ? null : context.getResources().getDrawable(iconRes, context.getTheme());
	}
}
