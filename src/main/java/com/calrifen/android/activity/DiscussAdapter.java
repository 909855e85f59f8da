/*
 * Takes the four comment lists from PostContentActivity's fields instead of GalleryUrlActivity's.
 */
package com.calrifen.android.activity;

/**
 * PostContentActivity的评论列表
 */
public class DiscussAdapter extends CommentAdapter {

	public DiscussAdapter(PostContentActivity activity) {
		super(activity, activity.discussUserNames, activity.discussDates, activity.discussContents, activity.discussImages);
	}
}
