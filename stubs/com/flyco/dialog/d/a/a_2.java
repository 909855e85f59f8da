/*
 * Stand-in for FlycoDialog's base dialog (obfuscated com.flyco.dialog.d.a.a_2): a subclass gives
 * the content view (a()) and wires it (b()). The real Dialog is made only when shown, so the
 * context may be null at construction and given later through show(Context).
 */
package com.flyco.dialog.d.a;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public abstract class a_2<T extends a_2<T>> {
	/** The context the content is built with (null until known). */
	protected Context b;
	private float widthScale = 1f;
	private com.flyco.a.a_2 showAnim;
	private Dialog dialog;
	private View content;

	public a_2(Context context) {
		b = context;
	}

	/** Builds the content view (onCreateView). */
	public abstract View a();

	/** Wires the content before it is shown (setUiBeforShow). */
	public abstract void b();

	/** Window width as a part of the screen width. */
	@SuppressWarnings("unchecked")
	public T a(float scale) {
		widthScale = scale;
		return (T) this;
	}

	/** Animation played when shown. */
	@SuppressWarnings("unchecked")
	public T a(com.flyco.a.a_2 anim) {
		showAnim = anim;
		return (T) this;
	}

	/** dp to px. */
	public int b(float dp) {
		Resources res = b != null ? b.getResources() : Resources.getSystem();
		return (int) (dp * res.getDisplayMetrics().density + 0.5f);
	}

	/** Shows with the given context (needed when none was given at construction). */
	public void show(Context context) {
		if (context != null && context != b) {
			b = context;
			dialog = null;
		}
		show();
	}

	public void show() {
		if (b == null) {
			throw new IllegalStateException("no context: call show(Context)");
		}
		if (dialog == null) {
			dialog = new Dialog(b);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			content = a();
			dialog.setContentView(content);
			Window window = dialog.getWindow();
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.setLayout((int) (b.getResources().getDisplayMetrics().widthPixels * widthScale),
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		b();
		dialog.show();
		if (showAnim != null) {
			showAnim.playOn(content, null);
		}
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
