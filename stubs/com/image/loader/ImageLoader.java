/*
 * Stand-in for the app's small image-loader facade com.image.loader.ImageLoader: static
 * display calls, with(context).load(url).into(view), and release / clear, on the shared
 * com.a.a.ImageEngine.
 */
package com.image.loader;

import android.content.Context;
import android.widget.ImageView;

import com.a.a.ImageEngine;

public class ImageLoader {

	public static void display(ImageView view, String url) {
		show(view, url, 0, 0);
	}

	public static void displayImage(ImageView view, String url) {
		show(view, url, 0, 0);
	}

	/** Shows loadingRes until the image is there. */
	public static void displayImage(ImageView view, String url, int loadingRes) {
		show(view, url, loadingRes, 0);
	}

	/** Shows defaultRes while loading and when the URL is empty or fails. */
	public static void displayImageWithDefault(ImageView view, String url, int defaultRes) {
		show(view, url, defaultRes, defaultRes);
	}

	/** Drops the pending loads of the views shown in context (call when it is destroyed). */
	public static void release(Context context) {
		ImageEngine engine = ImageEngine.peek();
		if (engine != null) {
			engine.cancelAll(context);
		}
	}

	/** Like release, and also empties the memory cache. */
	public static void clear(Context context) {
		release(context);
		ImageEngine.get(context).clearMemory();
	}

	public static Request with(Context context) {
		return new Request(ImageEngine.get(context));
	}

	static void show(ImageView view, String url, int loadingRes, int errorRes) {
		ImageEngine.Spec spec = new ImageEngine.Spec(url);
		spec.placeholder = loadingRes;
		spec.error = errorRes;
		ImageEngine.get(view.getContext()).display(view, spec, null);
	}

	/** with(context): load(url) gives the target step. */
	public static class Request {
		private final ImageEngine engine;

		Request(ImageEngine engine) {
			this.engine = engine;
		}

		public Target load(String url) {
			return new Target(engine, url);
		}
	}

	/** load(url): into(view) starts the load. */
	public static class Target {
		private final ImageEngine engine;
		private final String url;

		Target(ImageEngine engine, String url) {
			this.engine = engine;
			this.url = url;
		}

		public void into(ImageView view) {
			engine.display(view, new ImageEngine.Spec(url), null);
		}
	}
}
