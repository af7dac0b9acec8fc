package com.yc.iparky.widget;

/**
 * 滚轮适配接口
 */
public interface WheelAdapter {

    /**
     * 获取items number.也就是item总数
     * @return the items number
     */
    int getItemsCount();

    /**
     * 通过特定的index获取 item
     * @param index the item index
     * @return the item or null
     */
    String getItem(int index);

    /**
     * 获取item文本的最大长度
     * @return the maximum item text length
     */
    int getMaximumLength();
}
