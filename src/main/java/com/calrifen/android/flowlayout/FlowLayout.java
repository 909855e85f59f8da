/*
 * Lays children out in rows or columns that wrap when the next child does not fit. onMeasure does
 * all the work: it measures each visible child, records its sizes along the main and cross axes in
 * its LayoutParams, and groups children into FlowLine objects, which decide what fits. It then
 * works out each child's position within the padding box, adds up the total size and, when reverse
 * is on, mirrors positions along the main axis. onLayout only adds the padding and places children
 * at those stored positions, so it depends on onMeasure having run first.
 */
package com.calrifen.android.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewGroup that places its children one after the other and wraps them into a new line when the
 * current one is full (horizontal by default; attributes in R.styleable.FlowLayout).
 */
public class FlowLayout extends ViewGroup {

	/**
	 * Built from the XML attributes in the constructor and read on every measure pass.
	 */
	private final LayoutConfiguration config;
	/**
	 * Rebuilt from scratch on each measure pass.
	 */
	private final List<FlowLine> lines = new ArrayList<>();

	public FlowLayout(Context context) {
		this(context, null);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		config = new LayoutConfiguration(context, attrs);
	}

	public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		config = new LayoutConfiguration(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An orientation of 0 means horizontal: the main axis is width and the cross axis is
		// height. Any other value swaps them.
		final boolean horizontal = config.getOrientation() == 0;
		final int paddingMain = horizontal ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
		final int paddingCross = horizontal ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
		final int mainSpec = horizontal ? widthMeasureSpec : heightMeasureSpec;
		final int crossSpec = horizontal ? heightMeasureSpec : widthMeasureSpec;
		int maxLength = MeasureSpec.getSize(mainSpec) - paddingMain;
		// With an unspecified main size or singleLine set to 1, the limit becomes
		// Integer.MAX_VALUE, so lines are never meant to wrap.
		if (MeasureSpec.getMode(mainSpec) == MeasureSpec.UNSPECIFIED || config.getSingleLine() == 1) {
			maxLength = Integer.MAX_VALUE;
		}

		// measure the children and fill the lines
		lines.clear();
		// One line always exists, even when there are no visible children.
		FlowLine line = new FlowLine(maxLength, config);
		lines.add(line);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			// Children are measured against the full parent specs minus padding and margins, in
			// both orientations.
			child.measure(getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width),
					getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin, lp.height));
			if (horizontal) {
				lp.setMainLength(child.getMeasuredWidth());
				lp.setMainSpacing(lp.leftMargin + lp.rightMargin);
				lp.setCrossLength(child.getMeasuredHeight());
				lp.setCrossSpacing(lp.topMargin + lp.bottomMargin);
			} else {
				lp.setMainLength(child.getMeasuredHeight());
				lp.setMainSpacing(lp.topMargin + lp.bottomMargin);
				lp.setCrossLength(child.getMeasuredWidth());
				lp.setCrossSpacing(lp.leftMargin + lp.rightMargin);
			}
			// The first child of a line is always added, even when it alone exceeds maxLength;
			// this prevents an endless run of empty lines.
			if (!line.getViews().isEmpty() && !line.canAddView(child)) {
				line = new FlowLine(maxLength, config);
				lines.add(line);
			}
			line.addView(child);
		}

		// place the children: positions are relative to the padding box, main/cross axes
		final int lineSpacing = (int) config.getLineSpacing();
		int contentMain = 0;
		int contentCross = 0;
		for (int l = 0; l < lines.size(); l++) {
			FlowLine flowLine = lines.get(l);
			if (l > 0) {
				contentCross += lineSpacing;
			}
			int main = 0;
			for (View child : flowLine.getViews()) {
				LayoutParams lp = (LayoutParams) child.getLayoutParams();
				int startMargin = horizontal ? lp.leftMargin : lp.topMargin;
				int crossMargin = horizontal ? lp.topMargin : lp.leftMargin;
				// For example, with left and right margins of 4 and widths 50 and 30, the first
				// child gets mainPos 4 and main becomes 58; the second gets mainPos 62 and main
				// becomes 96.
				lp.mainPos = main + startMargin;
				lp.crossPos = contentCross + crossMargin;
				main += lp.getMainLength() + lp.getMainSpacing();
			}
			// The content's main size is the longest line's length, margins included.
			contentMain = Math.max(contentMain, main);
			// Each line's cross size comes from FlowLine; lines are stacked along the cross axis,
			// with lineSpacing between them.
			contentCross += flowLine.getCrossSize();
		}

		// resolveSize limits the wanted size by the parent's spec, so under an exact or at-most
		// spec the result can be smaller than the content.
		int mainSize = resolveSize(contentMain + paddingMain, mainSpec);
		int crossSize = resolveSize(contentCross + paddingCross, crossSpec);

		// reverse puts the first item at the right (or bottom) end of its line
		if (config.getReverse()) {
			int innerMain = mainSize - paddingMain;
			for (FlowLine flowLine : lines) {
				for (View child : flowLine.getViews()) {
					LayoutParams lp = (LayoutParams) child.getLayoutParams();
					// Mirrors within the inner main size. For example, innerMain 200, mainPos 4
					// and length 50 give 200 − 4 − 50 = 146.
					lp.mainPos = innerMain - lp.mainPos - lp.getMainLength();
				}
			}
		}
		// Maps the main and cross sizes back to width and height.
		if (horizontal) {
			setMeasuredDimension(mainSize, crossSize);
		} else {
			setMeasuredDimension(crossSize, mainSize);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final boolean horizontal = config.getOrientation() == 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			// Turns main and cross positions back into x and y, adding the padding that onMeasure
			// left out.
			int left = getPaddingLeft() + (horizontal ? lp.mainPos : lp.crossPos);
			int top = getPaddingTop() + (horizontal ? lp.crossPos : lp.mainPos);
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Ensures every child carries this class's LayoutParams, which the casts in onMeasure and
		// onLayout depend on.
		return p instanceof LayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attributeSet) {
		return new LayoutParams(getContext(), attributeSet);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		// Copies margins when the source has them; otherwise margins start at zero.
		if (p instanceof MarginLayoutParams) {
			return new LayoutParams((MarginLayoutParams) p);
		}
		return new LayoutParams(p);
	}

	/** Per-child sizes along the main (flow) and cross directions, filled in by onMeasure. */
	public static class LayoutParams extends ViewGroup.MarginLayoutParams {

		private int mainLength;
		private int mainSpacing;
		private int crossLength;
		private int crossSpacing;
		/**
		 * Positions within the padding box, written by onMeasure and read by onLayout.
		 */
		int mainPos;
		int crossPos;

		public LayoutParams(Context context, AttributeSet attributeSet) {
			super(context, attributeSet);
		}

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(ViewGroup.LayoutParams layoutParams) {
			super(layoutParams);
		}

		public LayoutParams(MarginLayoutParams source) {
			super(source);
		}

		public int getMainLength() {
			return mainLength;
		}

		public void setMainLength(int mainLength) {
			this.mainLength = mainLength;
		}

		public int getMainSpacing() {
			return mainSpacing;
		}

		public void setMainSpacing(int mainSpacing) {
			this.mainSpacing = mainSpacing;
		}

		public int getCrossLength() {
			return crossLength;
		}

		public void setCrossLength(int crossLength) {
			this.crossLength = crossLength;
		}

		public int getCrossSpacing() {
			return crossSpacing;
		}

		public void setCrossSpacing(int crossSpacing) {
			this.crossSpacing = crossSpacing;
		}
	}
}
