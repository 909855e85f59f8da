/*
 * Stand-in for FlycoDialog's "bounce top enter" show animation: the view drops in from above,
 * overshoots a little and settles.
 */
package com.flyco.a.b;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class a_2 extends com.flyco.a.a_2 {

	public a_2() {
		duration = 700;
	}

	@Override
	protected void setAnimation(AnimatorSet set, View view) {
		float density = view.getResources().getDisplayMetrics().density;
		float from = -250 * density;
		set.playTogether(
				ObjectAnimator.ofFloat(view, "alpha", 0, 1, 1, 1),
				ObjectAnimator.ofFloat(view, "translationY", from, 30, -10, 0));
	}
}
