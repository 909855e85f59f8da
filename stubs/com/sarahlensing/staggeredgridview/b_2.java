/*
 * Stand-in for the staggered grid's adapter (obfuscated com.sarahlensing.staggeredgridview.b_2):
 * a BaseAdapter that also tells the size of each item through a(position).
 */
package com.sarahlensing.staggeredgridview;

import android.widget.BaseAdapter;

public abstract class b_2 extends BaseAdapter {
	/** The size the grid gives the item at position. */
	public abstract a_2 a(int position);
}
