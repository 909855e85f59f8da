package com.calrifen.android.swipmenulistview;

/**
 * Fills the SwipeMenu of a row (called for each row when it is shown).
 */
public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
