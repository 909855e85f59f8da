/*
 * Runs a static setup call with the context and the "xiaotangcai/" folder name, but only when a
 * static check returns false.
 */
package com.calrifen.android.album;

import android.content.Context;

/**
 * 图片加载器未配置时先配置
 */
public class CheckImageLoaderConfiguration {

	public static void checkImageLoaderConfiguration(Context context) {
		if (!com.g.a.b.d_2.a().b()) {
			com.g.a.c.e.b(context, "xiaotangcai/");
		}
	}
}
