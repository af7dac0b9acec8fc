/*
 * Lists the user's parking spaces with name, position number and sharing status, and each row
 * opens ShareSettingActivity for its space when tapped. setRowsList only stores the list, so the
 * caller must call notifyDataSetChanged afterwards for the change to show.
 */
package com.yc.iparky.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yc.iparky.R;
import com.yc.iparky.activity.more.ShareSettingActivity;
import com.yc.iparky.bean.MyParkingSpaceBean;

import java.util.ArrayList;
import java.util.List;

public class MyParkingSpaceAdapter extends BaseAdapter {

    private Activity context;
    /**
     * Starts empty; if a null list is set later, getCount returns 0 and getItem returns null.
     */
    private List<MyParkingSpaceBean.Rows> rowsList = new ArrayList<>();

    public void setRowsList(List<MyParkingSpaceBean.Rows> rowsList) {
        this.rowsList = rowsList;
    }

    public MyParkingSpaceAdapter(Activity context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return rowsList != null ? rowsList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return rowsList != null ? rowsList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // always inflate a fresh row so the click listener is bound to this position
        ViewHolder viewHolder = new ViewHolder();
        convertView = LayoutInflater.from(context).inflate(R.layout.item_my_parking_space, null);
        viewHolder.txtParkingLotAddress = (TextView) convertView.findViewById(R.id.txtParkingLotAddress);
        viewHolder.txtParkingLotName = (TextView) convertView.findViewById(R.id.txtParkingLotName);
        viewHolder.txtParkingLotStatus = (TextView) convertView.findViewById(R.id.txtParkingLotStatus);
        viewHolder.rlItem = (RelativeLayout) convertView.findViewById(R.id.rlItem);
        // The listener reads rowsList at click time rather than at bind time, so it opens whatever
        // space sits at that index when tapped; the size check skips the launch when the list has
        // become empty.
        viewHolder.rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.out.println("rowList = " + rowsList.size());
                if (rowsList != null && rowsList.size() > 0) {
                    Intent intent = new Intent();
                    intent.setClass(context, ShareSettingActivity.class);
                    // The whole Rows object is passed as the rows extra for ShareSettingActivity
                    // to read.
                    intent.putExtra("rows", rowsList.get(position));
                    context.startActivity(intent);
                }
            }
        });
        convertView.setTag(viewHolder);
        if (rowsList != null) {
            MyParkingSpaceBean.Rows rows = rowsList.get(position);
            // Null names and position numbers display as empty text; the view named for an address
            // actually shows the position number.
            viewHolder.txtParkingLotName.setText(rows.getParkingLotName()==null?"":rows.getParkingLotName());
            viewHolder.txtParkingLotAddress.setText(rows.getPositionNumber()==null?"":rows.getPositionNumber());
            String status = rows.getStatus();
            // Status codes map 0 to pending review, -1 to sharing closed and 1 to sharing open;
            // null, empty or any other value leaves the layout's default text.
            if( status != null && !status.equals("") ){
                if( status.equals("0") ){
                    viewHolder.txtParkingLotStatus.setText("待审核");
                } else if( status.equals("-1") ){
                    viewHolder.txtParkingLotStatus.setText("已关闭共享");
                } else if( status.equals("1") ){
                    viewHolder.txtParkingLotStatus.setText("已开启共享");
                }
            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView txtParkingLotName;
        TextView txtParkingLotStatus;
        TextView txtParkingLotAddress;
        RelativeLayout rlItem;
    }
}
