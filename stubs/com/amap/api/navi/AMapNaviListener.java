// Stand-in for the AMap navigation SDK's AMapNaviListener: the navigation callbacks the stand-in AMapNavi makes.
package com.amap.api.navi;

/**
 * Four callbacks only; the real interface has many more.
 */
public interface AMapNaviListener {
    void onInitNaviSuccess();

    void onCalculateRouteSuccess();

    void onCalculateRouteFailure(int errorCode);

    void onStartNavi(int naviType);
}
