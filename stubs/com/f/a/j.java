/*
 * Stand-in for NineOldAndroids' ObjectAnimator (obfuscated com.f.a.j): animates a float
 * property of an object through android.animation.ObjectAnimator.
 */
package com.f.a;

import android.animation.ObjectAnimator;

public class j extends a_2 {

	private j(ObjectAnimator real) {
		super(real);
	}

	/** ofFloat: animates target's property through the values. */
	public static j a(Object target, String property, float... values) {
		return new j(ObjectAnimator.ofFloat(target, property, values));
	}
}
