/*
 * Shows message rows with a title, publish time, optional subtitle and an unread red dot. setData
 * replaces the list and addAllData appends a further batch to it, both redrawing. getView decides
 * the dot from the row's read flag and a per-url value kept in ApkSharedPreference.
 */
package com.yc.iparky.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yc.iparky.R;
import com.yc.iparky.apkapplication.ApkApplication;
import com.yc.iparky.bean.MessageBean;
import com.yc.iparky.utils.ApkSharedPreference;
import com.yc.iparky.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
    private List<MessageBean.Rows> msgInfo = new ArrayList<>();

    /**
     * Stores the caller's list itself, so a later addAllData appends into that object; it must
     * therefore be mutable and not null.
     */
    public void setData(List<MessageBean.Rows> lists) {
        msgInfo = lists;
        notifyDataSetChanged();
    }

    public void addAllData(List<MessageBean.Rows> list) {
        msgInfo.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return msgInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return msgInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message, parent, false);
            viewHolder.title_tv = (TextView) convertView.findViewById(R.id.message_item_title_tv);
            viewHolder.subTitle_tv = (TextView) convertView.findViewById(R.id.message_item_subTitle_tv);
            viewHolder.time_tv = (TextView) convertView.findViewById(R.id.message_item_time_tv);
            viewHolder.redPoint_iv = (ImageView) convertView.findViewById(R.id.message_item_red_point_iv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MessageBean.Rows rows = msgInfo.get(position);
        viewHolder.title_tv.setText(rows.getTitle());
        viewHolder.time_tv.setText(rows.getPublishedTime());
        // A non-empty subtitle is made visible and set; an empty one only clears the text and
        // leaves visibility as the reused view had it.
        if (!Tools.isEmpty(rows.getSubTitle())){
            viewHolder.subTitle_tv.setVisibility(View.VISIBLE);
            viewHolder.subTitle_tv.setText(rows.getSubTitle());
        } else {
            viewHolder.subTitle_tv.setText("");
        }
        // The dot is hidden when the row is marked read or when the stored status for its detail
        // url equals that url; detailUrl must be non-null because equals is called on it.
        if (rows.isHasRead() || rows.getDetailUrl().equals(ApkSharedPreference.getInstance(ApkApplication.AppContext).getMsgRedPointStatus(rows.getDetailUrl()))){
            viewHolder.redPoint_iv.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.redPoint_iv.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolder {

        private TextView title_tv;
        private TextView subTitle_tv;
        private TextView time_tv;
        private ImageView redPoint_iv;
    }
}
