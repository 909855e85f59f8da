/*
 * RefreshHeader that inflates widget_refresh_header and fades its image as the user pulls.
 * createView stores the ImageView and gives it a fixed background, and onPull then sets that
 * image's alpha from the pull step. createView must run before onPull, because onPull reads the
 * stored image. The other callbacks do nothing.
 */
package com.calrifen.android.horizontalRefresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calrifen.android.R;

public class SimpleRefreshHeader implements RefreshHeader {
    /**
     * Set only in createView and null before it; each createView call replaces it with the newest
     * view's image.
     */
    private ImageView refreshImage;
    private final Context context;


    public SimpleRefreshHeader(Context context) {
        this.context = context;
    }

    @Override
    public View createView(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.widget_refresh_header, parent, false);
        refreshImage = (ImageView) view.findViewById(R.id.refresh_img);
        refreshImage.setBackgroundResource(R.drawable.log_05);
        return view;
    }

    @Override
    public void onPull(float step, View view) {
        // The step is used directly as alpha, so 0 hides the image and 1 shows it fully; a step of
        // 0.5 gives half opacity.
        refreshImage.setAlpha(step);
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
