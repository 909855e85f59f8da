/*
 * Stand-in for the xUtils-style BitmapUtils (obfuscated com.e.a.a_2): a(View, url) shows the
 * image (as the image of an ImageView, else as the view's background); a(Bitmap.Config) sets
 * the decode config. On the shared com.a.a.ImageEngine.
 */
package com.e.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.a.a.ImageEngine;

public class a_2 {
	private final ImageEngine engine;
	private Bitmap.Config config;

	public a_2(Context context) {
		engine = ImageEngine.get(context);
	}

	/** ≈display(view, url). */
	public void a(View view, String url) {
		ImageEngine.Spec spec = new ImageEngine.Spec(url);
		spec.config = config;
		engine.display(view, spec, null);
	}

	/** ≈configDefaultBitmapConfig. */
	public void a(Bitmap.Config config) {
		this.config = config;
	}
}
