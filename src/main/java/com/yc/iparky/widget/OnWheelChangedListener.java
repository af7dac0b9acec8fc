package com.yc.iparky.widget;

/**
 * 滚动改变的监听事件
 * @see WheelView
 */
public interface OnWheelChangedListener {

    /**
     * 当滚动改变的时候 调用此方法
     *
     * @param wheel 发生滚动的轮子view
     * @param oldValue 最开始的Item index
     * @param newValue 最新的Item index
     */
    void onChanged( WheelView wheel, int oldValue, int newValue);
}
