/*
 * Stand-in for JsBridge's BridgeHandler (see BridgeWebView): answers one named page message.
 */
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
