/*
 * Runs turn-by-turn driving navigation between two points passed as intent extras. onCreate parses
 * the start and end latitude and longitude strings into one-element start and end lists. When the
 * navigation engine reports that it is ready, onInitNaviSuccess calculates a drive route over
 * those lists, and onCalculateRouteSuccess starts navigation. The activity forwards its own
 * lifecycle callbacks to the map view, and onDestroy stops and releases the engine.
 */
package com.yc.iparky.activity.more;

import android.os.Bundle;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.model.NaviLatLng;
import com.yc.iparky.R;
import com.yc.iparky.activity.base.BaseMapNaviActivity;
import com.yc.iparky.utils.Log;
import com.yc.iparky.utils.StrToast;

import java.util.ArrayList;
import java.util.List;

public class MapNaviActivity extends BaseMapNaviActivity{
    protected AMapNavi mAMapNavi;
    protected AMapNaviView mAMapNaviView;


    protected NaviLatLng mEndLatlng ;	
    protected NaviLatLng mStartLatlng ;
    protected List<NaviLatLng> mWayPointList;
	/**
	 * These final one-element lists are what calculateDriveRoute reads; they stay empty when any
	 * coordinate extra is missing.
	 */
	protected final List<NaviLatLng> sList = new ArrayList<NaviLatLng>();
	protected final List<NaviLatLng> eList = new ArrayList<NaviLatLng>();
    private String StartLongitude;
    private String StartLatitude;
    private String EndLongitude;
    private String EndLatitude;

	private double mEndLat = 23.117723;
	private double mEndLng = 113.354980;
	private double mStartLat = 23.122697;
	private double mStartLng = 113.372693;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mapnavi);
		mAMapNavi = AMapNavi.getInstance(this);
		// Registering this activity as the listener is what brings onInitNaviSuccess and
		// onCalculateRouteSuccess back to this class.
		mAMapNavi.addAMapNaviListener(this);
		mAMapNaviView = (AMapNaviView) findViewById(R.id.mapnavi_map);
		Log._d("myMapNa mAMapNaviView===", mAMapNaviView.toString());
		mAMapNaviView.onCreate(savedInstanceState);
		mAMapNaviView.setAMapNaviViewListener(this);
		
		mAMapNavi.setEmulatorNaviSpeed(75);
		StartLongitude = getIntent().getStringExtra("StartLongitude");
		StartLatitude = getIntent().getStringExtra("StartLatitude");
		EndLongitude = getIntent().getStringExtra("EndLongitude");
		EndLatitude = getIntent().getStringExtra("EndLatitude");
        // All four extras must be present. Double.valueOf throws NumberFormatException on
        // non-numeric text. Example: StartLatitude "23.1" and StartLongitude "113.3" give
        // NaviLatLng(23.1, 113.3), with latitude first.
        if (StartLongitude != null && StartLatitude != null && EndLongitude != null && EndLatitude != null) {
            Log._d("myNavi intent ===", StartLongitude + "|" + StartLatitude + "\n"
                    + EndLongitude + "|" + EndLatitude);
            mEndLatlng = new NaviLatLng(Double.valueOf(EndLatitude),
                    Double.valueOf(EndLongitude));
            mStartLatlng = new NaviLatLng(Double.valueOf(StartLatitude),
                    Double.valueOf(StartLongitude));
            if (sList != null && eList != null) {
                sList.clear();
                eList.clear();
            }

            sList.add(mStartLatlng);
            eList.add(mEndLatlng);
        }else{
            StrToast.show("初始化数据失败,请退出后再试！");
        }
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		mAMapNaviView.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		mAMapNaviView.onPause();
	}
	
	/**
	 * The view is destroyed first, then navigation is stopped and the shared engine instance is
	 * destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mAMapNaviView.onDestroy();
		mAMapNavi.stopNavi();
		mAMapNavi.destroy();
	}

	@Override
	public void onInitNaviSuccess() {
		int strategy=0;
		try {
			//最后一个参数为true时代表多路线，否则代表单路线
			strategy=mAMapNavi.strategyConvert(true, false, false, false, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If strategyConvert throws, strategy stays 0 and the route is still requested.
		mAMapNavi.calculateDriveRoute(sList,eList,mWayPointList, strategy);
	}

	@Override
	public void onCalculateRouteSuccess() {
		super.onCalculateRouteSuccess();
		//算路成功后开始导航
        mAMapNavi.startNavi(1);
	}

}
