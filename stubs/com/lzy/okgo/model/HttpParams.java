/*
 * Stand-in for OkGo's HttpParams (see com.lzy.okgo.OkGo): form values and files of a request.
 */
package com.lzy.okgo.model;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpParams {

    public final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();
    public final LinkedHashMap<String, File> fileParamsMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        urlParamsMap.put(key, value);
    }

    public void put(String key, long value) {
        urlParamsMap.put(key, String.valueOf(value));
    }

    public void put(String key, File file) {
        fileParamsMap.put(key, file);
    }

    /** Adds every entry of the map; without replace, keys already set keep their values. */
    public void put(Map<String, String> params, boolean replace) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (replace || !urlParamsMap.containsKey(entry.getKey())) {
                urlParamsMap.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public void put(HttpParams params) {
        urlParamsMap.putAll(params.urlParamsMap);
        fileParamsMap.putAll(params.fileParamsMap);
    }
}
