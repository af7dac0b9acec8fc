package com.yc.iparky.widget;

/**
 * 滑动监听滚轮
 * @see WheelView
 */
public interface OnWheelScrollListener {

    /**
     * 当滚动开始的时候
     * @param wheel 滚动的轮子view
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 当滚动完成接口
     * @param wheel 滚动的轮子view
     */
    void onScrollingFinished(WheelView wheel);
}
