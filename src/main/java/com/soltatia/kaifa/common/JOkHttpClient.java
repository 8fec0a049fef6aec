/*
 * Sends HTTP requests through OkHttpUtils and hands the outcome to a JsonCallback. Each send
 * replaces the remembered call, so cancle and isRunning act only on the most recent request. An
 * empty url returns before any request is built, and its callback never fires.
 */
package com.soltatia.kaifa.common;

import android.net.Uri;

import com.soltatia.kaifa.utils.JsonUtils;
import com.soltatia.kaifa.utils.LogUtil;
import com.soltatia.kaifa.utils.StringUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

public class JOkHttpClient {

    protected final String TAG = this.getClass().getSimpleName();
    private RequestCall call;

    public void post(String url, Map map, JsonCallback callback) {
        if (StringUtil.isEmpty(url)) {
            return;
        }
        LogUtil.e("url map:", url + "?" + JsonUtils.toJSONStr(map));
        call = OkHttpUtils.post().url(url).params(map).build();
        call.execute(callback);
    }

    public void postString(String url, Map<String,String> map, JsonCallback callback) {
        if (StringUtil.isEmpty(url)) {
            return;
        }
        // Builds a form-style body by hand: {a: "x y"} becomes "a=x%20y&". Each pair is
        // percent-encoded and followed by "&", in the map's iteration order.
        StringBuffer sb = new StringBuffer();
        if(map != null){
            for (String key : map.keySet()) {
                sb.append(Uri.encode(key) + "=" + Uri.encode(map.get(key)) + "&");
            }
        }
        LogUtil.e("url map:", url + "?" + sb.toString());
        call = OkHttpUtils.postString().url(url).content(sb.toString()).build();
        call.execute(callback);
    }

    public void get(String url, Map map, JsonCallback callback) {
        if (StringUtil.isEmpty(url)) {
            return;
        }
        // Unlike post, nothing is logged before sending.
        call = OkHttpUtils.get().url(url).params(map).build();
        call.execute(callback);
    }

    public void cancle() {
        if (call != null) {
            call.cancel();
        }
    }

    public boolean isRunning() {
        // Running while the client's dispatcher still holds the call.
        return call != null && OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCalls().contains(call.getCall());
    }

}
