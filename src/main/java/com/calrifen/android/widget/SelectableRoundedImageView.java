/*
 * Draws the ImageView's normal content clipped to a rounded-rectangle path that covers the view.
 * The radii are kept as eight values, an x and a y for each corner, and are set once in the
 * constructor. They are turned into the clip path on every draw.
 */
package com.calrifen.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose content is clipped to rounded corners (6dp on all four corners).
 */
public class SelectableRoundedImageView extends ImageView {
	private final Path clipPath = new Path();
	private final RectF rect = new RectF();
	/** top-left, top-right, bottom-right, bottom-left (x and y for each) */
	private final float[] radii = new float[8];

	public SelectableRoundedImageView(Context context) {
		this(context, null);
	}

	public SelectableRoundedImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SelectableRoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// 6dp in px, e.g. 18 at density 3; it stays a float, with no rounding.
		float r = 6 * getResources().getDisplayMetrics().density;
		setCornerRadii(r, r, r, r);
	}

	/** Corner radii in px. */
	private void setCornerRadii(float leftTop, float rightTop, float rightBottom, float leftBottom) {
		// Negative radii are raised to 0, and each corner gets the same x and y radius, so every
		// corner is a circular arc.
		radii[0] = radii[1] = Math.max(0, leftTop);
		radii[2] = radii[3] = Math.max(0, rightTop);
		radii[4] = radii[5] = Math.max(0, rightBottom);
		radii[6] = radii[7] = Math.max(0, leftBottom);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A zero-sized view has nothing to clip, so the plain draw is used.
		if (getWidth() == 0 || getHeight() == 0) {
			super.onDraw(canvas);
			return;
		}
		rect.set(0, 0, getWidth(), getHeight());
		clipPath.reset();
		clipPath.addRoundRect(rect, radii, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
