/*
 * Shows the user's wallet summary. On creation it posts a request for that summary, and the
 * handler parses the JSON reply into a balance and a coupon count, stores them in fields and
 * writes them to two text views. Tapping a row opens the balance, coupon or invoice screen, and
 * the balance screen receives the stored balance. Leaving through the title-bar button or the back
 * key both return result code 5009 with an isFromOtherActivity flag.
 */
package com.yc.iparky.activity.user.purse;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.yc.iparky.R;
import com.yc.iparky.activity.home.HomeActivity;
import com.yc.iparky.activity.more.InvoiceActivity;
import com.yc.iparky.apkapplication.ApkApplication;
import com.yc.iparky.nethttp.NetHttpClient;
import com.yc.iparky.nethttp.NetHttpHelper;
import com.yc.iparky.utils.Constants;
import com.yc.iparky.utils.HTCGsonUtil;
import com.yc.iparky.utils.Log;
import com.yc.iparky.utils.NetWorkUtils;
import com.yc.iparky.utils.StrToast;
import com.yc.iparky.view.DialogPop;

public class PurseActivity extends Activity implements View.OnClickListener {
	/**
	 * The what value that marks a wallet-summary reply. The other screens here reuse 10000, so it
	 * only has to be unique within this activity's handler.
	 */
	private static final int PURSE_DATA_HANDLER_TAG = 10000;
	private RelativeLayout mPurse_layout, mCoupon_layout, mPay_layout,
			mInvoice_layout;
	private ImageButton mLeft_titleBar_btn;
	private TextView mTitle_titleBar_tv, mBalance_tv, mCoupon_tv, mPaySet_tv;
	private NetHttpClient mHttpClient;
	private AsyncHttpClient client;
	/**
	 * Holds the last balance received. It stays 0.0 until the first 200 reply, and that is the
	 * value the balance screen gets if it is opened earlier.
	 */
	private double mBalance;
	private int mCouponCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purse);
		initTitleBar();
		// The request starts before findViews. The handler below belongs to the main thread, so
		// its messages are handled only after onCreate returns and the text views are bound.
		initNetWork();
		findViews();
	}

	private void initNetWork() {
		mHttpClient = new NetHttpClient(ApkApplication.AppContext);
		client = mHttpClient.getInstance();
		getPurseBaseInfo();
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
		mTitle_titleBar_tv.setText("我的钱包");
	}

	private void findViews() {
		mPurse_layout = (RelativeLayout) findViewById(R.id.purse_item_balance_layout);
		mCoupon_layout = (RelativeLayout) findViewById(R.id.purse_item_coupon_layout);
		mPay_layout = (RelativeLayout) findViewById(R.id.purse_item_pay_layout);
		mInvoice_layout = (RelativeLayout) findViewById(R.id.purse_item_invoice_layout);
		mPurse_layout.setOnClickListener(this);
		mCoupon_layout.setOnClickListener(this);
		mPay_layout.setOnClickListener(this);
		mInvoice_layout.setOnClickListener(this);
		mBalance_tv = (TextView) findViewById(R.id.purse_item_balance_money_tv);
		mCoupon_tv = (TextView) findViewById(R.id.purse_item_coupon_num_tv);
		mPaySet_tv = (TextView) findViewById(R.id.purse_item_pay_tv);
	}

	private void getPurseBaseInfo() {
		NetWorkUtils.HeaderRequestPost(this, client,
				NetHttpHelper.user_purse_base_info_Action, true, true,
				PURSE_DATA_HANDLER_TAG, myHandler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_btn:
			// Returns result code 5009 with the isFromOtherActivity extra. onBackPressed does
			// exactly the same, so both exits look identical to the caller.
			Intent intentback = new Intent(PurseActivity.this, HomeActivity.class);
			intentback.putExtra("isFromOtherActivity", true);
			setResult(5009, intentback);
			finish();
			break;
		case R.id.purse_item_balance_layout:
			Intent intent_balance = new Intent(this, BalanceActivity.class);
			// Passes the cached mBalance as a double extra named balance.
			intent_balance.putExtra("balance", mBalance);
			startActivity(intent_balance);
			break;
		case R.id.purse_item_coupon_layout:
			startActivity(new Intent(PurseActivity.this, CouponActivity.class));
			break;
		case R.id.purse_item_invoice_layout:
			startActivity(new Intent(PurseActivity.this, InvoiceActivity.class));
			break;
		}
	}

	@Override
	public void onBackPressed() {
		Intent intentback = new Intent(PurseActivity.this, HomeActivity.class);
		intentback.putExtra("isFromOtherActivity", true);
		setResult(5009, intentback);
		finish();
	}

	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case PURSE_DATA_HANDLER_TAG:
				// arg1 carries a status code. 200 is a success to parse, 1008 carries a server
				// message in msg.obj that is shown as a dialog, and 11111 shows a retry-later
				// toast. Any other code is ignored.
				switch (msg.arg1) {
				case 200:
					String data = msg.getData().getString("data");
					// Expects a JSON object with numeric balance and couponCount fields. If a
					// field is absent, get returns null and the following getAs call throws.
					JsonObject jsonObject = HTCGsonUtil.parse(data).getAsJsonObject(); 
					mBalance = jsonObject.get("balance").getAsDouble();
					mCouponCount = jsonObject.get("couponCount").getAsInt();
					Log._d("myPurse info===", mBalance + "|" + mCouponCount);
					// Both views are set visible here, once real values are known.
					mBalance_tv.setVisibility(View.VISIBLE);
					mBalance_tv.setText(
							Constants.DF_DOUBLE_2.format(mBalance) + "元");
					mCoupon_tv.setVisibility(View.VISIBLE);
					// The count is shown with the 张 unit, so 3 becomes 3张.
					mCoupon_tv.setText(mCouponCount + "张");
					break;
				case 1008:
					String msgStr = (String) msg.obj;
					DialogPop.HttpTipDialogs(PurseActivity.this, msgStr,
							1008);
					break;
				case 11111:
					StrToast.show("网络请求延时,请稍后再试!");
					break;
				}
				break;
			}
		}
	};
}
