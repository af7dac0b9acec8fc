/*
 * Feeds a ListView with coupon rows. setData swaps in a new list and triggers a redraw, while
 * getCount and getItem read that list directly. getView inflates item_coupon only when no recycled
 * row is given, and caches the row's child views in a ViewHolder tag. The title, visible value
 * layout and value text depend on the coupon type: 0 shows a money amount formatted by
 * Tools.DF_DOUBLE_2, and 1 shows the raw value as a rebate. The end date and limit description are
 * filled in for every row.
 */
package com.yc.iparky.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yc.iparky.R;
import com.yc.iparky.bean.CouponBean;
import com.yc.iparky.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券适配器
 * 
 */
public class CouponAdapter extends BaseAdapter {
	/**
	 * Starts empty so getCount returns 0 before any setData call.
	 */
	private List<CouponBean> lists = new ArrayList<CouponBean>();

	/** 给ListView设置数据的方法 */
	public void setData(List<CouponBean>  lists) {
		// Keeps the caller's list reference rather than a copy, so later changes the caller makes
		// to that list show after the next notify.
		this.lists = lists;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id; no id is derived from the coupon data.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		// A null convertView means no row is available for reuse, so a new one is inflated and its
		// child views are looked up once and stored as its tag.
		if (null == convertView) {
			viewHolder = new ViewHolder();

			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon, parent, false);

			viewHolder.coupon_title_tv = (TextView) convertView.findViewById(R.id.coupon_title_tv);// 大标题
			viewHolder.coupon_usetime_tv = (TextView) convertView.findViewById(R.id.coupon_usetime_tv);// 有效期
			viewHolder.coupon_use_limitdes_tv = (TextView) convertView.findViewById(R.id.coupon_limitDescription_tv);//使用描述
			viewHolder.coupon_dis_layout = (RelativeLayout) convertView.findViewById(R.id.coupon_discount_layout);// 代金券布局
			viewHolder.coupon_disvalue_tv = (TextView) convertView.findViewById(R.id.coupon_discount_vlaue_tv);//代金券金钱
			viewHolder.coupon_reb_layout = (RelativeLayout) convertView.findViewById(R.id.coupon_rebate_layout);// 折扣券布局
			viewHolder.coupon_rebvalue_tv = (TextView) convertView.findViewById(R.id.coupon_rebate_vlaue_tv);//折扣券折扣额度

			convertView.setTag(viewHolder);
		} else {
			// Recycled rows carry the holder stored above, which saves repeated findViewById
			// calls.
			viewHolder = (ViewHolder) convertView.getTag();
		}

		CouponBean couponBean = lists.get(position);
		try {
			switch (couponBean.getCouponType()) {
			case 0:
				//代金券布局更改
				viewHolder.coupon_title_tv.setText("代金券");
				// Rows are recycled, so the other type's layout is hidden.
				viewHolder.coupon_dis_layout.setVisibility(View.VISIBLE);// 代金券布局有效
				viewHolder.coupon_reb_layout.setVisibility(View.GONE);
				viewHolder.coupon_disvalue_tv.setText(Tools.DF_DOUBLE_2.format(couponBean.getValue()));
				break;
			case 1:
				//折扣券布局修改
				viewHolder.coupon_title_tv.setText("折扣券");
				viewHolder.coupon_reb_layout.setVisibility(View.VISIBLE);
				viewHolder.coupon_dis_layout.setVisibility(View.GONE);
				// Unlike type 0, the value goes through String.valueOf without the DF_DOUBLE_2
				// formatter.
				viewHolder.coupon_rebvalue_tv.setText(String.valueOf(couponBean.getValue()));
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}

		// Set for every row, recycled ones included, so a reused row never keeps the previous
		// coupon's date.
		if (couponBean.getEndDate().contains("9999")) {
			//如果有效时间包含9999,说明是永久有效期
			viewHolder.coupon_usetime_tv.setText("永久有效");
		}else{
			//说明是临时有效期，显示设置好的时间
			viewHolder.coupon_usetime_tv.setText(couponBean.getEndDate());
		}
		
		viewHolder.coupon_use_limitdes_tv.setText(couponBean.getLimitDescription());// 优惠券描述

		return convertView;
	}

	/**
	 * Holds the child views of one inflated item_coupon row, so getView can rebind it without
	 * searching the view tree again.
	 */
	class ViewHolder {

		private TextView coupon_title_tv;
		private TextView coupon_usetime_tv;//截止时间
		private TextView coupon_use_limitdes_tv;// 使用描述
		private RelativeLayout coupon_dis_layout;// 代金券布局
		private TextView coupon_disvalue_tv;// 代金券金额
		private RelativeLayout coupon_reb_layout;// 折扣券布局
		private TextView coupon_rebvalue_tv;// 折扣券折扣额度

	}

}
