package com.yc.iparky.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 *  滚轮view适配器
 */
public interface WheelViewAdapter {
    /**
    * 获取 item view with specified index
    * @param index item index
    * @param convertView 可重复使用的view item
    * @param parent the parent that this view will eventually be attached to
    * @return item view
    */
   View getItem(int index, View convertView, ViewGroup parent);

   /**
    * Gets items count
    * @return the count of wheel items
    */
   int getItemsCount();

   /**
    * 获取空的item view
    * @param convertView the old view to reuse if possible
    * @param parent the parent that this view will eventually be attached to
    * @return empty item view
    */
   View getEmptyItem(View convertView, ViewGroup parent);

   /**
    * 注册一个用于广播 data changes 的观察者
    * @param observer the observer to be registered
    */
   void registerDataSetObserver(DataSetObserver observer);

   /**
    * 注销一个用于广播 data changes 的观察者
    * @param observer the observer to be unregistered
    */
   void unregisterDataSetObserver(DataSetObserver observer);

}
