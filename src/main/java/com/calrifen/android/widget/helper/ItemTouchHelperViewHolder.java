package com.calrifen.android.widget.helper;

/**
 * ViewHolder side of drag/swipe: told when its row is picked up and when it is let go.
 */
public interface ItemTouchHelperViewHolder {

	void onItemSelected();

	void onItemClear();
}
