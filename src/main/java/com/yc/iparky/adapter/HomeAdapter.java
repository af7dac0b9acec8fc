/*
 * Feeds a list whose first row is an image banner and whose other rows describe parking lots, each
 * with a button that opens a reservation screen. Callers push data through setRowsList and
 * setBannerList, and each of these triggers a redraw. getView then picks one of three layouts by
 * position: row 0 is the banner, row 1 shows rowsList index 0, and row n shows index n-1.
 * Reservation clicks and banner clicks start other screens from the Activity given to the
 * constructor, and reservation results come back to that Activity under request code 2001.
 */
package com.yc.iparky.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yc.iparky.R;
import com.yc.iparky.activity.more.ReservationParkingLotActivity;
import com.yc.iparky.activity.more.WebViewActivity;
import com.yc.iparky.activity.more.YardDetailsActivity;
import com.yc.iparky.bean.InitBean;
import com.yc.iparky.bean.PrakingLotBean;
import com.yc.iparky.utils.Constants;
import com.yc.iparky.view.GlideImageLoader;
import com.yc.iparky.view.MyViewPager;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends BaseAdapter {

	/**
	 * Must be an Activity rather than a plain Context, because reservations are started with
	 * startActivityForResult and their result returns to this Activity.
	 */
	private Activity context;
	private LayoutInflater inflater;
	/**
	 * Stays null until setRowsList is called; until then getCount reports only the banner row.
	 */
	private List<PrakingLotBean.Rows> rowsList;

	/**
	 * Stores the caller's list reference as is and redraws; passing null shrinks the list to the
	 * banner row alone.
	 */
	public void setRowsList(List<PrakingLotBean.Rows> rowsList) {
		System.out.println("rowsList=" + rowsList);
		this.rowsList = rowsList;
		notifyDataSetChanged();
	}

	/**
	 * Starts empty so the banner row can show the fallback images before data arrives;
	 * setBannerList must not pass null, because getView and the banner click both call size() on
	 * it.
	 */
	private List<InitBean.BannerList> bannerList = new ArrayList<>();

	public void setBannerList(List<InitBean.BannerList> bannerList) {
		this.bannerList = bannerList;
		notifyDataSetChanged();
	}

	public HomeAdapter(Activity context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// One extra row is added for the banner at position 0, so 3 lots give a count of 4 and no
		// list gives 1.
		return rowsList != null ? rowsList.size()+1 : 1 ;
	}

	@Override
	public Object getItem(int position) {
		// Shifts by one to skip the banner, so position 1 maps to rowsList index 0; the banner
		// position returns null.
		return position != 0 && rowsList != null  ? rowsList.get(position-1) :  null;
	}

	@Override
	public int getItemViewType(int position) {
		// 1: banner row, 2: first parking lot row, 3: remaining rows
		return position == 0 ? 1 : position == 1 ? 2 : 3 ;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// view starts as null and convertView is not read, so every call below inflates a new
		// layout and binds new listeners to this call's position.
		View view = null ;
		int itemViewType = getItemViewType(position);
		inflater = LayoutInflater.from(context);
		if( itemViewType == 1 ){
			TopViewHolder topViewHolder = null;
			List<String> imags = new ArrayList<>();
			// Banner images follow bannerList order using each entry's attachment URL; only when
			// the list is empty are the three fixed URLs used instead.
			if( bannerList.size() > 0 ){
				for( int i = 0 ; i < bannerList.size() ; i++ ){
					imags.add(bannerList.get(i).getAttachmentUrl());
				}
			} else {
				//提供默认图片地址
				imags.add("http://images.example/appimagelinksetting/bannerimg/20fdb86ec0a64f55a63323e5c3441a31.jpg-720X300");
				imags.add("http://images.example/appimagelinksetting/bannerimg/6785e0f375f64d1f9e753a5aa5813ec9.jpg-720X300");
				imags.add("http://images.example/appimagelinksetting/bannerimg/1ebeb1d1728448398adfc8861b74459c.jpg-720X300");
			}
			if (view == null) {
				topViewHolder = new TopViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.home_item_top, null);
				topViewHolder.banner = (Banner) view.findViewById(R.id.banner);
				view.setTag(topViewHolder);
			} else {
				topViewHolder = (TopViewHolder) view.getTag();
			}
			//设置样式
			topViewHolder.banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
			//设置图片加载器
			topViewHolder.banner.setImageLoader(new GlideImageLoader());
			//设置图片集合
			topViewHolder.banner.setImages(imags);
			//banner设置方法全部调用完毕时最后调用
			topViewHolder.banner.start();
			// The callback's position minus one indexes bannerList; a WebViewActivity opens only
			// when that entry's url is neither null nor empty, and it receives the url as
			// detailUrl and a fixed title.
			topViewHolder.banner.setOnBannerClickListener(new OnBannerClickListener() {
				@Override
				public void OnBannerClick(int position) {
					if( position-1 < bannerList.size() && bannerList.get(position-1).getUrl() != null && !bannerList.get(position-1).getUrl().equals("") ){
						context.startActivity(new Intent(context, WebViewActivity.class)
								.putExtra("detailUrl",bannerList.get(position-1).getUrl())
								.putExtra("titleStr","图片详情")
						);
					}
				}
			});

		} else if( itemViewType == 2 ){
			SecondViewHolder secondViewHolder = null ;
			if (view == null) {
				secondViewHolder = new SecondViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.home_item_second, null);
				secondViewHolder.imgSecondReservationsNow = (ImageView) view.findViewById(R.id.imgReservationsNow);
				secondViewHolder.imgSecondReservationsNow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The first lot row always books rowsList index 0.
						startReservationParkingLotActivity(0);
					}
				});
				secondViewHolder.txtSecondParkingLotName = (TextView) view.findViewById(R.id.txtParkingLotName);
				secondViewHolder.txtSecondParkingLotDistance = (TextView) view.findViewById(R.id.txtParkingLotDistance);
				secondViewHolder.txtSecondParkingLotAddress = (TextView) view.findViewById(R.id.txtParkingLotAddress);

				secondViewHolder.txtSecondVacancy = (TextView) view.findViewById(R.id.txt_vacancy);
				secondViewHolder.txtSecondPrice = (TextView) view.findViewById(R.id.txt_price);
				secondViewHolder.txtSecondTime = (TextView) view.findViewById(R.id.txt_time);
				secondViewHolder.txtSecondVacancyName = (TextView) view.findViewById(R.id.txt_vacancy_name);
				view.setTag(secondViewHolder);
			} else {
				secondViewHolder = (SecondViewHolder) view.getTag();
			}
			// This row always shows rowsList index 0; if the list is null or empty, the layout
			// keeps its default texts.
			if (rowsList != null  && rowsList.size()>0 ) {
				PrakingLotBean.Rows bean = rowsList.get(0);
				String address = bean.getAddress();
				int distance = bean.getDistance();
				int parkingSpaceCount = bean.getParkingSpaceCount();
				int parkingSpaceTotalCount = bean.getParkingSpaceTotalCount();

				boolean isAccurate = bean.isAccurate();
				boolean certified = bean.isCertified();
				int feeUnit = bean.getFeeUnit();
				double unitPrice = bean.getUnitPrice();
				String parkingLotName = bean.getParkingLotName();
				Log.i("HomeAdapter","parkingSpaceCount="+parkingSpaceCount);
				// Accurate or certified lots show the free-space count in blue under 空位; all
				// others show the total count in orange under 总位. For example, accurate=false,
				// certified=false and total=120 shows 总位: 120个.
				if( isAccurate ){
					secondViewHolder.txtSecondVacancyName.setText("空位:");
					secondViewHolder.txtSecondVacancy.setTextColor(Color.parseColor("#149cd8"));
					secondViewHolder.txtSecondVacancy.setText(parkingSpaceCount+"个");
				} else {
					if( certified ){
						secondViewHolder.txtSecondVacancyName.setText("空位:");
						secondViewHolder.txtSecondVacancy.setTextColor(Color.parseColor("#149cd8"));
						secondViewHolder.txtSecondVacancy.setText(parkingSpaceCount+"个");
					} else {
						secondViewHolder.txtSecondVacancyName.setText("总位:");

						secondViewHolder.txtSecondVacancy.setTextColor(Color.parseColor("#fb9c1f"));
						secondViewHolder.txtSecondVacancy.setText(parkingSpaceTotalCount+"个");
					}
				}
				secondViewHolder.txtSecondParkingLotName.setText(parkingLotName);
				System.out.println("distanece = " + distance);
				// Distances under 1000 are shown in metres, such as 850m; larger ones are divided
				// by 1000.0 and formatted with DF_DOUBLE_2 before km is appended, so 1234 becomes
				// the formatted 1.234 followed by km.
				if( distance < 1000  ){
					secondViewHolder.txtSecondParkingLotDistance.setText(String.valueOf(distance)+"m");
				} else {
					String dis = Constants.DF_DOUBLE_2.format(distance/1000.0);
					secondViewHolder.txtSecondParkingLotDistance.setText(dis+"km");
				}
				secondViewHolder.txtSecondParkingLotAddress.setText(address);

				secondViewHolder.txtSecondPrice.setText(unitPrice+"元");
				// feeUnit 0, 1 and 2 mean per 15 minutes, per half hour and per hour; any other
				// value leaves the time text as the layout set it.
				if( feeUnit == 0 ){
					secondViewHolder.txtSecondTime.setText("/15分钟");
				} else if( feeUnit == 1 ){
					secondViewHolder.txtSecondTime.setText("/半小时");
				} else if( feeUnit == 2 ){
					secondViewHolder.txtSecondTime.setText("/小时");
				}
			}
		} else {

			ViewHolder viewHolder = null;

			// Reached only for position 2 or above, which getCount allows only when rowsList holds
			// at least two lots, so position-1 is in range.
			PrakingLotBean.Rows bean = rowsList.get(position-1);

			if (view == null) {
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.item_home, null);
				viewHolder.rlReservationsNow = (RelativeLayout) view.findViewById(R.id.rl_reservations_now);
				viewHolder.rlReservationsNow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Uses the same p-1 offset as the data, so the click books the lot this
						// row shows.
						startReservationParkingLotActivity(position-1);
					}
				});
				viewHolder.txtParkingLotName = (TextView) view.findViewById(R.id.txtParkingLotName);
				viewHolder.txtParkingLotDistance = (TextView) view.findViewById(R.id.txtParkingLotDistance);
				viewHolder.txtParkingLotAddress = (TextView) view.findViewById(R.id.txtParkingLotAddress);

				viewHolder.txtVacancy = (TextView) view.findViewById(R.id.txt_vacancy);
				viewHolder.txtVacancyName = (TextView) view.findViewById(R.id.txt_vacancy_name);
				viewHolder.txtPrice = (TextView) view.findViewById(R.id.txt_price);
				viewHolder.txtTime = (TextView) view.findViewById(R.id.txt_time);

				viewHolder.txtNowReservations = (TextView) view.findViewById(R.id.txtNowReservations);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			if (rowsList != null) {
				// Any exception while reading the lot or filling the views is printed and
				// swallowed, leaving the row with whatever text it already had.
				try {
					PrakingLotBean.Rows bean_ = rowsList.get(position-1);
					String address = bean_.getAddress();
					int distance = bean_.getDistance();
					int parkingSpaceCount_ = bean_.getParkingSpaceCount();
					int parkingSpaceTotalCount_ = bean_.getParkingSpaceTotalCount();
					boolean isAccurate_ = bean_.isAccurate();
					boolean certified_ = bean_.isCertified();
					int feeUnit_ = bean_.getFeeUnit();
					double unitPrice_ = bean_.getUnitPrice();
					String parkingLotName_ = bean_.getParkingLotName();
					// Uses the same vacancy, distance and fee rules as the first lot row, applied
					// to index position-1.
					if( isAccurate_ ){
						viewHolder.txtVacancyName.setText("空位:");
						viewHolder.txtVacancy.setTextColor(Color.parseColor("#149cd8"));
						viewHolder.txtVacancy.setText(parkingSpaceCount_+"个");
					} else {
						if( certified_ ){
							viewHolder.txtVacancyName.setText("空位:");
							viewHolder.txtVacancy.setTextColor(Color.parseColor("#149cd8"));
							viewHolder.txtVacancy.setText(parkingSpaceCount_+"个");
						} else {
							viewHolder.txtVacancyName.setText("总位:");

							viewHolder.txtVacancy.setTextColor(Color.parseColor("#fb9c1f"));
							viewHolder.txtVacancy.setText(parkingSpaceTotalCount_+"个");
						}
					}
					viewHolder.txtParkingLotName.setText(parkingLotName_);
					if( distance < 1000  ){
						viewHolder.txtParkingLotDistance.setText(String.valueOf(distance)+"m");
					} else {
						String dis = Constants.DF_DOUBLE_2.format(distance/1000.0);
						viewHolder.txtParkingLotDistance.setText(dis+"km");
					}

					viewHolder.txtParkingLotAddress.setText(address);
					viewHolder.txtPrice.setText(unitPrice_+"元");
					if( feeUnit_ == 0 ){
						viewHolder.txtTime.setText("/15分钟");
					} else if( feeUnit_ == 1 ){
						viewHolder.txtTime.setText("/半小时");
					} else if( feeUnit_ == 2 ){
						viewHolder.txtTime.setText("/小时");
					}
				} catch (Exception e ){
					e.printStackTrace();
				}
			}
		}

		return view;
	}


	/**
	 * Sends the chosen lot as a Serializable extra under the key rows and starts
	 * ReservationParkingLotActivity with request code 2001. position is a rowsList index, not a
	 * list position, so callers subtract the banner offset first.
	 */
	private void startReservationParkingLotActivity(int position) {
		Log.d("myStartYard ===", "" +  rowsList.get(position));
		Intent intent = new Intent(context, ReservationParkingLotActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("rows", rowsList.get(position));
		intent.putExtras(bundle);
		context.startActivityForResult(intent, 2001);
	}

	//停车场详情
	private void toYardDetailActivity(int postion) {
		// Works like the reservation launcher but opens YardDetailsActivity with request code
		// 5000; postion is likewise a rowsList index.
		Log.d("myStartYard ===", "" +  rowsList.get(postion));
		Intent intent = new Intent(context, YardDetailsActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("rows", rowsList.get(postion));
		intent.putExtras(bundle);
		context.startActivityForResult(intent, 5000);
	}

	/**
	 * Stored as the banner row's tag; getView looks up only the banner field.
	 */
	class TopViewHolder{
		Banner banner;
		RelativeLayout rlBanner;
		MyViewPager myViewPager;
	}

	/**
	 * Holder for lot rows at position 2 and beyond, stored as the inflated view's tag.
	 */
	class ViewHolder {
		RelativeLayout rlReservationsNow;
		TextView txtParkingLotName;
		TextView txtParkingLotDistance;
		TextView txtParkingLotAddress;

		TextView txtVacancy;// 空位
		TextView txtVacancyName;// 空位:/总位:
		TextView txtPrice;// 价格
		TextView txtTime;// 时间

		TextView txtNowReservations;
	}

	/**
	 * Holder for the first lot row, whose layout uses an ImageView as the reserve button instead
	 * of a RelativeLayout.
	 */
	class SecondViewHolder {
		ImageView imgSecondReservationsNow;
		TextView txtSecondParkingLotName;
		TextView txtSecondParkingLotDistance;
		TextView txtSecondParkingLotAddress;

		TextView txtSecondVacancy;// 空位
		TextView txtSecondVacancyName;// 空位:/总位:
		TextView txtSecondPrice;// 价格
		TextView txtSecondTime;// 时间

	}

}
