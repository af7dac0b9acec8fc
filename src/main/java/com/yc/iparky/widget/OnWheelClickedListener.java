package com.yc.iparky.widget;

/**
 * 滚轮点击监听接口
 */
public interface OnWheelClickedListener {
        /**
         * 当点击事件发生的时候 调用此方法
         * @param wheel wheelview
         * @param itemIndex 被点击的 wheel item
         */
        void onItemClicked(WheelView wheel, int itemIndex);
}
