/*
 * Posts form requests through AsyncHttpClient and turns each reply into one Message for the
 * caller's Handler. Every public method goes through post, which may show a progress dialog,
 * builds the header (plus the body when a map is given), attaches the cookie store, and parses the
 * reply's code, message and data before calling a Reply. The variants differ only in how their
 * Reply picks msg.what and whether data is attached; send then builds the Message.
 */
package com.yc.iparky.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

import java.util.Map;
import java.util.TimeZone;

/**
 * 网络请求:表单字段 header (+ body),回复 {code, message, data},data 为 Base64 的 JSON.
 * 结果以 Message 交给 handler:arg1 为 code (网络失败或超时为 11111),obj 为 message,
 * Bundle 的 "data" 为解码后的 JSON,"Timestamp" 为收到回复时的本地钟点 (自本地 1970-01-01 00:00 起的毫秒).
 */
public class NetWorkUtils {

    private static final int CODE_SUCCESS = 200;
    /**
     * Serves as arg1 for transport failures and unparsable replies, and as what for every non-200
     * reply in postDataReturn.
     */
    private static final int CODE_FAIL = 11111;

    /**
     * 只发 header.
     *
     * @param isShowDialog 请求期间显示进度框
     * @param isReturnData 回复带数据:解码后放入 Bundle "data"
     * @param what         msg.what
     */
    public static void HeaderRequestPost(Context context, AsyncHttpClient client, String url, boolean isShowDialog,
                                         boolean isReturnData, int what, Handler handler) {
        BodyHeaderRequest(context, client, url, null, isShowDialog, isReturnData, what, handler);
    }

    /** 发 header 和 body,参数同 HeaderRequestPost;map 为 null 时只发 header */
    public static void BodyHeaderRequest(Context context, AsyncHttpClient client, String url, Map<String, Object> map,
                                         boolean isShowDialog, final boolean isReturnData, final int what,
                                         final Handler handler) {
        post(context, client, url, map, isShowDialog, new Reply() {
            @Override
            void onReply(int code, String message, String data) {
                // what keeps the caller's value whatever the code, so the receiver must check
                // arg1, which is 200 on success. Data is dropped when isReturnData is false.
                send(handler, what, code, message, isReturnData ? data : null);
            }
        });
    }

    /** 成功 (code 200) 时 what 为 what,带 "data";否则 what 为 11111 */
    public static void postDataReturn(Context context, String url, AsyncHttpClient client, Map<String, Object> map,
                                      final Handler handler, final int what, boolean isShowDialog) {
        post(context, client, url, map, isShowDialog, new Reply() {
            @Override
            void onReply(int code, String message, String data) {
                // Data is passed even with a non-200 code. For example, code 500 with a data field
                // arrives as what 11111 and arg1 500, with "data" set.
                send(handler, code == CODE_SUCCESS ? what : CODE_FAIL, code, message, data);
            }
        });
    }

    /** 只发 header,回复同 postDataReturn */
    public static void notRequestBodyPost(Context context, String url, AsyncHttpClient client, Handler handler,
                                          int what, boolean isShowDialog) {
        postDataReturn(context, url, client, null, handler, what, isShowDialog);
    }

    /** 成功 (code 200) 时 what 为 okWhat,否则为 failWhat;不带数据 */
    public static void postDataNotDataReturn(Context context, String url, AsyncHttpClient client,
                                             Map<String, Object> map, final Handler handler, final int okWhat,
                                             final int failWhat, boolean isShowDialog) {
        post(context, client, url, map, isShowDialog, new Reply() {
            @Override
            void onReply(int code, String message, String data) {
                // Passing null means the Bundle is always empty here; only what and arg1 carry the
                // outcome.
                send(handler, code == CODE_SUCCESS ? okWhat : failWhat, code, message, null);
            }
        });
    }

    private static abstract class Reply {
        abstract void onReply(int code, String message, String data);
    }

    private static void send(Handler handler, int what, int code, String message, String data) {
        // arg1 is the server code, arg2 is always 0, and obj is the message text, which is "" when
        // missing.
        Message msg = handler.obtainMessage(what, code, 0, message);
        Bundle bundle = new Bundle();
        if (data != null) {
            bundle.putString("data", data);
            long now = System.currentTimeMillis();
            // Local wall-clock milliseconds with DST included: at 1970-01-01 00:00 UTC in a UTC+8
            // zone, now is 0 and the offset is 28800000, which read as UTC shows 08:00.
            bundle.putLong("Timestamp", now + TimeZone.getDefault().getOffset(now));
        }
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    private static void post(final Context context, AsyncHttpClient client, String url, Map<String, Object> map,
                             boolean isShowDialog, final Reply reply) {
        final ProgressDialog progressDialog = isShowDialog ? DialogUtil.showProgressDialog(context) : null;
        RequestParams params = new RequestParams();
        if (map != null) {
            // SecurityUtility builds both fields from the same map; without a map, only a header
            // built from an empty string is sent.
            params.put("header", SecurityUtility.getHeaderJson(map));
            params.put("body", SecurityUtility.getBodyJson(map));
        } else {
            params.put("header", SecurityUtility.getHeaderJson(""));
        }
        // Runs before each post so that saved cookies go out with this request and cookies from
        // the reply are persisted.
        CookieUtils.saveCookie(client, context);
        Log._d("POST/url:" + url);
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                DialogUtil.dismissDialog(progressDialog);
                // Refreshes the static cookie copy after every HTTP success, before the JSON is
                // checked.
                CookieUtils.setCookies(CookieUtils.getCookie(context));
                int code;
                String message;
                String data;
                try {
                    JsonObject json = HTCGsonUtil.parse(new String(responseBody)).getAsJsonObject();
                    code = json.get("code").getAsInt();
                    message = getString(json, "message");
                    // A missing or JSON-null data becomes "" before decoding. Any exception here,
                    // such as a missing code field, sets code 11111 and null data.
                    data = SecurityUtility.BASE64Decrypt(getString(json, "data"));
                } catch (Exception e) {
                    e.printStackTrace();
                    code = CODE_FAIL;
                    message = "";
                    data = null;
                }
                reply.onReply(code, message, data);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                DialogUtil.dismissDialog(progressDialog);
                reply.onReply(CODE_FAIL, "", null);
            }
        });
    }

    private static String getString(JsonObject json, String key) {
        JsonElement element = json.get(key);
        // Maps a missing key or JSON null to "". An object or array value makes getAsString throw,
        // which the caller's catch handles.
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }
}
