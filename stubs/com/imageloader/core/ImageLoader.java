/*
 * Stand-in for the app's image-loader facade com.imageloader.core.ImageLoader: static display
 * calls and release, on the shared com.a.a.ImageEngine.
 */
package com.imageloader.core;

import android.content.Context;
import android.widget.ImageView;

import com.a.a.ImageEngine;

public class ImageLoader {

	public static void displayImage(ImageView view, String url) {
		ImageEngine.get(view.getContext()).display(view, new ImageEngine.Spec(url), null);
	}

	/** Shows defaultRes while loading and when the URL is empty or fails. */
	public static void displayImageWithDefault(ImageView view, String url, int defaultRes) {
		ImageEngine.Spec spec = new ImageEngine.Spec(url);
		spec.placeholder = defaultRes;
		spec.error = defaultRes;
		ImageEngine.get(view.getContext()).display(view, spec, null);
	}

	/** Drops the pending loads of the views shown in context (call when it is destroyed). */
	public static void release(Context context) {
		ImageEngine engine = ImageEngine.peek();
		if (engine != null) {
			engine.cancelAll(context);
		}
	}
}
