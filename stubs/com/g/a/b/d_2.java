/*
 * Stand-in for the Universal-Image-Loader-style loader (obfuscated com.g.a.b.d_2, ≈ImageLoader)
 * on the shared com.a.a.ImageEngine. The engine's context comes from the first call that has
 * one (the Application calls com.g.a.c.e.b(Context, String) at start-up).
 */
package com.g.a.b;

import android.graphics.Bitmap;

import com.a.a.ImageEngine;

public class d_2 {
	private static d_2 instance;
	private boolean destroyed;

	/** ≈getInstance. */
	public static synchronized d_2 a() {
		if (instance == null) {
			instance = new d_2();
		}
		return instance;
	}

	/** ≈loadImage(uri, listener, options): the bitmap goes to the listener on the main looper. */
	public void a(final String uri, final com.g.a.b.e.a_2 listener, c_2 options) {
		ImageEngine engine = ImageEngine.peek();
		if (listener != null) {
			listener.a(uri);
		}
		if (engine == null || destroyed) {
			if (listener != null) {
				listener.b(uri);
			}
			return;
		}
		ImageEngine.Spec spec = options != null ? options.toSpec(uri) : new ImageEngine.Spec(uri);
		engine.load(spec, new ImageEngine.Callback() {
			@Override
			public void onLoaded(String url, Bitmap bitmap) {
				if (listener != null) {
					listener.a(url, bitmap);
				}
			}

			@Override
			public void onFailed(String url) {
				if (listener != null) {
					listener.b(url);
				}
			}
		});
	}

	/** ≈isInited. */
	public boolean b() {
		return !destroyed && ImageEngine.peek() != null;
	}

	/** ≈clearMemoryCache. */
	public void c() {
		ImageEngine engine = ImageEngine.peek();
		if (engine != null) {
			engine.clearMemory();
		}
	}

	/** ≈destroy: clears the memory cache; later loads fail until the app restarts. */
	public void d() {
		c();
		destroyed = true;
	}
}
