/*
 * Stand-in for the Glide-style loader's request builder (the app never names it): fluent
 * a(b_2) disk cache strategy, a(boolean) skip memory cache, a(int, int) override size,
 * a(int) placeholder, a() centre crop, and a(ImageView) into, which starts the load.
 */
package com.a.a;

import android.widget.ImageView;

import com.a.a.d.b.b_2;

public class RequestBuilder {
	private final ImageEngine engine;
	private final ImageEngine.Spec spec;

	RequestBuilder(ImageEngine engine, String url) {
		this.engine = engine;
		this.spec = new ImageEngine.Spec(url);
	}

	/** ≈diskCacheStrategy. */
	public RequestBuilder a(b_2 strategy) {
		spec.diskCache = strategy != b_2.NONE;
		return this;
	}

	/** ≈skipMemoryCache. */
	public RequestBuilder a(boolean skip) {
		spec.skipMemory = skip;
		return this;
	}

	/** ≈override(width, height). */
	public RequestBuilder a(int width, int height) {
		spec.width = width;
		spec.height = height;
		return this;
	}

	/** ≈placeholder(resId). */
	public RequestBuilder a(int resId) {
		spec.placeholder = resId;
		return this;
	}

	/** ≈centerCrop. */
	public RequestBuilder a() {
		spec.centerCrop = true;
		return this;
	}

	/** ≈into(view): shows the placeholder now and the image when loaded. */
	public ImageView a(ImageView view) {
		engine.display(view, spec, null);
		return view;
	}
}
