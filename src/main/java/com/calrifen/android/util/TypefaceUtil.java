package com.calrifen.android.util;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

public class TypefaceUtil {

	/**
	 * 用assets中的字体替换系统默认字体（如"SERIF"）
	 */
	public static void overrideFont(Context context, String defaultFontName, String fontAssetPath) {
		try {
			Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontAssetPath);
			Field field = Typeface.class.getDeclaredField(defaultFontName);
			field.setAccessible(true);
			field.set(null, typeface);
		} catch (Exception e) {
			// the platform may refuse to replace the field; the default font then stays
			LogUtil.e("font not replaced: " + e);
		}
	}
}
