/*
 * Shows the settings screen. onCreate inflates the layout, wires the title bar and each settings
 * row to this activity as click listener, and reads the app version name once into mVersionStr.
 * onResume then writes that stored name into the version label, so findViews must run before the
 * first onResume. onClick dispatches on the clicked view id: it opens other screens, sends a
 * market intent for updates, or, for the back button, returns result code 5009 to HomeActivity.
 * onBackPressed returns the same result, so both exits look alike to the caller.
 */
package com.yc.iparky.activity.user.set;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.yc.iparky.R;
import com.yc.iparky.activity.home.HomeActivity;
import com.yc.iparky.activity.more.AccountAndSecurityActivity;
import com.yc.iparky.apkapplication.ApkApplication;
import com.yc.iparky.utils.StrToast;
import com.yc.iparky.utils.Tools;

/**
 * Acts as the single OnClickListener for the title bar back button and every settings row, with
 * routing done in onClick by view id.
 */
public class SettingActivity extends Activity implements View.OnClickListener {
	/** 头标题公共控件 */
	private ImageButton mLeft_titleBar_btn;
	private TextView mTitle_titleBar_tv;
	private TextView mVersion_num_tv;// 版本号
	private String mVersionStr;// 保存版本号的内容

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initTitleBar();
		findViews();
		// Computed once here and only reused by onResume, which Android always runs after
		// onCreate, so mVersionStr is set by the time the label is filled.
		mVersionStr = Tools.getAppVersionName(ApkApplication.AppContext);// --获取当前版本名
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}

	/**
	 * 初始化TitleBar
	 */
	private void initTitleBar() {
		mLeft_titleBar_btn = (ImageButton) findViewById(R.id.titlebar_left_btn);
		mTitle_titleBar_tv = (TextView) findViewById(R.id.titlebar_title_tv);
		mLeft_titleBar_btn.setOnClickListener(this);
		mTitle_titleBar_tv.setText("设置");
	}

	/**
	 * 初始化条目布局
	 */
	private void findViews() {
		findViewById(R.id.setting_item_safe_layout).setOnClickListener(this);// 安全
		findViewById(R.id.setting_item_managecar_layout).setOnClickListener(this);// 车牌管理
		findViewById(R.id.setting_item_help_layout).setOnClickListener(this);// 使用帮助
		findViewById(R.id.setting_item_feedback_layout).setOnClickListener(this);// 问题反馈
		findViewById(R.id.setting_item_law_layout).setOnClickListener(this);// 法律条款
		findViewById(R.id.setting_item_update_layout).setOnClickListener(this);// 版本更新
		findViewById(R.id.setting_item_abouthtc_layout).setOnClickListener(this);// 关于
		findViewById(R.id.setting_item_praise_layout).setOnClickListener(this);// 五星好评

		// Kept in a field because onResume writes the version into it each time the screen
		// resumes.
		mVersion_num_tv = (TextView) findViewById(R.id.setting_item_update_version_tv);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mVersion_num_tv.setText(mVersionStr);// 版本号
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_item_safe_layout:
			// 安全
			startActivity(new Intent(this, AccountAndSecurityActivity.class));
			break;
		case R.id.setting_item_managecar_layout:
			// 车牌管理
			startActivity(new Intent(this, ManageLicencePlateActivity.class));
			break;
		case R.id.setting_item_help_layout:
			// 使用帮助
			break;
		case R.id.setting_item_feedback_layout:
			// 问题反馈
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		case R.id.setting_item_law_layout:
			// 法律条款
			break;
		case R.id.setting_item_update_layout:// 版本更新
			String mAddress = "market://details?id=" + this.getPackageName();
			Intent marketIntent = new Intent(Intent.ACTION_VIEW);
			marketIntent.setData(Uri.parse(mAddress));
			// With no app store to handle the market scheme the user is told so.
			try {
				startActivity(marketIntent);
			} catch (ActivityNotFoundException e) {
				StrToast.show("未找到应用市场!");
			}
			break;
		case R.id.setting_item_praise_layout:
			// 五星好评
			break;
		case R.id.titlebar_left_btn:
			// 返回
			Intent intentback = new Intent(SettingActivity.this, HomeActivity.class);
			intentback.putExtra("isFromOtherActivity", true);
			setResult(5009, intentback);// 回传结果码给HomeActivity
			finish();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Replaces the default back behaviour, which would deliver a cancelled result, so the
		// system back key yields the same 5009 result and flag as the title bar button.
		Intent intentback = new Intent(SettingActivity.this, HomeActivity.class);
		intentback.putExtra("isFromOtherActivity", true);
		setResult(5009, intentback);// 回传结果码给HomeActivity
		finish();
	}
}
