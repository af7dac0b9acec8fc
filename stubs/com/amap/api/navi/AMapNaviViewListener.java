// Stand-in for the AMap navigation SDK's AMapNaviViewListener: the stand-in AMapNaviView has no buttons, so it calls nothing.
package com.amap.api.navi;

public interface AMapNaviViewListener {
}
