/*
 * Stand-in for the app's image displayer com.bitmap.display.ImageDisplayer: display(view, url)
 * loads the URL into the view on the shared com.a.a.ImageEngine.
 */
package com.bitmap.display;

import android.widget.ImageView;

import com.a.a.ImageEngine;

public class ImageDisplayer {

	public void display(ImageView view, String url) {
		ImageEngine.get(view.getContext()).display(view, new ImageEngine.Spec(url), null);
	}
}
