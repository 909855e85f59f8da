/*
 * Draws solid-colour divider lines between RecyclerView items and reserves space for them.
 * getItemOffsets adds dividerSize pixels below each item in a vertical list, or to its right
 * otherwise, and onDraw paints a rectangle into that gap for every attached child. An orientation
 * of 1 selects the vertical layout; any other value is treated as horizontal.
 */
package com.calrifen.android.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private Paint paint;//画笔
    private int dividerSize;//分割线的宽度
    private int orientation;//列表的方向

    public DividerItemDecoration(int orientation, int dividerSize, int color) {
        this.orientation = orientation;
        this.dividerSize = dividerSize;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
    }

    // 绘制分割线
    private void drawVertical(Canvas c, RecyclerView parent) {   // 纵向列表，在每个item下方绘制
        final int left = parent.getPaddingLeft();
        // Spans the list's width inside its padding, so dividers are not drawn under the left or
        // right padding.
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childSize = parent.getChildCount();

        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts below the child's bottom margin; for example a child ending at y 300 with a 4
            // px margin and dividerSize 2 gets a rectangle from 304 to 306.
            final int top = child.getBottom() + layoutParams.bottomMargin;
            final int bottom = top + dividerSize;
            c.drawRect(left, top, right, bottom, paint);
        }
    }

    private void drawHorizontal(Canvas c, RecyclerView parent) {    // 横向列表，在每个item右侧绘制
        final int top = parent.getPaddingTop();
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Mirrors drawVertical: the rectangle starts right of the child's right margin and
            // runs the list's height inside its padding.
            final int left = child.getRight() + layoutParams.rightMargin;
            final int right = left + dividerSize;
            c.drawRect(left, top, right, bottom, paint);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // 1 matches the vertical orientation constant of LinearLayoutManager.
        if (orientation == 1) {   // 1 为纵向列表
            drawVertical(c, parent);
        } else {
            drawHorizontal(c, parent);
        }
    }

    // 为每个item留出分割线的空间
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == 1) {
            // Every item, the last one included, gets the offset, so a divider also follows the
            // final item.
            outRect.set(0, 0, 0, dividerSize);
        } else {
            outRect.set(0, 0, dividerSize, 0);
        }
    }
}
