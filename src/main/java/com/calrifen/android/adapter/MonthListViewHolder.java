package com.calrifen.android.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a row's views so recycled rows skip findViewById.
 */
public class MonthListViewHolder {

	public ImageView leftImageView;
	public ImageView rightImageView;
	public TextView leftTextView;
	public TextView rightTextView;
	final MonthListAdapter owner;
	public MonthListViewHolder(MonthListAdapter paramMonthListAdapter){
		owner = paramMonthListAdapter;
	}
}
