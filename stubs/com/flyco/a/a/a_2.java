/*
 * Stand-in for FlycoDialog's "swing" show animation: the view fades in while swinging
 * left and right around its centre.
 */
package com.flyco.a.a;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class a_2 extends com.flyco.a.a_2 {

	public a_2() {
		duration = 1000;
	}

	@Override
	protected void setAnimation(AnimatorSet set, View view) {
		set.playTogether(
				ObjectAnimator.ofFloat(view, "alpha", 0, 1, 1, 1),
				ObjectAnimator.ofFloat(view, "rotation", 0, 10, -10, 6, -6, 3, -3, 0));
	}
}
