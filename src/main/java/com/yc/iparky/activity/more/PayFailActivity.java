/*
 * Shows the bill number, price and payment method stored by SharedPreferencesUtil for a failed
 * payment, and lets the user retry that bill with Alipay or WeChat. On retry, againPay posts the
 * method code and bill number to the server. It reads paymentData from the Base64-decoded reply
 * and routes it through myHandler. For Alipay, a worker thread runs PayTask.payV2 and its result
 * map is posted back to myHandler, which moves on to PaySuccessActivity or a fresh
 * PayFailActivity. For WeChat, the handler calls sendWXPayReq, which builds a PayReq from the same
 * paymentData.
 */
package com.yc.iparky.activity.more;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.yc.iparky.R;
import com.yc.iparky.apkapplication.ApkApplication;
import com.yc.iparky.nethttp.NetHttpClient;
import com.yc.iparky.nethttp.NetHttpHelper;
import com.yc.iparky.service.PayResult;
import com.yc.iparky.utils.Constants;
import com.yc.iparky.utils.CookieUtils;
import com.yc.iparky.utils.DialogUtil;
import com.yc.iparky.utils.HTCGsonUtil;
import com.yc.iparky.utils.SecurityUtility;
import com.yc.iparky.utils.SharedPreferencesUtil;
import com.yc.iparky.utils.Tools;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 支付失败
 */
public class PayFailActivity extends Activity{
    /**
     * Filled in onCreate from the stored order values, and only when each value is non-null.
     */
    private TextView txtOrderNum;//订单编号
    private TextView txtPayPrice;//支付的价格
    private TextView txtPayType;//支付的方式

    private Button btnBack;//返回
    private Button btnAgainPay;//重新支付

    private String payInfo;
    /**
     * Stays 0 unless the stored label exactly matches one of the two method names; againPay
     * refuses to send anything while it is 0.
     */
    private int type;//其他赋值0, 13:支付宝， 23:微信

    //网络连接
    private NetHttpClient mHttpClient;
    /**
     * Set in initNetWork; it sends the retry POST and is handed to CookieUtils.saveCookie before
     * each request.
     */
    private AsyncHttpClient client;

    //微信支付
    private IWXAPI wxApi;

    /**
     * Shown when the retry request starts; it is dismissed on HTTP failure, at the start of
     * onSuccess and again in the WeChat handler branch.
     */
    private ProgressDialog progressDialog = null;

    //支付宝支付
    private static final int SDK_PAY_FLAG = 102;
    //微信支付
    private static final int SDK_WXPAY_FLAG = 103;

    /**
     * The three strings are read fresh from SharedPreferencesUtil on every onCreate, and any of
     * them may be null.
     */
    private String payType;//支付的方式
    private String orderPrice;//支付价格
    private String orderNum;//订单号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_fail);

        // Must run before the stored values are displayed, because the setText calls below use the
        // views it looks up.
        initView();
        initNetWork();

        payType = SharedPreferencesUtil.getPayType(this);
        orderPrice  = SharedPreferencesUtil.getPayPrice(this);
        orderNum = SharedPreferencesUtil.getBillNumber(this);

        if(payType!=null){
            txtPayType.setText(payType);
            // Any other stored label is still shown on screen but leaves type at 0, so the retry
            // button only shows the error toast.
            if(payType.equals("微信")){
                type = 23;//23：微信
            }else if(payType.equals("支付宝")){
                type = 13;//13：支付宝
            }
        }
        if(orderNum!=null){
            txtOrderNum.setText(orderNum);
        }
        if(orderPrice!=null){
            // For example, a stored price "12.5" is displayed as "12.5元".
            txtPayPrice.setText(orderPrice+"元");
        }

    }

    private void initNetWork(){
        mHttpClient = new NetHttpClient(ApkApplication.AppContext);
        client = mHttpClient.getInstance();
    }

    private void initView(){
        btnBack = (Button)findViewById(R.id.btn_back);
        btnAgainPay = (Button)findViewById(R.id.btnAgainPay);
        txtOrderNum = (TextView)findViewById(R.id.txtOrderNum);
        txtPayPrice = (TextView)findViewById(R.id.txtPayPrice);
        txtPayType = (TextView)findViewById(R.id.txtPayType);

        btnBack.setOnClickListener(myOnClickListener);
        btnAgainPay.setOnClickListener(myOnClickListener);
    }

    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btn_back:
                    PayFailActivity.this.finish();//退出
                    break;
                case R.id.btnAgainPay:
                    againPay();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Needs both a known method and a bill number. A LinkedHashMap keeps the keys in insertion
     * order when SecurityUtility turns them into the header and body JSON; with type 23 and bill
     * "A1", the map holds paymentType=23 and then billNumber="A1".
     */
    private void againPay(){
        if(type!=0&&orderNum!=null){
            System.out.println("type = "+type+", orderNum "+orderNum);
            progressDialog = DialogUtil.showProgressDialog(PayFailActivity.this, "请稍等!");

            RequestParams params = new RequestParams();
            Map<String,Object> bodyMap = new LinkedHashMap<String,Object>();
            bodyMap.put("paymentType",type);
            bodyMap.put("billNumber",orderNum);
            String header = SecurityUtility.getHeaderJson(bodyMap);
            String body = SecurityUtility.getBodyJson(bodyMap);

            // Runs before the post is issued, so it applies to this request.
            CookieUtils.saveCookie(client, PayFailActivity.this);//Cookie保存

            params.put("header", header);
            params.put("body", body);

            client.post(NetHttpHelper.post_again_pay_Action, params,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                            try {
                                // Dismissed first, so the dialog closes even if parsing below
                                // throws. Exceptions are only printed, and the user gets no
                                // message.
                                DialogUtil.dismissDialog(progressDialog);
                                String response = new String(bytes);
                                System.out.println("response =" + response);
                                if (response != null && !Tools.isEmpty(response)) {
                                    JsonElement jsonElement = HTCGsonUtil.parse(response);
                                    JsonObject jsonObject = jsonElement.getAsJsonObject();
                                    // Any code other than 200 ends the flow silently, with the
                                    // dialog already closed.
                                    int code = jsonObject.get("code").getAsInt();
                                    if (code == 200) {
                                        String requestData = jsonObject.get("data").getAsString();
                                        if (requestData != null) {//data
                                            // The data field is Base64-decoded into JSON text
                                            // whose paymentData string is what both payment SDKs
                                            // receive.
                                            String data = SecurityUtility.BASE64Decrypt(requestData);
                                            System.out.println(" result data = " + data);
                                            JSONObject dataObject = new JSONObject(data);
                                            final String paymentData = dataObject.getString("paymentData");
                                            // The type chosen when the button was pressed decides
                                            // the SDK. paymentData is final so the runnable below
                                            // can capture it.
                                            if (type == 13) {
                                                //支付宝
                                                Runnable payRunnable = new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        // payV2 blocks until the Alipay flow ends, which is
                                                        // why it runs on its own thread. Its result map is
                                                        // sent to myHandler under SDK_PAY_FLAG so the result
                                                        // is handled on the handler's thread.
                                                        PayTask alipay = new PayTask(PayFailActivity.this);
                                                        Map<String, String> result = alipay.payV2(paymentData, true);
                                                        System.out.println("pay result = " + result);
                                                        Message msg = new Message();
                                                        msg.what = SDK_PAY_FLAG;
                                                        msg.obj = result;
                                                        myHandler.sendMessage(msg);
                                                    }
                                                };

                                                Thread payThread = new Thread(payRunnable);
                                                payThread.start();
                                            } else if (type == 23) {//微信
                                                // The WeChat data also goes through myHandler, which
                                                // closes the dialog and then calls sendWXPayReq.
                                                Message msg = new Message();
                                                msg.obj = paymentData;
                                                msg.what = SDK_WXPAY_FLAG;
                                                myHandler.sendMessage(msg);
                                            }
                                        }

                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                            // On HTTP failure only the dialog is closed and no message is shown.
                            DialogUtil.dismissDialog(progressDialog);
                        }
                    });

        }else{
            Toast.makeText(PayFailActivity.this,"信息出错,无法支付",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Parses paymentData as JSON, and each absent or JSON-null key becomes an empty string. Any
     * parse error is printed and no request is sent.
     */
    private void sendWXPayReq(String paymentData){
        try{
            JSONObject json = new JSONObject(paymentData);
            String appid = json.isNull("appid") ? "" : json
                    .getString("appid");
            //微信
            wxApi = WXAPIFactory.createWXAPI(this, appid,true);
            wxApi.registerApp(appid);
            System.out.println("appid = "+appid);
            // The app id is also stored in the shared static Constants.wx_app_id.
            Constants.wx_app_id = appid;

            // The PayReq is sent only when the WeChat app is installed and reports API support;
            // otherwise a toast suggests installing it or using Alipay.
            boolean isPaySupported = wxApi.isWXAppInstalled()&&wxApi.isWXAppSupportAPI();

            if(isPaySupported) {
                PayReq req = new PayReq();
                req.appId = appid;
                req.partnerId = json.isNull("partnerid") ? "" : json
                        .getString("partnerid");
                req.prepayId = json.isNull("prepayid") ? "" : json
                        .getString("prepayid");
                req.packageValue = json.isNull("package") ? "" : json
                        .getString("package");
                req.nonceStr = json.isNull("noncestr") ? "" : json
                        .getString("noncestr");
                req.timeStamp = json.isNull("timestamp") ? "" : json
                        .getString("timestamp");
                req.sign = json.isNull("sign") ? "" : json
                        .getString("sign");
                wxApi.sendReq(req);
            }else{
                Toast.makeText(PayFailActivity.this,"请下载微信APP,或者使用支付宝支付.",
                        Toast.LENGTH_LONG).show();
            }

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Created by a field initializer while the activity is being constructed, so it is bound to
     * the main thread's looper and handleMessage runs there.
     */
    private Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case SDK_PAY_FLAG://支付宝
                    try{
                        if(msg.obj!=null){
                            // msg.obj is the Map<String, String> that payV2 returned in the worker
                            // runnable.
                            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                            String resultStatus = payResult.getResultStatus();
                            // On this status a toast is shown, then PaySuccessActivity is started
                            // and this screen is finished.
                            if (TextUtils.equals(resultStatus, "9000")) {
                                // 判断resultStatus 为9000则代表支付成功
                                Toast.makeText(PayFailActivity.this, "支付成功",Toast.LENGTH_SHORT).show();
                                //跳转
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent();
                                        intent.setClass(PayFailActivity.this,PaySuccessActivity.class);
                                        startActivity(intent);
                                        PayFailActivity.this.finish();
                                    }
                                }).start();

                            } else {
                                // Status "8000" only shows a toast and stays on this screen. Any
                                // other status shows a failure toast, starts a new PayFailActivity
                                // and finishes this one, so the stored order is loaded again.
                                if (TextUtils.equals(resultStatus, "8000")) {
                                    Toast.makeText(PayFailActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(PayFailActivity.this, "支付失败",Toast.LENGTH_LONG).show();
                                    //跳转
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent intent = new Intent();
                                            intent.setClass(PayFailActivity.this,PayFailActivity.class);
                                            startActivity(intent);
                                            PayFailActivity.this.finish();
                                        }
                                    }).start();
                                }

                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case SDK_WXPAY_FLAG:
                    // The dialog is closed here, and also at the start of onSuccess, before the
                    // WeChat request is built.
                    DialogUtil.dismissDialog(progressDialog);
                    sendWXPayReq((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };
}
