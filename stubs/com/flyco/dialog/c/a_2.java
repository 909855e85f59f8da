/*
 * Stand-in for FlycoDialog's corner drawable helper (obfuscated com.flyco.dialog.c.a_2):
 * a solid colour rectangle with rounded corners.
 */
package com.flyco.dialog.c;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public class a_2 {

	public static Drawable a(int color, float radius) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		drawable.setCornerRadius(radius);
		return drawable;
	}
}
