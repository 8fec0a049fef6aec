/*
 * Stand-in for OkGo's CacheMode (see com.lzy.okgo.OkGo): NO_CACHE always asks the server;
 * IF_NONE_CACHE_REQUEST answers from a fresh cached body and asks the server only without one.
 */
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE,
    IF_NONE_CACHE_REQUEST
}
