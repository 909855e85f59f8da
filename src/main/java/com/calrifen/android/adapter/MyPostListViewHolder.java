package com.calrifen.android.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a row's views so recycled rows skip findViewById.
 */
public class MyPostListViewHolder {

	public ImageView leftImage;
	public ImageView rightImage;
	public TextView leftTitle;
	public TextView rightTitle;
	final MyPostListAdapter owner;
	public MyPostListViewHolder(MyPostListAdapter paramMyPostListAdapter){
		owner = paramMyPostListAdapter;
	}
}
