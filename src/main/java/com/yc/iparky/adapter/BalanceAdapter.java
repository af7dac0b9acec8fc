/*
 * Feeds a ListView with bill rows, one inflated item_balance view per row showing the title, the
 * created time and the signed amount. setData swaps in a new list and asks the list to redraw.
 * getView reuses recycled rows through ViewHolder, so findViewById runs only when a row is first
 * inflated.
 */
package com.yc.iparky.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yc.iparky.R;
import com.yc.iparky.bean.BillInfoListBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The bill list of the balance screen: what, when, and the signed amount.
 */
public class BalanceAdapter extends BaseAdapter {

    /**
     * The pattern before ";" formats positives with a leading "+" and the pattern after it formats
     * negatives with "-": 12.5 gives "+12.50", -3 gives "-3.00" and zero gives "+0.00".
     */
    private static final DecimalFormat AMOUNT = new DecimalFormat("+0.00;-0.00");
    private List<BillInfoListBean.Rows> rowsList = new ArrayList<>();

    /**
     * Keeps the given list itself rather than a copy; a null list would make getCount throw.
     */
    public void setData(List<BillInfoListBean.Rows> rowsList) {
        this.rowsList = rowsList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rowsList.size();
    }

    @Override
    public Object getItem(int position) {
        return rowsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since rows carry no stable id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_balance, parent, false);
            viewHolder.title_tv = (TextView) convertView.findViewById(R.id.balance_item_title_tv);
            viewHolder.time_tv = (TextView) convertView.findViewById(R.id.balance_item_time_tv);
            viewHolder.amount_tv = (TextView) convertView.findViewById(R.id.balance_item_amount_tv);
            // The holder rides on the view's tag so the else branch can fetch it when the view is
            // recycled.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        BillInfoListBean.Rows rows = rowsList.get(position);
        viewHolder.title_tv.setText(rows.getTitle());
        viewHolder.time_tv.setText(rows.getCreatedTime());
        viewHolder.amount_tv.setText(AMOUNT.format(rows.getAmount()) + "元");
        return convertView;
    }

    class ViewHolder {
        private TextView title_tv;
        private TextView time_tv;
        private TextView amount_tv;
    }
}
