package com.calrifen.android.util;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * dp to px conversion, same formula as widget.DpPx.
 */
public class DisplayUtil {

	public static int dip2px(Context context, float dpValue) {
		final float density = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * density + 0.5f);
	}

	/** For callers that pass their (attached) support Fragment. */
	public static int dip2px(Fragment fragment, float dpValue) {
		final float density = fragment.getResources().getDisplayMetrics().density;
		return (int) (dpValue * density + 0.5f);
	}
}
