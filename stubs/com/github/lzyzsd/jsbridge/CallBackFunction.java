/*
 * Stand-in for JsBridge's CallBackFunction (see BridgeWebView): carries one answer back.
 */
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {
    void onCallBack(String data);
}
