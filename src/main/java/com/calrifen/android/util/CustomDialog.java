package com.calrifen.android.util;

import android.app.Dialog;
import android.content.Context;

/**
 * Plain Dialog with a theme; callers set their own content view (e.g. chosemodedialog).
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}
}
