package com.calrifen.android.widget.helper;

/**
 * Adapter side of drag-to-reorder and swipe-to-dismiss (see SimpleItemTouchHelperCallback).
 */
public interface ItemTouchHelperAdapter {

	/** An item was dragged from fromPosition to toPosition; return true if it was moved. */
	boolean onItemMove(int fromPosition, int toPosition);

	/** The item at position was swiped away. */
	void onItemDismiss(int position);
}
