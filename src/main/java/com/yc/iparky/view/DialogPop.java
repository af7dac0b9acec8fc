/*
 * Shows three modal tip dialogs from static methods: a message with a confirm button, a phone
 * number with ignore and dial buttons, and a prompt that opens the location settings. Each method
 * builds an AlertDialog and makes it non-cancelable, then shows it. Only after that does it
 * replace the window content with its own layout and attach button listeners. show() must come
 * first so that the dialog's own layout is already installed when setContentView replaces it. The
 * buttons are the only way to close these dialogs.
 */
package com.yc.iparky.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.yc.iparky.R;
import com.yc.iparky.activity.user.LoginActivity;

public class DialogPop {
    /**
     * Each method overwrites its static field with the newest dialog; each dialog's buttons close
     * that dialog itself, so an earlier one still showing closes too.
     */
    private static AlertDialog mHttpTipDialog;
    private static  AlertDialog mCallTipDialog;
    private static  AlertDialog mGPSTipDialog;

	/**
	 * A code of 1008 makes the confirm button open LoginActivity and finish the calling activity
	 * before dismissing; any other code only dismisses.
	 */
	public static void HttpTipDialogs(final Activity context,String content, final int code) {
		mHttpTipDialog = new AlertDialog.Builder(context).create();
		final AlertDialog httpTipDialog = mHttpTipDialog;
		// With cancelable off, the back key does not close the dialog, so the listener below is
		// the only exit.
		mHttpTipDialog.setCancelable(false);
		if (context != null) {
			mHttpTipDialog.show();
			mHttpTipDialog.getWindow().setContentView(R.layout.dialog_face_tips);
			TextView mHttpMsg_tv = (TextView) mHttpTipDialog.getWindow().findViewById(R.id.dialog_face_msg_tv);
			mHttpMsg_tv.setText(content);
			mHttpTipDialog.getWindow().findViewById(R.id.dialog_face_confirm_btn).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// context.finish() runs after startActivity, so the login screen
							// replaces the current activity instead of stacking on top of it.
							if (code == 1008) { //重新登录
                                context.startActivity(new Intent(context,LoginActivity.class));
                                context.finish();
							}
							httpTipDialog.dismiss();
						}
					});
		}

	}

    //拨号
    public static void CallTipDialogs(final Context context, final String phoneNumber) {
        mCallTipDialog = new AlertDialog.Builder(context).create();
        final AlertDialog callTipDialog = mCallTipDialog;
        mCallTipDialog.setCancelable(false);
        if (context != null) {
            mCallTipDialog.show();
            mCallTipDialog.getWindow().setContentView(R.layout.dialog_callphone_tips);
            TextView callMsg_tv = (TextView) mCallTipDialog.getWindow().findViewById(R.id.dialog_call_msg_tv);
            callMsg_tv.setText(phoneNumber);
            //忽略按钮
            mCallTipDialog.getWindow().findViewById(R.id.dialog_call_ignore_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callTipDialog.dismiss();
                }
            });
            //立即拨号
            mCallTipDialog.getWindow().findViewById(R.id.dialog_call_dial_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ACTION_DIAL only opens the dialer with the number filled in; phoneNumber is
                    // appended unchanged after "tel:".
                    Intent intentNumber = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                    // NEW_TASK is set because context may be a plain Context rather than an
                    // Activity, and starting an activity from a non-Activity context requires this
                    // flag.
                    intentNumber.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentNumber);
                    callTipDialog.dismiss();
                }
            });
        }

    }

    /**
     * 开启定位提示框
     */

    public static void GPSTipDialogs(final Activity context) {
        mGPSTipDialog = new AlertDialog.Builder(context).create();
        final AlertDialog gpsTipDialog = mGPSTipDialog;
        mGPSTipDialog.setCancelable(false);
        if (context != null) {
            mGPSTipDialog.show();
            mGPSTipDialog.getWindow().setContentView(R.layout.dialog_gps_tips);
            mGPSTipDialog.getWindow().findViewById(R.id.dialog_gps_confirm_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //前往定位设置页面
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // Request code 0 means the caller's onActivityResult receives the return from
                    // settings; nothing here checks whether location was actually turned on.
                    context.startActivityForResult(intent, 0);
                    gpsTipDialog.dismiss();
                }
            });
        }

    }

}
