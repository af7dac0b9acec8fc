/*
 * Lets the user pick a top-up amount (a preset 10, 20, 50 or 100, or a typed whole number) and a
 * payment channel (WeChat, preselected, or Alipay). It then posts both to the server and hands the
 * returned payment data to the matching payment SDK. One click listener keeps the shared state
 * `price`, `isEditPrice` and `topupType`, and `payPost` reads it to build the request. A
 * successful reply is Base64-decoded and its bill number, channel name and amount are saved to
 * shared preferences. `myHandler` then routes the data: message 102 carries the Alipay result from
 * a worker thread, and message 103 carries WeChat's JSON to `sendWXPayReq`.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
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

public class TopUpActivity extends Activity {

    private ImageView imgZfbTick;
    private AsyncHttpClient client;
    private TextView txtPriceTen;
    private TextView txtPriceTwenty;
    private TextView txtPriceFifty;
    private TextView txtPriceOneHundred;
    private EditText edtOrderPrice;
    private TextView txtWramPrompt;
    private RelativeLayout topupWeChat;
    private RelativeLayout topupZfb;
    private Button btnTopUp;
    private ImageView imgWeChatTick;
    private TextView txtWeChat;
    private TextView txtZfb;
    private Button btnBack;
    /**
     * Payment channel code sent as `paymentType`: 23 is WeChat and 13 is Alipay. `selectWechatPay`
     * sets it to 23 in `onCreate`, so a channel is already chosen before the pay button can be
     * tapped.
     */
    private int topupType = -1;
    /**
     * Amount sent to the server. -1 means no amount was chosen, and `payPost` then does nothing.
     * The preset tiles set 10, 20, 50 or 100. Tapping the edit box sets 0 until the pay button
     * parses the typed value.
     */
    private double price = -1;
    private ProgressDialog progressDialog = null;
    /**
     * True from a tap on the edit box until a preset tile is tapped. It tells the pay button to
     * take the amount from the text box rather than from `price`.
     */
    private boolean isEditPrice = false;
    /**
     * Wrapper whose `getInstance` supplies the `AsyncHttpClient` kept in `client`.
     */
    private NetHttpClient mHttpClient;

    private String payInfo;
    private IWXAPI wxApi;
    private String nonceStr;
    private String timeStamp;
    private String partnerId;
    private String sign;
    private String prepayId;
    private String extData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_up);
        SharedPreferencesUtil.saveIsPay(TopUpActivity.this, "ISPAY", "ISPAY_KEY", false);// 在没有从服务器获取支付结果时，再次启动这个activity时，默认支付结果为false

        // `initView` must run first, because `selectWechatPay` writes to the views it looks up and
        // those fields are null before it.
        initView();
        selectWechatPay();
        // `client` is assigned only here, and `payPost` relies on it, so this must run before any
        // pay tap.
        initNetWork();
    }

    /**
     * 初始化网络请求
     */
    private void initNetWork() {
        mHttpClient = new NetHttpClient(ApkApplication.AppContext);
        client = mHttpClient.getInstance();
    }

    /**
     * Binds the layout views to fields and attaches the shared click listener to each tappable
     * control.
     */
    private void initView() {
        btnBack = (Button) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(myOnClickListener);
        txtPriceTen = (TextView) findViewById(R.id.topup_price_10);
        txtPriceTen.setOnClickListener(myOnClickListener);
        txtPriceTwenty = (TextView) findViewById(R.id.topup_price_20);
        txtPriceTwenty.setOnClickListener(myOnClickListener);
        txtPriceFifty = (TextView) findViewById(R.id.topup_price_50);
        txtPriceFifty.setOnClickListener(myOnClickListener);
        txtPriceOneHundred = (TextView) findViewById(R.id.topup_price_100);
        txtPriceOneHundred.setOnClickListener(myOnClickListener);
        edtOrderPrice = (EditText) findViewById(R.id.edt_order_price);
        edtOrderPrice.setOnClickListener(myOnClickListener);
        topupWeChat = (RelativeLayout) findViewById(R.id.topup_wechat);
        topupWeChat.setOnClickListener(myOnClickListener);
        topupZfb = (RelativeLayout) findViewById(R.id.topup_zfb);
        topupZfb.setOnClickListener(myOnClickListener);
        btnTopUp = (Button) findViewById(R.id.btn_topup);
        btnTopUp.setOnClickListener(myOnClickListener);
        txtWramPrompt = (TextView) findViewById(R.id.topup_wram_prompt);
        imgZfbTick = (ImageView) findViewById(R.id.img_zfb_tick);
        imgWeChatTick = (ImageView) findViewById(R.id.img_wechat_tick);
        txtWeChat = (TextView) findViewById(R.id.txt_wechat);
        txtZfb = (TextView) findViewById(R.id.txt_zfb);

    }

    /**
     * A single listener for all controls, dispatching on view id. Amount taps update `price` and
     * highlight only the chosen tile. Channel taps update `topupType` and swap the row highlight
     * and tick marks. The pay button settles the final amount and calls `payPost`.
     */
    private View.OnClickListener myOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // 返回
                case R.id.btn_back:
                    TopUpActivity.this.finish();
                    break;

                // 选择10元
                case R.id.topup_price_10:
                    // Clearing the flag makes the pay button use this preset instead of whatever
                    // text is in the edit box.
                    isEditPrice = false;
                    price = 10;
                    txtPriceTen.setBackgroundResource(R.drawable.shape_top_left_button_blue);
                    txtPriceTwenty.setBackgroundResource(R.drawable.shape_yard_detail_bottom);
                    txtPriceFifty.setBackgroundResource(R.drawable.shape_yard_detail_bottom);
                    txtPriceOneHundred.setBackgroundResource(R.drawable.shape_yard_detail_bottom);
                    break;

                // 选择20元
                case R.id.topup_price_20:
                    isEditPrice = false;
                    price = 20;
                    txtPriceTen.setBackgroundResource(R.drawable.shape_yard_detail_bottom);
                    txtPriceTwenty.setBackgroundResource(R.drawable.shape_top_right_button_blue);
                    txtPriceFifty.setBackgroundResource(R.drawable.shape_yard_detail_bottom);
                    txtPriceOneHundred.setBackgroundResource(R.drawable.shape_yard_detail_bottom);
                    break;

                // 选择50元
                case R.id.topup_price_50:
                    isEditPrice = false;
                    price = 50;
                    txtPriceTen.setBackgroundResource(R.drawable.shape_yard_detail_bottom);
                    txtPriceTwenty.setBackgroundResource(R.drawable.shape_yard_detail_bottom);
                    txtPriceFifty.setBackgroundResource(R.drawable.shape_bottom_left_button_blue);
                    txtPriceOneHundred.setBackgroundResource(R.drawable.shape_yard_detail_bottom);
                    break;

                // 选择100元
                case R.id.topup_price_100:
                    isEditPrice = false;
                    price = 100;
                    txtPriceTen.setBackgroundResource(R.drawable.shape_yard_detail_bottom);
                    txtPriceTwenty.setBackgroundResource(R.drawable.shape_yard_detail_bottom);
                    txtPriceFifty.setBackgroundResource(R.drawable.shape_yard_detail_bottom);
                    txtPriceOneHundred.setBackgroundResource(R.drawable.shape_bottom_right_button_blue);
                    break;

                // 编辑金额
                case R.id.edt_order_price:
                    // `price` becomes 0 here, and the typed amount is read only when the pay
                    // button is tapped, so text entered after this tap is still picked up.
                    isEditPrice = true;
                    txtPriceTen.setBackgroundResource(R.drawable.shape_yard_detail_bottom);
                    txtPriceTwenty.setBackgroundResource(R.drawable.shape_yard_detail_bottom);
                    txtPriceFifty.setBackgroundResource(R.drawable.shape_yard_detail_bottom);
                    txtPriceOneHundred.setBackgroundResource(R.drawable.shape_yard_detail_bottom);
                    price = 0;
                    break;

                // 微信支付
                case R.id.topup_wechat:
                    topupZfb.setBackgroundResource(R.drawable.shape_yard_detail_bottom);
                    topupWeChat.setBackgroundResource(R.drawable.shape_notbottom_button_blue);
                    txtZfb.setTextColor(getResources().getColor(R.color.color_titlebar_tv));
                    txtWeChat.setTextColor(getResources().getColor(R.color.color_topup_selected));
                    imgZfbTick.setVisibility(View.GONE);
                    imgWeChatTick.setVisibility(View.VISIBLE);
                    // The WeChat row and `selectWechatPay` give the same visual state and the same
                    // code.
                    topupType = 23;
                    break;

                // 支付宝支付
                case R.id.topup_zfb:
                    topupZfb.setBackgroundResource(R.drawable.shape_nottop_button_blue);
                    topupWeChat.setBackgroundResource(R.drawable.shape_yard_detail_bottom);
                    txtZfb.setTextColor(getResources().getColor(R.color.color_topup_selected));
                    txtWeChat.setTextColor(getResources().getColor(R.color.color_titlebar_tv));
                    imgZfbTick.setVisibility(View.VISIBLE);
                    imgWeChatTick.setVisibility(View.GONE);
                    // Alipay code; `payPost` branches on 13 to run the Alipay SDK.
                    topupType = 13;
                    break;

                // 点击付款
                case R.id.btn_topup:
                    // For example, typing " 30 " is trimmed to "30" and sent as 30.
                    if (isEditPrice) {// 选择编辑金额
                        // Only whole numbers are accepted; an empty box or text such as "12.5" is
                        // refused with a toast and nothing is sent.
                        try {
                            price = Integer.parseInt(edtOrderPrice.getText().toString().trim());
                        } catch (NumberFormatException e) {
                            Toast.makeText(TopUpActivity.this, "请输入充值金额", Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }
                    // If no tile and no edit box was ever tapped, `price` is still -1 and
                    // `payPost` returns without a request.
                    payPost(topupType, price);
                    break;

                case R.id.topup_wram_prompt:
                    txtPriceTen.setBackgroundResource(R.drawable.shape_yard_detail_bottom);
                    txtPriceTwenty.setBackgroundResource(R.drawable.shape_yard_detail_bottom);
                    txtPriceFifty.setBackgroundResource(R.drawable.shape_yard_detail_bottom);
                    txtPriceOneHundred.setBackgroundResource(R.drawable.shape_yard_detail_bottom);
                    break;

            }

        }
    };

    /**
     * 支付
     *
     * @param type  支付方式（13 支付宝，23 微信）
     * @param price 金额，-1 表示未选择
     */
    private void payPost(int type, double price) {
        // Only -1 skips the request; every other value, including a typed 0, is posted.
        if (price != -1) {
            progressDialog = DialogUtil.showProgressDialog(TopUpActivity.this, "请稍等!");
            RequestParams params = new RequestParams();
            //请求头参数定义
            Map<String, Object> bodyMap = new LinkedHashMap<String, Object>();
            bodyMap.put("paymentType", type);
            bodyMap.put("amount", price);

            String header = SecurityUtility.getHeaderJson(bodyMap);
            String body = SecurityUtility.getBodyJson(bodyMap);
            CookieUtils.saveCookie(client, TopUpActivity.this);
            params.put("header", header);
            params.put("body", body);
            // With loopj's `AsyncHttpResponseHandler` created on the UI thread, these callbacks
            // run on that thread, so they can dismiss the dialog and post to `myHandler` directly.
            client.post(NetHttpHelper.post_topup_Action, params,
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                            try {
                                // Dismissed as soon as any reply arrives, before parsing, so a
                                // body that fails to parse still closes the progress dialog.
                                DialogUtil.dismissDialog(progressDialog);
                                String response = new String(bytes);
                                System.out.println("response =" + response);
                                if (response != null && !Tools.isEmpty(response)) {
                                    JsonObject jsonObject = HTCGsonUtil.parse(
                                            response).getAsJsonObject();
                                    // Only a reply whose code is 200 goes on; any other code ends
                                    // the callback with no further action.
                                    if (jsonObject.get("code").getAsInt() == 200) {// 请求成功
                                        if (jsonObject.get("data").getAsString() != null) {
                                            String json = jsonObject.get("data").getAsString();
                                            // `data` is a Base64 string that decodes to JSON
                                            // holding `paymentData` and `billNumber`. A missing
                                            // key throws `JSONException`, which the catch below
                                            // prints.
                                            String data = SecurityUtility.BASE64Decrypt(json);
                                            System.out.println(" result data = " + data);
                                            JSONObject jsonO = new JSONObject(data);
                                            final String paymentData = jsonO.getString("paymentData");// 支付用的数据
                                            String billNumber = jsonO.getString("billNumber");
                                            // Bill number, channel name and amount are stored
                                            // before either SDK is launched.
                                            SharedPreferencesUtil.saveBillNumer(TopUpActivity.this, billNumber);

                                            if (type == 13) {
                                                SharedPreferencesUtil.savePayType(TopUpActivity.this, "支付宝");
                                            } else if (type == 23) {
                                                SharedPreferencesUtil.savePayType(TopUpActivity.this, "微信");
                                            }
                                            // `price` is a double, so choosing 10 stores the
                                            // string "10.0".
                                            SharedPreferencesUtil.savePayPrice(TopUpActivity.this, String.valueOf(price));

                                            if (type == 13) {// 支付宝支付
                                                // Alipay's `payV2` blocks until the user leaves the
                                                // Alipay flow, so it runs on a worker thread. Its
                                                // result map returns to the UI thread through
                                                // `myHandler` as message 102.
                                                new Thread(new Runnable() {
                                                    public void run() {
                                                        // 构造PayTask 对象
                                                        PayTask alipay = new PayTask(TopUpActivity.this);
                                                        // 调用支付接口，获取支付结果
                                                        Map<String, String> result = alipay.payV2(paymentData, true);
                                                        System.out.println("pay result = " + result);
                                                        Message msg = new Message();
                                                        msg.what = 102;
                                                        msg.obj = result;
                                                        myHandler.sendMessage(msg);
                                                    }
                                                }).start();
                                            } else if (type == 23) {// 微信支付
                                                // WeChat needs no background work at this point. The
                                                // raw `paymentData` JSON goes to `myHandler` as
                                                // message 103 and is parsed in `sendWXPayReq`.
                                                Message msg = new Message();
                                                msg.obj = paymentData;
                                                msg.what = 103;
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
                        public void onFailure(int statusCode, Header[] headers,
                                              byte[] responseBody, Throwable error) {
                            // Failure only closes the dialog; the chosen amount and channel stay
                            // set, so tapping pay again resends the same request.
                            DialogUtil.dismissDialog(progressDialog);

                        }
                    });
        }

    }

    /**
     * 处理支付宝和微信的支付信息
     */
    private Handler myHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 支付宝消息
                case 102:
                    try {
                        if (null != msg.obj) {
                            @SuppressWarnings("unchecked")
                            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                            /**
                             对于支付结果，请商家以服务器端的异步通知结果为准
                             * */
                            String resultInfo = payResult.getResultStatus();
                            // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                            if (TextUtils.equals(resultInfo, "9000")) {
                                Toast.makeText(TopUpActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                                // After the toast, success opens `PaySuccessActivity` and failure
                                // opens `PayFailActivity`; the 8000 case only shows a toast and
                                // stays on this screen.
                                new Thread(new Runnable() {
                                    public void run() {
                                        Intent in = new Intent();
                                        in.setClass(TopUpActivity.this, PaySuccessActivity.class);
                                        startActivity(in);
                                    }
                                }).start();
                            } else if (TextUtils.equals(resultInfo, "8000")) {// 判断resultStatus
                                // 为非“9000”则代表可能支付失败支付结果确认中
                                Toast.makeText(TopUpActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                            } else {// 判断resultStatus 为非“9000”则代表可能支付失败
                                Toast.makeText(TopUpActivity.this, "支付失败", Toast.LENGTH_LONG).show();
                                new Thread(new Runnable() {
                                    public void run() {
                                        Intent in = new Intent();
                                        in.setClass(TopUpActivity.this, PayFailActivity.class);
                                        startActivity(in);
                                    }
                                }).start();

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // 微信消息
                case 103:
                    DialogUtil.dismissDialog(progressDialog);
                    String wechatResult = (String) msg.obj;
                    // `msg.obj` is the `paymentData` string from `payPost`, cast back for parsing.
                    sendWXPayReq(wechatResult);
                    break;

            }
        }
    };

    /**
     * 调起微信支付
     *
     * @param wechatResult
     */
    private void sendWXPayReq(String wechatResult) {
        try {
            JSONObject json = new JSONObject(wechatResult);

            String appid = "";
            if (!json.isNull("appid")) {
                appid = json.getString("appid");
            }

            // The same `appid` is used to create the API object, to register the app and to fill
            // `req.appId`, so all three agree.
            wxApi = WXAPIFactory.createWXAPI(TopUpActivity.this, appid, true);
            wxApi.registerApp(appid);
            System.out.println("appid = " + appid);
            // Copied into the static `Constants.wx_app_id`, where other classes can read it.
            Constants.wx_app_id = appid;
            // Both checks must pass: WeChat must be installed and must support the API. Otherwise
            // a toast suggests installing WeChat or paying with Alipay.
            boolean isPaySupported = wxApi.isWXAppInstalled() && wxApi.isWXAppSupportAPI();

            if (isPaySupported) {// 安装了微信

                PayReq req = new PayReq();
                req.appId = appid;
                req.partnerId = json.isNull("partnerid") ? "" : json.getString("partnerid");
                req.prepayId = json.isNull("prepayid") ? "" : json.getString("prepayid");
                req.packageValue = json.isNull("package") ? "" : json.getString("package");
                req.nonceStr = json.isNull("noncestr") ? "" : json.getString("noncestr");
                req.timeStamp = json.isNull("timestamp") ? "" : json.getString("timestamp");
                req.sign = json.isNull("sign") ? "" : json.getString("sign");
                wxApi.sendReq(req);
            } else {// 没有安装微信
                Toast.makeText(TopUpActivity.this, "请下载微信APP,或者使用支付宝支付.", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 选择微信支付方式
     */
    private void selectWechatPay() {
        topupZfb.setBackgroundResource(R.drawable.shape_yard_detail_bottom);
        topupWeChat.setBackgroundResource(R.drawable.shape_notbottom_button_blue);
        txtZfb.setTextColor(getResources().getColor(R.color.color_titlebar_tv));
        txtWeChat.setTextColor(getResources().getColor(R.color.color_topup_selected));
        imgZfbTick.setVisibility(View.GONE);
        imgWeChatTick.setVisibility(View.VISIBLE);
        topupType = 23;

    }
}
