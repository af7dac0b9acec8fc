/*
 * Collects free-text feedback and posts it once it has at least ten characters after trimming. A
 * text watcher restyles the commit button as the length crosses ten. The click handler runs
 * check() before sending the trimmed text in a one-entry body map. A successful reply toasts the
 * server's message and closes the screen two seconds later, and both back paths return result 5009
 * to the caller.
 */
package com.yc.iparky.activity.user.set;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.yc.iparky.R;
import com.yc.iparky.activity.home.HomeActivity;
import com.yc.iparky.apkapplication.ApkApplication;
import com.yc.iparky.nethttp.NetHttpClient;
import com.yc.iparky.nethttp.NetHttpHelper;
import com.yc.iparky.utils.NetWorkUtils;
import com.yc.iparky.utils.StrToast;

import java.util.LinkedHashMap;
import java.util.Map;

public class FeedbackActivity extends Activity implements View.OnClickListener {
	private static final int FEEDBACK_INFO_HANDLER_TAG = 10000;
	private Button mCommit_btn;
	private EditText mContent_ed;
	private ImageButton mLeft_titleBar_btn;
	private TextView mTitle_titleBar_tv;
	private NetHttpClient mHttpClient;
	private AsyncHttpClient client;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initTitleBar();
		initNetWork();
		findViews();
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
		mTitle_titleBar_tv.setText("信息反馈");
	}

	private void initNetWork() {
		mHttpClient = new NetHttpClient(ApkApplication.AppContext);
		// This only prepares the client. No request is sent until the commit button is pressed.
		client = mHttpClient.getInstance();
	}

	private void findViews() {
		mContent_ed = (EditText) findViewById(R.id.feedback_content);
		mCommit_btn = (Button) findViewById(R.id.feedback_commit_btn);
		mCommit_btn.setOnClickListener(this);
		mContent_ed.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Counts untrimmed length, so spaces count toward the 10 here, while check()
				// counts the trimmed content that is sent.
				if (mContent_ed.getText().toString().length() >= 10) {
					// The button is only restyled here, never disabled, so taps below ten
					// characters still reach onClick and are stopped there by check().
					mCommit_btn.setBackgroundResource(R.drawable.all_button_bg);
					mCommit_btn.setTextColor(Color.parseColor("#FFFFFF"));
				}else{
					mCommit_btn.setBackgroundResource(R.drawable.button_nocolor);
					mCommit_btn.setTextColor(Color.parseColor("#cccccc"));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_btn:
			// Same exit as onBackPressed: result 5009 with isFromOtherActivity set to true.
			Intent intentback = new Intent(FeedbackActivity.this, HomeActivity.class);
			intentback.putExtra("isFromOtherActivity", true);
			setResult(5009, intentback);
			finish();
			break;
		case R.id.feedback_commit_btn:
			String content = mContent_ed.getText().toString().trim();
			// The map is built before validation and simply dropped when check() fails. Its single
			// key, content, holds the trimmed text.
			Map<String, Object> contentMap = new LinkedHashMap<String, Object>();
			contentMap.put("content", content);
			if (check()) {
				NetWorkUtils.BodyHeaderRequest(this, client,
						NetHttpHelper.system_post_feedback_content_Action,
						contentMap, true, false, FEEDBACK_INFO_HANDLER_TAG,
						myHandler);
			}
			break;
		}
	}

	/**
	 * Returns false and toasts how many characters are still missing, leading and trailing spaces
	 * not counted; for example 7 typed gives 10 - 7 = 3.
	 */
	private boolean check() {
		boolean flag = true;
		if (mContent_ed.getText().toString().trim().length() < 10) {
			int num = 10 - (mContent_ed.getText().toString().trim().length());
			StrToast.show("还差" + num + "个字");
			flag = false;
		}
		return flag;
	}

	@Override
	public void onBackPressed() {
		Intent intentback = new Intent(FeedbackActivity.this, HomeActivity.class);
		intentback.putExtra("isFromOtherActivity", true);
		setResult(5009, intentback);
		finish();
	}

	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FEEDBACK_INFO_HANDLER_TAG:
				switch (msg.arg1) {
				case 200:
					// On success, msg.obj holds the server's text, which is shown as-is.
					String msgStr = (String) msg.obj;
					StrToast.show(msgStr);
					// A new main-thread Handler delays finish by 2000 ms, so the toast is visible
					// before the screen closes.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					}, 2000);
					break;
				case 11111:
					// 11111 is reported as a failed submit. Nothing clears the text box, so the
					// user can press commit again.
					StrToast.show("提交失败,请稍后再试！");
					break;
				}
				break;
			}
		}
	};
}
