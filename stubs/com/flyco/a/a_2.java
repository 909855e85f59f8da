/*
 * Stand-in for FlycoDialog's animation base (obfuscated com.flyco.a.a_2): a show or dismiss
 * animation for a dialog's view, built fresh on every play as an android.animation.AnimatorSet.
 * One instance may be shared by several dialogs.
 */
package com.flyco.a;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;

public abstract class a_2 {
	protected long duration = 500;

	/** Fills the set with the animators for this view. */
	protected abstract void setAnimation(AnimatorSet set, View view);

	/** Plays on view; listener (may be null) hears the end. Returns the running set. */
	public AnimatorSet playOn(View view, Animator.AnimatorListener listener) {
		reset(view);
		AnimatorSet set = new AnimatorSet();
		setAnimation(set, view);
		set.setDuration(duration);
		if (listener != null) {
			set.addListener(listener);
		}
		set.start();
		return set;
	}

	/** Puts the view back to its rest state. */
	public static void reset(View view) {
		view.setAlpha(1);
		view.setScaleX(1);
		view.setScaleY(1);
		view.setTranslationX(0);
		view.setTranslationY(0);
		view.setRotation(0);
	}
}
