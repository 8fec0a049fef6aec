/*
 * Stand-in for OkHttpUtils' RequestCall (see com.zhy.http.okhttp.OkHttpUtils): runs one request.
 * parseNetworkResponse runs on OkHttp's worker thread; onBefore, onResponse or onError, and
 * onAfter run on the main thread.
 */
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {

    private final Request request;
    private final Map<?, ?> params;
    private final Call call;

    public RequestCall(Request request, Map<?, ?> params) {
        this.request = request;
        this.params = params;
        // The Call is made here, when the RequestCall is built, so getCall and cancel act on it
        // before execute runs. OkHttpUtils makes its Call inside execute.
        this.call = OkHttpUtils.getInstance().getOkHttpClient().newCall(request);
    }

    public Call getCall() {
        return call;
    }

    public void cancel() {
        call.cancel();
    }

    public void execute(StringCallback callback) {
        Handler main = new Handler(Looper.getMainLooper());
        callback.onReady(params);
        callback.onBefore(request, 0);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                main.post(() -> {
                    callback.onError(c, e, 0);
                    callback.onAfter(0);
                });
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("request failed, response's code is : " + response.code());
                    }
                    String body = callback.parseNetworkResponse(response, 0);
                    main.post(() -> {
                        callback.onResponse(body, 0);
                        callback.onAfter(0);
                    });
                } catch (Exception e) {
                    onFailure(c, e instanceof IOException ? (IOException) e : new IOException(e));
                } finally {
                    response.close();
                }
            }
        });
    }
}
