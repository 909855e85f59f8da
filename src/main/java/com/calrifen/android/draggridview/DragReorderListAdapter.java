package com.calrifen.android.draggridview;

import android.widget.ListAdapter;

/**
 * Adapter for drag reordering; canDrag lets single items refuse dragging.
 */
public interface DragReorderListAdapter extends ListAdapter {
    /**
     * @param position position of an item
     * @return false, if item at the index in the parameter is not draggable
     */
    boolean canDrag(int position);
}
