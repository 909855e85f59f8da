/*
 * Stand-in for NineOldAndroids' AnimatorListenerAdapter (obfuscated com.f.a.b_2): empty
 * start and end callbacks to override, given the facade animator that fired them.
 */
package com.f.a;

public abstract class b_2 {

	public void onAnimationStart(a_2 animation) {
	}

	public void onAnimationEnd(a_2 animation) {
	}
}
