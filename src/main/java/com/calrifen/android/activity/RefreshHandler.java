/*
 * Steps the pager forward on message 1, with subclasses supplying the pager through pager(). With
 * 3 pages and current 2, (2+1)%3 gives 0; a missing or empty adapter is skipped, which also keeps
 * the modulo away from zero.
 */
package com.calrifen.android.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;

/**
 * 消息1：图片轮播到下一张（最后一张之后回到第一张）
 */
public class RefreshHandler extends Handler {

	private PostContentActivity owner;

	public RefreshHandler(PostContentActivity owner, PostContentActivity activity) {
		this.owner = owner;
	}

	RefreshHandler() {
	}

	protected ViewPager pager() {
		return owner.viewPager;
	}

	@Override
	public void handleMessage(Message msg) {
		ViewPager pager = pager();
		if (msg.what == 1 && pager != null && pager.getAdapter() != null && pager.getAdapter().getCount() > 0) {
			pager.setCurrentItem((pager.getCurrentItem() + 1) % pager.getAdapter().getCount());
		}
	}
}
