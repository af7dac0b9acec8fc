/*
 * Turns a subclass's per-index text into centred single-line TextViews for a wheel, reusing a
 * passed TextView or building and styling a new one. getItem sets the text and size on every call,
 * so a reused view shows the requested index; subclasses supply only getItemText and the item
 * count. Observers are kept in a DataSetObservable.
 */
package com.yc.iparky.widget.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A wheel adapter whose items are one line of centred text each.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    private static final int TEXT_COLOR = 0xFF333333;

    protected Context context;
    private int textSize = 18;
    private final DataSetObservable observable = new DataSetObservable();

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    /** Text size in sp. */
    public void setTextSize(int textSize) {
        // Takes effect on the next getItem call; nothing here asks a wheel to measure or draw
        // again.
        this.textSize = textSize;
    }

    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        TextView view;
        // Any other view, or null, gets a new TextView, so the styling below runs once per created
        // view.
        if (convertView instanceof TextView) {
            view = (TextView) convertView;
        } else {
            view = new TextView(context);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setGravity(Gravity.CENTER);
            view.setMaxLines(1);
            view.setTextColor(TEXT_COLOR);
            // Eight dp truncated to whole pixels, for example 8 × 1.5 = 12 px.
            int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
            view.setPadding(padding, padding, padding, padding);
        }
        view.setText(getItemText(index));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        return view;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
