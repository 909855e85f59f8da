/*
 * Three mirrored left/right view pairs start null for PKPostListAdapter to fill; only owner is set
 * here, and it stays fixed.
 */
package com.calrifen.android.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a row's views so recycled rows skip findViewById.
 */
public class PKPostViewHolder {

	public ImageView leftImage;
	public ImageView rightImage;
	public ImageView leftOverBadge;
	public ImageView rightOverBadge;
	public TextView leftName;
	public TextView rightName;
	final PKPostListAdapter owner;
	public PKPostViewHolder(PKPostListAdapter paramPKPostListAdapter){
		owner = paramPKPostListAdapter;
	}
}
