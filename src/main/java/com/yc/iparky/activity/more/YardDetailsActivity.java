/*
 * Shows the details of one parking lot. onCreate reads the lot row passed in the intent, starts a
 * device location fix and posts the lot id to the reservation-init endpoint. The lot-detail reply
 * arrives on myHandler under what 2000; it is parsed into an InitReservationBean, and setData
 * fills the labels, builds one fee row per fee standard, picks the price for the current time and
 * feeds the image banner. Location results arrive on LocHandler; on failure (what -1) a server
 * request supplies latitude and longitude instead. The navigation button passes those start
 * coordinates and the lot's coordinates to MapNaviActivity, and leaving by button or back key
 * finishes with result 5009.
 */
package com.yc.iparky.activity.more;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.yc.iparky.R;
import com.yc.iparky.activity.home.HomeActivity;
import com.yc.iparky.apkapplication.ApkApplication;
import com.yc.iparky.bean.InitReservationBean;
import com.yc.iparky.bean.PrakingLotBean;
import com.yc.iparky.nethttp.NetHttpClient;
import com.yc.iparky.nethttp.NetHttpHelper;
import com.yc.iparky.utils.Constants;
import com.yc.iparky.utils.HTCGsonUtil;
import com.yc.iparky.utils.LocationUtil;
import com.yc.iparky.utils.Log;
import com.yc.iparky.utils.NetWorkUtils;
import com.yc.iparky.utils.StrToast;
import com.yc.iparky.view.GlideImageLoader;
import com.yc.iparky.view.MyViewPager;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YardDetailsActivity extends Activity implements ViewPager.OnPageChangeListener {
    private static final int PHOTO_CHANGE_TIME = 1000;
    private static final String TAG = "YardDetailsActivity";
    private static final int myHandler_yardDetailsBean = 10000;
    private final int AUTO_MSG = 1;
    private final int HANDLE_MSG = 2;
    private Button btnBack;
    private MyViewPager myViewPager;
    private List<Bitmap> bitmapList;
    private int index = 0;
    private RelativeLayout rlRoute, rlNavigation;
    private TextView txtVacancy, txtVacancyDes;
    private LinearLayout llM, llm_title, myViewPagerViewGroup;
    private TextView txtDistance, txtParkingLotName, txtParkingLotAddress, txtSupport, txtPrice, txtParkingSpaceCount;
    /**
     * Message what for the server coordinate reply requested by getLatitudeAndLongitude; myHandler
     * handles it by reading msg.arg1.
     */
    private static final int YARDDETAILS_LOCATION_DATA_HANDER_TAG = 1001;
    private Banner banner;
    /**
     * Lot row taken from the "rows" extra; only its parking lot id is used here, to build the
     * detail request.
     */
    private PrakingLotBean.Rows rows;
    private InitReservationBean initReservationBean;
    /**
     * Starts as an empty bean and is then replaced by the detail from the server reply. The
     * navigation click reads its coordinates, so before the reply arrives they are whatever the
     * empty bean holds.
     */
    private InitReservationBean.ParkingLotDetail parkingLotDetail;
    /**
     * -1 means no lot id came in the intent; post() then sends no request and the screen keeps its
     * layout defaults.
     */
    private int parkingLotId = -1;
    private NetHttpClient mHttpClient;
    private AsyncHttpClient client;
    public RelativeLayout rlViewPager;
    public ProgressDialog progressDialog;
    /**
     * Location helper created in getLocation; LocHandler, onPause and onDestroy stop it, onResume
     * restarts it, and onDestroy releases it.
     */
    private LocationUtil mInstance;
    /** Set when a pause stopped location before a fix came. */
    private boolean locationPaused;
    /**
     * Receives location results. what 0 carries an MBaseLocation under the bundle key
     * "BaseLocation", and what -1 means the fix failed. Location is stopped after any message, so
     * only the first result counts.
     */
    private Handler LocHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                mBaseLocation = (LocationUtil.MBaseLocation) msg.getData().get("BaseLocation");
                latitude = mBaseLocation.latitude;
                longitude = mBaseLocation.longitude;

                Log._d("myLocation Yard gps===", longitude + "|" + latitude);
            }else if (msg.what == -1){

                // Falls back to coordinates from the server. latitude stays null until that reply
                // arrives, so a pause in between still marks location for restart on resume.
                getLatitudeAndLongitude();

            }
            mInstance.stopLocation();
        }
    };
    private LocationUtil.MBaseLocation mBaseLocation;
    /**
     * Start point for navigation, held as strings. Stays null until the device fix or the server
     * reply sets it; onPause also reads it to decide whether location must restart.
     */
    private String latitude;
    private String longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yard_details);
        // Beans start empty so the fields are not null before the intent and the server reply fill
        // them.
        parkingLotDetail = new InitReservationBean.ParkingLotDetail();
        rows = new PrakingLotBean.Rows();

        // Views are bound first because setData, run later from the server reply, writes into
        // them.
        initView();
        Intent intent = getIntent();
        if (intent.getSerializableExtra("rows") != null) {
            rows = (PrakingLotBean.Rows) intent.getSerializableExtra("rows");
            Log._d(TAG, "rows=" + rows.toString());
            parkingLotId = rows.getParkingLotId();
        }
        // client must exist before a failed fix calls getLatitudeAndLongitude, which sends through
        // it.
        initNetWork();
        getLocation();
        post();

    }

    /**
     * Location is stopped while the screen is paused, and starts again on resume while no fix has
     * come. onDestroy releases it fully.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mInstance != null) {
            mInstance.stopLocation();
            locationPaused = latitude == null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only after a pause that stopped location before any coordinates came. The flag is
        // cleared first, so each pause causes at most one restart.
        if (locationPaused) {
            locationPaused = false;
            mInstance.startLocation();
        }
    }

    private void getLocation() {
        // Results go to LocHandler; the helper is created once per activity instance.
        mInstance = new LocationUtil(YardDetailsActivity.this, LocHandler);
        mInstance.startLocation();
    }

    /**
     * 初始化网络请求(获取httpClient对象)
     */
    private void initNetWork() {
        mHttpClient = new NetHttpClient(ApkApplication.AppContext);
        client = mHttpClient.getInstance();
    }

    private void initView() {
        btnBack = (Button) findViewById(R.id.btn_back);
        // Back, route and navigation share one listener, which switches on the view id.
        btnBack.setOnClickListener(myOnClickListener);
        rlRoute = (RelativeLayout) findViewById(R.id.rl_route);
        rlRoute.setOnClickListener(myOnClickListener);
        rlNavigation = (RelativeLayout) findViewById(R.id.rl_navigation);
        rlNavigation.setOnClickListener(myOnClickListener);
        txtParkingSpaceCount = (TextView) findViewById(R.id.txtParkingSpaceCount);
        txtVacancy = (TextView) findViewById(R.id.txt_vacancy_yard);
        txtVacancyDes = (TextView) findViewById(R.id.txt_vacancy_des_yard);
        txtParkingLotName = (TextView) findViewById(R.id.txtParkingLotName);
        txtParkingLotAddress = (TextView) findViewById(R.id.txtParkingLotAddress);
        txtPrice = (TextView) findViewById(R.id.txtPrice);
        txtSupport = (TextView) findViewById(R.id.txtSupport);
        txtDistance = (TextView) findViewById(R.id.txtDistance);
        llM = (LinearLayout) findViewById(R.id.ll_m);
        llm_title = (LinearLayout) findViewById(R.id.llm_title);
        rlViewPager = (RelativeLayout) findViewById(R.id.yard_details_viewPager);
        banner = (Banner) findViewById(R.id.yard_details_banner);
    }


    /**
     * 声明点击事件
     */
    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    // Uses the same result code 5009 and extra as onBackPressed, so both ways out
                    // report alike to the caller.
                    Intent intentback = new Intent(YardDetailsActivity.this, HomeActivity.class);
                    intentback.putExtra("isFromOtherActivity", true);
                    YardDetailsActivity.this.setResult(5009, intentback);
                    YardDetailsActivity.this.finish();
                    break;
                case R.id.rl_navigation:
                    //起点坐标,终点坐标
                    Intent intent = new Intent(YardDetailsActivity.this, MapNaviActivity.class);
                    // The start coordinates are passed as they are, and may still be null if
                    // neither the device fix nor the server reply has arrived.
                    intent.putExtra("StartLatitude", latitude);//起点纬度
                    intent.putExtra("StartLongitude", longitude);//起点经度
                    // parkingLotDetail is null only after a reply held no detail. Then navigation
                    // does not start and a toast asks the user to try again later.
                    if (parkingLotDetail != null) {
                        intent.putExtra("EndLatitude", parkingLotDetail.getLatitude());//终点纬度
                        intent.putExtra("EndLongitude", parkingLotDetail.getLongitude());//终点经度
                        startActivity(intent);
                    } else {
                        StrToast.show("获取信息失败,请稍后再试!");
                    }
                    break;
            }
        }
    };

    /**
     * 网络请求
     */
    private void post() {
        mHttpClient = new NetHttpClient(ApkApplication.AppContext);
        client = mHttpClient.getInstance();
        if (parkingLotId != -1) {
            System.out.println("parkingLotId = " + parkingLotId);
            Map<String, Object> bodyMap = new HashMap<String, Object>();
            bodyMap.put("parkingLotId", parkingLotId);
            // The reply is delivered to myHandler under what 2000, where setData renders it.
            NetWorkUtils.postDataReturn(this, NetHttpHelper.post_init_reservation_Action, client, bodyMap, myHandler, 2000, true);
        }
    }
    private void getLatitudeAndLongitude(){
        // Asks the server for coordinates when the device fix fails; the reply comes back on
        // myHandler under YARDDETAILS_LOCATION_DATA_HANDER_TAG.
        NetWorkUtils.HeaderRequestPost(this,client,NetHttpHelper.SYSTEM_GET_LATITUDE_AND_LONGITUDE_ACTIONG,true,true,YARDDETAILS_LOCATION_DATA_HANDER_TAG,myHandler);
    }

    /**
     * 请求返回handler类
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dispatches on msg.what: the coordinate reply, the lot detail reply (2000), and
            // 11111, which shows a failure toast.
            switch (msg.what) {

                case YARDDETAILS_LOCATION_DATA_HANDER_TAG:
                    switch (msg.arg1) {
                        case 200:
                            String data=msg.getData().getString("data");
                            // The reply data is a JSON object with latitude and longitude fields,
                            // read as strings and then used by the navigation click.
                            JsonObject jsonObj= HTCGsonUtil.parse(data).getAsJsonObject();
                            latitude=jsonObj.get("latitude").getAsString();
                            longitude=jsonObj.get("longitude").getAsString();
                            Log._d("myIp info===",latitude+"|"+longitude);
                            break;

                        // A timeout code in arg1 only shows a toast, so the coordinates stay null.
                        case 11111:
                            StrToast.show("网络请求延时,请稍后再试!");
                            break;
                    }

                    break;
                case 2000://停车场详情返回结果
                    // Each check stops without a message: missing data, a null bean or a missing
                    // detail all leave the screen as laid out.
                    if (msg.getData() != null) {
                        String data = msg.getData().getString("data");
                        if (data != null) {
                            System.out.println("response data = " + data);
                            initReservationBean = HTCGsonUtil.mGson.fromJson(data,
                                    InitReservationBean.class);
                            System.out.println("response data = " + initReservationBean);
                            if (initReservationBean != null) {
                                parkingLotDetail = initReservationBean.getParkingLotDetail();
                                if (parkingLotDetail != null) {
                                    // The id is refreshed from the reply before setData renders
                                    // it.
                                    parkingLotId = parkingLotDetail.getParkingLotId();
                                    setData(parkingLotDetail);
                                }
                            }
                        }
                    }
                    break;
                case 11111:
                    Toast.makeText(YardDetailsActivity.this, "请求数据失败!", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };


/**
 * Fills the screen from one lot detail: vacancy count, distance, name, address and tags, then one
 * fee row per fee standard with the price valid now, the fee description after the last row, and
 * the image banner. Rows are appended to llM on each call.
 */
private void setData(InitReservationBean.ParkingLotDetail parkingLotDetail) {
    android.util.Log.i(TAG, "yardDetailsBean = " + parkingLotDetail);
    int parkingLotId = parkingLotDetail.getParkingLotId();
    String parkingLotName = parkingLotDetail.getParkingLotName();
    int parkingSpaceCount = parkingLotDetail.getParkingSpaceCount();
    int parkingSpaceTotalCount = parkingLotDetail.getParkingSpaceTotalCount();
    boolean isAccurate = parkingLotDetail.isAccurate();
    boolean isCertified = parkingLotDetail.isCertified();
    android.util.Log.i(TAG, "parkingSpaceCount = " + String.valueOf(parkingSpaceCount));
    String longitude = parkingLotDetail.getLongitude();
    String latitude = parkingLotDetail.getLatitude();
    String provinceName = parkingLotDetail.getProvinceName();
    String cityName = parkingLotDetail.getCityName();
    int distance = parkingLotDetail.getDistance();
    String address = parkingLotDetail.getAddress();
    String[] tagList = parkingLotDetail.getTagList();
    String[] imagePathList = parkingLotDetail.getImagePathList();
    List<InitReservationBean.ParkingLotDetail.FeeStandardList> feeStandardListList = parkingLotDetail.getFeeStandardList();
    // Accurate or certified lots show free spaces labelled 空位. Other lots show the total count
    // labelled 总位 and make txtVacancyDes visible.
    if (isAccurate) {
        txtParkingSpaceCount.setText(String.valueOf(parkingSpaceCount));
        txtVacancy.setText("空位");
    } else if (isCertified) {
        txtParkingSpaceCount.setText(String.valueOf(parkingSpaceCount));
        txtVacancy.setText("空位");
    } else {
        txtParkingSpaceCount.setText(String.valueOf(parkingSpaceTotalCount));
        txtVacancy.setText("总位");
        txtVacancyDes.setVisibility(View.VISIBLE);
    }
    android.util.Log.i(TAG, "distance" + distance);
    // Distance is in meters. Below 1000 it is shown as is, so 850 gives "850m". Otherwise it is
    // divided by 1000.0 and formatted with Constants.DF_DOUBLE_2, so 2345 becomes 2.345 before
    // formatting, followed by "km".
    if (distance < 1000) {
        txtDistance.setText(String.valueOf(distance) + "m");
    } else {
        txtDistance.setText(Constants.DF_DOUBLE_2.format(distance / 1000.0) + "km");
    }
    // An empty name or address leaves the label with its earlier text.
    if (!parkingLotName.equals("")) {
        txtParkingLotName.setText(parkingLotName);
    }
    if (!address.equals("")) {
        txtParkingLotAddress.setText(address);
    }
    // Tags are joined with commas and the last one ends with a semicolon, so {"A","B"} gives
    // "A,B;". The label is set only on the last pass, so an empty list leaves it unchanged.
    String tag = "";
    if (tagList != null) {
        for (int j = 0; j < tagList.length; j++) {
            if (j == tagList.length - 1) {
                tag += tagList[j] + ";";
                android.util.Log.d("myYardTag ==", tag);
                txtSupport.setText(tag);
            } else {
                tag += tagList[j] + ",";
            }
        }
    }


    // Minutes since local midnight, so 14:05 gives 14*60+5 = 845. Each fee row's start and end
    // minutes are compared with this value.
    Calendar calendar = Calendar.getInstance();
    int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
    int nowMinuts = calendar.get(Calendar.MINUTE);
    int nowTime = (nowHour * 60 + nowMinuts);
    android.util.Log.i(TAG, "nowTime = " + nowTime);

    // Each fee standard yields one three-cell row: time span, price per unit and capped price.
    for (int i = 0; i < feeStandardListList.size(); i++) {
        String price = "";
        // Fee unit 0, 1 and 2 select per 15 minutes, per half hour and per hour. Any other unit
        // leaves the price cell empty.
        if (feeStandardListList.get(i).getFeeUnit() == 0) {
            price = feeStandardListList.get(i).getUnitPrice() + "/15分钟";
        } else if (feeStandardListList.get(i).getFeeUnit() == 1) {
            price = feeStandardListList.get(i).getUnitPrice() + "/半小时";
        } else if (feeStandardListList.get(i).getFeeUnit() == 2) {
            price = feeStandardListList.get(i).getUnitPrice() + "/小时";
        }
        String capp = String.valueOf(feeStandardListList.get(i).getCappedPrice());
        String cap;
        // The cap is compared as text. A capped price whose text is "0.0" shows "-"; any other
        // value gets the 元 suffix, so 20.0 gives "20.0元".
        if (capp.equals("0.0")) {
            cap = "-";
        } else {
            cap = capp + "元";
        }

        // The row spans the width at 30dp high with 10dp side margins; the three cells share it
        // equally through zero width and weight 1.
        LinearLayout linearLayout = new LinearLayout(YardDetailsActivity.this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip(30));
        int margin = dip(10);
        layoutParams.rightMargin = margin;
        layoutParams.leftMargin = margin;
        linearLayout.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams txtLayoutParams = new LinearLayout.LayoutParams(0, dip(30));
        txtLayoutParams.weight = 1;
        RelativeLayout rl01 = new RelativeLayout(YardDetailsActivity.this);
        rl01.setBackgroundResource(R.drawable.shape_yard_detail_bottom);
        rl01.setLayoutParams(txtLayoutParams);
        RelativeLayout rl02 = new RelativeLayout(YardDetailsActivity.this);
        rl02.setLayoutParams(txtLayoutParams);
        rl02.setBackgroundResource(R.drawable.shape_yard_detail_bottom);
        RelativeLayout rl03 = new RelativeLayout(YardDetailsActivity.this);
        rl03.setBackgroundResource(R.drawable.shape_yard_detail_bottom);
        rl03.setLayoutParams(txtLayoutParams);
        LinearLayout.LayoutParams rlLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip(30));
        TextView txt01 = new TextView(YardDetailsActivity.this);
        txt01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        txt01.setLayoutParams(rlLayoutParams);
        txt01.setGravity(Gravity.CENTER);
        TextView txt02 = new TextView(YardDetailsActivity.this);
        txt02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        txt02.setText(price);
        txt02.setLayoutParams(rlLayoutParams);
        txt02.setGravity(Gravity.CENTER);
        TextView txt03 = new TextView(YardDetailsActivity.this);
        txt03.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        txt03.setText(cap);
        txt03.setLayoutParams(rlLayoutParams);
        txt03.setGravity(Gravity.CENTER);

        rl01.addView(txt01);
        rl02.addView(txt02);
        rl03.addView(txt03);
        linearLayout.addView(rl01);
        linearLayout.addView(rl02);
        linearLayout.addView(rl03);
        // Rows for uncertified lots are still built and added but hidden, along with the title
        // row. txtPrice is still set from them below.
        if (!isCertified) {
            linearLayout.setVisibility(View.GONE);
            llm_title.setVisibility(View.GONE);
        }
        llM.addView(linearLayout);
        // Start and end are minutes from midnight. A value above 1440 falls on the next day: 1440
        // is subtracted and the text is prefixed with 次日, so 1530 gives 90, shown as 次日01:30. 1440
        // itself stays same-day and reads 24:00.
        int startTime = feeStandardListList.get(i).getStartMinutes();
        int endTime = feeStandardListList.get(i).getEndMinutes();

        boolean flagS;
        int startHour;
        int startMinutes;
        if (startTime <= 1440) {
            flagS = false;
            startHour = startTime / 60;
            startMinutes = startTime - startHour * 60;
        } else {
            flagS = true;
            startHour = (startTime - 1440) / 60;
            startMinutes = (startTime - 1440) - startHour * 60;
        }

        boolean flagE;
        int endHour;
        int endMinutes;
        if (endTime <= 1440) {
            flagE = false;
            endHour = endTime / 60;
            endMinutes = endTime - endHour * 60;
        } else {
            flagE = true;
            endHour = (endTime - 1440) / 60;
            endMinutes = (endTime - 1440) - endHour * 60;
        }

        String setTextStartHour = String.valueOf(startHour);
        String setTextEndhour = String.valueOf(endHour);
        String setTextStartM = String.valueOf(startMinutes);
        String setTextEndM = String.valueOf(endMinutes);
        // Zero-pads each hour and minute from 0 to 9, so 7 becomes "07"; values of 10 and up are
        // left as they are.
        for (int k = 0; k <= 9; k++) {
            if (startMinutes == k) {
                setTextStartM = "0" + startMinutes;
            }
            if (startHour == k) {
                setTextStartHour = "0" + startHour;
            }
            if (endHour == k) {
                setTextEndhour = "0" + endHour;
            }
            if (endMinutes == k) {
                setTextEndM = "0" + endMinutes;
            }
        }
        // The four cases differ only in where 次日 appears: before the start, before the end, before
        // both or nowhere.
        if (flagE && flagS) {
            txt01.setText("次日" + setTextStartHour + ":" + setTextStartM + "-次日" + setTextEndhour + ":" + setTextEndM);
        } else if (flagE && !flagS) {
            txt01.setText(setTextStartHour + ":" + setTextStartM + "-次日" + setTextEndhour + ":" + setTextEndM);
        } else if (!flagE && flagS) {
            txt01.setText("次日" + setTextStartHour + ":" + setTextStartM + "-" + setTextEndhour + ":" + setTextEndM);
        } else if (!flagE && !flagS) {
            txt01.setText(setTextStartHour + ":" + setTextStartM + "-" + setTextEndhour + ":" + setTextEndM);
        }
        // nowTime is between 0 and 1439 minutes since midnight, both ends inclusive; a row running on
        // from yesterday matches nowTime + 1440, end excluded. If ranges overlap, the last matching row decides
        // the price shown. If no row matches, txtPrice keeps its earlier text.
        if (feeStandardListList.get(i).getStartMinutes() <= nowTime && nowTime <= feeStandardListList.get(i).getEndMinutes()
                || feeStandardListList.get(i).getStartMinutes() <= nowTime + 1440 && nowTime + 1440 < feeStandardListList.get(i).getEndMinutes()) {
            if (feeStandardListList.get(i).getFeeUnit() == 0) {
                txtPrice.setText(feeStandardListList.get(i).getUnitPrice() + "/15分钟");
            } else if (feeStandardListList.get(i).getFeeUnit() == 1) {
                txtPrice.setText(feeStandardListList.get(i).getUnitPrice() + "/半小时");
            } else if (feeStandardListList.get(i).getFeeUnit() == 2) {
                txtPrice.setText(feeStandardListList.get(i).getUnitPrice() + "/小时");
            }
        }

        // After the last row, the fee description is appended below the table. An empty fee list
        // skips the loop, so no description is added.
        if (i == feeStandardListList.size() - 1) {
            TextView orderTextView = new TextView(YardDetailsActivity.this);
            orderTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            orderTextView.setText(parkingLotDetail.getFeeDescription());
            LinearLayout.LayoutParams orderLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            orderLayoutParams.leftMargin = dip(10);
            orderLayoutParams.topMargin = dip(15);
            orderLayoutParams.bottomMargin = dip(15);
            orderTextView.setLayoutParams(orderLayoutParams);
            llM.addView(orderTextView); //收费说明
        }
    }
    // A null image list leaves the banner untouched.
    if (imagePathList != null && !imagePathList.equals("")) {
        setViewPagerImg(imagePathList);
    }
}

    /**
     * Feeds the image paths to the banner with a circle indicator, loading them through
     * GlideImageLoader. An empty array falls back to one fixed image address, so the banner always
     * gets at least one image.
     */
    private void setViewPagerImg(String[] imgPath) {
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
        banner.setImageLoader(new GlideImageLoader());
        // 设置轮播要显示的数据(网络图片)
        List<String> imags = new ArrayList<>();
        if (imgPath.length > 0) {
            for (int i = 0; i < imgPath.length; i++) {
                imags.add(imgPath[i]);
            }
        } else {
            imags.add("http://cdn.carpark.example/parkinglot/img/f1ec2921866b4dbfb4e1e86e8b66e63a.jpg-720X300");
        }
        banner.setImages(imags);
        banner.start();
    }

    private int dip(int num) {
        // Converts dp to pixels with the display density and truncates the result, so 30dp at
        // density 2.0 gives 60px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, num, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The progress dialog is dismissed if one was set, and location is released through
        // destoryLocation, not just stopped as in onPause.
        if (null != progressDialog) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (mInstance != null) {
            mInstance.destoryLocation();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {


    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {  //返回
        // The back key leaves the same way as the back button: result 5009 with
        // isFromOtherActivity set to true, then finish.
        Intent intentback = new Intent(YardDetailsActivity.this, HomeActivity.class);
        intentback.putExtra("isFromOtherActivity", true);
        setResult(5009, intentback);
        finish();
    }
}
