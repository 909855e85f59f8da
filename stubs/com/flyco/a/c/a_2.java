/*
 * Stand-in for FlycoDialog's "slide bottom exit" dismiss animation: the view slides down out
 * of the screen while fading out.
 */
package com.flyco.a.c;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class a_2 extends com.flyco.a.a_2 {

	public a_2() {
		duration = 400;
	}

	@Override
	protected void setAnimation(AnimatorSet set, View view) {
		float distance = view.getResources().getDisplayMetrics().heightPixels;
		set.playTogether(
				ObjectAnimator.ofFloat(view, "translationY", 0, distance),
				ObjectAnimator.ofFloat(view, "alpha", 1, 0));
	}
}
