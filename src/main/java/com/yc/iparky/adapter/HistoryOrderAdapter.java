/*
 * Feeds a ListView with past parking orders shown below a single header row. Position 0 is always
 * the header from order_head, and every later position p shows entry p - 1 of the list, which is
 * why getCount adds one and getItem subtracts one. setData replaces the list and addAllData
 * appends a further batch to it; both call notifyDataSetChanged so the ListView redraws. The
 * header's title view is made visible only when the list holds at least one order.
 */
package com.yc.iparky.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yc.iparky.R;
import com.yc.iparky.bean.HistoryOrderBean.Rows;
import com.yc.iparky.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史订单适配器
 */
public class HistoryOrderAdapter extends BaseAdapter {

	// 布局条目类型
	private static final int LAYOUT_TYPE_ONE = 1;// 表示第一个条目，即头标题
	private static final int LAYOUT_TYPE_TWO = 2;// 表示列表布局条目
	/**
	 * Starts empty so the adapter shows only the header row until data arrives.
	 */
	private List<Rows> lists = new ArrayList<Rows>();

	/** 给ListView设置数据的方法 */
	public void setData(List<Rows> lists) {
		// Stores the reference itself, so a later addAllData appends into the caller's own list
		// object.
		this.lists = lists;
		notifyDataSetChanged();
	}

	/** 为ListView添加数据的方法 */
	public void addAllData(List<Rows> list) {
		lists.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * With 3 orders getCount returns 4: the header at position 0 and the orders at positions 1 to
	 * 3.
	 */
	@Override
	public int getCount() {
		// 额外添加一行作为头标题
		return lists.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Position 0 would map to index -1, so callers must not ask for the header's item.
		return lists.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Two view types keep the header layout apart from the order row layout.
		return position == 0 ? LAYOUT_TYPE_ONE : LAYOUT_TYPE_TWO;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view= null;
		if (getItemViewType(position) == LAYOUT_TYPE_ONE) {
			// 第一列标题布局
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_head, parent, false);
			TextView headTitle_tv = (TextView) view.findViewById(R.id.order_head_title_tv);
			// With an empty list the title keeps whatever visibility order_head declares.
			if (lists.size() > 0) {
				Log._d("myHistory size()===", lists.size());
				headTitle_tv.setVisibility(View.VISIBLE);
			}
		} else {

			ViewHolder viewHolder = null;
			if (null == view) {
				viewHolder = new ViewHolder();
				// 其他列条目布局
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order, parent, false);

				viewHolder.createdTime_tv = (TextView) view.findViewById(R.id.order_item_time_tv);// 时间点
				viewHolder.statusDescription_tv = (TextView) view.findViewById(R.id.order_item_status_tv);// 状态
				viewHolder.parkingLotName_tv = (TextView) view.findViewById(R.id.order_item_parkname_tv);// 停车库名
				viewHolder.parkingLotAddress_tv = (TextView) view.findViewById(R.id.order_item_parkaddress_tv);// 停车库地址
				viewHolder.licensePlateNumber_tv = (TextView) view.findViewById(R.id.order_item_licenseplate);// 车牌号码
				viewHolder.positionNumber_tv = (TextView) view.findViewById(R.id.order_item_positionnum);// 泊位编号

				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			// Each field comes from index position - 1; for example, position 1 shows the first
			// order in the list.
			viewHolder.createdTime_tv.setText(lists.get(position - 1).getCreatedTime());// 时间点
			viewHolder.statusDescription_tv.setText(lists.get(position - 1).getStatusDescription());// 状态
			viewHolder.parkingLotName_tv.setText(lists.get(position - 1).getParkingLotName());// 停车库名
			viewHolder.parkingLotAddress_tv.setText(lists.get(position - 1).getParkingLotAddress());// 停车库地址
			viewHolder.licensePlateNumber_tv.setText(lists.get(position - 1).getLicensePlateNumber());// 车牌号码
			viewHolder.positionNumber_tv.setText(lists.get(position - 1).getPositionNumber());// 泊位编号

		}
		return view;
	}

	/**
	 * Caches the six labels of one item_order row as its tag.
	 */
	class ViewHolder {
		private TextView createdTime_tv;// 时间点
		private TextView statusDescription_tv;// 状态
		private TextView parkingLotName_tv;// 停车库名
		private TextView parkingLotAddress_tv;// 停车库地址
		private TextView licensePlateNumber_tv;// 车牌号码
		private TextView positionNumber_tv;// 泊位编号
	}

}
