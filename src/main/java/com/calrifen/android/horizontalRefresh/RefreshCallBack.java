/*
 * Callback contract with two hooks: one for a refresh and one for loading more.
 */
package com.calrifen.android.horizontalRefresh;

public interface RefreshCallBack {
    void onRefresh();

    void onLoadMore();
}
