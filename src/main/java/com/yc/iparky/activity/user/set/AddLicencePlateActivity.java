/*
 * Lets the user bind a new licence plate by joining a province abbreviation and a letter, chosen
 * on two wheels, with the typed remainder. onCreate fetches the wheel contents with
 * PREFIX_HANDLER_TAG, and myHandler fills provinceArray and letterArray from that reply and loads
 * the wheels. The sure button builds the plate and posts it with BIND_HANDLER_TAG. A 200 reply to
 * that request toasts success, may return the bound plate, and closes the screen. Both requests
 * share client and myHandler, and msg.what tells their replies apart.
 */
package com.yc.iparky.activity.user.set;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.yc.iparky.R;
import com.yc.iparky.apkapplication.ApkApplication;
import com.yc.iparky.bean.LicencePlateBean;
import com.yc.iparky.nethttp.NetHttpClient;
import com.yc.iparky.nethttp.NetHttpHelper;
import com.yc.iparky.utils.HTCGsonUtil;
import com.yc.iparky.utils.NetWorkUtils;
import com.yc.iparky.utils.StrToast;
import com.yc.iparky.view.DialogPop;
import com.yc.iparky.widget.WheelView;
import com.yc.iparky.widget.adapters.ArrayWheelAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 添加车牌: the prefix (province abbreviation and letter) is chosen on two wheels, the rest is
 * typed. From the booking screen ("isReservationParking" = "yes") the new plate goes back as
 * result 9999 with "licencePlateBean".
 */
public class AddLicencePlateActivity extends Activity implements View.OnClickListener {
    /**
     * Compared against msg.what in myHandler; any 200 reply not tagged PREFIX_HANDLER_TAG is
     * handled as the bind reply.
     */
    private static final int PREFIX_HANDLER_TAG = 10000;
    private static final int BIND_HANDLER_TAG = 10001;
    private WheelView mProvince_wv, mLetter_wv;
    private EditText mNumber_ed;
    /**
     * Both start empty, so a tap on the sure button before the prefix reply arrives fails the
     * check and shows a toast instead of indexing an empty array.
     */
    private String[] provinceArray = new String[0], letterArray = new String[0];
    /**
     * One client serves both requests; it is created in onCreate before the first one is sent.
     */
    private AsyncHttpClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_licence_plate);
        ImageButton mLeft_titleBar_btn = (ImageButton) findViewById(R.id.titlebar_left_btn);
        ((TextView) findViewById(R.id.titlebar_title_tv)).setText("添加车牌");
        mProvince_wv = (WheelView) findViewById(R.id.addlicence_province_wv);
        mLetter_wv = (WheelView) findViewById(R.id.addlicence_letter_wv);
        mNumber_ed = (EditText) findViewById(R.id.addlicence_number_ed);
        Button mSure_btn = (Button) findViewById(R.id.addlicence_sure_btn);
        mLeft_titleBar_btn.setOnClickListener(this);
        mSure_btn.setOnClickListener(this);
        client = new NetHttpClient(ApkApplication.AppContext).getInstance();
        NetWorkUtils.HeaderRequestPost(this, client, NetHttpHelper.car_licence_plate_Action, true, true,
                PREFIX_HANDLER_TAG, myHandler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_btn:
                finish();
                break;
            case R.id.addlicence_sure_btn:
                // Trimmed and upper-cased, so " ab123 " becomes "AB123", 5 characters, and passes;
                // four characters or fewer fail.
                String rest = mNumber_ed.getText().toString().trim().toUpperCase();
                if (provinceArray.length == 0 || letterArray.length == 0 || rest.length() < 5) {
                    StrToast.show("请填写完整的车牌号!");
                    break;
                }
                // Example: with the province wheel on item 0, the letter wheel on item 1 and
                // "AB123" typed, number is provinceArray[0] + letterArray[1] + "AB123".
                Map<String, Object> bindMap = new LinkedHashMap<String, Object>();
                bindMap.put("number", provinceArray[mProvince_wv.getCurrentItem()]
                        + letterArray[mLetter_wv.getCurrentItem()] + rest);
                NetWorkUtils.BodyHeaderRequest(this, client, NetHttpHelper.carowner_bind_licence_plate_Action,
                        bindMap, true, true, BIND_HANDLER_TAG, myHandler);
                break;
        }
    }

    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case 200:
                    String data = msg.getData().getString("data");
                    // The prefix reply and the bind reply both arrive with arg1 200, so msg.what
                    // chooses the branch.
                    if (msg.what == PREFIX_HANDLER_TAG) {
                        // The reply is an object with provinceList and letterList arrays. The
                        // arrays are replaced before the adapters are set, so the indexes the sure
                        // button reads come from the same arrays the wheels show.
                        JsonObject prefix = HTCGsonUtil.parse(data).getAsJsonObject();
                        provinceArray = toArray(prefix.getAsJsonArray("provinceList"));
                        letterArray = toArray(prefix.getAsJsonArray("letterList"));
                        mProvince_wv.setViewAdapter(new ArrayWheelAdapter<String>(AddLicencePlateActivity.this, provinceArray));
                        mLetter_wv.setViewAdapter(new ArrayWheelAdapter<String>(AddLicencePlateActivity.this, letterArray));
                        mProvince_wv.setVisibleItems(5);
                        mLetter_wv.setVisibleItems(5);
                    } else {
                        StrToast.show("添加车牌成功!");
                        // The extra is compared as the literal "yes", so a missing extra counts as
                        // no and no result is set.
                        if ("yes".equals(getIntent().getStringExtra("isReservationParking"))) {
                            Intent intent = new Intent();
                            // The bind reply's data is parsed straight into LicencePlateBean,
                            // which is Serializable and so fits putExtra; its isSelected starts
                            // false.
                            intent.putExtra("licencePlateBean", HTCGsonUtil.mGson.fromJson(data, LicencePlateBean.class));
                            setResult(9999, intent);
                        }
                        // The screen closes after a successful bind whether or not a result was
                        // set.
                        finish();
                    }
                    break;
                case 1008:
                    DialogPop.HttpTipDialogs(AddLicencePlateActivity.this, (String) msg.obj, 1008);
                    break;
                case 11111:
                    StrToast.show("网络请求延时,请稍后再试!");
                    break;
                // Any other status shows msg.obj as the toast text, so msg.obj must be a String
                // for either request.
                default:
                    StrToast.show((String) msg.obj);
                    break;
            }
        }
    };

    /**
     * Turns a JSON array of strings into a String[] of the same length and order. An empty array
     * gives an empty result, which keeps the sure button blocked.
     */
    private static String[] toArray(JsonArray jsonArray) {
        String[] array = new String[jsonArray.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = jsonArray.get(i).getAsString();
        }
        return array;
    }
}
