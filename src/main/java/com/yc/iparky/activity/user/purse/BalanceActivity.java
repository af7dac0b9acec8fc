/*
 * Shows the account balance over a paged list of spending and top-up records, with pull down to
 * reload and pull up for the next page. List requests go through NetWorkUtils.postDataReturn, and
 * the reply comes back to myHandler with what 1003 (replace the rows) or 1004 (append them). Each
 * reply also updates the balance text and the total page count that limits pull-up paging. When
 * started with extra "topup" equal to "success", a popup is shown one second later, dims the
 * window for two seconds and is then dismissed, and the list requests are sent with isNeedDialog
 * false.
 */
package com.yc.iparky.activity.user.purse;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.yc.iparky.R;
import com.yc.iparky.activity.more.TopUpActivity;
import com.yc.iparky.adapter.BalanceAdapter;
import com.yc.iparky.apkapplication.ApkApplication;
import com.yc.iparky.bean.BillInfoListBean;
import com.yc.iparky.nethttp.NetHttpClient;
import com.yc.iparky.nethttp.NetHttpHelper;
import com.yc.iparky.utils.HTCGsonUtil;
import com.yc.iparky.utils.Log;
import com.yc.iparky.utils.NetWorkUtils;
import com.yc.iparky.utils.Util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 余额
 * 
 */
public class BalanceActivity extends Activity implements View.OnClickListener {
	// 头部
	private ImageButton mLeft_titleBar_btn;
	private TextView mTitle_titleBar_tv;

	private PullToRefreshListView balanceListView;
	private TextView mMoney_tv;
	private Button mRecharge_btn;
	private TextView mProblem_tv;
	// 页头
	private View mHeadView;
	// 余额
	private double mBalance;
	// 网络请求客户端
	private NetHttpClient mHttpClient;
	private AsyncHttpClient client;
	private BillInfoListBean billInfoListBean;
	private String totalBalance;
	/**
	 * Passed to every list request; set to false only when the screen opens after a successful
	 * top-up.
	 */
	private boolean isNeedDialog = true;

	/**
	 * Current page, 1-based; reset to 1 by pull-down and raised by one for each pull-up that loads
	 * a page.
	 */
	private int POST_MONEY_LIST_PAGE = 1;
	/**
	 * Page size sent as "rows" with every list request.
	 */
	private static int POST_MONEY_LIST_ROWS = 10;
	/**
	 * Starts at 0, so until the first reply arrives pull-up never loads another page.
	 */
	private int mTotalPage;
	private List<BillInfoListBean.Rows> rowsList;
	private BalanceAdapter balanceAdapter;
	// 充值成功弹出PopupWindw
	private PopupWindow topupSuccessPopupWindow;
	private View topupSuccessView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance);
		mBalance = getIntent().getDoubleExtra("balance", 0.0);
		rowsList = new ArrayList<BillInfoListBean.Rows>();
		Log._d("myBalance ===", mBalance + "");
		billInfoListBean = new BillInfoListBean();
		balanceAdapter = new BalanceAdapter();
		initPopWindows();
		if (getIntent().getStringExtra("topup") != null) {
			if (getIntent().getStringExtra("topup").equals("success")) {
				isNeedDialog = false;
				// The delay lets the window attach before the popup is shown on it.
				myHandler.sendEmptyMessageDelayed(1002, 1000);
			}
		}
		initTitleBar();
		findViews();
		initNetWork();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending 1001/1002 messages so the popup is not shown or dismissed on a destroyed
		// screen.
		myHandler.removeCallbacksAndMessages(null);
		this.finish();
	}
	
	// 充值成功显示
	private void initPopWindows() {
		topupSuccessView = LayoutInflater.from(this).inflate(R.layout.popwindow_topup_success, null);
		topupSuccessPopupWindow = new PopupWindow(topupSuccessView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		topupSuccessPopupWindow.setFocusable(true);
		topupSuccessPopupWindow.setOutsideTouchable(false);
		topupSuccessPopupWindow.setTouchable(true);
		topupSuccessPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
	}

	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String data;
			switch (msg.what) {
			case 1002:

				// 1002 shows the popup at the center and dims the window to 0.7, then schedules
				// 1001 two seconds later to dismiss it and restore full opacity.
				topupSuccessPopupWindow.showAtLocation(topupSuccessView, Gravity.CENTER, 0, 0);
				Util.backgroundAlpha(0.7f, BalanceActivity.this);
				myHandler.sendEmptyMessageDelayed(1001, 2000);
				break;
			case 1001:
				if (topupSuccessPopupWindow != null) {
					topupSuccessPopupWindow.dismiss();
					Util.backgroundAlpha(1, BalanceActivity.this);
				}
				break;

			case 1003:
				if (msg.getData() != null) {
					data = msg.getData().getString("data");
					System.out.println("billInfoListBeanList = " + data);
					// The handler's Bundle carries the raw JSON under "data"; a null parse result
					// leaves the screen unchanged.
					billInfoListBean = HTCGsonUtil.mGson.fromJson(data, BillInfoListBean.class);
					if (billInfoListBean != null) {
						System.out.println("billInfoListBeanList = " + billInfoListBean.toString());
						// 获得余额
						totalBalance = String.valueOf(billInfoListBean.getAdditional().getBalance());
						mMoney_tv.setText(totalBalance);
						// 获得总页数
						mTotalPage = billInfoListBean.getTotalpage();
						// 获得消费和充值记录
						rowsList = billInfoListBean.getRows();
						balanceAdapter.setData(rowsList);
					}

				}
				break;
			case 1004:
				if (msg.getData() != null) {
					data = msg.getData().getString("data");
					System.out.println("billInfoListBeanList = " + data);
					billInfoListBean = HTCGsonUtil.mGson.fromJson(data, BillInfoListBean.class);
					if (billInfoListBean != null) {
						System.out.println("billInfoListBeanList = " + billInfoListBean.toString());
						// 获得余额
						totalBalance = String.valueOf(billInfoListBean.getAdditional().getBalance());
						mMoney_tv.setText(totalBalance);
						// 获得总页数
						mTotalPage = billInfoListBean.getTotalpage();
						// Later pages are appended to the current list, so rows from page 1 and
						// page 2 both stay, for example 10 and 10 giving 20 rows.
						rowsList.addAll(billInfoListBean.getRows());
						// 刷新适配器
						balanceAdapter.setData(rowsList);

					}
				}
				break;

			default:
				break;
			}
		}
	};

	// 标题栏
	private void initTitleBar() {
		// 标题栏左边按钮和标题
		mLeft_titleBar_btn = (ImageButton) findViewById(R.id.titlebar_left_btn);
		mTitle_titleBar_tv = (TextView) findViewById(R.id.titlebar_title_tv);
		mLeft_titleBar_btn.setOnClickListener(this);
		mTitle_titleBar_tv.setText("余额");
	}

	private void findViews() {
		// 充值按钮
		mRecharge_btn = (Button) findViewById(R.id.balance_recharge_btn);
		mRecharge_btn.setOnClickListener(this);
		balanceListView = (PullToRefreshListView) findViewById(R.id.balance_lv);
		balanceListView.setMode(PullToRefreshBase.Mode.BOTH);
		// 手势翻页
		balanceListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The refresh indicator is closed after one second whether or not the reply has
				// arrived.
				balanceListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						balanceListView.onRefreshComplete();
					}
				}, 1000);
				POST_MONEY_LIST_PAGE = 1;
				getBalanceList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				balanceListView.postDelayed(new Runnable() {
					@Override
					public void run() {
						balanceListView.onRefreshComplete();
					}
				}, 1000);
				// Loads the next page only while it exists; with mTotalPage 3 and page 3 loaded, 3
				// + 1 <= 3 fails and nothing is requested.
				if (POST_MONEY_LIST_PAGE + 1 <= mTotalPage) {
					POST_MONEY_LIST_PAGE++;
					getMoreBalanceList();
				}
			}
		});
		// Inflated against the list so its layout attributes are resolved, but not attached;
		// addHeadView attaches it.
		mHeadView = getLayoutInflater().inflate(R.layout.balance_head, balanceListView, false);
		// 余额数字
		mMoney_tv = (TextView) mHeadView.findViewById(R.id.balance_money_tv);
		// 余额说明
		mProblem_tv = (TextView) mHeadView.findViewById(R.id.balance_problem_tv);
		mProblem_tv.setOnClickListener(this);
		addHeadView();
	}

	/**
	 * 初始化网络并获取列表
	 */
	private void initNetWork() {
		// 初始化网络请求类
		mHttpClient = new NetHttpClient(ApkApplication.AppContext);
		client = mHttpClient.getInstance();
		// The first page is requested as soon as the client exists, with what 1003.
		getBalanceList();
	}

	/**
	 * 获取消费充值详情明细列表
	 */
	private void getBalanceList() {
		Map<String, Object> requestMap = new LinkedHashMap<String, Object>();
		requestMap.put("page", POST_MONEY_LIST_PAGE);
		requestMap.put("rows", POST_MONEY_LIST_ROWS);
		NetWorkUtils.postDataReturn(BalanceActivity.this, NetHttpHelper.user_balance_flowing_Action,
				client, requestMap, myHandler, 1003, isNeedDialog);

	}

	/**
	 * Same request as getBalanceList but answered with what 1004, which appends rows instead of
	 * replacing them.
	 */
	private void getMoreBalanceList() {
		Map<String, Object> requestMap = new LinkedHashMap<String, Object>();
		requestMap.put("page", POST_MONEY_LIST_PAGE);
		requestMap.put("rows", POST_MONEY_LIST_ROWS);
		NetWorkUtils.postDataReturn(BalanceActivity.this, NetHttpHelper.user_balance_flowing_Action,
				client, requestMap, myHandler, 1004, isNeedDialog);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.balance_recharge_btn:
			startActivity(new Intent(BalanceActivity.this, TopUpActivity.class));
			break;
		case R.id.titlebar_left_btn:
			this.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 添加头部
	 */
	private void addHeadView() {
		// AbsListView layout params are used because ListView header views need that params type.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mHeadView.setLayoutParams(layoutParams);
		ListView lv = balanceListView.getRefreshableView();
		lv.addHeaderView(mHeadView);
		// The value first shown comes from the intent extra and defaults to 0.0 when it is missing;
		// each bill list reply then shows the balance it carries.
		mMoney_tv.setText(String.valueOf(mBalance));
		// The header is added before setAdapter, which older ListView versions require.
		balanceListView.setAdapter(balanceAdapter);
	}
}
