/*
 * Shows a web page whose address and title come from the launching intent's "detailUrl" and
 * "titleStr" extras, and passes that address to `ApkSharedPreference.saveMsgRedPointStatus` on
 * creation. `findViews` wires the two back controls and the title, then `initWebView` configures
 * the WebView and loads the page. The title-bar button just closes the screen. The second back
 * button and the system back key both finish with result code 5009 and an intent carrying
 * `isFromOtherActivity=true`.
 */
package com.yc.iparky.activity.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.yc.iparky.R;
import com.yc.iparky.activity.home.HomeActivity;
import com.yc.iparky.apkapplication.ApkApplication;
import com.yc.iparky.utils.ApkSharedPreference;

public class WebViewActivity extends Activity {

	private WebView mWebView;
	private TextView mTitle_tv;
	private String mTitle;
	private String mUrl_path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		mUrl_path = getIntent().getStringExtra("detailUrl");
		mTitle = getIntent().getStringExtra("titleStr");
		ApkSharedPreference.getInstance(ApkApplication.AppContext).saveMsgRedPointStatus(mUrl_path);
		findViews();
	}

	private void findViews() {
		findViewById(R.id.titlebar_left_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Closes without setting a result, unlike the other two back paths.
						mWebView.destroy();
						WebViewActivity.this.finish();
					}
				});

		findViewById(R.id.webView_btn_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 从详情页返回到消息界面
						Intent intentback = new Intent(WebViewActivity.this,
								HomeActivity.class);
						intentback.putExtra("isFromOtherActivity", true);
						// Same result code and extra as `onBackPressed`, so both exits look
						// identical to the calling activity.
						setResult(5009, intentback);
						WebViewActivity.this.finish();
					}
				});

		mTitle_tv = (TextView) findViewById(R.id.titlebar_title_tv);
		mTitle_tv.setText(mTitle);

		mWebView = (WebView) findViewById(R.id.webView);
		initWebView(mWebView);
	}

	private void initWebView(WebView webView) {
		WebSettings settings = webView.getSettings();

		settings.setAllowFileAccess(false);// 禁止访问文件数据
		settings.setJavaScriptEnabled(false);
		settings.setJavaScriptEnabled(true);// 设置使用够执行JS脚本
		settings.setJavaScriptCanOpenWindowsAutomatically(true);// 设置使用够打开窗口
		settings.setDomStorageEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");// 设置编码格式

		settings.setUseWideViewPort(true);// 设置此属性，可任意比例缩放
		settings.setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT);
		webView.requestFocus(View.FOCUS_DOWN);// 点击上下或滚动控制条来滚动页面
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);// 设置滚动条的样式

		// 使用软件渲染，避免硬件加速引起的绘制问题
		webView.setLayerType(android.view.View.LAYER_TYPE_SOFTWARE, null);

		// 设置WebChromeClient
		webView.setWebChromeClient(new WebChromeClient());

		// 设置WebViewClient
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});

		// Loaded only after the settings and both clients are attached, so the first page already
		// uses them.
		webView.loadUrl(mUrl_path);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mWebView.destroy();
	}

	@Override
	public void onBackPressed() {
		// 从详情页返回到消息界面
		Intent intentback = new Intent(WebViewActivity.this, HomeActivity.class);
		intentback.putExtra("isFromOtherActivity", true);
		setResult(5009, intentback);
		finish();
	}
}
