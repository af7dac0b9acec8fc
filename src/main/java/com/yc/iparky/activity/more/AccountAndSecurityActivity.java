/*
 * Shows and edits the signed-in user's profile: masked phone number, avatar, nickname, sex and
 * province/city, plus a logout action. Profile data comes either from a LoginInfo passed in the
 * launching intent or from a user-information request, and the area list is fetched every time.
 * Network callbacks hand their results to myHandler, whose message codes (10000 user data, 10002
 * areas, 11111 failure, 20000 to 20002 avatar) drive the screen updates. Each edit opens a bottom
 * PopupWindow or a child activity, dims the window through backgroundAlpha, and on confirmation
 * posts a map holding just that field and its flag through postData. Avatar changes run camera or
 * gallery, then onActivityResult, then compress and save (20000), then a Base64 upload (20002).
 */
package com.yc.iparky.activity.more;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yc.iparky.R;
import com.yc.iparky.activity.home.HomeActivity;
import com.yc.iparky.apkapplication.ApkApplication;
import com.yc.iparky.bean.AreaBean;
import com.yc.iparky.bean.InitBean;
import com.yc.iparky.bean.UserBean;
import com.yc.iparky.nethttp.NetHttpClient;
import com.yc.iparky.nethttp.NetHttpHelper;
import com.yc.iparky.utils.ApkSharedPreference;
import com.yc.iparky.utils.Constants;
import com.yc.iparky.utils.CookieUtils;
import com.yc.iparky.utils.DialogUtil;
import com.yc.iparky.utils.HTCGsonUtil;
import com.yc.iparky.utils.ImageLoaderUtil;
import com.yc.iparky.utils.ImageUtil;
import com.yc.iparky.utils.SecurityUtility;
import com.yc.iparky.utils.Tools;
import com.yc.iparky.view.CircleImageView;
import com.yc.iparky.view.DialogPop;
import com.yc.iparky.widget.OnWheelChangedListener;
import com.yc.iparky.widget.WheelView;
import com.yc.iparky.widget.adapters.ArrayWheelAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is itself the change listener of the province and city wheels, so its onChanged
 * keeps the city list in step with the chosen province.
 */
public class AccountAndSecurityActivity extends Activity implements OnWheelChangedListener{
	//退出登录标识
	private final static int USER_LOGOUT_TAG = 10009;

	private RelativeLayout rlPhoneNum, rlHeadPortrait, rlNickName, rlSex, rlArea, rlBindAccount;

	private TextView txtPhoneNum, txtNickName, txtSex, txtCity, txtProvince;

	/**
	 * Replaced when message 10000 arrives with the bean parsed by getUserData.
	 */
	private UserBean userBean;// 个人信息实体类
	private InitBean.LoginInfo loginInfo;

	private List<AreaBean> areaBeanList;// 省,市,县实体类

	private NetHttpClient mHttpClient;
	private AsyncHttpClient client;
	/**
	 * One shared field: initNetWork and postData each store a newly shown dialog here, and every
	 * network callback dismisses whatever this field holds at that moment.
	 */
	private ProgressDialog progressDialog;

	private Button btnBack, btnExitLogin;
	private PopupWindow mLogoutPopupWindow;
	private View mLogoutPopwinView;
	
	/**
	 * Values currently on screen; province and city are written both by setData and by confirming
	 * the area popup, which also fills the two code fields.
	 */
	private String phoneNum, nickName, selectSex, province, city, cityCode, provinceCode, picPath;

	/**
	 * Server sex code as read by setData and written by the sex popup: 0 unknown, 1 man, 2 woman.
	 */
	private int sex;

	private Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	private Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();

	// Key - 邮编 values - 地区
	private Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();

	private CircleImageView imgHeadPortrait;

	private String headPortraitPath;

	/**
	 * Bottom sheets for the area picker, the sex picker and the avatar source chooser, built once
	 * in initView and afterwards only shown or dismissed.
	 */
	private PopupWindow popupWindow, sexPopupWindow, carmeaPopupWindow;

	private WheelView mViewProvince, mViewCity, sexWheelView;

	private View popwinView, sexPopupView, carmeaView;

	private TextView mPop_cancel_tv, mPop_sure_tv,cancelTextView,enterTextView; // pop的确定与取消按钮

	private ArrayWheelAdapter provicenAdapter, cityAdapter, sexWheelAdapter;

	// 所有省
	private String[] mProvinceDatas;
	/**
	 * Parallel arrays: index i of provinceDatas and provinceCodeDatas is one province, and index j
	 * of cityDatas and cityCodeDatas is one city of the province now chosen on mViewProvince. The
	 * wheels' current positions index straight into them.
	 */
	private String[] provinceDatas, cityDatas, provinceCodeDatas, cityCodeDatas;
	/**
	 * Set to the two labels 男 and 女 by initDataToSexPopWindow; the sex wheel's position indexes
	 * it.
	 */
	private String[] sexArray;

	private String mCurrentProviceName;
	private String mCurrentCityName;
	private String mCurrentDistrictName = "";
	private String mCurrentZipCode = "";

	private ImageLoaderUtil imageLoaderUtil = null;

	/**
	 * Passed to the image selector as its preselected paths.
	 */
	private ArrayList<String> selectPicArray = new ArrayList<String>();

	/**
	 * Latest avatar bitmap, written by the download thread in setData and by onActivityResult, and
	 * read by messages 20000 and 20001.
	 */
	private Bitmap bitmapPhoto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_and_security);
		// An empty bean is in place before any request returns.
		userBean = new UserBean();
		areaBeanList = new ArrayList<AreaBean>();

		imageLoaderUtil = new ImageLoaderUtil(this);

		// LoginInfo is optional; when present, initNetWork fills the screen from it at once
		// instead of asking the server for user data.
		if (getIntent() != null && getIntent().getSerializableExtra("loginInfo") != null) {
			loginInfo = (InitBean.LoginInfo) getIntent().getSerializableExtra("loginInfo");
		}

		// initView must run first, because initNetWork may call setData right away and setData
		// writes into the text views that initView looks up.
		initView();
		initNetWork();

	}

	private void initNetWork() {
		mHttpClient = new NetHttpClient(ApkApplication.AppContext);
		client = mHttpClient.getInstance();
		// One dialog covers the startup requests; the first of their callbacks to run dismisses
		// it.
		progressDialog = DialogUtil.showProgressDialog(this);

		if (loginInfo != null) {
			setData(loginInfo);
		} else {
			getUserData();
		}
		
		// Areas are requested in every case, since the area picker has nothing to show until
		// message 10002 arrives.
		getAreaData();

	}

	/**
	 * One listener serves the main screen rows and the buttons inside the area, sex and logout
	 * popups, dispatching on the view id.
	 */
	private View.OnClickListener myOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_back: //返回按钮
				finish();
				break;
			case R.id.rlHeadPortrait: //头像
				showSelectPicDialog();
				break;
			case R.id.rlNickName: //昵称
				nickName = txtNickName.getText().toString();

				// The current nickname goes to NickNameActivity; the reply comes back in
				// onActivityResult under request code 10000 with result code 9999.
				Intent intent = null;
				if (nickName != null) {
					intent = new Intent(AccountAndSecurityActivity.this, NickNameActivity.class);
					intent.putExtra("nickName", nickName);
					startActivityForResult(intent, 10000);
				} else {
					intent = new Intent(AccountAndSecurityActivity.this, NickNameActivity.class);
					intent.putExtra("nickName", "");
					startActivityForResult(intent, 10000);
				}
				break;			
			case R.id.rlSex: //性别
				// Opening a sheet dims the activity to half opacity; each cancel and confirm
				// branch below sets it back to 1.
				if (sexPopupWindow != null && sexPopupView != null) {
					sexPopupWindow.showAtLocation(sexPopupView, Gravity.BOTTOM, 0, 0);
					backgroundAlpha(0.5f);
				}
				break;
			// 地区各种控件
			case R.id.rlArea: //地区
				openPopWindow();
				backgroundAlpha(0.5f);
				break;
			case R.id.btnExitLogin: //退出登录
				openLogoutPopWindow();
				backgroundAlpha(0.5f);
				break;
			case R.id.popwin_cancel: //地区取消按钮
				if (popupWindow != null) {
					popupWindow.dismiss();
					backgroundAlpha(1f);
				}
				break;
			case R.id.popwin_sure: //地区确定按钮
				// Until the area list has come there is nothing to pick, and the popup stays open.
				if (popupWindow != null && cityDatas != null) {
					//获取省 对应的坐标
					int proviceId = mViewProvince.getCurrentItem();
					// Both wheel positions index the parallel arrays built by
					// setDataToProvinceAndCity and setDataToCity, so each name and its code come
					// from the same entry.
					province = provinceDatas[proviceId];
					//获取市 对应的坐标
					int cityId = mViewCity.getCurrentItem();
					city = cityDatas[cityId];
					
					//获取市code值
					cityCode = cityCodeDatas[cityId];
					
					//获取省 code值
					provinceCode = provinceCodeDatas[proviceId];
					
					popupWindow.dismiss();
					backgroundAlpha(1f);
					txtCity.setText(city);
					txtProvince.setText(province);
					
					System.out.println("code = "+ provinceCode + ", "+ cityCode);
					
					//提交服务器的地区更改信息
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("isArea", true);
					map.put("provinceCode", provinceCode);
					map.put("cityCode", cityCode);
					postData(map, NetHttpHelper.upd_user_information_Action);
				}
				break;
			case R.id.account_safe_logout://退出登录
				mLogoutPopupWindow.dismiss();
				backgroundAlpha(1f);
				logout();
				break;
			case R.id.account_safe_cancel://取消退出
				mLogoutPopupWindow.dismiss();
				backgroundAlpha(1f);
				break;
			case R.id.sex_popwin_cancel://性别取消按钮
				if (sexPopupWindow != null) {
					sexPopupWindow.dismiss();
					backgroundAlpha(1f);
				}
				break;
			case R.id.sex_popwin_sure://性别确定按钮
				
				if (sexPopupWindow != null) {					
					int sexId = sexWheelView.getCurrentItem();
					selectSex = sexArray[sexId];
					txtSex.setText(selectSex);					
					sexPopupWindow.dismiss();
					backgroundAlpha(1f);
					
					// Maps the chosen label to the code that setData reads back: 男 gives 1, 女
					// gives 2, anything else 0.
					String sex;
					if (selectSex.equals("男")) {
						sex = "1";
					} else if (selectSex.equals("女")) {
						sex = "2";
					} else {
						sex = "0";
					}
					
					//提交服务器的性别更改信息
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("isSex", true);
					map.put("sex", sex);				
					postData(map, NetHttpHelper.upd_user_information_Action);
				}
				break;				
			default:
				break;
			}
		}
	};

	/**
	 * Built in a field initializer, so it belongs to the thread that creates the activity; the
	 * download thread in setData posts here rather than touching views itself.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1111: //本地上传头像
				if (picPath != null) {
					Bitmap bitmap = BitmapFactory.decodeFile(picPath);
					imgHeadPortrait.setImageBitmap(bitmap);
				}
				break;
			case 10000: //设置用户数据			
				if (msg.getData() != null) {
					// getUserData packs the parsed bean into the message Bundle under key
					// userBean; it replaces the field and refreshes every row.
					userBean = (UserBean) msg.getData().getSerializable("userBean");
					setData(userBean);
				}
				break;
			case 10002:	//设置地区数据		
				setDataToProvinceAndCity();
				break;
			case 11111: //请求失败			
				Toast.makeText(AccountAndSecurityActivity.this, "请求数据失败!", Toast.LENGTH_LONG).show();
				break;
				
			// Compresses the picked or captured bitmap, writes it out through ImageUtil and, only
			// when the write succeeds, chains to 20002 for the upload.
			case 20000:	//本地拍照,相册选择更换头像				
				if (bitmapPhoto != null) {					
					Bitmap bitmap_compress = ImageUtil.compressImage(bitmapPhoto);					 
					boolean isSave = ImageUtil.saveFormatBitmap(bitmap_compress);				
					if (isSave) {
						myHandler.sendEmptyMessage(20002);
					} else {
						Toast.makeText(AccountAndSecurityActivity.this, "保存图片失败!", Toast.LENGTH_LONG).show();
					}
				}
				break;
			case 20001: //设置头像			
				if (bitmapPhoto != null) {
					imgHeadPortrait.setImageBitmap(bitmapPhoto);
				}
				break;
			case 20002:	//上传头像				
				// Reads the file at Constants.HEAD_PORTRAIT_PATH, Base64-encodes it and sends it
				// as a data URI with a PNG media type under the key fileData.
				File mFile = new File(Constants.HEAD_PORTRAIT_PATH);								
				if (mFile != null) {	
					String encodeFile = ImageUtil.encodeBase64File(mFile);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("fileData", "data:image/png;base64," + encodeFile);					
					postData(map, NetHttpHelper.post_head_portrait_Action);
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Builds the three picker popups, binds each editable row and the two buttons to
	 * myOnClickListener, and builds the logout popup last. The phone row gets no listener, so the
	 * account number is display-only.
	 */
	private void initView() {
		initPopwindow();
		initSexPopupWindow();
		initPicPopupoWindows();
		// 帳號
		rlPhoneNum = (RelativeLayout) findViewById(R.id.rlPhoneNum);
		txtPhoneNum = (TextView) findViewById(R.id.txtPhoneNum);
		// 头像
		rlHeadPortrait = (RelativeLayout) findViewById(R.id.rlHeadPortrait);
		rlHeadPortrait.setOnClickListener(myOnClickListener);
		imgHeadPortrait = (CircleImageView) findViewById(R.id.img_head_portrait);
		// 昵称
		rlNickName = (RelativeLayout) findViewById(R.id.rlNickName);
		rlNickName.setOnClickListener(myOnClickListener);
		txtNickName = (TextView) findViewById(R.id.txtNickName);
		// 性别
		rlSex = (RelativeLayout) findViewById(R.id.rlSex);
		rlSex.setOnClickListener(myOnClickListener);
		txtSex = (TextView) findViewById(R.id.txtSex);
		// 地区
		rlArea = (RelativeLayout) findViewById(R.id.rlArea);
		rlArea.setOnClickListener(myOnClickListener);
		txtCity = (TextView) findViewById(R.id.txtCity);
		txtProvince = (TextView) findViewById(R.id.txtProvince);
		btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(myOnClickListener);
		btnExitLogin = (Button) findViewById(R.id.btnExitLogin);
		btnExitLogin.setOnClickListener(myOnClickListener);
		
		initLogoutPopupWindow();
	}
	/**
	 * 选择图片方式
	 */
	private void showSelectPicDialog() {
		if (carmeaPopupWindow != null && carmeaView != null) {
			carmeaPopupWindow.showAtLocation(carmeaView, Gravity.BOTTOM, 0, 0);
			backgroundAlpha(0.5f);
		}
	}
	
	/*****************************************************************************
	 * Description: 设置窗口背景透明度
	 * @param bgAlpha
	 ****************************************************************************/
	public void backgroundAlpha(float bgAlpha) {
		// Changes the alpha of the whole activity window behind the popup: 0.5f while a sheet is
		// open, 1f once it closes.
		LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		getWindow().setAttributes(lp);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}
	/******************************************************************************
	 * Description:点击自定义地址,popupwindow动画效果
	 ****************************************************************************/
	private void openPopWindow() {
		popupWindow.showAtLocation(popwinView, Gravity.BOTTOM, 0, 0);
	}
	/*****************************************************************************
	 * Description: 退出logout,popuwindow动画效果
	 ****************************************************************************/
	private void openLogoutPopWindow() {
		mLogoutPopupWindow.showAtLocation(popwinView, Gravity.BOTTOM, 0, 0);
	}
	/*****************************************************************************
	 * Description: 性别popupwindow,动画效果
	 ****************************************************************************/
	private void initSexPopupWindow() {
		sexPopupView = LayoutInflater.from(AccountAndSecurityActivity.this).inflate(R.layout.popwindow_layout_sex,null);
		cancelTextView = (TextView) sexPopupView.findViewById(R.id.sex_popwin_cancel);
		enterTextView = (TextView) sexPopupView.findViewById(R.id.sex_popwin_sure);
		sexWheelView = (WheelView) sexPopupView.findViewById(R.id.sex_wheelview);
		// Each wheel move rebuilds the adapter from the same two labels; the wheel position is
		// what sex_popwin_sure reads.
		sexWheelView.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				initDataToSexPopWindow();
			}
		});

		cancelTextView.setOnClickListener(myOnClickListener);
		enterTextView.setOnClickListener(myOnClickListener);

		// Full width, content height, focusable, and not closed by outside taps, so it closes
		// through its own cancel and confirm buttons.
		sexPopupWindow = new PopupWindow(sexPopupView, android.view.ViewGroup.LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		sexPopupWindow.setFocusable(true);
		sexPopupWindow.setOutsideTouchable(false); // set false 点击外部的时候pop不消失,startActivity时不需要设置
		sexPopupWindow.setTouchable(true);
		sexPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);

		// Fills the wheel at build time so the two choices show on first opening.
		initDataToSexPopWindow();
	}
	/*****************************************************************************
	 * Description: 初始化地址
	 ****************************************************************************/
	private void initPopwindow() {
		popwinView = LayoutInflater.from(AccountAndSecurityActivity.this)
				.inflate(R.layout.popwindow_layout_addlicence, null);

		mPop_cancel_tv = (TextView) popwinView.findViewById(R.id.popwin_cancel);
		mPop_sure_tv = (TextView) popwinView.findViewById(R.id.popwin_sure);

		mViewProvince = (WheelView) popwinView.findViewById(R.id.id_province);
		mViewCity = (WheelView) popwinView.findViewById(R.id.id_city);
		
		// Both wheels report to this activity's onChanged.
		mViewProvince.addChangingListener(this);
		mViewCity.addChangingListener(this);
		

		mPop_cancel_tv.setOnClickListener(myOnClickListener);
		mPop_sure_tv.setOnClickListener(myOnClickListener);

		popupWindow = new PopupWindow(popwinView, android.view.ViewGroup.LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false); // set false
												// 点击外部的时候pop不消失,startActivity时不需要设置
		popupWindow.setTouchable(true);
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
	}
	/*****************************************************************************
	 * Description: 初始化sexWheelView对象
	 ****************************************************************************/
	private void initDataToSexPopWindow() {
		sexArray = new String[] {"男","女"};
		sexWheelAdapter = new ArrayWheelAdapter<String>(this, sexArray);
		sexWheelAdapter.setTextSize(16);
		sexWheelView.setViewAdapter(sexWheelAdapter);
		sexWheelView.setVisibleItems(5);
	}
	/*****************************************************************************
	 * Description: 滚轮选择变化时的处理
	 ****************************************************************************/
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// A province change rebuilds the city wheel for the newly selected province; a city change
		// only reads the selected name.
		if (wheel == mViewProvince) {
			setDataToCity();
		}else if (wheel == mViewCity) {
			getCityCharData();
		}else if (wheel == sexWheelView) {
			initDataToSexPopWindow();
		}
	}
	/*****************************************************************************
	 * Description: 初始化dataToProvince
	 ****************************************************************************/
	private void initDataToPopWindows() {
			
		setDataToProvinceAndCity();
	}
	/*****************************************************************************
	 * Description: 设置省份与城市数据
	 ****************************************************************************/
	private void setDataToProvinceAndCity() {

		// Rebuilds both province arrays from areaBeanList in list order, so wheel position i is
		// areaBeanList.get(i). Runs from message 10002 after the area list has been filled.
		provinceDatas = new String[areaBeanList.size()];
		provinceCodeDatas = new String[areaBeanList.size()];
		for (int i = 0; i < areaBeanList.size(); i++) {
			provinceDatas[i] = areaBeanList.get(i).getProvinceName();
			provinceCodeDatas[i] = areaBeanList.get(i).getProvinceCode();
		}
		provicenAdapter = new ArrayWheelAdapter<String>(this, provinceDatas);
		provicenAdapter.setTextSize(16);
		mViewProvince.setViewAdapter(provicenAdapter);
		mViewProvince.setVisibleItems(5);
		mViewCity.setVisibleItems(5);
		// Fills the city wheel for whatever province the wheel shows, the first one on the first
		// fill.
		setDataToCity();
	}
	/*****************************************************************************
	 * Description: 设置城市
	 ****************************************************************************/
	private void setDataToCity() {
		// Expects areaBeanList to hold an entry at the province wheel's current position.
		int postion = mViewProvince.getCurrentItem();
		cityDatas = new String[areaBeanList.get(postion).getCityList().size()];
		cityCodeDatas = new String[areaBeanList.get(postion).getCityList().size()];
		for (int i = 0; i < areaBeanList.get(postion).getCityList().size(); i++) {
			cityDatas[i] = areaBeanList.get(postion).getCityList().get(i).getCityName();
			cityCodeDatas[i] = areaBeanList.get(postion).getCityList().get(i).getCityCode();
		}
		cityAdapter = new ArrayWheelAdapter<String>(this, cityDatas);
		cityAdapter.setTextSize(16);
		mViewCity.setViewAdapter(cityAdapter);
		// Resetting to the first city keeps the selection inside the new array: moving from city 7
		// of a ten-city province to a three-city province leaves the selection at 0 instead of 7.
		mViewCity.setCurrentItem(0);
	}
	/*****************************************************************************
	 * Description: cityData 数据
	 ****************************************************************************/
	private void getCityCharData() {
		int pCurrent = mViewCity.getCurrentItem();
		String s = cityDatas[pCurrent];
	}
	/*****************************************************************************
	 * Description: postData提交数据
	 * @param bodyMap
	 * @param url
	 ****************************************************************************/
	public void postData(Map<String, Object> bodyMap, String url) {
		// Each post shows its own progress dialog and stores it in the shared field, which this
		// request's callback then dismisses.
		progressDialog = DialogUtil.showProgressDialog(this);
		RequestParams params = new RequestParams();
		// SecurityUtility turns the same map into two strings, sent as the form fields header and
		// body.
		String header = SecurityUtility.getHeaderJson(bodyMap);
		String body = SecurityUtility.getBodyJson(bodyMap);
		// Cookies are handed to the client before every request, here and in the other three
		// requests.
		CookieUtils.saveCookie(client, this);
				
		params.put("header", header);
		params.put("body", body);
		
		client.post(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				DialogUtil.dismissDialog(AccountAndSecurityActivity.this, progressDialog);
				String response = new String(bytes);
				Log.i("123", "response = " + response);
				// Only a non-empty reply is checked: code 200 counts as stored, and any other code
				// shows the failure toast through message 11111. An empty reply changes nothing on
				// screen.
				if (!Tools.isEmpty(response)) {					
					JsonObject jsonObject = HTCGsonUtil.parse(response).getAsJsonObject();
					int code = jsonObject.get("code").getAsInt();
					if (code == 200) {
						System.out.println("post successful!");
					} else {
						myHandler.sendEmptyMessage(11111);
						System.out.println("post fail!");
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
				DialogUtil.dismissDialog(AccountAndSecurityActivity.this, progressDialog);
				myHandler.sendEmptyMessage(11111);
			}
		});
	}
	/*****************************************************************************
	 * Description: 获取地区数据
	 ****************************************************************************/
	public void getAreaData() {		
		
		RequestParams params = new RequestParams();

		// This request sends only a header, built from an empty body.
		String header = SecurityUtility.getHeaderJson("");		
		CookieUtils.saveCookie(client, this);
		
		params.put("header", header);
	
		client.post(NetHttpHelper.area_information_Action, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				try {
					DialogUtil.dismissDialog(AccountAndSecurityActivity.this, progressDialog);
					String response = new String(bytes);
					Log.i("123", "response =" + response);
					if (!Tools.isEmpty(response)) {					
						JsonObject jsonObject = HTCGsonUtil.parse(response).getAsJsonObject();
						
						// data carries Base64 text that decodes to a JSON array of provinces, each
						// with provinceName, provinceCode and a cityList array.
						if (jsonObject.get("data").getAsString() != null) {
							String json = jsonObject.get("data").getAsString();							
							String data = SecurityUtility.BASE64Decrypt(json);
							System.out.println("data =" + data);

							AreaBean areaBean = null;
							// New provinces are appended to the existing list; nothing here clears
							// it first.
							if (areaBeanList == null) {
								areaBeanList = new ArrayList<AreaBean>();
							}
							JSONArray jsonArray = new JSONArray(data);
							
							for (int postion = 0; postion < jsonArray.length(); postion++) {
								areaBean = new AreaBean();
								List<AreaBean.CityList> cityList = new ArrayList<AreaBean.CityList>();								
								JSONObject jsonAreaBean = jsonArray.getJSONObject(postion);
								
								// cityList arrives as a JSON string and is parsed as its own
								// array; a city whose name or code is missing or null gets an
								// empty string.
								JSONArray cityJsonArray = new JSONArray(jsonAreaBean.getString("cityList"));
								for (int k = 0; k < cityJsonArray.length(); k++) {
									AreaBean.CityList city = new AreaBean.CityList();
									JSONObject jsonCity = cityJsonArray.getJSONObject(k);
									
									String cityName = "";
									String cityCode = "";
									if (jsonCity.isNull("cityName")) {
										cityName = "";
									} else {
										cityName = jsonCity.getString("cityName");
									}
									
									if (jsonCity.isNull("cityCode")) {
										cityCode = "";
									} else {
										cityCode = jsonCity.getString("cityCode");
									}
									city.setCityName(cityName);
									city.setCityCode(cityCode);
									cityList.add(city);
								}
								areaBean.setCityList(cityList);
								// Unlike the city fields, provinceName and provinceCode are
								// required: getString throws when one is absent, and the catch
								// below reports it through 11111.
								areaBean.setProvinceName(jsonAreaBean.getString("provinceName"));
								areaBean.setProvinceCode(jsonAreaBean.getString("provinceCode"));
								areaBeanList.add(areaBean);
							}
							System.out.println("areaBean = " + areaBeanList.toString());
							
							// The wheel arrays are built by the handler from the finished list.
							myHandler.sendEmptyMessage(10002);
						}
					} else {
						// An empty reply counts as a failure and shows the toast.
						myHandler.sendEmptyMessage(11111);
					}
				} catch (Exception e) {
					myHandler.sendEmptyMessage(11111);
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
				DialogUtil.dismissDialog(AccountAndSecurityActivity.this, progressDialog);
				myHandler.sendEmptyMessage(11111);
			}
		});

	}
	/*****************************************************************************
	 * Description: 获取用户信息
	 ****************************************************************************/
	public void getUserData() {
		RequestParams params = new RequestParams();

		// Only a header is sent, built from an empty body.
		String header = SecurityUtility.getHeaderJson("");		
		CookieUtils.saveCookie(client, this);
		params.put("header", header);
		
		client.post(NetHttpHelper.user_information_Action, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				try {
					DialogUtil.dismissDialog(AccountAndSecurityActivity.this, progressDialog);
					String response = new String(bytes);
					Log.i("123", "data = " + response);
				
					if (!Tools.isEmpty(response)) {					
						JsonObject jsonObject = HTCGsonUtil.parse(response).getAsJsonObject();
						int code = jsonObject.get("code").getAsInt();
						String message = jsonObject.get("message").getAsString();
						// Code 1008 shows the server's message through DialogPop and leaves the
						// screen as it is; any other code goes on to read data.
						if (code == 1008) {
							DialogPop.HttpTipDialogs(AccountAndSecurityActivity.this, message, code);
						} else if (jsonObject.get("data").getAsString() != null) {
							// data is Base64 text that decodes to JSON for UserBean; a missing or
							// non-string data field throws, and the catch posts 11111.
							String json = jsonObject.get("data").getAsString();
							String data = SecurityUtility.BASE64Decrypt(json);
							UserBean userBean = HTCGsonUtil.mGson.fromJson(data, UserBean.class);
							Log.i("123", "data = " + userBean.toString());
							
							// The bean travels to the handler inside a Bundle, so UserBean must
							// stay Serializable.
							Message msg = new Message();
							Bundle bundle = new Bundle();
							bundle.putSerializable("userBean", userBean);
							msg.setData(bundle);
							msg.what = 10000;
							myHandler.sendMessage(msg);
						}
					} else {
						myHandler.sendEmptyMessage(11111);
					}

				} catch (Exception e) {
					myHandler.sendEmptyMessage(11111);
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {					
					DialogUtil.dismissDialog(AccountAndSecurityActivity.this, progressDialog);
					myHandler.sendEmptyMessage(11111);				
			}
		});

	}
	/*****************************************************************************
	 * Description: 用户信息
	 * @param userBean
	 ****************************************************************************/
	private void setData(UserBean userBean) {
		
		// Every nullable string becomes empty text, so the length check and the setText calls
		// below never see null.
		province = userBean.getProvinceName() == null ? "" :userBean.getProvinceName();
		city = userBean.getCityName() == null ? "" :userBean.getCityName();
		phoneNum = userBean.getAccount() == null ? "" : userBean.getAccount();
		
		nickName = userBean.getName() == null ? "" :userBean.getName();
		headPortraitPath = userBean.getHeadImageUrl() == null ? "" :userBean.getHeadImageUrl();
		sex = userBean.getSex();
		// Codes other than 0, 1 and 2 leave the sex row's text unchanged.
		if (sex == 0) {
			txtSex.setText("未知");
		} else if (sex == 1) {
			txtSex.setText(R.string.man);
		} else if (sex == 2) {
			txtSex.setText(R.string.women);
		}

		// 手机号中间几位用*号隐藏
		if (phoneNum.length() >= 11) {
			// For 12345678901 this shows 12345***901: indices 5 to 7 are replaced, and anything
			// after index 10 is dropped. Shorter numbers are shown whole.
			txtPhoneNum.setText(phoneNum.substring(0, 5) + "***" + phoneNum.substring(8, 11));
		} else {
			txtPhoneNum.setText(phoneNum);
		}
		txtNickName.setText(nickName);
		txtProvince.setText(province);
		txtCity.setText(city);
		// The avatar download runs on a new thread and hands bitmapPhoto to message 20001, which
		// shows it only when it is not null.
		new Thread(new Runnable() {					
			@Override
			public void run() {							
				bitmapPhoto = ImageUtil.loadImageFromNetwork(headPortraitPath);
				myHandler.sendEmptyMessage(20001);
			}
		}).start();
		
	}
	/*****************************************************************************
	 * Description: 个人信息地址
	 * @param loginInfo
	 ****************************************************************************/
	private void setData(InitBean.LoginInfo loginInfo) {
		
		
		// Same steps as the UserBean overload, reading the same fields from the LoginInfo taken
		// from the intent.
		province = loginInfo.getProvinceName() == null ? "" :loginInfo.getProvinceName();
		city = loginInfo.getCityName() == null ? "" :loginInfo.getCityName();
		phoneNum = loginInfo.getAccount() == null ? "" : loginInfo.getAccount();
		
		nickName = loginInfo.getName() == null ? "" :loginInfo.getName();
		headPortraitPath = loginInfo.getHeadImageUrl() == null ? "" :loginInfo.getHeadImageUrl();
		
		sex = loginInfo.getSex();
		if (sex == 0) {
			txtSex.setText("未知");
		} else if (sex == 1) {
			txtSex.setText(R.string.man);
		} else if (sex == 2) {
			txtSex.setText(R.string.women);
		}

		// 手机号中间几位用*号隐藏
		if (phoneNum.length() >= 11) {
			txtPhoneNum.setText(phoneNum.substring(0, 5) + "***" + phoneNum.substring(8, 11));
		} else {
			txtPhoneNum.setText(phoneNum);
		}
		txtNickName.setText(nickName);
		txtProvince.setText(province);
		txtCity.setText(city);
		new Thread(new Runnable() {					
			@Override
			public void run() {							
				bitmapPhoto = ImageUtil.loadImageFromNetwork(headPortraitPath);
				myHandler.sendEmptyMessage(20001);
			}
		}).start();
	}
	/*****************************************************************************
	 * Description: 本地拍照,相册中选择更换头像
	 ****************************************************************************/
	private void initPicPopupoWindows() {

		// Each of this sheet's three buttons closes it and restores the window alpha before doing
		// anything else.
		carmeaView = LayoutInflater.from(this).inflate(R.layout.view_set_portrait, null);

		Button btnTakePicture = (Button) carmeaView.findViewById(R.id.btnTakePicture);
		btnTakePicture.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (carmeaPopupWindow != null) {
					carmeaPopupWindow.dismiss();
					backgroundAlpha(1f);
				}

				// The camera starts only when external storage is mounted; its result comes back
				// under request code 141.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					startActivityForResult(intent, 141);
				} else {
					Toast.makeText(AccountAndSecurityActivity.this, "sdcard不可用", Toast.LENGTH_SHORT).show();
				}
			}
		});

		Button btnPhotoAlbum = (Button) carmeaView.findViewById(R.id.btnPhotoAlbum);
		btnPhotoAlbum.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (carmeaPopupWindow != null) {
					carmeaPopupWindow.dismiss();
					backgroundAlpha(1f);
				}

				// The selector's result comes back under request code 142.
				selectLocalPic();

			}
		});

		Button btnCancel = (Button) carmeaView.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (carmeaPopupWindow != null) {
					carmeaPopupWindow.dismiss();
					backgroundAlpha(1f);
				}

			}
		});

		carmeaPopupWindow = new PopupWindow(carmeaView, android.view.ViewGroup.LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		carmeaPopupWindow.setFocusable(true);
		carmeaPopupWindow.setOutsideTouchable(false); // set false
														// 点击外部的时候pop不消失,startActivity时不需要设置
		carmeaPopupWindow.setTouchable(true);
		carmeaPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
	}
	/*****************************************************************************
	 * Description: onActivityResult
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 ****************************************************************************/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The selector returns a list of paths under select_result, and only the first is used.
		// The bitmap is decoded for the upload chain, while ImageLoader shows the file on screen
		// from a file URI.
		if (requestCode == 142 && resultCode == RESULT_OK) {
			List<String> path = data.getStringArrayListExtra("select_result");
			System.out.println("pic path =" + path.toString());

			if (path != null) {
				bitmapPhoto = BitmapFactory.decodeFile(path.get(0));
				if (imageLoaderUtil != null) {
					imageLoaderUtil.loadImg("file://" + path.get(0), imgHeadPortrait,ImageLoaderUtil.optionsSmall);
				}
				// 20000 then compresses, saves and uploads the decoded bitmap.
				myHandler.sendEmptyMessage(20000);
			}
		} else if (requestCode == 10000 && resultCode == 9999) {			
			// NickNameActivity answers with result code 9999 and the new name; a null name sends
			// nothing.
			nickName = data.getStringExtra("nickName");
			if (nickName != null) {
				txtNickName.setText(nickName);						
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("isName", true);
				map.put("Name", nickName);
				postData(map, NetHttpHelper.upd_user_information_Action);
			}
		} else if (requestCode == 141 && resultCode == RESULT_OK) {
			//拍照返回
			if (data.getParcelableExtra("data") != null) { // 相机
				// Without an output URI the camera returns a small bitmap in the data extra; it is
				// shown at once and then sent through the 20000 chain.
				bitmapPhoto = (Bitmap) data.getParcelableExtra("data");
				if (bitmapPhoto != null) {
					imgHeadPortrait.setImageBitmap(bitmapPhoto);
					myHandler.sendEmptyMessage(20000);
				}
			}
		}
	}
	/*****************************************************************************
	 * Description: 本地图片选择
	 ****************************************************************************/
	private void selectLocalPic() {
		// Opens the image selector with a camera tile, at most one pick, and selectPicArray
		// preselected.
		Intent intent = new Intent(this, MultiImageSelectorActivity.class);
		// whether show camera
		intent.putExtra("show_camera", true);
		// max select image amount
		intent.putExtra("max_select_count", 1);
		// select mode
		intent.putExtra("select_count_mode", 1);
		// default select images (support array list)
		intent.putStringArrayListExtra("default_list", selectPicArray);
		startActivityForResult(intent, 142);
	}
	/*****************************************************************************
	 * Description: 初始化退出
	 ****************************************************************************/
	private void initLogoutPopupWindow() {
		mLogoutPopwinView = LayoutInflater.from(AccountAndSecurityActivity.this)
				.inflate(R.layout.popwindow_layout_logout, null);
		mLogoutPopwinView.findViewById(R.id.account_safe_cancel).setOnClickListener(myOnClickListener);
		mLogoutPopwinView.findViewById(R.id.account_safe_logout).setOnClickListener(myOnClickListener);
		// Built like the other sheets: full width, focusable, and closed only by its own two
		// buttons.
		mLogoutPopupWindow = new PopupWindow(mLogoutPopwinView, android.view.ViewGroup.LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		mLogoutPopupWindow.setFocusable(true);
		mLogoutPopupWindow.setOutsideTouchable(false); // set false
														// 点击外部的时候pop不消失,startActivity时不需要设置
		mLogoutPopupWindow.setTouchable(true);
		mLogoutPopupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
	}
	/*****************************************************************************
	 * Description: 服务器退出登录
	 ****************************************************************************/
	private void logout() {
		// Sends only a header; logout shows no dialog of its own, so its callbacks dismiss
		// whatever the shared field last held.
		RequestParams params = new RequestParams();

		String header = SecurityUtility.getHeaderJson("");
		params.put("header", header);
		CookieUtils.saveCookie(client, this);
		
		client.post(NetHttpHelper.user_logout_action, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
				try {
					DialogUtil.dismissDialog(AccountAndSecurityActivity.this, progressDialog);
					String response = new String(bytes);
					Log.i("Logout", "data = " + response);

					if (!Tools.isEmpty(response)) {					
						JsonObject jsonObject = HTCGsonUtil.parse(response).getAsJsonObject();
						int code = jsonObject.get("code").getAsInt();
						String message = jsonObject.get("message").getAsString();
						
						switch (code) {
						// On 200 the home screen opens with CLEAR_TOP and NEW_TASK, which removes
						// the activities above an existing HomeActivity, and the stored user name
						// is reset to the sign-in prompt.
						case 200:
							Intent intent = new Intent();
							intent.setClass(AccountAndSecurityActivity.this, HomeActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);  
							startActivity(intent);
							ApkSharedPreference.getInstance(ApkApplication.AppContext).saveUserName("请点击登录");
							
							break;
						default:
							// Any other code shows the server's message through DialogPop.
							DialogPop.HttpTipDialogs(AccountAndSecurityActivity.this, message, code);
							break;
						}
						
					}
				} catch (Exception e) {
					// Parse errors are only printed; logout shows no failure toast, here or in
					// onFailure.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {					
					DialogUtil.dismissDialog(AccountAndSecurityActivity.this, progressDialog);												
			}
		});

	}
}
