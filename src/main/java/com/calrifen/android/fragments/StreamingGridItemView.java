/*
 * Tile view for the streaming grid: it measures itself to the width and height that the fragment's
 * adapter precomputed rather than to what its parent offers.
 */
package com.calrifen.android.fragments;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.sarahlensing.staggeredgridview.a_2;

public class StreamingGridItemView extends RelativeLayout{

    /**
     * Read in onMeasure outside edit mode, so it has to be set before the first measure pass;
     * getView assigns it on every bind.
     */
    public com.sarahlensing.staggeredgridview.a_2 size;

    public StreamingGridItemView(Context context) {
        super(context);
    }

    public StreamingGridItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StreamingGridItemView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Measures the GridItemView according to the pre-calculated dimensions */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // super measures the children first; in edit mode the override is skipped and the default
        // measurement stands.
        if( !isInEditMode()){
            setMeasuredDimension(
                size.a,
                size.b
            );
        }

    }
}
