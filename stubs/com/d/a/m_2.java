/*
 * Stand-in for the obfuscated static helper com.d.a.m_2: a(ImageView, url) loads the URL into
 * the view on the shared com.a.a.ImageEngine.
 */
package com.d.a;

import android.widget.ImageView;

import com.a.a.ImageEngine;

public class m_2 {
	public static void a(ImageView view, String url) {
		ImageEngine.get(view.getContext()).display(view, new ImageEngine.Spec(url), null);
	}
}
