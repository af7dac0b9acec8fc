/*
 * Registers a user by phone number and SMS code, with an optional invitation code, and sends the
 * user to the login screen when the server accepts the phone number. The click handler guards two
 * network calls: one asks for an SMS code and starts a 60-second countdown, and the other posts
 * the registration form. The countdown's label on the "get code" view also serves as its state,
 * since a new code can be asked for only while that label reads "获取验证码". Both requests build one
 * ordered map that gives both the header and the body parameters, and their replies are read by
 * the JSON "code" field.
 */
package com.yc.iparky.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yc.iparky.R;
import com.yc.iparky.apkapplication.ApkApplication;
import com.yc.iparky.nethttp.NetHttpClient;
import com.yc.iparky.nethttp.NetHttpHelper;
import com.yc.iparky.utils.HTCGsonUtil;
import com.yc.iparky.utils.Log;
import com.yc.iparky.utils.SecurityUtility;
import com.yc.iparky.utils.StrToast;
import com.yc.iparky.utils.Tools;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * 
 * 注册页面
 * 
 */
public class RegisterActivity extends Activity implements View.OnClickListener {
	// 头部
	private ImageButton mLeft_TitleBar_btn;
	private TextView mTitle_TitleBar_tv;
	
	// 手机号
	private EditText mPhone_ed;
	// 验证码
	private EditText mVerificationCode_ed;
	private TextView mGetVerificationCode_tv;
	// 邀请码
	private EditText mInvitationCode_ed;
	// 服务条款
	private TextView mProvision_tv;
	// 注册按钮
	private Button mRegister_btn;

	// 网络请求客户端
	private NetHttpClient mHttpClient;
	/**
	 * Shared async client from NetHttpClient; both network methods post through it, and their
	 * callbacks touch views directly.
	 */
	private AsyncHttpClient client;
	/**
	 * 电话号码、邀请码和验证码
	 */
	private String mPhone_number;
	private String mInvication_code;
	/**
	 * Fields filled from the text boxes just before each request, trimmed of surrounding spaces.
	 */
	private String mVerification_code;
	// 计时器
	private CountDownTimer countTimer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initNetWork();
		initTitleBar();
		findViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (countTimer != null) {
			countTimer.cancel();
		}
		this.finish();
	}

	private void initNetWork() {
		// 初始化网络请求类
		mHttpClient = new NetHttpClient(ApkApplication.AppContext);
		client = mHttpClient.getInstance();
	}

	private void findViews() {
		// 手机号
		mPhone_ed = (EditText) findViewById(R.id.register_phone_et);
		// 验证码
		mVerificationCode_ed = (EditText) findViewById(R.id.register_verificate_code_et);
		mGetVerificationCode_tv = (TextView) findViewById(R.id.register_get_verification_tv);
		// 邀请码
		mInvitationCode_ed = (EditText) findViewById(R.id.register_invitate_code_et);
		// 服务条款
		mProvision_tv = (TextView) findViewById(R.id.register_provision_tv);
		// 注册按钮
		mRegister_btn = (Button) findViewById(R.id.register_button);
		initView();
	}

	private void initView() {
		mGetVerificationCode_tv.setOnClickListener(this);
		mProvision_tv.setOnClickListener(this);
		mRegister_btn.setOnClickListener(this);

	}

	// 标题栏
	private void initTitleBar() {
		// 标题栏的左边按钮和标题
		mLeft_TitleBar_btn = (ImageButton) findViewById(R.id.titlebar_left_btn);
		mTitle_TitleBar_tv = (TextView) findViewById(R.id.titlebar_title_tv);
		mLeft_TitleBar_btn.setOnClickListener(this);
		mTitle_TitleBar_tv.setText("注册");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_get_verification_tv:
			// While the countdown runs the label shows "重新发送(n)", so this comparison rejects taps
			// until onFinish puts the original text back.
			if (mGetVerificationCode_tv.getText().equals("获取验证码") && checkPhoneNumber()) {
				// 防止重复点击
				if (!Tools.isFastClick()) {
					// The request is sent before startCount creates countTimer; its failure
					// callback arrives later on the UI thread and by then countTimer is set.
					getVerificationCode();
					// The countdown starts right after the request is sent and blocks new requests
					// for 60 seconds; a failed request ends it.
					startCount(60);
				}
			}
			break;
		case R.id.register_button:
			if (checkPhoneNumber() && checkVerificatonCode()) {
				// Only a non-empty, trimmed code reaches toRegister; the label then reads
				// "正在注册...请稍等!" until one of the request callbacks sets it back to "注册".
				if (!Tools.isEmpty(mVerificationCode_ed.getText().toString().trim())) {
					toRegister();
					mRegister_btn.setText("正在注册...请稍等!");
				}
			}
			break;
		case R.id.titlebar_left_btn:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 执行注册操作
	 */
	private void toRegister() {

		mPhone_number = mPhone_ed.getText().toString().trim();
		mVerification_code = mVerificationCode_ed.getText().toString().trim();
		mInvication_code = mInvitationCode_ed.getText().toString().trim();
		RequestParams params = new RequestParams();
		Map<String, Object> requets;
		String body;
		// The two branches differ only in whether "invitationCode" is sent; an empty invitation
		// box leaves the key out instead of sending an empty value.
		if (Tools.isEmpty(mInvication_code)) {
			requets = new LinkedHashMap<String, Object>();
			requets.put("cellNumber", mPhone_number);
			requets.put("verificationCode", mVerification_code);
			body = SecurityUtility.getBodyJson(requets);
		} else {
			requets = new LinkedHashMap<String, Object>();
			requets.put("cellNumber", mPhone_number);
			requets.put("verificationCode", mVerification_code);
			requets.put("invitationCode", mInvication_code);
			body = SecurityUtility.getBodyJson(requets);
		}
		// The header is built from the same map as the body, and LinkedHashMap keeps the insertion
		// order (cellNumber, verificationCode, then invitationCode) for both.
		String header = SecurityUtility.getHeaderJson(requets);
		params.add("header", header);
		params.add("body", body);

		/**
		 * 参数：电话号码、验证码、邀请码(选填)
		 */
		String registeUrl = NetHttpHelper.user_register_Action; // 地址
		client.post(registeUrl, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				mRegister_btn.setText("注册");
				StrToast.show("请查看网络是否在线!");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The button label is restored before the body is checked, so an empty reply still
				// re-enables the visual state.
				mRegister_btn.setText("注册");
				// An empty response body gives no toast.
				if (!Tools.isEmpty(new String(responseBody))) {
					String resultString = new String(responseBody);
					// 解析JSON
					JsonObject responseJsonObject = HTCGsonUtil.parse(resultString).getAsJsonObject();
					int stateCode = responseJsonObject.get("code").getAsInt();
					switch (stateCode) {
					// 1007 means a wrong code and the user stays here; 200 (registered) and 1001
					// (account exists) both open LoginActivity and close this screen; any other
					// code shows the network message.
					case 1007:
						StrToast.show("验证码错误!");
						StrToast.show("请重确认后再次输入!");
						break;
					case 200:
						StrToast.show("注册成功...请去登录!");
						startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
						finish();
						break;
					case 1001:
						StrToast.show("账户已经存在...请去登录!");
						startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
						finish();
						break;
					default:
						StrToast.show("请查看网络是否在线!");
						break;
					}
				}
			}
		});
	}

	/***
	 * 获取短信验证码
	 */
	private void getVerificationCode() {
		mPhone_number = mPhone_ed.getText().toString().trim();
		RequestParams params = new RequestParams();
		Map<String, Object> requets = new LinkedHashMap<String, Object>();
		requets.put("cellNumber", mPhone_number);
		String header = SecurityUtility.getHeaderJson(requets);
		String body = SecurityUtility.getBodyJson(requets);
		params.add("header", header);
		params.add("body", body);
		
		client.post(NetHttpHelper.user_register_validate_action, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// No code was sent, so the countdown ends and a new code can be asked for at once.
				countTimer.cancel();
				countTimer.onFinish();
				StrToast.show("请查看信号是否在线!");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// An empty reply is ignored here too: no toast, and the countdown keeps running.
				if (!Tools.isEmpty(new String(responseBody))) {
					String resultString = new String(responseBody);
					// 解析JSON
					JsonObject responseJsonObject = HTCGsonUtil.parse(resultString).getAsJsonObject();
					int stateCode = responseJsonObject.get("code").getAsInt();

					// Only code 200 counts as sent; any other code shows the signal message but
					// leaves the countdown running.
					switch (stateCode) {
					case 200:
						StrToast.show("验证码已经发送!");
						break;
					default:
						StrToast.show("请查看信号是否在线!");
						break;
					}
				}
			}
		});
	}

	/**
	 * 开启计时器
	 */
	private void startCount(long time) {
		Log._d("计时");
		// Ticks every 1000 ms over time seconds, 60 from the click handler.
		countTimer = new CountDownTimer(time * 1000, 1000) {

			@Override
			public void onTick(long millisUntilFinished) {
				// The label shows one second less than the remaining whole seconds; for example,
				// 59500 ms left gives (59500 - 1000) / 1000 = 58.
				mGetVerificationCode_tv.setText("重新发送(" + (millisUntilFinished - 1000) / 1000 + ")");

			}

			@Override
			public void onFinish() {
				mGetVerificationCode_tv.setText("获取验证码");

			}
		};
		countTimer.start();
	}

	/**
	 * 校验手机号码
	 */
	private boolean checkPhoneNumber() {
		// An empty box and a malformed number each show their own toast and return false, so
		// callers can stop on the first failed check.
		if (mPhone_ed.getText().toString().trim().equals("")) {
			StrToast.show("请填写您的手机号码");
			return false;
		} else if (!Tools.isPhoneNumberValid(mPhone_ed.getText().toString().trim())) {
			StrToast.show("请填写正确的手机号码");
			return false;
		}
		return true;
	}

	/**
	 * 检验验证码
	 */
	private boolean checkVerificatonCode() {
		if (Tools.isEmpty(mVerificationCode_ed.getText().toString().trim())) {
			StrToast.show("请填写短信验证码！");
		}
		return true;
	}

}
