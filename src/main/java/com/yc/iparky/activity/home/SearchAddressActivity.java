/*
 * Lets the user pick a place in three ways and passes on its name, latitude and longitude as
 * strings: typing a keyword and submitting a server address search, tapping the current-location
 * row, or tapping a search result. Network replies and location fixes all arrive as messages on
 * one handler, which either refills the shared result list or fills the three location fields.
 * Each successful pick builds the same three extras. If the screen was opened with
 * isFromMapLocationActivity it starts MapLocationActivity again; otherwise it returns result 5001
 * to the caller, and in both cases it then finishes.
 */
package com.yc.iparky.activity.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.yc.iparky.R;
import com.yc.iparky.adapter.SearchAddressAdapter;
import com.yc.iparky.apkapplication.ApkApplication;
import com.yc.iparky.bean.SearchAddressBean;
import com.yc.iparky.nethttp.NetHttpClient;
import com.yc.iparky.nethttp.NetHttpHelper;
import com.yc.iparky.utils.HTCGsonUtil;
import com.yc.iparky.utils.LocationUtil;
import com.yc.iparky.utils.Log;
import com.yc.iparky.utils.NetWorkUtils;
import com.yc.iparky.utils.StrToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SearchAddressActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Message what codes: search replies use this tag and server coordinate replies use the one
     * below, while 0 and -1 are the location cases handled in myHandler.
     */
    private static final int SEARCHADDRESS_HANDLER_TAG = 10000;
    /**
     * Number of results asked of the search server per request, sent as the count field.
     */
    private static int SEARCHADDRESS_LIST_COUNT = 9;
    private static final int LATITUDE_AND_LONGITUDE_HANDLER_TAG = 10001;
    private ImageView mTitle_Back_Iv;
    private EditText mTitile_Ed;
    private LinearLayout mLocation_address_layout;
    private PullToRefreshListView mAddressShow_lv;

    /**
     * Shared by the handler, the text watcher and the adapter; it is cleared on every edit and on
     * every successful search reply.
     */
    private List<SearchAddressBean> addressList = new ArrayList<SearchAddressBean>();
    private SearchAddressAdapter mAdapter;
    /**
     * Read once from the launching intent in onCreate, it decides whether a pick starts
     * MapLocationActivity or returns a result to the caller.
     */
    private boolean isFromMapLocationActivity = false;
    private InputMethodManager immAll;
    /**
     * Filled only inside the handler, from either a device fix or a server reply, and then put
     * straight into the outgoing intent.
     */
    private String mLatitude, mLongitude, mTitleAddress;

    private NetHttpClient mHttpClient;
    private AsyncHttpClient client;

    private LocationUtil mLocationUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_address);
        // Defaults to false when the extra is missing, which selects the path that returns a
        // result to the caller.
        isFromMapLocationActivity = getIntent().getBooleanExtra("isFromMapLocationActivity",
                false);
        Log._d("mySearche ===", isFromMapLocationActivity);
        // The location helper is given myHandler, so fixes come back through handleMessage rather
        // than through a callback.
        mLocationUtil = new LocationUtil(SearchAddressActivity.this, myHandler);
        immAll = (InputMethodManager) this
                .getSystemService(INPUT_METHOD_SERVICE);
        // The HTTP client is set up before findViews registers the listeners that can send
        // requests.
        initNetWork();
        findViews();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLocationUtil != null) {
            // onPause only stops location updates; the helper is torn down only here.
            mLocationUtil.destoryLocation();
        }
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mLocationUtil != null) {
            mLocationUtil.stopLocation();
        }
    }

    private void initNetWork() {
        // Both requests made on this screen go through the client taken from this app-wide
        // NetHttpClient.
        mHttpClient = NetHttpClient.getInstance(ApkApplication.AppContext);
        client = mHttpClient.getInstance();
    }

    /**
     * Asks the server for coordinates and an address; the reply comes back under
     * LATITUDE_AND_LONGITUDE_HANDLER_TAG, and the handler calls this when it gets what -1.
     */
    private void getLatitudeAndLongitude() {
        NetWorkUtils.HeaderRequestPost(this, client, NetHttpHelper.SYSTEM_GET_LATITUDE_AND_LONGITUDE_ACTIONG, true,
                true, LATITUDE_AND_LONGITUDE_HANDLER_TAG, myHandler);
    }

    private void searchAddresslist() {
        // The input is trimmed, so "  park " is sent as "park"; an empty box still sends an empty
        // keyword.
        String edInput = mTitile_Ed.getText().toString().trim();
        // LinkedHashMap keeps keyword ahead of count in iteration order.
        Map<String, Object> searchAddMap = new LinkedHashMap<String, Object>();
        searchAddMap.put("keyword", edInput);
        searchAddMap.put("count", SEARCHADDRESS_LIST_COUNT);
        // The reply returns to myHandler with what set to SEARCHADDRESS_HANDLER_TAG and the status
        // in arg1.
        NetWorkUtils.BodyHeaderRequest(this, client, NetHttpHelper.SYSTEM_SEARCH_ADDRESS_LIST_ACTION, searchAddMap,
                false, true, SEARCHADDRESS_HANDLER_TAG, myHandler);
    }

    /**
     * Created with no looper argument while the activity is built on the main thread, so UI
     * updates and starting activities from here run on that thread.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what tells where the message came from; for the two network tags, arg1 then holds
            // the status.
            switch (msg.what) {
                case -1:
                    // A what of -1 falls back to asking the server for the position instead of
                    // using a device fix.
                    getLatitudeAndLongitude();
                    break;
                case SEARCHADDRESS_HANDLER_TAG:
                    switch (msg.arg1) {
                        case 200:
                            // The body must be a JSON array; each element becomes one
                            // SearchAddressBean through the shared Gson instance.
                            String data = msg.getData().getString("data");
                            Log._d("myAddress data", data);
                            JsonArray jsonArray = HTCGsonUtil.parse(data).getAsJsonArray();
                            // A new search replaces old rows instead of stacking onto them.
                            addressList.clear();
                            if (jsonArray.size() > 0) {

                                for (int i = 0; i < jsonArray.size(); i++) {
                                    SearchAddressBean bean = HTCGsonUtil.mGson.fromJson(jsonArray
                                            .get(i).getAsJsonObject(), SearchAddressBean.class);
                                    addressList.add(bean);
                                }
                                if (addressList.size() > 0) {
                                    Log._d("myAddress list=", addressList.toString());
                                    mAdapter.setData2Adapter(addressList);
                                }
                            } else {
                                // With no results the list is empty, so refreshing the adapter
                                // shows an empty list.
                                StrToast.show("该区域暂无该共享停车场！");
                                mAdapter.notifyDataSetChanged();
                            }
                            break;
                        // Status 11111 only shows a timeout toast and leaves the list unchanged;
                        // any other status is ignored without a message.
                        case 11111:
                            StrToast.show("网络请求延时,请稍后再试!");
                            break;
                    }
                    break;
                case LATITUDE_AND_LONGITUDE_HANDLER_TAG:
                    switch (msg.arg1) {
                        case 200:
                            String latlng_data = msg.getData().getString("data");
                            // The reply must be an object with latitude, longitude and address
                            // keys; if a key is missing, get returns null and getAsString throws.
                            JsonObject jsonObj = HTCGsonUtil.parse(latlng_data).getAsJsonObject();
                            mLatitude = jsonObj.get("latitude").getAsString();
                            mLongitude = jsonObj.get("longitude").getAsString();
                            mTitleAddress = jsonObj.get("address").getAsString();
                            Log._d("mySearche ===", mLatitude + "|" + mLongitude + "\n" + mTitleAddress);
                            Intent intent = new Intent();
                            intent.putExtra("TitleAddress", mTitleAddress);
                            intent.putExtra("Latitude", mLatitude);
                            intent.putExtra("Longitude", mLongitude);
                            // From the map screen a new MapLocationActivity is started; otherwise
                            // result 5001 carries the extras back to the caller, and setClass only
                            // sets the intent's target.
                            if (isFromMapLocationActivity) {
                                intent.setClass(SearchAddressActivity.this, MapLocationActivity.class);
                                startActivity(intent);
                            } else {
                                intent.putExtra("isFromOtherActivity", true);
                                intent.setClass(SearchAddressActivity.this, HomeActivity.class);
                                setResult(5001, intent);
                            }
                            // Finishing after the start means Back from the new map screen does
                            // not land here again.
                            finish();
                            break;
                        // Any status other than 200 shows a toast and opens HomeActivity, but this
                        // screen is not finished.
                        default:
                            StrToast.show("网络请求延时,请稍后再试!");
                            startActivity(new Intent(SearchAddressActivity.this,HomeActivity.class));
                            break;
                    }
                    break;
                case 0:
                    // A what of 0 carries the fix as an MBaseLocation under the BaseLocation key,
                    // and its fields are copied unchanged into the three location strings.
                    LocationUtil.MBaseLocation baseLocation = (LocationUtil.MBaseLocation) msg.getData()
                            .get("BaseLocation");
                    mLatitude = baseLocation.latitude;
                    mLongitude = baseLocation.longitude;
                    mTitleAddress = baseLocation.address;
                    Log._d("myLocation sAAgps===",
                            mTitleAddress + "\n" + mLongitude + "|"
                                    + mLatitude);
                    Intent intent = new Intent();
                    intent.putExtra("TitleAddress", mTitleAddress);
                    intent.putExtra("Latitude", mLatitude);
                    intent.putExtra("Longitude", mLongitude);
                    // This is the same hand-off as a server reply and a tapped row: either a new
                    // map screen or result 5001, then finish.
                    if (isFromMapLocationActivity) {
                        intent.setClass(SearchAddressActivity.this, MapLocationActivity.class);
                        startActivity(intent);
                    } else {
                        intent.putExtra("isFromOtherActivity", true);
                        intent.setClass(SearchAddressActivity.this, HomeActivity.class);
                        setResult(5001, intent);
                    }
                    finish();
                    break;
            }
        }

    };

    /**
     * Binds the views and listeners and creates the adapter that the handler later fills.
     */
    private void findViews() {
        // 根布局
        findViewById(R.id.search_layout_root).setOnClickListener(this);
        // titlebar返回按钮
        mTitle_Back_Iv = (ImageView) findViewById(R.id.searchadd_titlebar_back);
        // titlebar编辑框
        mTitile_Ed = (EditText) findViewById(R.id.searchadd_titlebar_ed);
        // 当前位置
        mLocation_address_layout = (LinearLayout) findViewById(R.id.searchadd_location_layout);
        // searchaddress list
        mAddressShow_lv = (PullToRefreshListView) findViewById(R.id.searchadd_lv);

        mTitle_Back_Iv.setOnClickListener(this);
        mTitile_Ed.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke drops the current rows, so the list never shows results for text
                // other than what was last submitted; new rows appear only after the next search
                // reply.
                if (addressList != null) {
                    addressList.clear();
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mTitile_Ed.setEnabled(true);
        // Submitting from the keyboard, through any of five IME actions or an Enter key press,
        // hides the keyboard and runs the search.
        mTitile_Ed.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                /* 判断是否是输入法动作键或回车键 */
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_NEXT
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event
                        .getAction() == KeyEvent.ACTION_DOWN)) {
                    /* 隐藏软键盘 */
                    immAll.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // Enter counts only on key down, so one press sends one search instead of two.
                    searchAddresslist();
                }
                // Returning false leaves the event unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
        // The adapter starts empty and receives rows only from the search reply in the handler.
        mAdapter = new SearchAddressAdapter();
        mAddressShow_lv.setAdapter(mAdapter);
        mAddressShow_lv.setOnItemClickListener(this);
        // 当前位置linearlayout
        mLocation_address_layout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_layout_root:
                // Tapping the root layout, outside the edit box, dismisses the keyboard.
                immAll.hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;
            // When not opened from the map screen, the back arrow returns result 5009; from the
            // map screen it only finishes.
            case R.id.searchadd_titlebar_back:
                Intent intent = new Intent();
                if (isFromMapLocationActivity) {
                    intent.setClass(this, MapLocationActivity.class);
                } else {
                    intent.putExtra("isFromOtherActivity", true);
                    intent.setClass(this, HomeActivity.class);
                    setResult(5009, intent);
                }
                finish();
                break;
            case R.id.searchadd_location_layout:
                // Starts a device fix whose answer comes back to myHandler with what 0.
                mLocationUtil.startLocation();

                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list view's positions run one ahead of the adapter's, so position 1 reads adapter
        // item 0.
        SearchAddressBean bean = (SearchAddressBean) mAdapter.getItem(position - 1);
        Log._d("myAddr bean =", bean.toString());
        String title = bean.getName();
        // The coordinates stay strings, matching the extras that the other pick paths send.
        String lat = bean.getGeoLocation().getLat();
        String lng = bean.getGeoLocation().getLng();

        Intent intent = new Intent();
        intent.putExtra("TitleAddress", title);
        intent.putExtra("Latitude", lat);
        intent.putExtra("Longitude", lng);
        // This is the same hand-off as in the handler: either a new map screen or result 5001,
        // then finish.
        if (isFromMapLocationActivity) {
            intent.setClass(SearchAddressActivity.this, MapLocationActivity.class);
            startActivity(intent);
        } else {
            intent.putExtra("isFromOtherActivity", true);
            intent.setClass(SearchAddressActivity.this, HomeActivity.class);
            setResult(5001, intent);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // System Back matches the title-bar back arrow: result 5009 is returned only when the
        // screen was not opened from the map screen.
        Intent intent = new Intent();
        if (isFromMapLocationActivity) {
            intent.setClass(this, MapLocationActivity.class);
        } else {
            intent.putExtra("isFromOtherActivity", true);
            intent.setClass(this, HomeActivity.class);
            setResult(5009, intent);
        }
        finish();
    }
}
