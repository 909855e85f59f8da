/*
 * Receives drag-reorder events: drag start, each item move, drag end.
 */
package com.calrifen.android.draggridview;

public interface DragReorderListener {
    public void onDragStart();

    public void onItemMoved(final int scrollIndex, final int deltaY);

    public void onDragEnd();
}
