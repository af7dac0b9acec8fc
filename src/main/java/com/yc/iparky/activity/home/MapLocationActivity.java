/*
 * Shows parking lots near a coordinate on an AMap map, one marker per lot whose icon reflects its
 * free or total space count, plus a bottom panel with details for the tapped lot. onCreate reads
 * the start coordinate, title and optional ready-made marker bitmaps from the intent, and
 * initNetWork then either requests lots at once or first asks the server for a coordinate. Replies
 * arrive on myHandler, keyed by request tag in what and by status in arg1. A successful lot list
 * starts a background download of icon sets, and addMarker draws the markers with whatever bitmaps
 * exist. onTouch records gesture flags so onCameraChangeFinish can reload lots after a one-finger
 * drag but not after a pinch, and marker taps store the index that the navigation and detail
 * buttons read.
 */
package com.yc.iparky.activity.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.yc.iparky.R;
import com.yc.iparky.activity.more.MapNaviActivity;
import com.yc.iparky.activity.more.YardDetailsActivity;
import com.yc.iparky.apkapplication.ApkApplication;
import com.yc.iparky.bean.PrakingLotBean;
import com.yc.iparky.nethttp.NetHttpClient;
import com.yc.iparky.nethttp.NetHttpHelper;
import com.yc.iparky.utils.Constants;
import com.yc.iparky.utils.HTCGsonUtil;
import com.yc.iparky.utils.Log;
import com.yc.iparky.utils.NetWorkUtils;
import com.yc.iparky.utils.StrToast;
import com.yc.iparky.utils.Tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Marker taps, raw map touches and view clicks are all routed into this activity through the three
 * listener interfaces.
 */
public class MapLocationActivity extends Activity implements AMap.OnMarkerClickListener, AMap.OnMapTouchListener, View.OnClickListener {
    //网络请求编号
    private static final int MAPLOCATION_PARKINGLOT_LIST_HANDER_TAG = 10000;
    private static final int MAPLOCATION_LATITUDE_AND_LONGITUDE_DATA_HANDER_TAG = 10001;

    //定义日志TAG
    private static final String TAG = "myMapLocation";

    //每页请求数
    private static int POST_PARKINGLOT_LIST_ROWS = 50;
    private static int POST_PARKINGLOT_LIST_PAGE_NUM = 1;

    //主控件
    private MapView mLocation_Map;
    private AMap aMap;

    //除地图外控件
    private TextView mTitle_TitleBar_tv;
    private ImageView mScreenMarker_iv;
    private ImageView mRefresh_iv;

    //详细
    private TextView mYardName_tv; //名称
    private TextView mYardDistance_tv; //距离
    private TextView mYardAddress_tv; //地址
    private TextView mYardplace_tv; //空位
    private TextView mYardplaceTag_tv; //标签
    private TextView mYardPrice_tv; //单价
    private TextView mYardfee_tv; //单位

    //相关背景
    private RelativeLayout mNoInternetBg_layout; //网络不给力
    private RelativeLayout mNoDataBg_layout; //附近无数据
    private RelativeLayout mDataBg_layout;  //正常状态
    private FrameLayout mData_bottom_layout;

    //选中的停车场下标
    private int mSelect_tag;

    //intent传值变量
    private String mLatitude;
    private String mLongitude;
    private String mTitleAddress;
    private NetHttpClient mHttpClient;
    private AsyncHttpClient client;

    //停车场列表数据
    private PrakingLotBean mParkingLotBean;
    private List<PrakingLotBean.Rows> rowsList;
    /**
     * Space count of the most recently tapped marker, read again by the delayed runnable that
     * restores the small icon.
     */
    private int marker_number; //判断传值
    /**
     * Icon for a count n (0 to 9) is read at index n, and the last entry serves every count above
     * 9, so a count up to 9 needs at least n + 1 entries to resolve.
     */
    private ArrayList<Bitmap> marker_bm_smlist; //普通图标
    private ArrayList<Bitmap> marker_bm_lglist; //选中图标
    private Bitmap centerMarkerBm = null;
    private LatLng latLngLocation;
    private MarkerOptions markerOptions;
    /**
     * Gesture flags written by onTouch and read in onCameraChangeFinish: isZoom marks a second
     * finger, isMove a finger lift, and hasMove any movement since the last reload.
     */
    private boolean isZoom = false;
    private boolean isMove = false;
    private boolean hasMove = false;
    /**
     * Rebuilt from scratch on each addMarker call and cleared on refresh or drag reload.
     */
    private ArrayList<MarkerOptions> markerOptionses = new ArrayList<>(); //标记散点坐标集合图标集合
    /**
     * Camera target saved when a camera change finishes; addMarker recentres on it before adding
     * markers.
     */
    private LatLng latLngScreenCenter;

    /**
     * Created during field initialisation on the main thread, so messages posted from the icon
     * worker thread are handled on the UI thread, where the views can be touched.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MAPLOCATION_PARKINGLOT_LIST_HANDER_TAG:
                    switch (msg.arg1) {
                        // Status used for the network-delay toast: the loading animation on the
                        // refresh button is replaced by the static icon and the bottom panel shows
                        // the no-network overlay.
                        case 11111:
                            mRefresh_iv.setImageResource(R.mipmap.maplocation_icon_refresh);
                            mData_bottom_layout.setVisibility(View.VISIBLE);
                            mNoInternetBg_layout.setVisibility(View.VISIBLE);
                            mDataBg_layout.setVisibility(View.INVISIBLE);

                            StrToast.show("网络请求延时,请稍后再试!");
                            break;
                        case 200:
                            try {
                                mRefresh_iv.setImageResource(R.mipmap.maplocation_icon_refresh);

                                // The response body is carried as a string under the "data" key of
                                // the message bundle.
                                String data = msg.getData().getString("data");
                                mParkingLotBean = HTCGsonUtil.mGson.fromJson(data, PrakingLotBean.class);

                                if (mParkingLotBean != null) {
                                    Log._d("myMapLocation mParkingLotBean =", mParkingLotBean.toString());
                                    List<String> smLogoStr = mParkingLotBean.getAdditional().getiConPath();
                                    List<String> lgLogoStr = mParkingLotBean.getAdditional().getiConClickedPath();
                                    String centerLogo_url = mParkingLotBean.getAdditional().getPostionPath();

                                    // Icons are downloaded again only when both URL lists are
                                    // non-empty and equal in size and a centre icon URL exists;
                                    // the last index is passed, so with 11 URLs markeNum is 10 and
                                    // the loop covers indexes 0 to 10.
                                    if (smLogoStr.size() > 0
                                            && lgLogoStr.size() > 0 && !TextUtils.isEmpty(centerLogo_url)
                                            && smLogoStr.size() == lgLogoStr.size()) {
                                        getMarkeIconBitmap(smLogoStr, lgLogoStr, smLogoStr.size() - 1,
                                                centerLogo_url);
                                    }

                                    // The previous rows are emptied before the reference is
                                    // swapped to the new list.
                                    if (rowsList != null && !rowsList.isEmpty()) {
                                        rowsList.clear();
                                    }
                                    rowsList = mParkingLotBean.getRows();

                                    // An empty result shows the no-data overlay instead of
                                    // markers.
                                    if (rowsList.size() == 0) {
                                        mData_bottom_layout.setVisibility(View.VISIBLE);
                                        mNoDataBg_layout.setVisibility(View.VISIBLE);
                                        mDataBg_layout.setVisibility(View.INVISIBLE);
                                    } else if (rowsList.size() > 0) {
                                        Log._d("myMapLocation rowsList =", rowsList.toString());

                                        mData_bottom_layout.setVisibility(View.GONE);
                                        // Markers are drawn at once with the bitmaps already held
                                        // (from the intent or an earlier download); message 90009
                                        // draws them again once fresh icons arrive.
                                        addMarker(rowsList);
                                    }
                                }
                            } catch (Exception e) {
                            }
                            break;
                    }
                    break;
                case MAPLOCATION_LATITUDE_AND_LONGITUDE_DATA_HANDER_TAG:
                    switch (msg.arg1) {
                        case 11111:
                            StrToast.show("网络请求延时,请稍后再试!");
                            break;
                        case 200:
                            String data = msg.getData().getString("data");
                            // The coordinate reply is a JSON object whose latitude and longitude
                            // fields are read as strings and parsed to doubles.
                            JsonObject jsonObj = HTCGsonUtil.parse(data)
                                    .getAsJsonObject();
                            mLatitude = jsonObj.get("latitude").getAsString();
                            mLongitude = jsonObj.get("longitude").getAsString();
                            Log._d("myIp info===", mLatitude + "|" + mLongitude);
                            latLngLocation = new LatLng(Double.valueOf(mLatitude), Double.valueOf(mLongitude));
                            // The camera jumps to the looked-up point at zoom 14 before lots
                            // around that same point are requested.
                            aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLngLocation, 14, 0, 0)));

                            getHomePageData(mLatitude, mLongitude);
                            break;
                    }
                    break;
                // Sent by the worker thread in getMarkeIconBitmap only after the centre bitmap and
                // both icon lists have been assigned.
                case 90009: //图标加载完成
                    mScreenMarker_iv.setImageBitmap(centerMarkerBm);

                    if (rowsList.size() > 0) {
                        Log._d("myMapLocation rowsList =", rowsList.toString());
                        mData_bottom_layout.setVisibility(View.GONE);
                        addMarker(rowsList);
                    }
                    break;
            }
        }
    };
    /**
     * Set by onMarkerClick; setParkLotDetail and addMarker declare locals with the same names,
     * which hide these fields inside them.
     */
    private boolean isAccurate = false;
    private boolean isCertified = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_maplocation);

        // The activity must be started with extras; the coordinate and title strings are read
        // without a null check on the bundle.
        Bundle bundle = getIntent().getExtras();
        mLatitude = bundle.getString("Latitude");
        mLongitude = bundle.getString("Longitude");
        mTitleAddress = bundle.getString("TitleAddress");

        // Bitmap lists are optional: when absent, markers can only be drawn after
        // getMarkeIconBitmap has filled them.
        marker_bm_smlist = bundle.getParcelableArrayList("marker_bm_smlist");
        marker_bm_lglist = bundle.getParcelableArrayList("marker_bm_lglist");
        centerMarkerBm = bundle.getParcelable("centerMarkerBm");
        if (marker_bm_lglist != null && marker_bm_smlist != null) {
            Log._d("myPosition intentInfo =", mLatitude + "|" + mLongitude
                    + "\n" + mTitleAddress + "\n" + marker_bm_lglist.toString()
                    + "\n" + marker_bm_smlist.toString() + "\n" + centerMarkerBm.toString());
        } else {
            Log._d("myPosition intentInfo =", mLatitude + "|" + mLongitude
                    + "\n" + mTitleAddress);
        }

        mLocation_Map = (MapView) findViewById(R.id.maplocation_map);
        // AMap's MapView needs each Activity lifecycle call forwarded to it, which is why
        // onResume, onPause, onSaveInstanceState and onDestroy also call into it.
        mLocation_Map.onCreate(savedInstanceState);//此方法必须重写

        findViews();

        // Runs after findViews because replies handled by myHandler write to the views found
        // there.
        initNetWork();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.finish();
        mLocation_Map.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The AMap object is fetched and configured once, but the style file is copied and applied
        // again on every resume.
        initData();
        mTitle_TitleBar_tv.setText(mTitleAddress);
        // The centre pin bitmap is re-applied on every resume, so an icon downloaded while paused
        // still shows.
        mScreenMarker_iv.setImageBitmap(centerMarkerBm);
        mLocation_Map.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mLocation_Map.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mLocation_Map.onSaveInstanceState(outState);
    }

    /**
     * 初始化控件
     */
    private void findViews() {
        findViewById(R.id.maplocation_back_btn).setOnClickListener(this);
        findViewById(R.id.maplocation_title_layout).setOnClickListener(this);
        mTitle_TitleBar_tv = (TextView) findViewById(R.id.maplocation_title_tv);

        //详细停车场布局
        mYardName_tv = (TextView) findViewById(R.id.maplocation_yardname_tv);
        mYardDistance_tv = (TextView) findViewById(R.id.maplocation_yarddistance_tv);
        mYardAddress_tv = (TextView) findViewById(R.id.maplocation_yardaddress_tv);
        mYardplace_tv = (TextView) findViewById(R.id.maplocation_yardplace_tv);
        mYardplaceTag_tv = (TextView) findViewById(R.id.maplocation_yardplacetag_tv);
        mYardPrice_tv = (TextView) findViewById(R.id.maplocation_yardprice_tv);
        mYardfee_tv = (TextView) findViewById(R.id.maplocation_yardfee_tv);
        findViewById(R.id.maplocation_bottom_left).setOnClickListener(this);
        findViewById(R.id.maplocation_bottom_right).setOnClickListener(this);

        //无网络背景
        mNoInternetBg_layout = (RelativeLayout) findViewById(R.id.maplocation_noInternet_layout);
        //无数据背景
        mNoDataBg_layout = (RelativeLayout) findViewById(R.id.maplocation_nodata_layout);
        //正常状态
        mDataBg_layout = (RelativeLayout) findViewById(R.id.maplocation_data_layout);
        mData_bottom_layout = (FrameLayout) findViewById(R.id.maplocation_bottom_all_layout);
        mScreenMarker_iv = (ImageView) findViewById(R.id.maplocation_center_iv);
        mRefresh_iv = (ImageView) findViewById(R.id.maplocation_refresh_iv);
        mRefresh_iv.setOnClickListener(this);
    }

    private void initData() {
        if (aMap == null) {
            aMap = mLocation_Map.getMap();
            setUpMap();
        }
        // The custom style is applied from a file path, so the bundled asset must first be copied
        // to internal storage.
        setMapCustomStyleFile(this);
    }

    /**
     * 自定义地图样式
     *
     * @param context
     */
    private void setMapCustomStyleFile(Context context) {
        String styleName = "style_json.json";
        FileOutputStream outputStream = null;
        InputStream inputStream = null;
        String filePath = null;
        try {
            inputStream = context.getAssets().open(styleName);
            // The whole asset is read into one buffer sized by available() and written out
            // unchanged.
            byte[] b = new byte[inputStream.available()];
            inputStream.read(b);

            filePath = context.getFilesDir().getAbsolutePath();
            File file = new File(filePath + "/" + styleName);
            // Any earlier copy is deleted and the file created again, so each call writes a fresh
            // copy.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            outputStream = new FileOutputStream(file);
            outputStream.write(b);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();

                if (outputStream != null)
                    outputStream.close();

            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        aMap.setCustomMapStylePath(filePath + "/" + styleName);
    }

    /**
     * 初始化 AMap 对象
     */
    private void setUpMap() {
        // latLngLocation is already set by initNetWork during onCreate when the intent coordinate
        // parses, so the first resume starts the camera there at zoom 14.
        if (latLngLocation != null) {
            aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLngLocation, 14, 0, 0)));
        }
        aMap.getUiSettings().setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_CENTER); //设置logo位置
        aMap.getUiSettings().setCompassEnabled(true);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.showBuildings(true);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapTouchListener(this);
        // onCameraChange is left empty; only the settled camera position is acted on.
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // The settled centre is stored both for the reload request below and for
                // addMarker, which recentres on it.
                latLngScreenCenter = aMap.getCameraPosition().target;
                double latitude = latLngScreenCenter.latitude;
                double longitude = latLngScreenCenter.longitude;


                Log._d("myBoolean ===", "isZoom=" + isZoom + "|isMove=" + isMove);
                // Reloads only after a completed drag without a second finger: a one-finger drag
                // goes DOWN (clears isZoom and isMove), MOVE (sets hasMove), UP (sets isMove), so
                // all three checks pass, while a pinch sets isZoom and is skipped.
                if (!isZoom && isMove && hasMove) {
                    if (rowsList != null && !rowsList.isEmpty()) {
                        // Old rows, marker options and map overlays are all removed before the new
                        // request, so no marker points at a row that no longer exists.
                        rowsList.clear();
                    }

                    if (markerOptionses != null && !markerOptionses.isEmpty()) {
                        markerOptionses.clear();
                    }

                    if (aMap != null) {
                        aMap.clear();
                    }
                    mData_bottom_layout.setVisibility(View.GONE);

                    Log._d("myPosition up===", "getHomePageData\n" + latitude + "|" + longitude);
                    // The flags are reset before the request so that later camera settles, such as
                    // the recentring done in addMarker, do not start another reload.
                    hasMove = isMove = false;
                    if (isZoom = true) {
                        isZoom = false;
                    }
                    // Uses the variant that passes false where getHomePageData passes true, and
                    // shows the loading animation in the refresh button.
                    getNoProgressHomePageData(String.valueOf(latitude), String.valueOf(longitude));
                }
            }
        });
    }

    /**
     * Only records the gesture phase; the actual decision whether to reload is made when the
     * camera settles.
     */
    @Override
    public void onTouch(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isZoom = false;
                isMove = false;
                Log._d("myAction===", "ACTION_DOWN");
                break;
            case MotionEvent.ACTION_MOVE:
                hasMove = true;
                Log._d("myAction===", "ACTION_MOVE");
                break;
            case MotionEvent.ACTION_UP:
                isMove = true;
                Log._d("myAction===", "ACTION_UP");
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                isZoom = true;
                Log._d("myAction===", "ACTION_POINTER_DOWN");
                break;
            case MotionEvent.ACTION_POINTER_UP:
                isZoom = true;
                Log._d("myAction===", "ACTION_POINTER_UP");
                break;
        }
    }

    /**
     * The marker period stores the row position plus one, and onMarkerClick subtracts one to get
     * back the rowsList index.
     */
    private MarkerOptions AddMarkerOptions(double latitude, double longitude, int tag) {
        return new MarkerOptions().period(tag).draggable(true)
                .position(new LatLng(latitude, longitude));
    }

    /**
     * 设置BitmapDescriptor
     *
     * @return
     */
    private BitmapDescriptor setBitmapDescriptor(Bitmap bm) {
        return BitmapDescriptorFactory.fromBitmap(bm);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // Returns to the caller with result code 5009 and the isFromOtherActivity flag, the
            // same result onBackPressed sends.
            case R.id.maplocation_back_btn:
                Intent intentback = new Intent(this, HomeActivity.class);
                intentback.putExtra("isFromOtherActivity", true);
                this.setResult(5009, intentback);
                this.finish();
                break;
            case R.id.maplocation_title_layout:
                Intent searchAdd_intent = new Intent(this, SearchAddressActivity.class);
                searchAdd_intent.putExtra("Location_add", mTitleAddress);
                searchAdd_intent.putExtra("isFromMapLocationActivity", true);
                // This activity finishes itself right after launching the search screen, and
                // onActivityResult below does nothing with any result.
                this.startActivityForResult(searchAdd_intent, 100);
                this.finish();
                break;
            // Clears the rows, options and map overlays, then reloads lots around the current
            // camera target rather than the original coordinate.
            case R.id.maplocation_refresh_iv:
                if (rowsList != null && !rowsList.isEmpty()) {
                    rowsList.clear();
                }

                if (markerOptionses != null && !markerOptionses.isEmpty()) {
                    markerOptionses.clear();
                }

                if (aMap != null) {
                    aMap.clear();
                }
                mData_bottom_layout.setVisibility(View.GONE);


                getNoProgressHomePageData(String.valueOf(aMap.getCameraPosition().target.latitude),
                        String.valueOf(aMap.getCameraPosition().target.longitude));
                break;
            case R.id.maplocation_bottom_left:
                // Uses the index saved by the last marker tap; navigation runs from the intent or
                // IP-lookup coordinate to the selected lot.
                PrakingLotBean.Rows rows = rowsList.get(mSelect_tag);
                Intent intent = new Intent(this
                        , MapNaviActivity.class);
                intent.putExtra("StartLatitude", mLatitude);
                intent.putExtra("StartLongitude", mLongitude);
                intent.putExtra("EndLatitude", rows.getLatitude());
                intent.putExtra("EndLongitude", rows.getLongitude());
                this.startActivity(intent);
                break;
            case R.id.maplocation_bottom_right:
                toYardDetailActivity(mSelect_tag);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * 进入停车场详细
     *
     * @param index
     */
    private void toYardDetailActivity(int index) {//进入"停车场详细"Activity

        android.util.Log.d("myStartYard ===", "" + rowsList.get(index));

        Intent intent = new Intent(this
                , YardDetailsActivity.class);//对象 ，跳转的目标Activity

        Bundle data = new Bundle();
        // The row object is handed to the detail screen as a Serializable extra under the key
        // "rows".
        data.putSerializable("rows", rowsList.get(index));
        intent.putExtras(data);

        this.startActivity(intent);
    }

    /**
     * 开始开启网络请求对象
     */
    private void initNetWork() {
        // The shared AsyncHttpClient comes from NetHttpClient and is reused for every request this
        // activity makes.
        mHttpClient = new NetHttpClient(ApkApplication.AppContext);
        client = mHttpClient.getInstance();

        // A non-empty intent coordinate that Tools.isAvailableLocation accepts is used directly;
        // otherwise the server is asked for one and its reply calls getHomePageData.
        // Double.valueOf throws if either string is not numeric.
        if (!TextUtils.isEmpty(mLatitude) && !TextUtils.isEmpty(mLongitude)) {
            latLngLocation = new LatLng(Double.valueOf(mLatitude), Double.valueOf(mLongitude));
            if (Tools.isAvailableLocation(Double.valueOf(mLatitude), Double.valueOf(mLongitude))) {
                Log._d("myLatlng boolean = ", Tools.isAvailableLocation(Double.valueOf(mLatitude),
                        Double.valueOf(mLongitude)));
                getHomePageData(mLatitude, mLongitude);
            } else {
                getLatitudeAndLongitude();
            }
        } else {
            getLatitudeAndLongitude();
        }
    }

    /**
     * Downloads run on a plain background thread because Glide's get() blocks until the bitmap is
     * ready and cannot run on the main thread.
     */
    private void getMarkeIconBitmap(final List<String> smUrl, final List<String> lgUrl, final int markeNum, final String centerLogo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<Bitmap> smlist = new ArrayList<Bitmap>();
                    ArrayList<Bitmap> lglist = new ArrayList<Bitmap>();

                    //center
                    centerMarkerBm = Glide.with(MapLocationActivity.this)
                            .load(centerLogo)
                            .asBitmap()
                            .fitCenter()
                            .into(72, 168)
                            .get();

                    // markeNum is the last valid index and the bound is inclusive, so the loop
                    // yields markeNum + 1 icon pairs.
                    for (int i = 0; i <= markeNum; i++) {
                        Bitmap bm_sm = null;
                        Bitmap bm_lg = null;

                        // Indexes up to 9 load their own URL and any higher index reuses the last
                        // URL: with 12 URLs, markeNum is 11 and indexes 10 and 11 both load URL
                        // 11.
                        if (i <= 9) {
                            bm_sm = Glide.with(MapLocationActivity.this)
                                    .load(smUrl.get(i))
                                    .asBitmap()
                                    .fitCenter()
                                    .into(42, 58)
                                    .get();

                            // Selected icons are fitted slightly larger (56 by 74) than normal
                            // icons (42 by 58).
                            bm_lg = Glide.with(MapLocationActivity.this)
                                    .load(lgUrl.get(i))
                                    .asBitmap()
                                    .fitCenter()
                                    .into(56, 74)
                                    .get();
                            Log._d("myBitmap bm" + i + "===", bm_sm.toString() + "\n" + bm_lg.toString());
                        } else {
                            bm_sm = Glide.with(MapLocationActivity.this)
                                    .load(smUrl.get(markeNum))
                                    .asBitmap()
                                    .fitCenter()
                                    .into(42, 58)
                                    .get();

                            bm_lg = Glide.with(MapLocationActivity.this)
                                    .load(lgUrl.get(markeNum))
                                    .asBitmap()
                                    .fitCenter()
                                    .into(56, 74)
                                    .get();
                            Log._d("myBitmap bm" + i + "===", bm_sm.toString() + "\n" + bm_lg.toString());
                        }
                        smlist.add(bm_sm);
                        lglist.add(bm_lg);
                    }
                    // The fields are assigned only after every bitmap in the batch has loaded, so
                    // an exception part-way leaves the earlier lists in place.
                    marker_bm_smlist = smlist;
                    marker_bm_lglist = lglist;

                    // Notifies the UI thread through myHandler, which sets the centre pin and
                    // redraws the markers.
                    Message msg = new Message();
                    msg.what = 90009;
                    myHandler.sendMessage(msg); //刷新UI

                    Log._d("myBitmap MapLocation ===", marker_bm_smlist.size() + "|" + marker_bm_smlist.toString()
                            + "\n" + marker_bm_lglist.size() + marker_bm_lglist.toString() + "\n" + centerMarkerBm.toString());
                } catch (final Exception e) {
                }
            }
        }).start();
    }

    /**
     * 获取根据IP获取经纬度
     */
    private void getLatitudeAndLongitude() {
        // The reply comes back on myHandler under the coordinate tag, where a 200 status moves the
        // camera and requests lots.
        NetWorkUtils.HeaderRequestPost(this, client,
                NetHttpHelper.SYSTEM_GET_LATITUDE_AND_LONGITUDE_ACTIONG, true,
                true, MAPLOCATION_LATITUDE_AND_LONGITUDE_DATA_HANDER_TAG, myHandler);
    }

    /**
     * 获取主页数据
     */
    private void getHomePageData(String latitude, String longitude) {
        // Request body: page and row count, the centre coordinate as strings, and a distance of
        // 2000 sent as given.
        Map<String, Object> bodyMap = new HashMap<String, Object>();
        bodyMap.put("page", POST_PARKINGLOT_LIST_PAGE_NUM);
        bodyMap.put("rows", POST_PARKINGLOT_LIST_ROWS);
        bodyMap.put("longitude", longitude);
        bodyMap.put("latitude", latitude);
        bodyMap.put("distance", 2000);

        NetWorkUtils.BodyHeaderRequest(this, client,
                NetHttpHelper.parkinglot_list_Action, bodyMap, true,
                true, MAPLOCATION_PARKINGLOT_LIST_HANDER_TAG, myHandler);
    }

    /**
     * 获取主页数据
     */
    private void getNoProgressHomePageData(String latitude, String longitude) {
        // The animated GIF stays in the refresh button until myHandler replaces it with the static
        // icon on a timeout or 200 reply.
        Glide.with(this).load(R.drawable.load).asGif().into(mRefresh_iv);
        Map<String, Object> bodyMap = new HashMap<String, Object>();
        bodyMap.put("page", POST_PARKINGLOT_LIST_PAGE_NUM);
        bodyMap.put("rows", POST_PARKINGLOT_LIST_ROWS);
        bodyMap.put("longitude", longitude);
        bodyMap.put("latitude", latitude);
        bodyMap.put("distance", 2000);

        NetWorkUtils.BodyHeaderRequest(this, client,
                NetHttpHelper.parkinglot_list_Action, bodyMap, false,
                true, MAPLOCATION_PARKINGLOT_LIST_HANDER_TAG, myHandler);
    }

    /**
     * 设置停车场详细信息
     */
    private void setParkLotDetail(int index) {
        // Shows the bottom panel in its data state, hiding the no-network and no-data overlays
        // that share the same frame.
        mData_bottom_layout.setVisibility(View.VISIBLE);

        mNoInternetBg_layout.setVisibility(View.INVISIBLE);
        mNoDataBg_layout.setVisibility(View.INVISIBLE);
        mDataBg_layout.setVisibility(View.VISIBLE);
        //宣告id 参数
        String yardName, yardDistance, yardAddress, yardPrice;
        int yardSpaceCount, yardTotalCount, feeUnit;
        boolean isAccurate, isCertified;

        PrakingLotBean.Rows rows = rowsList.get(index);
        yardName = rows.getParkingLotName();
        // Distance is divided by 1000.0 before formatting, so a row distance of 1534 becomes 1.534
        // and is shown with the "km" suffix.
        yardDistance = Constants.DF_DOUBLE_2.format(rows.getDistance() / 1000.0); //默认为m，转km
        yardAddress = rows.getAddress();
        yardSpaceCount = rows.getParkingSpaceCount();
        yardTotalCount = rows.getParkingSpaceTotalCount();
        yardPrice = Tools.DF_DOUBLE_2.format(rows.getUnitPrice()); //保留小数点两位数
        isAccurate = rows.isAccurate();
        isCertified = rows.isCertified();

        mYardName_tv.setText(yardName);
        mYardDistance_tv.setText(yardDistance + "km");
        mYardAddress_tv.setText(yardAddress);
        mYardPrice_tv.setText(yardPrice + "元");

        feeUnit = rows.getFeeUnit();
        // Fee units 0, 1 and 2 map to per 15 minutes, per half hour and per hour; any other value
        // leaves the previous text.
        switch (feeUnit) {
            case 0:
                mYardfee_tv.setText("每15分钟");
                break;
            case 1:
                mYardfee_tv.setText("每半小时");
                break;
            case 2:
                mYardfee_tv.setText("每小时");
                break;
        }

        // Accurate or certified lots show free spaces in one colour; all others show the total
        // space count under a different label and colour.
        if (isAccurate) {
            mYardplaceTag_tv.setText("空位:");
            mYardplace_tv.setText(yardSpaceCount + "个");
            mYardplace_tv.setTextColor(Color.parseColor("#149cd8"));
        } else if (isCertified) {
            mYardplaceTag_tv.setText("空位:");
            mYardplace_tv.setText(yardSpaceCount + "个");
            mYardplace_tv.setTextColor(Color.parseColor("#149cd8"));
        } else {
            mYardplaceTag_tv.setText("总位:");
            mYardplace_tv.setText(yardTotalCount + "个");
            mYardplace_tv.setTextColor(Color.parseColor("#fb9c1f"));
        }
    }

    @Override
    public boolean onMarkerClick(final Marker marker) {
        boolean isMoveToCenter = false;
        if (aMap != null) {
            // The period is the one-based position set in addMarker.
            int index = marker.getPeriod();
            mSelect_tag = index - 1;

            isAccurate = rowsList.get(mSelect_tag).isAccurate();
            isCertified = rowsList.get(mSelect_tag).isCertified();

            if (isAccurate) {
                marker_number = rowsList.get(mSelect_tag).getParkingSpaceCount();
            } else if (isCertified) {
                marker_number = rowsList.get(mSelect_tag).getParkingSpaceCount();
            } else {
                marker_number = rowsList.get(mSelect_tag).getParkingSpaceTotalCount();
            }

            Bitmap bm;
            // Same icon choice as addMarker: a count of 3 takes index 3, and a count of 15 takes
            // the last entry.
            if (marker_number <= 9) {
                bm = marker_bm_lglist.get(marker_number);
            } else {
                bm = marker_bm_lglist.get(marker_bm_lglist.size() - 1);
            }

            // The tapped marker shows its large icon for one second, then the posted runnable
            // swaps the small icon back, reading marker_number when it runs rather than when
            // posted.
            marker.setIcon(setBitmapDescriptor(bm));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Bitmap bm;
                    if (marker_number <= 9) {
                        bm = marker_bm_smlist.get(marker_number);
                    } else {
                        bm = marker_bm_smlist.get(marker_bm_smlist.size() - 1);
                    }
                    marker.setIcon(setBitmapDescriptor(bm));
                }
            }, 1000);

            setParkLotDetail(mSelect_tag);
            isMoveToCenter = true;
        }

        // Returning true tells AMap the tap was handled, so its default marker-click behaviour is
        // not run.
        return isMoveToCenter;
    }

    /**
     * 属性：坐标 散点 集合
     *
     * @param listdata_bg 属性对象 所有坐标
     */
    private void addMarker(List<PrakingLotBean.Rows> listdata_bg) {
        // Options are rebuilt from scratch, so the list always matches listdata_bg one for one.
        if (markerOptionses != null && !markerOptionses.isEmpty()) {
            markerOptionses.clear();
        }

        for (int i = 0; i < listdata_bg.size(); i++) {
            PrakingLotBean.Rows rows = listdata_bg.get(i);
            boolean isAccurate = rows.isAccurate();
            boolean isCertified = rows.isCertified();
            // Coordinates arrive as strings and are parsed with Double.valueOf, which throws on
            // non-numeric values.
            markerOptions = AddMarkerOptions(Double.valueOf(rows.getLatitude()),
                    Double.valueOf(rows.getLongitude()), i + 1);


            Bitmap smbitmap;
            // A row with 4 free spaces takes small icon 4, and one with 12 takes the last small
            // icon; uncertified rows use the total count instead.
            if (isAccurate) {
                if (rows.getParkingSpaceCount() <= 9) {
                    smbitmap = marker_bm_smlist.get(rows.getParkingSpaceCount());
                } else {
                    smbitmap = marker_bm_smlist.get(marker_bm_smlist.size() - 1);
                }
            } else if (isCertified) {
                if (rows.getParkingSpaceCount() <= 9) {
                    smbitmap = marker_bm_smlist.get(rows.getParkingSpaceCount());
                } else {
                    smbitmap = marker_bm_smlist.get(marker_bm_smlist.size() - 1);
                }
            } else {
                if (rows.getParkingSpaceTotalCount() <= 9) {
                    smbitmap = marker_bm_smlist.get(rows.getParkingSpaceTotalCount());
                } else {
                    smbitmap = marker_bm_smlist.get(marker_bm_smlist.size() - 1);
                }
            }

            markerOptions.icon(setBitmapDescriptor(smbitmap));

            markerOptionses.add(markerOptions);
        }

        if (aMap != null) {
            // Existing markers are removed before the new set is added, and the camera is moved to
            // the last settled centre at zoom 14.
            aMap.clear();

            aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLngScreenCenter, 14, 0, 0)));
            // The true argument is AMap's move-to-centre flag for the added markers.
            aMap.addMarkers(markerOptionses, true);
        }
    }

    @Override
    public void onBackPressed() {
        // The back gesture sends the same result code and flag as the back button.
        Intent intentback = new Intent(this, HomeActivity.class);
        intentback.putExtra("isFromOtherActivity", true);
        this.setResult(5009, intentback);
        this.finish();
    }
}
