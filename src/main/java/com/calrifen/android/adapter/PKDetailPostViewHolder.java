/*
 * Holds seven mirrored left/right view pairs for a two-sided row, all null until
 * PKDetailPostListAdapter assigns them; the holder itself sets only owner, which cannot change
 * afterwards.
 */
package com.calrifen.android.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a row's views so recycled rows skip findViewById.
 */
public class PKDetailPostViewHolder {

	public ImageView leftImage;
	public ImageView rightImage;
	public ImageView leftWinnerBadge;
	public ImageView rightWinnerBadge;
	public ImageView leftVoteIcon;
	public ImageView rightVoteIcon;
	public TextView leftName;
	public TextView rightName;
	public TextView leftTicketNum;
	public TextView rightTicketNum;
	public TextView leftMasterBadge;
	public TextView rightMasterBadge;
	public TextView leftVoteButton;
	public TextView rightVoteButton;
	final PKDetailPostListAdapter owner;
	public PKDetailPostViewHolder(PKDetailPostListAdapter paramPKDetailPostListAdapter){
		owner = paramPKDetailPostListAdapter;
	}
}
