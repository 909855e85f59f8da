/*
 * A ListView that measures itself tall enough to show all its rows, for use inside another
 * scrolling container.
 */
package com.calrifen.android.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 在滚动容器中展开显示全部条目的ListView。
 */
public class ScrollListView extends ListView {

	public ScrollListView(Context context) {
		super(context);
	}

	public ScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//MeasureSpec.AT_MOST这个常量表示，给一个指定的最大值
		int expandSpec = View.MeasureSpec.makeMeasureSpec(
					Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		// Shifting by 2 gives 536870911, the largest size that fits in a MeasureSpec's 30 size
		// bits; with AT_MOST the list takes the summed height of its rows instead of a limited
		// height.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}
