package com.calrifen.android.util.imageloader;

import android.content.Context;

/**
 * Hands out the shared bitmap utility (com.e.a.a_2) the list adapters load their images with.
 */
public class BitmapHelp {
	private static com.e.a.a_2 bitmapUtils;

	public static synchronized com.e.a.a_2 getBitmapUtils(Context context) {
		if (bitmapUtils == null) {
			bitmapUtils = new com.e.a.a_2(context.getApplicationContext() != null
					? context.getApplicationContext() : context);
		}
		return bitmapUtils;
	}
}
