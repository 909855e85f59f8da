/*
 * A round button with a green filled oval background and a centered icon. It always measures
 * itself as a square whose preferred side is 56dp.
 */
package com.calrifen.android.floatingactionbutton;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Round 56dp action button with a filled circle background.
 */
public class FloatingActionButton extends ImageButton {

	private final GradientDrawable circle = new GradientDrawable();

	public FloatingActionButton(Context context) {
		super(context);
		init();
	}

	public FloatingActionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FloatingActionButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		circle.setShape(GradientDrawable.OVAL);
		circle.setColor(Color.rgb(104, 175, 0));
		setBackground(circle);
		setScaleType(ScaleType.CENTER);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 56dp converted to pixels and rounded; at density 2 that is 112.5, truncated to 112 px.
		int size = (int) (56 * getResources().getDisplayMetrics().density + 0.5f);
		int w = resolveSize(size, widthMeasureSpec);
		int h = resolveSize(size, heightMeasureSpec);
		// Taking the smaller of the two sizes keeps the button square when a parent limits one
		// side.
		int side = Math.min(w, h);
		setMeasuredDimension(side, side);
	}
}
