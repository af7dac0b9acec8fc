/*
 * Wraps one AsyncHttpClient, set up with JSON Accept and keep-alive headers, a 30-second timeout
 * and any cookies CookieUtils holds, and sends GET and POST requests through it. Each request gets
 * a MainAsyncHttpResponseHandler that turns the library's byte-array callbacks into
 * HttpResponseListener calls with a String body. A shared instance comes from the static
 * getInstance(Context), while the instance getInstance() hands out the raw client for requests
 * that bypass the listener.
 */
package com.yc.iparky.nethttp;

import android.content.Context;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yc.iparky.inter.HttpResponseListener;
import com.yc.iparky.utils.CookieUtils;
import com.yc.iparky.utils.Log;
import com.yc.iparky.utils.Tools;

import org.apache.http.Header;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;

public class NetHttpClient
{
    private Context             mContext;
    private AsyncHttpClient     mAsyncHttpClient;
    /**
     * Created lazily by the static getInstance; the constructor is public too, so other code can
     * build separate instances that do not share this one.
     */
    private static NetHttpClient mNetHttpClient = null;
    /**
     * Overwritten by every get and post and read only to build the debug log line.
     */
    private String    uri;
    /**
     * The context passed on the first call is kept for the singleton's lifetime, and contexts
     * passed later are ignored.
     */
    public static NetHttpClient getInstance(Context context)
    {
        if (mNetHttpClient == null)
        {
            mNetHttpClient = new NetHttpClient(context);
        }
        return mNetHttpClient;
    }

    public NetHttpClient(Context context)
    {
        this.mContext = context;
        mAsyncHttpClient = new AsyncHttpClient();
        mAsyncHttpClient.addHeader("Accept", "application/json; version=v2.1");
        mAsyncHttpClient.addHeader("Connection", "keep-alive");
        // 30 * 1000 = 30000 milliseconds.
        mAsyncHttpClient.setTimeout(30 * 1000);

        // The cookie store is filled once, here, from whatever CookieUtils returns at construction
        // time.
        if(CookieUtils.getCookies()!=null){
            BasicCookieStore bcs = new BasicCookieStore();
            for(Cookie ck : CookieUtils.getCookies()){
                bcs.addCookie(ck);
            }
            mAsyncHttpClient.setCookieStore(bcs);
        }
    }

    /**
     * Lets callers post with their own AsyncHttpResponseHandler, as RegJGPushService does,
     * skipping the listener translation below.
     */
    public AsyncHttpClient getInstance()
    {
        return mAsyncHttpClient;
    }

    public synchronized void get(final String url, RequestParams params, final HttpResponseListener httpResponseListener)
    {
        // When offline, only a toast is shown: no request is sent and the listener gets no
        // callback at all, not even onFinish.
        if (!Tools.isNetWorkConnected(mContext))
        {
            Toast.makeText(mContext, "请检查您的网络", Toast.LENGTH_LONG).show();
        }
        else
        {
            if(params != null){
                // The logged URL shows the params as a query string, but the request itself passes
                // url and params separately so the library builds the query.
                uri = url + "?" + params.toString();
                Log._d("Get/url:"+uri);
            }else{
                uri = url;
                Log._d("Get/url:"+uri);
            }
            mAsyncHttpClient.get(mContext, url, params, new MainAsyncHttpResponseHandler(httpResponseListener));
        }
    }

    /**
     * Unlike get, no connectivity check is made; an offline post reaches the listener through the
     * failure path with status 0.
     */
    public synchronized void post(final String url, RequestParams params, final HttpResponseListener httpResponseListener)
    {
        if(params != null){
            uri = url + "?" + params.toString();
            Log._d("POST/url:"+uri);
        }else{
            uri = url;
            Log._d("POST/url:"+uri);
        }
        mAsyncHttpClient.post(mContext,url,params,new MainAsyncHttpResponseHandler(httpResponseListener));
    }

    private class MainAsyncHttpResponseHandler extends AsyncHttpResponseHandler{

        private HttpResponseListener mHttpResponseListener;

        public MainAsyncHttpResponseHandler(HttpResponseListener httpResponseListener){
            this.mHttpResponseListener = httpResponseListener;
        }

        /**
         * 返回请求正确的信息
         * @param statusCode
         * @param headers
         * @param responseBody
         */
        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            if(responseBody!=null){
                String body = null;
                try{
                    // new String uses the platform default charset; the listener is called once,
                    // outside this try, so its own exception is not taken for a bad body.
                    body = new String(responseBody);
                }catch (Exception e){
                    e.printStackTrace();
                }
                mHttpResponseListener.onSuccess(statusCode, body);
            }else{
                mHttpResponseListener.onSuccess(statusCode, null);
            }
        }

        /**
         * 返回请求错误的信息
         * @param statusCode
         * @param headers
         * @param responseBody
         * @param error
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // Status 0 means no HTTP response arrived, so only then is the listener's
            // onFailure(int, String) used. Any real status, for example 404 or 500, goes to the
            // listener's onSuccess, so listeners must check statusCode. The retry-number onFailure
            // overload is never called here.
            if(statusCode==0){

                if(responseBody!=null){
                    mHttpResponseListener.onFailure(statusCode,new String(responseBody));
                }else{
                    mHttpResponseListener.onFailure(statusCode, null);
                }
            }else{
                if(responseBody!=null){
                    mHttpResponseListener.onSuccess(statusCode,new String(responseBody));
                }else{
                    mHttpResponseListener.onSuccess(statusCode, null);
                }
            }
        }

        public void onProgress(int bytesWritten, int totalSize) {
            super.onProgress(bytesWritten, totalSize);
        }

        /**
         * 取消后回调
         */
        @Override
        public void onCancel() {
            super.onCancel();
        }
        /**
         * 进行重试
         * @param retryNo
         */
        @Override
        public void onRetry(int retryNo) {
            super.onRetry(retryNo);

        }
        /**
         * 请求开始时候回调
         */
        @Override
        public void onStart() {
            super.onStart();
        }
        /**
         * 请求结束回调结束
         */
        @Override
        public void onFinish() {
            super.onFinish();
            // Runs after the success or failure callback, so the listener gets one final call for
            // each request that was actually sent.
            mHttpResponseListener.onFinish();
        }
    }

}
