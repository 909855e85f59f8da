/*
 * Draws one 270-degree arc whose start angle follows the uptime clock. Each onDraw posts the next
 * redraw 16 ms later while the view is shown, so the arc turns once per TURN_MS without any
 * animator state.
 */
package com.calrifen.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading indicator: a spinning arc, redrawn while the view is shown.
 */
public class LoadingView extends View {
	private static final long TURN_MS = 1000;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private final int defaultSize;

	public LoadingView(Context context) {
		this(context, null);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		defaultSize = (int) (40 * density);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(3 * density);
		paint.setColor(Color.WHITE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Without a size from the layout it asks for 40 dp square, e.g. 80 px at density 2.
		setMeasuredDimension(resolveSize(defaultSize, widthMeasureSpec),
				resolveSize(defaultSize, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float stroke = paint.getStrokeWidth();
		// Subtracting the stroke keeps it inside the content box, since half of the stroke lies
		// outside the path: 80 px of content with a 6 px stroke gives a 74 px oval.
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom()) - stroke;
		if (size <= 0) {
			return;
		}
		float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		oval.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
		// At uptime 1250 ms, 250 of 1000 gives a start angle of 90 degrees.
		float start = (SystemClock.uptimeMillis() % TURN_MS) * 360f / TURN_MS;
		canvas.drawArc(oval, start, 270, false, paint);
		if (isShown()) {
			postInvalidateDelayed(16);
		}
	}
}
