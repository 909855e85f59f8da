/*
 * Stand-in for an obfuscated Android-PullToRefresh listener (com.handmark.pulltorefresh.library.i):
 * a ≈onPullDownToRefresh, b ≈onPullUpToRefresh.
 */
package com.handmark.pulltorefresh.library;

import android.view.View;

public interface i<V extends View> {
	void a(PullToRefreshBase<V> refreshView);

	void b(PullToRefreshBase<V> refreshView);
}
