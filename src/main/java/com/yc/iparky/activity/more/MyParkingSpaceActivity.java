/*
 * Shows the user's parking spaces in a pull-to-refresh list that loads ten rows per page.
 * post(what) sends the current page and the page size, and myHandler treats code 10000 as a fresh
 * first page that replaces the list and 10001 as a further page that is appended. The code the
 * caller passes therefore decides between replacing and appending. Pull-down resets page to 1, and
 * pull-up advances it while pages remain. Tapping a row opens ShareSettingActivity with that row,
 * Add opens AddParkingSpaceActivity, and both back paths return result 5009 with
 * isFromOtherActivity.
 */
package com.yc.iparky.activity.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.yc.iparky.R;
import com.yc.iparky.activity.home.HomeActivity;
import com.yc.iparky.adapter.MyParkingSpaceAdapter;
import com.yc.iparky.apkapplication.ApkApplication;
import com.yc.iparky.bean.MyParkingSpaceBean;
import com.yc.iparky.nethttp.NetHttpClient;
import com.yc.iparky.nethttp.NetHttpHelper;
import com.yc.iparky.utils.HTCGsonUtil;
import com.yc.iparky.utils.NetWorkUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的车位
 */
public class MyParkingSpaceActivity extends Activity {

    private Button btnBack;
    private Button btnAdd;
    /**
     * Holds the latest first-page reply; its total page count bounds pull-up paging.
     */
    private MyParkingSpaceBean myParkingSpaceBean;
    private PullToRefreshListView myParkingSpaceListVIew;
    private MyParkingSpaceAdapter myParkingSpaceAdapter;
    /**
     * Rows shown by the adapter. A first-page reply replaces this with that reply's list, and
     * later pages are appended to whichever list it then holds.
     */
    private List<MyParkingSpaceBean.Rows> rowList;
    private static final int rows = 10;
    /**
     * One-based number of the page last requested; post() sends it.
     */
    private int page = 1;
    private AsyncHttpClient client;
    private NetHttpClient mHttpClient;

    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10000:
                    if (msg.getData() != null) {
                        String data = msg.getData().getString("data");
                        // Replacing the field here updates the total page count that pull-up
                        // reads.
                        myParkingSpaceBean = HTCGsonUtil.mGson.fromJson(data, MyParkingSpaceBean.class);
                        System.out.println("myParkingSpaceBean = " + myParkingSpaceBean);
                        if (myParkingSpaceBean != null) {
                            rowList = myParkingSpaceBean.getRows();
                            myParkingSpaceAdapter.setRowsList(rowList);
                            myParkingSpaceAdapter.notifyDataSetChanged();
                        }
                    }

                    break;
                case 10001:
                    if (msg.getData() != null) {
                        String data = msg.getData().getString("data");
                        // This local bean shadows the field, so a later page does not change the
                        // stored total page count.
                        MyParkingSpaceBean myParkingSpaceBean = HTCGsonUtil.mGson.fromJson(data, MyParkingSpaceBean.class);
                        if (myParkingSpaceBean != null) {
                            // The adapter is refreshed once, after the last row is added; an empty
                            // page adds nothing and leaves the adapter as it was.
                            for (int i = 0; i < myParkingSpaceBean.getRows().size(); i++) {
                                rowList.add(myParkingSpaceBean.getRows().get(i));
                                if (i == myParkingSpaceBean.getRows().size() - 1) {
                                    myParkingSpaceAdapter.setRowsList(rowList);
                                    myParkingSpaceAdapter.notifyDataSetChanged();
                                }

                            }

                        }
                    }
                    break;
                case 11111:
                    // A failure only shows a toast; the rows already shown stay in the list.
                    Toast.makeText(MyParkingSpaceActivity.this, "获取车位列表失败!", Toast.LENGTH_LONG).show();

                    break;
            }
        }
    };
    private AdapterView.OnItemClickListener myOnItemClickListner = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            System.out.println("rowList = " + rowList.size());
            if (rowList != null && rowList.size() > 0) {
                Intent intent = new Intent();
                intent.setClass(MyParkingSpaceActivity.this, ShareSettingActivity.class);
                // The row is passed as an Intent extra, so MyParkingSpaceBean.Rows must be
                // Serializable or Parcelable; position indexes rowList directly.
                intent.putExtra("rows", rowList.get(position));
                startActivity(intent);
            }
        }
    };
    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    Intent intentback = new Intent(MyParkingSpaceActivity.this,
                            HomeActivity.class);
                    intentback.putExtra("isFromOtherActivity", true);
                    // This gives the same result as onBackPressed, so the caller sees code 5009 on
                    // either back path.
                    setResult(5009, intentback);
                    finish();
                    break;
                case R.id.btnAdd:
                    Intent intent = new Intent();
                    intent.setClass(MyParkingSpaceActivity.this, AddParkingSpaceActivity.class);
                    // The Add screen is started without a result, so a new space appears here only
                    // after the next pull-down refresh.
                    startActivity(intent);
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_parking_space);

        myParkingSpaceBean = new MyParkingSpaceBean();
        rowList = new ArrayList<MyParkingSpaceBean.Rows>();
        initView();
        initNetWork();
    }

    private void initView() {
        btnBack = (Button) this.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(myOnClickListener);
        btnAdd = (Button) this.findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(myOnClickListener);
        myParkingSpaceListVIew = (PullToRefreshListView) this.findViewById(R.id.myParkingSpaceListVIew);
        myParkingSpaceAdapter = new MyParkingSpaceAdapter(MyParkingSpaceActivity.this);
        myParkingSpaceListVIew.setAdapter(myParkingSpaceAdapter);
        // BOTH enables both pull-down refresh and pull-up loading.
        myParkingSpaceListVIew.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout startLabels = myParkingSpaceListVIew.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在载入...");// 刷新时
        startLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示
        myParkingSpaceListVIew.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The spinner closes after one second whatever the request is doing; it does not
                // wait for the reply.
                myParkingSpaceListVIew.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        myParkingSpaceListVIew.onRefreshComplete();
                    }

                }, 1000);
                // Resetting page before post(10000) makes the reply replace the list. Example:
                // after pages 1 to 3 were loaded, pull-down sends page 1 and the list shrinks back
                // to its first ten rows.
                page = 1;
                post(10000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                myParkingSpaceListVIew.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        myParkingSpaceListVIew.onRefreshComplete();
                    }

                }, 1000);
                // Until a first-page reply arrives, this reads the placeholder bean built in
                // onCreate.
                if(myParkingSpaceBean.getTotalpage()==0){
                    return;
                }
                // More pages load while page < totalpage, up to the last page.
                if (page < myParkingSpaceBean.getTotalpage()) {
                    // Example with a total page count of 3: two pulls request pages 2 and 3 under
                    // code 10001, and any further pull sends nothing.
                    page++;
                    post(10001);
                }
            }
        });
    }

    private void initNetWork() {
        mHttpClient = new NetHttpClient(ApkApplication.AppContext);
        client = mHttpClient.getInstance();

        // The first page is requested as soon as the client exists, under the replace code.
        post(10000);

    }


    /**
     * 请求数据
     */
    private void post(int what) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("page", page);
        // rows is the fixed page size of 10.
        map.put("rows", rows);

        NetWorkUtils.postDataReturn(this, NetHttpHelper.post_get_myparkingspace_Action, client, map, myHandler, what, true);
    }

    @Override
    public void onBackPressed() {
        Intent intentback = new Intent(this, HomeActivity.class);
        intentback.putExtra("isFromOtherActivity", true);
        setResult(5009, intentback);
        finish();
    }

}
