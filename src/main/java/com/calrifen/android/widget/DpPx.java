/*
 * Rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 + 0.5, giving 5.
 */
package com.calrifen.android.widget;

import android.content.Context;

/**
 * dp to px conversion.
 */
public class DpPx {

	public static int dpToPx(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
}
