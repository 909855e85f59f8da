/*
 * Null view, so each fling returns false and stays unhandled.
 */
package com.calrifen.android.activity;

/**
 * PostContentActivity图片上的手势：详情一直显示，没有要收起的视图
 */
public class PostGestureListener extends GalleryGestureListener {

	public PostGestureListener(PostContentActivity activity) {
		super((android.view.View) null);
	}
}
