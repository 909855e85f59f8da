/*
 * Builds a bottom sheet in code. builder() creates the view tree and the Dialog once.
 * addSheetItem() only records items in a list, and show() turns that list into rows each time it
 * runs, so items added after builder() still appear. show(), setCancelable() and
 * setCanceledOnTouchOutside() call builder() themselves when no dialog exists yet, so calling it
 * first is optional. Clicking any row or the cancel button dismisses the dialog, but only item
 * rows report back, with their 1-based position.
 */
package com.calrifen.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom action sheet: a list of item buttons plus a cancel button.
 * Use: new ActionSheetDialog(ctx).builder().addSheetItem(text, color, listener).show().
 */
public class ActionSheetDialog {

	/**
	 * Each constant carries a hex color string that show() parses with Color.parseColor.
	 */
	public enum SheetItemColor {
		Black("#000000");

		private final String color;

		SheetItemColor(String color) {
			this.color = color;
		}

		public String getColor() {
			return color;
		}
	}

	public interface OnSheetItemClickListener {
		/** @param which 1 for the first item, 2 for the second, ... */
		void onClick(int which);
	}

	/**
	 * Immutable record of one addSheetItem() call; color is never null because addSheetItem()
	 * replaces null with Black.
	 */
	private static class SheetItem {
		final String name;
		final SheetItemColor color;
		final OnSheetItemClickListener listener;

		SheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
			this.name = name;
			this.color = color;
			this.listener = listener;
		}
	}

	private final Context context;
	private Dialog dialog;
	private LinearLayout itemsLayout;
	private final List<SheetItem> items = new ArrayList<SheetItem>();

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	/**
	 * Each call builds a fresh Dialog and items layout and replaces the previous ones. Padding,
	 * margins and the 48 dp row height are scaled by screen density, e.g. 8 dp is 16 px at density
	 * 2.
	 */
	public ActionSheetDialog builder() {
		float density = context.getResources().getDisplayMetrics().density;
		int margin = (int) (8 * density);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(margin, margin, margin, margin);

		// Items sit in a ScrollView so a long list scrolls while the cancel button below stays in
		// place.
		ScrollView scroll = new ScrollView(context);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		itemsLayout.setBackground(roundBackground(density));
		scroll.addView(itemsLayout, new ScrollView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(scroll, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView cancel = itemView("取消", Color.parseColor("#037BFF"), density);
		cancel.setBackground(roundBackground(density));
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cancel button only closes the sheet; no OnSheetItemClickListener is called.
				dialog.dismiss();
			}
		});
		LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		cancelParams.topMargin = margin;
		root.addView(cancel, cancelParams);

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(root);
		Window window = dialog.getWindow();
		if (window != null) {
			// The transparent window background lets only the two rounded white panels show.
			// Gravity LEFT|BOTTOM with zero offsets and MATCH_PARENT width pins the sheet across
			// the bottom edge.
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.x = 0;
			lp.y = 0;
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			window.setAttributes(lp);
		}
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		if (dialog == null) {
			builder();
		}
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		if (dialog == null) {
			builder();
		}
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public ActionSheetDialog addSheetItem(String text, SheetItemColor color, OnSheetItemClickListener listener) {
		items.add(new SheetItem(text, color == null ? SheetItemColor.Black : color, listener));
		return this;
	}

	public void show() {
		if (dialog == null) {
			builder();
		}
		float density = context.getResources().getDisplayMetrics().density;
		// Rows are rebuilt from items on every show(), so showing twice does not duplicate them.
		itemsLayout.removeAllViews();
		for (int i = 0; i < items.size(); i++) {
			final SheetItem item = items.get(i);
			// which is fixed per row at i + 1, so the first item reports 1.
			final int which = i + 1;
			// A divider goes before every item but the first and is at least 1 px high: density 3
			// gives 3/2 = 1, and density 1.5 gives 0, which is raised to 1.
			if (i > 0) {
				View line = new View(context);
				line.setBackgroundColor(Color.parseColor("#DDDDDD"));
				itemsLayout.addView(line, new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, (int) density / 2)));
			}
			TextView tv = itemView(item.name, Color.parseColor(item.color.getColor()), density);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The sheet is dismissed before the listener runs; with a null listener the
					// click just closes it.
					dialog.dismiss();
					if (item.listener != null) {
						item.listener.onClick(which);
					}
				}
			});
			itemsLayout.addView(tv, new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		dialog.show();
	}

	private TextView itemView(String text, int color, float density) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(color);
		tv.setTextSize(18);
		tv.setGravity(Gravity.CENTER);
		tv.setMinHeight((int) (48 * density));
		tv.setClickable(true);
		return tv;
	}

	private static GradientDrawable roundBackground(float density) {
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(8 * density);
		return bg;
	}
}
