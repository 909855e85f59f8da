package com.calrifen.android.util.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.a.a.ImageEngine;

/**
 * The app's async image loader: addTask(url, view) loads url into view (memory and disk cached)
 * on the shared image engine.
 */
public class ImageLoader {
	private static ImageLoader instance;
	private final ImageEngine engine;

	private ImageLoader(Context context) {
		engine = ImageEngine.get(context);
	}

	public static synchronized ImageLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoader(context);
		}
		return instance;
	}

	/** Loads url into view; a later task for the same view replaces this one. */
	public void addTask(String url, ImageView view) {
		engine.display(view, new ImageEngine.Spec(url), null);
	}
}
