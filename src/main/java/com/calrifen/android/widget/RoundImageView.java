/*
 * Clips the ImageView's normal drawing to a rounded rectangle that covers the whole view. Each
 * onDraw rebuilds the path from the current size and radius, clips the canvas to it, draws, then
 * restores the canvas. The radius starts at 10dp and is changed through setBorderRadius.
 */
package com.calrifen.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose content is clipped to a rounded rectangle (setBorderRadius in px).
 */
public class RoundImageView extends ImageView {
	private final Path clipPath = new Path();
	private final RectF rect = new RectF();
	private int borderRadius;

	public RoundImageView(Context context) {
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 10dp converted to px and rounded to nearest by adding 0.5 before the int cast; e.g.
		// density 3 gives 30.5, which becomes 30.
		borderRadius = (int) (10 * getResources().getDisplayMetrics().density + 0.5f);
	}

	public void setBorderRadius(int radius) {
		if (radius < 0) {
			radius = 0;
		}
		if (borderRadius != radius) {
			borderRadius = radius;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (borderRadius <= 0 || getWidth() == 0 || getHeight() == 0) {
			super.onDraw(canvas);
			return;
		}
		rect.set(0, 0, getWidth(), getHeight());
		clipPath.reset();
		clipPath.addRoundRect(rect, borderRadius, borderRadius, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
