package com.calrifen.android.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a row's views so recycled rows skip findViewById.
 */
public class ScPostListViewHolder {

	public ImageView leftImage;
	public ImageView rightImage;
	public TextView leftTitle;
	public TextView rightTitle;
	final ScPostListAdapter owner;
	public ScPostListViewHolder(ScPostListAdapter paramScPostListAdapter){
		owner = paramScPostListAdapter;
	}
}
