/*
 * Shows one order's details, fetched by the orderNumber extra, and lets the user cancel an ongoing
 * order. onCreate reads the extras first because initTitleBar uses orderDetail to decide whether
 * the right title text becomes a cancel button. The detail reply returns through myHandler, which
 * parses a DetailOrderBean and fills the views in setInfo2View. The cancel path posts the order
 * number with 10006 as the success code and 10007 as the failure code. On success the activity
 * sets result 9999 and finishes, which OrderActivity takes as the signal to drop its ongoing-order
 * header.
 */
package com.yc.iparky.activity.user.purse;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.yc.iparky.R;
import com.yc.iparky.apkapplication.ApkApplication;
import com.yc.iparky.bean.DetailOrderBean;
import com.yc.iparky.nethttp.NetHttpClient;
import com.yc.iparky.nethttp.NetHttpHelper;
import com.yc.iparky.utils.HTCGsonUtil;
import com.yc.iparky.utils.Log;
import com.yc.iparky.utils.NetWorkUtils;
import com.yc.iparky.utils.StrToast;
import com.yc.iparky.utils.Tools;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OrderDetailActivity extends Activity implements View.OnClickListener {

    //标题栏
    private ImageButton mLeft_titleBar_btn;
    private TextView mTitle_titleBar_tv;
    private TextView mRight_titelBar_tv;

    private TextView mCreateTime_tv;
    private TextView mOrderStatus_tv;
    private TextView mParkName_tv;
    private TextView mLicencePlate_tv;
    private TextView mPosition_tv;
    private TextView mParkAddress_tv;
    private TextView mLeaveTime_tv;
    private TextView mEnterTime_tv;
    private TextView mOverTime_tv;
    private TextView mTotalAmount_tv;
    private TextView mDiscountAmount_tv;
    private TextView mTotalPaidAmount_tv;
    private TextView mPayTag_tv;

    private LinearLayout mBoolean_show_layout;

    //网络请求工具类
    private NetHttpClient mHttpClient;
    private AsyncHttpClient client;

    private String mOrderNumber;
    /**
     * Either "ingOrder" or "historyOrder" as sent by OrderActivity. It is null when the extra is
     * absent, which leaves the cancel button off.
     */
    private String mOrderDetail;

    private boolean isPayOrder;
    /**
     * status and paymentList are copied from mDetailOrderBean in setInfo2View each time a detail
     * reply is shown.
     */
    private int status;
    private List<DetailOrderBean.PaymentList> paymentList;

    private DetailOrderBean mDetailOrderBean;

    private static final int ORDER_DETAIL_INFO_HANDLER_TAG = 10000;
    /**
     * 10000 tags the detail request, and 10001 is passed only by delIngOrder.
     */
    private static final int ORDER_CANCEL_INFO_HANDLER_TAG = 10001;

    /**
     * initTitleBar must come after the extras are read. findViews must finish before the first
     * detail reply is handled, since setInfo2View writes to the views it looks up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);

        mOrderNumber = getIntent().getStringExtra("orderNumber");
        if (getIntent().getStringExtra("orderDetail") != null) {
            mOrderDetail = getIntent().getStringExtra("orderDetail");
        }

        initTitleBar();
        initNetWork();
        findViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.finish();
    }

    //初始化标题栏
    private void initTitleBar() {
        mLeft_titleBar_btn = (ImageButton) findViewById(R.id.titlebar_left_btn);
        mTitle_titleBar_tv = (TextView) findViewById(R.id.titlebar_title_tv);
        mRight_titelBar_tv = (TextView) findViewById(R.id.titlebar_right_tv);

        mLeft_titleBar_btn.setOnClickListener(this);
        mTitle_titleBar_tv.setText("订单详情");
        if (mOrderDetail != null) {
            // Any other value, including "historyOrder", leaves the right text view without text
            // or a click listener, so the cancel case in onClick cannot fire.
            if (mOrderDetail.equals("ingOrder")) {
                mRight_titelBar_tv.setText("取消订单");
                mRight_titelBar_tv.setOnClickListener(this);
            }
        }
    }

    //初始化控件
    private void findViews() {
        mBoolean_show_layout = (LinearLayout)findViewById(R.id.order_detail_boolean_status_layout);

        mCreateTime_tv = (TextView)findViewById(R.id.order_detail_create_time_tv);
        mOrderStatus_tv = (TextView)findViewById(R.id.order_detail_status_tv);
        mParkName_tv = (TextView)findViewById(R.id.order_detail_parkname_tv);
        mLicencePlate_tv = (TextView)findViewById(R.id.order_detail_licenseplate_tv);
        mPosition_tv = (TextView)findViewById(R.id.order_detail_park_position_tv);
        mParkAddress_tv = (TextView)findViewById(R.id.order_detail_park_address_tv);
        mLeaveTime_tv = (TextView)findViewById(R.id.order_detail_leave_time_tv);
        mEnterTime_tv = (TextView)findViewById(R.id.order_detail_enter_time_tv);
        mOverTime_tv = (TextView)findViewById(R.id.order_detail_over_time_tv);
        mTotalAmount_tv = (TextView)findViewById(R.id.order_detail_total_cost_tv);
        mDiscountAmount_tv = (TextView)findViewById(R.id.order_detail_discount_cost_tv);
        mTotalPaidAmount_tv = (TextView)findViewById(R.id.order_detail_fact_cost_tv);
        mPayTag_tv = (TextView)findViewById(R.id.order_detail_pay_tag_tv);

    }

    /**
     * --初始化加载网络数据
     */
    private void initNetWork() {
        mHttpClient = NetHttpClient.getInstance(ApkApplication.AppContext);
        client = mHttpClient.getInstance();
        // Without an order number no request is made, and every field keeps its text from the
        // layout.
        if (mOrderNumber != null) {
            Log._d("myDetail orderNumber ===",mOrderNumber);
            getOrderDetialInfo(mOrderNumber);
        }
    }

    private void setInfo2View() {
        status = mDetailOrderBean.getStatus();
        paymentList = mDetailOrderBean.getPaymentList();

        mOrderStatus_tv.setText(mDetailOrderBean.getStatusDescription());//状态描述
        // Status 2 and above reveals the time-and-cost block. Below 2 the block keeps the
        // visibility set in the layout file, and only the common fields further down are filled.
        if (status >= 2) {
            //显示进出场时间与费用信息
            mBoolean_show_layout.setVisibility(View.VISIBLE);

            mEnterTime_tv.setText(mDetailOrderBean.getEnterTime());
            // mOverTime_tv gets the actual leave time, while mLeaveTime_tv below shows the
            // estimated one.
            mOverTime_tv.setText(mDetailOrderBean.getLeaveTime());
            mTotalAmount_tv.setText(Tools.DF_DOUBLE_2.format(mDetailOrderBean.getTotalAmount())+"元");
            mDiscountAmount_tv.setText(Tools.DF_DOUBLE_2.format(mDetailOrderBean.getDiscountAmount()) + "元");
            mTotalPaidAmount_tv.setText(Tools.DF_DOUBLE_2.format(mDetailOrderBean.getTotalPaidAmount()) + "元");
            // Joins the payments one per line, each as the formatted amount followed by 元 and the
            // channel in parentheses. Only the last entry gets no trailing newline, so two
            // payments give exactly two lines. An empty list leaves mPayTag_tv unchanged.
            if (paymentList.size() > 0) {
                StringBuilder builder = new StringBuilder();
                for (int i=0;i<paymentList.size();i++) {
                    if (i == paymentList.size()-1) {
                        String paymentChannel = paymentList.get(i).getPaymentChannel();
                        double amount = paymentList.get(i).getAmount();
                        builder.append(Tools.DF_DOUBLE_2.format(amount)+"元("+paymentChannel+")");
                    } else {
                        String paymentChannel = paymentList.get(i).getPaymentChannel();
                        double amount = paymentList.get(i).getAmount();
                        builder.append(Tools.DF_DOUBLE_2.format(amount) + "元(" + paymentChannel + ")").append("\n");
                    }
                }
                Log._d("myPay ===",builder.toString());
                mPayTag_tv.setText(builder.toString());
            }

        }
        // These fields are set for every status.
        mCreateTime_tv.setText(mDetailOrderBean.getCreatedTime());//订单创建时间
        mParkName_tv.setText(mDetailOrderBean.getParkingLotName());
        mLicencePlate_tv.setText(mDetailOrderBean.getLicensePlateNumber());
        mPosition_tv.setText(mDetailOrderBean.getPositionNumber());
        mParkAddress_tv.setText(mDetailOrderBean.getParkingLotAddress());
        mLeaveTime_tv.setText(mDetailOrderBean.getEstimatedLeaveTime());
    }

    /**--获取订单的详细信息*/
    private void getOrderDetialInfo(String orderNumber) {
        Map<String, Object> orderDetailMap = new LinkedHashMap<>();
        orderDetailMap.put("orderNumber", orderNumber);
        String url = NetHttpHelper.user_order_detail_Action;
        NetWorkUtils.BodyHeaderRequest(this,client,url,orderDetailMap,true,true,ORDER_DETAIL_INFO_HANDLER_TAG,myHandler);
    }

    /**--取消该进行中的订单*/
    private void delIngOrder(String orderNumber) {
        // Builds the same one-field body that onClick sends to the cancel URL, but goes through
        // BodyHeaderRequest with reply tag 10001.
        Map<String, Object> ingOrderDetailMap = new LinkedHashMap<>();
        ingOrderDetailMap.put("orderNumber", orderNumber);
        String url = NetHttpHelper.post_cancel_reservation_parkinglot_Action;
        NetWorkUtils.BodyHeaderRequest(this, client, url, ingOrderDetailMap, true, false, ORDER_CANCEL_INFO_HANDLER_TAG, myHandler);
    }

    //网络请求时handler的更新UI操作
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what is either the detail tag or one of the two cancel codes passed in onClick;
            // arg1 is read only for the detail tag.
            if (msg.what == ORDER_DETAIL_INFO_HANDLER_TAG) {
                switch (msg.arg1) {
                    case 200:
                        String orderDetailInfo = msg.getData().getString("data");
                        JsonObject jsonObject = HTCGsonUtil.parse(orderDetailInfo).getAsJsonObject();
                        mDetailOrderBean = HTCGsonUtil.mGson.fromJson(jsonObject,DetailOrderBean.class);
                        if (mDetailOrderBean != null) {
                            Log._d("myDetailOrder info =",mDetailOrderBean.toString());
                            setInfo2View();//给界面设置信息
                        }
                        break;
                    case 11111:
                        StrToast.show("网络请求延时,请稍后再试!");
                        break;
                    default:
                        break;
                }
            }
            else if (msg.what == 10006)
            {
                Toast.makeText(OrderDetailActivity.this, "取消订单成功.", Toast.LENGTH_LONG)
                        .show();
                // Result 9999 matches the check in OrderActivity's onActivityResult, which then
                // removes the ongoing header and reloads history page 1.
                setResult(9999);
                finish();
            }
            else if (msg.what == 10007)
            {
                Toast.makeText(OrderDetailActivity.this, "取消订单失败.", Toast.LENGTH_LONG)
                        .show();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_btn:
                this.finish();
                break;
            case R.id.titlebar_right_tv:
                System.out.println("orderNum = "+mOrderNumber);
                // The cancel body needs the order number. 10006 and 10007 are the what values that
                // myHandler checks for success and failure.
                if (mOrderNumber != null) {
                    Map<String, Object> bodyMap = new LinkedHashMap<String, Object>();
                    bodyMap.put("orderNumber",mOrderNumber);
                    NetWorkUtils.postDataNotDataReturn(OrderDetailActivity.this, NetHttpHelper.post_cancel_reservation_parkinglot_Action, client, bodyMap,
                            myHandler, 10006, 10007, true);
                }
                break;
            default:
                break;
        }
    }
}
