/*
 * Stand-in for FlycoDialog's "normal" dialog (obfuscated com.flyco.dialog.d.c_2): the alert of
 * b_2 with a title line, two layout styles, per-button colours and text sizes, and an immediate
 * close that skips the dismiss animation.
 */
package com.flyco.dialog.d;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

public class c_2 extends b_2 {
	public static final int STYLE_ONE = 0;
	public static final int STYLE_TWO = 1;

	public c_2(Context context) {
		super(context);
		titleView.setText("温馨提示");
		titleView.setVisibility(View.VISIBLE);
		a(STYLE_ONE);
	}

	@Override
	public c_2 a(String content) {
		super.a(content);
		return this;
	}

	@Override
	public c_2 a(String[] texts) {
		super.a(texts);
		return this;
	}

	@Override
	public c_2 a(com.flyco.a.a_2 anim) {
		super.a(anim);
		return this;
	}

	@Override
	public c_2 b(com.flyco.a.a_2 anim) {
		super.b(anim);
		return this;
	}

	/** Layout style: STYLE_ONE title and message at the left, STYLE_TWO both centred. */
	public c_2 a(int style) {
		if (style == STYLE_TWO) {
			titleView.setGravity(Gravity.CENTER);
			contentView.setGravity(Gravity.CENTER);
		} else {
			titleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
			contentView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
		}
		return this;
	}

	/** Title text size in sp. */
	public c_2 c(float size) {
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		return this;
	}

	/** Button text colours, in button order. */
	public c_2 a(int[] colors) {
		buttonColors = colors == null ? null : colors.clone();
		buildButtons();
		return this;
	}

	/** Button text sizes in sp, in button order. */
	public c_2 a(float[] sizes) {
		buttonTextSizes = sizes == null ? null : sizes.clone();
		buildButtons();
		return this;
	}

	/** Closes at once, without the dismiss animation. */
	public void c() {
		superDismiss();
	}
}
