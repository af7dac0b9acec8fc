/*
 * Logs a user in with a phone number and an SMS verification code. Typing in the two fields drives
 * the clear buttons, the colour of the get-code label and the look of the login button. Tapping
 * the get-code label posts a code request and starts a 60-second countdown that relabels it; this
 * happens only while the label shows its initial text and check() passes. The login button posts
 * the number, the code and the stored push id. On code 200 it saves the cookie value, the number
 * and the code, then opens HomeActivity or returns REQUEST_CODE, depending on
 * FORM_RESERVATION_INTENT.
 */
package com.yc.iparky.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yc.iparky.R;
import com.yc.iparky.activity.home.HomeActivity;
import com.yc.iparky.activity.more.ReservationParkingLotActivity;
import com.yc.iparky.activity.more.WebViewActivity;
import com.yc.iparky.apkapplication.ApkApplication;
import com.yc.iparky.nethttp.NetHttpClient;
import com.yc.iparky.nethttp.NetHttpHelper;
import com.yc.iparky.utils.ApkSharedPreference;
import com.yc.iparky.utils.CookieUtils;
import com.yc.iparky.utils.HTCGsonUtil;
import com.yc.iparky.utils.Log;
import com.yc.iparky.utils.SecurityUtility;
import com.yc.iparky.utils.StrToast;
import com.yc.iparky.utils.Tools;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.cookie.Cookie;

public class LoginActivity extends Activity implements View.OnClickListener
{

    /**
     * Result code returned to the caller when a login that came from the reservation flow
     * succeeds.
     */
    public static final int REQUEST_CODE = 109010;//回调登录
    /**
     * Static, so every instance shares it. onCreate overwrites it from the fromReservationIntent
     * extra, which defaults to 0. A value of 0 means HomeActivity opens after login; any other
     * value makes this activity return a result instead.
     */
    public static int FORM_RESERVATION_INTENT = 0;//从预订车位过来的，重新登录后还进入预订车位那边

    private TextView mTitle_TitleBar_tv, mGetVerificationCode_tv;
    private Button mLogin_btn;//登录按钮
    private EditText mPhone_ed;//电话
    private EditText mVerificationCode_ed;//验证码
    private ImageButton mLeft_titleBar_btn;//TitleBar
    private RelativeLayout mPhone_ib, mVerificationCode_ib;//清除按钮

    /**
     * Live Editable of the phone field. It is set only inside the phone watcher, so it stays null
     * until the phone text first changes.
     */
    private Editable phoneText;
    private Editable codeText;
    private String mPhone_number;//电话号码
    private String mVerification_code;//登录验证码

    /**
     * Kept so onDestroy can cancel a countdown that is still running.
     */
    private CountDownTimer countTimer;
    private InputMethodManager immAll;

    /**
     * Taken from NetHttpClient.getInstance in initNetWork. That must happen before any click can
     * post a request.
     */
    private AsyncHttpClient client;
    private NetHttpClient mHttpClient;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Runs before findViews registers the click listeners, so client exists before any request
        // can be made.
        initNetWork();
        initDataToTitleBar();
        findViews();
        //判断是否是从预订车位Activity传来的
        FORM_RESERVATION_INTENT = getIntent().getIntExtra("fromReservationIntent", 0);
        // Fetched after the listeners are set, but it is used only from callbacks, and those run
        // after onCreate returns.
        immAll = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (countTimer != null)
        {
            // Stops ticks that would otherwise keep rewriting the label after the activity is
            // gone.
            countTimer.cancel();
        }
    }

    private void initNetWork()
    {
        mHttpClient = new NetHttpClient(ApkApplication.AppContext);
        client = mHttpClient.getInstance();
    }

    private void findViews()
    {
        //最外层的LinearLayout，点击输入框外的地方，隐藏疑惑键盘
        findViewById(R.id.login_layout_root).setOnClickListener(this);

        // Tapping the lower layout opens the service terms page in WebViewActivity.
        findViewById(R.id.login_low_layout).setOnClickListener(this);
        mPhone_ed = (EditText) findViewById(R.id.login_phone_et);
        mVerificationCode_ed = (EditText) findViewById(R.id.login_verificate_code_et);
        mGetVerificationCode_tv = (TextView) findViewById(R.id.login_get_verification_tv);

        mPhone_ib = (RelativeLayout) findViewById(R.id.login_phone_et_ib);
        mVerificationCode_ib = (RelativeLayout) findViewById(R.id.login_verificate_code_et_ib);

        mLogin_btn = (Button) findViewById(R.id.login_button);

        mLogin_btn.setOnClickListener(this);
        mPhone_ib.setOnClickListener(this);
        mVerificationCode_ib.setOnClickListener(this);

        //输入框添加文字改变监听器
        mPhone_ed.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                //为空时，清空按钮不显示
                phoneText = mPhone_ed.getText();
                // The branches are tried in order. Empty text hides the clear button. Exactly 11
                // characters that fail validation show an error toast and leave the label colour
                // unchanged. Any other invalid length greys the get-code label, and a valid number
                // restores its dark colour. For example, 10 digits greys the label, while 11
                // invalid digits only toast.
                if (phoneText.length() == 0)
                {
                    mPhone_ib.setVisibility(View.GONE);
                } else if (phoneText.length() == 11 && !Tools.isPhoneNumberValid(phoneText.toString().trim()))
                {
                    StrToast.show("请填写正确的手机号码");
                    mPhone_ib.setVisibility(View.VISIBLE);
                }
                //号码无效时获取验证码按钮置灰，有效时恢复颜色，且显示电话清空按钮
                else if (phoneText.length() > 0 &&
                        !Tools.isPhoneNumberValid(phoneText.toString().trim()))
                {
                    mGetVerificationCode_tv.setTextColor(Color.parseColor("#CCCCCC"));
                    mPhone_ib.setVisibility(View.VISIBLE);
                } else if (phoneText.length() > 0 &&
                        Tools.isPhoneNumberValid(phoneText.toString().trim()))
                {
                    mGetVerificationCode_tv.setTextColor(Color.parseColor("#333333"));
                    mPhone_ib.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });

        mVerificationCode_ed.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                codeText = mVerificationCode_ed.getText();
                // phoneText is null until the phone field has been edited, so the enabled-state
                // check can throw; the catch swallows it and leaves the button as it was.
                try
                {
                    // A code of 1 to 3 characters shows the login button greyed. From 4 characters
                    // on, the button is restyled as active and the keyboard hidden only when the
                    // phone text is 11 characters and valid. For example, a 4-digit code with a
                    // 10-digit phone leaves the button's previous look in place.
                    if (codeText.length() == 0)
                    {
                        mVerificationCode_ib.setVisibility(View.INVISIBLE);
                    } else if (codeText.length() > 0 &&
                            codeText.length() <= 3)
                    {
                        mLogin_btn.setBackgroundResource(R.drawable.button_nocolor);
                        mLogin_btn.setTextColor(Color.parseColor("#CCCCCC"));
                        mVerificationCode_ib.setVisibility(View.VISIBLE);
                    } else if (phoneText.length() == 11 &&
                            Tools.isPhoneNumberValid(phoneText.toString().trim()) &&
                            codeText.length() > 0)
                    {
                        mVerificationCode_ib.setVisibility(View.VISIBLE);
                        mLogin_btn.setBackgroundResource(R.drawable.all_button_bg);
                        mLogin_btn.setTextColor(Color.parseColor("#FFFFFF"));
                        immAll.hideSoftInputFromWindow(mVerificationCode_ed.getWindowToken(), 0);//收起键盘
                    }
                } catch (Exception e)
                {

                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

        mGetVerificationCode_tv.setOnClickListener(this);
    }

    /**
     * 初始化标题栏
     */
    private void initDataToTitleBar()
    {
        mLeft_titleBar_btn = (ImageButton) findViewById(R.id.titlebar_left_btn);
        mTitle_TitleBar_tv = (TextView) findViewById(R.id.titlebar_title_tv);

        mLeft_titleBar_btn.setOnClickListener(this);
        findViewById(R.id.titlebar_right_tv).setOnClickListener(this);

        mTitle_TitleBar_tv.setText("用户登录");
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.login_layout_root://最外层的LinearLayout，点击输入框外的地方，隐藏疑惑键盘
                // Uses the tapped root's window token; that is the same window that holds the
                // inputs, so the keyboard closes.
                immAll.hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;
            case R.id.login_phone_et_ib://电话输入框的清空按钮
                // Clearing the text fires the phone watcher with length 0, and that branch does
                // not touch the label colour, so the label is greyed here.
                mPhone_ed.setText("");
                mPhone_ib.setVisibility(View.GONE);
                mGetVerificationCode_tv.setTextColor(Color.parseColor("#CCCCCC"));
                break;
            case R.id.login_verificate_code_et_ib://验证码输入框的清空按钮
                // Uses GONE here, while the code watcher uses INVISIBLE when the field empties.
                mVerificationCode_ed.setText("");
                mVerificationCode_ib.setVisibility(View.GONE);
                break;
            case R.id.login_get_verification_tv://获取验证码
            {
                //检测电话号是否正确
                //发送请求获取验证码
                if (mGetVerificationCode_tv.getText().toString().equals("获取验证码"))
                {
                    // The label text works as a guard. During the countdown it reads as a resend
                    // label, so repeat taps send nothing until onFinish restores the initial text.
                    if (check())
                    {
                        getVerificationCode();
                        //设置倒计时
                        startCount(60);

                        // Makes the code field focusable and moves focus there so the user can
                        // type the code right after requesting it.
                        mVerificationCode_ed.setFocusable(true);
                        mVerificationCode_ed.setFocusableInTouchMode(true);
                        mVerificationCode_ed.requestFocus();
                    }
                }
            }
            break;
            case R.id.login_low_layout:
                Intent intentlow = new Intent(this, WebViewActivity.class).putExtra("detailUrl",
                        "http://m.parking.example/service-terms.html");
                startActivity(intentlow);
                break;
            // The login button always posts, whatever the button's greyed look says; the text is
            // reset when the server gives a non-200 code or the request fails.
            case R.id.login_button:
                mPhone_number = mPhone_ed.getText().toString().trim();//获取电话号码
                mVerification_code = mVerificationCode_ed.getText().toString().trim();
                //转到登录
                toLogin(mPhone_number, mVerification_code, FORM_RESERVATION_INTENT);
                // toLogin only queues the asynchronous post, so this text appears before any
                // response arrives. Later success or failure handling resets it.
                mLogin_btn.setText("正在登录...请稍等!");
                break;
            case R.id.titlebar_right_tv://去注册
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.titlebar_left_btn://左边返回图标
                // Finishes without calling setResult, so a caller from the reservation flow
                // receives the default cancelled result.
                finish();
                break;
        }
    }

    /**
     * 登陆
     *
     * @param mPhone_number
     * @param mVerification_code
     * @param intentCode
     */
    private void toLogin(String mPhone_number, String mVerification_code, final int intentCode)
    {
        // The LinkedHashMap keeps insertion order, so the header and body JSON list cellNumber,
        // verificationCode and jGRegistrationId in that order.
        RequestParams params = new RequestParams();
        Map<String, Object> requests = new LinkedHashMap<String, Object>();
        requests.put("cellNumber", mPhone_number);
        requests.put("verificationCode", mVerification_code);
        requests.put("jGRegistrationId", ApkSharedPreference.getInstance(ApkApplication.AppContext).getJPushId());

        String header = SecurityUtility.getHeaderJson(requests);
        String body = SecurityUtility.getBodyJson(requests);

        // Called before the post; onSuccess later reads the cookies for this activity back through
        // CookieUtils.getCookie.
        CookieUtils.saveCookie(client, LoginActivity.this);
        params.add("header", header);
        params.add("body", body);
        client.post(NetHttpHelper.user_login_Action, params, new AsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes)
            {
                // Runs for every successful response, before the code is looked at.
                CookieUtils.setCookies(CookieUtils.getCookie(LoginActivity.this));
                String response = new String(bytes);
                // An empty body skips all handling and leaves the button showing its waiting text.
                if (!Tools.isEmpty(response))
                {
                    JsonObject jsonObject = HTCGsonUtil.parse(response).getAsJsonObject();
                    // The code field decides the outcome. Only 200 counts as logged in, and any
                    // other value takes the default branch.
                    int code = jsonObject.get("code").getAsInt();
                    String message = jsonObject.get("message").getAsString();
                    switch (code)
                    {
                        case 200:
                            // Saves the cookie value plus the number and code used for this
                            // request. These are the parameters passed to toLogin, not the current
                            // field text.
                            List<Cookie> cookies = CookieUtils.getCookie(LoginActivity.this);
                            String cookieValue = Tools.getCookieValue(cookies);
                            ApkSharedPreference.getInstance(ApkApplication.AppContext)
                                    .saveCookieValue(cookieValue);
                            ApkSharedPreference.getInstance(ApkApplication.AppContext)
                                    .saveCellNumber(mPhone_number);
                            ApkSharedPreference.getInstance(ApkApplication.AppContext)
                                    .saveVerificationCode(mVerification_code);

                            //不是从预订车位过来的，回到首页
                            if (intentCode == 0)
                            {
                                StrToast.show("登录成功!");

                                Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                                startActivity(intent);
                            } else
                            {//从预订车位过来的,往前跳
                                Intent intent = new Intent(LoginActivity.this, ReservationParkingLotActivity.class);
                                // Returns REQUEST_CODE as the result code to the activity that
                                // started this one. The intent only carries the result and is not
                                // started.
                                setResult(REQUEST_CODE, intent);
                            }
                            // Both branches finish, so the login screen does not stay on the back
                            // stack after a successful login.
                            finish();
                            break;
                        default:
                            // The server message is only logged. The user sees the button text
                            // reset and the code field cleared.
                            Log._d("myLogin ===", message);
                            mLogin_btn.setText("登录");
                            mVerificationCode_ed.setText("");
                            mVerificationCode_ib.setVisibility(View.INVISIBLE);
                            break;
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable)
            {
                // Network or HTTP failures reset the button text but keep the typed number and
                // code.
                mLogin_btn.setText("登录");
                StrToast.show("请查看网络是否在线!");
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getVerificationCode()
    {
        // Reads the number again at send time. verificationCode is the value stored at the last
        // login tap, and is null if there has been none.
        mPhone_number = mPhone_ed.getText().toString().trim();//获取电话号码
        RequestParams params = new RequestParams();
        Map<String, Object> requests = new LinkedHashMap<String, Object>();
        requests.put("cellNumber", mPhone_number);
        requests.put("verificationCode", mVerification_code);
        String header = SecurityUtility.getHeaderJson(requests);
        String body = SecurityUtility.getBodyJson(requests);
        params.add("header", header);
        params.add("body", body);
        client.post(NetHttpHelper.user_login_validate_Action, params,
                new AsyncHttpResponseHandler()
                {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] bytes)
                    {
                        String response = new String(bytes);
                        System.out.println("response=" + response);
                        if (!Tools.isEmpty(response))
                        {
                            // Only codes 200 and 1006 give feedback; any other code is silent, and
                            // so is a failure. The countdown started by onClick keeps running
                            // either way.
                            int code = HTCGsonUtil.parse(response).getAsJsonObject().get("code")
                                    .getAsInt();
                            switch (code)
                            {
                                case 200:
                                    StrToast.show("验证码已经发送!");
                                    break;
                                case 1006:
                                    StrToast.show("手机号码格式错误!");
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable)
                    {

                    }
                });
    }

    /**
     * 开始计时
     */
    private void startCount(long seconds)
    {
        Log._d("计时");
        // Ticks every 1000 ms for the given seconds; e.g. for 60 the first tick at about 60000 ms
        // left shows 59, so the label counts down one below the remaining seconds.
        countTimer = new CountDownTimer(seconds * 1000, 1000)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                mGetVerificationCode_tv.setText("重新发送(" + (millisUntilFinished - 1000) / 1000 +
                        ")");
                mGetVerificationCode_tv.setTextColor(Color.parseColor("#CCCCCC"));
            }

            @Override
            public void onFinish()
            {
                // Restoring the initial text re-enables the get-code tap, because onClick compares
                // the label against exactly this text.
                mGetVerificationCode_tv.setText("获取验证码");
                mGetVerificationCode_tv.setTextColor(Color.parseColor("#333333"));
            }
        };

        countTimer.start();

    }

    /***
     * 检查电话号码是否为空或者验证是否成功
     */
    public boolean check()
    {
        // Returns false for an empty field or when Tools.isPhoneNumberValid rejects the text. The
        // text is passed untrimmed here, while the watchers trim it before validating.
        boolean isValid = true;
        if (mPhone_ed.getText().toString().equals("") ||
                !Tools.isPhoneNumberValid(mPhone_ed.getText().toString()))
        {
            isValid = false;
        }
        return isValid;
    }

}
