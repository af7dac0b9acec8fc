package com.yc.iparky.widget.adapters;

import android.content.Context;

/**
 * A wheel adapter over an array; each item shows as its text.
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    private T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        // The array is kept, not copied, so later changes to it show on the next draw.
        this.items = items;
    }

    @Override
    protected CharSequence getItemText(int index) {
        // A null element shows as "null".
        return String.valueOf(items[index]);
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }
}
