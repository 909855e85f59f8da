/*
 * Stand-in for the photo-view attacher bundled with the pull-to-refresh library
 * (obfuscated com.handmark.pulltorefresh.library.b.k); only its tap listener type is used.
 */
package com.handmark.pulltorefresh.library.b;

import android.view.View;

public class k {
	/** ≈OnPhotoTapListener: the view and the tap position as fractions of the photo's size. */
	public interface d {
		void a(View view, float x, float y);
	}
}
