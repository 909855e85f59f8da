/*
 * Passes a null view, so every fling returns false and is left unhandled.
 */
package com.calrifen.android.activity;

/**
 * ScPostContentActivity图片上的手势：详情一直显示，没有要收起的视图
 */
public class PostGestureDetectorListener extends GalleryGestureListener {

	public PostGestureDetectorListener(ScPostContentActivity activity) {
		super((android.view.View) null);
	}
}
