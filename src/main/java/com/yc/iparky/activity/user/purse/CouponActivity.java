/*
 * Shows the user's coupons in a pull-to-refresh list with a header view on top. onCreate sets up
 * the title bar, then sends the coupon request, then builds the list and adapter. The reply comes
 * back through httpHander, which parses a JSON array into CouponBean objects and replaces the
 * adapter's data. Pulling down sends the same request again and closes the spinner after a fixed
 * one-second delay, whether or not the reply has arrived.
 */
package com.yc.iparky.activity.user.purse;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.yc.iparky.R;
import com.yc.iparky.adapter.CouponAdapter;
import com.yc.iparky.apkapplication.ApkApplication;
import com.yc.iparky.bean.CouponBean;
import com.yc.iparky.nethttp.NetHttpClient;
import com.yc.iparky.nethttp.NetHttpHelper;
import com.yc.iparky.utils.HTCGsonUtil;
import com.yc.iparky.utils.Log;
import com.yc.iparky.utils.NetWorkUtils;
import com.yc.iparky.utils.StrToast;

import java.util.ArrayList;
import java.util.List;

/***********************************
 * 我的优惠卷界面
 *************************************/

public class CouponActivity extends Activity implements View.OnClickListener {

    //标题生命变量
    private ImageButton mLeft_titleBar_btn;
    private TextView mTitle_titleBar_tv;
    private PullToRefreshListView mCoupon_lv;
    private CouponAdapter mAdapter;

    /**
     * Shared client taken from NetHttpClient in initNetWork; every request from this screen reuses
     * it.
     */
    private AsyncHttpClient client;

    private List<CouponBean> couponLists;
    /**
     * Holds only the last element parsed by the handler, since each reply builds a fresh list.
     */
    private CouponBean couponBean;
    private NetHttpClient mHttpClient;

    private static final int COUPON_HANDLER_TAG = 10000;
    private TextView mRule_tv;
    private View mHeadView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        initTitleBar();
        // The request goes out before findViews creates mAdapter. This still works because
        // httpHander handles its messages on the main thread, after onCreate has returned.
        initNetWork();
        findViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

    private void initTitleBar() {
        mLeft_titleBar_btn = (ImageButton) findViewById(R.id.titlebar_left_btn);
        mTitle_titleBar_tv = (TextView) findViewById(R.id.titlebar_title_tv);
        mLeft_titleBar_btn.setOnClickListener(this);
        mTitle_titleBar_tv.setText("优惠券");
    }

    private void initNetWork() {
        mHttpClient = new NetHttpClient(ApkApplication.AppContext);
        client = mHttpClient.getInstance();
        couponHttpPost();
    }

    private void couponHttpPost() {
        String url = NetHttpHelper.user_coupop_Action;
        // The reply reaches httpHander with COUPON_HANDLER_TAG in msg.what and the status code in
        // msg.arg1.
        NetWorkUtils.HeaderRequestPost(this, client, url, true, true, COUPON_HANDLER_TAG, httpHander);
    }

    private Handler httpHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case COUPON_HANDLER_TAG:
                    // Only statuses 200 and 11111 are acted on. Any other arg1 value is dropped
                    // with no feedback, and the current list stays as it was.
                    switch (msg.arg1) {
                        //请求成功
                        case 200:
                            String data = msg.getData().getString("data");
                            Log._d("myCoupon data===", data);
                            // A new list is built on each reply, so a refresh replaces the rows
                            // rather than appending them. An empty array leaves the adapter with
                            // an empty list.
                            couponLists = new ArrayList<>();
                            // The data string must hold a JSON array at its top level, because
                            // getAsJsonArray throws on any other kind of element.
                            JsonArray resultArr = HTCGsonUtil.parse(data).getAsJsonArray();
                            for (int i = 0; i < resultArr.size(); i++) {
                                couponBean = HTCGsonUtil.mGson.fromJson(resultArr.get(i).getAsJsonObject(), CouponBean.class);
                                couponLists.add(couponBean);
                            }
                            mAdapter.setData(couponLists);
                            Log._d("myCoupon lists===", couponLists.toString());
                            break;
                        case 11111:
                            StrToast.show("网络请求延时,请稍后再试!");
                            break;
                    }
                    break;
            }
        }
    };

    private void findViews() {

        mCoupon_lv = (PullToRefreshListView) findViewById(R.id.coupon_lv);
        mRule_tv = (TextView) findViewById(R.id.coupon_rule_tv);
        mAdapter = new CouponAdapter();
        //设置下拉模式为下拉刷新
        mCoupon_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mCoupon_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The spinner is closed on a fixed one-second timer, independent of when the reply
                // arrives.
                mCoupon_lv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mCoupon_lv.onRefreshComplete();
                    }
                }, 1000);
                couponHttpPost();
            }
        });

        // Inflated with the list as parent but left unattached, so addHeadView can attach it as a
        // list header.
        mHeadView=getLayoutInflater().inflate(R.layout.coupon_headview,mCoupon_lv,
                false);
        
        addHeadView();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_left_btn:
                finish();
                break;
        }
    }

   //添加头部配置方法
    private void addHeadView() {
        // Header rows inside a ListView need AbsListView.LayoutParams: here full width, with the
        // height fitted to the content.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        mHeadView.setLayoutParams(layoutParams);
        ListView lv = mCoupon_lv.getRefreshableView();
        // The header goes on the inner ListView before the adapter is set. It takes the first row
        // position, ahead of the coupons.
        lv.addHeaderView(mHeadView);
        mCoupon_lv.setAdapter(mAdapter);
    }
    
}
