/*
 * Keeps small per-user values in one private preferences file: session cookie, phone number, code,
 * push ID, name, balance, avatar URL, customer number, unread count and opened-message marks. A
 * single shared instance is handed out, and each getInstance call rebinds it to the given
 * context's preferences, so all access goes through getInstance. Every write commits before
 * returning.
 */
package com.yc.iparky.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class ApkSharedPreference {

    private static final String FILE_NAME = "ApkSharedPreference";

    private static ApkSharedPreference mInstance;
    private SharedPreferences mPreferences;

    /**
     * The instance is created lazily on first use. The file name is fixed, so any context of the
     * app reaches the same stored values.
     */
    public static ApkSharedPreference getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ApkSharedPreference();
        }
        mInstance.mPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return mInstance;
    }

    private void putString(String key, String value) {
        // commit blocks the calling thread until the value is written to disk.
        mPreferences.edit().putString(key, value).commit();
    }

    /** 登录时的会话 cookie 值;从未登录时为 null,与任何 cookie 值都不相等 */
    public void saveCookieValue(String cookieValue) {
        putString("cookieValue", cookieValue);
    }

    public String getCookieValue() {
        return mPreferences.getString("cookieValue", null);
    }

    public void saveCellNumber(String cellNumber) {
        putString("cellNumber", cellNumber);
    }

    public String getCellNumber() {
        return mPreferences.getString("cellNumber", "");
    }

    public void saveVerificationCode(String verificationCode) {
        putString("verificationCode", verificationCode);
    }

    public String getVerificationCode() {
        return mPreferences.getString("verificationCode", "");
    }

    public void saveJPushId(String jPushId) {
        putString("jPushId", jPushId);
    }

    public String getJPushId() {
        return mPreferences.getString("jPushId", "");
    }

    public void saveUserName(String userName) {
        putString("userName", userName);
    }

    public String getUserName() {
        return mPreferences.getString("userName", "");
    }

    public void saveUserBalance(String balance) {
        putString("userBalance", balance);
    }

    public String getUserBalance() {
        // Before any balance has been saved this returns "0.00", the same two-decimal form that
        // DF_DOUBLE_2 produces.
        return mPreferences.getString("userBalance", "0.00");
    }

    public void saveHeadImgUrl(String headImgUrl) {
        putString("headImgUrl", headImgUrl);
    }

    public String getHeadImgUrl() {
        return mPreferences.getString("headImgUrl", "");
    }

    public void saveCustomerNumber(String customerNumber) {
        putString("customerNumber", customerNumber);
    }

    public String getCustomerNumber() {
        return mPreferences.getString("customerNumber", "");
    }

    public void saveUnReadNoticeCount(int count) {
        // The count is stored as an int, so it uses putInt instead of the string helper; when
        // unset it reads as 0.
        mPreferences.edit().putInt("unReadNoticeCount", count).commit();
    }

    public int getUnReadNoticeCount() {
        return mPreferences.getInt("unReadNoticeCount", 0);
    }

    /** 打开过的消息:以 url 为键保存 url */
    public void saveMsgRedPointStatus(String url) {
        putString("msg_" + url, url);
    }

    /**
     * Returns "" until saveMsgRedPointStatus is called with the same url, then returns the url
     * itself. For example, saving "notice/7" makes key "msg_notice/7" hold "notice/7".
     */
    public String getMsgRedPointStatus(String url) {
        return mPreferences.getString("msg_" + url, "");
    }
}
