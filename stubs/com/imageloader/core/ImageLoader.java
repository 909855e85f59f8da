/*
 * Stand-in for the app's image-loader facade com.imageloader.core.ImageLoader: static display
 * calls and release, handed on to the com.image.loader.ImageLoader stand-in.
 */
package com.imageloader.core;

import android.content.Context;
import android.widget.ImageView;

public class ImageLoader {

	public static void displayImage(ImageView view, String url) {
		com.image.loader.ImageLoader.displayImage(view, url);
	}

	/** Shows defaultRes while loading and when the URL is empty or fails. */
	public static void displayImageWithDefault(ImageView view, String url, int defaultRes) {
		com.image.loader.ImageLoader.displayImageWithDefault(view, url, defaultRes);
	}

	/** Drops the pending loads of the views shown in context (call when it is destroyed). */
	public static void release(Context context) {
		com.image.loader.ImageLoader.release(context);
	}
}
