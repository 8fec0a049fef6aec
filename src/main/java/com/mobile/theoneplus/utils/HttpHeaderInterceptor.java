package com.mobile.theoneplus.utils;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the stored user id and access token with every request, as the headers userId and
 * accessToken, so calls without parameters (token validation) still carry them.
 */
public class HttpHeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        String token = SharedPreferencesUtils.getAccessToken();
        String userId = SharedPreferencesUtils.getUserId();
        if (!TextUtils.isEmpty(token)) {
            builder.header("accessToken", token);
        }
        if (!TextUtils.isEmpty(userId)) {
            builder.header("userId", userId);
        }
        return chain.proceed(builder.build());
    }
}
