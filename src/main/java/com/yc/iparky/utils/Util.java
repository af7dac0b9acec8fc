/*
 * Small static helpers: dimming an activity window, splitting seconds into zero-padded minutes and
 * seconds, the leap-year rule, two-digit padding, and copying int arrays with a value removed or
 * appended.
 */
package com.yc.iparky.utils;

import android.app.Activity;
import android.view.WindowManager;

import java.util.Arrays;

public class Util {

    /** 设置窗口背景透明度,弹窗时变暗 */
    public static void backgroundAlpha(float bgAlpha, Activity activity) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

    /** 秒数转为 {分, 秒},两位补零;负数返回 null */
    public static String[] formatLongToTime(long time) {
        if (time < 0) {
            return null;
        }
        // For example, 125 gives {"02", "05"}. Minutes are not capped, so 6000 gives {"100",
        // "00"}.
        return new String[]{isNeedAdd0((int) (time / 60)), isNeedAdd0((int) (time % 60))};
    }

    /** 二月有 29 天的年份(闰年)返回 true */
    public static boolean isLeapYear(int year) {
        // 1900 is divisible by 100 but not by 400, so it gives false; 2000 gives true.
        return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
    }

    /** 不足两位补 0 */
    public static String isNeedAdd0(int num) {
        return num < 10 ? "0" + num : String.valueOf(num);
    }

    public static String lastShowTime(int num) {
        return isNeedAdd0(num);
    }

    /** 数组是否含有 value */
    public static boolean containsValue(int[] arr, int value) {
        for (int i : arr) {
            if (i == value) {
                return true;
            }
        }
        return false;
    }

    /** 去掉 value 后的新数组 */
    public static int[] deleteValue(int[] arr, int value) {
        // Removes every copy of value, leaving the input unchanged; for example, {1, 2, 1, 3}
        // without 1 gives {2, 3}.
        int[] result = new int[arr.length];
        int n = 0;
        for (int i : arr) {
            if (i != value) {
                result[n++] = i;
            }
        }
        return Arrays.copyOf(result, n);
    }

    /** 末尾加上 value 的新数组 */
    public static int[] addValue(int[] arr, int value) {
        // Does not check for duplicates, so adding a value that is already present stores it
        // twice.
        int[] result = Arrays.copyOf(arr, arr.length + 1);
        result[arr.length] = value;
        return result;
    }
}
