package com.calrifen.android.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * Header shown above the first row of a RecyclerView and scrolled with it.
 * attachTo() lays the header over the top of the RecyclerView (in the same FrameLayout or
 * RelativeLayout parent, else both are wrapped in a new FrameLayout), adds an ItemDecoration
 * that keeps the header's height free above item 0, and moves the header with that item.
 */
public class RecyclerViewHeader extends RelativeLayout {
	private RecyclerView recyclerView;
	private int lastHeight = -1;

	public RecyclerViewHeader(Context context) {
		super(context);
	}

	public RecyclerViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @return a header holding the inflated layoutRes
	 */
	public static RecyclerViewHeader fromXml(Context context, int layoutRes) {
		RecyclerViewHeader header = new RecyclerViewHeader(context);
		LayoutInflater.from(context).inflate(layoutRes, header, true);
		// a header is as tall as its content, even if the layout's root says match_parent
		for (int i = 0; i < header.getChildCount(); i++) {
			ViewGroup.LayoutParams lp = header.getChildAt(i).getLayoutParams();
			if (lp != null && lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
				lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
		}
		return header;
	}

	public void attachTo(RecyclerView rv) {
		if (rv == null || recyclerView != null) {
			return;
		}
		recyclerView = rv;
		placeOver(rv);
		rv.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				if (parent.getChildAdapterPosition(view) == 0) {
					outRect.top = headerHeight();
				}
			}
		});
		rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				follow();
			}
		});
		rv.addOnLayoutChangeListener(new OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
				follow();
			}
		});
		addOnLayoutChangeListener(new OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
				if (b - t != lastHeight) {
					lastHeight = b - t;
					recyclerView.invalidateItemDecorations();
				}
				follow();
			}
		});
	}

	/** Puts the header at the top of the RecyclerView, on top of it in z-order. */
	private void placeOver(RecyclerView rv) {
		if (getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).removeView(this);
		}
		if (!(rv.getParent() instanceof ViewGroup)) {
			return;
		}
		ViewGroup parent = (ViewGroup) rv.getParent();
		int index = parent.indexOfChild(rv);
		ViewGroup.LayoutParams rvParams = rv.getLayoutParams();
		if (parent instanceof FrameLayout) {
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
			if (rvParams instanceof MarginLayoutParams) {
				MarginLayoutParams m = (MarginLayoutParams) rvParams;
				lp.setMargins(m.leftMargin, m.topMargin, m.rightMargin, 0);
			}
			parent.addView(this, index + 1, lp);
		} else if (parent instanceof RelativeLayout && rv.getId() != View.NO_ID
				&& rvParams instanceof RelativeLayout.LayoutParams) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) rvParams);
			lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			lp.topMargin = 0;
			lp.bottomMargin = 0;
			lp.removeRule(RelativeLayout.BELOW);
			lp.removeRule(RelativeLayout.ABOVE);
			lp.removeRule(RelativeLayout.ALIGN_BOTTOM);
			lp.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
			lp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lp.removeRule(RelativeLayout.CENTER_VERTICAL);
			lp.removeRule(RelativeLayout.CENTER_IN_PARENT);
			lp.addRule(RelativeLayout.ALIGN_TOP, rv.getId());
			parent.addView(this, index + 1, lp);
		} else {
			FrameLayout wrapper = new FrameLayout(getContext());
			parent.removeViewAt(index);
			wrapper.addView(rv, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			wrapper.addView(this, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
			parent.addView(wrapper, index, rvParams);
		}
	}

	private int headerHeight() {
		if (getHeight() > 0) {
			return getHeight();
		}
		int width = recyclerView.getWidth();
		int widthSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return getMeasuredHeight();
	}

	/** Keeps the header on the space reserved above item 0; hides it once item 0 is scrolled away. */
	private void follow() {
		RecyclerView rv = recyclerView;
		RecyclerView.LayoutManager lm = rv.getLayoutManager();
		RecyclerView.Adapter adapter = rv.getAdapter();
		int base = rv.getTop() - getTop();
		if (lm == null || adapter == null || adapter.getItemCount() == 0 || rv.getChildCount() == 0) {
			setTranslationY(base + rv.getPaddingTop());
			setVisibility(VISIBLE);
			return;
		}
		View first = lm.findViewByPosition(0);
		if (first == null) {
			setVisibility(INVISIBLE);
			return;
		}
		setVisibility(VISIBLE);
		setTranslationY(base + lm.getDecoratedTop(first));
	}
}
