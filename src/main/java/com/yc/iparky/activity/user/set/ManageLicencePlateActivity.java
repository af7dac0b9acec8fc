/*
 * Lists the licence plates bound to the account in a pull-to-refresh list and lets the user delete
 * one through a bottom popup. A load runs from initNetWork, on every onResume and on pull-down.
 * Each load clears the shared lists, and the handler refills lists from the JSON array reply, then
 * either binds it to the adapter or shows the empty-state layout. Tapping a row stores its index,
 * dims the window and opens the popup. Delete sends that row's plate id, and a success reply
 * removes the same index from lists.
 */
package com.yc.iparky.activity.user.set;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.yc.iparky.R;
import com.yc.iparky.adapter.LicencePlateAdapter;
import com.yc.iparky.apkapplication.ApkApplication;
import com.yc.iparky.bean.LicencePlateBean;
import com.yc.iparky.nethttp.NetHttpClient;
import com.yc.iparky.nethttp.NetHttpHelper;
import com.yc.iparky.utils.ApkSharedPreference;
import com.yc.iparky.utils.HTCGsonUtil;
import com.yc.iparky.utils.Log;
import com.yc.iparky.utils.NetWorkUtils;
import com.yc.iparky.utils.StrToast;
import com.yc.iparky.view.DialogPop;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 车牌管理
 */
public class ManageLicencePlateActivity extends Activity implements View.OnClickListener,
	AdapterView.OnItemClickListener {
	/**
	 * Two distinct what values let one handler tell list replies from delete replies.
	 */
	private static final int GET_LICENCEPLATE_HANDLER_TAG = 10000;
	private static final int DEL_LICENCEPLATE_HANDLER_TAG = 10001;
	private ImageButton mLeft_titleBar_btn;
	private TextView mTitle_titleBar_tv, mRight_titleBar_tv;
	private NetHttpClient mHttpClient;	
	private String mCellNumber;
	private String mVerificationCode;
	private PullToRefreshListView mLicence_lv;
	private RelativeLayout mEmptyShow_layout;
	private AsyncHttpClient client;
	private LicencePlateAdapter mLicenceAdapter;
	private PopupWindow popupWindow;
	private View popwinView;
	private Button mPop_cancel, mPop_del;
	/**
	 * Index into lists of the tapped row. It is set in onItemClick and read both when the delete
	 * is sent and when its success reply arrives, so it must still point at the same row at both
	 * times.
	 */
	private int mSelectedPosition;
	/**
	 * Shared by the refresh paths and the handler. Refreshes clear it, the list reply refills it
	 * and the delete reply removes from it.
	 */
	List<LicencePlateBean> lists = new ArrayList<LicencePlateBean>();
	public static final int REQUEST_CODE  = 666;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_managelicenceplate);
		initDataToTitleBar();
		initNetWork();
		findViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
	
	private void initNetWork() {
		mHttpClient = new NetHttpClient(ApkApplication.AppContext);
		client = mHttpClient.getInstance();
		mCellNumber = ApkSharedPreference.getInstance(ApkApplication.AppContext).getCellNumber();
		mVerificationCode = ApkSharedPreference.getInstance(ApkApplication.AppContext).getVerificationCode();

		// This first load runs before findViews. The reply reaches the main-thread handler only
		// after onCreate returns, so by then the adapter and list view exist.
		getLicencePlateData();
	}
	
	private void getLicencePlateData(){
		NetWorkUtils.HeaderRequestPost(this, client, NetHttpHelper.carowner_hasbind_licence_plate_Action,
				true, true, GET_LICENCEPLATE_HANDLER_TAG, myHandler);
	}
	
	/**
	 * Sets the adapter again on each successful load and hands it the current lists.
	 */
	private void initDataToLV(List<LicencePlateBean>lists) {
		mLicence_lv.setAdapter(mLicenceAdapter);
		mLicenceAdapter.setData(lists);
	}

	private void findViews() {
		initPopwindow();
		mLicenceAdapter = new LicencePlateAdapter();
		mLicence_lv = (PullToRefreshListView) findViewById(R.id.licenceplate_lv);
		// PULL_FROM_START allows only pull-down refresh, with no load-more at the end of the list.
		mLicence_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mLicence_lv.setOnItemClickListener(this);
		mLicence_lv
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 开始读取数据
						mLicence_lv.postDelayed(new Runnable() {
							@Override
							public void run() {
								mLicence_lv.onRefreshComplete();
							}
						}, 1000);
						if (lists != null) {
							Log._d("myLicence refresh()===", lists.size());
							// Clearing before the request means the old rows are gone from lists
							// even if the reload then fails.
							lists.clear();
						}
						getLicencePlateData();
					}
				});

		mEmptyShow_layout = (RelativeLayout) findViewById(R.id.managelicenceplate_emptydatashow_layout);
		findViewById(R.id.managelicenceplate_btn).setOnClickListener(this);
	}

	private void initPopwindow() {
		popwinView = LayoutInflater.from(this).inflate(
				R.layout.popwindow_layout_licence, null);
		mPop_cancel = (Button) popwinView.findViewById(R.id.licenceplate_pop_cancel);
		mPop_del = (Button) popwinView.findViewById(R.id.licenceplate_pop_del);
		mPop_cancel.setOnClickListener(this);
		mPop_del.setOnClickListener(this);

		// Full width and as tall as its content. openPopWindow shows it at the bottom of the
		// window.
		popupWindow = new PopupWindow(popwinView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);// 表示调用者在调用popupWindow后自身出现在了最前面，这时要想操作popupWindow就必须将popupWindow设置为focusable
		// Outside touches do not dismiss the popup. Both of its buttons dismiss it and restore
		// full alpha in onClick.
		popupWindow.setOutsideTouchable(false);
		popupWindow.setTouchable(true);
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style); // 设置popupwindow显示和消失动画

	}

	private void initDataToTitleBar() {
		mLeft_titleBar_btn = (ImageButton) findViewById(R.id.titlebar_left_btn);
		mTitle_titleBar_tv = (TextView) findViewById(R.id.titlebar_title_tv);
		mRight_titleBar_tv = (TextView) findViewById(R.id.titlebar_right_tv);
		mLeft_titleBar_btn.setOnClickListener(this);
		mTitle_titleBar_tv.setText("车牌管理");
		mRight_titleBar_tv.setOnClickListener(this);
		mRight_titleBar_tv.setText("添加");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The empty-state button and the title-bar 添加 text both open the add screen. On return,
		// onResume reloads the list, so a new plate appears then.
		case R.id.managelicenceplate_btn:
			startActivity(new Intent(ManageLicencePlateActivity.this, AddLicencePlateActivity.class));
			break;
		case R.id.titlebar_right_tv:
			startActivity(new Intent(ManageLicencePlateActivity.this, AddLicencePlateActivity.class));
			break;
		case R.id.titlebar_left_btn:
			// Unlike the other back paths in these screens, this one sets no result.
			finish();
			break;
		case R.id.licenceplate_pop_del:
			// The popup is dismissed and the window undimmed first. The delete request then reads
			// the row at mSelectedPosition.
			popupWindow.dismiss();
			backgroundAlpha(1f);
			deleteLicensePlate();
			break;
		case R.id.licenceplate_pop_cancel:
			popupWindow.dismiss();
			backgroundAlpha(1f);
			break;
		}
	}

	// 设置蒙版昏暗度
	public void backgroundAlpha(float bgAlpha) {
		// Changes the whole activity window: 0.5 dims it while the popup is open and 1f restores
		// it. FLAG_DIM_BEHIND is added on every call.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//listview下拉刷新后，预留一个位置，点击条目获取的数据永远为上一个
		mSelectedPosition =  position - 1;
		// For example, a tap reported at position 1 stores index 0, the first plate in lists.
		openPopWindow();
		backgroundAlpha(0.5f);
	}

	private void openPopWindow() {
		popupWindow.showAtLocation(popwinView, Gravity.BOTTOM, 0, 0);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent() returning the latest intent when this activity instance is reused.
		setIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log._d("myLicence  ===","onResume()");
		Log._d("myLicence onResume Size()===", lists.size());
		// Every return to this screen, including from the add screen, clears and reloads the list.
		if (lists != null) {
			Log._d("myLicence onResume()===", lists.size());
			lists.clear();
		}
		getLicencePlateData();
	}
	
	private void deleteLicensePlate(){
		// Reads the bean the adapter holds at mSelectedPosition and sends only its
		// consumerUserLicensePlateId as the request body.
		LicencePlateBean lpb = (LicencePlateBean) mLicenceAdapter.getItem(mSelectedPosition);
		Log._d("myManagerLicence item ===", lpb.toString());
		Map<String, Object> delPlateMap = new LinkedHashMap<String, Object>();
		delPlateMap.put("consumerUserLicensePlateId", lpb.getConsumerUserLicensePlateId());
		NetWorkUtils.BodyHeaderRequest(this, client,
				NetHttpHelper.carowner_delete_license_plate_Action, delPlateMap, true, false,
					DEL_LICENCEPLATE_HANDLER_TAG, myHandler);
	}

	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			//列表
			case GET_LICENCEPLATE_HANDLER_TAG:
				// arg1 is a status code. 200 parses the list, 1008 shows the server message from
				// msg.obj in a dialog, and 11111 shows a retry-later toast.
				switch (msg.arg1) {
				case 200:
					// A parse failure tells the user the load failed, leaving the list cleared and
					// the empty view unchanged.
					try {
						String data = msg.getData().getString("data");
						Log._d("myLicence data===", data);
						// Expects a JSON array whose elements are objects that Gson maps field by
						// field onto LicencePlateBean.
						JsonArray jsonArray = HTCGsonUtil.parse(data).getAsJsonArray();
						Log._d("myLicence jsonArray===", jsonArray.toString());

						if (lists != null) {
							// Cleared again here so that each reply replaces the list instead of
							// appending to rows added by an earlier reply.
							lists.clear();
						}
						// 解析json数组，添加到lists,适配到listview
						for (int j = 0; j < jsonArray.size(); j++) {
							LicencePlateBean lpBean = HTCGsonUtil.mGson.fromJson(
									jsonArray.get(j).getAsJsonObject(),
									LicencePlateBean.class);
							lists.add(lpBean);
						}
						if (lists.size() > 0) {
							Log._d("myLicence lists ===", lists.size());
							// INVISIBLE hides the empty layout but keeps its space. When the array
							// is empty, the layout is shown instead and the adapter is not set
							// again.
							mEmptyShow_layout.setVisibility(View.INVISIBLE);
							initDataToLV(lists);
						} else {
							mEmptyShow_layout.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
						StrToast.show("网络请求延时,请稍后再试!");
					}

					break;
				case 1008:
					String msgStr = (String) msg.obj;
					DialogPop.HttpTipDialogs(ManageLicencePlateActivity.this, msgStr,
							1008);
					break;
				case 11111:
					StrToast.show("网络请求延时,请稍后再试!");
					break;
				}
				break;
			//删除
			case DEL_LICENCEPLATE_HANDLER_TAG:
				switch (msg.arg1) {
				case 200:
					String msgStr = (String) msg.obj;
					StrToast.show(msgStr);
					// Removes the same index the request used. For example, deleting index 0 of
					// three plates leaves two, and the empty view appears only when the adapter
					// reports zero rows.
					lists.remove(mSelectedPosition);
					mLicenceAdapter.notifyDataSetChanged();
					if (mLicenceAdapter.getCount() <= 0) {
						mEmptyShow_layout.setVisibility(View.VISIBLE);
					}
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
