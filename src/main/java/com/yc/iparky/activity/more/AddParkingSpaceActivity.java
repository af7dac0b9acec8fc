/*
 * Lets the user register a parking space. The owner phone is filled from the stored user name, the
 * parking lot comes back from SelectParkingLotActivity through onActivityResult, and the user
 * types the space number. The Add button checks all three fields with isNull, then post() sends
 * the lot id and the trimmed number. The reply reaches myHandler, which reads parkingSpaceId and
 * opens ShareSettingActivity with the lot name, number, lot id and new space id. parkingLotName
 * and parkingLotId are set only by a lot selection, and number only by post(), so a reply can be
 * forwarded only after both have run.
 */
package com.yc.iparky.activity.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.yc.iparky.R;
import com.yc.iparky.apkapplication.ApkApplication;
import com.yc.iparky.nethttp.NetHttpClient;
import com.yc.iparky.nethttp.NetHttpHelper;
import com.yc.iparky.utils.ApkSharedPreference;
import com.yc.iparky.utils.NetWorkUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加车位
 */
public class AddParkingSpaceActivity extends Activity {

    private Button btnBack;
    private RelativeLayout rlBelongToParkingLot;
    private TextView txtBelongToParkingLot;
    private EditText edtCarNum;
    private Button btnClose;
    private TextView txtOwnerPhone;
    private Button btnAdd;

    /**
     * Lot name and id hold the last selection returned with result code 9999; both stay null until
     * the user picks a lot.
     */
    private String parkingLotName;
    private String parkingLotId;
    /**
     * Set by post() to the trimmed text it sends, so the value forwarded to ShareSettingActivity
     * matches what the request carried.
     */
    private String number;
    private String phoneNum;
    /**
     * Id read from the add reply; an empty value means there is no new space to open in
     * ShareSettingActivity.
     */
    private String parkingSpaceId;


    private AsyncHttpClient client;
    private NetHttpClient mHttpClient;
    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    finish();
                    break;
                case R.id.rlBelongToParkingLot:
                    Intent intent = new Intent();
                    intent.setClass(AddParkingSpaceActivity.this, SelectParkingLotActivity.class);
                    // The chosen lot comes back in onActivityResult, which matches on the result
                    // code 9999 rather than on this request code.
                    startActivityForResult(intent, 9999);
                    break;
                case R.id.btnClose:
                    edtCarNum.setText("");
                    break;
                case R.id.btnAdd:
                    // isNull returns true when any of the three fields is empty, so the request
                    // goes out only when all of them have text.
                    if (!isNull()) {
                        post();
                    } else {
                        Toast.makeText(AddParkingSpaceActivity.this, "资料不全", Toast.LENGTH_LONG).show();
                    }
                    break;

            }
        }
    };

    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // This is the what code that post() passes with the request; the reply body is
                // read from the "data" string in the message bundle.
                case 10000:
                    if (msg.getData() != null) {
                        String data = msg.getData().getString("data");
                        System.out.println("datadata  = " + data);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // A missing or JSON-null parkingSpaceId becomes "", which suppresses
                            // the navigation below; so does a reply that does not parse, rather
                            // than the id of an earlier add.
                            parkingSpaceId = jsonObject.isNull("parkingSpaceId") ? "" : jsonObject.getString("parkingSpaceId");
                        } catch (JSONException e) {
                            parkingSpaceId = "";
                            e.printStackTrace();
                        }
                        // Navigation runs only with a non-empty id. This screen is not finished,
                        // so going back from ShareSettingActivity returns here with the fields
                        // still filled.
                        if (parkingSpaceId != null && !parkingSpaceId.equals("")) {
                            Intent intent = new Intent();
                            intent.setClass(AddParkingSpaceActivity.this, ShareSettingActivity.class);
                            intent.putExtra("parkingLotName", parkingLotName);
                            intent.putExtra("number", number);
                            intent.putExtra("parkingLotId", parkingLotId);
                            intent.putExtra("parkingSpaceId", parkingSpaceId);
                            startActivity(intent);
                        }

                    }
                    break;
                // Code 11111 only shows a failure toast; the typed number and the selected lot are
                // kept, so the user can tap Add again.
                case 11111:
                    Toast.makeText(AddParkingSpaceActivity.this, "添加车位失败!", Toast.LENGTH_LONG).show();

                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_parking_space);
        initView();
        initNetWork();
    }

    /**
     * post() passes client to NetWorkUtils, so this must have run before any request is made.
     */
    private void initNetWork() {
        mHttpClient = new NetHttpClient(ApkApplication.AppContext);
        client = mHttpClient.getInstance();

    }

    private void initView() {
        btnBack = (Button) this.findViewById(R.id.btn_back);
        rlBelongToParkingLot = (RelativeLayout) this.findViewById(R.id.rlBelongToParkingLot);
        txtBelongToParkingLot = (TextView) this.findViewById(R.id.txtBelongToParkingLot);
        edtCarNum = (EditText) this.findViewById(R.id.edtCarNum);
        btnClose = (Button) this.findViewById(R.id.btnClose);
        txtOwnerPhone = (TextView) this.findViewById(R.id.txtOwnerPhone);
        // The owner phone is the stored user name; if it is empty, isNull blocks every add.
        txtOwnerPhone.setText(ApkSharedPreference.getInstance(ApkApplication.AppContext).getUserName());
        btnAdd = (Button) this.findViewById(R.id.btnAdd);

        btnAdd.setOnClickListener(myOnClickListener);
        btnBack.setOnClickListener(myOnClickListener);
        rlBelongToParkingLot.setOnClickListener(myOnClickListener);
        btnClose.setOnClickListener(myOnClickListener);


    }


    /**
     * 添加车位
     */
    private void post() {
        // Nothing is sent and no message is shown when no lot id has been returned yet.
        if (parkingLotId != null) {
            number = edtCarNum.getText().toString().trim();
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            map.put("parkingLotId", parkingLotId);
            map.put("number", number);

            // The reply is delivered to myHandler under what code 10000, the case that reads
            // parkingSpaceId.
            NetWorkUtils.postDataReturn(this, NetHttpHelper.post_add_myparkingspace_Action, client, map, myHandler, 10000, true);
        }
    }

    private boolean isNull() {

        // Emptiness is tested on the trimmed car number, the text post() sends, so whitespace alone
        // counts as empty.
        return txtOwnerPhone.getText().toString() == null || txtOwnerPhone.getText().toString().equals("") || edtCarNum.getText().toString() == null || edtCarNum.getText().toString().trim().equals("") || txtBelongToParkingLot.getText().toString() == null || txtBelongToParkingLot.getText().toString().equals("");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code, not the request code, selects this branch. data is read without a null
        // check, so any screen returning 9999 here must attach an Intent carrying ParkingLotName
        // and ParkingLotId.
        if (resultCode == 9999) {
            parkingLotName = data.getStringExtra("ParkingLotName");
            parkingLotId = data.getStringExtra("ParkingLotId");
            // The label shows the chosen name, and isNull later treats a non-empty label as a
            // chosen lot.
            txtBelongToParkingLot.setText(parkingLotName);
            System.out.println("parkingLotName = " + parkingLotName + ",parkingLotId= " + parkingLotId);
        }

    }
}
