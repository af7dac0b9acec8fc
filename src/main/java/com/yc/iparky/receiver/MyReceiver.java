/*
 * Takes the push service's registration broadcast, saves the registration ID in preferences and
 * starts RegJGPushService with the same ID as the extra regJgId.
 */
package com.yc.iparky.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yc.iparky.utils.ApkSharedPreference;

/**
 * 极光推送注册成功的广播:保存 Registration Id,启动 RegJGPushService 把它绑定到账户
 */
public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without this extra regId is null; putString with null removes the saved key, so
        // getJPushId then returns "".
        String regId = intent.getStringExtra("cn.jpush.android.EXTRA_REGISTRATION_ID");
        ApkSharedPreference.getInstance(context).saveJPushId(regId);
        context.startService(new Intent(context, RegJGPushService.class).putExtra("regJgId", regId));
    }
}
