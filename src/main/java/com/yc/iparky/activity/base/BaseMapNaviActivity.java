package com.yc.iparky.activity.base;

import android.app.Activity;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviViewListener;

/**
 * Base of the navigation screen: every navigation callback is empty here, so a subclass overrides
 * only the ones it needs.
 */
public class BaseMapNaviActivity extends Activity implements AMapNaviListener, AMapNaviViewListener {

    /**
     * A subclass that must compute a route once navigation is ready overrides this; nothing
     * happens here.
     */
    @Override
    public void onInitNaviSuccess() {
    }

    @Override
    public void onCalculateRouteSuccess() {
    }

    @Override
    public void onCalculateRouteFailure(int errorCode) {
    }

    @Override
    public void onStartNavi(int naviType) {
    }
}
