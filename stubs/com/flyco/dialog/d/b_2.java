/*
 * Stand-in for FlycoDialog's alert dialog (obfuscated com.flyco.dialog.d.b_2): a real Dialog
 * built in code with a message and a row of Buttons. Button i calls listener i (set before or
 * after show()); a button without a listener dismisses. Optional show and dismiss animations
 * run on the dialog's card; with a dismiss animation the window closes when it ends.
 */
package com.flyco.dialog.d;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class b_2 extends Dialog {
	protected final LinearLayout card;
	protected final TextView titleView;
	protected final TextView contentView;
	protected final LinearLayout buttonBar;
	protected String[] buttonTexts = {"取消", "确定"};
	protected int[] buttonColors;
	protected float[] buttonTextSizes;
	private com.flyco.dialog.b.a_2[] listeners = new com.flyco.dialog.b.a_2[0];
	private com.flyco.a.a_2 showAnim;
	private com.flyco.a.a_2 dismissAnim;
	private boolean dismissing;

	public b_2(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		card = new LinearLayout(context);
		card.setOrientation(LinearLayout.VERTICAL);
		card.setBackground(com.flyco.dialog.c.a_2.a(Color.WHITE, dp(5)));

		titleView = new TextView(context);
		titleView.setTextColor(Color.parseColor("#383838"));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		titleView.setPadding(dp(15), dp(15), dp(15), 0);
		titleView.setVisibility(View.GONE);
		card.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		contentView = new TextView(context);
		contentView.setTextColor(Color.parseColor("#383838"));
		contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		contentView.setGravity(Gravity.CENTER);
		contentView.setMinHeight(dp(68));
		contentView.setPadding(dp(15), dp(15), dp(15), dp(15));
		card.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		View line = new View(context);
		line.setBackgroundColor(Color.parseColor("#E3E3E3"));
		card.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

		buttonBar = new LinearLayout(context);
		buttonBar.setOrientation(LinearLayout.HORIZONTAL);
		card.addView(buttonBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				dp(45)));
		setContentView(card);

		Window window = getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.88f),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		buildButtons();
	}

	/** Message text. */
	public b_2 a(String content) {
		contentView.setText(content);
		return this;
	}

	/** Button texts, one button each, left to right. */
	public b_2 a(String[] texts) {
		// This stub takes any number of texts, zero included, and builds one button per text.
		// FlycoDialog's alert dialogs throw IllegalStateException unless one to three texts are
		// given.
		buttonTexts = texts == null ? new String[0] : texts.clone();
		buildButtons();
		return this;
	}

	/** Animation played when shown. */
	public b_2 a(com.flyco.a.a_2 anim) {
		showAnim = anim;
		return this;
	}

	/** Animation played before the window closes. */
	public b_2 b(com.flyco.a.a_2 anim) {
		dismissAnim = anim;
		return this;
	}

	/** Click listeners, in button order. */
	public void a(com.flyco.dialog.b.a_2... clickListeners) {
		// This stub also keeps any number of listeners, and a button past the end of this array
		// just dismisses. FlycoDialog throws IllegalStateException unless one to three listeners
		// are given.
		listeners = clickListeners == null ? new com.flyco.dialog.b.a_2[0] : clickListeners.clone();
	}

	@Override
	public void show() {
		dismissing = false;
		super.show();
		if (showAnim != null) {
			showAnim.playOn(card, null);
		} else {
			com.flyco.a.a_2.reset(card);
		}
	}

	@Override
	public void dismiss() {
		if (dismissing) {
			return;
		}
		if (dismissAnim == null || !isShowing()) {
			superDismiss();
			return;
		}
		dismissing = true;
		dismissAnim.playOn(card, new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				superDismiss();
			}
		});
	}

	/** Closes the window at once, without the dismiss animation. */
	protected void superDismiss() {
		dismissing = false;
		super.dismiss();
	}

	/** Rebuilds the button row from the texts, colours and sizes. */
	protected void buildButtons() {
		buttonBar.removeAllViews();
		Context context = getContext();
		for (int i = 0; i < buttonTexts.length; i++) {
			if (i > 0) {
				View line = new View(context);
				line.setBackgroundColor(Color.parseColor("#E3E3E3"));
				buttonBar.addView(line, new LinearLayout.LayoutParams(1,
						ViewGroup.LayoutParams.MATCH_PARENT));
			}
			Button button = new Button(context);
			button.setText(buttonTexts[i]);
			button.setAllCaps(false);
			button.setGravity(Gravity.CENTER);
			button.setMinHeight(0);
			button.setMinimumHeight(0);
			button.setBackground(pressedBackground());
			button.setTextColor(buttonColors != null && i < buttonColors.length
					? buttonColors[i] : Color.parseColor("#8A8A8A"));
			button.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSizes != null
					&& i < buttonTextSizes.length ? buttonTextSizes[i] : 15);
			final int index = i;
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (index < listeners.length && listeners[index] != null) {
						listeners[index].a();
					} else {
						dismiss();
					}
				}
			});
			buttonBar.addView(button, new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
	}

	private StateListDrawable pressedBackground() {
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[]{android.R.attr.state_pressed},
				new ColorDrawable(Color.parseColor("#E3E3E3")));
		states.addState(new int[0], new ColorDrawable(Color.TRANSPARENT));
		return states;
	}

	protected int dp(float dp) {
		return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
	}
}
