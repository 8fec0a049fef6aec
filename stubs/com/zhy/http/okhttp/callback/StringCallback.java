/*
 * Stand-in for OkHttpUtils' StringCallback (see com.zhy.http.okhttp.OkHttpUtils).
 */
package com.zhy.http.okhttp.callback;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class StringCallback {

    /** Gets the params the request was built with, before it starts. */
    public void onReady(Map params) {
    }

    public void onBefore(Request request, int id) {
    }

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);

    public void onAfter(int id) {
    }

    public void inProgress(float progress, long total, int id) {
    }

    public String parseNetworkResponse(Response response, int id) throws Exception {
        return response.body().string();
    }
}
