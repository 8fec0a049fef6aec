/*
 * Stand-in for OkHttpUtils (com.zhy.http.okhttp), which the registry does not serve: a small
 * replacement written from this app's calls. post(), postString() and get() build a RequestCall
 * that runs on okhttp3.
 */
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class OkHttpUtils {

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final OkHttpUtils INSTANCE = new OkHttpUtils();

    public static OkHttpUtils getInstance() {
        return INSTANCE;
    }

    public OkHttpClient getOkHttpClient() {
        return CLIENT;
    }

    public static Builder post() {
        return new Builder("POST");
    }

    public static Builder postString() {
        return new Builder("POST_STRING");
    }

    public static Builder get() {
        return new Builder("GET");
    }

    /**
     * Unlike OkHttpUtils' builders, this one has no id() and no header or tag setters. Requests
     * carry only the headers OkHttp adds itself, and callbacks always get id 0, which is also
     * OkHttpUtils' default id.
     */
    public static class Builder {
        private final String kind;
        private String url;
        private Map<?, ?> params;
        private String content = "";

        Builder(String kind) {
            this.kind = kind;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder params(Map<?, ?> params) {
            this.params = params;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public RequestCall build() {
            Request.Builder builder = new Request.Builder();
            if ("GET".equals(kind)) {
                HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
                if (params != null) {
                    for (Map.Entry<?, ?> entry : params.entrySet()) {
                        urlBuilder.addQueryParameter(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                    }
                }
                builder.url(urlBuilder.build());
            } else if ("POST".equals(kind)) {
                FormBody.Builder form = new FormBody.Builder();
                if (params != null) {
                    for (Map.Entry<?, ?> entry : params.entrySet()) {
                        form.add(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                    }
                }
                builder.url(url).post(form.build());
            } else {
                builder.url(url).post(RequestBody.create(MediaType.parse("text/plain;charset=utf-8"), content));
            }
            return new RequestCall(builder.build(), params);
        }
    }
}
