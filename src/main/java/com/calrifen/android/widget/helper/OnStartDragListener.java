package com.calrifen.android.widget.helper;

import android.support.v7.widget.RecyclerView;

/**
 * Asks for a drag of the given row to start (e.g. from a drag handle).
 */
public interface OnStartDragListener {

	void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
