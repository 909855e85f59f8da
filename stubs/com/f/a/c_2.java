/*
 * Stand-in for NineOldAndroids' AnimatorSet (obfuscated com.f.a.c_2): plays animators together
 * through android.animation.AnimatorSet, with duration, interpolator and listener.
 */
package com.f.a;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class c_2 extends a_2 {

	public c_2() {
		super(new AnimatorSet());
	}

	private AnimatorSet set() {
		return (AnimatorSet) real;
	}

	/** playTogether. */
	public void a(a_2... items) {
		a(Arrays.asList(items));
	}

	/** playTogether. */
	public void a(Collection<a_2> items) {
		List<Animator> all = new ArrayList<Animator>();
		for (a_2 item : items) {
			all.add(item.real);
		}
		set().playTogether(all);
	}

	/** setDuration. */
	public c_2 c(long duration) {
		set().setDuration(duration);
		return this;
	}

	/** setInterpolator. */
	public void a(Interpolator interpolator) {
		set().setInterpolator(interpolator);
	}

	/** addListener. */
	public void a(final b_2 listener) {
		set().addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				listener.onAnimationStart(c_2.this);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				listener.onAnimationEnd(c_2.this);
			}

			// Cancel and repeat are dropped in this stub, unlike NineOldAndroids, whose listeners
			// also hear onAnimationCancel and onAnimationRepeat; a cancelled platform set still
			// reports onAnimationEnd.
			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
	}

	/** start. */
	public void a() {
		set().start();
	}
}
