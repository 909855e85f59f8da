/*
 * Points RefreshHandler's carousel step at ScPostContentActivity's viewPager, read again on every
 * message so a pager set later is still found.
 */
package com.calrifen.android.activity;

import android.support.v4.view.ViewPager;

/**
 * ScPostContentActivity的图片轮播
 */
public class PostContentHandler extends RefreshHandler {

	private final ScPostContentActivity owner;

	public PostContentHandler(ScPostContentActivity owner, ScPostContentActivity activity) {
		this.owner = owner;
	}

	@Override
	protected ViewPager pager() {
		return owner.viewPager;
	}
}
