/*
 * Serves WebView page resources from the app's own storage and proxies some HTTP fetches through
 * OkGo, on top of the JS-bridge client. Both shouldInterceptRequest overloads follow one path.
 * Plain http(s) URLs go to the bridge superclass, and when Constants.loadFile is set other URLs
 * are stripped of their file scheme and mapped to a file under the hybrid data directory. Files
 * that cannot be opened fall back to interceptRequest, which tries the APK assets. Proxied URLs
 * get a response at once whose body is a pipe; asyncStaticResource fills and closes that pipe
 * later on a pool thread.
 */
package com.mobile.theoneplus.view.widget.webview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.webkit.HttpAuthHandler;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.mobile.theoneplus.TheOnePlusApp;
import com.mobile.theoneplus.utils.Constants;
import com.mobile.theoneplus.utils.FileUtil;
import com.mobile.theoneplus.utils.NetworkUtils;
import com.mobile.theoneplus.utils.ThreadPool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import timber.log.Timber;

public class TheOneWebClient extends BridgeWebViewClient{


    long startTime = 0;

    public TheOneWebClient(BridgeWebView webView) {
        super(webView);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling aborts any load whose certificate fails validation; no error is ever ignored.
        handler.cancel();
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

        // Only reached for non-http URLs after this check, so the inner http test below applies to
        // file URLs whose path part starts with http once the scheme is stripped.
        if (url.startsWith("http")) {
            return super.shouldInterceptRequest(view, url);
        } else if (Constants.loadFile) {

            if (url.startsWith("file")) {
                url = url.replace("file:///", "").replace("file://", "");
            }

            if (url.startsWith("http") || url.startsWith("at.alicdn.com")) {
                url = url.startsWith("at.alicdn.com") ? ("http://" + url) : url;
                return httpRequest(url, "");
            }
            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            String[] splitUrl = url.split("\\?");

            Timber.d("fileExtension++" + extension + "+++mimeType+++" + mimeType + "++url" + url + "++" + url);
            // In this older overload a URL without an extension skips both the data directory and
            // the asset fallback.
            if (TextUtils.isEmpty(extension)) {
                return super.shouldInterceptRequest(view, url);
            }
            String rootPath = FileUtil.getRootDir(TheOnePlusApp.getInstance()).getAbsolutePath() + "/" + Constants.FILE_HYBRID_DATA_PATH;
            String filePath = rootPath + "/" + splitUrl[0];

            // If the stripped URL already holds the absolute root path, e.g.
            // "data/.../hybrid/a.js", then "/" plus it contains rootPath and is used as-is instead
            // of being prefixed a second time.
            filePath = ("/" + splitUrl[0]).contains(rootPath) ? ("/" + splitUrl[0]) : filePath;

            File file = new File(filePath);
            FileInputStream fileInputStream;
            try {
                // Raising FileNotFoundException here reuses the missing-file path, so a path that
                // escapes rootPath falls through to interceptRequest like a missing file.
                if (!isInsideDir(file, rootPath)) {
                    throw new FileNotFoundException(filePath);
                }
                fileInputStream = new FileInputStream(file);
                return new WebResourceResponse(mimeType, "UTF-8", fileInputStream);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Reached for non-http URLs when loadFile is off or the data-directory file could not be
        // opened; a null result lets the superclass handle the URL.
        WebResourceResponse webResourceResponse = interceptRequest(url, "");
        if (webResourceResponse != null) {
            return webResourceResponse;
        }
        return super.shouldInterceptRequest(view, url);
    }



    /**
     * Last-chance lookup: http-like URLs are proxied, anything else is opened from the APK assets
     * using the part before "?". An IOException from a missing asset is swallowed and null is
     * returned.
     */
    private WebResourceResponse interceptRequest(String url, String method) {
        Timber.e("url++" + url);

        if (url.startsWith("file")) {
            url = url.replace("file:///", "").replace("file://", "");
        }

        String extension;
        String mimeType;

        if (url.startsWith("http") || url.startsWith("at.alicdn.com")) {
            url = url.startsWith("at.alicdn.com") ? ("http://" + url) : url;
            return httpRequest(url, "method");
        } else {
            try {
                Timber.e("url++" + url);
                String[] splitUrl = url.split("\\?");
                if (splitUrl != null) {
                    Timber.e(splitUrl[0]);
                    // AssetManager.open throws rather than returning null for a missing name, so
                    // the catch below handles the not-found case.
                    InputStream localCopy = TheOnePlusApp.getInstance().getAssets().open(splitUrl[0]);
                    if (localCopy != null) {
                        extension = MimeTypeMap.getFileExtensionFromUrl(url.toLowerCase());
                        mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                                extension);
                        return new WebResourceResponse(mimeType, "UTF-8",localCopy);
                    }
                }

            } catch (IOException e) {
            }
        }
        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(final WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();

        if (url.startsWith("http")) {
            return super.shouldInterceptRequest(view, request);
        } else if (Constants.loadFile) {
            if (url.startsWith("file")) {
                url = url.replace("file:///", "").replace("file://", "");
            }


            if(url.startsWith("http") || url.startsWith("at.alicdn.com") ){
                url = url.startsWith("at.alicdn.com") ? ("http://" + url) : url;
                return httpRequest(url, request.getMethod());
            }else {

                String rootPath = FileUtil.getRootDir(TheOnePlusApp.getInstance()).getAbsolutePath() + "/" + Constants.FILE_HYBRID_DATA_PATH;
                String[] splitUrl = url.split("\\?");
                String filePath = rootPath + "/" + splitUrl[0];

                filePath = ("/" + splitUrl[0]).contains(rootPath) ? ("/" + splitUrl[0]) : filePath;

                File file = new File(filePath);
                FileInputStream fileInputStream;
                try {
                    if (!isInsideDir(file, rootPath)) {
                        throw new FileNotFoundException(filePath);
                    }
                    fileInputStream = new FileInputStream(file);
                    String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    return new WebResourceResponse(mimeType, "UTF-8", fileInputStream);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

            }
        }

        WebResourceResponse webResourceResponse = interceptRequest(url, request.getMethod());
        if (webResourceResponse != null) {
            return webResourceResponse;
        }
        return super.shouldInterceptRequest(view, request);
    }


    /**
     * Compares canonical paths so "../" segments and symlinks are resolved before the check.
     * Adding the separator stops a sibling such as "/x/hybrid2" from matching the base
     * "/x/hybrid". Any IOException counts as outside.
     */
    private static boolean isInsideDir(File file, String dirPath) {
        try {
            String base = new File(dirPath).getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns immediately with the reading end of a pipe. WebView's reads block until
     * asyncStaticResource writes the body and closes the writing end, which gives end-of-stream.
     * Returns null only if creating the pipe fails.
     */
    public WebResourceResponse httpRequest(String url, String method) {

        PipedOutputStream out = null;
        PipedInputStream in = null;
        WebResourceResponse webResourceResponse = null;
        try {
            out = new PipedOutputStream();
            in = new PipedInputStream(out);
            String extension = MimeTypeMap.getFileExtensionFromUrl(url.toLowerCase());
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    extension);
            webResourceResponse =  new WebResourceResponse(mimeType,"UTF-8",in);

            // Must run after the response holds the input end; the request itself completes
            // asynchronously.
            asyncStaticResource(url, out, method);
        } catch (IOException e) {
            // pipein/pipeout may fail to be created. return null directly.
            e.printStackTrace();
        }

        return webResourceResponse;
    }




    private void asyncStaticResource(final String url, final PipedOutputStream out, final String method) {
        // When offline the pipe is closed with no data, so the WebView gets an empty body instead
        // of blocking.
        if (!NetworkUtils.isConnected(TheOnePlusApp.getInstance())) {
            flushData(new byte[0], out);
            return;
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        CacheMode cacheMode = CacheMode.IF_NONE_CACHE_REQUEST;
        if (TextUtils.isEmpty(extension) || TextUtils.isEmpty(mimeType)) {
            cacheMode = CacheMode.NO_CACHE;
        }

        GetRequest get = OkGo.get(url).cacheMode(cacheMode);
        // The request is always a GET, whatever method the caller passed.
        get.execute(new AbsCallback<byte[]>() {
            @Override
            public void onSuccess(final Response<byte[]> response) {
                ThreadPool.init().execute(new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        onSuccessful(response);
                    }
                });

            }

            @Override
            public void onError(Response<byte[]> response) {
                super.onError(response);
                ThreadPool.init().execute(new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // On failure the pipe is still closed, now with an empty body, so the
                        // reader is released.
                        flushData(new byte[0], out);
                    }
                });
            }

            /**
             * 该方法是子线程处理，不能做ui相关的工作
             * 主要作用是解析网络返回的 response 对象，生产onSuccess回调中需要的数据对象
             */
            @Override
            public byte[] convertResponse(okhttp3.Response response) throws Throwable {
                return response.body() == null ? null : response.body().bytes();
            }

            @Override
            public void onCacheSuccess(final Response<byte[]> response) {
                super.onCacheSuccess(response);
                ThreadPool.init().execute(new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // A cached copy feeds the pipe the same way a network response does.
                        onSuccessful(response);
                    }
                });
            }

            private void onSuccessful(final Response<byte[]> response) {
                ThreadPool.init().execute(new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        flushData(response.body(), out);
                    }
                });
            }
        });
    }


    /**
     * Writes one body then always flushes and closes in finally; closing is what ends the reader's
     * stream. If the first write fails, an empty write is tried before closing.
     */
    private void flushData(byte[] data, PipedOutputStream pipeout) {
        try {
            pipeout.write(data);
        } catch (IOException e1) {
            e1.printStackTrace();
            try {
                pipeout.write(new byte[0]);
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        } finally {
            if (pipeout != null) {
                try {
                    pipeout.flush();
                    pipeout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        // The built-in credentials go only to the app's own server; other hosts are refused.
        if (host != null && host.equals(Uri.parse(Constants.getHost()).getHost())) {
            handler.proceed("AUTH_USER","AUTH_PASSWORD");
        } else {
            handler.cancel();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // For DNS failures and proxy authentication errors the failed page is replaced with a
        // blank page.
        if (errorCode == WebViewClient.ERROR_HOST_LOOKUP
                || errorCode == WebViewClient.ERROR_PROXY_AUTHENTICATION) {
            view.loadUrl("about:blank");
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        // Records when the current page load began, in epoch milliseconds.
        startTime = System.currentTimeMillis();


    }
}
