package com.calrifen.android.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class used to store the views and
 * bounds of one flow line.
 */
class FlowLine {

	private int mainSize;
	private int crossSize;
	private int lineStart;
	private int innerCrossSize;
	private final int maxLength;
	private final List<View> views = new ArrayList<>();
	private final LayoutConfiguration config;

	private int usedSpace = 0;
	private int extraSpace = 0;

	public FlowLine (final int maxLength, final LayoutConfiguration config) {
		this.maxLength = maxLength;
		this.config = config;
	}

	/**
	 * The size of the used space so far in the line.
	 * @return The used space.
	 */
	public int getUsedSpace () {
		return this.usedSpace;
	}

	/**
	 * The extra space collected for the line.
	 * @return The extra space.
	 */
	public int getExtraSpace () {
		return this.extraSpace;
	}

	/**
	 * Sets the total length of the cross direction,
	 * keeping the spacing beyond the inner cross size.
	 * @param crossSize The cross length of the line
	 */
	public void setCrossSize (final int crossSize) {
		final int crossExtra = this.crossSize - this.innerCrossSize;
		this.crossSize = crossSize;
		this.innerCrossSize = this.crossSize - crossExtra;
	}

	/**
	 * Adds a view to the end of the line.
	 * @param view The view to add.
	 */
	public void addView (final View view) {
		this.addView (this.views.size (), view);
	}

	/**
	 * Adds a view at the position index to the line.
	 * @param index Position for the inserted view.
	 * @param view The view to add.
	 */
	public void addView (final int index, final View view) {
		final FlowLayout.LayoutParams params = (FlowLayout.LayoutParams) view.getLayoutParams ();
		this.views.add (index, view);
		this.lineStart = this.mainSize + params.getMainLength ();
		this.mainSize = this.lineStart + params.getMainSpacing ();
		// we need to care for the margins as well
		this.crossSize = Math.max (this.crossSize, params.getCrossLength () + params.getCrossSpacing ());
		this.innerCrossSize = Math.max (this.innerCrossSize, params.getCrossLength ());
	}

	/**
	 * The length of the line in the cross
	 * direction with margins.
	 *
	 * @return The length of the complete line.
	 */
	public int getCrossSize () {
		return this.crossSize;
	}

	/**
	 * Moves the line start in the main layout direction,
	 * keeping the trailing spacing.
	 * @param lineStart The new line start.
	 */
	public void setLineStart (final int lineStart) {
		final int lineExtra = this.mainSize - this.lineStart;
		this.lineStart = lineStart;
		this.mainSize = lineExtra + this.lineStart;
	}

	public List<View> getViews () {
		return this.views;
	}

	/**
	 * The length used in the main layout direction,
	 * including the trailing spacing.
	 * @return The used length.
	 */
	public int getMainSize () {
		return this.mainSize;
	}

	/**
	 * Adds to the used space in the line.
	 * @param diff The size to add.
	 */
	public void addUsedSpace (final int diff) {
		this.usedSpace += diff;
	}

	/**
	 * Adds to the extra space of the line.
	 * @param diff The size to add.
	 */
	public void addExtraSpace (final int diff) {
		this.extraSpace += diff;
	}

	/**
	 * Whether the view still fits into the line.
	 */
	public boolean canAddView (final View view) {
		final FlowLayout.LayoutParams params = (FlowLayout.LayoutParams) view.getLayoutParams ();
		final int newSize;
		if (this.config.getOrientation () == 0) {
			newSize = view.getMeasuredWidth () + this.mainSize;
		} else {
			newSize = view.getMeasuredHeight () + this.mainSize;
		}
		return params.getMainSpacing () + newSize <= this.maxLength;
	}
}
