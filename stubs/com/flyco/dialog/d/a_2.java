/*
 * Stand-in for FlycoDialog's action sheet (obfuscated com.flyco.dialog.d.a_2): a real Dialog at
 * the bottom of the screen with an optional title, a ListView of the items and a cancel Button.
 * An item click goes to the item listener, or dismisses when none is set.
 */
package com.flyco.dialog.d;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class a_2 extends Dialog {
	private final TextView titleView;
	private final ListView listView;
	private com.flyco.dialog.b.b_2 itemListener;

	/**
	 * The animateView argument is ignored in this stub, while FlycoDialog's action sheet animates
	 * that view (the page behind the sheet) as the sheet shows.
	 */
	public a_2(Context context, String[] items, View animateView) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		float density = context.getResources().getDisplayMetrics().density;
		int pad = (int) (10 * density);
		int radius = (int) (5 * density);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);

		LinearLayout card = new LinearLayout(context);
		card.setOrientation(LinearLayout.VERTICAL);
		card.setBackground(com.flyco.dialog.c.a_2.a(Color.parseColor("#F0F0F0"), radius));
		titleView = new TextView(context);
		titleView.setText("提示");
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextColor(Color.parseColor("#8F8F8F"));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		titleView.setPadding(pad, pad, pad, pad);
		card.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		listView = new ListView(context);
		listView.setDivider(new ColorDrawable(Color.parseColor("#D7D7D9")));
		listView.setDividerHeight(1);
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
				items == null ? new String[0] : items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView row = (TextView) super.getView(position, convertView, parent);
				row.setGravity(Gravity.CENTER);
				row.setTextColor(Color.parseColor("#44A2FF"));
				row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
				return row;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (itemListener != null) {
					itemListener.a(parent, view, position, id);
				} else {
					dismiss();
				}
			}
		});
		card.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(card, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		Button cancel = new Button(context);
		cancel.setText("取消");
		cancel.setAllCaps(false);
		cancel.setTextColor(Color.parseColor("#44A2FF"));
		cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		cancel.setBackground(com.flyco.dialog.c.a_2.a(Color.parseColor("#F0F0F0"), radius));
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		cancelParams.topMargin = pad;
		root.addView(cancel, cancelParams);
		setContentView(root);

		Window window = getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/** Shows or hides the title line. */
	public a_2 a(boolean isTitleShow) {
		titleView.setVisibility(isTitleShow ? View.VISIBLE : View.GONE);
		return this;
	}

	/** Item click listener. */
	public void a(com.flyco.dialog.b.b_2 listener) {
		itemListener = listener;
	}
}
