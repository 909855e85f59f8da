package com.calrifen.android.util.jazzviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

/**
 * ViewPager with selectable page transition effects. Adapters register each page's object with
 * setObjectForPosition so findViewFromObject can find the page view again.
 */
public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		Standard,
		Tablet,
		CubeIn,
		CubeOut,
		Stack,
		ZoomIn,
		ZoomOut,
		RotateUp,
		RotateDown,
		Accordion
	}

	private TransitionEffect effect = TransitionEffect.Standard;
	private final HashMap<Integer, Object> objects = new HashMap<>();

	public JazzyViewPager(Context context) {
		super(context);
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		this.effect = effect == null ? TransitionEffect.Standard : effect;
		// clear what the previous effect left on the pages
		for (int i = 0; i < getChildCount(); i++) {
			resetPage(getChildAt(i));
		}
		if (this.effect == TransitionEffect.Standard) {
			setPageTransformer(false, null);
		} else {
			setPageTransformer(this.effect == TransitionEffect.Stack, new EffectTransformer(this.effect));
		}
	}

	public void setObjectForPosition(Object obj, int position) {
		objects.put(position, obj);
	}

	/** The child view holding the object registered for position, or null. */
	public View findViewFromObject(int position) {
		Object obj = objects.get(position);
		PagerAdapter adapter = getAdapter();
		if (obj == null || adapter == null) {
			return null;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (adapter.isViewFromObject(child, obj)) {
				return child;
			}
		}
		return null;
	}

	static void resetPage(View page) {
		page.setTranslationX(0);
		page.setTranslationY(0);
		page.setRotation(0);
		page.setRotationX(0);
		page.setRotationY(0);
		page.setScaleX(1);
		page.setScaleY(1);
		page.setAlpha(1);
		page.setPivotX(page.getWidth() / 2f);
		page.setPivotY(page.getHeight() / 2f);
	}

	/** One transformer for all effects; position is -1..1 for the pages in view. */
	private static class EffectTransformer implements ViewPager.PageTransformer {

		private final TransitionEffect effect;

		EffectTransformer(TransitionEffect effect) {
			this.effect = effect;
		}

		@Override
		public void transformPage(View page, float position) {
			resetPage(page);
			if (position <= -1 || position >= 1) {
				return;
			}
			float w = page.getWidth();
			float h = page.getHeight();
			float abs = Math.abs(position);
			switch (effect) {
				case Tablet:
					page.setCameraDistance(w * 10);
					page.setRotationY(30f * position);
					break;
				case CubeOut:
					page.setPivotX(position < 0 ? w : 0);
					page.setRotationY(90f * position);
					break;
				case CubeIn:
					page.setPivotX(position > 0 ? 0 : w);
					page.setRotationY(-90f * position);
					break;
				case Stack:
					// the next page stays put under the one sliding away
					if (position > 0) {
						page.setTranslationX(-w * position);
						float scale = 1 - 0.2f * position;
						page.setScaleX(scale);
						page.setScaleY(scale);
						page.setAlpha(1 - position);
					}
					break;
				case ZoomIn:
					float in = 1 - 0.3f * abs;
					page.setScaleX(in);
					page.setScaleY(in);
					page.setAlpha(1 - abs * 0.5f);
					break;
				case ZoomOut:
					float out = 1 + 0.3f * abs;
					page.setScaleX(out);
					page.setScaleY(out);
					page.setAlpha(1 - abs);
					break;
				case RotateDown:
					page.setPivotX(w / 2f);
					page.setPivotY(h);
					page.setRotation(-15f * position);
					break;
				case RotateUp:
					page.setPivotX(w / 2f);
					page.setPivotY(0);
					page.setRotation(15f * position);
					break;
				case Accordion:
					page.setPivotX(position < 0 ? 0 : w);
					page.setScaleX(1 - abs);
					break;
				default:
					break;
			}
		}
	}
}
