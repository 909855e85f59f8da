/*
 * Stand-in for the SvgImageView bundled with the pull-to-refresh library: an ImageView that
 * draws its content clipped to a circle (used for avatars).
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SvgImageView extends ImageView {
	private final Path clip = new Path();

	public SvgImageView(Context context) {
		super(context);
	}

	public SvgImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SvgImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (getDrawable() == null) {
			super.onDraw(canvas);
			return;
		}
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		float r = Math.min(w, h) / 2f;
		clip.reset();
		clip.addCircle(getPaddingLeft() + w / 2f, getPaddingTop() + h / 2f, r, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restoreToCount(save);
	}
}
