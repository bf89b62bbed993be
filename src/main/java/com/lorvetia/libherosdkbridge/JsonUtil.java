/*
 * Converts a flat JSON object string into an Android Bundle, choosing a typed put for each
 * top-level value. A shared instance, created lazily, holds the Gson used for parsing.
 */
package com.lorvetia.libherosdkbridge;

import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JsonUtil {
    private static JsonUtil _instance = null;
    private static String _logNode = "JsonUtil";

    private Gson gson = new GsonBuilder().create();

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static JsonUtil getInstance(){
        if (_instance == null) {
            _instance = new JsonUtil();
        }
        return _instance;
    }

    public JsonUtil() {}

    /**
     * Gson parses into a raw HashMap, so with its default settings every JSON number arrives as a
     * Double. For example, {"a":3,"b":true,"c":"x"} gives putDouble a=3.0, putBoolean b=true and
     * putString c="x". Nested objects, arrays and JSON null fall to the last branch and are stored
     * as toString() text or as a null string. A null or empty input makes Gson return null, which
     * yields an empty Bundle; malformed JSON throws from Gson.
     */
    public Bundle json2Bundle(String jsonStr) {
        Log.d(_logNode,String.format("json2Bundle:%s",jsonStr));
        Bundle bundle = new Bundle();
        HashMap<String, Object> hashMap = gson.fromJson(jsonStr, HashMap.class);
        if (null != hashMap) {
            Iterator<Map.Entry<String, Object>> iterator = hashMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                String key = entry.getKey().toString();
                Object value = entry.getValue();
                if (value instanceof Integer) {
                    bundle.putInt(key, (Integer) value);
                    Log.d("json2Bundle",String.format("json2Bundle:%s=%d", key, value));
                }else if (value instanceof Double) {
                    bundle.putDouble(key, (Double) value);
                    Log.d("json2Bundle",String.format("json2Bundle:%s=%f", key, value));
                }else if (value instanceof Float) {
                    bundle.putFloat(key, (Float) value);
                    Log.d("json2Bundle",String.format("json2Bundle:%s=%f", key, value));
                }else if (value instanceof Boolean) {
                    bundle.putBoolean(key, (Boolean) value);
                    Log.d("json2Bundle",String.format("json2Bundle:%s=%b", key, value));
                }else {
                    String text = value == null ? null : value.toString();
                    bundle.putString(key, text);
                    Log.d("json2Bundle",String.format("json2Bundle:%s=%s", key,text));
                }
            }
        }
        return bundle;
    }
}
