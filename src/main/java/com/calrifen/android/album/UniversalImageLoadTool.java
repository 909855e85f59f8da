/*
 * Static wrapper around one loader instance taken once at class load; every method delegates to
 * that shared instance.
 */
package com.calrifen.android.album;

import android.graphics.Bitmap;

import com.g.a.b.c.b_2;
import com.g.a.b.c_2;
import com.g.a.b.d_2;
import com.g.a.b.e.a_2;

public class UniversalImageLoadTool {
	private static d_2 imageLoader = d_2.a();
    /**
     * 加载图片
     * @param uri
     * @param listener
     * @param defaultResId
     */
	public static void displayImage(String uri, a_2 listener, int defaultResId) {
		// Builds fresh options on each call, handing defaultResId to three setters and decoding as
		// RGB_565, then passes uri and listener to the loader.
		c_2 options = new c_2.a_2().a(defaultResId)
				.b(defaultResId)
				.c(defaultResId)
				.a(true)
				.b(true)
				.a(Bitmap.Config.RGB_565) // 图片解码类型
				.a(new b_2())
				.a();
		imageLoader.a(uri, listener, options);
	}

    public static boolean isImageLoaderReady() {
        return imageLoader.b();
    }

	/**
	 * 销毁
	 */
	public static void destroyLoader(){
		imageLoader.d();
	}
	
	public static void clearMemoryCache(){
		imageLoader.c();
	}

	public static d_2 getImageLoader() {
		return imageLoader;
	}
}
