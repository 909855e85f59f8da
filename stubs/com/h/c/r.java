/*
 * Stand-in for the Picasso-style loader (obfuscated com.h.c.r): r.a(context).a(url).a(imageView)
 * ≈with / load / into, on the shared com.a.a.ImageEngine.
 */
package com.h.c;

import android.content.Context;

import com.a.a.RequestBuilder;
import com.a.a.e_2;

public class r {
	private final Context context;

	private r(Context context) {
		this.context = context;
	}

	/** ≈with(context). */
	public static r a(Context context) {
		return new r(context);
	}

	/** ≈load(url); the builder's a(ImageView) ≈into. */
	public RequestBuilder a(String url) {
		return e_2.c(context).a(url);
	}
}
