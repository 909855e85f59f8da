/*
 * Sets badge defaults in the constructor, after the superclass has applied the layout and style.
 * It adds a red rounded background only if none was given, and white text and an 11 sp size only
 * if the tag has no android:textColor or android:textSize attribute.
 */
package com.calrifen.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Small count badge: white bold text on a red pill (unless the layout gives a background).
 */
public class BadgeView extends TextView {

	public BadgeView(Context context) {
		this(context, null);
	}

	public BadgeView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	public BadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		float density = getResources().getDisplayMetrics().density;
		if (getBackground() == null) {
			GradientDrawable bg = new GradientDrawable();
			bg.setColor(Color.parseColor("#FF3B30"));
			bg.setCornerRadius(9 * density);
			setBackground(bg);
		}
		// getAttributeValue sees only attributes written on the tag, so a text color coming from a
		// style is still replaced by white.
		if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textColor") == null) {
			setTextColor(Color.WHITE);
		}
		if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textSize") == null) {
			setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		}
		setTypeface(Typeface.DEFAULT_BOLD);
		setGravity(Gravity.CENTER);
		setSingleLine(true);
		// Padding is always replaced: 5 dp left and right, none top and bottom. With an 18 dp
		// minimum height, the 9 dp radius makes the ends fully round.
		int padH = (int) (5 * density);
		setPadding(padH, 0, padH, 0);
		setMinWidth((int) (18 * density));
		setMinHeight((int) (18 * density));
		setIncludeFontPadding(false);
	}
}
