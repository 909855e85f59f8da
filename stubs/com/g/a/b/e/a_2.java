/*
 * Stand-in for the UIL-style loading listener (obfuscated com.g.a.b.e.a_2): started, complete
 * and failed callbacks, on the main looper.
 */
package com.g.a.b.e;

import android.graphics.Bitmap;

public interface a_2 {
	/** ≈onLoadingStarted. */
	void a(String uri);

	/** ≈onLoadingComplete. */
	void a(String uri, Bitmap bitmap);

	/** ≈onLoadingFailed. */
	void b(String uri);
}
