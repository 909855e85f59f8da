/*
 * Receives the position of the item whose edit action was selected.
 */
package com.calrifen.android.draggridview;

public interface EditActionListener {
    public void onActionSelected(int itemPosition);
}
