package com.calrifen.android.util;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.calrifen.android.widget.DpPx;

/**
 * dp to px conversion, by widget.DpPx.
 */
public class DisplayUtil {

	public static int dip2px(Context context, float dpValue) {
		return DpPx.dpToPx(context, dpValue);
	}

	/** For callers that pass their (attached) support Fragment. */
	public static int dip2px(Fragment fragment, float dpValue) {
		return DpPx.dpToPx(fragment.getContext(), dpValue);
	}
}
