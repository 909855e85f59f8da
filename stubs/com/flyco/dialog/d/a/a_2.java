/*
 * Stand-in for FlycoDialog's base dialog (obfuscated com.flyco.dialog.d.a.a_2): a subclass gives
 * the content view (a()) and wires it (b()). Its only subclass is never shown, so the stand-in
 * has no show: it keeps the width and animation it is given, and dismiss() has nothing to close.
 */
package com.flyco.dialog.d.a;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

public abstract class a_2<T extends a_2<T>> {
	/** The context the content is built with (null until known). */
	protected Context b;
	private float widthScale = 1f;
	private com.flyco.a.a_2 showAnim;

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

	public void dismiss() {
	}
}
