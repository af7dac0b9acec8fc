/*
 * Runs the home screen of a parking app. It shows a pull-to-refresh list of nearby parking lots, a
 * side drawer with the account summary and menu, a banner for a current reservation or an order in
 * progress, and popups for paying an unfinished order through Alipay or WeChat. A location fix in
 * LocHandler posts the coordinates to the home-init endpoint, and the reply comes back as message
 * 2000 on myHandler. That case stores the account data, fills the banner, starts the reservation
 * countdown and asks for the first page of lots. Network callbacks, the timer and worker threads
 * report through numbered messages on myHandler, which does the view work on the main thread. The
 * fields orderNum, payType and the location strings are shared by the booking, payment, cancel and
 * navigation paths, and whichever path writes last decides what the next request uses.
 */
package com.yc.iparky.activity.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.yc.iparky.R;
import com.yc.iparky.activity.more.AccountAndSecurityActivity;
import com.yc.iparky.activity.more.MapNaviActivity;
import com.yc.iparky.activity.more.MyParkingSpaceActivity;
import com.yc.iparky.activity.more.WebViewActivity;
import com.yc.iparky.activity.more.YardDetailsActivity;
import com.yc.iparky.activity.user.InviteActivity;
import com.yc.iparky.activity.user.LoginActivity;
import com.yc.iparky.activity.user.purse.MessageActivity;
import com.yc.iparky.activity.user.purse.OrderActivity;
import com.yc.iparky.activity.user.purse.OrderDetailActivity;
import com.yc.iparky.activity.user.purse.PurseActivity;
import com.yc.iparky.activity.user.set.FeedbackActivity;
import com.yc.iparky.activity.user.set.SettingActivity;
import com.yc.iparky.adapter.HomeAdapter;
import com.yc.iparky.apkapplication.ApkApplication;
import com.yc.iparky.bean.InitBean;
import com.yc.iparky.bean.PrakingLotBean;
import com.yc.iparky.bean.UnFinishPayBean;
import com.yc.iparky.nethttp.NetHttpClient;
import com.yc.iparky.nethttp.NetHttpHelper;
import com.yc.iparky.service.PayResult;
import com.yc.iparky.utils.ApkSharedPreference;
import com.yc.iparky.utils.Constants;
import com.yc.iparky.utils.CookieUtils;
import com.yc.iparky.utils.DialogUtil;
import com.yc.iparky.utils.HTCGsonUtil;
import com.yc.iparky.utils.ImageLoaderUtil;
import com.yc.iparky.utils.LocationUtil;
import com.yc.iparky.utils.Log;
import com.yc.iparky.utils.NetWorkUtils;
import com.yc.iparky.utils.SecurityUtility;
import com.yc.iparky.utils.SharedPreferencesUtil;
import com.yc.iparky.utils.StrToast;
import com.yc.iparky.utils.Tools;
import com.yc.iparky.utils.Util;
import com.yc.iparky.view.CircleImageView;
import com.yc.iparky.view.DialogPop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles title-bar, drawer and corner-popup clicks itself, while myOnClickListener handles
 * buttons inside the payment, reservation and unfinished-payment popups and the banner.
 */
public class HomeActivity extends Activity implements View.OnClickListener {
    private Button btnMe, btnZxingMap;
    private DrawerLayout mDrawer_layout;
    private AsyncHttpClient client;
    private NetHttpClient mHttpClient;
    /**
     * Fixed page size sent as "rows" with every lot-list request; between requests only the page
     * number changes.
     */
    private static final int POST_PARKINGLOT_LIST_ROWS = 10; //每页数量
    /**
     * Page to request next. It is reset to 1 for a fresh list (init reply, pull-down, new address)
     * and incremented on pull-up. The lot-list reply reads it when it arrives to choose between
     * replacing the list (page 1) and appending to it, so it must not change while a request is in
     * flight.
     */
    private int POST_PARKINGLOT_LIST_PAGE_NUM = 1;//页数
    /**
     * Page count from the latest lot-list reply. Pull-up sends a request only while the
     * incremented page is at most this value, e.g. with 3 pages pulls fetch pages 2 and 3, and the
     * next pull raises the counter to 4 and sends nothing.
     */
    private int totalPage;
    private RelativeLayout titleLocation, titleArrowUp;
    private TextView txtLocation;

    private PullToRefreshListView parkingLotListView;
    private HomeAdapter homeAdapter;
    /**
     * Rows backing the list adapter: replaced by a first-page reply and grown in place by later
     * pages; item clicks index into it.
     */
    private List<PrakingLotBean.Rows> rowsList;
    private PrakingLotBean.Rows rows;

    private PopupWindow popupWindow;
    private View popwinView;

    /**
     * Recreated and registered with the app id of each WeChat payment in sendWXPayReq.
     */
    private IWXAPI wxApi;
    private static final String TAG = "HomeActivity";

    // 支付方式: 13 支付宝, 23 微信支付
    private int payType = -1;
    /**
     * Order number shared by several paths: set from the booking, overwritten by an entered order,
     * and overwritten again when the payment popup is built. Cancel, order detail and orderPayPost
     * all send whatever value was written last.
     */
    private String orderNum;
    /**
     * Rebuilt with a fresh view on each initPayPopWindows call; the close, top-up and 8888 paths
     * dismiss whichever instance is current.
     */
    private PopupWindow payPopupWindow;
    private View payView;
    private TextView txtPrice;
    private Button btnClose;
    private RelativeLayout payAliPay, payWechat;
    private ImageView imgAliPayTick, imgWeChatTick;
    private TextView txtReservationsDetail;
    private Button btnTopUp;
    private TextView txtAliPay, txtWeChat;
    private TextView txtAlawayMoney, txtPayParkingLotName, txtOrderTime, txtDiscountAmount, txtBalancePay;

    private CircleImageView mSlideview_HeadImg_CircleIv;
    private TextView mSlideview_phone_tv;
    private TextView mSlideview_Name_Tv, mSlideview_money_tv, mVersion_num_tv;
    private ImageView mNotice_redpoint_Iv;
    private ImageLoaderUtil mLoaderUtil;
    private String mVersionStr;
    /**
     * When true, onResume skips the GPS lookup so coordinates chosen in another screen are not
     * replaced. It is set from result extras and cleared by the next lot-list reply, success or
     * failure, or after one second for result 5009.
     */
    private boolean isFromOtherIntent = false;
    /**
     * Login data from the latest init reply; when present, tapping the drawer header shows a toast
     * instead of opening the login screen.
     */
    private InitBean.LoginInfo loginInfo;

    /**
     * Saved cookie value that the stored cookies are compared with to decide whether the user
     * counts as logged in; both are reloaded in onCreate and onResume.
     */
    private String cookieValue;
    private List<Cookie> cookies;

    private ImageView imgReservationsNow;
    private TextView txtHomeTime, txtHomeStatus, txtHomeTag;
    private LinearLayout llInitHome;
    private RelativeLayout rlInitHomeOne;
    /**
     * Timer created as a daemon so it does not keep the process alive; it drives MyTimerTask once
     * a second while a reservation is shown.
     */
    private Timer timer;
    /**
     * Seconds left on the reservation countdown. The starting value is replaced by the booking's
     * reserved seconds in setReservationPopWindows before each task is scheduled, and each 2002
     * tick lowers it by one.
     */
    private int yudingTime = 5 * 60;
    /**
     * Two strings produced by Util.formatLongToTime from the remaining seconds and shown joined by
     * a colon in the banner.
     */
    private String[] yudingArr = new String[2];

    private int dingdanTime = 0;
    private int[] dingdanArr = new int[2];

    private static final int LATITUDE_AND_LONGITUDE_DATA_TAG = 10001;
    private static final int USER_INFO_TAG = 10002;
    private static final int BANNER_INFO_TAG = 10010;
    /**
     * Coordinates and address as strings, set by the GPS fix, the init reply or a search result,
     * and passed to the lot list and map screens. Note that getHomeInfoByLatlng takes longitude
     * first while getHomePageData takes latitude first.
     */
    private String mLongitude, mLatitude, mTitleAddress;

    // 鼠标点击事件
    private View.OnClickListener myOnClickListener = new View.OnClickListener() {

        // Shared handler for buttons inside the popups and the banner. Two popups reuse the ids
        // btnClose and btnCancel, but the reservation popup gives both of its buttons their own
        // listeners, so here btnClose always means the payment popup and btnCancel the
        // unfinished-payment dialog.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 选择微信支付
                case R.id.topup_wechat:
                    payAliPay.setBackgroundResource(R.drawable.shape_yard_detail_bottom);
                    payWechat.setBackgroundResource(R.drawable.shape_notbottom_button_blue);
                    txtAliPay.setTextColor(getResources().getColor(R.color.color_titlebar_tv));
                    txtWeChat.setTextColor(getResources().getColor(R.color.color_topup_selected));
                    imgAliPayTick.setVisibility(View.GONE);
                    imgWeChatTick.setVisibility(View.VISIBLE);
                    // 23 is the WeChat code that orderPayPost checks; the two background,
                    // text-colour and tick swaps keep exactly one method marked as chosen.
                    payType = 23;
                    break;

                // 选择支付宝支付
                case R.id.topup_zfb:
                    payAliPay.setBackgroundResource(R.drawable.shape_nottop_button_blue);
                    payWechat.setBackgroundResource(R.drawable.shape_yard_detail_bottom);
                    txtAliPay.setTextColor(getResources().getColor(R.color.color_topup_selected));
                    txtWeChat.setTextColor(getResources().getColor(R.color.color_titlebar_tv));
                    imgAliPayTick.setVisibility(View.VISIBLE);
                    imgWeChatTick.setVisibility(View.GONE);
                    payType = 13;
                    break;

                // 点击关闭按钮
                case R.id.btnClose:
                    if (payPopupWindow != null) {
                        payPopupWindow.dismiss();
                        Util.backgroundAlpha(1f, HomeActivity.this);
                    }
                    break;

                // 点击立即充值按钮
                case R.id.btn_topup:
                    // The button lives inside payPopupWindow, so the popup exists here; it is
                    // closed and the background alpha restored before the request shows its
                    // progress dialog.
                    payPopupWindow.dismiss();
                    Util.backgroundAlpha(1f, HomeActivity.this);
                    orderPayPost();
                    break;

                // 点击首页按钮
                case R.id.llInitHome:
                    // The banner's label text is the only record of its mode: handler 2000 writes
                    // "预定" for a reservation and "订单" for an order in progress, and any other text
                    // does nothing.
                    if (txtHomeStatus != null) {
                        String status = txtHomeStatus.getText().toString();
                        if (status.equals("预定")) {
                            // Shows the reservation popup built in initView and dims the screen to
                            // 0.7; its close, navigation and cancel-success paths restore alpha 1.
                            popWindow.showAtLocation(popWindowsView, Gravity.CENTER, 0, 0);
                            Util.backgroundAlpha(0.7f, HomeActivity.this);
                        } else if (status.equals("订单")) {
                            // In order mode orderNum holds the entered order number written by
                            // handler 2000, which OrderDetailActivity receives as "orderNumber".
                            if (orderNum != null && !orderNum.equals("")) {
                                Intent intent = new Intent(HomeActivity.this, OrderDetailActivity.class);
                                intent.putExtra("orderNumber", orderNum);
                                startActivity(intent);

                            }
                        }
                    }
                    break;

                // 点击未结束订单支付中的取消按钮
                case R.id.btnCancel:
                    if (unFinishPayPopupWindow != null) {
                        unFinishPayPopupWindow.dismiss();
                        Util.backgroundAlpha(1f, HomeActivity.this);
                    }
                    break;

                // 点击未结束订单支付中的去支付按钮
                case R.id.btnGoPay:
                    if (unFinishPayPopupWindow != null) {
                        unFinishPayPopupWindow.dismiss();
                        if (unFinishPayBean != null) {
                            // Builds a new payment popup from the pending order, which also points
                            // orderNum at that order so the top-up button pays it.
                            initPayPopWindows(unFinishPayBean);
                        }
                    }
                    break;

                case R.id.btnNavigation:
                    // The navigation screen gets the current location as start and the booked
                    // lot's coordinates as destination.
                    Intent intent = new Intent(HomeActivity.this, MapNaviActivity.class);
                    intent.putExtra("StartLatitude", mLatitude);
                    intent.putExtra("StartLongitude", mLongitude);
                    if (bookingOrder != null) {
                        intent.putExtra("EndLatitude", bookingOrder.getLatitude());
                        intent.putExtra("EndLongitude", bookingOrder.getLongitude());
                        // Request code 5000 is shared by most screens opened here;
                        // onActivityResult dispatches on the result code only.
                        HomeActivity.this.startActivityForResult(intent, 5000);
                    } else {
                        StrToast.show("请去预定车位");
                    }
                    if (popWindow != null) {
                        popWindow.dismiss();
                        Util.backgroundAlpha(1f, HomeActivity.this);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Opens the details of the tapped lot, passing its Rows object serialized in the
            // extras bundle under "rows".
            Intent intent = new Intent(HomeActivity.this, YardDetailsActivity.class);
            Bundle bundle = new Bundle();
            // Positions 0 and 1 are the pull-to-refresh header and the banner.
            bundle.putSerializable("rows", rowsList.get(position - 2));
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    /**
     * Posted by the marker-icon thread once every icon bitmap has loaded.
     */
    private static final int SUCCESS_GET_BITMAP = 90009;
    /**
     * Small and large marker icons, index-aligned, handed to the map screen as parcelable lists
     * together with centerMarkerBm.
     */
    private ArrayList<Bitmap> marker_bm_smlist;
    private ArrayList<Bitmap> marker_bm_lglist;
    private Bitmap centerMarkerBm;
    /**
     * Gates the title map button. It turns true on the first complete icon load and is never set
     * back to false.
     */
    private boolean hasGetBitmap = false;

    /**
     * Created during construction on the main thread, so every case runs there; network callbacks,
     * the payment thread, the icon thread and the timer only post messages to it.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Alipay result from the payment thread; obj is the map returned by payV2.
                case 102:
                    if (msg.obj != null) {
                        // PayResult wraps the SDK map; only its resultStatus decides which of the
                        // three toasts appears.
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                        String resultStatus = payResult.getResultStatus();

                        // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                        if (TextUtils.equals(resultStatus, "9000")) {
                            Toast.makeText(HomeActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        } else {
                            // 判断resultStatus 为非“9000”则代表可能支付失败
                            // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                            if (TextUtils.equals(resultStatus, "8000")) {
                                Toast.makeText(HomeActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                            } else {
                                // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                                Toast.makeText(HomeActivity.this, "支付失败", Toast.LENGTH_LONG).show();

                            }
                        }
                    }
                    break;

                case 103:
                    //调用微信支付
                    sendWXPayReq((String) msg.obj);
                    break;

                // Reply to either home-init request; both pass 2000 to
                // NetWorkUtils.postDataReturn, and the JSON text is read from the "data" entry of
                // the message bundle.
                case 2000:
                    if (msg.getData() != null) {
                        String userData = msg.getData().getString("data");
                        System.out.println("datadata = " + userData);
                        InitBean initBean = HTCGsonUtil.mGson.fromJson(userData, InitBean.class);
                        loginInfo = initBean.getLoginInfo();
                        Log._d("myHomeData ===", initBean.toString());
                        String cPhoneNumber = initBean.getcSPhoneNumber();
                        if (!TextUtils.isEmpty(cPhoneNumber)) {
                            mSlideview_phone_tv.setVisibility(View.VISIBLE);
                            mSlideview_phone_tv.setText(cPhoneNumber);
                            // The service number is saved so onResume can show it again without
                            // waiting for a new reply.
                            ApkSharedPreference.getInstance(ApkApplication.AppContext)
                                    .saveCustomerNumber(cPhoneNumber);
                        }

                        if (loginInfo != null) {
                            int unReadNotificationCount = loginInfo.getUnReadNotificationCount();
                            String headImageUrl = loginInfo.getHeadImageUrl();
                            double balance = loginInfo.getBalance();
                            String account = loginInfo.getAccount();
                            Log._d("myUserInfo ===", headImageUrl + "|" + account + "|" + Tools.DF_DOUBLE_2.format(balance) + "|" + unReadNotificationCount);

                            // Count, balance, avatar URL and account name are persisted so
                            // onResume can redraw the drawer from preferences. The balance is
                            // saved as the same Tools.DF_DOUBLE_2 text the drawer shows.
                            ApkSharedPreference.getInstance(ApkApplication.AppContext)
                                    .saveUnReadNoticeCount(unReadNotificationCount);
                            ApkSharedPreference.getInstance(ApkApplication.AppContext)
                                    .saveUserBalance(Tools.DF_DOUBLE_2.format(balance));
                            ApkSharedPreference.getInstance(ApkApplication.AppContext)
                                    .saveHeadImgUrl(headImageUrl);
                            ApkSharedPreference.getInstance(ApkApplication.AppContext)
                                    .saveUserName(account);


                            // The red dot is hidden with INVISIBLE, not GONE, so the item keeps
                            // its layout width.
                            if (unReadNotificationCount > 0) {
                                mNotice_redpoint_Iv.setVisibility(View.VISIBLE);
                            } else {
                                mNotice_redpoint_Iv.setVisibility(View.INVISIBLE);
                            }
                            mSlideview_money_tv.setText(Tools.DF_DOUBLE_2.format(balance) + "元");
                            mSlideview_Name_Tv.setText(account);
                            mLoaderUtil.displayImage(headImageUrl, mSlideview_HeadImg_CircleIv);
                        }

                        InitBean.PendingPayOrder pendingPayOrder = initBean.getPendingPayOrder();
                        if (pendingPayOrder != null) {
                            // A pending-pay order opens the unfinished-payment dialog; "go pay"
                            // shows this order.
                            unFinishPayBean = pendingPayOrder;
                            // The dialog is opened by a queued message, so it appears after this
                            // case has finished updating the rest of the screen.
                            myHandler.sendEmptyMessage(1000);
                        }

                        if (initBean.getLocationDetail() != null) {
                            mLatitude = initBean.getLocationDetail().getLatitude();
                            mLongitude = initBean.getLocationDetail().getLongitude();
                            mTitleAddress = initBean.getLocationDetail().getAddress();
                            txtLocation.setText(mTitleAddress);
                            // A new location means a new list, so paging restarts and the reply
                            // replaces the rows instead of appending.
                            POST_PARKINGLOT_LIST_PAGE_NUM = 1;
                            getHomePageData(mLatitude, mLongitude);
                        }

                        if (initBean.getBannerList() != null) {
                            List<InitBean.BannerList> bannerLists = initBean.getBannerList();
                            // The banner list goes to the adapter; it is drawn on the adapter's
                            // next data refresh.
                            homeAdapter.setBannerList(bannerLists);
                            Log._d("myInitData bannerlist===", bannerLists.toString());
                        }

                        if (initBean.getBookingOrder() != null) {

                            bookingOrder = initBean.getBookingOrder();
                            llInitHome.setVisibility(View.VISIBLE);
                            rlInitHomeOne.setBackgroundResource(R.drawable.yuding_one);
                            txtHomeTag.setText("预留时间");
                            txtHomeStatus.setText("预定");
                            txtHomeTime.setVisibility(View.VISIBLE);
                            // This fills the reservation popup and also loads reservedSeconds
                            // into yudingTime before the countdown ticks. It sets orderNum now, so
                            // an entered order below still has the last word on it.
                            setReservationPopWindows(bookingOrder);
                            // A cancelled TimerTask cannot be scheduled again, so a new instance
                            // is made; cancelling the old one first keeps two tasks from ticking
                            // twice per second.
                            if (myTimerTask != null) {
                                myTimerTask.cancel();
                            }
                            myTimerTask = new MyTimerTask();
                            // No initial delay and a 1000 ms period; each run posts message 2002,
                            // which does the countdown on the main thread.
                            timer.schedule(myTimerTask, 0, 1000);
                        } else {
                            // Without a booking the banner is hidden and any running countdown is
                            // stopped.
                            llInitHome.setVisibility(View.GONE);
                            if (myTimerTask != null) {
                                myTimerTask.cancel();
                            }
                        }

                        // This is checked after the booking, so when both are present the banner
                        // ends up in "order in progress" mode. Its time text is hidden and the
                        // countdown stops, so its end does not hide the banner.
                        if (initBean.getEnteredOrderNumber() != null) {

                            // From here orderNum holds the entered order, which the banner click
                            // sends to OrderDetailActivity.
                            orderNum = initBean.getEnteredOrderNumber();
                            if (myTimerTask != null) {
                                myTimerTask.cancel();
                            }
                            llInitHome.setVisibility(View.VISIBLE);
                            txtHomeStatus.setText("订单");
                            txtHomeTime.setVisibility(View.GONE);
                            rlInitHomeOne.setBackgroundResource(R.drawable.dingdan_one);
                            txtHomeTag.setText("进行中");
                        }
                    }
                    break;
                case 2001:
                    if (bookingOrder != null) {
                        // Refills the reservation popup from the stored booking, which also
                        // reloads orderNum and the remaining seconds.
                        setReservationPopWindows(bookingOrder);
                    }
                    break;

                case 2002:
                    // One tick per second. Example with 2 reserved seconds: the first tick shows
                    // the value for 1, the second shows it for 0, and the third finds 0, stops the
                    // task and hides the banner. A null result from formatLongToTime ends the
                    // countdown the same way.
                    if (yudingTime != 0) {
                        yudingTime--;
                        yudingArr = Util.formatLongToTime(yudingTime);
                        if (yudingArr != null) {
                            txtHomeTime.setText(yudingArr[0] + ":" + yudingArr[1]);
                        } else {
                            myTimerTask.cancel();
                            llInitHome.setVisibility(View.GONE);
                        }
                    } else {
                        myTimerTask.cancel();
                        llInitHome.setVisibility(View.GONE);
                    }

                    break;

                // First page. The adapter receives the reply's own list, and rowsList points to
                // it, so later pages append into that same list.
                case 10000://获取停车场列表
                    if (msg.getData() != null) {
                        PrakingLotBean prakingLotBean = (PrakingLotBean) msg.getData().getSerializable("PrakingLotBean");
                        // A reply without rows leaves the previous list on screen.
                        if (prakingLotBean.getRows() != null) {
                            rowsList = prakingLotBean.getRows();
                            Log._d(TAG, "rowsList=" + rowsList);
                            homeAdapter.setRowsList(rowsList);
                            homeAdapter.notifyDataSetChanged();

                            if (!prakingLotBean.getRows().isEmpty() && prakingLotBean.getRows().get(0) != null) {
                                rows = prakingLotBean.getRows().get(0);
                            }
                        }
                    }
                    break;
                // Later page: rows are appended one by one and the adapter is refreshed once,
                // after the last row; an empty or null page adds nothing and triggers no refresh.
                case 10001://获取更多数据
                    if (msg.getData() != null) {
                        PrakingLotBean prakingLotBeanMore = (PrakingLotBean) msg.getData().getSerializable("PrakingLotBean");
                        Log._d(TAG, "PrakingLotBean = " + prakingLotBeanMore);

                        List<PrakingLotBean.Rows> rowsListMore = prakingLotBeanMore.getRows();
                        System.out.println("rowsListMore =  " + rowsListMore);
                        if (rowsListMore != null) {
                            for (int i = 0; i < rowsListMore.size(); i++) {
                                rowsList.add(rowsListMore.get(i));
                                if (i == rowsListMore.size() - 1) {
                                    homeAdapter.setRowsList(rowsList);
                                    homeAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                    break;

                case SUCCESS_GET_BITMAP:
                    hasGetBitmap = true;
                    break;

                case 8888:
                    // Closes the payment popup and restores the full background alpha.
                    if (payPopupWindow != null) {
                        payPopupWindow.dismiss();
                        Util.backgroundAlpha(1f, HomeActivity.this);
                    }
                    break;

                // Success code that the reservation cancel button passes to postDataNotDataReturn.
                // It clears the saved unfinished-order flag, closes the popup and reloads the home
                // info so the banner matches the server again.
                case 10006:
                    SharedPreferencesUtil.saveIsUnfinishOrder(HomeActivity.this, false);
                    popWindow.dismiss();
                    Util.backgroundAlpha(1f, HomeActivity.this);
                    Toast.makeText(HomeActivity.this, "取消订单成功.", Toast.LENGTH_LONG).show();
                    // With known coordinates the reload keeps the current location; otherwise it
                    // asks without coordinates.
                    if (mLongitude != null && mLatitude != null) {
                        getHomeInfoByLatlng(mLongitude, mLatitude);
                    } else {
                        getHomeInfoByNetWork();
                    }
                    break;
                case 10007:
                    // Failure code of the same cancel request; the popup stays open.
                    Toast.makeText(HomeActivity.this, "取消订单失败.", Toast.LENGTH_LONG).show();
                    break;

                case 11111:
                    // Sent when the unfinished-payment request fails.
                    Toast.makeText(HomeActivity.this, "获取数据失败.", Toast.LENGTH_LONG).show();
                    break;


                case 1000:
                    // Posted for a pending-pay order found in the init reply and by
                    // getUnFinishPay; it opens the unfinished-payment dialog.
                    initUnFinishPayPopWindows();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Pays orderNum with the chosen method. It needs an order number and a chosen payType, checked
     * in that order with a toast for each. On a 200 reply it decodes the data and hands it either
     * to the Alipay SDK on a worker thread (13) or to sendWXPayReq through message 103 (23).
     */
    private void orderPayPost() {
        if (orderNum == null) {
            Toast.makeText(HomeActivity.this, "获取订单号失败.", Toast.LENGTH_LONG).show();
            return;
        }

        if (payType == -1) {
            Toast.makeText(HomeActivity.this, "请选择支付方式.", Toast.LENGTH_LONG).show();
            return;
        }

        if (payType == 13) {
            // The chosen method's name is stored in preferences under SAVE_ORDER_PAY_TYPE /
            // ORDER_PAY_TYPE before the request is sent.
            SharedPreferencesUtil.saveOrderInformationString(HomeActivity.this, "SAVE_ORDER_PAY_TYPE",
                    "ORDER_PAY_TYPE", "支付宝");
        } else if (payType == 23) {
            SharedPreferencesUtil.saveOrderInformationString(HomeActivity.this, "SAVE_ORDER_PAY_TYPE",
                    "ORDER_PAY_TYPE", "微信支付");
        }

        // LinkedHashMap keeps paymentType before orderNumber, so the header and body built from
        // this map see the same key order.
        Map<String, Object> bodyMap = new LinkedHashMap<String, Object>();
        bodyMap.put("paymentType", payType);
        bodyMap.put("orderNumber", orderNum);

        // Dismissed in both success and failure callbacks, including before any parsing that might
        // throw.
        final ProgressDialog progressDialog = DialogUtil.showProgressDialog(HomeActivity.this, "请稍等!");
        RequestParams params = new RequestParams();
        String header = SecurityUtility.getHeaderJson(bodyMap);
        String body = SecurityUtility.getBodyJson(bodyMap);
        // CookieUtils.saveCookie is called with the client before the request, and the success
        // path calls setCookies afterwards, the same pattern as every request in this class.
        CookieUtils.saveCookie(client, HomeActivity.this);
        params.put("header", header);
        params.put("body", body);

        client.post(NetHttpHelper.post_order_pay_Action, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                try {
                    CookieUtils.setCookies(CookieUtils.getCookie(HomeActivity.this));
                    DialogUtil.dismissDialog(progressDialog);
                    String response = new String(bytes);
                    System.out.println("response =" + response);
                    if (response != null && !Tools.isEmpty(response)) {
                        JsonObject jsonObject = HTCGsonUtil.parse(response).getAsJsonObject();
                        // Only code 200 continues; any other code ends silently with the dialog
                        // already closed.
                        int resultCode = jsonObject.get("code").getAsInt();
                        if (resultCode == 200) {
                            final String dataRs = jsonObject.get("data").getAsString();
                            if (dataRs != null) {
                                // The data field is decoded with SecurityUtility.BASE64Decrypt:
                                // for Alipay the result is the order string passed to payV2, for
                                // WeChat a JSON text holding paymentData.
                                final String data = SecurityUtility.BASE64Decrypt(dataRs);
                                if (payType == 13) {
                                    // payV2 with true shows the SDK's own loading view and blocks
                                    // until the user finishes, so it runs here; its result map is
                                    // posted as message 102 because this thread must not touch
                                    // views.
                                    Runnable payRunnable = new Runnable() {

                                        @Override
                                        public void run() {
                                            // 构造PayTask 对象
                                            PayTask alipay = new PayTask(HomeActivity.this);
                                            // 调用支付接口，获取支付结果
                                            Map<String, String> result = alipay.payV2(data, true);

                                            System.out.println("pay result = " + result);
                                            Message msg = new Message();
                                            msg.what = 102;
                                            msg.obj = result;
                                            myHandler.sendMessage(msg);
                                        }
                                    };

                                    // 必须异步调用
                                    Thread payThread = new Thread(payRunnable);
                                    payThread.start();
                                } else if (payType == 23) {
                                    // The WeChat request needs no worker thread; the decoded JSON
                                    // is passed on as message 103.
                                    Message msg = new Message();
                                    msg.obj = data;
                                    msg.what = 103;
                                    myHandler.sendMessage(msg);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // A missing field or parse failure anywhere in the reply is printed and
                    // dropped; no toast is shown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                // Failure only closes the progress dialog; no message reaches the user.
                DialogUtil.dismissDialog(progressDialog);
            }
        });
    }

    /**
     * Inflates a new payment popup for the given order and shows it at the bottom. The detail
     * fields are re-pointed at the new view, orderNum becomes the order's number or "" if it has
     * none, and the price and number are saved to preferences. The method buttons and top-up
     * button route to myOnClickListener, which reads the fields set here.
     */
    private void initPayPopWindows(UnFinishPayBean unFinishPayBean) {
        payView = LayoutInflater.from(this).inflate(
                R.layout.popwindows_pay, null);

        // 初始化内部使用的各组件
        btnClose = (Button) payView.findViewById(R.id.btnClose);
        txtAlawayMoney = (TextView) payView.findViewById(R.id.txtAlwaysMoney);
        txtReservationsDetail = (TextView) payView.findViewById(R.id.txtReservationsDetail);
        txtPayParkingLotName = (TextView) payView.findViewById(R.id.txtParkingLotName);
        txtOrderTime = (TextView) payView.findViewById(R.id.txtOrderTime);
        txtBalancePay = (TextView) payView.findViewById(R.id.txtBalancePay);
        txtDiscountAmount = (TextView) payView.findViewById(R.id.txtDiscountAmount);
        payWechat = (RelativeLayout) payView.findViewById(R.id.topup_wechat);
        payAliPay = (RelativeLayout) payView.findViewById(R.id.topup_zfb);
        btnTopUp = (Button) payView.findViewById(R.id.btn_topup);

        imgAliPayTick = (ImageView) payView.findViewById(R.id.img_zfb_tick);
        imgWeChatTick = (ImageView) payView.findViewById(R.id.img_wechat_tick);

        txtWeChat = (TextView) payView.findViewById(R.id.txt_wechat);
        txtAliPay = (TextView) payView.findViewById(R.id.txt_zfb);

        // 设置按钮监听
        btnClose.setOnClickListener(myOnClickListener);
        txtReservationsDetail.setOnClickListener(myOnClickListener);
        payWechat.setOnClickListener(myOnClickListener);
        payAliPay.setOnClickListener(myOnClickListener);

        btnTopUp.setOnClickListener(myOnClickListener);

        if (unFinishPayBean != null) {
            // Every nullable field is turned into "" so setText and the saved preferences never
            // receive null.
            orderNum = unFinishPayBean.getOrderNumber() == null ? "" : unFinishPayBean.getOrderNumber();
            String totalAmount = unFinishPayBean.getTotalAmount() == null ? "" : unFinishPayBean.getTotalAmount();
            String discountAmount = unFinishPayBean.getDiscountAmount() == null ? "" : unFinishPayBean.getDiscountAmount();
            String priceStr = unFinishPayBean.getTotalPayAmount() == null ? "" : unFinishPayBean.getTotalPayAmount();

            String totalPaidAmount = unFinishPayBean.getTotalPaidAmount() == null ? "" : unFinishPayBean.getTotalPaidAmount();
            String parkingLotName = unFinishPayBean.getParkingLotName() == null ? "" : unFinishPayBean.getParkingLotName();
            String createdTime = unFinishPayBean.getCreatedTime() == null ? "" : unFinishPayBean.getCreatedTime();

            // Price and number are stored under SAVE_ORDER_PRICE and SAVE_ORDER_NUM before payment
            // starts.
            SharedPreferencesUtil.saveOrderInformationString(HomeActivity.this, "SAVE_ORDER_PRICE",
                    "ORDER_PRICE", priceStr);
            SharedPreferencesUtil.saveOrderInformationString(HomeActivity.this, "SAVE_ORDER_NUM",
                    "ORDER_NUM", orderNum);
            txtAlawayMoney.setText(totalAmount);
            txtPayParkingLotName.setText(parkingLotName);
            txtOrderTime.setText(createdTime);
            txtDiscountAmount.setText(discountAmount);
            txtBalancePay.setText(totalPaidAmount);
            // The top-up button's own label is replaced by the amount to pay.
            btnTopUp.setText(priceStr);
        }


        // Full screen width and content height; focusable so it takes key and touch focus, and
        // touchable outside so outside taps close it.
        payPopupWindow = new PopupWindow(payView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        payPopupWindow.setFocusable(true);// 获取焦点

        payPopupWindow.setOutsideTouchable(true);
        payPopupWindow.setTouchable(true);
        payPopupWindow.setAnimationStyle(R.style.popwin_rightconner_style);
        // 将窗口显示在底部
        payPopupWindow.showAtLocation(payView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Builds state and views but sends no request: the first data load starts in onResume, which
     * runs next and calls getLocation because isFromOtherIntent starts false.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setScenarioType(HomeActivity.this, MobclickAgent.EScenarioType.E_UM_NORMAL);        //session统计

        cookieValue = ApkSharedPreference.getInstance(ApkApplication.AppContext).getCookieValue();
        cookies = CookieUtils.getCookie(this);


        // Empty beans are created so code reading them before the first init reply finds objects
        // instead of null.
        rowsList = new ArrayList<PrakingLotBean.Rows>();
        rows = new PrakingLotBean.Rows();
        unFinishPayBean = new UnFinishPayBean();
        pendingPayOrder = new InitBean.PendingPayOrder();
        bookingOrder = new InitBean.BookingOrder();
        // The argument true makes the timer thread a daemon.
        timer = new Timer(true);

        // Order matters: initView builds the popups that the click handlers use, findViews wires
        // the drawer, and initNetWork creates the client before onResume sends the first request.
        initView();
        findViews();
        initNetWork();

        // When Tools.isOPen reports false, a GPS tip dialog opens.
        if (!Tools.isOPen(this)) {
            DialogPop.GPSTipDialogs(this);
        }
        // Created here so it exists before onResume uses it to load the avatar.
        mLoaderUtil = new ImageLoaderUtil(HomeActivity.this);
        mVersionStr = Tools.getAppVersionName(ApkApplication.AppContext);
    }

    /**
     * Wires the banner, title bar and lot list, and builds the reservation and corner popups. The
     * reservation popup is built first because the banner click shows it.
     */
    private void initView() {
        initReservationPopWindows();

        llInitHome = (LinearLayout) findViewById(R.id.llInitHome);
        llInitHome.setOnClickListener(myOnClickListener);
        rlInitHomeOne = (RelativeLayout) findViewById(R.id.rlInitHomeOne);
        txtHomeStatus = (TextView) findViewById(R.id.txtHomeStatus);
        txtHomeTag = (TextView) findViewById(R.id.txtHomeTag);
        txtHomeTime = (TextView) findViewById(R.id.txtHomeTime);

        btnMe = (Button) findViewById(R.id.btn_me);
        btnMe.setOnClickListener(this);

        titleLocation = (RelativeLayout) findViewById(R.id.title_locaiton);
        txtLocation = (TextView) findViewById(R.id.txt_location);
        txtLocation.setOnClickListener(this);
        titleArrowUp = (RelativeLayout) findViewById(R.id.title_arrow_up);

        parkingLotListView = (PullToRefreshListView) findViewById(R.id.home_listview);
        homeAdapter = new HomeAdapter(this);
        parkingLotListView.setAdapter(homeAdapter);
        parkingLotListView.setOnItemClickListener(myOnItemClickListener);
        // BOTH enables pull-down to reload page 1 and pull-up to load the next page.
        parkingLotListView.setMode(PullToRefreshBase.Mode.BOTH);

        // The labels apply only to the top (pull-down) loading layout, as selected by the true,
        // false arguments.
        ILoadingLayout startLabels = parkingLotListView

                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在载入...");// 刷新时
        startLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示

        parkingLotListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The spinner stops after a fixed second whether or not the request has answered;
                // the list updates whenever the reply arrives.
                parkingLotListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        parkingLotListView.onRefreshComplete();
                    }
                }, 1000);
                // Reset so the reply replaces the list.
                POST_PARKINGLOT_LIST_PAGE_NUM = 1;
                getHomePageData(mLatitude, mLongitude);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                parkingLotListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        parkingLotListView.onRefreshComplete();
                    }
                }, 1000);
                // The counter grows even when no request is sent, e.g. with totalPage 2 a third
                // pull sets it to 3 and sends nothing.
                POST_PARKINGLOT_LIST_PAGE_NUM++;
                if (totalPage >= POST_PARKINGLOT_LIST_PAGE_NUM) {
                    getHomePageData(mLatitude, mLongitude);
                }
            }
        });

        btnZxingMap = (Button) findViewById(R.id.title_zxing_map);
        btnZxingMap.setOnClickListener(this);
        initPopWindows();
    }

    /**
     * One AsyncHttpClient from NetHttpClient serves every request in this activity, and its
     * cookies are managed through CookieUtils.
     */
    private void initNetWork() {
        mHttpClient = new NetHttpClient(ApkApplication.AppContext);
        client = mHttpClient.getInstance();
    }

    /**
     * Requests home data for a fixed position, longitude first. The reply arrives as message 2000
     * on myHandler.
     */
    private void getHomeInfoByLatlng(String longitude, String latitude) {
        Map<String, Object> bodyMap = new LinkedHashMap<String, Object>();
        bodyMap.put("longitude", longitude);
        bodyMap.put("latitude", latitude);
        Log._d("myLocation latlng");
        NetWorkUtils.postDataReturn(HomeActivity.this, NetHttpHelper.post_init_home_Action, client, bodyMap, myHandler, 2000, true);
    }

    /**
     * Used when location failed or no coordinates are known: both fields are sent empty, and the
     * reply's own locationDetail, if present, then sets the position and loads the list.
     */
    private void getHomeInfoByNetWork() {
        Map<String, Object> bodyMap = new LinkedHashMap<String, Object>();
        bodyMap.put("longitude", "");
        bodyMap.put("latitude", "");
        Log._d("myLocation noparams");
        NetWorkUtils.postDataReturn(HomeActivity.this, NetHttpHelper.post_init_home_Action, client, bodyMap, myHandler, 2000, true);
    }

    /**
     * Requests one page of lots for the given position, latitude first. The reply is decoded and
     * posted to myHandler as 10000 for page 1 or 10001 for later pages, and the marker-icon
     * download starts when the reply carries matching icon lists.
     */
    private void getHomePageData(String latitude, String longitude) {
        RequestParams params = new RequestParams();
        // A HashMap here, unlike the other request bodies; header and body are still built from
        // the same map.
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("page", POST_PARKINGLOT_LIST_PAGE_NUM);  //当前页页码
        bodyMap.put("rows", POST_PARKINGLOT_LIST_ROWS);          //每页条数
        bodyMap.put("longitude", longitude);
        bodyMap.put("latitude", latitude);

        String header = SecurityUtility.getHeaderJson(bodyMap);
        String body = SecurityUtility.getBodyJson(bodyMap);

        CookieUtils.saveCookie(client, this);

        params.add("header", header);
        params.add("body", body);

        client.post(NetHttpHelper.parkinglot_list_Action, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                CookieUtils.setCookies(CookieUtils.getCookie(HomeActivity.this));
                try {
                    // Any reply clears the flag, so the next onResume looks up the GPS position
                    // again.
                    isFromOtherIntent = false;
                    String response = new String(bytes);
                    if (!Tools.isEmpty(response)) {
                        JsonObject json = HTCGsonUtil.parse(response).getAsJsonObject();
                        Log._d(TAG, "response=" + response);

                        // The encoded data field is decoded with SecurityUtility.BASE64Decrypt
                        // before Gson parses it into a PrakingLotBean.
                        String data = json.get("data").getAsString();
                        String rsData = SecurityUtility.BASE64Decrypt(data);
                        Log._d("myParkLot data===", rsData);

                        PrakingLotBean prakingLotBean = HTCGsonUtil
                                .mGson.fromJson(rsData, PrakingLotBean.class);
                        totalPage = prakingLotBean.getTotalpage();
                        Log._d(TAG, "PrakingLotBean= " + prakingLotBean.toString());
                        if (prakingLotBean != null) {
                            // The page number is read when the reply arrives, so a reset or
                            // increment made in between changes whether this page replaces or
                            // appends.
                            if (POST_PARKINGLOT_LIST_PAGE_NUM == 1) {
                                Message msg = new Message();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("PrakingLotBean", prakingLotBean);
                                msg.setData(bundle);
                                msg.what = 10000;
                                myHandler.sendMessage(msg);
                            } else {
                                Message msg = new Message();
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("PrakingLotBean", prakingLotBean);
                                msg.setData(bundle);
                                msg.what = 10001;
                                myHandler.sendMessage(msg);
                            }

                            // Icons load only when both URL lists are non-empty and of equal size
                            // and a centre icon URL exists. The last index is passed, e.g. 3 URLs
                            // give num 2 and indices 0 to 2.
                            List<String> smLogoStr = prakingLotBean.getAdditional().getiConPath();
                            List<String> lgLogoStr = prakingLotBean.getAdditional().getiConClickedPath();
                            String centerLogo_url = prakingLotBean.getAdditional().getPostionPath();
                            if (smLogoStr.size() > 0 && lgLogoStr.size() > 0 && !TextUtils.isEmpty(centerLogo_url) && smLogoStr.size() == lgLogoStr.size()) {
                                getMarkeIconBitmap(smLogoStr, lgLogoStr, smLogoStr.size() - 1, centerLogo_url);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Parse or field errors are printed and dropped, so the list keeps its earlier
                    // rows.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                // Failure clears the flag but shows nothing and leaves the list unchanged.
                isFromOtherIntent = false;
            }
        });
    }

    /**
     * Glide's get() blocks until a bitmap is ready, so the centre icon and each pair of small and
     * large icons are fetched on a new thread, one after another.
     */
    private void getMarkeIconBitmap(final List<String> smUrl, final List<String> lgUrl, final int num, final String centerUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The icons are loaded into lists of their own, which replace the fields
                    // only once complete. A map opened while loading is in progress gets the
                    // last complete lists, or is blocked before the first, because hasGetBitmap
                    // is only set when SUCCESS_GET_BITMAP arrives.
                    ArrayList<Bitmap> smlist = new ArrayList<>();
                    ArrayList<Bitmap> lglist = new ArrayList<>();
                    // Fixed target sizes: 72x168 for the centre marker, 42x58 for small and 56x74
                    // for large markers.
                    centerMarkerBm = Glide.with(HomeActivity.this)
                            .load(centerUrl)
                            .asBitmap()
                            .fitCenter()
                            .into(72, 168)
                            .get();
                    // Indices up to 9 load their own URLs, and higher ones reuse the last URL.
                    // Example with 12 URLs: num is 11, indices 0 to 9 load their own, and indices
                    // 10 and 11 both load URL 11.
                    for (int i = 0; i <= num; i++) {
                        Bitmap bm_sm;
                        Bitmap bm_lg;
                        if (i <= 9) {
                            bm_sm = Glide.with(HomeActivity.this)
                                    .load(smUrl.get(i))
                                    .asBitmap()
                                    .fitCenter()
                                    .into(42, 58)
                                    .get();
                            bm_lg = Glide.with(HomeActivity.this)
                                    .load(lgUrl.get(i))
                                    .asBitmap()
                                    .fitCenter()
                                    .into(56, 74)
                                    .get();

                            Log._d("myBitmap bm" + i + "===", bm_sm.toString() + "\n" + bm_lg.toString());
                        } else {
                            bm_sm = Glide.with(HomeActivity.this)
                                    .load(smUrl.get(num))
                                    .asBitmap()
                                    .fitCenter()
                                    .into(42, 58)
                                    .get();
                            bm_lg = Glide.with(HomeActivity.this)
                                    .load(lgUrl.get(num))
                                    .asBitmap()
                                    .fitCenter()
                                    .into(56, 74)
                                    .get();

                            Log._d("myBitmap bm" + i + "===", bm_sm.toString() + "\n" + bm_lg.toString());
                        }
                        smlist.add(bm_sm);
                        lglist.add(bm_lg);
                    }
                    // The finished lists replace the fields in one step each.
                    marker_bm_smlist = smlist;
                    marker_bm_lglist = lglist;

                    Message msg = new Message();
                    msg.what = SUCCESS_GET_BITMAP;
                    myHandler.sendMessage(msg);
                    // Any load failure ends in the empty catch. SUCCESS_GET_BITMAP is then never
                    // sent, and unless an earlier load succeeded the map button keeps showing the
                    // "still loading" toast.
                    Log._d("myBitmap bm ===", marker_bm_smlist.size() + "|" + marker_bm_smlist.toString() + "\n" + marker_bm_lglist.size() + marker_bm_lglist.toString() + "\n" + centerMarkerBm.toString());
                } catch (Exception e) {

                }
            }
        }).start();
    }

    /**
     * Reservation popup, inflated once in initReservationPopWindows and refilled by
     * setReservationPopWindows.
     */
    private PopupWindow popWindow;
    private View popWindowsView;
    private TextView txtStopNum, txtLicencePlateOne, txtLicencePlateTwo, txtStopTimeFront,
            txtStopTimeBefore, txtStopName, txtStopAddress;

    /**
     * Booking from the latest init reply, or the empty bean from onCreate until one arrives.
     */
    private InitBean.BookingOrder bookingOrder;

    /**
     * Pending order whose details the "go pay" button shows in the payment popup.
     */
    private UnFinishPayBean unFinishPayBean;

    private PopupWindow unFinishPayPopupWindow;
    private View unFinishPayView;
    private InitBean.PendingPayOrder pendingPayOrder;

    /**
     * Copies a booking into the reservation popup, turning null fields into "". It also sets
     * orderNum and loads the reserved seconds into yudingTime, so it must run before the countdown
     * is scheduled.
     */
    private void setReservationPopWindows(InitBean.BookingOrder bookingOrder) {
        if (bookingOrder != null) {
            orderNum = bookingOrder.getOrderNumber() == null ? "" : bookingOrder.getOrderNumber();
            String positionNumber = bookingOrder.getPositionNumber() == null ? "" : bookingOrder.getPositionNumber();
            String licensePlateNumber = bookingOrder.getLicensePlateNumber() == null ? "" : bookingOrder.getLicensePlateNumber();

            String enterTime = bookingOrder.getEnterTime() == null ? "" : bookingOrder.getEnterTime();
            String leaveTime = bookingOrder.getLeaveTime() == null ? "" : bookingOrder.getLeaveTime();

            String parkingLotName = bookingOrder.getParkingLotName() == null ? "" : bookingOrder.getParkingLotName();
            String parkingLotAddress = bookingOrder.getParkingLotAddress() == null ? "" : bookingOrder.getParkingLotAddress();

            // The reserved seconds are cast to int, the type of yudingTime.
            yudingTime = (int) bookingOrder.getReservedSeconds();

            txtStopNum.setText(positionNumber);
            txtStopTimeFront.setText(enterTime);
            txtStopTimeBefore.setText(leaveTime);
            txtLicencePlateOne.setText(licensePlateNumber);
            txtStopName.setText(parkingLotName);
            txtStopAddress.setText(parkingLotAddress);
        }
    }

    /**
     * Inflates the reservation popup once. Close has its own listener, navigation goes through
     * myOnClickListener, and cancel posts orderNum to the cancel endpoint with 10006 for success
     * and 10007 for failure.
     */
    private void initReservationPopWindows() {
        popWindowsView = LayoutInflater.from(this).inflate(R.layout.popwinows_reservation_parkinglot, null);

        Button btnClose = (Button) popWindowsView.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popWindow != null) {
                    popWindow.dismiss();
                    Util.backgroundAlpha(1f, HomeActivity.this);
                }
            }
        });

        Button btnNavigation = (Button) popWindowsView.findViewById(R.id.btnNavigation);
        btnNavigation.setOnClickListener(myOnClickListener);

        Button btnCancel = (Button) popWindowsView.findViewById(R.id.btnCancel);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("orderNum = " + orderNum);
                if (orderNum != null) {
                    Map<String, Object> bodyMap = new LinkedHashMap<String, Object>();
                    bodyMap.put("orderNumber", orderNum);
                    NetWorkUtils.postDataNotDataReturn(HomeActivity.this, NetHttpHelper.post_cancel_reservation_parkinglot_Action, client, bodyMap, myHandler, 10006, 10007, true);
                }
            }
        });

        txtStopNum = (TextView) popWindowsView.findViewById(R.id.txtParkingLotNum);
        txtLicencePlateOne = (TextView) popWindowsView.findViewById(R.id.license_plate_one);
        txtLicencePlateTwo = (TextView) popWindowsView.findViewById(R.id.license_plate_two);
        txtStopTimeFront = (TextView) popWindowsView.findViewById(R.id.txtStopTimeFront);
        txtStopTimeBefore = (TextView) popWindowsView.findViewById(R.id.txtStopTimeBefore);
        txtStopName = (TextView) popWindowsView.findViewById(R.id.txtStopName);
        txtStopAddress = (TextView) popWindowsView.findViewById(R.id.txtStopAddress);
        // Not outside-touchable, so only its buttons close it, and each of them restores the
        // dimmed background.
        popWindow = new PopupWindow(popWindowsView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popWindow.setFocusable(true);// 获取焦点
        popWindow.setOutsideTouchable(false);
        popWindow.setTouchable(true);
        popWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
    }

    /**
     * Reads paymentData from the decoded reply, registers the WeChat API with its app id and, if
     * WeChat is installed and supports the API, sends a PayReq built from it. JSONObject.isNull is
     * true for missing keys and JSON nulls, and each such field becomes "".
     */
    private void sendWXPayReq(String resultStr) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(resultStr);
            JSONObject paymentData = jsonObject.getJSONObject("paymentData");

            String app_id = paymentData.isNull("appid") ? "" : paymentData.getString("appid");

            wxApi = WXAPIFactory.createWXAPI(this, app_id, true);
            wxApi.registerApp(app_id);
            System.out.println("appid = " + app_id);
            // The app id is also kept in Constants.wx_app_id, where other code in the app can read
            // it.
            Constants.wx_app_id = app_id;
            boolean isPaySupported = wxApi.isWXAppInstalled() && wxApi.isWXAppSupportAPI();

            if (isPaySupported) {
                PayReq payRequest = new PayReq();
                payRequest.appId = app_id;
                payRequest.partnerId = paymentData.isNull("partnerid") ? "" : paymentData.getString("partnerid");
                payRequest.prepayId = paymentData.isNull("prepayid") ? "" : paymentData.getString("prepayid");
                payRequest.packageValue = paymentData.isNull("package") ? "" : paymentData.getString("package");
                payRequest.nonceStr = paymentData.isNull("noncestr") ? "" : paymentData.getString("noncestr");
                payRequest.timeStamp = paymentData.isNull("timestamp") ? "" : paymentData.getString("timestamp");
                payRequest.sign = paymentData.isNull("sign") ? "" : paymentData.getString("sign");
                wxApi.sendReq(payRequest);
            } else {
                Toast.makeText(HomeActivity.this, "请下载微信APP,或者使用支付宝支付.", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // A reply without paymentData throws here and is only printed.
            e.printStackTrace();
        }
    }

    /**
     * Unlocks the start-side drawer, adds its shadow and routes every drawer item to onClick; the
     * version text view is filled later in onResume.
     */
    private void findViews() {
        mDrawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.START);
        mDrawer_layout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        mSlideview_HeadImg_CircleIv =
                (CircleImageView) findViewById(R.id.slideview_user_headimg_iv);
        mSlideview_Name_Tv = (TextView) findViewById(R.id.slideview_user_name_tv);
        mSlideview_money_tv = (TextView) findViewById(R.id.slideview_item_purse_money_tv);
        mSlideview_phone_tv = (TextView) findViewById(R.id.slideview_item_customer_number_tv);
        findViewById(R.id.slideview_item_purse).setOnClickListener(this);
        findViewById(R.id.slideview_item_order).setOnClickListener(this);
        findViewById(R.id.slideview_item_message).setOnClickListener(this);
        findViewById(R.id.slideview_item_sharepark).setOnClickListener(this);
        findViewById(R.id.slideview_item_recommend).setOnClickListener(this);
        findViewById(R.id.slideview_item_setting).setOnClickListener(this);
        findViewById(R.id.slideview_item_customer).setOnClickListener(this);
        findViewById(R.id.slideview_item_user_layout).setOnClickListener(this);
        findViewById(R.id.txt_layout).setOnClickListener(this);
        mSlideview_phone_tv.setOnClickListener(this);

        mNotice_redpoint_Iv = (ImageView) findViewById(R.id.slideview_item_message_rp);
        findViewById(R.id.slideview_test_account).setOnClickListener(this);
        findViewById(R.id.slideview_test_help).setOnClickListener(this);
        findViewById(R.id.slideview_test_feedback).setOnClickListener(this);
        findViewById(R.id.slideview_test_update).setOnClickListener(this);
        findViewById(R.id.slideview_test_about_htc).setOnClickListener(this);
        findViewById(R.id.slideview_test_for_praise).setOnClickListener(this);
        mVersion_num_tv = (TextView) findViewById(R.id.slideview_test_update_version_tv);

    }

    /**
     * Title-bar, drawer and corner-popup clicks. Most drawer items use one login gate: the stored
     * cookies must be non-empty and their value must equal cookieValue, otherwise LoginActivity
     * opens with LoginActivity.REQUEST_CODE.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_me:
                mDrawer_layout.openDrawer(Gravity.START);
                break;
            case R.id.txt_layout:
                // Both the address row and the location text open the address search with the
                // current address; a choice comes back as result 5001.
                intent = new Intent(this, SearchAddressActivity.class);
                intent.putExtra("Location_add", mTitleAddress);
                startActivityForResult(intent, 5000);
                break;
            case R.id.txt_location:
                Intent addIntent = new Intent(this, SearchAddressActivity.class);
                addIntent.putExtra("Location_add", mTitleAddress);
                startActivityForResult(addIntent, 5000);
                break;
            case R.id.title_zxing_map:
                // The map needs the marker bitmaps, so it opens only after the first full icon
                // load; before that a wait toast appears.
                if (hasGetBitmap) {
                    Intent mapIntent = new Intent(this, MapLocationActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("Latitude", mLatitude);
                    bundle.putString("Longitude", mLongitude);
                    bundle.putString("TitleAddress", mTitleAddress);

                    bundle.putParcelableArrayList("marker_bm_smlist", marker_bm_smlist);
                    bundle.putParcelableArrayList("marker_bm_lglist", marker_bm_lglist);
                    bundle.putParcelable("centerMarkerBm", centerMarkerBm);

                    mapIntent.putExtras(bundle);

                    startActivityForResult(mapIntent, 5000);
                } else {
                    StrToast.show("正在加载数据,请稍后再点击!");
                }
                break;
            case R.id.slideview_item_user_layout:
                // A screen needing login opens only when a stored cookie exists and its value
                // matches the saved cookie value. Otherwise LoginActivity opens with request code
                // LoginActivity.REQUEST_CODE.
                if (cookies.size() > 0) {
                    if (Tools.getCookieValue(cookies).equals(cookieValue)) {
                        if (loginInfo != null) {
                            StrToast.show("您已成功登陆！");
                        } else {
                            startActivityForResult(new Intent(this, LoginActivity.class), LoginActivity.REQUEST_CODE);
                            mDrawer_layout.closeDrawers();
                        }

                    } else {
                        startActivityForResult(new Intent(this, LoginActivity.class), LoginActivity.REQUEST_CODE);
                        mDrawer_layout.closeDrawers();
                    }
                } else {
                    startActivityForResult(new Intent(this, LoginActivity.class), LoginActivity.REQUEST_CODE);
                    mDrawer_layout.closeDrawers();
                }
                break;

            case R.id.slideview_item_purse:
                // Same gate as the profile header; the drawer closes whichever screen opens.
                if (cookies.size() > 0) {
                    if (Tools.getCookieValue(cookies).equals(cookieValue)) {
                        startActivityForResult(new Intent(this, PurseActivity.class),
                                5000);
                    } else {
                        startActivityForResult(new Intent(this, LoginActivity.class), LoginActivity.REQUEST_CODE);
                    }
                } else {
                    startActivityForResult(new Intent(this, LoginActivity.class), LoginActivity.REQUEST_CODE);
                }
                mDrawer_layout.closeDrawers();
                break;
            case R.id.slideview_item_order:
                if (cookies.size() > 0) {
                    if (Tools.getCookieValue(cookies).equals(cookieValue)) {
                        startActivityForResult(new Intent(this, OrderActivity.class),
                                5000);
                    } else {
                        startActivityForResult(new Intent(this, LoginActivity.class), LoginActivity.REQUEST_CODE);
                    }
                } else {
                    startActivityForResult(new Intent(this, LoginActivity.class), LoginActivity.REQUEST_CODE);
                }
                mDrawer_layout.closeDrawers();
                break;
            case R.id.slideview_item_message:
                if (cookies.size() > 0) {
                    if (Tools.getCookieValue(cookies).equals(cookieValue)) {
                        startActivityForResult(new Intent(this, MessageActivity.class),
                                5000);
                    } else {
                        startActivityForResult(new Intent(this, LoginActivity.class), LoginActivity.REQUEST_CODE);
                    }
                } else {
                    startActivityForResult(new Intent(this, LoginActivity.class), LoginActivity.REQUEST_CODE);
                }
                mDrawer_layout.closeDrawers();
                break;

            case R.id.slideview_test_account:
                if (cookies.size() > 0) {
                    if (Tools.getCookieValue(cookies).equals(cookieValue)) {
                        startActivityForResult(new Intent(HomeActivity.this, AccountAndSecurityActivity.class),
                                5000);
                    } else {
                        startActivityForResult(new Intent(HomeActivity.this, LoginActivity.class), LoginActivity.REQUEST_CODE);
                    }
                } else {
                    startActivityForResult(new Intent(HomeActivity.this,
                            LoginActivity.class), LoginActivity.REQUEST_CODE);
                }
                mDrawer_layout.closeDrawers();
                break;

            case R.id.slideview_item_sharepark:
                if (cookies.size() > 0) {
                    if (Tools.getCookieValue(cookies).equals(cookieValue)) {
                        startActivityForResult(new Intent(this, MyParkingSpaceActivity.class),
                                5000);
                    } else {
                        startActivityForResult(new Intent(this, LoginActivity.class), LoginActivity.REQUEST_CODE);
                    }
                } else {
                    startActivityForResult(new Intent(this, LoginActivity.class), LoginActivity.REQUEST_CODE);
                }
                mDrawer_layout.closeDrawers();
                break;
            case R.id.slideview_test_help:
                // Help and about pages open in WebViewActivity without the login gate.
                Intent intenthelp = new Intent(this, WebViewActivity.class).putExtra("detailUrl", "http://m.carpark.example/help-center.html");
                startActivityForResult(intenthelp, 5000);
                break;

            case R.id.slideview_test_feedback:
                if (cookies.size() > 0) {
                    if (Tools.getCookieValue(cookies).equals(cookieValue)) {
                        startActivityForResult(new Intent(this, FeedbackActivity.class),
                                5000);
                    } else {
                        startActivityForResult(new Intent(this, LoginActivity.class), LoginActivity.REQUEST_CODE);
                    }
                } else {
                    startActivityForResult(new Intent(this, LoginActivity.class), LoginActivity.REQUEST_CODE);
                }
                mDrawer_layout.closeDrawers();
                break;
            case R.id.slideview_item_recommend:
                if (cookies.size() > 0) {
                    if (Tools.getCookieValue(cookies).equals(cookieValue)) {
                        startActivityForResult(new Intent(this, InviteActivity.class),
                                5000);
                    } else {
                        startActivityForResult(new Intent(this, LoginActivity.class), LoginActivity.REQUEST_CODE);
                    }
                } else {
                    startActivityForResult(new Intent(this, LoginActivity.class), LoginActivity.REQUEST_CODE);
                }
                mDrawer_layout.closeDrawers();
                break;
            case R.id.slideview_item_setting:
                if (cookies.size() > 0) {
                    if (Tools.getCookieValue(cookies).equals(cookieValue)) {
                        startActivityForResult(new Intent(this, SettingActivity.class),
                                5000);
                    } else {
                        startActivityForResult(new Intent(this, LoginActivity.class), LoginActivity.REQUEST_CODE);
                    }
                } else {
                    startActivityForResult(new Intent(this, LoginActivity.class), LoginActivity.REQUEST_CODE);
                }
                mDrawer_layout.closeDrawers();
                break;
            case R.id.slideview_test_update:
                // 跳转应用商店更新
                String mAddress = "market://details?id=" + getPackageName();
                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                marketIntent.setData(Uri.parse(mAddress));
                startActivityForResult(marketIntent, 1);
                break;

            case R.id.slideview_test_about_htc:
                Intent intentabout = new Intent(this, WebViewActivity.class).putExtra("detailUrl", "http://www.carpark.example/");
                startActivityForResult(intentabout, 5000);
                break;
            case R.id.slideview_item_customer_number_tv:
                Log._d("myCallPhone ===", mSlideview_phone_tv.getText().toString().trim());
                // Triggered by tapping the service number; the trimmed text goes to a call
                // confirmation dialog.
                DialogPop.CallTipDialogs(this, mSlideview_phone_tv.getText().toString().trim());
                mDrawer_layout.closeDrawers();
                break;

            case R.id.popwin_right_map_layout:
                // Opens the map from the corner popup with coordinates only, without the marker
                // bitmaps the title button passes.
                Intent mapIntent = new Intent(this, MapLocationActivity.class);
                mapIntent.putExtra("Latitude", mLatitude);
                mapIntent.putExtra("Longitude", mLongitude);
                startActivity(mapIntent);
                popupWindow.dismiss();
                break;
            case R.id.popwin_right_scan_layout:
                popupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Inflates a new unfinished-payment dialog each time, shows it centred and dims the screen to
     * 0.7. It is not outside-touchable, so it closes only through its cancel and go-pay buttons in
     * myOnClickListener.
     */
    private void initUnFinishPayPopWindows() {
        unFinishPayView = LayoutInflater.from(this).inflate(R.layout.popwindows_unfinished, null);
        Button btnCancel = (Button) unFinishPayView.findViewById(R.id.btnCancel);
        Button btnGoPay = (Button) unFinishPayView.findViewById(R.id.btnGoPay);

        btnCancel.setOnClickListener(myOnClickListener);
        btnGoPay.setOnClickListener(myOnClickListener);


        unFinishPayPopupWindow = new PopupWindow(unFinishPayView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        unFinishPayPopupWindow.setFocusable(true);// 获取焦点
        unFinishPayPopupWindow.setOutsideTouchable(false);
        unFinishPayPopupWindow.setTouchable(true);
        unFinishPayPopupWindow.setAnimationStyle(R.style.popwin_rightconner_style);
        unFinishPayPopupWindow.showAtLocation(unFinishPayView, Gravity.CENTER, 0, 0);
        Util.backgroundAlpha(0.7f, this);
    }

    /**
     * Builds the top-right corner popup with map and scan entries routed to onClick. Its width is
     * 2/9 of the screen, e.g. 1080 px gives 240 px, on a white ColorDrawable background with
     * outside taps closing it.
     */
    private void initPopWindows() {

        popwinView = LayoutInflater.from(this).inflate(
                R.layout.popwindow_layout_right_corner, null);
        LinearLayout mapLayout = (LinearLayout) popwinView
                .findViewById(R.id.popwin_right_map_layout);
        LinearLayout scanLayout = (LinearLayout) popwinView
                .findViewById(R.id.popwin_right_scan_layout);
        mapLayout.setOnClickListener(this);
        scanLayout.setOnClickListener(this);

        popupWindow = new PopupWindow(popwinView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);// 获取焦点

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mScreenWidth = dm.widthPixels;
        int width = mScreenWidth * 2 / 9;
        popupWindow.setWidth(width);

        ColorDrawable dw = new ColorDrawable(Color.parseColor("#FFFFFF"));
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.popwin_rightconner_style);

    }

    /**
     * Shows the corner popup below the title map button.
     */
    private void openPopWindow() {
        popupWindow.showAsDropDown(btnZxingMap, 0, 0);
    }


    /**
     * Dispatches on the result code only, so any screen returning 5001, RESULT_OK or 5009 triggers
     * the same action. This runs before onResume, so the flag set here decides whether onResume
     * starts a new GPS lookup.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log._d("onActivityResult ====", requestCode + "|" + resultCode);
        switch (resultCode) {
            case 5001:
                // A chosen address replaces the position and reloads page 1, and the returned flag
                // keeps the following onResume from overwriting it with GPS.
                mTitleAddress = data.getStringExtra("TitleAddress");
                mLatitude = data.getStringExtra("Latitude");
                mLongitude = data.getStringExtra("Longitude");
                isFromOtherIntent = data.getBooleanExtra("isFromOtherActivity", false);
                Log._d("myIntent info===", mLatitude + "|" + mLongitude + "\n" + mTitleAddress);
                POST_PARKINGLOT_LIST_PAGE_NUM = 1;
                getHomePageData(mLatitude, mLongitude);
                break;
            case RESULT_OK:
                // RESULT_OK triggers a new location lookup, which then reloads the home info.
                getLocation();
                break;

            case 5009:
                // The flag only needs to survive the onResume that follows immediately, so it is
                // cleared again after one second.
                isFromOtherIntent = data.getBooleanExtra("isFromOtherActivity", false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isFromOtherIntent = false;
                    }
                }, 1000);
                break;
            default:
                break;
        }
    }

    /**
     * Sets the version text, reports the resume to analytics, starts a location lookup unless
     * another screen supplied coordinates, and redraws the drawer from saved preferences when
     * cookies exist. The balance and red dot appear only when the cookie value also matches.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mVersion_num_tv.setText(mVersionStr);
        MobclickAgent.onResume(this);

        Log._d("onActivityResult boolean===", isFromOtherIntent);
        if (!isFromOtherIntent) {
            getLocation();
        }
        txtLocation.setText(mTitleAddress);

        // Reloaded on every resume so a login or logout done in another screen changes the gate
        // used by the drawer clicks.
        cookieValue = ApkSharedPreference.getInstance(ApkApplication.AppContext).getCookieValue();
        cookies = CookieUtils.getCookie(this);
        Log._d("Cookies size()===", cookies.size());
        try {
            if (cookies.size() > 0) {
                String headImgUrl = ApkSharedPreference.getInstance(ApkApplication.AppContext).getHeadImgUrl();
                String name = ApkSharedPreference.getInstance(ApkApplication.AppContext).getUserName();
                String balance = ApkSharedPreference.getInstance(ApkApplication.AppContext).getUserBalance();
                String customerPhone = ApkSharedPreference.getInstance(ApkApplication.AppContext).getCustomerNumber();
                int unReadCount = ApkSharedPreference.getInstance(ApkApplication.AppContext).getUnReadNoticeCount();
                if (!TextUtils.isEmpty(customerPhone)) {
                    mSlideview_phone_tv.setVisibility(View.VISIBLE);
                    mSlideview_phone_tv.setText(customerPhone);
                    Log._d("myUserInfo spfget ===", headImgUrl + "|" + name + "|" + balance + "|" + customerPhone + "|" + unReadCount);
                }
                if (Tools.getCookieValue(cookies).equals(cookieValue)) {
                    if (unReadCount > 0) {
                        mNotice_redpoint_Iv.setVisibility(View.VISIBLE);
                    } else {
                        mNotice_redpoint_Iv.setVisibility(View.INVISIBLE);
                    }
                    mSlideview_money_tv.setText(balance + "元");
                }
                mSlideview_Name_Tv.setText(name);
                mLoaderUtil.displayImage(headImgUrl, mSlideview_HeadImg_CircleIv);
                Log._d("myUserAccount ===", mSlideview_Name_Tv.getText().toString());
            }
        } catch (Exception e) {
            // An exception while redrawing from preferences is only logged, and the drawer keeps
            // what it showed before.
            Log._d(TAG, "onResume 空指针异常");
        }

    }

    @Override
    protected void onPause() {
        // Stops location updates while the screen is in the background; onResume starts a new
        // lookup.
        super.onPause();
        MobclickAgent.onPause(this);
        if (mLocationUtil != null) {
            mLocationUtil.stopLocation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLocationUtil != null) {
            mLocationUtil.destoryLocation();
        }
        // Cancels the countdown so its task stops posting to myHandler after the activity is gone.
        if (myTimerTask != null) {
            myTimerTask.cancel();
            myTimerTask = null;
        }
    }

    /**
     * Receives location results: what 0 carries an MBaseLocation under "BaseLocation" and loads
     * home data for it, and -1 loads home data without coordinates. Location stops after any
     * message, so each getLocation yields at most one update.
     */
    private Handler LocHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                mBaseLocation = (LocationUtil.MBaseLocation) msg.getData().get("BaseLocation");
                mLatitude = mBaseLocation.latitude;
                mLongitude = mBaseLocation.longitude;
                mTitleAddress = mBaseLocation.address;

                Log._d("myLocation gps===", mTitleAddress + "\n" + mLongitude + "|" + mLatitude);
                txtLocation.setText(mTitleAddress);
                getHomeInfoByLatlng(mLongitude, mLatitude);
            } else if (msg.what == -1) {
                getHomeInfoByNetWork();
            }
            mLocationUtil.stopLocation();
        }
    };
    private LocationUtil.MBaseLocation mBaseLocation;
    private LocationUtil mLocationUtil;

    /**
     * Creates a new LocationUtil on each call, so mLocationUtil always refers to the latest
     * lookup, which onPause and onDestroy stop.
     */
    private void getLocation() {
        mLocationUtil = new LocationUtil(this, LocHandler);
        mLocationUtil.startLocation();
    }

    /**
     * An initial unscheduled task, so the cancel calls in handler 2000 and onDestroy have an
     * object to act on before the first booking.
     */
    private MyTimerTask myTimerTask = new MyTimerTask();

    /**
     * Runs on the timer's thread and only posts 2002; the countdown value is changed on the main
     * thread alone.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 2002;
            myHandler.sendMessage(message);
        }
    }

    /**
     * Asks the server for an unfinished payment with a header built from an empty body and no body
     * parameter. A present data field is decoded and posted as message 1000, a JSON error is only
     * printed, and a failed request posts 11111.
     */
    public void getUnFinishPay() {
        RequestParams params = new RequestParams();

        String header = SecurityUtility.getHeaderJson("");

        CookieUtils.saveCookie(client, HomeActivity.this);
        params.put("header", header);

        client.post(NetHttpHelper.post_get_unfinish_pay, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    CookieUtils.setCookies(CookieUtils.getCookie(HomeActivity.this));
                    String responseData = new String(responseBody);
                    System.out.println("unfinish_pay_response = " + responseData);
                    JSONObject jsonObject = new JSONObject(responseData);

                    // A missing or JSON-null data field means there is no unfinished payment, and
                    // nothing is posted.
                    String dataRs = jsonObject.isNull("data") ? null : jsonObject.getString("data");

                    if (dataRs != null) {
                        String data = SecurityUtility.BASE64Decrypt(dataRs);
                        Message msg = new Message();
                        msg.obj = data;
                        msg.what = 1000;
                        myHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                myHandler.sendEmptyMessage(11111);
            }
        });
    }

}
