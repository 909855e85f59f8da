/*
 * A GridView whose items can be long-pressed and dragged to new positions. A touch held on one
 * item for dragResponseMs vibrates, hides that item and floats a translucent snapshot of it, in
 * its own window, that follows the finger. As the finger passes over another position, the
 * adapter, which must implement DragGridBaseAdapter, moves the data and hides the new slot, and
 * the shifted views are animated from their old places. Moving into the top or bottom fifth of the
 * grid scrolls it, and lifting the finger removes the snapshot and shows the item again.
 * dispatchTouchEvent arms and cancels the long press; onTouchEvent runs the drag once it has
 * started.
 */
package com.calrifen.android.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.f.a.a_2;
import com.f.a.b_2;
import com.f.a.c_2;
import com.f.a.j;

import java.util.LinkedList;
import java.util.List;

public class DragGridView extends GridView {
    /** 用户选择的item对应的View */
    private View touchChildView = null;
    /** 拖拽时触发上下滚动的边界 */
    private int upScrollBorder;
    private int downScrollBorder;
    /** 正在拖拽的position */
    private int dragPosition;
    /** 正在拖拽的item的镜像 */
    private ImageView dragImageView;
    /** 窗体管理 */
    private WindowManager windowManager;
    private WindowManager.LayoutParams windowParams;
    /**
     * Subtracted when turning a touch's screen y into the snapshot window's y position.
     */
    private int statusBarHeight;
    private int downX;
    private int downY;
    /**
     * Last y from a drag move, read by scrollRunnable to choose the scroll direction; it is not
     * the local of the same name in dispatchTouchEvent.
     */
    private int moveY;
    /** 触摸点在屏幕上与在DragGridView中Y方向上的偏移量 */
    private int dragOffsetY;
    /** 触摸点在屏幕上与在DragGridView中X方向上的偏移量 */
    private int dragOffsetX;
    /** 触摸点相对于被拖拽item的位置 */
    private int pointOffsetY;
    /** 触摸点相对于被拖拽item的位置 */
    private int pointOffsetX;
    /** 每页显示的列数 */
    private int numColumns;
    /** 列数是否确定 */
    private boolean numColumnsSet;
    /** 拖拽响应的时长 */
    private long dragResponseMs = 1000;
    /** 正在拖拽的Bitmap */
    private Bitmap dragBitmap;
    /** DragGridView的adapter */
    private DragGridBaseAdapter dragAdapter;
    /** 当前列表是否在拖拽中 */
    private boolean dragging = false;
    /** 动画进行中时为false，不能交换位置 */
    private boolean canDrag = true;
    private Vibrator vibrator;
    /**
     * Created on the thread that builds the view, so both runnables run on that thread alongside
     * touch handling.
     */
    private Handler handler = new Handler();
 
    // 长按时间到达后调用的Runnable
    private Runnable longClickRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs only if the finger stayed down inside the pressed item for dragResponseMs,
            // since dispatchTouchEvent removes it on lift, cancel or leaving the item.
            dragging = true;    // 表示已经在拖拽了
            vibrator.vibrate(50);   // 震动手机
            touchChildView.setVisibility(View.INVISIBLE);   // 隐藏开始拖拽的View
            // Places the snapshot over the press point; onDrag moves it from then on.
            createDragImage(dragBitmap, downX, downY);
        }
    };
 
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (getFirstVisiblePosition() == 0 || getLastVisiblePosition() == getCount()-1) {
                handler.removeCallbacks(scrollRunnable);
            }
            int speed = 0;
            // For a 1000 px tall grid the borders are 200 and 800, so a finger at y 850 reposts
            // this every 25 ms, scrolling 20 px down each time, until it moves back between the
            // borders or lifts.
            if (moveY > downScrollBorder) {
                speed = 20;
                handler.postDelayed(scrollRunnable, 25);
            } else if (moveY < upScrollBorder) {
                speed = -20;
                handler.postDelayed(scrollRunnable, 25);
            } else {
                speed = 0;
                handler.removeCallbacks(scrollRunnable);
            }
            // speed is a distance in pixels and 10 is the scroll duration in milliseconds.
            smoothScrollBy(speed, 10);
        }
    };
 
    public DragGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
 
    public DragGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The context must be an Activity, since getStatusBarHeight casts it to one.
        statusBarHeight = getStatusBarHeight(context);
        // numColumnsSet has no initializer, so a value recorded by setNumColumns during superclass
        // construction survives; otherwise AUTO_FIT is recorded.
        if (!numColumnsSet) {
            numColumns = AUTO_FIT;
        }
    }



    private static int getStatusBarHeight(Context context) {
        Rect frame = new Rect();
        ((Activity)context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // When this reads 0, the fallback below looks up the platform status bar dimension by
        // reflection; if that throws, 0 is returned.
        int statusBarHeight = frame.top;
 
        if (statusBarHeight == 0) {
            try {
                Class<?> localClass = Class.forName("com.android.internal.R$dimen");
                Object localObject = localClass.newInstance();
                int i = Integer.parseInt(localClass.getField("status_bar_height").get(localObject).toString());
                statusBarHeight = context.getResources().getDimensionPixelSize(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }
 
    /** 创建item在X和Y方向上的位移动画 */
    private c_2 createTranslateAnimator(View view, float startX, float endX, 
            float startY, float endY) {
        j translateX = j.a(view, "translationX", new float[]{startX, endX});
        j translateY = j.a(view, "translationY", new float[]{startY, endY});
        c_2 animatorSet = new c_2();    // 组合动画
        animatorSet.a(translateX, translateY);
        return animatorSet;
    }
 
    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        // Marks the column count as given so the constructor does not replace it with AUTO_FIT.
        numColumnsSet = true;
        this.numColumns = numColumns;
    }
 
    /** 判断是否拖拽 */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:   // 按下
                downX = (int) ev.getX();    // 获取按下时的坐标
                downY = (int) ev.getY();
                // Presses between or outside items give INVALID_POSITION and get plain GridView
                // handling with no long press armed.
                dragPosition = pointToPosition(downX, downY);   // 获取当前的position
                if (dragPosition == AdapterView.INVALID_POSITION) {
                    return super.dispatchTouchEvent(ev);
                }
 
                handler.postDelayed(longClickRunnable, dragResponseMs);
                // Child indexes count from the first visible position; with position 7 pressed and
                // 4 first visible, the view is child 3.
                touchChildView = getChildAt(dragPosition - getFirstVisiblePosition());
                pointOffsetX = downX - touchChildView.getLeft();
                pointOffsetY = downY - touchChildView.getTop();
                // Raw minus local coordinates give the grid's offset on screen, used to turn grid
                // coordinates into positions for the snapshot window.
                dragOffsetX = (int) (ev.getRawX() - downX);
                dragOffsetY = (int) (ev.getRawY() - downY);
                upScrollBorder = getHeight()/5;
                downScrollBorder = getHeight() * 4/5;
                touchChildView.setDrawingCacheEnabled(true);    // 开启绘制缓存
                // The cache bitmap is copied before destroyDrawingCache so the snapshot outlives
                // the cache.
                dragBitmap = Bitmap.createBitmap(touchChildView.getDrawingCache());      // 获取缓存创建Bitmap
                touchChildView.destroyDrawingCache();   // 销毁缓存
                // Keeps ancestors such as a scroll view from taking over the gesture once a press
                // lands on an item.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 抬起时取消长按和滚动
                handler.removeCallbacks(longClickRunnable);
                // Lifting before the delay cancels the pending long press, so a short tap never
                // starts a drag; lifting during a drag also stops edge scrolling.
                handler.removeCallbacks(scrollRunnable);
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) ev.getX();
                int moveY = (int) ev.getY();
                // Leaving the pressed item's bounds before the delay cancels the long press; the
                // local moveY here does not update the field.
                if (!pointInView(touchChildView, moveX, moveY)) {
                    handler.removeCallbacks(longClickRunnable);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
 
    /** 将GridView的高度设置为很大，使其全部的item能够正常显示 */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A very large AT_MOST limit lets the grid measure to the height of all its rows, so it
        // can sit inside a scrolling parent.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
 
    /** 滑动措施处理 */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Both hold only from the long press firing until stopDrag; all other touches go to
        // GridView.
        if (dragging && dragImageView != null) {  // 正在拖拽，我们就去处理拖拽
            int action = ev.getAction();    // 获取手指移动的行为
            int moveX;
            switch (action) {
                case MotionEvent.ACTION_MOVE:   // 手指移动
                    moveX = (int) ev.getX();
                    moveY = (int) ev.getY();
                    // Stored in the field so scrollRunnable sees the latest position.
                    onDrag(moveX, moveY);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    stopDrag();
                    // Cleared after stopDrag so later events fall through to GridView.
                    dragging = false;
                    break;
            }
            return true;   // 不执行AbsListView的onTouchEvent(ev)，否则就不能拖动该View
        }
        return super.onTouchEvent(ev);
    }
 
    /** 拖动 */
    private void onDrag(int x, int y) {
        // Pressing at x 150 on an item whose left edge is 100 gives pointOffsetX 50; with the grid
        // 20 px from the screen's left, dragOffsetX is 20, and a move to x 200 puts the window at
        // 170, keeping the grab point under the finger.
        windowParams.x = x - pointOffsetX + dragOffsetX;
        windowParams.y = y - pointOffsetY + dragOffsetY - statusBarHeight;
        windowManager.updateViewLayout(dragImageView, windowParams);    // 更新位置
        updateDragTarget(x, y);     // 调整View的位置
        handler.removeCallbacks(scrollRunnable);
        // Removing first keeps at most one scroll callback queued, however many move events
        // arrive.
        handler.post(scrollRunnable);   // 移动时就执行上下滚动检查
    }
 
    /** 停止拖拽项 */
    private void stopDrag() {
        // dragPosition holds the last slot the item reached; the view can be null if that slot is
        // scrolled out of view.
        View view = getChildAt(dragPosition - getFirstVisiblePosition());
        if (view != null) {
            view.setVisibility(View.VISIBLE);   // 显示这个被隐藏的View
        }
        dragAdapter.setHideItem(-1);    // 将dragItem子项设置回可视状态
        removeDragImage();  // 拖拽结束移除拖拽项View
    }
 
    /** 设置DragGridView的adapter，一定要是实现了DragGridBaseAdapter接口的 */
    @Override
    public void setAdapter(ListAdapter adapter) {
        // Any adapter that does not implement DragGridBaseAdapter is rejected with
        // IllegalStateException, which the drag code relies on for its cast.
        super.setAdapter(adapter);
        if (!(adapter instanceof DragGridBaseAdapter)) {
            throw new IllegalStateException("the adapter must be implements DragGridAdapter");
        }
        this.dragAdapter = (DragGridBaseAdapter) adapter;
    }
 
    /** 创建拖动的镜像 */
    private void createDragImage(Bitmap bitmap, int downX, int downY) {
        windowParams = new WindowManager.LayoutParams();
        windowParams.format = PixelFormat.TRANSLUCENT;      // 图片之外其他地方透明
        windowParams.gravity = Gravity.TOP | Gravity.LEFT;
        // Same mapping as onDrag, so the snapshot first appears exactly over the pressed item.
        windowParams.x = downX - pointOffsetX + dragOffsetX;
        windowParams.y = downY - pointOffsetY + dragOffsetY - statusBarHeight;
        windowParams.alpha = 0.55f;    // 透明度
        windowParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        dragImageView = new ImageView(getContext());
        dragImageView.setImageBitmap(bitmap);
        windowManager.addView(dragImageView, windowParams);
    }
 
    /** 清除正在拖拽的View并释放资源 */
    private void removeDragImage() {
        if (dragImageView != null) {
            // Nulling the field makes onTouchEvent stop treating events as a drag even before
            // dragging is cleared.
            windowManager.removeView(dragImageView);
            dragImageView = null;
        }
    }
 
    /** 获取新的position并更新DragItemView */
    private void updateDragTarget(int x, int y) {
        int tempPosition = pointToPosition(x, y);    // 获取现在触摸位于哪一个position
        // canDrag blocks a new move until the previous reorder's animation has ended.
        if (tempPosition != dragPosition && tempPosition != AdapterView.INVALID_POSITION && canDrag) {
            // The data is moved and the target slot hidden first, which relays out the grid; the
            // animation must wait for that layout, hence the pre-draw listener.
            dragAdapter.moveItem(dragPosition, tempPosition);
            dragAdapter.setHideItem(tempPosition);
            final int tempPositionF = tempPosition;
            canDrag = false;
            final ViewTreeObserver observer = getViewTreeObserver();
            observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removed on its first call so the animation runs once per move.
                    observer.removeOnPreDrawListener(this);
                    animateReorder(dragPosition, tempPositionF); // 播放位置变更动画
                    // dragPosition changes only after the animation is started, so the animation
                    // gets the slot the item left.
                    dragPosition = tempPositionF;
                    return true;
                }
            });
        }
    }

    /**
     * 交换动画效果
     */
    private void animateReorder(int oldPosition, int newPosition) {
        // Each view between the two slots now shows the item that was its neighbour, so it starts
        // at that neighbour's offset and slides to zero; with 3 columns moving forward from 1 to
        // 4, position 1 starts one width right, position 2 (last column) two widths left and one
        // row down, and position 3 one width right.
        boolean isForward = newPosition > oldPosition;
        int numColumns = getNumColumns();
        List<a_2> resultList = new LinkedList<>();
        //向前移动
        if(isForward){
            // 从移动前的位置遍历到移动后的位置
            for(int pos=oldPosition ; pos<newPosition ; pos++){
                View view = getChildAt(pos-getFirstVisiblePosition());
                System.out.println(pos);
                // 整行移动
                if((pos+1)%numColumns == 0){
                    resultList.add(createTranslateAnimator(view, -view.getWidth()*(numColumns-1), 
                            0, view.getHeight(), 0));
                } else{ // 单个移动
                    resultList.add(createTranslateAnimator(view, view.getWidth(), 0, 0, 0));
                }
            }
            // 向后移动
        } else {
            // 从移动前的位置遍历到移动后的位置
            for(int pos=oldPosition ; pos>newPosition ; pos--){
                View view = getChildAt(pos-getFirstVisiblePosition());
                // 整行移动
                if((pos+numColumns)%numColumns == 0){
                    resultList.add(createTranslateAnimator(view, view.getWidth()*(numColumns-1), 
                            0, -view.getHeight(), 0));
                } else{ // 单个移动
                    resultList.add(createTranslateAnimator(view, -view.getWidth(), 0, 0, 0));
                }
            }
        }
        c_2 resultSet = new c_2();
        resultSet.a(resultList);
        // Runs for 300 ms; canDrag becomes true again only when the listener below sees the end.
        resultSet.c(300);
        resultSet.a(new AccelerateDecelerateInterpolator());
        resultSet.a(new b_2() {
            @Override
            public void onAnimationStart(a_2 a) {
                canDrag = false;
            }
            @Override
            public void onAnimationEnd(a_2 a) {
                canDrag = true;
            }
        });
        resultSet.a();
    }
 
    /** 是否点击在GridView的item上面 */
    private boolean pointInView(View v, int x, int y) {
        if (v != null) {
            int left = v.getLeft();
            int right = left + v.getWidth();
            int top = v.getTop();
            int bottom = top + v.getHeight();
 
            // Bounds are inclusive on all four edges; a null view counts as outside.
            if (x >= left && x <= right && y >= top && y <= bottom) {
                return true;
            }
        }
        return false;
    }
 
    public void setDragResponseMS(long dragResponseMs) {
        // Only presses that start after this call use the new delay, since it is read when the
        // long press is posted.
        this.dragResponseMs = dragResponseMs;
    }
 
    @Override
    public void setColumnWidth(int columnWidth) {
        super.setColumnWidth(columnWidth);
    }
 
    @Override
    public void setHorizontalSpacing(int horizontalSpacing) {
        super.setHorizontalSpacing(horizontalSpacing);    
    }
}
