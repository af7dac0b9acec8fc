/*
 * Shows the user's messages as a paged pull-to-refresh list and opens a tapped message's detail
 * page in WebViewActivity. msgHttpPost sends the current page number and page size, and the reply
 * reaches msgHandler. There, the msg.what tag decides whether the page replaces the list (first
 * load and pull-down) or is appended to it (pull-up). MSG_LIST_PAGE and mTotalPage are shared by
 * the refresh listener and the handler: pull-down resets the page to 1, pull-up advances it and
 * sends a request only while it stays within the total page count, and a failed append steps it
 * back. Leaving by the title-bar button or the back key returns result code 5009 with an
 * isFromOtherActivity flag.
 */
package com.yc.iparky.activity.user.purse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.yc.iparky.R;
import com.yc.iparky.activity.home.HomeActivity;
import com.yc.iparky.activity.more.WebViewActivity;
import com.yc.iparky.adapter.MessageAdapter;
import com.yc.iparky.apkapplication.ApkApplication;
import com.yc.iparky.bean.MessageBean;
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

//我的消息界面

public class MessageActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    //标题生命变量
    private ImageButton mLeft_titleBar_btn;
    private TextView mTitle_titleBar_tv;

    private PullToRefreshListView mMessage_lv;
    private MessageAdapter mAdapter;
    private AsyncHttpClient client;
    private NetHttpClient mHttpClient;

    /**
     * Page number sent with each request, starting at 1. It always names the page that was last
     * asked for.
     */
    private int MSG_LIST_PAGE = 1;
    private int MSG_LIST_ROWS = 10;
    /**
     * Total page count, read only from replies that replace the list. Until the first reply
     * arrives it is 0, so a pull-up at that time raises the page to 2, fails the check 0 >= 2 and
     * sends nothing.
     */
    private int mTotalPage;

    /**
     * Last parsed reply; only its rows are used after parsing.
     */
    private MessageBean mMessageBean;

    private static final int MSG_DATA_HANDLER_TAG =10000;
    private static final int MSG_DATA_MORE_HANDLER_TAG =10001;
    private TextView mBgTips_tv;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        initTitleBar();
        // The first request is sent before findView builds mAdapter and mBgTips_tv. msgHandler
        // still finds them set, because it handles its messages on the main thread after onCreate
        // returns.
        initNetWork();
        findView();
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
        mTitle_titleBar_tv.setText("我的消息");
    }

    private void findView() {
        mMessage_lv = (PullToRefreshListView) findViewById(R.id.message_lv);
        mAdapter = new MessageAdapter();
        mMessage_lv.setAdapter(mAdapter);
        // BOTH lets the list be pulled down from the top and up from the bottom, and each
        // direction is served by one of the two callbacks below.
        mMessage_lv.setMode(PullToRefreshBase.Mode.BOTH);
        mMessage_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
         
                // The spinner closes on a fixed one-second timer, not when the reply comes back.
                mMessage_lv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mMessage_lv.onRefreshComplete();
                    }
                }, 1000);
                MSG_LIST_PAGE=1;
                // A MSG_DATA_HANDLER_TAG reply replaces the list rather than appending.
                msgHttpPost(MSG_DATA_HANDLER_TAG);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
         
                mMessage_lv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mMessage_lv.onRefreshComplete();
                    }
                }, 1000);
                // Worked case: with mTotalPage 3 and page 3 loaded, the page becomes 4, the check
                // 3 >= 4 fails and nothing is sent. Each further pull-up raises the page again
                // with no request, until a pull-down resets it to 1.
                MSG_LIST_PAGE++;
                if(mTotalPage>=MSG_LIST_PAGE){
                    msgHttpPost(MSG_DATA_MORE_HANDLER_TAG);
                }
            }
        });
        mMessage_lv.setOnItemClickListener(this);
        mBgTips_tv = (TextView) findViewById(R.id.message_emptyshowtips_tv);
    }

    private void initNetWork() {
        mHttpClient=new NetHttpClient(ApkApplication.AppContext);
        client=mHttpClient.getInstance();
        msgHttpPost(MSG_DATA_HANDLER_TAG);
    }

    private void msgHttpPost(int tag) {
        String msgUrl= NetHttpHelper.user_msg_Action;
        // LinkedHashMap keeps page ahead of rows whenever the map is walked.
        Map<String,Object> msgMap=new LinkedHashMap<>();
        msgMap.put("page",MSG_LIST_PAGE);
        msgMap.put("rows",MSG_LIST_ROWS);
        // Both tags share this URL and handler. The tag comes back in msg.what and tells
        // msgHandler which branch handles the reply.
        NetWorkUtils.BodyHeaderRequest(this,client,msgUrl,msgMap,true,true,tag,msgHandler);
    }

    private Handler msgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DATA_HANDLER_TAG:
                    switch (msg.arg1) {
                        case 200:
                            String data = msg.getData().getString("data");
                            JsonObject jsonObject = HTCGsonUtil.parse(data).getAsJsonObject();
                            // Only replies that replace the list update the page count; appended
                            // pages leave it unchanged.
                            mTotalPage = jsonObject.get("totalpage").getAsInt();
                            mMessageBean = HTCGsonUtil.mGson.fromJson(jsonObject, MessageBean.class);
                            List<MessageBean.Rows> msgLists = mMessageBean.getRows();
                            // An empty first page empties the list and shows the empty-state tip.
                            if(msgLists.size()>0) {
                                Log._d("myMessage list===",msgLists.toString());
                                mBgTips_tv.setVisibility(View.INVISIBLE);//移除设置为空时的提示
                                mAdapter.setData(msgLists);
                            } else {
                                mBgTips_tv.setVisibility(View.VISIBLE);
                                mAdapter.setData(msgLists);
                            }
                            break;

                        // Status 1008 carries its message text in msg.obj, which is shown in a
                        // dialog together with the code.
                        case 1008:
                            String msgStr = (String) msg.obj;
                            DialogPop.HttpTipDialogs(MessageActivity.this,msgStr,1008);
                            break;

                        case 11111:
                            StrToast.show("网络请求延时,请稍后再试!");
                            break;
                    }
                    break;

                case MSG_DATA_MORE_HANDLER_TAG:
                    // A page that failed is asked for again on the next pull-up.
                    if (msg.arg1 != 200) {
                        MSG_LIST_PAGE--;
                    }
                    switch (msg.arg1) {
                        case 200:
                            String moreData = msg.getData().getString("data");
                            JsonObject moreJsonObject = HTCGsonUtil.parse(moreData).getAsJsonObject();
                            mMessageBean = HTCGsonUtil.mGson.fromJson(moreJsonObject, MessageBean.class);
                            List<MessageBean.Rows> moreMsgLists = mMessageBean.getRows();
                            // An empty appended page changes nothing, so the existing rows and the
                            // empty-state tip stay as they were.
                            if(moreMsgLists.size()>0) {
                                Log._d("myMessage morelist===",moreMsgLists.toString());
                                mBgTips_tv.setVisibility(View.INVISIBLE);//移除设置为空时的提示
                                mAdapter.addAllData(moreMsgLists);
                            }
                            break;

                        case 1008:
                            String msgStr = (String) msg.obj;
                            DialogPop.HttpTipDialogs(MessageActivity.this,msgStr,1008);
                            break;

                        case 11111:
                            StrToast.show("网络请求延时,请稍后再试!");
                            break;
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_btn:
                // The intent names HomeActivity, but here it only carries the flag back as result
                // data to whichever activity started this one for a result.
                Intent intentback = new Intent(MessageActivity.this, HomeActivity.class);
                intentback.putExtra("isFromOtherActivity", true);
                setResult(5009, intentback);
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log._d("myMessage position ===",position);
        // position counts one row ahead of the adapter index, so the item is read at position - 1.
        // For example, tapping position 1 opens the first message.
        MessageBean.Rows rows= (MessageBean.Rows) mAdapter.getItem(position-1);
        Intent intent=new Intent(this, WebViewActivity.class);

        // The detail address and a fixed title are passed under the keys detailUrl and titleStr.
        intent.putExtra("detailUrl",rows.getDetailUrl());
        intent.putExtra("titleStr","消息详情");
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows from the adapter's current data whenever the screen comes back, for
        // example after the detail page closes.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Gives the same result as the title-bar button, so both ways out report code 5009 with
        // the flag.
        Intent intentback = new Intent(MessageActivity.this, HomeActivity.class);
        intentback.putExtra("isFromOtherActivity", true);
        setResult(5009, intentback);
        finish();
    }
}
