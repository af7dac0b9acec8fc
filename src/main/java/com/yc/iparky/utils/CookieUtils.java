/*
 * Connects the HTTP client to a cookie store kept in preferences, and keeps a static copy of the
 * last cookie list read after a reply.
 */
package com.yc.iparky.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;

import org.apache.http.cookie.Cookie;

import java.util.List;

public class CookieUtils {

    /**
     * Null until NetWorkUtils gets its first successful reply and calls setCookies.
     */
    private static List<Cookie> cookies;

    /** 请求前调用:client 使用持久化的 cookie,回复中的 cookie 也存入其中 */
    public static void saveCookie(AsyncHttpClient client, Context context) {
        // Each call attaches a new store object over the same saved cookies, so earlier cookies
        // are sent and new ones from replies are kept.
        client.setCookieStore(new PersistentCookieStore(context));
    }

    /** 已保存的 cookie,没有时为空列表 */
    public static List<Cookie> getCookie(Context context) {
        return new PersistentCookieStore(context).getCookies();
    }

    public static List<Cookie> getCookies() {
        return cookies;
    }

    public static void setCookies(List<Cookie> cookies) {
        CookieUtils.cookies = cookies;
    }
}
