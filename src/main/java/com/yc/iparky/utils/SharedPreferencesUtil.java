/*
 * Reads, writes and removes values in app-private SharedPreferences files. It holds string and
 * boolean entries in caller-named files, plus fixed files for an unfinished-order flag, bill
 * number, pay type, pay price and per-order weekday selections. Writes go through commit(), which
 * saves synchronously before returning. Getters return "" or false when nothing is stored, so an
 * unset value reads the same as a stored empty string or false.
 */
package com.yc.iparky.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SharedPreferencesUtil {

    public static void saveOrderInformationString(Context context, String fileName, String key, String value) {
        // MODE_PRIVATE keeps the file readable only by this app.
        SharedPreferences shared = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        Editor editor = shared.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getOrderInformationString(Context context, String fileName, String key) {
        SharedPreferences shared = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return shared.getString(key, "");
    }

    public static void saveIsPay(Context context, String fileName, String key, boolean isPay) {
        SharedPreferences shared = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        Editor editor = shared.edit();
        editor.putBoolean(key, isPay);
        editor.commit();
    }

    public static boolean getIsPay(Context context, String fileName, String key) {
        SharedPreferences shared = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return shared.getBoolean(key, false);
    }

    public static void saveIsUnfinishOrder(Context context, boolean isUnfinishOrder) {
        // The file name and key are fixed and must match the ones in getIsUnfinishOrder for the
        // flag to be found.
        SharedPreferences shared = context.getSharedPreferences("IsUnfinishOrder", Context.MODE_PRIVATE);
        Editor editor = shared.edit();
        editor.putBoolean("unfinishOrder", isUnfinishOrder);
        editor.commit();
    }

    public static boolean getIsUnfinishOrder(Context context) {
        SharedPreferences shared = context.getSharedPreferences("IsUnfinishOrder", Context.MODE_PRIVATE);
        return shared.getBoolean("unfinishOrder", false);
    }

    /**
     * 保存车位分享设置
     *
     * @param context
     * @param selectWeek
     */
    public static void saveParkingSpaceShareSetting(Context context, String[] selectWeek, int order) {
        // Each order value gets its own file, e.g. order 2 uses "ParkingSpaceShareSetting2", so
        // selections for different orders never overwrite each other.
        SharedPreferences shared = context.getSharedPreferences("ParkingSpaceShareSetting" + order,
                Context.MODE_PRIVATE);
        Editor editor = shared.edit();

        StringBuilder sb = new StringBuilder();

        // Joins the entries with "-" and no trailing separator, e.g. {"1","3","5"} → "1-3-5".
        // Entries must not contain "-", since the getter splits on it.
        for (int i = 0; i < selectWeek.length; i++) {
            if (i == selectWeek.length - 1) {
                sb.append(selectWeek[i]);
            } else {
                sb.append(selectWeek[i]).append("-");
            }
        }
        // Written after the loop, so an empty selection is saved too.
        editor.putString("selectWeek", sb.toString());
        editor.commit();
    }

    public static String[] getParkingSpaceShareSetting(Context context, int order) {
        SharedPreferences shared = context.getSharedPreferences("ParkingSpaceShareSetting" + order,
                Context.MODE_PRIVATE);
        String selectWeek = shared.getString("selectWeek", "");

        // Splitting reverses the join, so "1-3-5" → {"1","3","5"}. With nothing stored, "".split
        // returns a one-element array holding "", not an empty array, and trailing empty parts are
        // dropped.
        return selectWeek.split("-");
    }

    public static void deleteParkingSpaceShareSetting(Context context, int order) {
        SharedPreferences shared = context.getSharedPreferences("ParkingSpaceShareSetting" + order,
                Context.MODE_PRIVATE);
        // Removes only this key; the file stays, and later reads fall back to the empty default.
        shared.edit().remove("selectWeek").commit();
    }

    /**
     * 存入账单ID
     */
    public static void saveBillNumer(Context context, String billNumber) {
        // A null bill number is ignored and leaves any earlier value in place; deleteBillNumber is
        // the way to clear it.
        if (null != billNumber) {
            SharedPreferences shared = context.getSharedPreferences("billNumber", Context.MODE_PRIVATE);
            Editor editor = shared.edit();
            editor.putString("billNumber", billNumber);
            editor.commit();
        }
    }


    /**
     * 得到账单ID
     */
    public static String getBillNumber(Context context) {

        SharedPreferences shared = context.getSharedPreferences("billNumber",
                Context.MODE_PRIVATE);
        return shared.getString("billNumber", "");
    }


    /**
     * 删除账单ID
     */
    public static void deleteBillNumber(Context context) {
        SharedPreferences shared = context.getSharedPreferences("billNumber",
                Context.MODE_PRIVATE);
        shared.edit().remove("billNumber").commit();
    }


    /**
     * 存入支付方式
     */
    public static void savePayType(Context context, String payType) {
        // Null is ignored here as well, which keeps the previous pay type.
        if (null != payType) {
            SharedPreferences shared = context.getSharedPreferences("payType", Context.MODE_PRIVATE);
            Editor editor = shared.edit();
            editor.putString("payType", payType);
            editor.commit();
        }
    }

    /**
     * 得到支付方式
     */
    public static String getPayType(Context context) {

        SharedPreferences shared = context.getSharedPreferences("payType",
                Context.MODE_PRIVATE);
        return shared.getString("payType", "");
    }

    /**
     * 删除支付方式
     */
    public static void deletePayType(Context context) {
        SharedPreferences shared = context.getSharedPreferences("payType",
                Context.MODE_PRIVATE);
        shared.edit().remove("payType").commit();
    }

    /**
     * 存入支付金额
     */
    public static void savePayPrice(Context context, String payPrice) {
        if (null != payPrice) {
            // The file and the key are both "PayPrice", the same names used by getPayPrice and
            // deletePayPrice.
            SharedPreferences shared = context.getSharedPreferences("PayPrice", Context.MODE_PRIVATE);
            Editor editor = shared.edit();
            editor.putString("PayPrice", payPrice);
            editor.commit();
        }
    }

    /**
     * 得到支付金额
     */
    public static String getPayPrice(Context context) {

        SharedPreferences shared = context.getSharedPreferences("PayPrice",
                Context.MODE_PRIVATE);
        return shared.getString("PayPrice", "");
    }

    /**
     * 删除支付金额
     */
    public static void deletePayPrice(Context context) {
        SharedPreferences shared = context.getSharedPreferences("PayPrice",
                Context.MODE_PRIVATE);
        shared.edit().remove("PayPrice").commit();
    }
}
