/*
 * Shows the parking lots fetched from the server in a plain list and hands the tapped one back to
 * the caller. onCreate sends the lot request with myHandler and ALL_PARKINGLOT_HANDLER_TAG.
 * myHandler fills nameList and idList from the 200 reply and then sets the list adapter, and
 * onItemClick reads both lists at the tapped position. The two lists are filled together, one
 * entry per JSON element, so index i in each belongs to the same lot.
 */
package com.yc.iparky.activity.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.yc.iparky.R;
import com.yc.iparky.apkapplication.ApkApplication;
import com.yc.iparky.nethttp.NetHttpClient;
import com.yc.iparky.nethttp.NetHttpHelper;
import com.yc.iparky.utils.HTCGsonUtil;
import com.yc.iparky.utils.NetWorkUtils;
import com.yc.iparky.utils.StrToast;
import com.yc.iparky.view.DialogPop;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择停车场: lists every lot; a tap returns result 9999 with "ParkingLotName" and "ParkingLotId".
 */
public class SelectParkingLotActivity extends Activity implements AdapterView.OnItemClickListener {
    /**
     * Sent with the request as its tag; myHandler never checks msg.what, because onCreate makes
     * only one request.
     */
    private static final int ALL_PARKINGLOT_HANDLER_TAG = 10000;
    private ListView mParkingLot_lv;
    /**
     * The list adapter is built on nameList itself, so the ListView rows and their positions
     * follow its order.
     */
    private List<String> nameList = new ArrayList<String>();
    private List<String> idList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_parking_lot);
        ((TextView) findViewById(R.id.titlebar_title_tv)).setText("选择停车场");
        findViewById(R.id.titlebar_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mParkingLot_lv = (ListView) findViewById(R.id.selectparkinglot_lv);
        mParkingLot_lv.setOnItemClickListener(this);
        NetWorkUtils.HeaderRequestPost(this, new NetHttpClient(ApkApplication.AppContext).getInstance(),
                NetHttpHelper.post_get_all_parkinglot_Action, true, true, ALL_PARKINGLOT_HANDLER_TAG, myHandler);
    }

    /**
     * Built when the activity object is constructed, so it already exists when onCreate passes it
     * to the request. The no-argument Handler binds to the creating thread's looper, here the main
     * thread, so handleMessage may touch the ListView.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // arg1 carries the reply status: 200 fills the list, 1008 opens a tip dialog with the
            // text in msg.obj, and 11111 toasts a "request delayed, try again later" message; any
            // other value is ignored.
            switch (msg.arg1) {
                case 200:
                    // The "data" string must be a JSON array of objects that each hold
                    // parkingLotName and parkingLotId; an empty array leaves the list empty.
                    JsonArray jsonArray = HTCGsonUtil.parse(msg.getData().getString("data")).getAsJsonArray();
                    for (int i = 0; i < jsonArray.size(); i++) {
                        nameList.add(jsonArray.get(i).getAsJsonObject().get("parkingLotName").getAsString());
                        idList.add(jsonArray.get(i).getAsJsonObject().get("parkingLotId").getAsString());
                    }
                    // The adapter is set only after the loop, so the list appears once all rows
                    // are in.
                    mParkingLot_lv.setAdapter(new ArrayAdapter<String>(SelectParkingLotActivity.this,
                            android.R.layout.simple_list_item_1, nameList));
                    break;
                case 1008:
                    DialogPop.HttpTipDialogs(SelectParkingLotActivity.this, (String) msg.obj, 1008);
                    break;
                case 11111:
                    StrToast.show("网络请求延时,请稍后再试!");
                    break;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Example: tapping row 2 returns nameList.get(2) and idList.get(2), and the caller sees
        // result code 9999 rather than RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("ParkingLotName", nameList.get(position));
        intent.putExtra("ParkingLotId", idList.get(position));
        setResult(9999, intent);
        finish();
    }
}
