/*
 * Stand-in for the UIL-style display options (obfuscated com.g.a.b.c_2, ≈DisplayImageOptions),
 * built with c_2.a_2: loading / empty-uri / failure images, memory and disk caching, decode
 * config and displayer.
 */
package com.g.a.b;

import android.graphics.Bitmap;

import com.a.a.ImageEngine;

public class c_2 {
	final int loadingRes;
	final int emptyRes;
	final int failRes;
	final boolean memory;
	final boolean disk;
	final Bitmap.Config config;
	final com.g.a.b.c.b_2 displayer;

	private c_2(a_2 b) {
		loadingRes = b.loadingRes;
		emptyRes = b.emptyRes;
		failRes = b.failRes;
		memory = b.memory;
		disk = b.disk;
		config = b.config;
		displayer = b.displayer;
	}

	/**
	 * This stub still sends a null or empty uri to the engine, with the empty-uri image as its
	 * error image. Universal-Image-Loader shows that image at once and loads nothing.
	 */
	ImageEngine.Spec toSpec(String uri) {
		ImageEngine.Spec s = new ImageEngine.Spec(uri);
		s.placeholder = loadingRes;
		s.error = (uri == null || uri.length() == 0) ? emptyRes : failRes;
		s.skipMemory = !memory;
		s.diskCache = disk;
		s.config = config;
		return s;
	}

	/** ≈DisplayImageOptions.Builder. */
	public static class a_2 {
		int loadingRes;
		int emptyRes;
		int failRes;
		boolean memory;
		boolean disk;
		Bitmap.Config config = Bitmap.Config.ARGB_8888;
		com.g.a.b.c.b_2 displayer;

		/** ≈showImageOnLoading. */
		public a_2 a(int res) {
			loadingRes = res;
			return this;
		}

		/** ≈showImageForEmptyUri. */
		public a_2 b(int res) {
			emptyRes = res;
			return this;
		}

		/** ≈showImageOnFail. */
		public a_2 c(int res) {
			failRes = res;
			return this;
		}

		/** ≈cacheInMemory. */
		public a_2 a(boolean on) {
			memory = on;
			return this;
		}

		/** ≈cacheOnDisk. */
		public a_2 b(boolean on) {
			disk = on;
			return this;
		}

		/** ≈bitmapConfig. */
		public a_2 a(Bitmap.Config c) {
			config = c;
			return this;
		}

		/** ≈displayer. */
		public a_2 a(com.g.a.b.c.b_2 d) {
			displayer = d;
			return this;
		}

		/** ≈build. */
		public c_2 a() {
			return new c_2(this);
		}
	}
}
