/*
 * Stand-in for OkGo's Request (see com.lzy.okgo.OkGo): builds an okhttp3 request from its url,
 * params and headers and runs it on OkGo's OkHttpClient. convertResponse runs on OkHttp's worker
 * thread, the other callbacks on the main thread, in the order onStart, onCacheSuccess or
 * onSuccess or onError, onFinish. With IF_NONE_CACHE_REQUEST a body is kept under cacheKey (or
 * the url) for cacheTime ms (-1: for good) and a fresh one answers without a call.
 */
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public abstract class Request<T, R extends Request> {

    /** cache key -> {body, time saved} */
    private static final Map<String, Object[]> CACHE = new ConcurrentHashMap<>();

    private final String method;
    private final String url;
    private final HttpParams params = new HttpParams();
    private final HttpHeaders headers = new HttpHeaders();
    private boolean multipart;
    private String cacheKey;
    private CacheMode cacheMode = OkGo.getInstance().getCacheMode();
    private long cacheTime = OkGo.getInstance().getCacheTime();

    protected Request(String method, String url) {
        this.method = method;
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    public R params(String key, String value) {
        params.put(key, value);
        return self();
    }

    public R params(HttpParams httpParams) {
        params.put(httpParams);
        return self();
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return self();
    }

    public R headers(HttpHeaders httpHeaders) {
        headers.put(httpHeaders);
        return self();
    }

    public R isMultipart(boolean isMultipart) {
        multipart = isMultipart;
        return self();
    }

    public R cacheKey(String key) {
        cacheKey = key;
        return self();
    }

    public R cacheMode(CacheMode mode) {
        cacheMode = mode;
        return self();
    }

    public R cacheTime(long time) {
        cacheTime = time;
        return self();
    }

    private okhttp3.Request build() {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        for (Map.Entry<String, String> header : headers.headersMap.entrySet()) {
            if (header.getValue() != null) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        if (!"POST".equals(method) && !"PUT".equals(method)) {
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> param : params.urlParamsMap.entrySet()) {
                urlBuilder.addQueryParameter(param.getKey(), param.getValue());
            }
            return builder.url(urlBuilder.build()).method(method, null).build();
        }
        RequestBody body;
        if (multipart || !params.fileParamsMap.isEmpty()) {
            MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> param : params.urlParamsMap.entrySet()) {
                form.addFormDataPart(param.getKey(), String.valueOf(param.getValue()));
            }
            for (Map.Entry<String, File> file : params.fileParamsMap.entrySet()) {
                form.addFormDataPart(file.getKey(), file.getValue().getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file.getValue()));
            }
            body = form.build();
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.urlParamsMap.entrySet()) {
                form.add(param.getKey(), String.valueOf(param.getValue()));
            }
            body = form.build();
        }
        return builder.url(url).method(method, body).build();
    }

    /** Takes a callback of any result type, as the body it gets is whatever it converts. */
    @SuppressWarnings("unchecked")
    public void execute(AbsCallback<?> callback) {
        AbsCallback<Object> cb = (AbsCallback<Object>) callback;
        onMain(() -> {
            cb.onStart((Request) this);
            String key = cacheKey != null ? cacheKey : url;
            // The cache is a static in-memory map in this stub, so a cached body is lost when the
            // process ends and no call fills it from disk; OkGo keeps its cache entries in its own
            // SQLite database, so they outlive the process.
            Object[] cached = CACHE.get(key);
            if (cacheMode == CacheMode.IF_NONE_CACHE_REQUEST && cached != null
                    && (cacheTime < 0 || System.currentTimeMillis() - (long) cached[1] <= cacheTime)) {
                cb.onCacheSuccess(Response.success(cached[0]));
                cb.onFinish();
                return;
            }
            okhttp3.Request request;
            try {
                request = build();
            } catch (RuntimeException e) {
                deliver(cb, Response.error(e));
                return;
            }
            call(request, cb, key, 0);
        });
    }

    private void call(okhttp3.Request request, AbsCallback<Object> cb, String key, int attempt) {
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (attempt < OkGo.getInstance().getRetryCount()) {
                    call(request, cb, key, attempt + 1);
                } else {
                    deliver(cb, Response.error(e));
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                // Every status outside 200 to 299 becomes onError in this stub, and
                // convertResponse never sees it. OkGo only turns 404 and codes of 500 and above
                // into an error, and passes other codes, such as a 302 or a 401, on to
                // convertResponse.
                if (!response.isSuccessful()) {
                    response.close();
                    deliver(cb, Response.error(new IOException("HTTP " + response.code() + " " + request.url())));
                    return;
                }
                try {
                    Object body = cb.convertResponse(response);
                    if (cacheMode == CacheMode.IF_NONE_CACHE_REQUEST && body != null) {
                        CACHE.put(key, new Object[]{body, System.currentTimeMillis()});
                    }
                    deliver(cb, Response.success(body));
                } catch (Throwable t) {
                    deliver(cb, Response.error(t));
                }
            }
        });
    }

    private static void deliver(AbsCallback<Object> cb, Response<Object> response) {
        onMain(() -> {
            if (response.getException() == null) {
                cb.onSuccess(response);
            } else {
                cb.onError(response);
            }
            cb.onFinish();
        });
    }

    private static void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
