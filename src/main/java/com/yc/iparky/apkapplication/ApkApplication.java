/*
 * Sets up process-wide state when the app starts: the static AppContext that other classes read,
 * and the main-thread handler that StrToast sends its messages to.
 */
package com.yc.iparky.apkapplication;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.yc.iparky.utils.StrToast;

public class ApkApplication extends Application {

    /**
     * Null until onCreate runs; Application.onCreate runs before any activity, so activities can
     * read it in their own onCreate.
     */
    public static Context AppContext;

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext = getApplicationContext();
        // StrToast 的消息在主线程显示
        StrToast.initHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Messages with any other arg1 are ignored.
                if (msg.arg1 == StrToast.MSG_TOAST) {
                    Toast.makeText(AppContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
