/*
 * Holds app-wide values: a two-decimal number format, the cache path for the avatar upload, and
 * the WeChat app ID set at run time.
 */
package com.yc.iparky.utils;

import com.yc.iparky.apkapplication.ApkApplication;

import java.text.DecimalFormat;

public class Constants {

    /** 保留两位小数 */
    public static DecimalFormat DF_DOUBLE_2 = new DecimalFormat("0.00");

    /** 压缩后待上传的头像 */
    public static final String HEAD_PORTRAIT_PATH = ApkApplication.AppContext.getCacheDir() + "/head_portrait.png";

    /** 微信支付的 appId,下单返回后赋值 */
    public static String wx_app_id = "";
}
