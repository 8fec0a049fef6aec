/*
 * Extends OkGo's StringCallback with a conversion step that gunzips the body when GZIPUtils finds
 * gzip headers and otherwise uses the normal string conversion; its onSuccess does nothing, so
 * callers override it.
 */
package com.mobile.theoneplus.utils;

import com.lzy.okgo.callback.StringCallback;

import java.nio.charset.Charset;

import okhttp3.Response;

public class WapperStringCallBack extends StringCallback {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    @Override
    public void onSuccess(com.lzy.okgo.model.Response<String> response) {

    }

    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        // A response without a body converts to null.
        if (response.body() == null) {
            return null;
        }
        if(GZIPUtils.isGzip(response.headers())){
            return GZIPUtils.uncompressToString(response.body().bytes()) ;

        }else{
            return super.convertResponse(response);

        }
    }
}
