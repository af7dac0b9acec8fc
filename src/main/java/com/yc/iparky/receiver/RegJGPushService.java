/*
 * Registers the device's push registration id with the server, then stops itself. onCreate posts
 * message 1 to a handler, which reads the id from ApkSharedPreference rather than from the start
 * intent. It builds header and body JSON through SecurityUtility, attaches cookies and posts them
 * to the bind endpoint. stopSelf is reached on success, on failure and when no id is stored.
 */
package com.yc.iparky.receiver;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yc.iparky.apkapplication.ApkApplication;
import com.yc.iparky.nethttp.NetHttpClient;
import com.yc.iparky.nethttp.NetHttpHelper;
import com.yc.iparky.utils.ApkSharedPreference;
import com.yc.iparky.utils.CookieUtils;
import com.yc.iparky.utils.HTCGsonUtil;
import com.yc.iparky.utils.SecurityUtility;
import com.yc.iparky.utils.Tools;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.Header;

// 注册极光推送
public class RegJGPushService extends Service {

    /**
     * Set from the "regJgId" extra in onStartCommand, but the handler overwrites it with the
     * stored value before use.
     */
    private String jPushId;

    @Override
    public void onCreate() {
        super.onCreate();
        // The no-argument Handler is bound to the thread that creates the service, the main
        // thread, so the work runs after onCreate returns.
        myHandler.sendEmptyMessage(1);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            jPushId = intent.getStringExtra("regJgId");
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private Handler myHandler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                jPushId = ApkSharedPreference.getInstance(ApkApplication.AppContext).getJPushId();
                System.out.println("MyReceiver = " + jPushId);
                // With no stored id nothing is sent and the service stops at once.
                if (jPushId != null && !jPushId.equals("")) {
                    // A fresh NetHttpClient is built instead of the shared one, and only its raw
                    // client is used, so a plain response handler can be passed.
                    AsyncHttpClient client = new NetHttpClient(RegJGPushService.this).getInstance();
                    RequestParams params = new RequestParams();
                    // LinkedHashMap keeps insertion order for the JSON that SecurityUtility
                    // builds; here it holds a single key.
                    Map<String,Object> requests = new LinkedHashMap<>();
                    requests.put("jGRegistrationId", jPushId);
                    String header = SecurityUtility.getHeaderJson(requests);
                    String body   = SecurityUtility.getBodyJson(requests);
                    // Cookies are attached before the post so the bind request carries the
                    // session.
                    CookieUtils.saveCookie(client, RegJGPushService.this);
                    params.add("header", header);
                    params.add("body", body);
                    client.post(NetHttpHelper.post_reg_jg_Action, params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                            String response = new String(responseBody);
                            System.out.println("MyReceiver = " + response);
                            if (!Tools.isEmpty(response)) {
                                JsonObject result = HTCGsonUtil.parse(response).getAsJsonObject();
                                // Success is judged by the "code" field in the JSON, not by the
                                // HTTP statusCode; a reply without "code" would throw here.
                                if (result.get("code").getAsInt() == 200) {
                                    System.out.println("[MyReceiver] reg jgpush =200");
                                } else {
                                    System.out.println("[MyReceiver] reg jgpush !=200");
                                }
                            } else {
                                System.out.println("[MyReceiver] reg jgpush !=200");
                            }
                            // The service exists only for this one request and ends after any
                            // reply.
                            stopSelf();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                            System.out.println("[MyReceiver] reg jgpush onFailure");
                            stopSelf();
                        }
                    });
                } else {
                    stopSelf();
                }
            }
        }
    };
}
