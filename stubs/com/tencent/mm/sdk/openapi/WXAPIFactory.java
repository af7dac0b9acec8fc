// Stand-in for the WeChat SDK's WXAPIFactory: a billing stand-in whose API finds no WeChat client and pays nothing.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    private static volatile boolean installedForTest;
    private static volatile PayReq lastPayReq;

    /** For tests only: the API then reports a client and takes the request; still nothing is paid. */
    public static void setInstalledForTest(boolean installed) {
        installedForTest = installed;
        lastPayReq = null;
    }

    /** For tests only: the last request sendReq took while set installed. */
    public static PayReq getLastPayReqForTest() {
        return lastPayReq;
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return installedForTest;
            }

            @Override
            public boolean isWXAppInstalled() {
                return installedForTest;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return installedForTest;
            }

            // Only stores the request; the real call opens the WeChat client.
            @Override
            public boolean sendReq(PayReq req) {
                if (!installedForTest) {
                    return false;
                }
                lastPayReq = req;
                return true;
            }
        };
    }
}
