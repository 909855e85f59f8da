package com.calrifen.android.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a row's views so recycled rows skip findViewById.
 */
public class MonthListTwoViewHolder {

	public ImageView leftImageView;
	public ImageView rightImageView;
	public TextView leftTextView;
	public TextView rightTextView;
	final MonthListTwoAdapter owner;
	public MonthListTwoViewHolder(MonthListTwoAdapter paramMonthListTwoAdapter){
		owner = paramMonthListTwoAdapter;
	}
}
