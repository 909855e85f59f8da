/*
 * A horizontal scroll view that measures its content without a height limit, so children are laid
 * out at full height.
 */
package com.calrifen.android.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/*
 * 高度不受限制，以完整显示子项
 */
public class HorizontalView extends HorizontalScrollView {

    public HorizontalView(Context context, AttributeSet attrs,
                                    int defStyle) {
        super(context, attrs, defStyle);
    }

    public HorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Integer.MAX_VALUE >> 2 is 536870911, which fits the 30-bit size field of a measure spec.
        // AT_MOST with this value lets children take whatever height they need.
        int height = View.MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, height);
    }
}
