/*
 * Keeps one dot view per adapter page in sync with a bound ViewPager through three listeners. Page
 * selection recolors the dots, and an adapter data change or adapter swap rebuilds the whole row.
 * setViewPager() moves the page and adapter listeners from the old pager to the new one, and
 * observe() keeps dataObserver registered on exactly the adapter being shown. rebuild() recreates
 * every dot, then select() highlights the pager's current item.
 */
package com.calrifen.android.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Row of dots under a ViewPager: one dot per page, the current page's dot highlighted.
 * Follows page changes, adapter data changes and adapter swaps of the bound pager.
 */
public class CircleIndicator extends LinearLayout {
	private static final int COLOR_SELECTED = Color.WHITE;
	private static final int COLOR_NORMAL = Color.parseColor("#88FFFFFF");

	private ViewPager viewPager;
	private PagerAdapter observedAdapter;
	private int dotSize;
	private int dotMargin;

	private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			select(position);
		}
	};

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuild();
		}
	};

	private final ViewPager.OnAdapterChangeListener adapterListener = new ViewPager.OnAdapterChangeListener() {
		@Override
		public void onAdapterChanged(ViewPager pager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
			observe(newAdapter);
			rebuild();
		}
	};

	public CircleIndicator(Context context) {
		this(context, null);
	}

	public CircleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: at density 1.5, 6 dp gives 9 px and 4 dp gives 6
		// px.
		dotSize = (int) (6 * density + 0.5f);
		dotMargin = (int) (4 * density + 0.5f);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	public void setViewPager(ViewPager pager) {
		if (viewPager != null) {
			viewPager.removeOnPageChangeListener(pageListener);
			viewPager.removeOnAdapterChangeListener(adapterListener);
		}
		viewPager = pager;
		// A null pager drops the adapter observer and empties the row.
		if (pager == null) {
			observe(null);
			rebuild();
			return;
		}
		pager.addOnPageChangeListener(pageListener);
		pager.addOnAdapterChangeListener(adapterListener);
		observe(pager.getAdapter());
		rebuild();
	}

	private void observe(PagerAdapter adapter) {
		// Returning early on the same adapter avoids registering dataObserver twice; switching
		// adapters unregisters from the old one first.
		if (observedAdapter == adapter) {
			return;
		}
		if (observedAdapter != null) {
			observedAdapter.unregisterDataSetObserver(dataObserver);
		}
		observedAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
	}

	private void rebuild() {
		removeAllViews();
		PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			View dot = new View(getContext());
			LayoutParams lp = new LayoutParams(dotSize, dotSize);
			lp.leftMargin = dotMargin;
			lp.rightMargin = dotMargin;
			addView(dot, lp);
		}
		// select() runs only when dots are present, which also means viewPager is non-null here.
		if (count > 0) {
			select(viewPager.getCurrentItem());
		}
	}

	private void select(int position) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			// Each dot gets a new oval drawable on every selection; a position outside 0..count-1
			// leaves all dots unselected.
			GradientDrawable d = new GradientDrawable();
			d.setShape(GradientDrawable.OVAL);
			d.setColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
			View dot = getChildAt(i);
			dot.setBackground(d);
			dot.setSelected(i == position);
		}
	}
}
