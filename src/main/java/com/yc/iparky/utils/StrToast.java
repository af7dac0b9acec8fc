/*
 * Forwards toast text as messages to a Handler registered through initHandler; show drops the text
 * silently until a handler is set.
 */
package com.yc.iparky.utils;

import android.os.Handler;
import android.os.Message;

public class StrToast {

    private static Handler msgHandler;

    public static final int MSG_TOAST = 1000;

    public static void initHandler(Handler handler) {
        // Only the first handler is kept; later calls change nothing.
        if (msgHandler == null) {
            msgHandler = handler;
        }
    }

    public static void show(String str) {
        if (null != msgHandler) {
            Message msg = msgHandler.obtainMessage();
            msg.arg1 = MSG_TOAST;
            msg.obj = str;
            msgHandler.sendMessage(msg);
        }
    }
}
