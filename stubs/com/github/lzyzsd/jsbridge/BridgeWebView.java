/*
 * Stand-in for the JsBridge library (com.github.lzyzsd.jsbridge), which the registry does not
 * serve: a small replacement written from this app's calls. Messages are JSON objects.
 * The page calls window.WebViewJavascriptBridge.callHandler(name, data, callback) and
 * registerHandler(name, function (data, respond)); its script (PAGE_SCRIPT) is put into each page
 * by BridgeWebViewClient, which then fires the document event "WebViewJavascriptBridgeReady".
 * Page to app: NativeBridge.send({handlerName, data, callbackId} or {responseId, responseData}).
 * App to page: WebViewJavascriptBridge._dispatch(the same shapes).
 */
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {

    static final String PAGE_SCRIPT = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var handlers={},callbacks={},seq=0;"
            + "function post(m){window.NativeBridge.send(JSON.stringify(m));}"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(n,f){handlers[n]=f;},"
            + "callHandler:function(n,d,cb){var id='js_'+(++seq);if(cb)callbacks[id]=cb;"
            + "post({handlerName:n,data:d,callbackId:id});},"
            + "_dispatch:function(j){var m=JSON.parse(j);"
            + "if(m.responseId){var cb=callbacks[m.responseId];delete callbacks[m.responseId];"
            + "if(cb)cb(m.responseData);return;}"
            + "var h=handlers[m.handlerName];if(h)h(m.data,function(r){"
            + "post({responseId:m.callbackId,responseData:r});});}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int sequence;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(this, "NativeBridge");
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    /** Sends data to the page's handler; its answer reaches callback. */
    public void callHandler(String handlerName, String data, CallBackFunction callback) {
        String callbackId = "java_" + (++sequence);
        callbacks.put(callbackId, callback);
        dispatch(message("handlerName", handlerName, "data", data, "callbackId", callbackId));
    }

    /** Called by the page's script, on the bridge thread. */
    @JavascriptInterface
    public void send(String json) {
        mainHandler.post(() -> {
            try {
                JSONObject message = new JSONObject(json);
                String responseId = message.optString("responseId", null);
                if (responseId != null) {
                    CallBackFunction callback = callbacks.remove(responseId);
                    if (callback != null) {
                        callback.onCallBack(message.optString("responseData", null));
                    }
                    return;
                }
                BridgeHandler handler = handlers.get(message.optString("handlerName"));
                String callbackId = message.optString("callbackId", null);
                if (handler != null) {
                    handler.handler(message.optString("data", null), data ->
                            dispatch(message("responseId", callbackId, "responseData", data)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    private static String message(String... keysAndValues) {
        JSONObject message = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                message.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return message.toString();
    }

    /**
     * Evaluated at once, so a message sent before PAGE_SCRIPT is in the page finds no
     * WebViewJavascriptBridge; the library queues messages until the first page finishes loading.
     */
    private void dispatch(String message) {
        String script = "WebViewJavascriptBridge._dispatch(" + JSONObject.quote(message) + ");";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            mainHandler.post(() -> evaluateJavascript(script, null));
        }
    }
}
