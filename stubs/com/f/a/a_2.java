/*
 * Stand-in for NineOldAndroids' Animator (obfuscated com.f.a.a_2): the common type of the
 * animators below, each a thin facade over the android.animation object it holds.
 */
package com.f.a;

import android.animation.Animator;

public abstract class a_2 {
	/** The platform animator doing the work. */
	final Animator real;

	a_2(Animator real) {
		this.real = real;
	}
}
