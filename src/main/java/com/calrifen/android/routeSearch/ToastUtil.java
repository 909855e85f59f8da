/*
 * Shows short toasts, either from a string or from a string resource that showTextRes resolves
 * through the given context.
 */
package com.calrifen.android.routeSearch;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts for the route screen.
 */
public class ToastUtil {

	public static void showText(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showTextRes(Context context, int resId) {
		Toast.makeText(context, context.getString(resId), Toast.LENGTH_SHORT).show();
	}
}
