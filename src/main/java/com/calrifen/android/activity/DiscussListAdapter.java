/*
 * Same comment rows, with the four lists taken from ScPostContentActivity's fields.
 */
package com.calrifen.android.activity;

/**
 * ScPostContentActivity的评论列表
 */
public class DiscussListAdapter extends CommentAdapter {

	public DiscussListAdapter(ScPostContentActivity activity) {
		super(activity, activity.discussUserNames, activity.discussDates, activity.discussContents, activity.discussImages);
	}
}
