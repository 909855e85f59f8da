/*
 * Stand-in for the UIL-style simple bitmap displayer (obfuscated com.g.a.b.c.b_2): sets a
 * loaded bitmap on an ImageView.
 */
package com.g.a.b.c;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class b_2 {
	/** ≈display(bitmap, imageAware). */
	public void a(Bitmap bitmap, ImageView view) {
		view.setImageBitmap(bitmap);
	}
}
