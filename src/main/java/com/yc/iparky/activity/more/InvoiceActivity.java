/*
 * Runs an invoice request form: the user enters a title, an amount, a recipient, a phone number
 * and an address, and picks a province, city and district on three linked wheels in a bottom
 * popup. On creation it starts two requests, one for invoice content and one for area data. Their
 * results come back as myHandler messages, which fill the content label, the pending amount and
 * the wheels. Moving the province wheel rebuilds the city wheel, and moving the city wheel
 * rebuilds the district wheel. Confirming the popup stores the three area codes. Submitting checks
 * the fields and then posts a map whose outcome also comes back through myHandler.
 */
package com.yc.iparky.activity.more;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yc.iparky.R;
import com.yc.iparky.apkapplication.ApkApplication;
import com.yc.iparky.bean.AreaBean;
import com.yc.iparky.bean.InvoiceBean;
import com.yc.iparky.nethttp.NetHttpClient;
import com.yc.iparky.nethttp.NetHttpHelper;
import com.yc.iparky.utils.CookieUtils;
import com.yc.iparky.utils.HTCGsonUtil;
import com.yc.iparky.utils.NetWorkUtils;
import com.yc.iparky.utils.SecurityUtility;
import com.yc.iparky.utils.Tools;
import com.yc.iparky.utils.Util;
import com.yc.iparky.widget.OnWheelChangedListener;
import com.yc.iparky.widget.WheelView;
import com.yc.iparky.widget.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 开具发票页面
 */
public class InvoiceActivity extends AppCompatActivity {

    private Button btnBack, btnInvoiceTitle, btnDetailedAddress, btnCommite;
    private EditText edtInvoiceTitle, edtInvoiceAmount, edtRecipient, edtContactNumber, edtDetailedAddress;
    private TextView txtCanInvoiceAmount, txtInvoiceContent, txtAll, txtAreaSelectOne, txtAreaSelectTwo, txtAreaSelectThree;
    private RelativeLayout rlInTheArea, rlInvoiceContent;

    /**
     * Filled by handler message 10003 from the invoice-content response; only its first entry is
     * ever shown or submitted.
     */
    private List<InvoiceBean> invoiceBeanList;

    private View areaView, invoiceContentView;
    private TextView areaCancel, areaSure, invoiceContentCancel, invoiceContentSure;
    private PopupWindow areaPopWindows, invoiceContentPopWindows;
    private WheelView provinceWheelView, cityWheelView, distinctWheelView, invoiceContentWheelView;

    /**
     * Wheel labels rebuilt from areaBeanList on each wheel change; a wheel position is an index
     * into both the array and the matching areaBeanList level, which is how a picked label maps
     * back to its code.
     */
    private String[] provice, city, distinct;
    /**
     * provinceIndex holds the province wheel position and cityIndex holds the city wheel position;
     * setDistinct uses both to reach the district list.
     */
    private int provinceIndex,cityIndex;

    /**
     * The three area codes stay null until the area popup is confirmed with areaBeanList loaded,
     * and postInvoice sends nothing while any of them is null. The three show fields copy entry 0
     * of invoiceBeanList in message 10004.
     */
    private String provinceCode, cityCode, distinctCode,showInvoiceContent,showInvoiceContentId,showPendingAmount;

    private ProgressDialog progressDialog;
    /**
     * Province entries, each holding its cities, each holding its districts. It stays null until
     * the area response is parsed, so every setter of the wheels checks it first.
     */
    private List<AreaBean> areaBeanList;
    private NetHttpClient mHttpClient;
    /**
     * Shared client from NetHttpClient.getInstance, used by both startup requests and by the
     * submit.
     */
    private AsyncHttpClient client;


    /**
     * Attached to all three area wheels. A province change rebuilds cities, and through
     * setCityData also districts; a city change rebuilds districts. District wheel changes fall
     * through both tests and do nothing.
     */
    private OnWheelChangedListener myOnWheelChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            if (wheel == provinceWheelView) {
                setCityData();
            } else if (wheel == cityWheelView) {
                setDistinct();
            }

        }
    };

    /**
     * One listener serves the form buttons and the area popup's cancel and sure views, dispatched
     * by view id.
     */
    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    finish();
                    break;
                case R.id.btnInvoiceTitle:
                    edtInvoiceTitle.setText("");
                    break;
                case R.id.txtAll:
                    // The raw pending amount is copied, without the "元" suffix that the label
                    // shows; nothing happens before message 10004 has set it.
                    if (showPendingAmount != null && !showPendingAmount.equals("")){
                        edtInvoiceAmount.setText(showPendingAmount);
                    }
                    break;
                case R.id.rlInTheArea:
                    // Hides the soft keyboard first so it does not cover the popup at the bottom
                    // of the window.
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    // Before the area response has arrived, tapping the area row does nothing.
                    if (areaBeanList != null && areaBeanList.size() > 0) {
                        // Dims the window to 0.7 alpha behind the popup; the cancel and sure
                        // branches restore 1.0.
                        Util.backgroundAlpha(0.7f, InvoiceActivity.this);
                        openAreaPopWindows();
                    }
                    break;
                case R.id.btnDetailedAddress:
                    edtDetailedAddress.setText("");
                    break;
                case R.id.btnCommite:
                    // isComplete returns true only when every required field is filled in, so a
                    // true result lets the form submit.
                    if (isComplete()) {
                        postInvoice();
                    } else {
                        Toast.makeText(InvoiceActivity.this, "资料不全,无法提交.", Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.popwin_cancel:
                    if (areaPopWindows != null) {
                        Util.backgroundAlpha(1.0f, InvoiceActivity.this);
                        areaPopWindows.dismiss();
                    }
                    break;
                case R.id.popwin_sure:
                    if (areaPopWindows != null) {
                        Util.backgroundAlpha(1.0f, InvoiceActivity.this);
                        areaPopWindows.dismiss();
                    }
                    // The three positions index the arrays and areaBeanList in parallel. For
                    // example, provinceId 2, cityId 0 and disId 3 show provice[2], city[0] and
                    // distinct[3], and take their codes from areaBeanList.get(2), its city 0 and
                    // that city's district 3.
                    int provinceId = provinceWheelView.getCurrentItem();
                    int cityId = cityWheelView.getCurrentItem();
                    int disId = distinctWheelView.getCurrentItem();
                    // Labels are written only when all three arrays have been built; isComplete
                    // later needs all three labels non-empty.
                    if (provice != null && city != null && distinct != null){
                        txtAreaSelectOne.setText(provice[provinceId]);
                        txtAreaSelectTwo.setText(city[cityId]);
                        txtAreaSelectThree.setText(distinct[disId]);
                    }
                    if (areaBeanList != null){
                        provinceCode = areaBeanList.get(provinceId).getProvinceCode();
                        cityCode = areaBeanList.get(provinceId).getCityList().get(cityId).getCityCode();
                        distinctCode = areaBeanList.get(provinceId).getCityList().get(cityId).getDistinctList().get(disId).getDistinctCode();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Runs on the thread that created the activity and routes results by code: 10000 and 10001 are
     * submit outcomes, 10002 means area data is parsed, 10003 carries raw invoice JSON, 10004
     * shows its first entry, and 11111 means the area request failed or returned nothing.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10000:
                   Toast.makeText(InvoiceActivity.this,"提交成功!",Toast.LENGTH_LONG).show();
                    break;
                case 10001:
                    Toast.makeText(InvoiceActivity.this,"提交失败!",Toast.LENGTH_LONG).show();
                    break;
                case 10002:
                    // Rebuilds the whole area popup now that areaBeanList has content, so
                    // setProviceData at its end fills the wheels.
                    initAreaPopWindows();
                    break;
               case 10003:
                   // The JSON array text is read from the bundle key "data"; a null field in an
                   // entry becomes "".
                   if (msg.getData() != null){
                       try {
                           String data = msg.getData().getString("data");
                           System.out.println("invoice data = "+data);
                           JSONArray jsonArray = new JSONArray(data);
                           for (int i = 0; i < jsonArray.length();i++){
                               InvoiceBean invoiceBean = new InvoiceBean();
                               JSONObject jsonObject = jsonArray.getJSONObject(i);
                               String invoiceContentId = jsonObject.isNull("invoiceContentId")?"":jsonObject.getString("invoiceContentId");
                               String invoiceContent = jsonObject.isNull("invoiceContent")?"":jsonObject.getString("invoiceContent");
                               String pendingAmount = jsonObject.isNull("pendingAmount")?"":jsonObject.getString("pendingAmount");
                               invoiceBean.setInvoiceContentId(invoiceContentId);
                               invoiceBean.setInvoiceContent(invoiceContent);
                               invoiceBean.setPendingAmount(pendingAmount);
                               // Entries are appended, so a repeated 10003 would add to the list
                               // rather than replace it.
                               invoiceBeanList.add(invoiceBean);
                           }
                       } catch (Exception e) {
                           e.printStackTrace();
                       }
                       // 10004 is sent even when parsing throws partway, and then whatever entries
                       // were parsed before the failure are shown.
                       myHandler.sendEmptyMessage(10004);
                   }
                   break;
                case 10004:
                     // Only entry 0 is used. For an array of two items, item 0's content and
                     // pending amount are shown and item 1 is ignored.
                     if (invoiceBeanList != null && invoiceBeanList.size() > 0){
                         showInvoiceContent = invoiceBeanList.get(0).getInvoiceContent();
                         showInvoiceContentId = invoiceBeanList.get(0).getInvoiceContentId();
                         showPendingAmount = invoiceBeanList.get(0).getPendingAmount();
                         txtInvoiceContent.setText(showInvoiceContent );
                         // The label gets "元" appended, while showPendingAmount keeps the bare
                         // value that txtAll copies into the amount field.
                         txtCanInvoiceAmount.setText(showPendingAmount + "元" );
                     }
                     break;
                case 11111:
                    Toast.makeText(InvoiceActivity.this,"获取请求内容失败.",Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice);
        // The list must exist before initNetWork, because handler message 10003 adds to it.
        invoiceBeanList = new ArrayList<>();
        // Views are bound before the requests start because handler messages write into them.
        initView();
        initNetWork();
    }



    private void initNetWork() {
        // Built on the application context; getInstance supplies the client passed to every
        // request here.
        mHttpClient = new NetHttpClient(ApkApplication.AppContext);
        client = mHttpClient.getInstance();
        getInvoiceData();
        getAreaData();
    }

    private void initView() {
        // Runs while areaBeanList is still null, so setProviceData does nothing and the wheels
        // stay empty until message 10002 repeats this call.
        initAreaPopWindows();
        btnBack = (Button) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(myOnClickListener);
        txtCanInvoiceAmount = (TextView) findViewById(R.id.txtCanInvoiceAmount);
        edtInvoiceTitle = (EditText) findViewById(R.id.edtInvoiceTitle);
        btnInvoiceTitle = (Button) findViewById(R.id.btnInvoiceTitle);
        btnInvoiceTitle.setOnClickListener(myOnClickListener);
        txtInvoiceContent = (TextView) findViewById(R.id.txtInvoiceContent);
        edtInvoiceAmount = (EditText) findViewById(R.id.edtInvoiceAmount);
        txtAll = (TextView) findViewById(R.id.txtAll);
        txtAll.setOnClickListener(myOnClickListener);
        edtRecipient = (EditText) findViewById(R.id.edtRecipient);
        edtContactNumber = (EditText) findViewById(R.id.edtContactNumber);
        edtDetailedAddress = (EditText) findViewById(R.id.edtDetailedAddress);
        btnDetailedAddress = (Button) findViewById(R.id.btnDetailedAddress);
        btnDetailedAddress.setOnClickListener(myOnClickListener);
        txtAreaSelectOne = (TextView) findViewById(R.id.txtAreaSelectOne);
        txtAreaSelectTwo = (TextView) findViewById(R.id.txtAreaSelectTwo);
        txtAreaSelectThree = (TextView) findViewById(R.id.txtAreaSelectThree);
        rlInTheArea = (RelativeLayout) findViewById(R.id.rlInTheArea);
        rlInTheArea.setOnClickListener(myOnClickListener);
        btnCommite = (Button) findViewById(R.id.btnCommite);
        btnCommite.setOnClickListener(myOnClickListener);
        rlInvoiceContent = (RelativeLayout) findViewById(R.id.rlInvoiceContent);
        rlInvoiceContent.setOnClickListener(myOnClickListener);
    }

    /**
     * Builds a second bottom popup with the same touch and animation settings as the area popup;
     * its views come from the inflated popwindow_layout_sex layout, apart from the wheel, which is
     * looked up in the activity's layout.
     */
    private void initInvoiceContentPopWindows() {
        invoiceContentView = LayoutInflater.from(this).inflate(R.layout.popwindow_layout_sex, null);
        invoiceContentCancel = (TextView) invoiceContentView.findViewById(R.id.sex_popwin_cancel);
        invoiceContentCancel.setOnClickListener(myOnClickListener);
        invoiceContentSure = (TextView) invoiceContentView.findViewById(R.id.sex_popwin_sure);
        invoiceContentSure.setOnClickListener(myOnClickListener);
        invoiceContentWheelView = (WheelView) findViewById(R.id.sex_wheelview);
        invoiceContentPopWindows = new PopupWindow(invoiceContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        invoiceContentPopWindows.setFocusable(true);
        invoiceContentPopWindows.setOutsideTouchable(false);
        invoiceContentPopWindows.setTouchable(true);
        invoiceContentPopWindows.setAnimationStyle(R.style.mypopwindow_anim_style);
    }

    /**
     * Inflates a layout whose wheels id_day, id_hour and id_min are used here as the province,
     * city and district wheels. Each call replaces the popup, the wheels and their listeners with
     * new ones.
     */
    private void initAreaPopWindows() {
        areaView = LayoutInflater.from(this).inflate(R.layout.popwindow_reservation_time, null);
        areaCancel = (TextView) areaView.findViewById(R.id.popwin_cancel);
        areaCancel.setOnClickListener(myOnClickListener);
        areaSure = (TextView) areaView.findViewById(R.id.popwin_sure);
        areaSure.setOnClickListener(myOnClickListener);
        provinceWheelView = (WheelView) areaView.findViewById(R.id.id_day);
        provinceWheelView.addChangingListener(myOnWheelChangedListener);
        cityWheelView = (WheelView) areaView.findViewById(R.id.id_hour);
        cityWheelView.addChangingListener(myOnWheelChangedListener);
        distinctWheelView = (WheelView) areaView.findViewById(R.id.id_min);
        distinctWheelView.addChangingListener(myOnWheelChangedListener);
        areaPopWindows = new PopupWindow(areaView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable with outside touches ignored, so only the cancel and sure views close it and
        // reset the window alpha.
        areaPopWindows.setFocusable(true);
        areaPopWindows.setOutsideTouchable(false);
        areaPopWindows.setTouchable(true);
        areaPopWindows.setAnimationStyle(R.style.mypopwindow_anim_style);
        setProviceData();
    }

    private void openAreaPopWindows() {
        // Shown at the bottom of the window that holds areaView.
        areaPopWindows.showAtLocation(areaView, Gravity.BOTTOM, 0, 0);
    }

    private void openInvoiceContentPopWindows() {
        invoiceContentPopWindows.showAtLocation(invoiceContentView, Gravity.BOTTOM, 0, 0);
    }
    /**
     * 提交发票内容
     */
    private void postInvoice() {
        String invoiceTitle = edtInvoiceTitle.getText().toString();
        String invoiceAmount = edtInvoiceAmount.getText().toString();
        String receiverName = edtRecipient.getText().toString();
        String receiverPhoneNumber = edtContactNumber.getText().toString();
        String receiverAddress = edtDetailedAddress.getText().toString();
        // If there is no content id, or no area code has been confirmed, this returns silently
        // without any toast.
        if (showInvoiceContentId != null && provinceCode != null && cityCode != null && distinctCode != null ){
            // Zero, a negative value or text that is not a number, such as a lone ".", only shows a
            // toast.
            double amount;
            try {
                // The parsed value only gates the request. For example, "12.5" gives 12.5 and is
                // sent, but the map carries the original string, not the double.
                amount = Double.parseDouble(invoiceAmount);
            } catch (NumberFormatException e) {
                amount = 0;
            }
            // For example, "0.00", "-3" or "abc" all end up at or below zero here and only show a
            // toast.
            if (amount > 0 ) {
                // LinkedHashMap keeps the body fields in the order they are put.
                Map<String, Object> mapBody = new LinkedHashMap<>();
                mapBody.put("invoiceTitle", invoiceTitle);
                mapBody.put("invoiceAmount", invoiceAmount);
                mapBody.put("content", showInvoiceContentId);
                mapBody.put("receiverName", receiverName);
                mapBody.put("receiverPhoneNumber", receiverPhoneNumber);
                mapBody.put("provinceCode", provinceCode);
                mapBody.put("cityCode", cityCode);
                mapBody.put("distinctCode", distinctCode);
                mapBody.put("receiverAddress", receiverAddress);
                // Passes 10000 and 10001 as the success and failure message codes for myHandler to
                // show; the last argument is passed through as given.
                NetWorkUtils.postDataNotDataReturn(InvoiceActivity.this,NetHttpHelper.post_create_invoice_Action,client,mapBody,myHandler,10000,10001,true);
            } else {
                Toast.makeText(InvoiceActivity.this, "发票金额为零,无法开具发票.", Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Only an empty string fails a field, so whitespace counts as filled in. The content label
     * fills only after message 10004, and the area labels only after the popup is confirmed.
     */
    private boolean isComplete() {
        return edtInvoiceTitle.getText().toString() != null && !edtInvoiceTitle.getText().toString().equals("")
                && txtInvoiceContent.getText().toString() != null && !txtInvoiceContent.getText().toString().equals("")
                && edtInvoiceAmount.getText().toString() != null && !edtInvoiceAmount.getText().toString().equals("")
                && edtRecipient.getText().toString() != null && !edtRecipient.getText().toString().equals("")
                && edtContactNumber.getText().toString() != null && !edtContactNumber.getText().toString().equals("")
                && edtDetailedAddress.getText().toString() != null && !edtDetailedAddress.getText().toString().equals("")
                && txtAreaSelectOne.getText().toString() != null && !txtAreaSelectOne.getText().toString().equals("")
                && txtAreaSelectTwo.getText().toString() != null && !txtAreaSelectTwo.getText().toString().equals("")
                && txtAreaSelectThree.getText().toString() != null && !txtAreaSelectThree.getText().toString().equals("");
    }


    /**
     * 初始化省
     */
    public void setProviceData() {
        // Null province names become "". The adapter is built when the loop reaches the last
        // index, so an empty list leaves the wheel's previous adapter in place.
        if (areaBeanList != null) {
            provice = new String[areaBeanList.size()];
            for (int i = 0; i < areaBeanList.size(); i++) {
                provice[i] = areaBeanList.get(i).getProvinceName() == null ? "" : areaBeanList.get(i).getProvinceName();
                if (i == areaBeanList.size() - 1) {
                    ArrayWheelAdapter proviceWheelAdapter = new ArrayWheelAdapter(this, provice);
                    proviceWheelAdapter.setTextSize(16);
                    provinceWheelView.setViewAdapter(proviceWheelAdapter);
                    // Province is reset to 0 so that setCityData, which reads the current item,
                    // builds the cities of the first province.
                    provinceWheelView.setCurrentItem(0);
                    provinceWheelView.setVisibleItems(5);
                    setCityData();
                }
            }
        }
    }

    /**
     * 初始化市
     */
    public void setCityData() {
        // Stores the province position for setDistinct, which indexes areaBeanList with it.
        provinceIndex = provinceWheelView.getCurrentItem();
        if (areaBeanList != null && areaBeanList.get(provinceIndex).getCityList() != null) {
            city = new String[areaBeanList.get(provinceIndex).getCityList().size()];
            for (int j = 0; j < areaBeanList.get(provinceIndex).getCityList().size(); j++) {
                System.out.println("areaBeanList.get(index).getCityList().get(j).getCityName() = " + areaBeanList.get(provinceIndex).getCityList().get(j).getCityName());
                String cityName = areaBeanList.get(provinceIndex).getCityList().get(j).getCityName();
                // A null name leaves its slot null; names parsed by getAreaData are never null,
                // because a missing cityName becomes "".
                if (cityName != null) {
                    city[j] = cityName;
                }
                // As with provinces, the adapter is installed only at the last index, so it always
                // wraps the fully built array.
                if (j == areaBeanList.get(provinceIndex).getCityList().size() - 1) {
                    System.out.println("area chengshi= " + Arrays.toString(city));
                    ArrayWheelAdapter cityWheelAdapter = new ArrayWheelAdapter(this, city);
                    cityWheelAdapter.setTextSize(16);
                    cityWheelView.setViewAdapter(cityWheelAdapter);
                    cityWheelView.setCurrentItem(0);
                    cityWheelView.setVisibleItems(5);
                }
            }
            // Runs after the city wheel is reset to 0, so the district wheel shows the first
            // city's districts of the chosen province.
            setDistinct();
        }
    }

    /**
     * 初始化区
     */
    public void setDistinct() {
        // Uses provinceIndex, set by setCityData, so setCityData must have run at least once
        // before this is called.
        cityIndex = cityWheelView.getCurrentItem();
        // This path does not check areaBeanList, so it must be non-null and both stored indexes
        // must be in range when this is called.
        if (areaBeanList.get(provinceIndex).getCityList().get(cityIndex).getDistinctList() != null) {
            distinct = new String[areaBeanList.get(provinceIndex).getCityList().get(cityIndex).getDistinctList().size()];
            for (int k = 0; k < areaBeanList.get(provinceIndex).getCityList().get(cityIndex).getDistinctList().size(); k++) {
                // Null district names become "", as province names do.
                distinct[k] = areaBeanList.get(provinceIndex).getCityList().get(cityIndex).getDistinctList().get(k).getDistinctName() == null ? "" : areaBeanList.get(provinceIndex).getCityList().get(cityIndex).getDistinctList().get(k).getDistinctName();
                if (k == areaBeanList.get(provinceIndex).getCityList().get(cityIndex).getDistinctList().size() - 1) {
                    System.out.println("area quyu= " + Arrays.toString(distinct));
                    ArrayWheelAdapter distinctWheelAdapter = new ArrayWheelAdapter(this, distinct);
                    distinctWheelAdapter.setTextSize(16);
                    distinctWheelView.setViewAdapter(distinctWheelAdapter);
                    // District resets to 0 on every province or city change, so an earlier
                    // district choice is not kept.
                    distinctWheelView.setCurrentItem(0);
                    distinctWheelView.setVisibleItems(5);
                }
            }
        }
    }

    /**
     * Fetches the province, city and district tree and reports back through myHandler: 10002 once
     * it is parsed, and 11111 for an empty response or a failed request.
     */
    public void getAreaData() {
        RequestParams params = new RequestParams();
        // The header JSON is built by SecurityUtility and sent as the "header" form field.
        String header = SecurityUtility.getHeaderJson("");
        // Cookies are set on the shared client before the request is posted.
        CookieUtils.saveCookie(client,InvoiceActivity.this);
        params.put("header", header);

        client.post(NetHttpHelper.area_information_Action, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] bytes) {
                try {
                    String response = new String(bytes);
                    Log.i("123", "response =" + response);
                    // An empty response body shows the 11111 toast.
                    if (!Tools.isEmpty(response)) {
                        JsonObject jsonObject = HTCGsonUtil.parse(response).getAsJsonObject();
                        if (jsonObject.get("data").getAsString() != null) {
                            // The "data" member is passed through SecurityUtility.BASE64Decrypt,
                            // and the result is parsed as a JSON array of provinces.
                            String data = SecurityUtility.BASE64Decrypt(jsonObject.get("data").getAsString());
                            System.out.println("data =" + data);
                            // Created only once and appended to, so a second successful call would
                            // add the same provinces again.
                            if (areaBeanList == null){areaBeanList = new ArrayList<AreaBean>();}
                            JSONArray jsonArray = new JSONArray(data);
                            for (int postion = 0; postion < jsonArray.length(); postion++) {
                                AreaBean areaBean = new AreaBean();
                                List<AreaBean.CityList> cityList = new ArrayList<>();
                                JSONObject jsonAreaBean = jsonArray.getJSONObject(postion);
                                // Each province object must have a cityList array, and each city
                                // object in turn a distinctList, to be parsed.
                                JSONArray cityJsonArray = new JSONArray(jsonAreaBean.getString("cityList"));
                                for (int k = 0; k < cityJsonArray.length(); k++) {
                                    AreaBean.CityList city = new AreaBean.CityList();
                                    JSONObject jsonCity = cityJsonArray.getJSONObject(k);
                                    String cityName = jsonCity.isNull("cityName") ? "" : jsonCity.getString("cityName");
                                    String cityCode = jsonCity.isNull("cityCode") ? "" : jsonCity.getString("cityCode");
                                    String distinct = jsonCity.isNull("distinctList") ? "" : jsonCity.getString("distinctList");
                                    List<AreaBean.CityList.DistinctList> disList = new ArrayList<>();
                                    JSONArray distinctJsonArray = new JSONArray(distinct);
                                    for (int j = 0; j < distinctJsonArray.length(); j++) {
                                        AreaBean.CityList.DistinctList dis = new AreaBean.CityList.DistinctList();
                                        JSONObject jsonDis = distinctJsonArray.getJSONObject(j);
                                        String distinctCode = jsonDis.isNull("distinctCode") ? "" : jsonDis.getString("distinctCode");
                                        String distinctName = jsonDis.isNull("distinctName") ? "" : jsonDis.getString("distinctName");
                                        dis.setDistinctCode(distinctCode);
                                        dis.setDistinctName(distinctName);
                                        disList.add(dis);
                                    }
                                    city.setCityName(cityName);
                                    city.setCityCode(cityCode);
                                    city.setDistinctList(disList);
                                    cityList.add(city);
                                }
                                areaBean.setCityList(cityList);
                                // org.json getString throws when provinceName or provinceCode is
                                // missing, which ends the parse in the catch below without sending
                                // 10002.
                                areaBean.setProvinceName(jsonAreaBean.getString("provinceName"));
                                areaBean.setProvinceCode(jsonAreaBean.getString("provinceCode"));
                                areaBeanList.add(areaBean);

                            }
                            System.out.println("areaBean = " + areaBeanList.toString());
                            // Handled on the handler, which rebuilds the popup so the wheels show
                            // the new data.
                            myHandler.sendEmptyMessage(10002);
                        }
                    } else {
                        myHandler.sendEmptyMessage(11111);
                    }
                } catch (Exception e) {
                    // A parse failure is only printed, no message is sent, and the area row stays
                    // unable to open the popup.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, org.apache.http.Header[] headers, byte[] bytes, Throwable throwable) {
                // A failed request gets the same toast as an empty response.
                myHandler.sendEmptyMessage(11111);
            }

        });
    }
    /**
     * Posts with no request body and passes 10003 as the message code; the handler then reads the
     * JSON text from the bundle key "data".
     */
    public void getInvoiceData(){
        NetWorkUtils.notRequestBodyPost(InvoiceActivity.this,NetHttpHelper.post_get_invoice_Action,client,
                myHandler,10003,true);
    }

}
