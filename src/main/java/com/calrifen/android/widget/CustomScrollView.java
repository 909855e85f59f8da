/*
 * A ScrollView that, on each move during a touch, passes the vertical distance since the last
 * recorded touch to CustomScrollViewUtil.canScroll and leaves the event to its children when that
 * returns true; otherwise normal ScrollView interception applies. It also forwards every scroll
 * position change to an optional ScrollViewListener set through setScrollViewListener.
 */
package com.calrifen.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 滚动监控view，如需使用调用setScrollViewListener方法，传入一个实现了ScrollViewListener接口的对象，scrollview则回调onScrollChanged(ScrollView scrollView, int x, int y, int oldx, int oldy)方法进行监听。
 */
public class CustomScrollView extends ScrollView {
    private ScrollViewListener scrollViewListener = null;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private float lastTouchY;//添加一个变量记下上次接触屏幕的位置；

    /**
     * 拦截touch事件：移动时如果子view可以滚动，则不拦截，传递下去交给子view处理
     *
     * @param ev
     * @return 子view可以滚动时返回false，不拦截
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final float x = ev.getX();
        final float y = ev.getY();
        // deltaY is measured against lastTouchY before this call changes it, so on ACTION_DOWN it
        // still holds the previous gesture's value, but it is only used on ACTION_MOVE.
        float deltaY = y - lastTouchY;//求出偏移量；
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = y;//接触屏幕的时候更新一下；
                break;
            case MotionEvent.ACTION_MOVE:
                if (CustomScrollViewUtil.canScroll(this, false, (int) deltaY, (int) x, (int) y)) {
                    // lastTouchY moves only when a child takes the move, so while the scroll view
                    // handles the gesture itself deltaY keeps growing from the down point.
                    lastTouchY = y;
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // There is no listener until setScrollViewListener is called, and scroll changes then only
        // reach ScrollView itself.
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    /**
     * 添加监听
     *
     * @param scrollViewListener
     */
    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }
}
