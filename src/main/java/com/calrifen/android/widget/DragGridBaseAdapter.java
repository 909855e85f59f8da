package com.calrifen.android.widget;

public interface DragGridBaseAdapter {
    /**
     * 重新排列拖拽后的数据
     * @param oldPosition
     * @param newPosition
     */
    public void moveItem(int oldPosition, int newPosition);
    /**
     * 设置某个item隐藏
     * @param hidePosition
     */
    public void setHideItem(int hidePosition);
}
