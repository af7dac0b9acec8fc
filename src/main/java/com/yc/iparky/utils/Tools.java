/*
 * Collects static checks and lookups: blank strings, network and location availability, phone
 * number format, double-click filtering, coordinate sanity, session cookie extraction, the app
 * version, and whether WeChat or QQ is installed.
 */
package com.yc.iparky.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.apache.http.cookie.Cookie;

import java.text.DecimalFormat;
import java.util.List;

public class Tools {

    /** 保留两位小数 */
    public static DecimalFormat DF_DOUBLE_2 = new DecimalFormat("0.00");

    /** 服务器的会话 cookie */
    private static final String SESSION_COOKIE_NAME = "SESSIONID";

    private static long lastClickTime;

    public static boolean isEmpty(String str) {
        // Whitespace-only text counts as empty; for example, "  " gives true.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNetWorkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** GPS 或网络定位是否打开 */
    public static boolean isOPen(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /** 手机号:1 开头的 11 位数字 */
    public static boolean isPhoneNumberValid(String phone) {
        // The second digit must be 3 to 9, followed by nine more digits. For example, 13812345678
        // passes and 12812345678 fails; null gives false.
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    /** 一秒内的重复点击 */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        // lastClickTime is one static shared by all callers and is updated even on a fast click,
        // so taps every 900 ms keep returning true. The first call compares against 0 and returns
        // false.
        boolean isFast = time - lastClickTime < 1000;
        lastClickTime = time;
        return isFast;
    }

    public static boolean isAvailableLocation(double latitude, double longitude) {
        // Exactly 0 on either axis counts as unset, so (0, 121.5) gives false, as does latitude
        // 95.
        return latitude != 0 && longitude != 0 && Math.abs(latitude) <= 90 && Math.abs(longitude) <= 180;
    }

    /** 会话 cookie 的值,没有则为 "" */
    public static String getCookieValue(List<Cookie> cookies) {
        // cookies must not be null, or the loop throws; the first cookie named SESSIONID wins.
        for (Cookie cookie : cookies) {
            if (SESSION_COOKIE_NAME.equals(cookie.getName())) {
                return cookie.getValue();
            }
        }
        return "";
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName());
        // Gives 0 here, or "" in getAppVersionName, when the package lookup fails.
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName());
        return info == null ? "" : info.versionName;
    }

    public static boolean isWeixinAvilible(Context context) {
        return getPackageInfo(context, "com.tencent.mm") != null;
    }

    public static boolean isQQClientAvailable(Context context) {
        return getPackageInfo(context, "com.tencent.mobileqq") != null;
    }

    /**
     * Returns null when the package is not installed, which the install checks above rely on.
     */
    private static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
