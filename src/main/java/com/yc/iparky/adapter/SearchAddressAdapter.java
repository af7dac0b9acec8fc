/*
 * Shows a list of address search results in a list view, one row per bean, with its name above its
 * address. Callers swap in a new list through setData2Adapter, which asks the view to redraw. Each
 * row is inflated once and then reused, with its text views cached in a holder kept in the row's
 * tag.
 */
package com.yc.iparky.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yc.iparky.R;
import com.yc.iparky.bean.SearchAddressBean;

import java.util.ArrayList;
import java.util.List;

public class SearchAddressAdapter extends BaseAdapter{
    private List<SearchAddressBean> addressBeanList;

    public SearchAddressAdapter() {
        super();
        addressBeanList = new ArrayList<>();
    }
    public void setData2Adapter(List<SearchAddressBean> addressBeanList){
        // The caller's list is kept by reference, so later edits to it appear only after another
        // notify call.
        this.addressBeanList=addressBeanList;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return addressBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return addressBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not follow items when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a new row is inflated and searched for its text views; a reused row gets its holder
        // back from the tag and skips those lookups.
        if (convertView==null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_address,parent, false);
            viewHolder.mTitle_tv= (TextView) convertView.findViewById(R.id.searchadd_item_title_tv);
            viewHolder.mContent_tv= (TextView) convertView.findViewById(R.id.searchadd_item_content_tv);
            convertView.setTag(viewHolder);
        }else {
            viewHolder= (ViewHolder) convertView.getTag();
        }
        SearchAddressBean sab = addressBeanList.get(position);
        viewHolder.mTitle_tv.setText(sab.getName());
        viewHolder.mContent_tv.setText(sab.getAddress());
        return convertView;
    }
    class ViewHolder{
        private TextView mTitle_tv;
        private TextView mContent_tv;
    }
}
