/*
 * Keeps a max and a progress clamped to 0..max. The setters are synchronized and use
 * postInvalidate, so they may be called off the UI thread. onMeasure takes the offered width and a
 * height that fits the larger of text and bar. onDraw lays out, left to right, the reached bar,
 * the percentage text and the unreached bar.
 */
package com.calrifen.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Horizontal progress bar with the percentage drawn after the reached part:
 * [=====  42%  -------].
 */
public class NumberProgressBar extends View {
	private static final int REACHED_COLOR = Color.rgb(66, 145, 241);
	private static final int UNREACHED_COLOR = Color.rgb(204, 204, 204);

	private int max = 100;
	private int progress = 0;

	private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float barHeight;
	private final float textGap;
	private final int defaultWidth;

	public NumberProgressBar(Context context) {
		this(context, null);
	}

	public NumberProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		float scaled = getResources().getDisplayMetrics().scaledDensity;
		barHeight = 2 * density;
		textGap = 3 * density;
		defaultWidth = (int) (200 * density);
		reachedPaint.setColor(REACHED_COLOR);
		unreachedPaint.setColor(UNREACHED_COLOR);
		textPaint.setColor(REACHED_COLOR);
		textPaint.setTextSize(10 * scaled);
	}

	/**
	 * A max of zero or below is ignored; lowering max pulls progress down to it.
	 */
	public synchronized void setMax(int max) {
		if (max > 0) {
			this.max = max;
			if (progress > max) {
				progress = max;
			}
			postInvalidate();
		}
	}

	/**
	 * Out-of-range values are clamped, e.g. 150 with max 100 becomes 100; an unchanged value skips
	 * the redraw.
	 */
	public synchronized void setProgress(int progress) {
		if (progress < 0) {
			progress = 0;
		}
		if (progress > max) {
			progress = max;
		}
		if (this.progress != progress) {
			this.progress = progress;
			postInvalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width;
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		if (widthMode == MeasureSpec.UNSPECIFIED) {
			width = defaultWidth;
		} else {
			// wrap_content takes all the room it is offered, like a horizontal ProgressBar
			width = MeasureSpec.getSize(widthMeasureSpec);
		}
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// Uses the taller of the font's ascent-to-descent span and the text size so the text is
		// not clipped.
		int textHeight = (int) Math.ceil(Math.max(fm.descent - fm.ascent, textPaint.getTextSize()));
		int wanted = Math.max(textHeight, (int) Math.ceil(barHeight)) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(width, resolveSize(wanted, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int left = getPaddingLeft();
		int right = getWidth() - getPaddingRight();
		int total = right - left;
		if (total <= 0) {
			return;
		}
		// Integer percentage: progress 1 of max 3 gives 33%.
		String text = (max > 0 ? progress * 100 / max : 0) + "%";
		float textWidth = textPaint.measureText(text);
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

		// The bar spans only what the text and its two gaps leave. A 300 px width with 30 px of
		// text and 6 px gaps gives 258 px, so 42 of 100 ends the reached part about 108 px from
		// the left.
		float usable = total - textWidth - 2 * textGap;
		float reachedEnd = left + (max > 0 ? usable * progress / max : 0);
		if (reachedEnd > left) {
			canvas.drawRect(left, centerY - barHeight / 2, reachedEnd, centerY + barHeight / 2, reachedPaint);
		}
		// At zero progress no reached bar is drawn and the text starts at the left edge.
		float textStart = progress > 0 ? reachedEnd + textGap : left;
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		canvas.drawText(text, textStart, centerY - (fm.ascent + fm.descent) / 2, textPaint);
		float unreachedStart = textStart + textWidth + textGap;
		if (unreachedStart < right) {
			canvas.drawRect(unreachedStart, centerY - barHeight / 2, right, centerY + barHeight / 2, unreachedPaint);
		}
	}
}
