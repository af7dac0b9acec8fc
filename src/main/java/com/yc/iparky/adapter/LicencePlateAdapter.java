/*
 * Lists licence plates by number and lets the caller drop the ones flagged as selected or reset
 * every flag. setData swaps in the caller's list and redraws. deleteSelectedData and
 * clearSelectStatus then work on that same list object, so their changes are seen by anyone else
 * holding it.
 */
package com.yc.iparky.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yc.iparky.R;
import com.yc.iparky.bean.LicencePlateBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LicencePlateAdapter extends BaseAdapter {

    private List<LicencePlateBean> licencePlates = new ArrayList<>();
    /**
     * Keeps the reference rather than a copy, so the list must support removal for
     * deleteSelectedData, and null would break getCount.
     */
    public void setData(List<LicencePlateBean> lists){
        licencePlates = lists;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return licencePlates.size();
    }

    @Override
    public Object getItem(int position) {
        return licencePlates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Reuses convertView and its holder tag, inflating only when no row is available for
        // reuse.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_licenceplate, parent, false);
            viewHolder.mLicencePlate_tv = (TextView) convertView.findViewById(R.id.licenceplate_item_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.mLicencePlate_tv.setText(licencePlates.get(position).getNumber());
        return convertView;
    }


    public void deleteSelectedData() {
        // Removes through the iterator, which avoids the ConcurrentModificationException that
        // calling remove on the list inside the loop would raise.
        Iterator<LicencePlateBean> iterator = licencePlates.iterator();
        while (iterator.hasNext()) {
            LicencePlateBean lpb = iterator.next();
            if (lpb.isSelected) {
                iterator.remove();
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Resets every flag but does not call notifyDataSetChanged, so the caller must redraw if
     * needed.
     */
    public void clearSelectStatus() {
        Iterator<LicencePlateBean> iterator = licencePlates.iterator();
        while (iterator.hasNext()) {
            LicencePlateBean lpb = iterator.next();
            lpb.isSelected=false;
        }
    }




    class ViewHolder {
        TextView mLicencePlate_tv;
    }
}
