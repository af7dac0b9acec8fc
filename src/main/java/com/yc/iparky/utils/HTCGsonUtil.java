/*
 * Shares one Gson instance and parses raw JSON text into a tree; malformed text throws, which
 * NetWorkUtils reports as code 11111.
 */
package com.yc.iparky.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class HTCGsonUtil {

    public static Gson mGson = new Gson();

    public static JsonElement parse(String json) {
        return JsonParser.parseString(json);
    }
}
