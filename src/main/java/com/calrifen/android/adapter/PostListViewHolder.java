package com.calrifen.android.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a row's views so recycled rows skip findViewById.
 */
public class PostListViewHolder {

	public ImageView leftImage;
	public ImageView rightImage;
	public TextView leftTitle;
	public TextView rightTitle;
	final PostListAdapter owner;
	public PostListViewHolder(PostListAdapter paramPostListAdapter){
		owner = paramPostListAdapter;
	}
}
