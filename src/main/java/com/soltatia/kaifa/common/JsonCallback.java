/*
 * Turns an OkHttpUtils string response into a fastjson object and routes the result to the
 * abstract onSuccess and onError hooks that subclasses fill in. Before sending, onReady keeps the
 * request params and onBefore keeps the final URL. The body is read into a String in
 * parseNetworkResponse, then onResponse checks it. Empty bodies and bodies that do not parse as a
 * JSON object both go to onError and also show a long toast, while transport failures go to
 * onError with no toast.
 */
package com.soltatia.kaifa.common;

import com.alibaba.fastjson.JSONObject;
import com.mobile.theoneplus.TheOnePlusApp;
import com.soltatia.kaifa.utils.JsonUtils;
import com.soltatia.kaifa.utils.LogUtil;
import com.soltatia.kaifa.utils.StringUtil;
import com.soltatia.kaifa.utils.ToastUtils;
import com.mobile.theoneplus.R;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class JsonCallback extends StringCallback {

    protected final String TAG = this.getClass().getSimpleName();

    private String url = "";
    private Map params;

    public abstract void onError(String errorMessage);

    public abstract void onSuccess(JSONObject jsObject);

    @Override
    public void onReady(Map params) {
        super.onReady(params);
        // A null map leaves the params from an earlier call in place.
        if (params != null) {
            this.params = params;
        }
    }

    @Override
    public void onBefore(Request request, int id) {
        url = request.url().url().toString();
    }

    /**
     * Exception messages can be null, so onError(String) may receive null from here.
     */
    @Override
    public void onError(Call call, Exception e, int id) {
        e.printStackTrace();
        onError(e.getMessage());
    }

    @Override
    public void onResponse(String response, int id) {
        LogUtil.d(TAG, "onResponse：complete=>" + response);
        if (StringUtil.isEmpty(response)) {
            onError(TheOnePlusApp.getResourceString(R.string.network_data_none));
            showErrorMessage(TheOnePlusApp.getResourceString(R.string.network_data_none));
            return;
        }
        JSONObject jsonObject = JsonUtils.parseToJSONObejct(response);

        if (jsonObject == null) {
            onError(TheOnePlusApp.getResourceString(R.string.network_data_type_error));
            showErrorMessage(TheOnePlusApp.getResourceString(R.string.network_data_type_error));
            return;
        }
        JsonUtils.getStringValue("rtn_code", jsonObject);
        onSuccess(jsonObject);
    }

    public void showErrorMessage(String errorMessage) {
        ToastUtils.showLong(errorMessage);
    }

    @Override
    public void onAfter(int id) {
    }

    @Override
    public void inProgress(float progress, long total, int id) {
        LogUtil.d(TAG, "inProgress:" + progress);
    }

    @Override
    public String parseNetworkResponse(Response response, int id) throws IOException {
        // Reads the whole body into memory; an OkHttp body can be read only once.
        return response.body().string();
    }
}
