/*
 * Shows the user's orders in a pull-to-refresh list: an optional header row for the order in
 * progress, above a paged list of past orders. onCreate starts both requests and then builds the
 * views. Every reply comes back through httpHandler, with the request tag in msg.what and a result
 * code in msg.arg1, and fills mIngOrderBean, mTotalPage and the adapter. Pulling down reloads
 * history page 1, and pulling up fetches the next page until mTotalPage is passed. Tapping a row
 * opens OrderDetailActivity; when the ongoing order is cancelled there, onActivityResult sends
 * message 100, which drops the header and reloads history.
 */
package com.yc.iparky.activity.user.purse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.yc.iparky.R;
import com.yc.iparky.adapter.HistoryOrderAdapter;
import com.yc.iparky.apkapplication.ApkApplication;
import com.yc.iparky.bean.HistoryOrderBean;
import com.yc.iparky.bean.IngOrderBean;
import com.yc.iparky.nethttp.NetHttpClient;
import com.yc.iparky.nethttp.NetHttpHelper;
import com.yc.iparky.utils.HTCGsonUtil;
import com.yc.iparky.utils.Log;
import com.yc.iparky.utils.NetWorkUtils;
import com.yc.iparky.utils.StrToast;
import com.yc.iparky.view.DialogPop;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OrderActivity extends Activity implements View.OnClickListener ,AdapterView.OnItemClickListener {
    //标题栏
    private ImageButton mLeft_titleBar_btn;
    private TextView mTitle_titleBar_tv;

    //bg
    private TextView mBg_tv;

    //下拉刷新的ListView
    private PullToRefreshListView mOrder_lv;
    /**
     * Inner ListView of mOrder_lv. It is assigned only in addIngOrderView, so it stays null until
     * an ongoing order has been shown.
     */
    private ListView lv;
    //进行中的部分view
    private View mIngOrderView;
    private TextView mIngOrder_time_tv;
    private TextView mIngOrder_status_tv;
    private TextView mIngOrder_parkname_tv;
    private TextView mIngOrder_parkaddress_tv;
    private TextView mIngOrder_licenseplate_tv;
    private TextView mIngOrder_positionnum_tv;

    //适配器
    private HistoryOrderAdapter mAdapter;

    //Bean
    private HistoryOrderBean mHistoryOrderBean;
    /**
     * Holds the ongoing order from the last 200 reply to the ing request, or null. A non-null
     * value also tells onItemClick that the header row is in the list; message 100 clears it.
     */
    private IngOrderBean mIngOrderBean;

    //总页数
    private int mTotalPage;

    //网络请求工具类
    private NetHttpClient mHttpClient;
    /**
     * Taken from NetHttpClient in initNetWork and passed to every NetWorkUtils call in this class.
     */
    private AsyncHttpClient client;

    //请求参数
    private int ORDER_HISTORY_LIST_PAGE = 1;
    /**
     * Page size sent as "rows". The page counter above starts at 1, is reset to 1 by pull-down and
     * by message 100, and is advanced by pull-up.
     */
    private static int ORDER_HISTORY_LIST_ROWS = 10;

    //handler请求标识
    private static final int HISTORY_DATA_HANDLER_TAG = 1000;
    /**
     * Each tag is handed to NetWorkUtils with its request and comes back as msg.what. 1000 marks a
     * page that replaces the list, and 1001 marks a page that is appended to it.
     */
    private static final int HISTORY_DATA_MORE_HANDLER_TAG = 1001;
    private static final int ING_DATA_HANDLER_TAG = 1002;

    /**
     * initNetWork sends its requests before findViews creates mOrder_lv, mAdapter and mBg_tv.
     * httpHandler touches those fields, so they must exist by the time a reply is dispatched.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);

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
        mLeft_titleBar_btn.setOnClickListener(this);
        mTitle_titleBar_tv.setText("我的订单");
    }

    //初始化控件
    private void findViews() {
        mBg_tv =(TextView)findViewById(R.id.order_bg_tv);

        // mOrder_lv is still null here, because it is looked up below. The header is therefore
        // inflated without a parent and gets no list layout params, and addIngOrderView supplies
        // them.
        mIngOrderView = getLayoutInflater().inflate(R.layout.order_ingview,mOrder_lv,false);
        mIngOrder_time_tv = (TextView)mIngOrderView.findViewById(R.id.order_ingtime_tv);
        mIngOrder_parkname_tv = (TextView)mIngOrderView.findViewById(R.id.order_ingparkname_tv);
        mIngOrder_parkaddress_tv = (TextView)mIngOrderView.findViewById(R.id.order_ingparkaddress_tv);
        mIngOrder_licenseplate_tv = (TextView)mIngOrderView.findViewById(R.id.order_ing_licenseplate_tv);
        mIngOrder_positionnum_tv = (TextView)mIngOrderView.findViewById(R.id.order_ing_positionnum_tv);
        mIngOrder_status_tv = (TextView)mIngOrderView.findViewById(R.id.order_ingstatus_tv);

        mOrder_lv = (PullToRefreshListView)findViewById(R.id.order_history_lv);
        mOrder_lv.setOnItemClickListener(this);
        // BOTH turns on both callbacks set in initData: pull-down to reload and pull-up to load
        // the next page.
        mOrder_lv.setMode(PullToRefreshBase.Mode.BOTH);

        initData();

    }

    /**
     * --进行中的订单
     */
    private void addIngOrderView() {
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        mIngOrderView.setLayoutParams(layoutParams);
        lv = mOrder_lv.getRefreshableView();
        // The header sits ahead of the adapter rows and shifts every history position by one. This
        // is why onItemClick subtracts 2 instead of 1 while mIngOrderBean is set.
        lv.addHeaderView(mIngOrderView);
        setData2IngOrderView();
    }
    /**
     * Copies the cached mIngOrderBean into the header's text views. findViews must have run first,
     * and mIngOrderBean must be non-null.
     */
    private void setData2IngOrderView() {
        mIngOrder_time_tv.setText(mIngOrderBean.getCreatedTime());
        mIngOrder_status_tv.setText(mIngOrderBean.getStatusDescription());
        mIngOrder_parkname_tv.setText(mIngOrderBean.getParkingLotName());
        mIngOrder_parkaddress_tv.setText(mIngOrderBean.getParkingLotAddress());
        mIngOrder_licenseplate_tv.setText(mIngOrderBean.getLicensePlateNumber());
        mIngOrder_positionnum_tv.setText(mIngOrderBean.getPositionNumber());
    }

    /**
     * --初始化加载网络数据
     */
    private void initData() {
        mAdapter = new HistoryOrderAdapter();
        mOrder_lv.setAdapter(mAdapter);
        mOrder_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The refresh indicator is closed after a fixed 1000 ms, whether or not the reply
                // has arrived.
                mOrder_lv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mOrder_lv.onRefreshComplete();
                    }
                }, 1000);

                // The page is reset to 1 before the request so that the tag-1000 reply replaces
                // the adapter data. The ongoing header is only refilled from the cached bean; no
                // new ing request is made.
                ORDER_HISTORY_LIST_PAGE = 1;
                historyOrderPost(HISTORY_DATA_HANDLER_TAG);
                if (mIngOrderBean != null) {
                    setData2IngOrderView();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mOrder_lv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mOrder_lv.onRefreshComplete();
                    }
                }, 1000);
                // The counter advances even when no request is made. With mTotalPage 3, pulls from
                // page 1 request pages 2 and 3; a further pull sets it to 4 and sends nothing.
                // Before the first reply mTotalPage is 0, so no pull-up request is sent.
                ORDER_HISTORY_LIST_PAGE++;
                if (ORDER_HISTORY_LIST_PAGE <= mTotalPage) {
                    historyOrderPost(HISTORY_DATA_MORE_HANDLER_TAG);
                }
            }
        });
    }

    private void initNetWork() {
        mHttpClient = NetHttpClient.getInstance(ApkApplication.AppContext);
        client = mHttpClient.getInstance();
        ingOrderPost(ING_DATA_HANDLER_TAG);
        historyOrderPost(HISTORY_DATA_HANDLER_TAG);
    }
    private void ingOrderPost(int tag) {
        String url = NetHttpHelper.user_ing_order_Action; //进行中的订单url
        NetWorkUtils.HeaderRequestPost(this, client, url, true, true, tag, httpHandler);
    }
    private void historyOrderPost(int tag) {
        Map<String ,Object> completeMap = new LinkedHashMap<>();
        // LinkedHashMap keeps "page" before "rows" in the body. The page value is read when this
        // method is called, so callers set ORDER_HISTORY_LIST_PAGE first.
        completeMap.put("page", ORDER_HISTORY_LIST_PAGE);//当前页数
        completeMap.put("rows",ORDER_HISTORY_LIST_ROWS);//页面行数
        String url = NetHttpHelper.user_history_order_Action;
        NetWorkUtils.BodyHeaderRequest(this,client,url,completeMap,true,true,tag,httpHandler);
    }

    //网络请求时handler的更新UI操作
    private Handler httpHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HISTORY_DATA_HANDLER_TAG://历史订单数据的加载
                    switch (msg.arg1) {
                        case 200:
                            String historyData = msg.getData().getString("data");
                            JsonObject jsonObject = HTCGsonUtil.parse(historyData).getAsJsonObject();
                            // Only first-page replies update mTotalPage; the 1001 branch leaves it
                            // unchanged.
                            mTotalPage = jsonObject.get("totalpage").getAsInt();
                            mHistoryOrderBean = HTCGsonUtil.mGson.fromJson(jsonObject,HistoryOrderBean.class);
                            List<HistoryOrderBean.Rows> rowsList = mHistoryOrderBean.getRows();
                            // An empty page leaves the adapter contents and the background text as
                            // they were.
                            if (rowsList.size() > 0) {
                                mBg_tv.setVisibility(View.GONE);
                                Log._d("myOrder history data ===",rowsList.toString());
                                mAdapter.setData(rowsList);//历史数据加载
                            }

                            break;
                        // Code 11111 is treated as a timed-out request and is shown only as a
                        // toast.
                        case 11111:
                            StrToast.show("网络请求延时,请稍后再试!");
                            break;
                        default:
                            break;
                    }break;
                case HISTORY_DATA_MORE_HANDLER_TAG://历史数据的刷新加载
                    switch (msg.arg1) {
                        case 200:
                            String moreHistoryData = msg.getData().getString("data");
                            JsonObject json = HTCGsonUtil.parse(moreHistoryData).getAsJsonObject();

                            mHistoryOrderBean = HTCGsonUtil.mGson.fromJson(json,HistoryOrderBean.class);
                            List<HistoryOrderBean.Rows> moreList = mHistoryOrderBean.getRows();
                            if (moreList.size() > 0) {
                                mBg_tv.setVisibility(View.GONE);
                                Log._d("myOrder history moredata ===",moreList.toString());
                                // addAllData appends, so the rows of each later page follow those
                                // already shown.
                                mAdapter.addAllData(moreList);//历史数据刷新加载
                            }
                            break;
                        case 11111:
                            StrToast.show("网络请求延时,请稍后再试!");
                            break;
                        default:
                            break;
                    }break;
                case ING_DATA_HANDLER_TAG://进行中的订单
                    switch (msg.arg1) {
                        case 200:
                            String ingData = msg.getData().getString("data");
                            // Parsed straight from the data string. A null result leaves the
                            // header off, and onItemClick keeps the offset of 1.
                            mIngOrderBean = HTCGsonUtil.mGson.fromJson(ingData,IngOrderBean.class);
                            if (mIngOrderBean != null) {
                                Log._d("myOrder ing data ===",mIngOrderBean.toString());
                                mBg_tv.setVisibility(View.GONE);
                                addIngOrderView();//进行中的订单显示
                            }
                            break;
                        case 1008:
                            // For code 1008 the message text arrives in msg.obj rather than in the
                            // data bundle.
                            String msgStr = (String)msg.obj;
                            DialogPop.HttpTipDialogs(OrderActivity.this, msgStr, 1008);
                            break;
                        case 11111:
                            StrToast.show("网络请求延时,请稍后再试!");
                            break;
                        default:
                            break;
                    }break;
                // Removes the header that was added in addIngOrderView. Clearing mIngOrderBean
                // makes onItemClick use the offset of 1 again. The history list is reloaded from
                // page 1.
                case 100://进行中的订单已取消,移除并重新加载历史订单
                    // lv is set by this point: message 100 is sent only after a request-9999
                    // result, and that request is started only from the header row, which exists
                    // only after addIngOrderView.
                    lv.removeHeaderView(mIngOrderView);
                    mIngOrderBean = null;
                    ORDER_HISTORY_LIST_PAGE = 1;
                    historyOrderPost(HISTORY_DATA_HANDLER_TAG);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_btn:
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With an ongoing order, position 1 opens that order for a result and position 2 is
        // ignored; any other position p reads adapter item p - 2, so position 4 gives item 2.
        // Without one, position 1 is ignored and p reads item p - 1.
        if (mIngOrderBean != null) {
            if (position == 1) {
                Intent intent = new Intent(this, OrderDetailActivity.class);
                intent.putExtra("orderNumber",mIngOrderBean.getOrderNumber());
                intent.putExtra("orderDetail","ingOrder");
                // This is the only ForResult start, so request 9999 in onActivityResult always
                // means the ongoing order was opened.
                startActivityForResult(intent, 9999);
            } else if (position != 2) {
                Log._d("myOrder item ===", mAdapter.getItem(position - 2).toString());
                HistoryOrderBean.Rows rows = (HistoryOrderBean.Rows) mAdapter.getItem(position - 2);
                String orderNumber = rows.getOrderNumber();

                Intent intent = new Intent(this, OrderDetailActivity.class);
                intent.putExtra("orderNumber", orderNumber);
                intent.putExtra("orderDetail", "historyOrder");
                startActivity(intent);
            }
        } else if (position != 1){
            Log._d("myOrder item 222 ===", mAdapter.getItem(position - 1).toString());
            HistoryOrderBean.Rows rows = (HistoryOrderBean.Rows) mAdapter.getItem(position - 1);
            String orderNumber = rows.getOrderNumber();

            Intent intent = new Intent(this, OrderDetailActivity.class);
            intent.putExtra("orderNumber", orderNumber);
            intent.putExtra("orderDetail", "historyOrder");
            startActivity(intent);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("requestCode = " + requestCode + " ,resultCode = " + resultCode);
        // OrderDetailActivity sets result 9999 after a successful cancel. Both codes must match
        // before message 100 drops the header.
        if (requestCode == 9999 && resultCode == 9999) {
            httpHandler.sendEmptyMessage(100);
        }
    }
}
