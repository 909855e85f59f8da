/*
 * Holds left and right image and text views for one two-item row, all null until
 * HomePagePostListTwoAdapter fills them; only owner is set here, and it never changes.
 */
package com.calrifen.android.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a row's views so recycled rows skip findViewById.
 */
public class HomePagePostListTwoViewHolder {

	public ImageView leftImageView;
	public ImageView rightImageView;
	public TextView leftTextView;
	public TextView rightTextView;
	final HomePagePostListTwoAdapter owner;
	public HomePagePostListTwoViewHolder(HomePagePostListTwoAdapter paramHomePagePostListTwoAdapter){
		owner = paramHomePagePostListTwoAdapter;
	}
}
