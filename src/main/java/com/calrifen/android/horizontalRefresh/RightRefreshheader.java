/*
 * RefreshHeader implementation whose only work is inflating the view_null layout. Every callback
 * is empty, so pulling, starting, completing and state changes leave that view as inflated.
 */
package com.calrifen.android.horizontalRefresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calrifen.android.R;

public class RightRefreshheader implements RefreshHeader {

    private final Context context;

    public RightRefreshheader(Context context) {
        this.context = context;
    }

    @Override
    public View createView(ViewGroup parent) {
        // Passing false for attachToRoot makes inflate use parent only for layout params and
        // return the view unattached, so the caller must attach it.
        return LayoutInflater.from(context).inflate(R.layout.view_null, parent, false);
    }

    @Override
    public void onPull(float step, View view) {

    }

    @Override
    public void onStart(View originView) {

    }

    @Override
    public void onComplete(View originView) {

    }

    @Override
    public void onStateChanged(int state, View header) {

    }
}
