/*
 * Builds a fixed panel in the constructor: an indeterminate spinner over a white text line, padded
 * 16 dp and drawn on a rounded, partly transparent dark background. Touches outside do not close
 * it, but back still cancels, since Dialog is cancelable by default. createDialog() only wraps the
 * constructor.
 */
package com.calrifen.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Centered loading dialog: a spinner and a short text on a dark rounded panel.
 */
public class CustomProgressDialog extends Dialog {
	private TextView messageView;

	public CustomProgressDialog(Context context) {
		super(context);
		// Must come before setContentView, which the framework enforces by throwing.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		float density = context.getResources().getDisplayMetrics().density;
		int pad = (int) (16 * density);

		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setGravity(Gravity.CENTER);
		panel.setPadding(pad, pad, pad, pad);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.parseColor("#CC000000"));
		bg.setCornerRadius(8 * density);
		panel.setBackground(bg);

		ProgressBar spinner = new ProgressBar(context);
		spinner.setIndeterminate(true);
		panel.addView(spinner);

		messageView = new TextView(context);
		messageView.setText("加载中...");
		messageView.setTextColor(Color.WHITE);
		messageView.setPadding(0, pad / 2, 0, 0);
		panel.addView(messageView);

		setContentView(panel);
		setCanceledOnTouchOutside(false);
		Window window = getWindow();
		if (window != null) {
			// The transparent window background leaves only the rounded panel visible, centered on
			// screen.
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.setGravity(Gravity.CENTER);
		}
	}

	public static CustomProgressDialog createDialog(Context context) {
		return new CustomProgressDialog(context);
	}
}
