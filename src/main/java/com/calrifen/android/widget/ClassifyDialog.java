/*
 * Builds its whole content in the constructor: one radio button per classify in a horizontally
 * scrolling row, each tagged with its parsed server id, plus a confirm button that just dismisses.
 * Checking a button writes its tag into layout1Id at once. The value read after dismissal is
 * therefore the last one tapped, whether the dialog was closed by the button, an outside touch or
 * back. The dialog is pinned to the top of the screen at full width.
 */
package com.calrifen.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calrifen.android.model.Classify;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter dialog: the classifies in one row; getLayout1Id() returns the server id of the chosen
 * one (-1: none). Its only builder asks for two-item mode, with no sub-classify row, so
 * getLayout2Id() stays -1; no sort-type list reaches the dialog, so getLayout3Id() stays -1.
 * The DialogDismissListerner is told on every close.
 */
public class ClassifyDialog extends Dialog {

	/** Told when the dialog closes. */
	public interface DialogDismissListerner {
		void onDismiss();
	}

	private final List<Classify> classifies;
	private final boolean isTwoItem;
	private int layout1Id;
	private int layout2Id = -1;
	private int layout3Id = -1;
	private DialogDismissListerner dismissListerner;

	private RadioGroup row1;

	public ClassifyDialog(Context context, List<Classify> classifies, int layout1Id, boolean isTwoItem) {
		super(context);
		// A null list becomes empty, giving a row with no choices.
		this.classifies = classifies == null ? new ArrayList<Classify>() : classifies;
		this.layout1Id = layout1Id;
		this.isTwoItem = isTwoItem;
		// requestWindowFeature must run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(buildContent(context));
		setCanceledOnTouchOutside(true);
		Window window = getWindow();
		if (window != null) {
			window.setGravity(Gravity.TOP);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			window.setAttributes(lp);
		}
		// Forwards every dismissal, including a cancel by outside touch, to the listener set
		// later; a null listener is skipped.
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (dismissListerner != null) {
					dismissListerner.onDismiss();
				}
			}
		});
	}

	public void setOnDialogDismissListerner(DialogDismissListerner listener) {
		this.dismissListerner = listener;
	}

	public void showDialog() {
		show();
	}

	public int getLayout1Id() {
		return layout1Id;
	}

	public int getLayout2Id() {
		return layout2Id;
	}

	public int getLayout3Id() {
		return layout3Id;
	}

	/** @return true when the sub-classify row is hidden */
	public boolean getisTwoItem() {
		return isTwoItem;
	}

	private View buildContent(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		int pad = (int) (10 * density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(pad, pad, pad, pad);

		row1 = new RadioGroup(context);
		root.addView(rowBlock(context, "分类", row1));
		for (Classify c : classifies) {
			int id = parseId(c.getCalssifySubId());
			// Only a choice whose id equals layout1Id and is not -1 starts checked, so classifies
			// with a missing or non-numeric id are never preselected. If two choices share that
			// id, the later check wins.
			addChoice(row1, id, c.getClassifySubName(), id == layout1Id && id != -1);
		}
		// The listener is attached after the initial checks, so those checks do not pass through
		// it; layout1Id already holds that value.
		row1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				View v = group.findViewById(checkedId);
				if (v != null && v.getTag() instanceof Integer) {
					layout1Id = (Integer) v.getTag();
				}
			}
		});

		Button ok = new Button(context);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		LinearLayout.LayoutParams okParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		okParams.topMargin = pad;
		root.addView(ok, okParams);
		return root;
	}

	private View rowBlock(Context context, String title, RadioGroup group) {
		LinearLayout block = new LinearLayout(context);
		block.setOrientation(LinearLayout.VERTICAL);
		TextView label = new TextView(context);
		label.setText(title);
		label.setTextColor(Color.GRAY);
		block.addView(label);
		group.setOrientation(RadioGroup.HORIZONTAL);
		HorizontalScrollView scroll = new HorizontalScrollView(context);
		scroll.addView(group);
		block.addView(scroll);
		return block;
	}

	private void addChoice(RadioGroup group, int id, String text, boolean checked) {
		RadioButton rb = new RadioButton(getContext());
		// A generated view id lets RadioGroup tell buttons apart even when server ids repeat or
		// are -1, while the server id travels in the tag. group.check() needs the button to be
		// added first.
		rb.setId(View.generateViewId());
		rb.setTag(id);
		rb.setText(text);
		group.addView(rb);
		if (checked) {
			group.check(rb.getId());
		}
	}

	/**
	 * Trims and parses the id: " 12 " gives 12, and null or "abc" gives -1.
	 */
	private static int parseId(String s) {
		if (s == null) {
			return -1;
		}
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
