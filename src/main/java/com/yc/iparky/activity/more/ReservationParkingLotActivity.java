/*
 * Shows a booking screen for one parking lot. onCreate builds the day, hour and quarter-hour
 * choices from the device clock and picks a default leave time, then post() asks the server for
 * the lot detail and, for a logged-in user, the user's licence plates. Replies arrive on myHandler
 * as message codes that fill shared fields and chain further messages, such as 2000 to 10001 and
 * 10004 to 10005. Whenever the leave time changes, setWarmPopmat recomputes the stay and the
 * estimated cost from the server timestamp, and CalculationAmount walks the fee periods to price
 * it. Booking posts the lot id, plate id and leaveTime; the result popup can then cancel the order
 * or start navigation from the located position.
 */
package com.yc.iparky.activity.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.loopj.android.http.AsyncHttpClient;
import com.yc.iparky.R;
import com.yc.iparky.activity.home.HomeActivity;
import com.yc.iparky.activity.user.LoginActivity;
import com.yc.iparky.activity.user.set.AddLicencePlateActivity;
import com.yc.iparky.apkapplication.ApkApplication;
import com.yc.iparky.bean.InitReservationBean;
import com.yc.iparky.bean.LicencePlateBean;
import com.yc.iparky.bean.PrakingLotBean;
import com.yc.iparky.bean.ReservationParkingLotBean;
import com.yc.iparky.bean.YardDetailsBean;
import com.yc.iparky.nethttp.NetHttpClient;
import com.yc.iparky.nethttp.NetHttpHelper;
import com.yc.iparky.utils.ApkSharedPreference;
import com.yc.iparky.utils.CookieUtils;
import com.yc.iparky.utils.HTCGsonUtil;
import com.yc.iparky.utils.LocationUtil;
import com.yc.iparky.utils.Log;
import com.yc.iparky.utils.NetWorkUtils;
import com.yc.iparky.utils.SharedPreferencesUtil;
import com.yc.iparky.utils.StrToast;
import com.yc.iparky.utils.Tools;
import com.yc.iparky.utils.Util;
import com.yc.iparky.widget.OnWheelChangedListener;
import com.yc.iparky.widget.WheelView;
import com.yc.iparky.widget.adapters.ArrayWheelAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;

/**
 * Registers itself on every wheel, so onChanged can swap the hour and minute lists when the day
 * changes and refresh the adapter when the plate wheel moves.
 */
public class ReservationParkingLotActivity extends Activity implements
		OnWheelChangedListener {

	private final String TAG = "ReservationParkingLotActivity";
	private WheelView mDayView;
	private WheelView mHourView;
	private WheelView mMinView;

	private Button btnBack;
	private Button btnLeaveTime;
	private TextView cancelTextView;
	private TextView mPop_cancel_tv;
	private TextView mPop_sure_tv;
	private TextView enterTextView;
	private Button btnDoubleArrowUp;
	private Button btnUseLicensePlate;
	private Button btnDoubleArrowDown;
	private Button btnEnterReservation;
	
	private TextView txtParkingLotName;
	private TextView txtParkingLotAddress;
	private TextView txtPrice;
	private TextView txtPriceTime;
	private TextView txtSelect;
	private TextView txtStopTime;
	private TextView txtLeaveTime;
	private TextView txtWarmPromptTag;
	private TextView txtAllMoney;
	private TextView txtM;
	private PopupWindow popupWindow;
	private PopupWindow unfinishOrderPopWindows;
	private View popWindowsView;
	private RelativeLayout rlDetails;
	private LinearLayout ll_select;
	private LinearLayout orderPriceLayout;
	
	private WheelView mLicencePlateView;
	private PopupWindow licencePlatePopupWindows;
	private PopupWindow timePopupWindows;
	private View popWindowsLicencePlateView;
	private View popWindowsTimeView;
	private View btnConfirm;
	private View unfinishOrderView;

	private RelativeLayout rlUserPlate;
	private RelativeLayout rlLeaveTime;
	private RelativeLayout referencePrice;
	private RelativeLayout rlReferencePrice;
	private LinearLayout llPrice;
	private LinearLayout llM;
	private ImageView imgDoubleArrow;

	private TextView txtStopNum;
	private TextView txtLicencePlateOne;
	private TextView txtLicencePlateTwo;
	private TextView txtStopTimeFront;
	private TextView txtStopTimeBefore;
	private TextView txtStopName;
	private TextView txtStopAddress;
	private LocationUtil mInstance;
	private LocationUtil.MBaseLocation mBaseLocation;

	private boolean isUp = false;
	/**
	 * Lets orderPriceUI build the fee table rows only on the first open; later opens only toggle
	 * visibility.
	 */
	private boolean isFrist = true;
	/**
	 * Set by a successful booking and cleared by a successful cancel; it decides which result code
	 * the back button returns.
	 */
	private boolean isResrvation = false;
	/**
	 * Filled by LocHandler from the first location fix and sent as the navigation start; they stay
	 * null until a fix arrives.
	 */
	private String Start_latitude;
	private String Start_longitude;
	
	/**
	 * Date and time parts of the device clock, read once in onCreate; year also prefixes the
	 * leaveTime strings built by the time picker.
	 */
	private int hour;
	private int day;
	private int month;
	private int year;
	private int minute;
	/**
	 * -1 means no lot came in the intent; post() and the booking click then send nothing.
	 */
	private int parkingLotId = -1;
	/**
	 * Server time in milliseconds from the init reply; -1 until then, and setWarmPopmat does
	 * nothing while it is -1.
	 */
	private long timestamp = -1;
	private String yearPost;

	/**
	 * The "yyyy-MM-dd H:mm" string posted as estimatedLeaveTime, set by onCreate as a default and
	 * by the time picker's confirm button.
	 */
	private String leaveTime;
	/**
	 * Stored cookie value; a user counts as logged in only when the live cookie matches it.
	 */
	private String cookieValue;
	private String consumerUserLicensePlateId;
	/**
	 * Order number from the last booking reply, sent by the cancel button.
	 */
	private String orderNum;

	/**
	 * Each label array has a Post twin of bare digits at the same index, so one wheel position
	 * gives both the label and the value written into leaveTime.
	 */
	private String[] hourArray;
	private String[] hourArrayPost;
	private String[] minArray;
	private String[] minArrayPost;
	private String[] dayArray;
	/**
	 * Plate numbers shown in the picker wheel; index i matches entry i of licencePlateBeanList.
	 */
	private String[] licencePlateArray;
	
	private List<LicencePlateBean> licencePlateBeanList;
	
	private List<Cookie> cookies;
	
	private NetHttpClient mHttpClient;
	private AsyncHttpClient client;
	private LicencePlateBean licencePlateBean;
	private List<InitReservationBean.LicensePlateList> licensePlateList;
	private PrakingLotBean.Rows rows;
	private InitReservationBean initReservationBean;
	private ReservationParkingLotBean reservationParkingLotBean;
	private InitReservationBean.ParkingLotDetail parkingLotDetail;
	private String mCellNumber;
	private String mVerificationCode;
	/**
	 * leaveDate is the label form, "今天 H:mm" or "明天 H:mm"; nowDate is today as "yyyy-MM-dd" and
	 * tomorrowDate is tomorrow as "MM-dd", both set by getDayArray.
	 */
	private String leaveDate;
	private String nowDate;
	private String nowTime;
	private String tomorrowDate;
	/**
	 * Full-day choices used when the picked day is not today: all 24 hours and the four
	 * quarter-hours.
	 */
	private String[] notTodayHour;
	private String[] notTodayMinute;
	private String[] notTodayHourPost;
	private String[] notTodayMinutePost;

	/**
	 * Receives the location result: what 0 carries the position in the data bundle under
	 * "BaseLocation" and stops updates after that first fix; what -1 only shows a GPS warning.
	 */
	private Handler LocHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				mBaseLocation = (LocationUtil.MBaseLocation) msg.getData().get("BaseLocation");
				Start_latitude = mBaseLocation.latitude;
				Start_longitude = mBaseLocation.longitude;
			
				mInstance.stopLocation();
			} else if (msg.what == -1) {
				StrToast.show("定位失败,请查看GPS设置是否打开!");
			}
		};
	};
	
	
	/**
	 * One listener serves the screen and all of its popups, dispatching by view id; each popup
	 * close path also restores the window alpha that opening dimmed to 0.7.
	 */
	private View.OnClickListener myOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back:
				// After a booking the caller gets result 11111; otherwise it gets 5009 with a
				// HomeActivity intent flagged isFromOtherActivity, the same result onBackPressed
				// sends.
				if(isResrvation){//是否有预定订单
					setResult(11111);
					finish();
				}else{
					Intent intentback = new Intent(ReservationParkingLotActivity.this, HomeActivity.class);
					intentback.putExtra("isFromOtherActivity", true);
					setResult(5009,intentback);
					finish();
				}
		
				break;
			case R.id.btnClose://进入预定成功后的关闭按钮
				popupWindow.dismiss();
				Util.backgroundAlpha(1f, ReservationParkingLotActivity.this);
				break;
			case R.id.rlDetails://打开车场详情
				clickDetail();
				break;
			case R.id.btnDoubleArrowUp://打开价格列表
				orderPriceUI(parkingLotDetail);
				break;
			case R.id.btnDoubleArrowDown://关闭价格列表
				if(llM!=null){
					llM.setVisibility(View.GONE);
					rlReferencePrice.setVisibility(View.VISIBLE);
				}
				
				break;
			case R.id.rlUsePalte://使用预定车牌
				// A user counts as logged in only when a cookie exists and its value equals the
				// stored cookie value. Otherwise login opens with request code
				// LoginActivity.REQUEST_CODE, and onActivityResult re-runs post() when it returns.
				if (cookies.size() > 0) {
					if (Tools.getCookieValue(cookies).equals(cookieValue)) {
						// A null plate array means no plates have been loaded, so the add-plate
						// screen opens with request code 9999, and onActivityResult makes its
						// result the selection.
						if (licencePlateArray != null) {
							openLicencePlatePopWindow();
						}else{
							Intent intent = new Intent(ReservationParkingLotActivity.this, AddLicencePlateActivity.class);
							intent.putExtra("isReservationParking", "yes");
							startActivityForResult(intent, 9999);
						}
					} else {
						startActivityForResult(new Intent(ReservationParkingLotActivity.this,LoginActivity.class).putExtra("fromReservationIntent", LoginActivity.REQUEST_CODE),LoginActivity.REQUEST_CODE);
					}
				} else {
					startActivityForResult(new Intent(ReservationParkingLotActivity.this,LoginActivity.class).putExtra("fromReservationIntent", LoginActivity.REQUEST_CODE),LoginActivity.REQUEST_CODE);
				}
				break;
			case R.id.rlLeaveTime://预定离开时间设置
				openTimePopWindw();
				break;
			case R.id.btnEnterReservation:// 立即预定车位
				// Booking needs every summary label filled, as isEnterReservation checks, and a
				// lot id; the reply comes back as message 10004. Without a lot id the click does
				// nothing.
				if (isEnterReservation()) {
					System.out.println("leaveTime = " + leaveTime);
					if (parkingLotId != -1) {
						Map<String, Object> bodyMap = new LinkedHashMap<String, Object>();
						bodyMap.put("parkingLotId", parkingLotId);
						bodyMap.put("consumerUserLicensePlateId",consumerUserLicensePlateId);
						bodyMap.put("estimatedLeaveTime", leaveTime);
						NetWorkUtils.postDataReturn(ReservationParkingLotActivity.this, NetHttpHelper.post_reservation_parkinglot_Action,
								client, bodyMap, myHandler, 10004, true);
					}
				} else {
					Toast.makeText(ReservationParkingLotActivity.this,"资料不全,无法预定.", Toast.LENGTH_LONG).show();
				}
				break;
			case R.id.dialog_face_confirm_btn:// 是否有未完成订单提示框,确定按钮
				Util.backgroundAlpha(1f, ReservationParkingLotActivity.this);
				unfinishOrderPopWindows.dismiss();
				break;
			case R.id.popwin_cancel:
				timePopupWindows.dismiss();
				Util.backgroundAlpha(1f, ReservationParkingLotActivity.this);
				break;
			case R.id.popwin_sure://预定离开时间设置
				try{
					timePopupWindows.dismiss();
					Util.backgroundAlpha(1f, ReservationParkingLotActivity.this);
					// The wheel indices are read after dismissing and index whichever arrays the
					// wheels currently show.
					int dayId = mDayView.getCurrentItem();
					int hourId = mHourView.getCurrentItem();
					int minId = mMinView.getCurrentItem();
				
					String setTxtLeaveTime = null;
					// The today branch reads hourArrayPost and minArrayPost because the hour and
					// minute wheels then show the rotated today lists; other days show the
					// full-day lists, so their Post twins are read.
					if (dayArray[dayId].equals("今天")) {
						setTxtLeaveTime = "今天" + " " + hourArrayPost[hourId] + ":"+ minArrayPost[minId];
					} else if (dayArray[dayId].equals("明天")) {
						setTxtLeaveTime = dayArray[dayId] + " "+ notTodayHourPost[hourId] + ":"+ notTodayMinutePost[minId];
					} else {
						setTxtLeaveTime = dayArray[dayId] + " "+ notTodayHourPost[hourId] + ":"+ notTodayMinutePost[minId];
					}
					txtLeaveTime.setText(setTxtLeaveTime);
					
					// nowDateParts holds nowDate ("yyyy-MM-dd") split into year, month and day, used
					// to decide when the year rolls over.
					String[] nowDateParts = nowDate.split("-");
					if (dayArray[dayId].contains("今天")) {
						leaveTime = nowDate+ " " + hourArrayPost[hourId] + ":"+ minArrayPost[minId];
						System.out.println("leaveTime =" + leaveTime);
					} else if (dayArray[dayId].contains("明天")) {
						// Tomorrow in December: today's day plus one above 31 means today is the
						// 31st, so the year part becomes year + 1.
						if (nowDateParts[1].equals("12")) {
							int day = Integer.parseInt(nowDateParts[2]) + 1;
							if (day > 31) {
								leaveTime = (year + 1)+ "-" + tomorrowDate + " "+ notTodayHourPost[hourId]+ ":"+ notTodayMinutePost[minId];
							} else {
								leaveTime = year + "-" + tomorrowDate + " "+ notTodayHourPost[hourId] + ":"+ notTodayMinutePost[minId];
							}
						} else {
							leaveTime = year + "-" + tomorrowDate + " "+ notTodayHourPost[hourId] + ":"+ notTodayMinutePost[minId];
							System.out.println("leaveTime =" + leaveTime);
						}
					} else {
						// A later day label such as "05月01日" splits into "05" and "01", the month
						// and day parts of leaveTime.
						String[] strDate = dayArray[dayId].split("月");
						String[] strDay = strDate[1].split("日");
						// dayId is how many days ahead the pick is. In December, today's day plus that
						// offset above 31 crosses into the next year.
						if (nowDateParts[1].equals("12") && Integer.parseInt(nowDateParts[2]) + dayId > 31) {
							leaveTime = year + 1 + "-" + strDate[0] + "-"+ strDay[0] + " "+ notTodayHourPost[hourId] + ":"+ notTodayMinutePost[minId];
						} else {
							leaveTime = year + "-" + strDate[0] + "-"+ strDay[0] + " "+ notTodayHourPost[hourId] + ":"+ notTodayMinutePost[minId];
						}
					}
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					Date endDate = format.parse(leaveTime);
					System.out.println("leaveTime = " + leaveTime);
					// Any parse or index failure is caught below. The label may already have been
					// updated, so the stay time is cleared and isEnterReservation rejects the booking.
					setWarmPopmat(parkingLotDetail.getFeeStandardList(), endDate);
				}catch(Exception e){
					e.printStackTrace();
					txtStopTime.setText("");
				}
			
				
				break;
			case R.id.sex_popwin_cancel:
				licencePlatePopupWindows.dismiss();
				Util.backgroundAlpha(1f, ReservationParkingLotActivity.this);
				break;
			case R.id.sex_popwin_sure:
				
				// The wheel index picks both the shown number and the plate id, which relies on
				// licencePlateArray and licencePlateBeanList being built from the same list in the
				// same order.
				int id = mLicencePlateView.getCurrentItem();
				Log._d("myId ===",id);
				txtSelect.setText(licencePlateArray[id]);
				licencePlatePopupWindows.dismiss();
				consumerUserLicensePlateId = String.valueOf(licencePlateBeanList.get(id).getConsumerUserLicensePlateId());
				Util.backgroundAlpha(1f, ReservationParkingLotActivity.this);
				break;
			case R.id.btnCancel:
				System.out.println("orderNum = " + orderNum);
				// orderNum is set by setReservationPopWindows from the booking reply; success
				// arrives as message 10006 and failure as 10007.
				if (orderNum != null) {
					Map<String, Object> bodyMap = new LinkedHashMap<String, Object>();
					bodyMap.put("orderNumber", orderNum);
					NetWorkUtils.postDataNotDataReturn(ReservationParkingLotActivity.this, NetHttpHelper.post_cancel_reservation_parkinglot_Action, client, bodyMap, myHandler, 10006,10007, true);
				}

				break;
			case R.id.btnNavigation:
				Intent intent = new Intent(ReservationParkingLotActivity.this,
						MapNaviActivity.class);
				String end_lngtitude;
				String end_latitude;
				// Coordinates come from the booking reply when that bean is present, else from the
				// lot passed in the intent. The screen finishes after starting navigation.
				if (reservationParkingLotBean != null) {
					end_lngtitude = reservationParkingLotBean.getLongitude();
					end_latitude = reservationParkingLotBean.getLatitude();
				} else {
					end_lngtitude = rows.getLongitude();
					end_latitude = rows.getLatitude();
				}

				intent.putExtra("StartLatitude", Start_latitude);
				intent.putExtra("StartLongitude", Start_longitude);
				intent.putExtra("EndLatitude", end_latitude);
				intent.putExtra("EndLongitude", end_lngtitude);

				startActivity(intent);
				popupWindow.dismiss();
				Util.backgroundAlpha(1f, ReservationParkingLotActivity.this);
				finish();
				break;
			}
		}
	};
	
	/**
	 * Handles network replies and internal follow-ups by message code; the reply codes are the
	 * ones passed to NetWorkUtils in post() and in the click handler, and 10001, 10003 and 10005
	 * are sent from within this handler.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2000:
				if (msg.getData() != null) {
					String data = msg.getData().getString("data");
					// timestamp is the server time that the stay and cost calculations count from.
					timestamp = msg.getData().getLong("Timestamp");
					if (data != null) {
						System.out.println("response data = " + data);
						initReservationBean = HTCGsonUtil.mGson.fromJson(data,InitReservationBean.class);
						System.out.println("response data = "+ initReservationBean.toString());
						if (initReservationBean != null) {
							licensePlateList = initReservationBean.getLicensePlateList();
							parkingLotDetail = initReservationBean.getParkingLotDetail();
							// The init response may carry the user's plates. The first plate
							// becomes the default selection and the default
							// consumerUserLicensePlateId; the picker's ids come from the same list.
							if (licensePlateList != null && licensePlateList.size() > 0) {
								licencePlateBeanList = new ArrayList<LicencePlateBean>(licensePlateList);
								txtSelect.setText(licensePlateList.get(0).getNumber());
								System.out.println("licencePlateBeanList222==="+ licensePlateList.size());
								licencePlateArray = new String[licensePlateList.size()];
								for (int i = 0; i < licensePlateList.size(); i++) {
									licencePlateArray[i] = licensePlateList.get(i).getNumber();
								}
								consumerUserLicensePlateId = String.valueOf(licensePlateList.get(0).getConsumerUserLicensePlateId());
								initLicencePlate();

							}
							if (parkingLotDetail != null) {
								// 10001 is sent only once the lot detail exists, because it reads
								// the fee list.
								myHandler.sendEmptyMessage(10001);
							}
						}
					}
				}
				break;
			// 按默认离开时间计算预计费用,并显示车场信息
			case 10001:
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				// leaveDate holds "今天 H:mm" or "明天 H:mm" from onCreate. Splitting on the prefix
				// leaves " H:mm", which is appended to the date; for tomorrow leaveTime is used.
				if (leaveDate.contains("今天")) {
					String[] str = leaveDate.split("今天");
					// Example: leaveDate "今天 16:30" splits into "" and " 16:30", which gives
					// year-month-day followed by " 16:30", with month and day unpadded.
					String date = year + "-" + month + "-" + day + str[1];
					System.out.println("nowDate = " + date);
					try {
						setWarmPopmat(parkingLotDetail.getFeeStandardList(), format.parse(date));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				} else if (leaveDate.contains("明天")) {
					try {
						setWarmPopmat(parkingLotDetail.getFeeStandardList(), format.parse(leaveTime));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				// setData fills the name, address and unit price labels that isEnterReservation
				// checks.
				if (parkingLotDetail != null) {
					setData(parkingLotDetail);	
				}
				
				break;
			// 解析车牌列表
			case 10002:
				if (msg.getData() != null) {
					String data = msg.getData().getString("data");
					// The reply data is a JSON array of plate objects, each parsed into a
					// LicencePlateBean.
					JsonArray jsonArray = HTCGsonUtil.parse(data)
							.getAsJsonArray();
					Log._d("myLicence jsonArray111===",jsonArray.toString() + "|" + jsonArray.size());
					// 10003 is sent only after the last element is added, so an empty array never
					// reaches it and nothing is selected. The list starts afresh with the first
					// element, in place of the plates the init response put there.
					for (int i = 0; i < jsonArray.size(); i++) {
						if (i == 0) {
							licencePlateBeanList.clear();
						}
						LicencePlateBean lpBean = HTCGsonUtil.mGson.fromJson(
								jsonArray.get(i).getAsJsonObject(),
								LicencePlateBean.class);
						licencePlateBeanList.add(lpBean);
						// Example: with three plates the loop clears the list at i = 0, adds three
						// beans and sends 10003 at i = 2.
						if (i == jsonArray.size() - 1) {
							myHandler.sendEmptyMessage(10003);
						}
					}
				}
				break;
			case 10003:
				// Rebuilds the picker from the server list, makes the first plate the default as
				// the init reply does, and then recreates the plate popup.
				if (licencePlateBeanList != null	&& licencePlateBeanList.size() > 0) {
					txtSelect.setText(licencePlateBeanList.get(0).getNumber());
					System.out.println("licencePlateBeanList111==="+ licencePlateBeanList.size());
					licencePlateArray = new String[licencePlateBeanList.size()];
					for (int i = 0; i < licencePlateBeanList.size(); i++) {
						licencePlateArray[i] = licencePlateBeanList.get(i).getNumber();
					}
					consumerUserLicensePlateId = String
							.valueOf(licencePlateBeanList.get(0)
									.getConsumerUserLicensePlateId());
					initLicencePlate();
				}
				break;
			// 提交预定成功
			case 10004:
				if (msg.getData() != null) {
					// The unfinished-order flag is saved as soon as a reply bundle arrives, before
					// the body is parsed.
					isResrvation = true;
					SharedPreferencesUtil.saveIsUnfinishOrder(ReservationParkingLotActivity.this, true);
					String data = msg.getData().getString("data");
					System.out.println("data = " + data);
					reservationParkingLotBean = HTCGsonUtil.mGson.fromJson(
							data, ReservationParkingLotBean.class);
					if (reservationParkingLotBean != null) {
						System.out.println("reservationParkingLotBean = "+ reservationParkingLotBean.toString());
						myHandler.sendEmptyMessage(10005);
					}
				}

				break;
			// 设置预定信息
			case 10005:
				// Fills the result popup, which also sets orderNum for cancelling, and shows it
				// dimmed.
				setReservationPopWindows(reservationParkingLotBean);
				openPopWindow();
				break;
			// 取消订单成功
			case 10006:
				// Clears the saved unfinished-order flag and isResrvation, so the back button
				// again returns 5009.
				SharedPreferencesUtil.saveIsUnfinishOrder(ReservationParkingLotActivity.this, false);
				popupWindow.dismiss();
				Util.backgroundAlpha(1f, ReservationParkingLotActivity.this);
				Toast.makeText(ReservationParkingLotActivity.this, "取消订单成功.",
						Toast.LENGTH_LONG).show();
				isResrvation = false;
				break;
			case 10007:
				Toast.makeText(ReservationParkingLotActivity.this, "取消订单失败.",
						Toast.LENGTH_LONG).show();
				break;
			case 10008:
				Util.backgroundAlpha(0.7f, ReservationParkingLotActivity.this);
				unfinishOrderPopWindows.showAtLocation(unfinishOrderView,Gravity.CENTER, 0, 0);
				break;
			case 11111:
				Toast.makeText(ReservationParkingLotActivity.this, "请求数据失败.",Toast.LENGTH_LONG).show();
				break;
			}
		};
	};
	

	/**
	 * The order in onCreate matters: minArrayPost is allocated before getMinuteArray writes it,
	 * getDayArray sets nowDate and tomorrowDate before the default leave time uses them, and every
	 * wheel array exists before initView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reservation_parking_lot);
		cookies = CookieUtils.getCookie(ReservationParkingLotActivity.this);
		cookieValue = ApkSharedPreference.getInstance(ApkApplication.AppContext).getCookieValue();
		// Empty beans give these fields non-null starting values until the intent and the network
		// replies replace them.
		rows = new PrakingLotBean.Rows();
		licencePlateBean = new LicencePlateBean();
		licencePlateBeanList = new ArrayList<LicencePlateBean>();
		initReservationBean = new InitReservationBean();
		reservationParkingLotBean = new ReservationParkingLotBean();
		licensePlateList = new ArrayList<InitReservationBean.LicensePlateList>();
		parkingLotDetail = new InitReservationBean.ParkingLotDetail();
		//获取当前年月日时间
		Calendar c = Calendar.getInstance();
		hour = c.get(Calendar.HOUR_OF_DAY);
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DAY_OF_MONTH);
		minute = c.get(Calendar.MINUTE);
		System.out.println("minute = " + minute);
		System.out.println("hour = " + hour);
		// The Post arrays hold the digits used in leaveTime; the others hold the matching wheel
		// labels.
		notTodayHourPost = new String[] { "00", "01", "02", "03", "04", "05",
				"06", "07", "08", "09", "10", "11", "12", "13", "14", "15",
				"16", "17", "18", "19", "20", "21", "22", "23" };
		notTodayMinutePost = new String[] { "00", "15", "30", "45" };
		notTodayHour = new String[] { "00时", "01时", "02时", "03时", "04时", "05时",
				"06时", "07时", "08时", "09时", "10时", "11时", "12时", "13时", "14时",
				"15时", "16时", "17时", "18时", "19时", "20时", "21时", "22时", "23时" };

		notTodayMinute = new String[] { "00分", "15分", "30分", "45分" };

		dayArray = new String[7];
		hourArray = new String[] {};
		minArray = new String[] {};
		minArrayPost = new String[4];
		//获取天数
		dayArray = getDayArray();
		//获取小时
		hourArray = getHourArray(hour);
		//获取分钟
		minArray = getMinuteArray(minute);
		
		// initView must follow the array setup, because initTimePopWindows calls setDayData, which
		// reads dayArray, hourArray and minArray.
		initView();
		System.out.println("hour = " + hour + ",minArrayPost = "+ minArrayPost[0]);
		// Tomorrow's year moves on only when today is the last day of December; tomorrowDate
		// supplies the "MM-dd" part.
		String tomorrow = (month == 12 && day == 31 ? year + 1 : year) + "-" + tomorrowDate;
		if (minArrayPost != null) {
			// The default leave time is about two hours ahead, rounded up to the next quarter. At
			// 14:20 minArrayPost[0] is "30", giving "今天 16:30". At 14:50 it is "00", meaning the
			// next full hour, so the result is 17:00. Late hours move to tomorrow: 21:50 and any
			// time in hour 22 give "明天 00:00", and hour 23 gives "明天 1:00".
			if (hour + 2 < 24 && !(hour + 3 == 24 && minArrayPost[0].equals("00"))) {
				if (minArrayPost[0].equals("00")) {
					leaveDate = "今天" + " " + (hour + 3) + ":"+ minArrayPost[0];
					leaveTime = nowDate + " " + (hour + 3) + ":"+ minArrayPost[0];
				} else {
					leaveDate = "今天" + " " + (hour + 2) + ":"+ minArrayPost[0];
					leaveTime = nowDate + " " + (hour + 2) + ":"+ minArrayPost[0];
				}
			} else if (hour + 2 <= 24) {
				leaveDate = "明天" + " " + "00:" + notTodayMinutePost[0];
				leaveTime = tomorrow + " " + "00:" + notTodayMinutePost[0];

			} else if (hour + 2 > 24) {
				if (hour + 2 - 24 == 1) {
					leaveDate = "明天" + " " + "1:" + notTodayMinutePost[0];
					leaveTime = tomorrow + " " + "1:"+ notTodayMinutePost[0];
				} else {
					leaveDate = "明天" + " " + "2:" + notTodayMinutePost[0];
					leaveTime = tomorrow + " " + "2:"+ notTodayMinutePost[0];
				}
			}
		}
		
		if (leaveDate != null) {
			txtLeaveTime.setText(leaveDate);
		}
		
		// A lot passed under "rows" supplies parkingLotId; without one, post() sends no request.
		Intent intent = getIntent();
		if(intent.getSerializableExtra("rows")!=null){
			rows = (PrakingLotBean.Rows) intent.getSerializableExtra("rows");
			Log._d(TAG, "rows="+rows.toString());
			parkingLotId = rows.getParkingLotId();
		}
		
		// Location starts after the requests; its fix is used only as the navigation start.
		post();
		
		getLocation();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Location updates stop when the screen leaves the foreground, and this class does not
		// restart them on resume.
		if(mInstance!=null){
			mInstance.stopLocation();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mInstance is null only if onCreate never reached getLocation.
		if(mInstance!=null){
			mInstance.destoryLocation();
		}
	}
	

	private void getLocation() {
		mInstance = new LocationUtil(ReservationParkingLotActivity.this, LocHandler);
		mInstance.startLocation();
	}


	/**
	 * Builds the today hour list from the given hour up to 23, with labels like "08时", and writes
	 * bare values like "08" into hourArrayPost as a side effect. Example: hour 20 gives four
	 * entries, "20时" to "23时".
	 */
	private String[] getHourArray(int hour) {
		String[] hourArray = new String[24 - hour];
		hourArrayPost = new String[24 - hour];
		for (int i = 0; i < hourArray.length; i++) {
			hourArray[i] = hour + i + "时";
			hourArrayPost[i] = String.valueOf(hour + i);
		}

		// Hours 0 to 9 get a leading zero in both arrays.
		for (int i = 0; i < hourArray.length; i++) {
			if (hourArrayPost[i].equals("0") || hourArrayPost[i].equals("1") || hourArrayPost[i].equals("2")
					|| hourArrayPost[i].equals("3") || hourArrayPost[i].equals("4")
					|| hourArrayPost[i].equals("5") || hourArrayPost[i].equals("6")
					|| hourArrayPost[i].equals("7") || hourArrayPost[i].equals("8")
					|| hourArrayPost[i].equals("9")) {
				hourArray[i] = "0" + hourArray[i];
				hourArrayPost[i] = "0" + hourArrayPost[i];
			}
		}
		return hourArray;
	}

	/**
	 * Rounds the current minute up to the next quarter and rotates the four quarters to start
	 * there, filling minArrayPost in the same order. Example: minute 20 gives 30, 45, 00, 15;
	 * minute 0 or any minute after 45 starts at 00. minArrayPost must already hold four slots.
	 */
	private String[] getMinuteArray(int minute) {
		String[] minuteArray = new String[4];

		if (1 <= minute && minute <= 15) {
			minuteArray[0] = "15分";
			minuteArray[1] = "30分";
			minuteArray[2] = "45分";
			minuteArray[3] = "00分";
			minArrayPost[0] = "15";
			minArrayPost[1] = "30";
			minArrayPost[2] = "45";
			minArrayPost[3] = "00";
		} else if (15 < minute && minute <= 30) {
			minuteArray[0] = "30分";
			minuteArray[1] = "45分";
			minuteArray[2] = "00分";
			minuteArray[3] = "15分";
			minArrayPost[0] = "30";
			minArrayPost[1] = "45";
			minArrayPost[2] = "00";
			minArrayPost[3] = "15";
		} else if (30 < minute && minute <= 45) {
			minuteArray[0] = "45分";
			minuteArray[1] = "00分";
			minuteArray[2] = "15分";
			minuteArray[3] = "30分";
			minArrayPost[0] = "45";
			minArrayPost[1] = "00";
			minArrayPost[2] = "15";
			minArrayPost[3] = "30";
		} else if (45 < minute || minute == 0) {
			minuteArray[0] = "00分";
			minuteArray[1] = "15分";
			minuteArray[2] = "30分";
			minuteArray[3] = "45分";
			minArrayPost[0] = "00";
			minArrayPost[1] = "15";
			minArrayPost[2] = "30";
			minArrayPost[3] = "45";
		}
		return minuteArray;
	}

	//网络请求
	private void post() {
		// The HTTP client is recreated on each call and is also used later for booking and
		// cancelling. With a lot id, post() requests the lot detail (reply 2000). If the live
		// cookie matches the stored value, it also requests the user's bound plates using the
		// stored cell number and code (reply 10002).
		mHttpClient = new NetHttpClient(ApkApplication.AppContext);
		client = mHttpClient.getInstance();
		// 这里需要判断,如果rows这个model有数据,就发送请求
		if (parkingLotId != -1) {
			System.out.println("parkingLotId = " + parkingLotId);
			Map<String, Object> bodyMap = new HashMap<String, Object>();
			bodyMap.put("parkingLotId", parkingLotId);
			NetWorkUtils.postDataReturn(ReservationParkingLotActivity.this,NetHttpHelper.post_init_reservation_Action, client, bodyMap,myHandler, 2000, true);

			if (cookies.size() > 0) {// 判断是否登录
				if (Tools.getCookieValue(cookies).equals(cookieValue)) {
					mCellNumber = ApkSharedPreference.getInstance(ApkApplication.AppContext).getCellNumber();
					mVerificationCode = ApkSharedPreference.getInstance(ApkApplication.AppContext).getVerificationCode();
					Map<String, Object> requestMap = new LinkedHashMap<String, Object>();
					requestMap.put("cellNumber", mCellNumber);
					requestMap.put("verificationCode", mVerificationCode);
					NetWorkUtils.postDataReturn(ReservationParkingLotActivity.this, NetHttpHelper.carowner_hasbind_licence_plate_Action, client,requestMap, myHandler, 10002, false);
				}
			}

		}
	}
	
	/**
	 * Copies the booking reply into the result popup, turns null fields into empty strings, and
	 * keeps orderNum for the cancel button. The local leaveTime shadows the field, so the picked
	 * leave time is left as it was.
	 */
	private void setReservationPopWindows(ReservationParkingLotBean reservationParkingLotBean) {
		if (reservationParkingLotBean != null) {
			orderNum = reservationParkingLotBean.getOrderNumber() == null ? ""
							: reservationParkingLotBean.getOrderNumber();
			String positionNumber = reservationParkingLotBean.getPositionNumber() == null ? ""
					: reservationParkingLotBean.getPositionNumber();
			String licensePlateNumber = reservationParkingLotBean.getLicensePlateNumber() == null ? ""
					: reservationParkingLotBean.getLicensePlateNumber();
			String enterTime = reservationParkingLotBean.getEnterTime() == null ? ""
					: reservationParkingLotBean.getEnterTime();
			String leaveTime = reservationParkingLotBean.getLeaveTime() == null ? ""
					: reservationParkingLotBean.getLeaveTime();
			String parkingLotName = reservationParkingLotBean.getParkingLotName() == null ? ""
					: reservationParkingLotBean.getParkingLotName();
			String parkingLotAddress = reservationParkingLotBean.getParkingLotAddress() == null ? ""
					: reservationParkingLotBean.getParkingLotAddress();
			String longitude = reservationParkingLotBean.getLongitude() == null ? ""
					: reservationParkingLotBean.getLongitude();
			String latitude = reservationParkingLotBean.getLatitude() == null ? ""
					: reservationParkingLotBean.getLatitude();
			txtStopNum.setText(positionNumber);
			txtStopTimeFront.setText(enterTime);
			txtStopTimeBefore.setText(leaveTime);
			txtLicencePlateOne.setText(licensePlateNumber);
			txtStopName.setText(parkingLotName);
			txtStopAddress.setText(parkingLotAddress);
		}

	}

	/**
	 * Popups are inflated first so their views and listeners exist before any click; then the main
	 * views are bound and wired to the shared listener.
	 */
	private void initView() {
		initReservationPopWindows();
		initTimePopWindows();
		initUnFinishOrderPopWindows();
		btnBack = (Button) findViewById(R.id.btn_back);
		txtParkingLotName = (TextView)findViewById(R.id.txtParkingLotName);
		txtParkingLotAddress = (TextView)findViewById(R.id.txtParkingLotAddress);
		rlDetails = (RelativeLayout)findViewById(R.id.rlDetails);
		txtPrice = (TextView)findViewById(R.id.txtPrice);
		txtPriceTime = (TextView)findViewById(R.id.txtPriceTime);
		btnDoubleArrowUp = (Button)findViewById(R.id.btnDoubleArrowUp);
		txtSelect = (TextView)findViewById(R.id.txtSelect);
		ll_select = (LinearLayout)findViewById(R.id.ll_select);
		txtLeaveTime = (TextView)findViewById(R.id.txtLeaveTime);
		txtWarmPromptTag = (TextView)findViewById(R.id.txtWarmPromptTag);
		txtStopTime = (TextView)findViewById(R.id.txtStopTime);
		txtAllMoney = (TextView)findViewById(R.id.txtAllMoney);
		btnEnterReservation = (Button)findViewById(R.id.btnEnterReservation);
		referencePrice = (RelativeLayout)findViewById(R.id.reference_price);
		rlReferencePrice = (RelativeLayout)findViewById(R.id.rl_reference_price);
		llM = (LinearLayout)findViewById(R.id.ll_m);
		btnBack.setOnClickListener(myOnClickListener);
		rlDetails.setOnClickListener(myOnClickListener);
		btnDoubleArrowUp.setOnClickListener(myOnClickListener);
		btnEnterReservation.setOnClickListener(myOnClickListener);
		ll_select.setOnClickListener(myOnClickListener);
		llPrice = (LinearLayout)findViewById(R.id.ll_price);
		imgDoubleArrow = (ImageView)findViewById(R.id.imgDoubleArrow);
		txtM = (TextView)findViewById(R.id.txtM);

		btnDoubleArrowDown = (Button)findViewById(R.id.btnDoubleArrowDown);

		btnDoubleArrowDown.setOnClickListener(myOnClickListener);
		rlUserPlate = (RelativeLayout)findViewById(R.id.rlUsePalte);
		rlUserPlate.setOnClickListener(myOnClickListener);
		rlLeaveTime = (RelativeLayout)findViewById(R.id.rlLeaveTime);
		rlLeaveTime.setOnClickListener(myOnClickListener);
	}

	/**
	 * Builds the focusable notice shown by message 10008; its confirm button closes it.
	 */
	private void initUnFinishOrderPopWindows() {
		unfinishOrderView = LayoutInflater.from(ReservationParkingLotActivity.this).inflate(R.layout.dialog_unfinish_tips, null);
		btnConfirm = unfinishOrderView.findViewById(R.id.dialog_face_confirm_btn);
		btnConfirm.setOnClickListener(myOnClickListener);
		unfinishOrderPopWindows = new PopupWindow(unfinishOrderView, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		unfinishOrderPopWindows.setFocusable(true);
		unfinishOrderPopWindows.setOutsideTouchable(false);
		unfinishOrderPopWindows.setTouchable(true);
		unfinishOrderPopWindows.setAnimationStyle(R.style.mypopwindow_anim_style);
	}

	/**
	 * Rebuilds the plate picker popup each time a plate list arrives, then fills its wheel from
	 * licencePlateArray.
	 */
	private void initLicencePlate() {
		popWindowsLicencePlateView = LayoutInflater.from(ReservationParkingLotActivity.this).inflate(R.layout.popwindow_layout_sex, null);
		cancelTextView = (TextView) popWindowsLicencePlateView.findViewById(R.id.sex_popwin_cancel);
		enterTextView = (TextView) popWindowsLicencePlateView.findViewById(R.id.sex_popwin_sure);
		mLicencePlateView = (WheelView) popWindowsLicencePlateView	.findViewById(R.id.sex_wheelview);
		mLicencePlateView.addChangingListener(this);
		cancelTextView.setOnClickListener(myOnClickListener);
		enterTextView.setOnClickListener(myOnClickListener);
		licencePlatePopupWindows = new PopupWindow(popWindowsLicencePlateView,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		licencePlatePopupWindows.setFocusable(true);
		licencePlatePopupWindows.setOutsideTouchable(false);
		licencePlatePopupWindows.setTouchable(true);
		licencePlatePopupWindows.setAnimationStyle(R.style.mypopwindow_anim_style);
		setLicencePlateData();
	}

	/**
	 * Builds the day, hour and minute wheel popup. setDayData fills it for day 0, today, and the
	 * hour wheel starts at index 2, which in the today list is two hours after the current hour.
	 */
	private void initTimePopWindows() {
		popWindowsTimeView = LayoutInflater.from(ReservationParkingLotActivity.this).inflate(R.layout.popwindow_reservation_time, null);
		mPop_cancel_tv = (TextView) popWindowsTimeView.findViewById(R.id.popwin_cancel);
		mPop_sure_tv = (TextView) popWindowsTimeView.findViewById(R.id.popwin_sure);
		mDayView = (WheelView) popWindowsTimeView.findViewById(R.id.id_day);
		mHourView = (WheelView) popWindowsTimeView.findViewById(R.id.id_hour);
		mMinView = (WheelView) popWindowsTimeView.findViewById(R.id.id_min);
		mHourView.addChangingListener(this);
		mMinView.addChangingListener(this);
		mDayView.addChangingListener(this);

		mPop_cancel_tv.setOnClickListener(myOnClickListener);
		mPop_sure_tv.setOnClickListener(myOnClickListener);
		timePopupWindows = new PopupWindow(popWindowsTimeView,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		timePopupWindows.setFocusable(true);
		timePopupWindows.setOutsideTouchable(false);
		timePopupWindows.setTouchable(true);
		timePopupWindows.setAnimationStyle(R.style.mypopwindow_anim_style);
		setDayData();
		mHourView.setCurrentItem(2);
	}


	/**
	 * Builds the booking result popup with close, navigation and cancel buttons and the labels
	 * that setReservationPopWindows fills.
	 */
	private void initReservationPopWindows() {
		popWindowsView = LayoutInflater.from(ReservationParkingLotActivity.this).inflate(R.layout.popwinows_reservation_parkinglot, null);
		Button btnClose = (Button) popWindowsView.findViewById(R.id.btnClose);
		btnClose.setOnClickListener(myOnClickListener);
		Button btnNavigation = (Button) popWindowsView.findViewById(R.id.btnNavigation);
		btnNavigation.setOnClickListener(myOnClickListener);
		Button btnCancel = (Button) popWindowsView.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(myOnClickListener);
		txtStopNum = (TextView) popWindowsView.findViewById(R.id.txtParkingLotNum);
		txtLicencePlateOne = (TextView) popWindowsView.findViewById(R.id.license_plate_one);
		txtLicencePlateTwo = (TextView) popWindowsView.findViewById(R.id.license_plate_two);
		txtStopTimeFront = (TextView) popWindowsView.findViewById(R.id.txtStopTimeFront);
		txtStopTimeBefore = (TextView) popWindowsView.findViewById(R.id.txtStopTimeBefore);
		txtStopName = (TextView) popWindowsView.findViewById(R.id.txtStopName);
		txtStopAddress = (TextView) popWindowsView.findViewById(R.id.txtStopAddress);
		popupWindow = new PopupWindow(popWindowsView,LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setTouchable(true);
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
	}
	
	/***
	 * 计算并显示预计费用和停车时长
	 * @param feetList 收费集合
	 * @param endDate 结束时间
	 */
	private void setWarmPopmat(List<InitReservationBean.ParkingLotDetail.FeeStandardList> feetList, Date endDate) {
		// The start instant is timestamp added to the time parsed from "1970-01-01 00:00:00" in
		// the device's default time zone. Cost and stay run from there to endDate. A negative stay
		// clears the stay label, which then blocks booking in isEnterReservation. Any exception
		// only prints a trace and leaves the labels as they were.
		try {			
			if (timestamp != -1) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");   
				Date epoch = sdf.parse("1970-01-01 00:00:00");
				Date date = new Date(epoch.getTime() + timestamp);
				double allPirce = CalculationAmount(feetList, date,endDate);
				txtAllMoney.setText(String.valueOf(allPirce) + "元");
				// Whole minutes, truncated, so 119.5 minutes shows as 119.
				long allTime = (endDate.getTime() - date.getTime()) / 1000 / 60;
				if (allTime < 0) {
					txtStopTime.setText("");
				} else { 
					System.out.println("allTime = " + allTime);
					txtStopTime.setText(String.valueOf(allTime) + "分钟");
				}
				System.out.println("allPirce = " + allPirce + ",allTime ="+ allTime);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * 计算费用
	 * 
	 * @param feetList
	 *            收费集合
	 *            
	 * @param startDate
	 *            开始时间
	 *            
	 * @param endDate
	 *            结束时间
	 * @return 总的费用
	 * 
	 * @throws ParseException
	 */
	private double CalculationAmount(
			List<InitReservationBean.ParkingLotDetail.FeeStandardList> feetList, Date startDate,
			Date endDate) throws ParseException {
		// Prices the stay by walking the fee periods laid out again and again on one minute
		// timeline, with each copy offset by time, the span of the table. start is the start time
		// of day plus 1440. end is the minutes from the start day's midnight to endDate, plus
		// time. Example: one period from 0 to 1440 with unit 0 (15 minutes) and price 2. A stay
		// from 10:00 to 12:00 gives start 2040 and end 2160; copy 1 covers 1440 to 2880, so 8
		// units cost 16.
		double totalPrice = 0;
		// An empty fee list costs 0.
		if (feetList.size() != 0) {			
			double start = startDate.getHours() * 60 + startDate.getMinutes()+1440;
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String dateStart = format.format(startDate);	
			long endL = endDate.getTime();	
			// The span runs from the first period's start to the last one's end; a table covering
			// 0 to 1440 gives 1440.
			int time = feetList.get(feetList.size() - 1).getEndMinutes()
					- feetList.get(0).getStartMinutes();

			long startL = format.parse(dateStart).getTime();	
			System.out.println("dateEnd =" + endDate.toString() + ",dateStart="
					+ format.parse(dateStart).toString() + ",,,,"
					+ (endL - startL));
			double end = ((endL - startL) / 1000 / 60) + time;
			System.out.println("endend=" + end + ",start=" + start);
			int index = 0;
			double tm = 0;
			// feeUnit codes: 1 means 30 minutes, 2 means 60 minutes, and any other value means 15
			// minutes.
			int feeUnit = 15;
			while (start < end) {
				for (int fee = 0; fee < feetList.size(); fee++) {
					feeUnit = 15;
					if (feetList.get(fee).getFeeUnit() == 1) {
						feeUnit = 30;
					} else if (feetList.get(fee).getFeeUnit() == 2) {
						feeUnit = 60;
					}

					if (start >= feetList.get(fee).getStartMinutes()
							+ (index * time)
							&& start < feetList.get(fee).getEndMinutes()
									+ (index * time)) {
						// If the stay runs past this period, it is charged up to the period's end
						// and start moves there; otherwise it is charged up to end and the walk
						// finishes. Partial units round up, so 20 minutes at a 15-minute unit is 2
						// units.
						if (end > feetList.get(fee).getEndMinutes()
								+ (index * time)) {
							tm = Math.ceil((feetList.get(fee).getEndMinutes()
									+ (index * time) - start)
									/ feeUnit);
							start = feetList.get(fee).getEndMinutes()
									+ (index * time);
						} else {
							tm = Math.ceil((end - start) / feeUnit);
							start = end;
						}
						System.out.println("feetList.get(fee).getCappedPrice() ="
								+ feetList.get(fee).getCappedPrice());
						// A positive cap limits the charge of each period segment separately; a
						// cap of 0 means no limit.
						if (feetList.get(fee).getCappedPrice() > 0) {
							totalPrice += Math
									.min(feetList.get(fee).getUnitPrice() * tm,
											feetList.get(fee).getCappedPrice());
						} else {
							totalPrice += feetList.get(fee).getUnitPrice() * tm;
						}
					}
				}
				// Each pass of the outer loop tries the next copy of the fee table.
				index += 1;
			}
			return totalPrice;
		} else {
			return totalPrice;
		}
	}
	
	/**
	 * Booking is allowed only when the name, address, unit price, stay time, plate and leave time
	 * labels are all non-empty; setData, setWarmPopmat, the plate selection and the time picker
	 * fill them.
	 */
	private boolean isEnterReservation() {
		String parkingLotName = txtParkingLotName.getText().toString();
		String parkingLotAdrress = txtParkingLotAddress.getText().toString();
		String price = txtPrice.getText().toString();
		String stopTime = txtStopTime.getText().toString();
		String liscensPlata = txtSelect.getText().toString();
		String leaveTime = txtLeaveTime.getText().toString();
		if (parkingLotAdrress != null && !parkingLotAdrress.equals("")
				&& parkingLotName != null && !parkingLotName.equals("")
				&& stopTime != null && !stopTime.equals("") && price != null
				&& !price.equals("") && liscensPlata != null
				&& !liscensPlata.equals("") && leaveTime != null
				&& !leaveTime.equals("")) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Each of the three open helpers dims the window to 0.7 alpha, and every close path sets it
	 * back to 1.
	 */
	private void openPopWindow() {
		popupWindow.showAtLocation(popWindowsView, Gravity.CENTER, 0, 0);
		Util.backgroundAlpha(0.7f, ReservationParkingLotActivity.this);
	}

	private void openTimePopWindw() {
		timePopupWindows.showAtLocation(popWindowsTimeView, Gravity.BOTTOM, 0,0);
		Util.backgroundAlpha(0.7f, ReservationParkingLotActivity.this);
	}

	private void openLicencePlatePopWindow() {
		licencePlatePopupWindows.showAtLocation(popWindowsLicencePlateView,Gravity.BOTTOM, 0, 0);
		Util.backgroundAlpha(0.7f, ReservationParkingLotActivity.this);
	}

	/**
	 * Opens the lot detail screen with the same rows bean this screen received.
	 */
	private void clickDetail() {
		if (rows != null) {
			Intent intent = new Intent(ReservationParkingLotActivity.this,
					YardDetailsActivity.class);
			Bundle data = new Bundle();
			data.putSerializable("rows", rows);
			intent.putExtras(data);
			startActivity(intent);
		}
	}

	/**
	 * Shows the name and address when non-empty, then sets the unit price and unit label from the
	 * fee period containing the current time of day, allowing one minute past its end. Example: at
	 * 14:05 nowTime is 845. If several periods match, the last one wins.
	 */
	private void setData(YardDetailsBean yardDetailsBean) {
		String parkingLotName = yardDetailsBean.getParkingLotName();
		String address = yardDetailsBean.getAddress();
		yardDetailsBean.getTagList();
		if (!parkingLotName.equals("")) {
			txtParkingLotName.setText(parkingLotName);
		}
		if (!address.equals("")) {
			txtParkingLotAddress.setText(address);
		}
		List<YardDetailsBean.FeeStandardList> feeStandardListList = yardDetailsBean.getFeeStandardList();
		Calendar calendar = Calendar.getInstance();
		int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
		int nowMinuts = calendar.get(Calendar.MINUTE);
		int nowTime = nowHour * 60 + nowMinuts;
		for (int i = 0; i < feeStandardListList.size(); i++) {
			if (feeStandardListList.get(i).getStartMinutes() <= nowTime
					&& nowTime <= feeStandardListList.get(i).getEndMinutes() + 1) {
				txtPrice.setText(String.valueOf(feeStandardListList.get(i)
						.getUnitPrice()) + "元");
				if (feeStandardListList.get(i).getFeeUnit() == 0) {
					txtPriceTime.setText("15分钟");
				} else if (feeStandardListList.get(i).getFeeUnit() == 1) {
					txtPriceTime.setText("半小时");
				} else if (feeStandardListList.get(i).getFeeUnit() == 2) {
					txtPriceTime.setText("小时");
				}
			}
		}
	}
	
	/**
	 * Sets the same labels as the other overload from the init reply's lot detail; when several
	 * periods match, later ones overwrite earlier ones.
	 */
	private void setData(InitReservationBean.ParkingLotDetail parkingLotDetail) {
		String parkingLotName = parkingLotDetail.getParkingLotName();
		String address = parkingLotDetail.getAddress();
		parkingLotDetail.getTagList();
		if (!parkingLotName.equals("")) {
			txtParkingLotName.setText(parkingLotName);
		}
		if (!address.equals("")) {
			txtParkingLotAddress.setText(address);
		}
		List<InitReservationBean.ParkingLotDetail.FeeStandardList> feeStandardListList = parkingLotDetail.getFeeStandardList();
		Calendar calendar = Calendar.getInstance();
		int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
		int nowMinuts = calendar.get(Calendar.MINUTE);
		int nowTime = nowHour * 60 + nowMinuts;
		for (int i = 0; i < feeStandardListList.size(); i++) {
			// Before the first period starts, the period running on from yesterday is in force.
			if (feeStandardListList.get(i).getStartMinutes() <= nowTime
					&& nowTime <= feeStandardListList.get(i).getEndMinutes() + 1
					|| feeStandardListList.get(i).getStartMinutes() <= nowTime + 1440 && nowTime + 1440 < feeStandardListList.get(i).getEndMinutes()) {
				txtPrice.setText(String.valueOf(feeStandardListList.get(i).getUnitPrice()) + "元");
				if (feeStandardListList.get(i).getFeeUnit() == 0) {
					txtPriceTime.setText("15分钟");
				} else if (feeStandardListList.get(i).getFeeUnit() == 1) {
					txtPriceTime.setText("半小时");
				} else if (feeStandardListList.get(i).getFeeUnit() == 2) {
					txtPriceTime.setText("小时");
				}
			}
		}
	}

	/**
	 * Switches from the reference price row to the full fee table. Each row has three equal cells:
	 * the period, the price per unit, and the cap, shown as "-" when it prints as "0.0".
	 */
	private void orderPriceUI(InitReservationBean.ParkingLotDetail parkingLotDetail) {
		rlReferencePrice.setVisibility(View.GONE);
		llM.setVisibility(View.VISIBLE);
		if (isFrist) {
			List<InitReservationBean.ParkingLotDetail.FeeStandardList> feeStandardListList = parkingLotDetail.getFeeStandardList();
			Calendar calendar = Calendar.getInstance();
			int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
			int nowMinuts = calendar.get(Calendar.MINUTE);
			int nowTime = nowHour * 60 + nowMinuts;
			for (int i = 0; i < feeStandardListList.size(); i++) {
				String price = "";
				if (feeStandardListList.get(i).getFeeUnit() == 0) {
					price = feeStandardListList.get(i).getUnitPrice() + "元/"	+ "15分钟";
				} else if (feeStandardListList.get(i).getFeeUnit() == 1) {
					price = feeStandardListList.get(i).getUnitPrice() + "元/"+ "半小时";
				} else if (feeStandardListList.get(i).getFeeUnit() == 2) {
					price = feeStandardListList.get(i).getUnitPrice() + "元/" + "小时";
				}

				String capp = String.valueOf(feeStandardListList.get(i).getCappedPrice());
				String cap = null;
				if (capp.equals("0.0")) {
					cap = "-";
				} else {
					cap = capp + "元";
				}

				orderPriceLayout = new LinearLayout(ReservationParkingLotActivity.this);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dip(30));
				// Rows are 30 dp tall with 10 dp side margins.
				int margin = dip(10);
				layoutParams.rightMargin = margin;
				layoutParams.leftMargin = margin;
				orderPriceLayout.setLayoutParams(layoutParams);
	
				LinearLayout.LayoutParams txtLayoutParams = new LinearLayout.LayoutParams(0, dip(30));
				txtLayoutParams.weight = 1.0f;
				
				RelativeLayout rl01 = new RelativeLayout(this);
				rl01.setBackgroundResource(R.drawable.shape_yard_detail_bottom);
				rl01.setLayoutParams(txtLayoutParams);

				RelativeLayout rl02 = new RelativeLayout(this);
				rl02.setLayoutParams(txtLayoutParams);
				rl02.setBackgroundResource(R.drawable.shape_yard_detail_bottom);
			
				RelativeLayout rl03 = new RelativeLayout(this);
				rl03.setBackgroundResource(R.drawable.shape_yard_detail_bottom);
				rl03.setLayoutParams(txtLayoutParams);
				
				LinearLayout.LayoutParams rlLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
						dip(30));
				TextView txt01 = new TextView(ReservationParkingLotActivity.this);
				txt01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				// Placeholder text, replaced further down with the period's real range.
				txt01.setText("00:00-24:00");
				txt01.setLayoutParams(rlLayoutParams);
				txt01.setGravity(Gravity.CENTER);
				
				TextView txt02 = new TextView(ReservationParkingLotActivity.this);
				txt02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				txt02.setText(price);
				txt02.setLayoutParams(rlLayoutParams);
				txt02.setGravity(Gravity.CENTER);
				
				TextView txt03 = new TextView(ReservationParkingLotActivity.this);
				txt03.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				txt03.setText(cap);
				txt03.setLayoutParams(rlLayoutParams);
				txt03.setGravity(Gravity.CENTER);
				
				rl01.addView(txt01);
				rl02.addView(txt02);
				rl03.addView(txt03);
				
				orderPriceLayout.addView(rl01);
				orderPriceLayout.addView(rl02);
				orderPriceLayout.addView(rl03);
				llM.addView(orderPriceLayout);

				int startTime = feeStandardListList.get(i).getStartMinutes();
				int endTime = feeStandardListList.get(i).getEndMinutes();
				boolean flagE = false;
				boolean flagS = false;
				int startHour = 0;
				int startMinutes = 0;
				int endHour = 0;
				int endMinutes = 0;
	
				// Minute values above 1440 belong to the next day and get the 次日 prefix. Example:
				// 1500 gives hour 1 and minute 0, shown as "次日01:00".
				if (startTime <= 1440) {
					flagS = false;
					startHour = startTime / 60;
					startMinutes = startTime - startHour * 60;
					
				} else {
					flagS = true;
					startHour = (startTime - 1440) / 60;
					startMinutes = (startTime - 1440) - startHour * 60;
		
				}
				if (endTime <= 1440) {
					flagE = false;
					endHour = endTime / 60;
					endMinutes = endTime - endHour * 60;
				} else {
					flagE = true;
					endHour = (endTime - 1440) / 60;
					endMinutes = (endTime - 1440) - endHour * 60;
				}

				String setTextStartHour = String.valueOf(startHour);
				String setTextEndhour = String.valueOf(endHour);
				String setTextStartM = String.valueOf(startMinutes);
				String setTextEndM = String.valueOf(endMinutes);
				// Pads each part from 0 to 9 with a leading zero.
				for (int k = 0; k <= 9; k++) {
					if (startMinutes == k) {
						setTextStartM = "0" + startMinutes;
					}
					if (startHour == k) {
						setTextStartHour = "0" + startHour;
					}
					if (endHour == k) {
						setTextEndhour = "0" + endHour;
					}
					if (endMinutes == k) {
						setTextEndM = "0" + endMinutes;
					}
				}
				if (flagE && flagS) {
					txt01.setText("次日" + setTextStartHour + ":" + setTextStartM+ "-" + "次日" + setTextEndhour + ":" + setTextEndM);
				} else if (flagE && !flagS) {
					txt01.setText(setTextStartHour + ":" + setTextStartM + "-"+ "次日" + setTextEndhour + ":" + setTextEndM);
				} else if (!flagE && flagS) {
					txt01.setText("次日" + setTextStartHour + ":" + setTextStartM+ "-" + setTextEndhour + ":" + setTextEndM);
				} else if (!flagE && !flagS) {
					txt01.setText(setTextStartHour + ":" + setTextStartM + "-"+ setTextEndhour + ":" + setTextEndM);
				}
		
				// After the last row, the lot's fee description is appended.
				if (i == feeStandardListList.size() - 1) {
					TextView orderTextView = new TextView(ReservationParkingLotActivity.this);
					orderTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					orderTextView.setText(parkingLotDetail.getFeeDescription());
		
					LinearLayout.LayoutParams orderLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					orderLayoutParams.leftMargin = dip(10);
					orderLayoutParams.topMargin = dip(15);
					orderLayoutParams.bottomMargin = dip(15);

					orderTextView.setLayoutParams(orderLayoutParams);
		
					llM.addView(orderTextView);
				}
			}
			isFrist = false;
		}

	}

	/**
	 * Converts dp to pixels for the current display density.
	 */
	private int dip(int num) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				num, getResources().getDisplayMetrics());
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mHourView || wheel == mMinView) {
			// 时、分滚轮变化时无需处理
		} else if (wheel == mDayView) {
			setDayData();
		} else if (wheel == mLicencePlateView) {
			setLicencePlateData();
		}
	}

	/**
	 * Does nothing until plates exist, which leaves the wheel empty.
	 */
	private void setLicencePlateData() {
		if (licencePlateArray != null && licencePlateArray.length > 0) {
			ArrayWheelAdapter<String> licencePlateAdapter = new ArrayWheelAdapter<String>(this,licencePlateArray);
			licencePlateAdapter.setTextSize(18);
			mLicencePlateView.setViewAdapter(licencePlateAdapter);
			mLicencePlateView.setVisibleItems(4);
		}

	}

	/**
	 * Shows the today hour list built in onCreate; the list is not rebuilt for a later current
	 * hour.
	 */
	private void setHourData() {
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		System.out.println("hour =" + hour);
		ArrayWheelAdapter<String> hourAdapter = new ArrayWheelAdapter<String>(
				this, hourArray);
		hourAdapter.setTextSize(16);
		mHourView.setViewAdapter(hourAdapter);
		mHourView.setVisibleItems(5);
	}

	private void setMinData() {
		ArrayWheelAdapter<String> minAdapter = new ArrayWheelAdapter<String>(
				this, minArray);
		minAdapter.setTextSize(16);
		mMinView.setViewAdapter(minAdapter);
		mMinView.setVisibleItems(5);
	}

	/**
	 * Reads the selected day before resetting the adapter, then loads the today lists for index 0
	 * or the full-day lists otherwise; popwin_sure reads the Post arrays that match the lists
	 * shown for that day.
	 */
	private void setDayData() {
		int dayId = mDayView.getCurrentItem();
		ArrayWheelAdapter<String> dayAdapter = new ArrayWheelAdapter<String>(
				this, dayArray);
		dayAdapter.setTextSize(16);
		mDayView.setViewAdapter(dayAdapter);
		mDayView.setVisibleItems(5);

		if (dayArray[dayId].contains("今天")) {
			setHourData();
			setMinData();
		} else {
			ArrayWheelAdapter<String> hourAdapter = new ArrayWheelAdapter<String>(
					this, notTodayHour);
			hourAdapter.setTextSize(16);
			mHourView.setViewAdapter(hourAdapter);
			mHourView.setVisibleItems(5);

			ArrayWheelAdapter<String> minAdapter = new ArrayWheelAdapter<String>(
					this, notTodayMinute);
			minAdapter.setTextSize(16);
			mMinView.setViewAdapter(minAdapter);
			mMinView.setVisibleItems(5);
		}

	}

	/**
	 * Builds seven day labels: 今天, 明天, then five "MM月dd日" labels for days 2 to 6 ahead. The 明天
	 * slot instead sets tomorrowDate as "MM-dd", and nowDate is set to today as "yyyy-MM-dd". Past
	 * the month's last day, counting restarts in the next month: on day 28 of a 30-day month, day
	 * 2 ahead is the 30th and day 3 ahead is the 01 of the next month.
	 */
	public String[] getDayArray() {
		String[] dayArray = new String[7];

		SimpleDateFormat formatYear = new SimpleDateFormat("yyyy");
		Date date = new Date(System.currentTimeMillis());
		int year = Integer.parseInt(formatYear.format(date));

		SimpleDateFormat formatMonth = new SimpleDateFormat("MM");
		int month = Integer.parseInt(formatMonth.format(date));

		SimpleDateFormat formatDay = new SimpleDateFormat("dd");
		int day = Integer.parseInt(formatDay.format(date));

		SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
		nowDate = formatDate.format(date);

		dayArray[0] = "今天";
		dayArray[1] = "明天";
		// The branches depend on month length, using the result of Util.isLeapYear to choose the
		// February length.
		if (Util.isLeapYear(year)) {

			if (month == 2) {
				for (int i = 1; i < dayArray.length; i++) {
					if (i == 1) {
						if (day + i < 29) {
							tomorrowDate = "02-" + (day + i);
						} else if (day + i == 29) {
							tomorrowDate = "02-29";
						} else if (day + i > 29) {
							// The "0" prefix is enough because at most six days spill into the
							// next month.
							String dayStr = "0" + (day + i - 29);
							tomorrowDate = "03-" + dayStr;
						}
					} else {
						if (day + i < 29) {
							dayArray[i] = "02月" + (day + i) + "日";
						} else if (day + i == 29) {
							dayArray[i] = "02月29日";
						} else if (day + i > 29) {
							String dayStr = "0" + (day + i - 29);
							dayArray[i] = "03月" + dayStr + "日";
						}
					}

				}
			} else if (month == 1 || month == 3 || month == 5 || month == 7
					|| month == 8 || month == 10) {
				for (int i = 1; i < dayArray.length; i++) {
					if (i == 1) {
						if (day + i < 31) {
							tomorrowDate = Util.isNeedAdd0(month)+ "-"+ Util.isNeedAdd0(day + i);
						} else if (day + i == 31) {
							tomorrowDate = Util.isNeedAdd0(month) + "-31";
						} else if (day + i > 31) {
							String dayStr = "0" + (day + i - 31);
							tomorrowDate = Util.isNeedAdd0(month + 1) + "-"+ dayStr;
						}
					} else {
						if (day + i < 31) {
							dayArray[i] = Util.isNeedAdd0(month) + "月"+ Util.isNeedAdd0(day + i) + "日";
						} else if (day + i == 31) {
							dayArray[i] = Util.isNeedAdd0(month) + "月31日";
						} else if (day + i > 31) {
							String dayStr = "0" + (day + i - 31);
							dayArray[i] = Util.isNeedAdd0(month + 1) + "月" + dayStr+ "日";
						}
					}
				}
			} else if (month == 4 || month == 6 || month == 9 || month == 11) {
				for (int i = 1; i < dayArray.length; i++) {
					if (i == 1) {
						if (day + i < 30) {
							tomorrowDate = Util.isNeedAdd0(month) + "-"+ Util.isNeedAdd0(day + i);
						} else if (day + i == 30) {
							tomorrowDate = Util.isNeedAdd0(month) + "-30";
						} else if (day + i > 30) {
							String dayStr = "0" + (day + i - 30);
							tomorrowDate = Util.isNeedAdd0(month + 1)+ "-"+ dayStr;
						}
					} else {
						if (day + i < 30) {
							dayArray[i] = Util.isNeedAdd0(month)+ "月"+ Util.isNeedAdd0(day + i) + "日";
						} else if (day + i == 30) {
							dayArray[i] = Util.isNeedAdd0(month) + "月30日";
						} else if (day + i > 30) {
							String dayStr = "0" + (day + i - 30);
							dayArray[i] = Util.isNeedAdd0(month + 1) + "月" + dayStr + "日";
						}
					}
				}
			}

			// December is checked on its own; past the 31st the month becomes 01 and yearPost is
			// set to the next year.
			if (month == 12) {
				for (int i = 1; i < dayArray.length; i++) {
					if (i == 1) {
						if (day + i < 31) {
							tomorrowDate = month + "-"+ Util.isNeedAdd0(day + i);
						} else if (day + i == 31) {
							tomorrowDate = month + "-31";
						} else if (day + i > 31) {
							yearPost = String.valueOf(year + 1);
							String dayStr = "0" + (day + i - 31);
							tomorrowDate = "01-" + dayStr;
						}
					} else {
						if (day + i < 31) {
							dayArray[i] = month + "月"+ Util.isNeedAdd0(day + i) + "日";
						} else if (day + i == 31) {
							dayArray[i] = month + "月31日";
						} else if (day + i > 31) {
							yearPost = String.valueOf(year + 1);
							String dayStr = "0" + (day + i - 31);
							dayArray[i] = "01月" + dayStr + "日";
						}
					}

				}
			}
		} else {
			if (month == 2) {
				for (int i = 1; i < dayArray.length; i++) {
					if (i == 1) {
						// Non-leap February has 28 days: on day 27, tomorrow is "02-28" and day 2
						// ahead is "03月01日".
						if (day + i < 28) {
							tomorrowDate = "02-" + (day + i);
						} else if (day + i == 28) {
							tomorrowDate = "02-28";
						} else if (day + i > 28) {
							String dayStr = "0" + (day + i - 28);
							tomorrowDate = "03-" + dayStr;
						}
					} else {
						if (day + i < 28) {
							dayArray[i] = "02月" + (day + i) + "日";
						} else if (day + i == 28) {
							dayArray[i] = "02月28日";
						} else if (day + i > 28) {
							String dayStr = "0" + (day + i - 28);
							dayArray[i] = "03月" + dayStr + "日";
						}
					}
				}
			} else if (month == 1 || month == 3 || month == 5 || month == 7
					|| month == 8 || month == 10) {
				for (int i = 1; i < dayArray.length; i++) {
					if (i == 1) {
						if (day + i < 31) {
							tomorrowDate = Util.isNeedAdd0(month)+ "-"+ Util.isNeedAdd0(day + i);
						} else if (day + i == 31) {
							tomorrowDate = Util.isNeedAdd0(month) + "-31";
						} else if (day + i > 31) {
							String dayStr = "0" + (day + i - 31);
							tomorrowDate = Util.isNeedAdd0(month + 1) + "-"+ dayStr;
						}
					} else {
						if (day + i < 31) {
							dayArray[i] = Util.isNeedAdd0(month) + "月"+ Util.isNeedAdd0(day + i) + "日";
						} else if (day + i == 31) {
							dayArray[i] = Util.isNeedAdd0(month) + "月31日";
						} else if (day + i > 31) {
							String dayStr = "0" + (day + i - 31);
							dayArray[i] = Util.isNeedAdd0(month + 1) + "月" + dayStr+ "日";
						}
					}
				}
			} else if (month == 4 || month == 6 || month == 9 || month == 11) {
				for (int i = 1; i < dayArray.length; i++) {
					if (i == 1) {
						if (day + i < 30) {
							tomorrowDate = Util.isNeedAdd0(month) + "-"+ Util.isNeedAdd0(day + i);
						} else if (day + i == 30) {
							tomorrowDate = Util.isNeedAdd0(month) + "-30";
						} else if (day + i > 30) {
							String dayStr = "0" + (day + i - 30);
							tomorrowDate = Util.isNeedAdd0(month + 1) + "-"+ dayStr;
						}
					} else {
						if (day + i < 30) {
							dayArray[i] = Util.isNeedAdd0(month) + "月"+ Util.isNeedAdd0(day + i) + "日";
						} else if (day + i == 30) {
							dayArray[i] = Util.isNeedAdd0(month) + "月30日";
						} else if (day + i > 30) {
							String dayStr = "0" + (day + i - 30);
							dayArray[i] = Util.isNeedAdd0(month + 1) + "月" + dayStr + "日";
						}
					}

				}
			}
			if (month == 12) {
				for (int i = 1; i < dayArray.length; i++) {
					if (i == 1) {
						if (day + i < 31) {
							tomorrowDate = month + "-"+ Util.isNeedAdd0(day + i);
						} else if (day + i == 31) {
							tomorrowDate = month + "-31";
						} else if (day + i > 31) {
							yearPost = String.valueOf(year + 1);
							String dayStr = "0" + (day + i - 31);
							tomorrowDate = "01-" + dayStr;
						}
					} else {
						if (day + i < 31) {
							dayArray[i] = month + "月"+ Util.isNeedAdd0(day + i) + "日";
						} else if (day + i == 31) {
							dayArray[i] = month + "月31日";
						} else if (day + i > 31) {
							yearPost = String.valueOf(year + 1);
							String dayStr = "0" + (day + i - 31);
							dayArray[i] = "01月" + dayStr + "日";
						}
					}
				}
			}
		}

		return dayArray;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 9999 returns from adding a plate, and the new plate becomes the selection.
		// LoginActivity.REQUEST_CODE returns from login, so the cookie state is reloaded before
		// post() requests the lot and plates again.
		if (requestCode == 9999 && resultCode == 9999) {
			// The add-plate screen returns the new plate under "licencePlateBean"; it becomes the
			// selection without being added to the picker list.
			if (data.getSerializableExtra("licencePlateBean") != null) {
				licencePlateBean = (LicencePlateBean) data.getSerializableExtra("licencePlateBean");
				txtSelect.setText(licencePlateBean.getNumber());
				consumerUserLicensePlateId = String.valueOf(licencePlateBean.getConsumerUserLicensePlateId());
			}
		} else if (requestCode == LoginActivity.REQUEST_CODE && resultCode == LoginActivity.REQUEST_CODE) {
			StrToast.show("登录成功!");
			cookies = CookieUtils.getCookie(ReservationParkingLotActivity.this);
			cookieValue = ApkSharedPreference.getInstance(ApkApplication.AppContext).getCookieValue();
			post();
		}
	}

	@Override
	public void onBackPressed() {
		// Always returns 5009 to the caller, even after a booking, whereas the on-screen back
		// button returns 11111 in that case.
		Intent intentback = new Intent(ReservationParkingLotActivity.this, HomeActivity.class);
		intentback.putExtra("isFromOtherActivity", true);
		setResult(5009,intentback);
		finish();
	}

	
}
