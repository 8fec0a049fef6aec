package com.soltatia.kaifa.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class JsonUtils {

    public static String toJSONStr(Object object) {
        return JSON.toJSONString(object);
    }

    /** Null when the text is not a JSON object. */
    public static JSONObject parseToJSONObejct(String json) {
        try {
            return JSON.parseObject(json);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The value under key as text, or null. */
    public static String getStringValue(String key, JSONObject jsonObject) {
        return jsonObject == null ? null : jsonObject.getString(key);
    }
}
