/*
 * Writes debug log lines under the fixed tag iparky or a caller's tag; the Object form prints null
 * as the text "null".
 */
package com.yc.iparky.utils;

public class Log {

    private static final String TAG = "iparky";

    public static void _d(String msg) {
        android.util.Log.d(TAG, msg);
    }

    public static void _d(String tag, Object msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }
}
